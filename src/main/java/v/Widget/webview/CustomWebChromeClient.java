/*
 * Opens a content chooser for a page's file input and parks the page's callback on the
 * CustomWebView, where handleActivityResult answers it once the activity forwards a result with
 * the shared request code.
 */
package v.Widget.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens the system file chooser for a page's file input. The activity passes its result to
 * {@link CustomWebView#handleActivityResult}, which hands the file to the page.
 */
public class CustomWebChromeClient extends WebChromeClient {

    final Activity activity;
    final CustomWebView webView;

    public CustomWebChromeClient(Activity activity, CustomWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A callback still waiting from an earlier request gets null first, so that page is not
        // left without a reply.
        if (webView.fileCallback != null) {
            webView.fileCallback.onReceiveValue(null);
        }
        String[] types = params.getAcceptTypes();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.length > 0 && !TextUtils.isEmpty(types[0]) ? types[0] : "*/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), CustomWebView.FILE_CHOOSER_REQUEST);
        } catch (ActivityNotFoundException e) {
            webView.fileCallback = null;
            return false;
        }
        // Stored only once the chooser has started, since a failed start has already returned
        // false.
        webView.fileCallback = callback;
        return true;
    }
}
