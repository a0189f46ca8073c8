/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served. The real service keeps a
 * connection to the push server, which gives the device a client id and delivers messages to the
 * app's GTIntentService. No push server can be had here: the client id is made on the device, and
 * deliver(..) plays the push server's part (the app itself never calls it).
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> service;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * The service hears the client id soon after, on the main thread, and then the messages.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.service = service;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GTIntentService receiver = receiver();
                if (receiver != null) {
                    receiver.onReceiveClientId(PushManager.this.context, clientId);
                }
            }
        });
    }

    /**
     * The client id, or null before initialize.
     */
    public String getClientid(Context context) {
        return this.context == null ? null : clientId;
    }

    public void stopService(Context context) {
        this.context = null;
    }

    /**
     * What the push server would do: hands a transmission message to the registered service on the
     * caller's thread. Nothing arrives while the service is stopped or not registered.
     */
    public void deliver(byte[] payload) {
        GTIntentService receiver = receiver();
        if (receiver != null) {
            receiver.onReceiveMessageData(context, new GTTransmitMessage(payload));
        }
    }

    private GTIntentService receiver() {
        if (context == null || service == null) {
            return null;
        }
        try {
            return service.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
