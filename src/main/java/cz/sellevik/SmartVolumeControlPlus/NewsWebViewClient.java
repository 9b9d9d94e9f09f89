/*
 * Web view client for the news screen. It shows the activity's progress bar while a page loads and
 * hides it when loading finishes. URL handling is left to the default behaviour.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final NewsActivity activity;

    NewsWebViewClient(NewsActivity a) {
        this.activity = a;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // GONE rather than INVISIBLE, so the bar takes no layout space once the page has loaded.
        activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
