/*
 * Builds the controls tab, which holds a profile spinner, a preset spinner, and toggles and check
 * boxes for the location, Wi-Fi, Bluetooth, NFC, timer, calendar, speed-volume and headphones
 * features. The view is inflated once and kept for the fragment's lifetime. onActivityCreated
 * looks up, styles and wires the widgets once, guarded by profilesSpinner still being null. Each
 * onResume reloads profiles and presets from ProfileDatabase, and syncControls then sets every
 * widget from shared preferences and from which services are running. A receiver for the
 * profile-changed broadcast stays registered until onPause, and the options menu opens the
 * settings and management screens.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiManagerListActivity;

import java.util.ArrayList;

public class ControlsFragment extends SherlockFragment {
	
	/**
	 * Survives onDestroyView, so a later onCreateView returns the same widgets with their
	 * listeners already attached.
	 */
	private View rootView=null; 
	
	/**
	 * Also serves as the marker that the widget lookup and listener wiring in onActivityCreated
	 * have already run.
	 */
	Spinner profilesSpinner = null;
	private Spinner presetsSpinner;
	private ToggleButton locationToggle, wifiToggle, bluetoothToggle, nfcToggle, timersToggle, calendarToggle, speedVolumeToggle, headphonesToggle;
	private CheckBox speedVolumeAutostartBox, headphonesAutostartBox;
	private LinearLayout profilesResetButton, profilesOverviewButton;
	/**
	 * Filled by loadProfiles and loadPresets; syncControls casts every element to Profile or
	 * Preset, so these lists must hold only those types.
	 */
	ArrayList profiles, presets;
	/**
	 * Positions of the stored profile and preset in the spinners; reset to 0 on each reload and
	 * set again by syncControls.
	 */
	int profileIndex = 0, presetIndex = 0;
	boolean locationServiceRunning = false, speedVolumeRunning = false, speedVolumeAutostart = false, headphonesRunning = false, headphonesAutostart = false;
	/**
	 * True only during the block of syncControls that sets toggles and check boxes from stored
	 * state; the spinner selections are made before it is raised.
	 */
	boolean restoringSelection = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){	
		// the inflated view is kept and reused
		if (rootView == null) {
			int tab_controls_layout = R.layout.tab_controls_full;
			rootView = inflater.inflate(tab_controls_layout, container, false);
			
			// Theming runs only on the first inflation, since the reused view keeps whatever was
			// applied to it.
			ThemeUtils.applyTheme(container.getContext(), tab_controls_layout, rootView);
	    }
		
		return rootView;
    }
	
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the kept view is detached from the old container
        // before onCreateView hands it to a new one.
        if (rootView!= null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }
	
	private BroadcastReceiver profileChangedReceiver;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets onCreateOptionsMenu add the main menu.
		setHasOptionsMenu(true);
		
		// The kept view still has its listeners from the first pass, so lookup and wiring are
		// skipped on later passes.
		if(profilesSpinner==null){
			
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			profilesSpinner = (Spinner) rootView.findViewById(R.id.pref_profiles_spinner);
			profilesResetButton = (LinearLayout) rootView.findViewById(R.id.pref_profiles_reset);
			profilesOverviewButton = (LinearLayout) rootView.findViewById(R.id.pref_profiles_overview);
			locationToggle = (ToggleButton) rootView.findViewById(R.id.pref_profiles_location_toggle_btn);
			wifiToggle = (ToggleButton) rootView.findViewById(R.id.pref_profiles_wifi_toggle_btn);
			bluetoothToggle = (ToggleButton) rootView.findViewById(R.id.pref_profiles_bt_toggle_btn);
			nfcToggle = (ToggleButton) rootView.findViewById(R.id.pref_profiles_nfc_toggle_btn);
			
			timersToggle = (ToggleButton) rootView.findViewById(R.id.pref_profiles_timers_toggle_btn);
			calendarToggle = (ToggleButton) rootView.findViewById(R.id.pref_profiles_calender_toggle_btn);
			
			// the nfc toggle is shown only with an nfc plugin
			if( preferences.getBoolean("pref_plugin_nfc_full", false)
				||
				preferences.getBoolean("pref_plugin_nfc_lite", false)
				) {
				// When the NFC toggle is shown, the Bluetooth toggle takes the Wi-Fi toggle's
				// layout params; without either plugin preference, the NFC toggle is removed from
				// layout with GONE.
				ViewGroup.LayoutParams layout = wifiToggle.getLayoutParams();
				bluetoothToggle.setLayoutParams(layout);
			} else {
				nfcToggle.setVisibility(View.GONE);
			}
			
			presetsSpinner = (Spinner) rootView.findViewById(R.id.pref_presets_spinner);
			speedVolumeToggle  = (ToggleButton) rootView.findViewById(R.id.pref_speed_volume_toggle_btn);
			speedVolumeAutostartBox = (CheckBox) rootView.findViewById(R.id.pref_speed_volume_autostart_chbox);
			headphonesToggle = (ToggleButton) rootView.findViewById(R.id.pref_headphones_toggle_btn);
			headphonesAutostartBox = (CheckBox) rootView.findViewById(R.id.pref_headphones_autostart_chbox);
			

			// Medium is used for the section titles, Regular for the buttons and toggles, and
			// Light for the two autostart check boxes.
			Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
			Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
			Typeface robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
			TextView tw;
			tw = (TextView) rootView.findViewById(R.id.section_profiles_title);
			tw.setTypeface(robotoMedium);
			tw = (TextView) rootView.findViewById(R.id.section_speed_volume_title);
			tw.setTypeface(robotoMedium);
			tw = (TextView) rootView.findViewById(R.id.section_headphones_mode_title);
			tw.setTypeface(robotoMedium);
			
			LinearLayout ll;
			ll = profilesResetButton;

			// The reset and overview buttons are LinearLayouts whose first child must be a
			// TextView label, or this cast fails.
			TextView textView = (TextView) ll.getChildAt(0);
			textView.setTypeface(robotoRegular);

			ll = profilesOverviewButton;

			textView = (TextView) ll.getChildAt(0);
			textView.setTypeface(robotoRegular);

			locationToggle.setTypeface(robotoRegular);
			wifiToggle.setTypeface(robotoRegular);
			bluetoothToggle.setTypeface(robotoRegular);
			nfcToggle.setTypeface(robotoRegular);
			timersToggle.setTypeface(robotoRegular);
			calendarToggle.setTypeface(robotoRegular);
			speedVolumeToggle.setTypeface(robotoRegular);
			speedVolumeAutostartBox.setTypeface(robotoLight);
			headphonesToggle.setTypeface(robotoRegular);
			headphonesAutostartBox.setTypeface(robotoLight);
			
			
			profilesSpinner.setOnItemSelectedListener(new ProfileSelectListener(this));
			profilesResetButton.setOnClickListener(new ResetClickListener(this));
			profilesOverviewButton.setOnClickListener(new OverviewClickListener(this));
			presetsSpinner.setOnItemSelectedListener(new ModeSelectListener(this));
			locationToggle.setOnCheckedChangeListener(new GpsToggleListener(this));
			// The five preference-backed toggle listeners share this one Editor; the remaining
			// listeners receive only the fragment.
			final SharedPreferences.Editor edit = preferences.edit();

			wifiToggle.setOnCheckedChangeListener(new WifiToggleListener(this, edit));
			bluetoothToggle.setOnCheckedChangeListener(new BluetoothToggleListener(this, edit));
			nfcToggle.setOnCheckedChangeListener(new NfcToggleListener(this, edit));
			timersToggle.setOnCheckedChangeListener(new TimersToggleListener(this, edit));
			calendarToggle.setOnCheckedChangeListener(new CalendarToggleListener(this, edit));
			speedVolumeToggle.setOnCheckedChangeListener(new SpeedVolumeToggleListener(this));
			headphonesToggle.setOnCheckedChangeListener(new HeadphonesToggleListener(this));
			headphonesAutostartBox.setOnCheckedChangeListener(new HeadphonesAutostartListener(this));
			speedVolumeAutostartBox.setOnCheckedChangeListener(new SpeedVolumeAutostartListener(this));
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The lists must be reloaded first, because syncControls looks up the stored ids in them.
		loadProfiles();
        loadPresets();
		syncControls();
		
		
        // A new receiver is made on each resume, and onPause unregisters exactly that one, so
        // registrations stay paired.
        profileChangedReceiver = new ControlsRefreshReceiver(this);
        IntentFilter filter = new IntentFilter("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
        getActivity().registerReceiver(profileChangedReceiver, filter);
		
	}
	
	@Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(profileChangedReceiver);
    }
	
	/**
	 * Reads pref_profile_id and pref_preset_id, both defaulting to 1, and selects the first entry
	 * with that id; if none matches, the index keeps the 0 set by the reload. Example: profiles
	 * with ids 1, 4 and 7 and a stored id of 7 give profileIndex 2. The location, speed-volume and
	 * headphones toggles follow whether those services are running. The other toggles follow their
	 * enable preferences (default true), and the autostart boxes follow theirs (default false).
	 */
	final void syncControls(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int profileId = preferences.getInt("pref_profile_id", 1);
		
		// profile
		Profile profile;
		for(int i=0;i<profiles.size();i++){
			profile = (Profile) profiles.get(i);
			if(profileId == profile.profileId){
				profileIndex = i;
				profilesSpinner.setSelection(profileIndex);
				((ArrayAdapter)profilesSpinner.getAdapter()).notifyDataSetChanged();
				break;
			}
		}
		
		// preset
		int presetId = preferences.getInt("pref_preset_id", 1);
		Preset preset;
		for(int i=0;i<presets.size();i++){
			preset = (Preset) presets.get(i);
			if(presetId == preset.presetId){
				presetIndex = i;
				presetsSpinner.setSelection(presetIndex);
				((ArrayAdapter)presetsSpinner.getAdapter()).notifyDataSetChanged();
				break;
			}
		}
		
		// Raised only after the spinners are set, and lowered once every toggle and box below is
		// written.
		restoringSelection = true;
		// gps
		if(VolumeUtils.isServiceRunning(getActivity(), GPSProfilesService.class.getName())){
			locationServiceRunning = true;
			locationToggle.setChecked(true);
		} else {
			locationServiceRunning = false;
			locationToggle.setChecked(false);
		}
		
		// wifi
		boolean wifi_srv = preferences.getBoolean("pref_wifi_service_enable", true);
		if ( wifi_srv ) { wifiToggle.setChecked(true); } else { wifiToggle.setChecked(false); }
		
		// bluetooth
		boolean bt_srv = preferences.getBoolean("pref_bt_service_enable", true);
		if ( bt_srv ) { bluetoothToggle.setChecked(true); } else { bluetoothToggle.setChecked(false); }
		
		// nfc
		boolean nfc_srv = preferences.getBoolean("pref_nfc_service_enable", true);
		if ( nfc_srv ) { nfcToggle.setChecked(true); } else { nfcToggle.setChecked(false); }
		
		// timers
		boolean timer_srv = preferences.getBoolean("pref_timer_service_enable", true);
		if ( timer_srv ) { timersToggle.setChecked(true); } else { timersToggle.setChecked(false); }
		
		// calendars
		boolean calendar_srv = preferences.getBoolean("pref_calender_service_enable", true);
		if ( calendar_srv ) { calendarToggle.setChecked(true); } else { calendarToggle.setChecked(false); }
		
		// speed volume
		if(VolumeUtils.isServiceRunning(getActivity(), SpeedVolumeService.class.getName())){
			speedVolumeRunning = true;
			speedVolumeToggle.setChecked(true);
		} else {
			speedVolumeRunning = false;
			speedVolumeToggle.setChecked(false);
		}
		// headphones
		if(VolumeUtils.isServiceRunning(getActivity(), HeadphonesService.class.getName())){
			headphonesRunning = true;
			headphonesToggle.setChecked(true);
		} else {
			headphonesRunning = false;
			headphonesToggle.setChecked(false);
		}
		
		// speed autostart
		speedVolumeAutostart = preferences.getBoolean("pref_speed_volume_autostart", false);
		speedVolumeAutostartBox.setChecked(speedVolumeAutostart);
		
		// headphones autostart
		headphonesAutostart = preferences.getBoolean("pref_headphones_autostart", false);
		headphonesAutostartBox.setChecked(headphonesAutostart);
		
		restoringSelection = false;
	}
	
	private void loadProfiles(){
		try {
			// On SQLiteException an empty list is used, so the spinner is empty and syncControls
			// finds nothing to select.
			profiles = ProfileDatabase.getProfiles(getActivity());
		} catch (SQLiteException e) {
			profiles = new ArrayList();
		}
		profileIndex = 0;
		// A fresh adapter on each reload starts the spinner at its first item, matching the index
		// reset above.
		LightFontArrayAdapter adapter = new LightFontArrayAdapter(getActivity(), profiles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profilesSpinner.setAdapter(adapter);
	}
	
	private void loadPresets(){
		try {
			presets = ProfileDatabase.getPresets(getActivity());
		} catch (SQLiteException e) {
			presets = new ArrayList();
		}
		presetIndex = 0;
		LightFontArrayAdapter adapter = new LightFontArrayAdapter(getActivity(), presets);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		presetsSpinner.setAdapter(adapter);
	}
	
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main_menu, menu);
	}

    @Override
    public void onDestroy() {
        Log.e("SVC", "controls destroyed");
        super.onDestroy();

    }
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		// Every handled item clears MainTabsActivity.finishOnLeave before starting its screen and
		// returns true; any other id returns false.
		switch(item.getItemId()){
	    	case R.id.menu_preferences:
	    		MainTabsActivity.finishOnLeave = false;
	    		startActivity( new Intent(getActivity(), Preferences.class) );
	    		return true;
	    	case R.id.menu_manage_locations:
	    		MainTabsActivity.finishOnLeave = false;
	    		startActivity( new Intent(getActivity(), LocationManagerListActivity.class) );
	    		return true;
	    	case R.id.menu_overview:
	    		MainTabsActivity.finishOnLeave = false;
	    		startActivity( new Intent(getActivity(), OverviewActivity.class) );
	    		return true;
			case R.id.menu_help:
				MainTabsActivity.finishOnLeave = false;
	    		startActivity( new Intent(getActivity(), HelpActivity.class) );
				return true;
			case R.id.menu_about:
				MainTabsActivity.finishOnLeave = false;
	    		startActivity( new Intent(getActivity(), AboutDialogActivity.class) );
	    		return true;
	    	case R.id.menu_manage_wifi:
				MainTabsActivity.finishOnLeave = false;
	    		startActivity( new Intent(getActivity(), WifiManagerListActivity.class) );
				return true;
		}
	    return false;
	}

	
}
