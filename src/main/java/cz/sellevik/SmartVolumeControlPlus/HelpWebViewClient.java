/*
 * Ties the help activity's loadingIndicator view to page loading in its web view, showing it when
 * a page starts and hiding it when the page finishes.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
	final HelpActivity	activity;

	HelpWebViewClient(HelpActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingIndicator.setVisibility(View.VISIBLE);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingIndicator.setVisibility(View.GONE);

		super.onPageFinished(view, url);
	}

}
