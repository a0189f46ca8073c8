/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served. The real service keeps a
 * connection for server pushes; here no push service runs, so there is nothing to stop.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void stopService(Context context) {
    }
}
