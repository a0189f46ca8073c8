/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the image of a
 * share, given by URL or by resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resourceId) {
        this.url = null;
    }

    /**
     * The image's URL; null for an image given by resource id.
     */
    public String toUrl() {
        return url;
    }
}
