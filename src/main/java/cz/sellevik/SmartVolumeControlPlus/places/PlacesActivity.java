/*
 * Hosts a three-page ViewPager under three ToggleButtons that act as tabs: GPS places, Wi-Fi and
 * NFC. selectTab keeps one toggle checked. It is called on page swipes through
 * PlacesPageChangeListener and by the toggles' checked listeners, which also move the pager. Touch
 * and key listeners stop the active toggle from being unchecked. onCreate records the skin
 * preferences and the LanguageHelper.getLanguagePref value. onResume compares them with the
 * current state to either restart the activity or just refresh the pages. The selected page
 * survives recreation through the "current_page" saved-state entry.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.a.a.a.ao;
import com.google.a.a.a.n;

import cz.sellevik.SmartVolumeControlPlus.BackupManager;
import cz.sellevik.SmartVolumeControlPlus.BrightnessUtils;
import cz.sellevik.SmartVolumeControlPlus.CalendarProfilesService;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.Preferences;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.RateDialogHelper;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.TimersWeekTopView;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

@SuppressLint("DefaultLocale")
public class PlacesActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;

	/**
	 * Package-visible so the tab listeners can read the toggles and move the pager.
	 */
	ViewPager pager;
	ToggleButton gpsToggle, wifiToggle, nfcToggle;

	/**
	 * Skin preferences read at creation. onResume compares them with the stored preferences to
	 * detect a change.
	 */
	private int skinType, skinBackground;

	/**
	 * Taken from the "started_from_widget" intent extra; when true, onDestroy starts an automatic
	 * backup.
	 */
	private boolean startedFromWidget = false;

	/**
	 * Value of LanguageHelper.getLanguagePref at creation, passed to LanguageHelper.changeLanguage
	 * on each resume.
	 */
	private String skinKey = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Preferences.setDefaults(this);

		RateDialogHelper.recordLaunch(this);
		
		ThemeUtils.applyTheme(this);

		skinKey = LanguageHelper.getLanguagePref(this);

		setContentView(R.layout.places_activity);
		
		ao.a(this).a(VolumeUtils.trackingId).c("Places Activity (m\u00edsta)");
		
		ThemeUtils.applyTheme(this, R.layout.places_activity, findViewById(R.id.root));

		// Preload vars
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		skinType = sPrefs.getInt("pref_skin_type", 0);
		skinBackground = sPrefs.getInt("pref_skin_bg", 0);

		actionBar = getSupportActionBar();
		pager = (ViewPager) findViewById(R.id.places_pager);
		gpsToggle = (ToggleButton) findViewById(R.id.gps_title);
		wifiToggle = (ToggleButton) findViewById(R.id.wifi_title);
		nfcToggle = (ToggleButton) findViewById(R.id.nfc_title);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("");
		actionBar.setIcon(ThemeUtils.getActionBarIcon(ThemeUtils
				.getThemeId(this)));

		// Initialize custom action bar
		LayoutInflater inflater = LayoutInflater.from(this);
		final View customActionBarView = inflater.inflate(R.layout.actionbar_title_layout_2, null);
		final TextView titleView = (TextView) customActionBarView.findViewById(R.id.actionbar_title);

		titleView.setText(R.string.places_overview_title);

		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);

		// set custom font
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"Roboto-Regular.ttf");
		Typeface tf2 = Typeface.createFromAsset(this.getAssets(),
				"Roboto-Bold.ttf");

		titleView.setTypeface(tf);

		gpsToggle.setTypeface(tf2);
		wifiToggle.setTypeface(tf2);
		nfcToggle.setTypeface(tf2);
		
		// Both the on and off texts are set to the upper-cased label, so the caption does not
		// change with the checked state. toUpperCase uses the default locale, which is why the
		// DefaultLocale lint warning is suppressed on the class.
		gpsToggle.setTextOn(gpsToggle.getText().toString().toUpperCase());
		gpsToggle.setTextOff(gpsToggle.getText().toString().toUpperCase());
		wifiToggle.setTextOn(wifiToggle.getText().toString().toUpperCase());
		wifiToggle.setTextOff(wifiToggle.getText().toString().toUpperCase());
		nfcToggle.setTextOn(nfcToggle.getText().toString().toUpperCase());
		nfcToggle.setTextOff(nfcToggle.getText().toString().toUpperCase());
		
		startedFromWidget = getIntent().getBooleanExtra("started_from_widget", false);

		int minBright = sPrefs.getInt("pref_min_brightness", 0);
		// A value of -1 marks an unset minimum brightness. It is replaced with
		// BrightnessUtils.getDefaultBrightness(), saved, and CalendarProfilesService is started. A
		// missing key reads as 0, so it does not take this path.
		if (minBright == -1) { // Init

			minBright = BrightnessUtils.getDefaultBrightness();

			SharedPreferences.Editor edit = sPrefs.edit();
			edit.putInt("pref_min_brightness", minBright);
			edit.commit();

			startService(new Intent(this, CalendarProfilesService.class));

		}

		int currentPage;

		// Restores the page saved by onSaveInstanceState. If the bundle lacks the key, getInt
		// returns 0, the GPS page.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("current_page");
		} else {
			currentPage = 0;
		}

		// The initial page and tab are set before any listener is attached, so neither
		// setCurrentItem nor selectTab's setChecked calls reach the tab or page listeners here.
		pager.setAdapter(new PlacesPagerAdapter(getSupportFragmentManager()));
		pager.setCurrentItem(currentPage);

		selectTab(currentPage);

		pager.setOnPageChangeListener(new PlacesPageChangeListener(this));

		gpsToggle.setOnCheckedChangeListener(new GpsTabCheckedListener(this));
		gpsToggle.setOnTouchListener(new GpsTabTouchListener(this));
		gpsToggle.setOnKeyListener(new GpsTabKeyListener(this));

		wifiToggle.setOnCheckedChangeListener(new WifiTabCheckedListener(this));
		wifiToggle.setOnTouchListener(new WifiTabTouchListener(this));
		wifiToggle.setOnKeyListener(new WifiTabKeyListener(this));

		nfcToggle.setOnCheckedChangeListener(new NfcTabCheckedListener(this));
		nfcToggle.setOnTouchListener(new NfcTabTouchListener(this));
		nfcToggle.setOnKeyListener(new NfcTabKeyListener(this));

	}

	@Override
	public void onStart() {
		super.onStart();

		ThemeUtils.onActivityStart(this);
		n.a().a(this);
		
		VolumeUtils.showHelpCenterDialog(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this, "YOUR_APP_KEY");
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// A true result from LanguageHelper.changeLanguage resets TimersWeekTopView and skips both
		// the skin check and the page refresh.
		if (LanguageHelper.changeLanguage(this, skinKey)) {

			TimersWeekTopView.reset();

		} else {

			SharedPreferences sPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			int currentSkinType = sPrefs.getInt("pref_skin_type", 0);
			int currentSkinBackground = sPrefs.getInt(
					"pref_skin_bg", 0);

			// A changed skin type or background restarts the activity, finishing this one and
			// starting a new PlacesActivity so its views are built with the new skin.
			// MainTabsActivity.finishOnLeave is cleared before the restart. Otherwise the existing
			// pages reload their lists.
			if (currentSkinType != skinType
					|| currentSkinBackground != skinBackground) {

				TimersWeekTopView.reset();

				finish();

				MainTabsActivity.finishOnLeave = false;

				startActivity(new Intent(this, PlacesActivity.class));

			} else {

				((PlacesPagerAdapter) pager.getAdapter()).refreshFragments();

			}

		}

	}

	/**
	 * Checks only the toggle at position (0 GPS, 1 Wi-Fi, 2 NFC) and unchecks the others. Newly
	 * checking a toggle fires its listener, which calls selectTab again with the same index and
	 * moves the pager to the page already shown. The nested call finds the toggles already in
	 * their target states, so it stops there. For example, swiping to page 1 checks wifiToggle,
	 * and its listener repeats selectTab(1).
	 */
	final void selectTab(int position) {

		gpsToggle.setChecked(0 == position);
		wifiToggle.setChecked(1 == position);
		nfcToggle.setChecked(2 == position);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action bar's home button closes this screen.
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
		
		// Also reset when this activity is destroyed by a restart in onResume, before the new
		// instance builds its views.
		TimersWeekTopView.reset();

		if (startedFromWidget) {
			BackupManager.startAutoBackup(this);
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The page is saved only once the pager and its adapter exist.
		if (pager != null && pager.getAdapter() != null) {

			outState.putInt("current_page", pager.getCurrentItem());

		}

	}

	@Override
	protected void onStop() {		
		super.onStop();

		n.a().b(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this);
		}

	}

}
