/*
 * Shows a news web page inside the app's themed screen with a custom action-bar title. The page is
 * loaded only on a fresh creation; after recreation the WebView state saved in onSaveInstanceState
 * is restored instead. The page language is the stored preference, or else the device language if
 * the app lists it, or else English. The back key steps through web history before it closes the
 * screen.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Locale;

public class NewsActivity extends SherlockFragmentActivity
{
	private WebView webView;
	private LinearLayout okButton;
	private ActionBar actionBar;
	ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//nacteni nastaveni motivu (pred setContentView)
        ThemeUtils.applyTheme(this);
        
      //nastaveni lokalizace
        LanguageHelper.applyLanguage(this);
		
		setContentView(R.layout.help_layout);
		
		com.google.a.a.a.ao.a(this).a(VolumeUtils.trackingId).c("News activity");

		actionBar = getSupportActionBar();
		webView = (WebView) findViewById(R.id.web_view);
		okButton = (LinearLayout) findViewById(R.id.about_ok_btn);
		
		progressBar = (ProgressBar) findViewById(R.id.about_progress_spinning);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
        actionBar.setTitle("");
        actionBar.setIcon(R.drawable.ic_home);
        
        //vlastni view pro vykresleni nadpisu aplikace
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.actionbar_title_layout_2, null);
        TextView headerTitle = (TextView) customView.findViewById(R.id.actionbar_title);
        headerTitle.setText(R.string.news_web_title);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        
        Typeface roboto = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        headerTitle.setTypeface(roboto);
        // Assumes the OK button's first child is a TextView and gives it the same font as the
        // title.
        TextView title = (TextView) okButton.getChildAt(0);
        title.setTypeface(roboto);

		//podbarveni layoutu podle nastaveni
		View root = findViewById(R.id.root);
		root.setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		
		
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new NewsWebViewClient(this));

		// Skipped on recreation because onRestoreInstanceState restores the WebView's own saved
		// state, history included.
		if (savedInstanceState == null)
		{
			//ziskani nastaveni aplikace
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

			//ziska defaultni jazyk uzivatele
			String defaultLang = Locale.getDefault().getLanguage();

			//nasloz jazyky dostupne v seznamu
			String[] exsistingLanguages = getResources().getStringArray(R.array.pref_lang_values);

			// The device language is used only when it is one of the app's listed language values;
			// for example, an unlisted code falls back to "en".
			boolean langExists = false;

			//zkontroluje jestli existuje jazyk zarizeni
			for (String value : exsistingLanguages)
			{
				//pokud obsahuje, cil nastaven na jazyk zarizeni uzivatele
				if (defaultLang.equals(value))
				{
					langExists = true;
					break;
				}
			}

			//pokud neexistuje, nastavi se anglictina
			if (!langExists)
			{
				defaultLang = "en";
			}

			//nahraje stranku s novinkami
			String url =  String.format("http://news-site.example/%1$s/svc-news", preferences.getString("pref_lang", defaultLang));

			webView.loadUrl(url);
		}
		
		okButton.setOnClickListener(new NewsCloseListener(this));
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
        webView.saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    webView.restoreState(savedInstanceState);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		// While web history exists, both press and release of Back are consumed, but the page goes
		// back only on release, so one press moves back one page. With no history, Back falls
		// through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (webView.canGoBack())
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					webView.goBack();
				}

				handled = true;
			}
		}

		return (handled) ? handled : super.dispatchKeyEvent(event);
	}	
}
