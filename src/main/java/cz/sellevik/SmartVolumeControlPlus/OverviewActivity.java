/*
 * Shows the overview screen: a ViewPager of pages with a row of ToggleButtons acting as tabs above
 * it. onCreate sets up both, shows the NFC tab only when a plugin flag is stored, restores the
 * last page and attaches a listener object per tab, each given this activity. selectTab keeps the
 * toggles in step with the page index. onResume compares the odd/even-week and skin preferences
 * captured at creation with the current ones: on a difference it finishes and starts a fresh
 * instance, otherwise it refreshes every page.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.a.a.a;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * toUpperCase() is called without a Locale in onCreate, so it uses the device default; the
 * DefaultLocale lint check is suppressed here and on onCreate.
 */
@SuppressLint("DefaultLocale")
public class OverviewActivity extends SherlockFragmentActivity {
	/**
	 * Its current item is saved as current_page in onSaveInstanceState and read back, clamped, in
	 * onCreate.
	 */
	ViewPager pager;

	private ActionBar actionBar;

	/**
	 * Skin values captured in onCreate; onResume recreates the activity when pref_skin_type or
	 * pref_skin_bg no longer matches them.
	 */
	private int skinType;
	private int skinBackground;

	/**
	 * Set from the started_from_widget extra; when true, onDestroy starts an automatic backup.
	 */
	private boolean startedFromWidget = false;

	// Tabs.
	ToggleButton locationTitleToggle;
	ToggleButton timersTitleToggle;
	ToggleButton tagsTitleToggle;
	ToggleButton wifiTitleToggle;
	ToggleButton btTitleToggle;
	ToggleButton nfcTitleToggle;

	/**
	 * Snapshot of pref_odd_eve_week_timer_enabled; onResume only compares against it once it is
	 * non-null, and otherwise stores the current value.
	 */
	private Boolean oddEvenWeekTimerEnabled = null;

	/**
	 * Language preference seen at creation, handed to LanguageHelper.changeLanguage in onResume to
	 * detect a change.
	 */
	private String lastKey = null;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String source = getIntent().getStringExtra("source");
		if (source != null) {
			com.google.a.a.a.ao.a(this).a(VolumeUtils.trackingId).a("Widget", source, "click", Long.valueOf(0L));

		}

		// Also cleared just before each self-restart in onResume.
		MainTabsActivity.finishOnLeave = false;

		Preferences.setDefaults(this);

		RateDialogHelper.recordLaunch(this);

		ThemeUtils.applyTheme(this);

		// Captured before the layout is set, so onResume compares against the language the screen
		// was built with.
		lastKey = LanguageHelper.getLanguagePref(this);
		setContentView(R.layout.overview_activity);

		// Set screen name.
		com.google.a.a.a.ao.a(this).a(VolumeUtils.trackingId).c("Overview Activity (prehled)");
		ThemeUtils.applyTheme(this, R.layout.overview_activity, findViewById(R.id.root));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// 0 sets the lite NFC flag and 1 the full one; any other value, including the default -1,
		// changes nothing. The flags persist, so later launches without this extra still see the
		// plugin.
		int nfcIntPlugin = getIntent().getIntExtra("nfcType", -1);

		SharedPreferences.Editor editorForNfcPlugin = prefs.edit();
		switch (nfcIntPlugin) {
		case 0:
			editorForNfcPlugin.putBoolean("pref_plugin_nfc_lite", true);
			editorForNfcPlugin.commit();
			break;

		case 1:

			editorForNfcPlugin.putBoolean("pref_plugin_nfc_full", true);
			editorForNfcPlugin.commit();
			break;
		}
		// True if either flag is stored; it hides or keeps the NFC tab and is passed to the pager
		// adapter, which therefore has 6 pages instead of 5.
		boolean isNfcPluginInstalled = (prefs.getBoolean("pref_plugin_nfc_full", false) || prefs.getBoolean("pref_plugin_nfc_lite", false));

		skinType = prefs.getInt("pref_skin_type", 0);
		skinBackground = prefs.getInt("pref_skin_bg", 0);

