package com.manager;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Hears the push service (Getui): the client id of this device and the messages it delivers.
 */
public class PushIntentService extends GTIntentService {

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		MessageManager.setClientId(clientid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		MessageManager.receive(context, new String(msg.getPayload(), UTF_8));
	}
}
