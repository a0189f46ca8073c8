/*
 * Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common), whose classes fail the JVM's
 * bytecode check here. Analytics only reports page visits to the vendor; this stand-in sends
 * nothing and, in debug mode, writes the visits to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getName());
        }
    }
}
