/*
 * Sets up the help screen: theme and language first, then an action bar with a custom title view,
 * Roboto typefaces, the themed background, and a web view showing the bundled help HTML. The web
 * view client and the OK button listener each receive this activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Help screen (menu_help of the tabs): the help text in a web view on help_layout, as NewsActivity
 * shows the news. The text ships with the app (R.string.help_html).
 */
public class HelpActivity extends SherlockFragmentActivity {
	/**
	 * Package-visible so code given this activity can reach the spinner; null until onCreate sets
	 * it.
	 */
	View loadingIndicator;

	/**
	 * Refreshes the cached help-centre message in the background (HelpCenterCacheThread), in the
	 * language the app uses.
	 */
	static void refreshHelpCenterCache(Context context) {
		// Runs on its own thread so the caller is not held up; the language key decides which
		// help-centre message is cached.
		new HelpCenterCacheThread(LanguageHelper.getLanguagePref(context), context).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// theme and language before setContentView
		ThemeUtils.applyTheme(this);
		LanguageHelper.applyLanguage(this);
		setContentView(R.layout.help_layout);

		com.google.a.a.a.ao.a(this).a(VolumeUtils.trackingId).c("Help activity");

		WebView webView = (WebView) findViewById(R.id.web_view);
		LinearLayout okButton = (LinearLayout) findViewById(R.id.about_ok_btn);
		loadingIndicator = findViewById(R.id.about_progress_spinning);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The plain title is cleared and replaced by the custom view below, whose TextView can
		// take the Roboto typeface.
		actionBar.setTitle("");
		actionBar.setIcon(R.drawable.ic_home);
		View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_title_layout_2, null);
		TextView headerTitle = (TextView) customView.findViewById(R.id.actionbar_title);
		headerTitle.setText(R.string.help_title);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);

		// Loaded from the assets on each onCreate and set on the header and on the OK button's
		// first child, which must be a TextView.
		Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		headerTitle.setTypeface(roboto);
		((TextView) okButton.getChildAt(0)).setTypeface(roboto);

		findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new HelpWebViewClient(this));
		// A null base URL loads the HTML with no origin; the encoding is set both as the web
		// view's default and as the data's charset, so non-ASCII help text is decoded as UTF-8.
		webView.loadDataWithBaseURL(null, getString(R.string.help_html), "text/html", "UTF-8", null);

		okButton.setOnClickListener(new HelpCloseListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThemeUtils.onActivityStart(this);
	}
}
