package pay;

import android.app.Activity;
import android.os.Handler;

import com.jlt.common.R;

import pay.model.PayResult;

/**
 * A stand-in for the payment SDK (Alipay, WeChat Pay): no payment is ever made. pay() answers
 * through the handler with code NOT_PAID and a PayResult saying the order was not paid, unless a
 * test has called setPaidForTest(true); then it answers 9000, the SDK's code for a payment made.
 */
public class PayManager {

	public static final int PAID = 9000, NOT_PAID = 4000;
	private static PayManager instance;
	boolean paid;

	public static synchronized PayManager getInstance() {
		if (instance == null)
			instance = new PayManager();
		return instance;
	}

	/**
	 * For tests only: makes pay() answer as if the payment were made.
	 */
	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	/**
	 * channel is 1 for Alipay and 2 for WeChat Pay; payInfo is the order string from the server.
	 */
	public void pay(int channel, Activity activity, String payInfo, Handler handler) {
		PayResult result = new PayResult();
		result.setMessage(activity.getString(paid ? R.string.util_pay_paid : R.string.util_pay_not_paid));
		handler.obtainMessage(paid ? PAID : NOT_PAID, result).sendToTarget();
	}
}
