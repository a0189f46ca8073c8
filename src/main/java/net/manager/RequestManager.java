package net.manager;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * The 60-second wait before a new SMS code may be asked for. The registered handler gets
 * message 1 every second, with the remaining milliseconds as a String in obj, and message 2 at
 * the end.
 */
public class RequestManager {

	static final long COUNTDOWN = 60 * 1000, TICK = 1000;
	private static RequestManager instance;
	Handler handler;
	CountDownTimer timer;

	public static synchronized RequestManager getInstance() {
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	public void registerHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Starts the wait, or starts it again if it is running. Call it on the main thread.
	 */
	public void startCountdown() {
		if (timer != null)
			timer.cancel();
		timer = new CountDownTimer(COUNTDOWN, TICK) {
			@Override
			public void onTick(long millisUntilFinished) {
				send(1, String.valueOf(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				timer = null;
				send(2, null);
			}
		}.start();
	}

	/**
	 * Stops the wait and forgets the handler.
	 */
	public void release() {
		if (timer != null)
			timer.cancel();
		timer = null;
		handler = null;
	}

	void send(int what, Object obj) {
		if (handler != null)
			handler.obtainMessage(what, obj).sendToTarget();
	}
}