		actionBar = getSupportActionBar();
		pager = (ViewPager) findViewById(R.id.overview_pager);
		locationTitleToggle = (ToggleButton) findViewById(R.id.overview_location_profiles_title);
		timersTitleToggle = (ToggleButton) findViewById(R.id.overview_timers_title);
		tagsTitleToggle = (ToggleButton) findViewById(R.id.overview_tags_title);
		wifiTitleToggle = (ToggleButton) findViewById(R.id.overview_wifi_title);
		btTitleToggle = (ToggleButton) findViewById(R.id.overview_bt_title);
		nfcTitleToggle = (ToggleButton) findViewById(R.id.overview_nfc_title);

		if (!isNfcPluginInstalled) {
			nfcTitleToggle.setVisibility(View.GONE);
		}
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The title text comes from the custom view set below, so the built-in title is emptied.
		actionBar.setTitle("");
		actionBar.setIcon(ThemeUtils.getActionBarIcon(ThemeUtils.getThemeId(this)));

		// Create a title on Actionbar
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_title_layout_2, null);

		TextView titleTextView = (TextView) v.findViewById(R.id.actionbar_title);
		titleTextView.setText(R.string.overview_title);

		actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);

		Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

		titleTextView.setTypeface(robotoRegular);
		locationTitleToggle.setTypeface(robotoBold);
		timersTitleToggle.setTypeface(robotoBold);
		tagsTitleToggle.setTypeface(robotoBold);
		wifiTitleToggle.setTypeface(robotoBold);
		btTitleToggle.setTypeface(robotoBold);
		nfcTitleToggle.setTypeface(robotoBold);

		// Show tab titles in upper case
		locationTitleToggle.setTextOn(locationTitleToggle.getText().toString().toUpperCase());
		locationTitleToggle.setTextOff(locationTitleToggle.getText().toString().toUpperCase());
		timersTitleToggle.setTextOn(timersTitleToggle.getText().toString().toUpperCase());
		timersTitleToggle.setTextOff(timersTitleToggle.getText().toString().toUpperCase());
		tagsTitleToggle.setTextOn(tagsTitleToggle.getText().toString().toUpperCase());
		tagsTitleToggle.setTextOff(tagsTitleToggle.getText().toString().toUpperCase());
		wifiTitleToggle.setTextOn(wifiTitleToggle.getText().toString().toUpperCase());
		wifiTitleToggle.setTextOff(wifiTitleToggle.getText().toString().toUpperCase());
		btTitleToggle.setTextOn(btTitleToggle.getText().toString().toUpperCase());
		btTitleToggle.setTextOff(btTitleToggle.getText().toString().toUpperCase());
		nfcTitleToggle.setTextOn(nfcTitleToggle.getText().toString().toUpperCase());
		nfcTitleToggle.setTextOff(nfcTitleToggle.getText().toString().toUpperCase());

		startedFromWidget = getIntent().getBooleanExtra("started_from_widget", false);

		// A stored -1 is replaced by the default brightness and committed, so this block runs at
		// most until that write succeeds; CalendarProfilesService is started only in that pass.
		if (prefs.getInt("pref_min_brightness", 0) == -1) {
			int defaultBrightness = BrightnessUtils.getDefaultBrightness();
			SharedPreferences.Editor editPrefs = prefs.edit();
			editPrefs.putInt("pref_min_brightness", defaultBrightness);
			editPrefs.commit();

			startService(new Intent(this, CalendarProfilesService.class));
		}
		// A fresh start shows index 1, which selectTab maps to timersTitleToggle; a restored
		// bundle without the key yields 0.
		int pageId = 1;
		if (savedInstanceState != null) {
			pageId = savedInstanceState.getInt("current_page");
		}

		oddEvenWeekTimerEnabled = prefs.getBoolean("pref_odd_eve_week_timer_enabled", false);
		pager.setAdapter(new OverviewPagerAdapter(getSupportFragmentManager(), isNfcPluginInstalled));

		// Without NFC there are 5 pages, with it 6 (as in OverviewPagerAdapter). A restored page
		// past the end is clamped to the last one; for example, page 5 becomes 4 when NFC is absent.
		int tabsSize = 5;

		if (isNfcPluginInstalled) {
			tabsSize = 6;
		}
		if (pageId >= tabsSize) {
			pageId = tabsSize - 1;
		}
		// The page-change listener is attached only afterwards, so selectTab is called directly to
		// check the toggle for the starting page.
		pager.setCurrentItem(pageId);
		selectTab(pageId);

		pager.setOnPageChangeListener(new OverviewPageListener(this));

		// Tab 1
		locationTitleToggle.setOnCheckedChangeListener(new Tab0CheckedListener(this));

		locationTitleToggle.setOnTouchListener(new Tab0TouchListener(this));

		locationTitleToggle.setOnKeyListener(new Tab0KeyListener(this));

		// Tab 2
		timersTitleToggle.setOnCheckedChangeListener(new Tab1CheckedListener(this));

		timersTitleToggle.setOnTouchListener(new Tab1TouchListener(this));

		timersTitleToggle.setOnKeyListener(new Tab1KeyListener(this));

		// Tab 3
		tagsTitleToggle.setOnCheckedChangeListener(new Tab2CheckedListener(this));

		tagsTitleToggle.setOnTouchListener(new Tab2TouchListener(this));

		tagsTitleToggle.setOnKeyListener(new Tab2KeyListener(this));

		// Tab 4
		wifiTitleToggle.setOnCheckedChangeListener(new Tab3CheckedListener(this));

		wifiTitleToggle.setOnTouchListener(new Tab3TouchListener(this));

		wifiTitleToggle.setOnKeyListener(new Tab3KeyListener(this));

		// Tab 5
		btTitleToggle.setOnCheckedChangeListener(new Tab4CheckedListener(this));

		btTitleToggle.setOnTouchListener(new Tab4TouchListener(this));

		btTitleToggle.setOnKeyListener(new Tab4KeyListener(this));

		// Tab 6
		nfcTitleToggle.setOnCheckedChangeListener(new Tab5CheckedListener(this));

		nfcTitleToggle.setOnTouchListener(new Tab5TouchListener(this));

		nfcTitleToggle.setOnKeyListener(new Tab5KeyListener(this));

	}

	@Override
	public void onStart() {
		super.onStart();
		ThemeUtils.onActivityStart(this);

		com.google.a.a.a.n.a().a(this);

		VolumeUtils.showHelpCenterDialog(this);

		// Same API-level check as in onStop, so the two calls stay paired.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this, "YOUR_API_KEY");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Check for change language
		if (LanguageHelper.changeLanguage(this, lastKey)) {
			TimersWeekTopView.reset();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Check timers odd/evenweek condition
			boolean eveOddEnabled = prefs.getBoolean("pref_odd_eve_week_timer_enabled", false);
			// On a change the activity finishes and a new instance is started, so the pager is
			// rebuilt from the current preference.
			if (oddEvenWeekTimerEnabled != null && oddEvenWeekTimerEnabled != eveOddEnabled) {

				TimersWeekTopView.reset();

				finish();
				MainTabsActivity.finishOnLeave = false;
				startActivity(new Intent(this, OverviewActivity.class));
			} else {
				// No odd/even change: the snapshot is updated and the skin values are checked
				// next.
				oddEvenWeekTimerEnabled = eveOddEnabled;
				int newSkinType = prefs.getInt("pref_skin_type", 0);
				int newSkinBackground = prefs.getInt("pref_skin_bg", 0);
				if (newSkinType != skinType || newSkinBackground != skinBackground) {

					TimersWeekTopView.reset();

					finish();
					MainTabsActivity.finishOnLeave = false;
					startActivity(new Intent(this, OverviewActivity.class));
				} else {
					((OverviewPagerAdapter) pager.getAdapter()).refreshAll();
				}
			}
		}
	}

	/**
	 * Checks only the toggle whose index equals tabId and unchecks the rest; selectTab(3) checks
	 * only wifiTitleToggle, and a value outside 0 to 5 unchecks all six. Once onCreate has
	 * attached the listeners, each state change fires that toggle's checked listener.
	 */
	final void selectTab(int tabId) {
		locationTitleToggle.setChecked(0 == tabId);
		timersTitleToggle.setChecked(1 == tabId);
		tagsTitleToggle.setChecked(2 == tabId);
		wifiTitleToggle.setChecked(3 == tabId);
		btTitleToggle.setChecked(4 == tabId);
		nfcTitleToggle.setChecked(5 == tabId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action bar home item closes this screen.
		case android.R.id.home:
			finish();
			return true;

		default:

			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TimersWeekTopView.reset();
		if (startedFromWidget) {
			BackupManager.startAutoBackup(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// current_page is written only once the pager exists and has an adapter; onCreate clamps
		// it to the page count.
		if (pager != null && pager.getAdapter() != null) {
			outState.putInt("current_page", pager.getCurrentItem());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.a.a.a.n.a().b(this);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			a.a(this);
		}
	}

}
