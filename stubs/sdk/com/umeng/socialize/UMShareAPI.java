/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served. The real API takes
 * back the result a platform's app returns to the sharing activity; no platform app answers here,
 * so there is no result to take.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
