package v.Widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * The app's WebView: JavaScript on, a thin progress bar along the top while a page loads, and a
 * file picked for the page's file input handed back through {@link #handleActivityResult}.
 */
@SuppressWarnings("deprecation")
public class CustomWebView extends WebView {

    /** Request code of the file chooser that {@link CustomWebChromeClient} starts. */
    static final int FILE_CHOOSER_REQUEST = 0x4657;

    /** Waits for the file chooser's result. */
    ValueCallback<Uri[]> fileCallback;
    final ProgressBar progress;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(progress, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
    }

    public void onLoadStarted() {
        progress.setVisibility(VISIBLE);
    }

    public void onLoadFinished() {
        progress.setVisibility(GONE);
    }

    /**
     * Passes the file chooser's result to the page that asked for a file; other results are not
     * the web view's.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        fileCallback = null;
    }
}
