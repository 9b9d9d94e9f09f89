/*
 * Edits stored sound profiles in one tab. onActivityCreated binds the views once, builds the
 * volume, timer and brightness dialogs, and gives each schedule list (timers, locations, WiFi,
 * Bluetooth, NFC) its own manager. When not returning from a picker, onResume reloads profiles
 * from ProfileDatabase and reselects one. applyProfile copies a Profile into the fields and
 * widgets, which act as the unsaved working copy. buildProfileFromUi reads that state back into a
 * new Profile, and saveProfile or applyProfileAt writes it and reloads the spinner. onPause saves
 * the profile on screen, pickers report back through onActivityResult into that same working copy,
 * and a copy taken at reload backs the rollback menu item.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTItem;
import cz.sellevik.SmartVolumeControlPlus.btschedule.BtItemListManager;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCItem;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCManagerListActivity;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NfcItemListView;
import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;
import cz.sellevik.SmartVolumeControlPlus.utils.VersionUtils;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiItemsController;
import cz.sellevik.network.NetworkState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Besides the lifecycle callbacks, the fragment is its own click listener only for the timer
 * dialog's from and to buttons. Every other control gets a separate listener object built with
 * this fragment, and those listeners read and write the package-private fields below.
 */
public class ProfilesFragment extends SherlockFragment implements View.OnClickListener {

	/* profile properties - currently active profile */
	int flags = 0;
	/**
	 * Stream levels in AudioManager steps, from 0 to getStreamMaxVolume of each stream.
	 * createVolumeDialog seeds them from the device, applyProfile replaces them with the profile
	 * on screen, and buildProfileFromUi writes them back, so they hold the unsaved volumes.
	 */
	int ringVolume = 0;
	int notificationVolume = 0;
	int musicVolume = 0;
	int alarmVolume = 0;
	int systemVolume = 0;
	int voiceCallVolume = 0;
	int btVolume = 0;
	/**
	 * Seeded in createVolumeDialog from VolumeUtils.shouldVibrateRinger, then taken from and
	 * returned to the profile like the volumes.
	 */
	boolean vibrateOnSilent = false;
	/**
	 * Seeded from AudioManager.shouldVibrate for the notification vibrate type, then carried like
	 * vibrateOnSilent.
	 */
	boolean vibrateOnRing = false;
	
	/* UI elements */
	private TextView profilesTitle;
	/**
	 * Holds the Profile objects of profiles through an adapter that reloadProfiles replaces on
	 * each reload, so a spinner position indexes profiles directly.
	 */
	Spinner profileSpinner;
	private Button editNameButton;
	
	private TextView speedVolumeTitle;
	private ToggleButton speedVolumeToggle;
	private Spinner presetSpinner;
	private CheckBox speedVolumeAutostart;
	
	private TextView headphonesTitle;
	private ToggleButton headphonesToggle;
	private CheckBox headphonesAutostart;
	
	private TextView timersTitle;
	private LinearLayout addTimerButton;
	private LinearLayout removeAllTimersButton;
	private LinearLayout timersLayout;
	
	private TextView locationsTitle;
	private LinearLayout addLocationButton;
	private LinearLayout removeAllLocationsButton;
	private LinearLayout manageLocationsButton;
	private LinearLayout locationsLayout;
	ToggleButton locationToggle;
	
	/* WIFI scheduler */
	private TextView wifiProfileTitle;
	private LinearLayout addWifiButton;
	private LinearLayout removeAllWifisButton;
	private LinearLayout manageWifiButton;
	private LinearLayout wifiLayout;
	private ToggleButton wifiToggle;
	
	private TextView btProfileTitle;
	private LinearLayout addBtButton;
	private LinearLayout removeAllBtsButton;
	private LinearLayout manageBtButton;
	private LinearLayout btLayout;
	private ToggleButton btToggle;
	
	private ToggleButton timersToggle;
	private ToggleButton calendarToggle;
	
	private LinearLayout nfcContainer;
	private TextView nfcProfileTitle;
	private LinearLayout addNfcButton;
	private LinearLayout removeAllNfcsButton;
	private LinearLayout manageNfcButton;
	private LinearLayout nfcLayout;
	private ToggleButton nfcToggle;

	
	private TextView wifiTitle;
	private Spinner wifiSpinner;
	private TextView gpsTitle;
	private Spinner gpsSpinner;
	private LinearLayout gpsModeContainer;
	private Spinner apSpinner;
	private LinearLayout apModeContainer;
	private TextView bluetoothTitle;
	private Spinner btSpinner;
	private TextView mobileDataTitle;
	private Spinner mobileDataSpinner;
	private LinearLayout airplaneModeContainer;
	private TextView airplaneModeTitle;
	private Spinner airplaneModeSpinner;
	private TextView ringtoneSectionTitle;
	private Button ringtoneButton;
	private ImageButton ringtoneCancelButton;
	private TextView notificationSectionTitle;
	private Button notificationButton;
	private ImageButton notificationCancelButton;
	private TextView brightnessTitle;
	Button brightnessButton;
	private ImageButton brightnessCancelButton;
	private TextView tagTitle;
	Button tagButton;
	private ImageButton tagCancelButton;
	LinearLayout forwardingLayout;
	private TextView forwardingTitle;
	Spinner forwardingSpinner;
	LinearLayout forwardingNumberLayout;
	EditText forwardingNumber;
	private ImageButton forwardingContactsButton;
	private TextView volumeForTitle;
	Button volumeForButton;
	private TextView launchTitle;
	private Button launchButton;
	private LinearLayout applyButton;
	private LinearLayout saveAsButton;
	private LinearLayout deleteButton;
	/**
	 * Same order as the profile spinner's adapter; showEditNameDialog and backupProfileAt index it
	 * with spinner positions.
	 */
	ArrayList<Profile> profiles;		// list of profiles loaded from the database
	
	/**
	 * Raw list of Preset objects; entries are cast to Preset and matched by presetId, as in
	 * applyProfile and reloadPresets.
	 */
	private ArrayList presets;		// speed volume presets
	
	AudioManager audioManager;		// system audio manager
	
	/* volume change dialog UI elements */
	Dialog volumeDialog;
	TextView ringerValueLabel;
	TextView ringerMaxLabel;
	SeekBar ringerSeekBar;
	ToggleButton ringerVibrationToggle;
	TextView notifValueLabel;
	TextView notifMaxLabel;
	SeekBar notifSeekBar;
	ToggleButton notifVibrationToggle;
	TextView mediaValueLabel;
	TextView mediaMaxLabel;
	SeekBar mediaSeekBar;
	TextView alarmValueLabel;
	TextView alarmMaxLabel;
	SeekBar alarmSeekBar;
	TextView systemValueLabel;
	TextView systemMaxLabel;
	SeekBar systemSeekBar;
	TextView incallValueLabel;
	TextView incallMaxLabel;
	SeekBar incallSeekBar;
	TextView btValueLabel;
	TextView btMaxLabel;
	SeekBar btSeekBar;

	TimerListManager timersManager;		// handles timer list manipulation
	Dialog timerDialog;					// add timer dialog
	private Button timerFormatButton;	// button for toggling between 12/24 hr time formats
	private Button timerFromButton;		// from button
	private Button timerToButton;		// to button
	CheckBox evenWeekCheckBox;			// even week
	CheckBox oddWeekCheckBox;			// odd week
	WheelView hoursWheel;				// 12, 24 h
	WheelView minutesWheel;				// 0-59 min
	WheelView amPmWheel;				// am, pm
	CheckBox monCheckBox;				// monday
	CheckBox tueCheckBox;				// tuesday
	CheckBox wedCheckBox;				// wednesday
	CheckBox thuCheckBox;				// thursday	
	CheckBox friCheckBox;				// friday
	CheckBox satCheckBox;				// saturday
	CheckBox sunCheckBox;				// sunday
	Spinner timerProfileSpinner;		// profile to apply
	
	LocationScheduleManager locationsManager;	// handles location list manipulation
	WifiItemsController wifiManager;	// handles WIFI list manipulation
	BtItemListManager btManager;		// handles BT list manipulation
	/**
	 * Like the three managers above, it is created with profile id -1 and gets a real id, together
	 * with each profile's items, from applyProfile.
	 */
	NfcItemListView nfcManager;
	
	/**
	 * Read by the first onResume after creation and then set to null, so a restored bundle decides
	 * the selection only once.
	 */
	private Bundle savedState;				// saved instance state used to restore the profile selection
	private boolean gpsProvidersEnabled;
	private boolean networkProviderEnabled;
	private boolean passiveProviderEnabled;
	private boolean gpsTrackingEnabled;
	/**
	 * Captured in onPause. restoreSelection reselects it when there is no saved bundle, or falls
	 * back to position 0 if the list has since shrunk.
	 */
	private int selectedPosition = -1;	// selected position in the profile list
	int pendingIndex = -1;
	/**
	 * Both start true; restoreSelection and reloadProfiles set them before each programmatic
	 * selection. ProfileSpinnerListener shows the new profile while skipSelectionChange is set,
	 * saves the one left while selectionPending is set, and then sets both again. pendingIndex is
	 * the position it saw last.
	 */
	boolean skipSelectionChange = true;
	boolean selectionPending = true;
	boolean gpsServiceRunning = false;
	
	private boolean unusedFlag = false;
	private boolean returnedFromActivity = false;	// set when returning from a picker activity so that onResume keeps the current selection
	
	/**
	 * Null means the profile leaves the ringtone as it is; only setRingtone and resetRingtone
	 * change this field and ringtoneTitle.
	 */
	Uri ringtoneUri = null;				// store ringtone uri while editing
	private String ringtoneTitle = "";	// store ringtone title while editing
	Uri notificationUri = null;			// store notification sound uri while editing
	private String notificationTitle = "";	// store notification sound title while editing
	/**
	 * -1 keeps the current brightness, -2 selects automatic brightness, and any other value is a
	 * percentage from the 0..100 brightness seek bar. applyProfile turns these into the button
	 * label.
	 */
	int brightnessLevel = -1;
	boolean wakeLockEnabled = false;	// disable lock screen
	/**
	 * Free text shown on the tag button and stored as the profile's description; null means no tag
	 * and shows the none label.
	 */
	String tagName = null;
	/**
	 * Set once in onActivityCreated from the default locale's country. It switches the forwarding
	 * spinner to its Czech entries, which have one more position, so applyProfile and
	 * buildProfileFromUi map positions differently for it.
	 */
	boolean isCzech = false;
	
	/**
	 * False when BrightnessUtils finds no light sensor; the brightness dialog then unchecks and
	 * hides its automatic checkbox.
	 */
	boolean brightnessAutoAvailable;
	/**
	 * Preference value, detected and stored in onActivityCreated only when the preference holds
	 * -1.
	 */
	int minBrightness;
	Dialog brightnessDialog;
	CheckBox lockScreenDisableCheckBox;
	CheckBox autoBrightnessCheckBox;
	CheckBox previewCheckBox;
	TextView brightnessValueLabel;
	SeekBar brightnessSeekBar;
	
	private VolumeIndicatorsDrawer volumeBars;
	
	/**
	 * Reread from preferences on every onResume; when false, playVolumeTone plays nothing.
	 */
	private boolean volumeChangeSoundEnabled = true;
	/**
	 * Lock held by playVolumeTone while it raises the stream and starts a tone.
	 */
	private Object volumeLock = new Object();
	
	/**
	 * Contacts whose volume the profile on screen changes. applyProfile points this at the
	 * profile's own list, and the contact picker result replaces it with a new one.
	 */
	ArrayList contacts = new ArrayList();
	/**
	 * Apps the profile on screen launches, set the same way as contacts: from applyProfile or from
	 * the application picker result.
	 */
	ArrayList launchApps = new ArrayList();
	
	static int volumeRingerLevel = 0;
	static int volumeNotifLevel = 0;
	static int volumeMediaLevel = 0;
	
	/* variables which hold picked time from timer pickers */
	int fromHourState = 0;
	/**
	 * These hold wheel indexes, not clock values: in 12-hour mode the hour wheel runs 1..12, so
	 * index 0 means hour 1. saveTimerPickerState fills one side's set and onClick loads the other
	 * side's.
	 */
	int toHourState = 0;
	int fromMinuteState = 0;
	int toMinuteState = 0;
	int fromAmPmState = 0;
	int toAmPmState = 0;
	/**
	 * Position in the timer dialog's profile spinner for the from side; it starts at the main
	 * spinner's position when the dialog is built.
	 */
	private int fromProfileState = 0;
	int toProfileState = 0;
	
	/**
	 * True while the wheels edit the from time. toEnabled turns true the first time the to button
	 * is pressed and is reset only by createTimerDialog.
	 */
	boolean fromSelected = true;
	boolean toEnabled = false;
	
	/**
	 * -2 until applyProfile first runs, then the database id of the profile whose values fill the
	 * fields.
	 */
	int loadedProfileId = -2;			// DB id of current profile
	
	/**
	 * Assigned in onCreateView. onActivityCreated and onResume use local variables of the same
	 * name instead.
	 */
	static SharedPreferences preferences;
	
	static boolean volumeChangeActive = false;
	static boolean volumeChangeEnabled = true;

	/**
	 * Raised only while onResume sets the service toggles from stored preferences, marking those
	 * setChecked calls as programmatic.
	 */
	boolean updatingToggles = false;
	
	/**
	 * Index of the highlighted icon in the name dialogs: 0 for a new profile, the profile's flags
	 * when editing. It equals both the icon's tag and its child index in the slider.
	 */
	static int selectedIconIndex;
	
	/**
	 * Raised by applyProfile just before it sets the GPS spinner's selection.
	 */
	static boolean suppressGpsListener = false;
	
	/**
	 * Set by backupProfileAt from the profile list; the rollback menu item puts it back at
	 * rollbackIndex. removeProfile resets the index to -1, which disables rollback.
	 */
	private Profile rollbackProfile = null;
	private int rollbackIndex = -1;
	
	Context context;
	
	/**
	 * Inflated once and kept when the view is destroyed, so the view tree and all its listeners
	 * survive a recreation of the fragment's view.
	 */
	private View rootView = null;
	
	/**
	 * Inflates and themes tab_profiles only on the first call and returns the same view on later
	 * calls. It also stores the activity as context and its default preferences in the static
	 * field, which later methods use.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		context = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (rootView == null)
		{
			int layoutRes = R.layout.tab_profiles;
			rootView = inflater.inflate(layoutRes, container, false);
			ThemeUtils.applyTheme(container.getContext(), layoutRes, rootView);
		}
		return rootView;
    }
	
	/**
	 * Detaches the retained root view from its parent so the next onCreateView can hand it to a
	 * new container. Adding a view that still has a parent throws IllegalStateException.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (rootView != null)
		{
			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			parentViewGroup.removeView(rootView);
		}
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	// Start time for the duration logged at the end of the binding block.
    	long t = System.currentTimeMillis();
		super.onActivityCreated(savedInstanceState);
		
		// Stored on every call; onResume passes it to restoreSelection.
		savedState = savedInstanceState;
		// ringerValueLabel is assigned only by createVolumeDialog inside this block. On any later
		// call with the retained root view it is non-null, so all binding, dialog building and
		// listener setup are skipped.
		if (ringerValueLabel == null)
		{
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		brightnessAutoAvailable = BrightnessUtils.hasLightSensor(getActivity());
		
		// Defaults to 0 when the key is absent, which skips detection.
		minBrightness = preferences.getInt("pref_min_brightness", 0);
		// Detection runs only while -1 (unset) is stored; a stored value is kept.
		if (minBrightness == -1)
		{
			minBrightness = BrightnessUtils.getDefaultBrightness();
			// store value in preferences
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("pref_min_brightness", minBrightness);
			editor.commit();
		}
		// Needed for onCreateOptionsMenu to be called for this fragment.
		this.setHasOptionsMenu(true);
		
    	/* hide schedule service toggles based on preference */
    	boolean enabled = preferences.getBoolean("pref_controls_profile_scheduling", false);
    	
    	/* UI elements from profiles fragment */
    	profilesTitle = (TextView)rootView.findViewById(R.id.section_profiles_title);
    	profileSpinner = (Spinner)rootView.findViewById(R.id.pref_profiles_spinner);
    	editNameButton = (Button)rootView.findViewById(R.id.pref_profiles_edit_name_btn);
    	speedVolumeTitle = (TextView)rootView.findViewById(R.id.section_speed_volume_title);
    	speedVolumeToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_speed_volume_chbox);
    	presetSpinner = (Spinner)rootView.findViewById(R.id.pref_profiles_presets_spinner);
		speedVolumeAutostart = (CheckBox)rootView.findViewById(R.id.pref_profiles_speed_volume_autostart_chbox);
    	headphonesTitle = (TextView)rootView.findViewById(R.id.section_headphones_mode_title);
    	headphonesToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_headphones_mode_chbox);
		headphonesAutostart = (CheckBox)rootView.findViewById(R.id.pref_profiles_headphones_mode_autostart_chbox);
    	timersTitle = (TextView)rootView.findViewById(R.id.section_timers_title);
    	addTimerButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_add_timer_btn);
    	removeAllTimersButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_remove_all_timers_btn);
    	timersLayout = (LinearLayout)rootView.findViewById(R.id.pref_profiles_timers_layout);	// list
    	locationsTitle = (TextView)rootView.findViewById(R.id.section_locations_title);
    	addLocationButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_add_location_btn);
    	removeAllLocationsButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_remove_all_locations_btn);
    	manageLocationsButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_manage_locations_btn);
    	locationsLayout = (LinearLayout)rootView.findViewById(R.id.pref_profiles_locations_layout);	// list
		locationToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_location_toggle_btn);
		
		wifiProfileTitle = (TextView)rootView.findViewById(R.id.section_wifi_profile_title);
		addWifiButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_add_wifi_btn);
		removeAllWifisButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_remove_all_wifis_btn);
		manageWifiButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_manage_wifi_btn);
    	wifiLayout = (LinearLayout)rootView.findViewById(R.id.pref_profiles_wifi_layout);	// list
    	wifiToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_wifi_toggle_btn);
    	// Five scheduler toggles start hidden here when scheduling controls are off. onResume
    	// reapplies visibility for all six, including location, on every resume, so a changed
    	// preference takes effect there.
    	if (!enabled)
    		wifiToggle.setVisibility(View.GONE);
		
		btProfileTitle = (TextView)rootView.findViewById(R.id.section_bt_profile_title);
		addBtButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_add_bt_btn);
		removeAllBtsButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_remove_all_bts_btn);
		manageBtButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_manage_bt_btn);
    	btLayout = (LinearLayout)rootView.findViewById(R.id.pref_profiles_bt_layout);	// list
    	btToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_bt_toggle_btn);
    	if (!enabled)
    		btToggle.setVisibility(View.GONE);
		
    	timersToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_timers_toggle_btn);
    	if (!enabled)
    		timersToggle.setVisibility(View.GONE);
    	calendarToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_calender_toggle_btn);
    	if (!enabled)
    		calendarToggle.setVisibility(View.GONE);
    	
    	// The NFC section needs at least one of the two NFC plugin preferences. With both false it
    	// is hidden, but its views are still bound below.
    	nfcContainer = (LinearLayout)rootView.findViewById(R.id.nfc_container);
    	if (!preferences.getBoolean("pref_plugin_nfc_full", false) && !preferences.getBoolean("pref_plugin_nfc_lite", false))
    	{
    		nfcContainer.setVisibility(View.GONE);
    	}
		nfcProfileTitle = (TextView)rootView.findViewById(R.id.section_nfc_profile_title);
		addNfcButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_add_nfc_btn);
		removeAllNfcsButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_remove_all_nfcs_btn);
		manageNfcButton = (LinearLayout)rootView.findViewById(R.id.pref_profiles_manage_nfc_btn);
    	nfcLayout = (LinearLayout)rootView.findViewById(R.id.pref_profiles_nfc_layout);	// list
    	nfcToggle = (ToggleButton)rootView.findViewById(R.id.pref_profiles_nfc_toggle_btn);
    	if (!enabled)
    		nfcToggle.setVisibility(View.GONE);
    	
    	wifiTitle = (TextView)rootView.findViewById(R.id.section_wifi_title);
    	wifiSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_wifi_spinner);
    	gpsTitle = (TextView)rootView.findViewById(R.id.section_gps_title);
    	gpsSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_gps_spinner);
    	apSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_ap_spinner);
    	bluetoothTitle = (TextView)rootView.findViewById(R.id.section_bluetooth_title);
    	btSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_bt_spinner);
    	mobileDataTitle = (TextView)rootView.findViewById(R.id.section_mobile_data_title);
    	mobileDataSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_md_spinner);
    	airplaneModeTitle = (TextView)rootView.findViewById(R.id.section_aeroplane_mode_title);
    	airplaneModeSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_am_spinner);
    	airplaneModeContainer = (LinearLayout)rootView.findViewById(R.id.airplane_mode_container);
    	// From API 17 on, the airplane mode section is shown only when
    	// VersionUtils.canToggleAirplaneMode allows it; older versions always show it.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !VersionUtils.canToggleAirplaneMode())
    	{
    		airplaneModeContainer.setVisibility(View.GONE);
    	}
    	gpsModeContainer = (LinearLayout)rootView.findViewById(R.id.gps_mode_container);
    	// The GPS mode section needs both the location system feature and a settings widget
    	// receiver on the device.
    	if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)
    			|| !VolumeUtils.hasSettingsWidgetReceiver(context))
    	{
    		gpsModeContainer.setVisibility(View.GONE);
    	}
    	if (!NetworkState.isWifiApSupported(getActivity()))
    	{
        	// apModeContainer is looked up only here, so it stays null when the hotspot is
        	// supported.
        	apModeContainer = (LinearLayout)rootView.findViewById(R.id.ap_mode_container);
        	apModeContainer.setVisibility(View.GONE);
    	}
    	ringtoneSectionTitle = (TextView)rootView.findViewById(R.id.section_ringtone_title);
    	ringtoneButton = (Button)rootView.findViewById(R.id.pref_profile_ringtone_btn);
    	ringtoneCancelButton = (ImageButton)rootView.findViewById(R.id.pref_profile_ringtone_cancel_btn);
    	notificationSectionTitle = (TextView)rootView.findViewById(R.id.section_notification_title);
    	notificationButton = (Button)rootView.findViewById(R.id.pref_profile_notification_btn);
    	notificationCancelButton = (ImageButton)rootView.findViewById(R.id.pref_profile_notification_cancel_btn);
    	brightnessTitle = (TextView)rootView.findViewById(R.id.section_brightness_title);
    	brightnessButton = (Button)rootView.findViewById(R.id.pref_profile_brightness_btn);
    	brightnessCancelButton = (ImageButton)rootView.findViewById(R.id.pref_profile_brightness_cancel_btn);
    	tagTitle = (TextView)rootView.findViewById(R.id.section_tag_title);
    	tagButton = (Button)rootView.findViewById(R.id.pref_profile_tag_btn);
    	tagCancelButton = (ImageButton)rootView.findViewById(R.id.pref_profile_tag_cancel_btn);
    	forwardingLayout = (LinearLayout)rootView.findViewById(R.id.pref_profile_forwarding_layout);
    	forwardingTitle = (TextView)rootView.findViewById(R.id.section_call_forwarding_title);
    	forwardingSpinner = (Spinner)rootView.findViewById(R.id.pref_profile_forwarding_spinner);
    	forwardingNumberLayout = (LinearLayout)rootView.findViewById(R.id.pref_profile_forwarding_number_layout);
    	forwardingNumber = (EditText)rootView.findViewById(R.id.pref_profile_forwarding_number);
    	forwardingContactsButton = (ImageButton)rootView.findViewById(R.id.pref_profile_forwarding_contacts_btn);
    	volumeForTitle = (TextView)rootView.findViewById(R.id.section_volume_for_title);
    	volumeForButton = (Button)rootView.findViewById(R.id.pref_profile_volume_for_btn);
    	launchTitle = (TextView)rootView.findViewById(R.id.section_launch_title);
    	launchButton = (Button)rootView.findViewById(R.id.pref_profile_launch_btn);
    	applyButton = (LinearLayout)rootView.findViewById(R.id.apply_btn);
    	saveAsButton = (LinearLayout)rootView.findViewById(R.id.save_as_btn);
    	deleteButton = (LinearLayout)rootView.findViewById(R.id.delete_btn);
    	
		// Typefaces from the app's assets: medium for section titles, regular for buttons and
		// toggles, and light for secondary text such as the autostart checkboxes and the
		// forwarding number.
		Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	
		profilesTitle.setTypeface(medium);
		speedVolumeTitle.setTypeface(medium);
		speedVolumeToggle.setTypeface(regular);
		speedVolumeAutostart.setTypeface(light);
		
		headphonesTitle.setTypeface(medium);
		headphonesToggle.setTypeface(regular);
		headphonesAutostart.setTypeface(light);
		
		// The add, remove and manage buttons are LinearLayouts whose first child is their label
		// TextView. These casts depend on that child order in the layout.
		timersTitle.setTypeface(medium);
		((TextView)addTimerButton.getChildAt(0)).setTypeface(regular);
		((TextView)removeAllTimersButton.getChildAt(0)).setTypeface(regular);
		
		locationsTitle.setTypeface(medium);
		((TextView)addLocationButton.getChildAt(0)).setTypeface(regular);
		((TextView)removeAllLocationsButton.getChildAt(0)).setTypeface(regular);
		((TextView)manageLocationsButton.getChildAt(0)).setTypeface(regular);
		locationToggle.setTypeface(regular);

		wifiProfileTitle.setTypeface(medium);
		((TextView)addWifiButton.getChildAt(0)).setTypeface(regular);
		((TextView)removeAllWifisButton.getChildAt(0)).setTypeface(regular);
		((TextView)manageWifiButton.getChildAt(0)).setTypeface(regular);
		wifiToggle.setTypeface(regular);
		
		btProfileTitle.setTypeface(medium);
		((TextView)addBtButton.getChildAt(0)).setTypeface(regular);
		((TextView)removeAllBtsButton.getChildAt(0)).setTypeface(regular);
		((TextView)manageBtButton.getChildAt(0)).setTypeface(regular);
		btToggle.setTypeface(regular);

		timersToggle.setTypeface(regular);
		calendarToggle.setTypeface(regular);

		nfcProfileTitle.setTypeface(medium);
		((TextView)addNfcButton.getChildAt(0)).setTypeface(regular);
		((TextView)removeAllNfcsButton.getChildAt(0)).setTypeface(regular);
		((TextView)manageNfcButton.getChildAt(0)).setTypeface(regular);
		nfcToggle.setTypeface(regular);

		wifiTitle.setTypeface(medium);
		gpsTitle.setTypeface(medium);
		bluetoothTitle.setTypeface(medium);
		mobileDataTitle.setTypeface(medium);
		airplaneModeTitle.setTypeface(medium);
		ringtoneSectionTitle.setTypeface(medium);
		ringtoneButton.setTypeface(regular);
		notificationSectionTitle.setTypeface(medium);
		notificationButton.setTypeface(regular);
		brightnessTitle.setTypeface(medium);
		brightnessButton.setTypeface(regular);
		tagTitle.setTypeface(medium);
		tagButton.setTypeface(regular);
		forwardingTitle.setTypeface(medium);
		forwardingNumber.setTypeface(light);
		volumeForTitle.setTypeface(medium);
		volumeForButton.setTypeface(regular);
		launchTitle.setTypeface(medium);
		launchButton.setTypeface(regular);
		
		((TextView)applyButton.getChildAt(0)).setTypeface(regular);
		((TextView)saveAsButton.getChildAt(0)).setTypeface(regular);
		((TextView)deleteButton.getChildAt(0)).setTypeface(regular);
    	
		LightFontArrayAdapter cPresetAdapter;
		// Each state spinner's selected position is stored as-is in the profile (wifiState,
		// gpsState and so on), so the order of these entry arrays is part of the stored data.
		cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_wifi_entries));
		cPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wifiSpinner.setAdapter(cPresetAdapter);
		
		LightFontArrayAdapter cAdapter;
		cAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_gps_entries));
		cAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gpsSpinner.setAdapter(cAdapter);
		
		cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_ap_entries));
		cPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		apSpinner.setAdapter(cPresetAdapter);
		
		cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_bt_entries));
		cPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		btSpinner.setAdapter(cPresetAdapter);
		
		cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_md_entries));
		cPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mobileDataSpinner.setAdapter(cPresetAdapter);
		
		cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_md_entries));
		cPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Uses the same md entries array as the mobile data spinner, so both store positions from
		// one list.
		airplaneModeSpinner.setAdapter(cPresetAdapter);
		
		// volume bars drawer
		volumeBars = new VolumeIndicatorsDrawer(rootView);
		
		// Must be set before createVolumeDialog below, which reads stream maxima and current
		// levels from it. The list managers created next start with profile id -1 and get real ids
		// from applyProfile.
		audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		// timers list manager
		timersManager = new TimerListManager(getActivity(), timersLayout, -1);
		
		// locations manager
		locationsManager = new LocationScheduleManager(getActivity(), this, locationsLayout, -1);
		
		// wifi manager
		wifiManager = new WifiItemsController(getActivity(), this, wifiLayout, -1);
		
		// bt manager
		btManager = new BtItemListManager(getActivity(), this, btLayout, -1);
		
		// NFC manager
		nfcManager = new NfcItemListView(getActivity(), this, nfcLayout, -1);
		
        
        applyButton.setOnClickListener(new ProfilesApplyListener(this));
        
        saveAsButton.setOnClickListener(new SaveClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        
        VolumesClickListener volumesClickListener = new VolumesClickListener(this);
        volumeBars.setIndicatorClickListener(volumesClickListener);
        
        // Built once and reused. createVolumeDialog overwrites the volume fields with the device's
        // current levels, and createBrightnessDialog reads brightnessAutoAvailable and
        // wakeLockEnabled, so both depend on the lines above.
        createVolumeDialog();
        createTimerDialog();
        createBrightnessDialog();
        
        // Selections made by restoreSelection, reloadProfiles and removeProfile reach this
        // listener. Each sets skipSelectionChange and selectionPending first to control whether it
        // loads or saves.
        profileSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this));
        editNameButton.setOnClickListener(new ProfileEditNameListener(this));
        addTimerButton.setOnClickListener(new AddTimerClickListener2(this));
        removeAllTimersButton.setOnClickListener(new RemoveAllTimersListener(this));
        
        addLocationButton.setOnClickListener(new AddLocationClickListener(this));
        removeAllLocationsButton.setOnClickListener(new RemoveAllLocationsListener(this));
        manageLocationsButton.setOnClickListener(new AddLocationListener(this));
        locationToggle.setOnCheckedChangeListener(new GpsToggleListener2(this));
		
		addWifiButton.setOnClickListener(new AddWifiListener(this));
        removeAllWifisButton.setOnClickListener(new RemoveAllWifiListener(this));
        manageWifiButton.setOnClickListener(new OpenWifiListListener(this));
        // wifi schedule service toggle
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        // One editor from preferences.edit() is shared by the five service toggle listeners.
        wifiToggle.setOnCheckedChangeListener(new WifiToggleListener2(this, preferencesEditor));
		
		addBtButton.setOnClickListener(new AddBtListener(this));
        removeAllBtsButton.setOnClickListener(new RemoveAllBtListener(this));
        manageBtButton.setOnClickListener(new OpenBtListListener(this));
        // bluetooth device schedule service toggle
        btToggle.setOnCheckedChangeListener(new BtToggleListener(this, preferencesEditor));
        
        // timers schedule service toggle
        timersToggle.setOnCheckedChangeListener(new TimerToggleListener(this, preferencesEditor));
        
        // calendar schedule service toggle
        calendarToggle.setOnCheckedChangeListener(new CalendarToggleListener2(this, preferencesEditor));
        
		addNfcButton.setOnClickListener(new AddNfcClickListener(this));
        removeAllNfcsButton.setOnClickListener(new RemoveAllNfcClickListener(this));
        manageNfcButton.setOnClickListener(new NfcManagerClickListener(this));
        // nfc schedule service toggle
        nfcToggle.setOnCheckedChangeListener(new NfcToggleListener2(this, preferencesEditor));

        ringtoneButton.setOnClickListener(new RingtoneClickListener(this));
        ringtoneCancelButton.setOnClickListener(new RingtoneCancelClickListener(this));
        notificationButton.setOnClickListener(new NotificationSoundClickListener(this));
        notificationCancelButton.setOnClickListener(new ProfileActionClickListener(this));
        brightnessButton.setOnClickListener(new BrightnessClickListener(this));
        brightnessCancelButton.setOnClickListener(new BrightnessCancelClickListener(this));
        tagButton.setOnClickListener(new TagClickListener(this));
        tagCancelButton.setOnClickListener(new TagCancelClickListener(this));
        
        // Decided by the default locale's country code, not its language. The Czech entries array
        // has an extra position, which shifts the later mapping.
        isCzech = Locale.getDefault().getISO3Country().equals("CZE");
        if (isCzech)
        {
			cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_forwarding_cs_entries));
        }
        else
        {
			cPresetAdapter = new LightFontArrayAdapter(getActivity(), getResources().getStringArray(R.array.pref_profile_forwarding_entries));
        }
		cPresetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		forwardingSpinner.setAdapter(cPresetAdapter);
		forwardingSpinner.setOnItemSelectedListener(new ForwardingSpinnerListener(this));
		forwardingSpinner.setOnTouchListener(new SpinnerTouchListener(this));
		
		forwardingContactsButton.setOnClickListener(new ForwardingContactsClickListener(this));
		
        volumeForButton.setOnClickListener(new VolumeForContactsClickListener(this));
        
        launchButton.setOnClickListener(new ApplicationsClickListener(this));
		
    	// Logs the binding time at error level under the SVC tag.
    	Log.e("SVC", "profile onActivityCreated " + (System.currentTimeMillis() - t));
        }
    }
    
    /**
     * Runs on each return to the tab. It reapplies the preference-driven visibility, restores the
     * selection unless a picker just returned, and syncs the service toggles with stored
     * preferences and the GPS service state. It needs onActivityCreated to have bound the views.
     */
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	// Read here so playVolumeTone picks up a change made in the preferences screen.
    	volumeChangeSoundEnabled = preferences.getBoolean("pref_volume_change_sound_enabled", true);
    	boolean enabled = preferences.getBoolean("pref_controls_profile_scheduling", false);
    	if (enabled)
    	{
    		if (locationToggle != null)
    			locationToggle.setVisibility(View.VISIBLE);
        	if (wifiToggle != null)
        		wifiToggle.setVisibility(View.VISIBLE);
        	if (nfcToggle != null)
        		nfcToggle.setVisibility(View.VISIBLE);
        	if (btToggle != null)
        		btToggle.setVisibility(View.VISIBLE);
        	if (timersToggle != null)
        		timersToggle.setVisibility(View.VISIBLE);
        	if (calendarToggle != null)
        		calendarToggle.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		if (locationToggle != null)
    			locationToggle.setVisibility(View.GONE);
        	if (wifiToggle != null)
        		wifiToggle.setVisibility(View.GONE);
        	if (nfcToggle != null)
        		nfcToggle.setVisibility(View.GONE);
        	if (btToggle != null)
        		btToggle.setVisibility(View.GONE);
        	if (timersToggle != null)
        		timersToggle.setVisibility(View.GONE);
        	if (calendarToggle != null)
        		calendarToggle.setVisibility(View.GONE);
    	}
		// Starting a picker paused the tab, so onPause saved the widgets, and onActivityResult has
		// since added the picker's result to them. Reloading from the database here would drop
		// that unsaved result, so the flag skips the reload once.
		if (!returnedFromActivity)
		{
			restoreSelection(savedState);
			// The bundle is used only for the first resume after creation.
			savedState = null;
		}
		else
		{
			returnedFromActivity = false;
		}
		
		// The even and odd week boxes in the timer dialog follow this preference on every resume.
		boolean oddEvenWeekEnabled = preferences.getBoolean("pref_odd_eve_week_timer_enabled", false);
		evenWeekCheckBox.setVisibility(oddEvenWeekEnabled ? View.VISIBLE : View.GONE);
		oddWeekCheckBox.setVisibility(oddEvenWeekEnabled ? View.VISIBLE : View.GONE);
		
		int gpsRadiusUnits = preferences.getInt("pref_gps_profiles_radius_units", 0);
		locationsManager.setRadiusUnits(gpsRadiusUnits);
        gpsProvidersEnabled = VolumeUtils.isDirectRingNotificationLinked(getActivity());
        networkProviderEnabled = VolumeUtils.isDirectSystemMediaLinked(getActivity());
        passiveProviderEnabled = VolumeUtils.isDirectMediaSystemLinked(getActivity());
        if (gpsProvidersEnabled)
        	gpsTrackingEnabled = VolumeUtils.isDirectRingSystemLinked(getActivity());
        else
        	gpsTrackingEnabled = false;
		// sync the toggles with the running services and stored preferences
        if (VolumeUtils.isServiceRunning(getActivity(), GPSProfilesService.class.getName()))
		{
			// locationToggle mirrors whether GPSProfilesService is running and is set before
			// updatingToggles is raised.
			gpsServiceRunning = true;
			locationToggle.setChecked(true);
		}
		else
		{
			gpsServiceRunning = false;
			locationToggle.setChecked(false);
		}
		
        // The stored defaults differ: WiFi scheduling counts as on when never set, while timers,
        // calendar, Bluetooth and NFC count as off.
        updatingToggles = true;
		if (preferences.getBoolean("pref_wifi_service_enable", true))
			wifiToggle.setChecked(true);
		else
			wifiToggle.setChecked(false);
		
		if (preferences.getBoolean("pref_timer_service_enable", false))
			timersToggle.setChecked(true);
		else
			timersToggle.setChecked(false);
		
		if (preferences.getBoolean("pref_calender_service_enable", false))
			calendarToggle.setChecked(true);
		else
			calendarToggle.setChecked(false);
		
		if (preferences.getBoolean("pref_bt_service_enable", false))
			btToggle.setChecked(true);
		else
			btToggle.setChecked(false);
		
		if (preferences.getBoolean("pref_nfc_service_enable", false))
			nfcToggle.setChecked(true);
		else
			nfcToggle.setChecked(false);
		updatingToggles = false;

		// The forwarding section is shown unless the preference has been set to false.
		boolean enableForwarding = preferences.getBoolean("pref_forwarding_enabled", true);
		forwardingLayout.setVisibility(enableForwarding ? View.VISIBLE : View.GONE);

    	Log.e("SVC", "profile onResume ");
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
		// Remembered for restoreSelection. The widgets on screen are then saved into the profile
		// at that position with reopenService true, so the update runs on ProfileSaveThread;
		// nothing is saved without a selection.
		selectedPosition = profileSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1 && selectedPosition != -1)
    		applyProfileAt(selectedPosition, true);
    }
    
    /**
     * Reloads profiles and presets from the database and selects one profile. A saved bundle wins.
     * Without one, the id in pref_profile_id is used while selectedPosition is -1, and otherwise
     * the position remembered in onPause. Each branch sets skipSelectionChange and clears
     * selectionPending before selecting, so the listener shows the chosen profile without saving
     * the one it replaces.
     */
    private void restoreSelection(Bundle savedInstanceState)
    {
    	int selectedProfileDbId;
    	
		// reload data from DB
    	reloadProfiles(-1);
    	reloadPresets(-1);
    	
    	if (savedInstanceState != null)
		{
    		// Despite the local's name, onSaveInstanceState stores a spinner position under this
    		// key, so it goes straight to setSelection.
    		int profileDbId = savedInstanceState.getInt("bundle_profile_idx", 0);
    		skipSelectionChange = true;
    		selectionPending = false;
			profileSpinner.setSelection(profileDbId);
		}
		else
		{
			// select profile last stored in the preferences (only if the position is still -1)
	    	if (selectedPosition == -1 || selectedPosition == -1)
	    	{
				// pref_profile_id holds a database id and defaults to 1. If no loaded profile has
				// that id, no selection is made and the flags stay as they were.
				selectedProfileDbId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("pref_profile_id", 1);
		    	for (int i = 0; i < profiles.size(); i++)
		    	{
		    		if (selectedProfileDbId == profiles.get(i).profileId)
		    		{
		    			skipSelectionChange = true;
		    			selectionPending = false;
		    			profileSpinner.setSelection(i);
		    			break;
		    		}
		    	}
	    	}
	    	else
	    	{
    			skipSelectionChange = true;
    			// The remembered position is reused only while it is in range: for example, a
    			// remembered position 5 with four profiles left selects position 0.
    			selectionPending = false;
		    	// select the last selected position in profile spinner
		    	if (selectedPosition < profileSpinner.getCount())
		    		profileSpinner.setSelection(selectedPosition);
		    	else
		    		profileSpinner.setSelection(0);
	    	}
		}
    	
    }
    
    /**
     * Makes the given profile the working state: copies its values into the fields and every
     * widget, and hands its schedule lists and id to the managers. buildProfileFromUi is the
     * inverse, so a value added here needs a matching read there.
     */
    final void applyProfile(Profile selectedProfile)
    {
		loadedProfileId = selectedProfile.profileId;
		flags = selectedProfile.flags;
    	ringVolume = selectedProfile.ringVolume;
		notificationVolume = selectedProfile.notificationVolume;
    	musicVolume = selectedProfile.musicVolume;
		alarmVolume = selectedProfile.alarmVolume;
    	systemVolume = selectedProfile.systemVolume;
		voiceCallVolume = selectedProfile.voiceCallVolume;
    	btVolume = selectedProfile.btVolume;
		vibrateOnSilent = selectedProfile.vibrateOnSilent;
    	vibrateOnRing = selectedProfile.vibrateOnRing;
		// Refreshes the bars only after all seven volume fields are set.
		updateVolumeLabels();
		
		speedVolumeToggle.setChecked(selectedProfile.speedVolumeEnabled);
		speedVolumeAutostart.setChecked(selectedProfile.speedVolumeAutostart);
	    // presets is null until reloadPresets has run. A presetId missing from the list leaves the
	    // preset spinner where it was.
	    if (presets != null)
	    {
	    	for (int i = 0; i < presets.size(); i++)
	    	{
	    		if (selectedProfile.presetId == ((Preset)presets.get(i)).presetId)
	    		{
	    			presetSpinner.setSelection(i);
	    			break;
	    		}
	    	}
	    }
		headphonesToggle.setChecked(selectedProfile.headphonesEnabled);
		headphonesAutostart.setChecked(selectedProfile.headphonesAutostart);
    	
		timersManager.loadTimers(selectedProfile.timers, selectedProfile.profileId);
		locationsManager.loadLocations(selectedProfile.locations, selectedProfile.profileId);
		
		wifiManager.setItems(selectedProfile.wifiNetworks, selectedProfile.profileId);
		btManager.loadItems(selectedProfile.bluetoothDevices, selectedProfile.profileId);
		nfcManager.setItems(selectedProfile.nfcItems, selectedProfile.profileId);
		
		// Stored states are spinner positions, the inverse of what buildProfileFromUi reads.
		wifiSpinner.setSelection(selectedProfile.wifiState);
		// workaround for android OS calling listeners with setSelection
		gpsSpinner.setOnItemSelectedListener(null);
		// suppressGpsListener is raised with the listener detached. The listener is reattached
		// only when the GPS tutorial preference is on, which is its default; with it off, the
		// spinner keeps no listener.
		suppressGpsListener = true;
		gpsSpinner.setSelection(selectedProfile.gpsState);
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_gps_tutor_enabled", true))
		{
			gpsSpinner.setOnItemSelectedListener(new ModeSpinnerListener(this));
		}
		apSpinner.setSelection(selectedProfile.hotspotState);
		btSpinner.setSelection(selectedProfile.bluetoothState);
		mobileDataSpinner.setSelection(selectedProfile.mobileDataState);
		airplaneModeSpinner.setSelection(selectedProfile.airplaneModeState);
		
		// Passing the stored titles lets setRingtone and setNotificationSound reject a URI that
		// now resolves to a different sound.
		setRingtone(selectedProfile.ringtoneUri, selectedProfile.ringtoneTitle);
		setNotificationSound(selectedProfile.notificationRingtoneUri, selectedProfile.notificationRingtoneTitle);
		brightnessLevel = selectedProfile.brightness;
		wakeLockEnabled = selectedProfile.wakeLockEnabled;
		
		// For example, brightness 40 labels the button "40 %"; -1 and -2 use the no-change and
		// automatic labels.
		if (brightnessLevel == -1)
		{
			brightnessButton.setText(R.string.pref_profile_brightness_no_change_label);
		}
		else if (brightnessLevel == -2)
		{
			brightnessButton.setText(R.string.pref_profile_brightness_auto_label);
		}
		else
		{
			brightnessButton.setText(brightnessLevel + " %");
		}
		tagName = selectedProfile.description;
		if (tagName == null)
		{
			resetTag();
		}
		else
		{
			tagButton.setText(tagName);
		}
		// Maps the stored code to a forwarding position. Null or 1_!$; gives 0. 2_!$; gives 3 on
		// the Czech list and 2 otherwise. Any other string is a number shown in the field, at
		// position 2 on the Czech list when it is one of the two fixed numbers or
		// VolumeUtils.isKnownPhoneNumber accepts it, otherwise at position 1. In the first three
		// cases the number field keeps its old text, which buildProfileFromUi ignores at those
		// positions.
		if (selectedProfile.callForwardingCode == null)
		{
			forwardingSpinner.setSelection(0);
		}
		else if (selectedProfile.callForwardingCode.equals("1_!$;"))
		{
			forwardingSpinner.setSelection(0);
		}
		else if (selectedProfile.callForwardingCode.equals("2_!$;"))
		{
			forwardingSpinner.setSelection(isCzech ? 3 : 2);
		}
		else
		{
			if (isCzech && (selectedProfile.callForwardingCode.equals("+420 608 989 898")
					|| selectedProfile.callForwardingCode.equals("+420 602 999 999")
					|| VolumeUtils.isKnownPhoneNumber(selectedProfile.callForwardingCode)))
			{
				forwardingSpinner.setSelection(2);
			}
			else
			{
				forwardingSpinner.setSelection(1);
			}
			forwardingNumber.setText(selectedProfile.callForwardingCode);
		}
		// The field now refers to the profile's own list. The pickers in onActivityResult replace
		// the field with a new list instead of editing it.
		contacts = selectedProfile.mutedContacts;
		String formatter = getString(R.string.contact_picker_btn_label);
		// The count fills the label's format; for example, three contacts put "3" into
		// contact_picker_btn_label.
		volumeForButton.setText(String.format(formatter, String.valueOf(contacts.size())));
    	
		launchApps = selectedProfile.launchApps;
		formatter = getString(R.string.launch_app_btn_label);
		launchButton.setText(String.format(formatter, String.valueOf(launchApps.size())));
    }
    
	// reload all profiles from DB
	final void reloadProfiles(int selectedProfileDbId)
	{
		// A database error leaves an empty list, so the spinner shows nothing instead of failing.
		try
		{
			profiles = ProfileDatabase.getProfiles(getActivity());
		}
		catch (SQLiteException e)
		{
			profiles = new ArrayList();
		}
		// A new adapter resets the spinner's selection, so callers that need a selection pass a
		// database id or select one afterwards.
		LightFontArrayAdapter adapter =
			new LightFontArrayAdapter(getActivity(), profiles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profileSpinner.setAdapter(adapter);
		// The rollback copy is cleared first and taken again only for a profile found by id below.
		backupProfileAt(-1);
		if (selectedProfileDbId != -1)
		{
			for (int i = 0; i < profiles.size(); i++)
			{
				if (selectedProfileDbId == profiles.get(i).profileId)
				{
	    			// saveProfile passes the id here, and its widgets already hold what was just
	    			// saved, so both flags are cleared and, by the rule noted on
	    			// skipSelectionChange, the listener neither loads nor saves. The backup is
	    			// taken before selecting, so rollback returns to this stored state.
	    			skipSelectionChange = false;
	    			selectionPending = false;
				    backupProfileAt(i);
	    			profileSpinner.setSelection(i);
	    			break;
				}
			}
		}
	}
	
	// reload all presets from DB
	private void reloadPresets(int selectedPresetDbId)
	{
		// Same error handling as reloadProfiles; an id of -1 leaves the new adapter at its default
		// selection.
		try
		{
			presets = ProfileDatabase.getPresets(getActivity());
		}
		catch (SQLiteException e)
		{
			presets = new ArrayList();
		}
		LightFontArrayAdapter adapter =
			new LightFontArrayAdapter(getActivity(), presets);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		presetSpinner.setAdapter(adapter);
		if (selectedPresetDbId != -1)
		{
			for (int i = 0; i < presets.size(); i++)
			{
				if (selectedPresetDbId == ((Preset)presets.get(i)).presetId)
				{
	    			presetSpinner.setSelection(i);
	    			break;
				}
			}
		}
	}
    
    /**
     * Stores the spinner position, not a database id, with no selection stored as 0.
     * profileSpinner is null if this runs before onActivityCreated has bound it, and then nothing
     * is stored.
     */
    @Override
	public void onSaveInstanceState(Bundle outState)
	{
    	super.onSaveInstanceState(outState);
    	
		if (outState != null && profileSpinner != null)
		{
			int currentSelection = profileSpinner.getSelectedItemPosition();
			outState.putInt("bundle_profile_idx", currentSelection == -1 ? 0 : currentSelection);
		}
	}
    
    // create the volume dialog and load the current stream volumes
    private void createVolumeDialog()
    {
    	// Built once. The seek bars, labels and toggles are kept in fields for the seek listeners
    	// and for the label refresh that follows applyProfile.
    	volumeDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
    	volumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	volumeDialog.setContentView(R.layout.volume_dialog);
    	ThemeUtils.applyTheme(getActivity(), R.layout.tab_volume, volumeDialog.findViewById(R.id.root));
		TextView dialogLabel = (TextView)volumeDialog.findViewById(R.id.dialog_title);
    	ringerValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_ringer_value_label);
		ringerMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_ringer_max_value_label);
		ringerSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_ringer_seekbar);
		ringerVibrationToggle = (ToggleButton)volumeDialog.findViewById(R.id.tab_volume_ringer_vibration_toggle);
		TextView notifLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_notif_label);
		notifValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_notif_value_label);
		notifMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_notif_max_value_label);
		notifSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_notif_seekbar);
		notifVibrationToggle = (ToggleButton)volumeDialog.findViewById(R.id.tab_volume_notif_vibration_toggle);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			// hide vibration on notifications volume toggle on API 16 and newer
			notifVibrationToggle.setVisibility(View.GONE);
		}
		TextView mediaLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_media_label);
		mediaValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_media_value_label);
		mediaMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_media_max_value_label);
		mediaSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_media_seekbar);
		TextView alarmLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_alarm_label);
		alarmValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_alarm_value_label);
		alarmMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_alarm_max_value_label);
		alarmSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_alarm_seekbar);
		TextView systemLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_system_label);
		systemValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_system_value_label);
		systemMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_system_max_value_label);
		systemSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_system_seekbar);
		TextView incallLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_incall_label);
		incallValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_incall_value_label);
		incallMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_incall_max_value_label);
		incallSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_incall_seekbar);
		TextView btLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_bt_label);
		btValueLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_bt_value_label);
		btMaxLabel = (TextView)volumeDialog.findViewById(R.id.tab_volume_bt_max_value_label);
		btSeekBar = (SeekBar)volumeDialog.findViewById(R.id.tab_volume_bt_seekbar);
		LinearLayout okButton = (LinearLayout)volumeDialog.findViewById(R.id.ok_btn);
		LinearLayout cancelButton = (LinearLayout)volumeDialog.findViewById(R.id.cancel_btn);
		Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		dialogLabel.setTypeface(regular);
		ringerValueLabel.setTypeface(medium);
		ringerMaxLabel.setTypeface(medium);
		notifLabel.setTypeface(medium);
		notifValueLabel.setTypeface(medium);
		notifMaxLabel.setTypeface(medium);
		mediaLabel.setTypeface(medium);
		mediaValueLabel.setTypeface(medium);
		mediaMaxLabel.setTypeface(medium);
		alarmLabel.setTypeface(medium);
		alarmValueLabel.setTypeface(medium);
		alarmMaxLabel.setTypeface(medium);
		systemLabel.setTypeface(medium);
		systemValueLabel.setTypeface(medium);
		systemMaxLabel.setTypeface(medium);
		incallLabel.setTypeface(medium);
		incallValueLabel.setTypeface(medium);
		incallMaxLabel.setTypeface(medium);
		btLabel.setTypeface(medium);
		btValueLabel.setTypeface(medium);
		btMaxLabel.setTypeface(medium);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)cancelButton.getChildAt(0)).setTypeface(regular);
		
		// Each seek bar's range is its stream's AudioManager maximum, so progress equals the
		// stream level; for example, a ring stream with 7 steps gives a 0..7 bar.
		int volumeMaxLevel;
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		ringerSeekBar.setMax(volumeMaxLevel);
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		notifSeekBar.setMax(volumeMaxLevel);
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mediaSeekBar.setMax(volumeMaxLevel);
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		alarmSeekBar.setMax(volumeMaxLevel);
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		systemSeekBar.setMax(volumeMaxLevel);
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		incallSeekBar.setMax(volumeMaxLevel);
		volumeMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
		btSeekBar.setMax(volumeMaxLevel);
		
		// The fields start with the device's current levels; applyProfile later replaces them when
		// a profile is shown.
		ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		btVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
		
		vibrateOnSilent = VolumeUtils.shouldVibrateRinger(getActivity(), audioManager);
		vibrateOnRing = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
		
		updateVolumeLabels();
		
		ringerSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener2(this));
		notifSeekBar.setOnSeekBarChangeListener(new NotificationSeekListener(this));
		mediaSeekBar.setOnSeekBarChangeListener(new MediaSeekListener(this));
		alarmSeekBar.setOnSeekBarChangeListener(new AlarmSeekListener(this));
		systemSeekBar.setOnSeekBarChangeListener(new SystemSeekListener(this));
		incallSeekBar.setOnSeekBarChangeListener(new VoiceCallSeekListener(this));
		btSeekBar.setOnSeekBarChangeListener(new DtmfSeekListener(this));
		
		okButton.setOnClickListener(new ContactsReloadClickListener(this));
		cancelButton.setOnClickListener(new DismissClickListener(this));
		// The Back button cancels the dialog, but a touch outside it does not.
		volumeDialog.setCancelable(true);
		volumeDialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Builds the add-timer dialog. It reads the time format preference, fills its own profile list
     * from the database, and starts on the from side with the profile spinner locked to the main
     * spinner's current position.
     */
    final void createTimerDialog()
    {
    	// Each new dialog starts on the from time, with no to time.
    	fromSelected = true;
    	toEnabled = false;
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(getActivity());
		// 0 means a 24-hour wheel without am/pm; any other value means a 12-hour wheel with am/pm.
		int timerFormatPreference = sharedPreferences.getInt("pref_time_format", 0);
    	timerDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
    	timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	timerDialog.setContentView(R.layout.timer_dialog);
		TextView dialogLabel = (TextView)timerDialog.findViewById(R.id.dialog_title);
    	timerFormatButton = (Button)timerDialog.findViewById(R.id.timer_24_12_toggle);
    	// The format button is hidden but still wired to RefreshClickListener below.
    	timerFormatButton.setVisibility(View.GONE);
    	timerProfileSpinner = (Spinner)timerDialog.findViewById(R.id.timer_profiles_spinner2);
    	// The profile spinner is locked on the from side; onClick unlocks it for the to side.
    	timerProfileSpinner.setEnabled(false);
    	timerProfileSpinner.setClickable(false);
		// A local list read separately from the field, so this spinner does not share the main
		// spinner's adapter.
		ArrayList profiles = ProfileDatabase.getProfiles(getActivity());
    	LightFontArrayAdapter adapter =
			new LightFontArrayAdapter(getActivity(), profiles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timerProfileSpinner.setAdapter(adapter);
		// Starts on the main spinner's current position, which also seeds fromProfileState.
		timerProfileSpinner.setSelection(profileSpinner.getSelectedItemPosition());
		fromProfileState = profileSpinner.getSelectedItemPosition();
		
    	timerFromButton = (Button)timerDialog.findViewById(R.id.timer_from_btn);
    	timerToButton = (Button)timerDialog.findViewById(R.id.timer_to_btn);
    	timerFromButton.setOnClickListener(this);
    	timerToButton.setOnClickListener(this);
    	// With to times turned off by preference, both side buttons are hidden, so only the from
    	// side can be edited.
    	boolean timerToEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_timer_to_enabled", true);
    	if (!timerToEnabled)
    	{
        	timerFromButton.setVisibility(View.GONE);
        	timerToButton.setVisibility(View.GONE);
    	}
		evenWeekCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_even_chbox);
		oddWeekCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_odd_chbox);
		TextView hoursLabel = (TextView)timerDialog.findViewById(R.id.timer_hours_label);
		TextView minsLabel = (TextView)timerDialog.findViewById(R.id.timer_mins_label);
		hoursWheel = (WheelView)timerDialog.findViewById(R.id.timer_hours);
		minutesWheel = (WheelView)timerDialog.findViewById(R.id.timer_mins);
		amPmWheel = (WheelView)timerDialog.findViewById(R.id.timer_am_pm);
		TextView monLabel = (TextView)timerDialog.findViewById(R.id.timer_mon_label);
		TextView tueLabel = (TextView)timerDialog.findViewById(R.id.timer_tue_label);
		TextView wedLabel = (TextView)timerDialog.findViewById(R.id.timer_wed_label);
		TextView thuLabel = (TextView)timerDialog.findViewById(R.id.timer_thu_label);
		TextView friLabel = (TextView)timerDialog.findViewById(R.id.timer_fri_label);
		TextView satLabel = (TextView)timerDialog.findViewById(R.id.timer_sat_label);
		TextView sunLabel = (TextView)timerDialog.findViewById(R.id.timer_sun_label);
		monCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_mon_chbox);
		tueCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_tue_chbox);
		wedCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_wed_chbox);
		thuCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_thu_chbox);
		friCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_fri_chbox);
		satCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_sat_chbox);
		sunCheckBox = (CheckBox)timerDialog.findViewById(R.id.timer_sun_chbox);
		LinearLayout okButton = (LinearLayout)timerDialog.findViewById(R.id.ok_btn);
		LinearLayout cancelButton = (LinearLayout)timerDialog.findViewById(R.id.cancel_btn);
		
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		View v = timerDialog.findViewById(R.id.root);
		// The background and checkbox tints follow the current theme id.
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		int themeColor = ThemeUtils.getThemeId(getActivity());
		ThemeUtils.applyTheme(getActivity(), evenWeekCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), oddWeekCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), monCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), tueCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), wedCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), thuCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), friCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), satCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), sunCheckBox, themeColor);
		dialogLabel.setTypeface(regular);
		timerFormatButton.setTypeface(regular);
		evenWeekCheckBox.setTypeface(regular);
		oddWeekCheckBox.setTypeface(regular);
		hoursLabel.setTypeface(light);
		minsLabel.setTypeface(light);
		monLabel.setTypeface(regular);
		tueLabel.setTypeface(regular);
		wedLabel.setTypeface(regular);
		thuLabel.setTypeface(regular);
		friLabel.setTypeface(regular);
		satLabel.setTypeface(regular);
		sunLabel.setTypeface(regular);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)cancelButton.getChildAt(0)).setTypeface(regular);
		
		hoursWheel.setCyclic(true);
	    minutesWheel.setCyclic(true);
		// %02d pads the minutes, so 5 shows as 05.
		minutesWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
	    amPmWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), new String[]{
	    		getString(R.string.pref_profiles_timer_am_label),
	    		getString(R.string.pref_profiles_timer_pm_label)}));
		
	    if (timerFormatPreference == 0)
	    {
		    // In 24-hour mode the hour wheel index equals the hour; in 12-hour mode index 0 is
		    // hour 1.
		    hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
		    amPmWheel.setVisibility(View.GONE);
		    timerFormatButton.setText(R.string.pref_profiles_timer_24_label);
	    }
	    else
	    {
		    hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));
		    amPmWheel.setVisibility(View.VISIBLE);
		    timerFormatButton.setText(R.string.pref_profiles_timer_12_label);
	    }
		timerFormatButton.setOnClickListener(new RefreshClickListener(this));
		okButton.setOnClickListener(new AddTimerClickListener(this));
		cancelButton.setOnClickListener(new DismissFlagClickListener(this));

		
		timerDialog.setCancelable(true);
		timerDialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Flips the stored time format (for example 0, 24 h, becomes 1, 12 h), stores it as both an
     * int and a string preference, and commits synchronously. It then converts the open wheels
     * through setTimeFormat.
     */
    final void toggleTimeFormat()
    {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(getActivity());
		int timerFormatPreference = sharedPreferences.getInt("pref_time_format", 0);

    	int fmt = timerFormatPreference == 0 ? 1 : 0;	// 24 to 12, 12 to 24
		// store new value to preferences and update the time format button
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("pref_time_format", fmt);
    	editor.putString("pref_units_time_str", String.valueOf(fmt));
    	editor.commit();
    	
    	setTimeFormat(fmt);
    }
    
    /**
     * Switches the hour wheel's range while keeping the chosen hour, then passes the format to
     * timersManager. Each branch reads the current positions before replacing the adapter, because
     * afterwards an index refers to the new range.
     */
    final void setTimeFormat(int fmt)
    {
    	if (fmt == 0)
    	{
	        amPmWheel.setVisibility(View.GONE);
	        timerFormatButton.setText(R.string.pref_profiles_timer_24_label);
	        // convert to 24 h
	        int hrs12 = hoursWheel.getCurrentItem() + 1;
	        // Example: 12-hour index 2 is hour 3. That hour and the am/pm index go to
	        // VolumeUtils.to24Hour, whose result is used directly as the 0..23 wheel index.
	        int amPm = amPmWheel.getCurrentItem();
	        hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
	        int hrs24 = VolumeUtils.to24Hour(hrs12, amPm);
	        hoursWheel.setCurrentItem(hrs24);
    	}
    	else
    	{
	        amPmWheel.setVisibility(View.VISIBLE);
	        timerFormatButton.setText(R.string.pref_profiles_timer_12_label);
	        int hrs24 = hoursWheel.getCurrentItem();
	        hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));
	        // Element 0 is used as an hour from 1 to 12, so subtracting 1 gives its wheel index;
	        // element 1 is the am/pm wheel index.
	        int[] hrs12 = VolumeUtils.split12Hour(hrs24);
        	hoursWheel.setCurrentItem(hrs12[0] - 1);
	        amPmWheel.setCurrentItem(hrs12[1]);
    	}

    	timersManager.setTimeFormat(fmt);
    }
    
    /**
     * Reads the fields and widgets into a new Profile, the inverse of applyProfile. It leaves id
     * -1 and an empty name: applyCurrentProfile and applyProfileAt copy both from the spinner's
     * profile, and an id left at -1 makes saveProfile insert a new row.
     */
    final Profile buildProfileFromUi()
    {
    	Profile profileVals = new Profile();
    	
    	profileVals.profileId = -1;
    	profileVals.profileName = "";
    	
    	profileVals.flags = flags;
    	
    	profileVals.ringVolume = ringVolume;
    	profileVals.notificationVolume = notificationVolume;
    	profileVals.musicVolume = musicVolume;
    	profileVals.alarmVolume = alarmVolume;
    	profileVals.systemVolume = systemVolume;
    	profileVals.voiceCallVolume = voiceCallVolume;
    	profileVals.btVolume = btVolume;
    	
    	profileVals.vibrateOnSilent = vibrateOnSilent;
    	profileVals.vibrateOnRing = vibrateOnRing;
    	
    	// speed volume
    	profileVals.speedVolumeEnabled = speedVolumeToggle.isChecked();
    	profileVals.speedVolumeAutostart = speedVolumeAutostart.isChecked();
    	// A local that shadows the field, reused for each spinner below.
    	int selectedPosition = presetSpinner.getSelectedItemPosition();
    	if (selectedPosition == -1)
    	{	// default
    		// With no preset selected, preset id 1 is stored.
    		profileVals.presetId = 1;
    	}
    	else
    	{
    		Preset preset = (Preset)presetSpinner.getItemAtPosition(selectedPosition);
        	profileVals.presetId = preset.presetId;
    	}
    	
    	// headphones mode
    	profileVals.headphonesEnabled = headphonesToggle.isChecked();
    	profileVals.headphonesAutostart = headphonesAutostart.isChecked();

		profileVals.timers = timersManager.getTimers();
		profileVals.locations = locationsManager.getLocations();
		profileVals.wifiNetworks = wifiManager.getItems();
		profileVals.bluetoothDevices = btManager.getItems();
		profileVals.nfcItems = nfcManager.getItems();
    	
		// Each state spinner stores its position; with nothing selected, 0 is stored.
		selectedPosition = wifiSpinner.getSelectedItemPosition();
		if (selectedPosition != -1)
		{
			profileVals.wifiState = selectedPosition;
		}
    	else
    	{
    		profileVals.wifiState = 0;
    	}
    	selectedPosition = gpsSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1)
    	{
    		profileVals.gpsState = selectedPosition;
    	}
    	else
    	{
    		profileVals.gpsState = 0;
    	}
    	selectedPosition = apSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1)
    	{
    		profileVals.hotspotState = selectedPosition;
    	}
    	else
    	{
    		profileVals.hotspotState = 0;
    	}
    	selectedPosition = btSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1)
    	{
    		profileVals.bluetoothState = selectedPosition;
    	}
    	else
    	{
    		profileVals.bluetoothState = 0;
    	}
    	selectedPosition = mobileDataSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1)
    	{
    		profileVals.mobileDataState = selectedPosition;
    	}
    	else
    	{
    		profileVals.mobileDataState = 0;
    	}
    	selectedPosition = airplaneModeSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1)
    	{
    		profileVals.airplaneModeState = selectedPosition;
    	}
    	else
    	{
    		profileVals.airplaneModeState = 0;
    	}
    	
    	// Null URIs mean no change, as set by resetRingtone and resetNotificationSound.
    	profileVals.ringtoneUri = ringtoneUri;
    	profileVals.ringtoneTitle = ringtoneTitle;
    	
    	profileVals.notificationRingtoneUri = notificationUri;
    	profileVals.notificationRingtoneTitle = notificationTitle;
    	
    	profileVals.brightness = brightnessLevel;
    	// The brightness dialog's OK copies its checkbox here; applyProfile sets it per profile.
    	profileVals.wakeLockEnabled = wakeLockEnabled;
    	
    	profileVals.description = tagName;
    	
    	// Inverse of applyProfile's mapping. On the Czech list, position 2 stores the trimmed
    	// number and position 3 stores 2_!$;. On the other list, position 2 stores 2_!$;. Any
    	// other position leaves callForwardingCode as new Profile() set it.
    	switch (forwardingSpinner.getSelectedItemPosition())
    	{
    	case 0:
    		profileVals.callForwardingCode = "1_!$;";
    		break;
    	case 1:
    		// A blank number falls back to the position-0 code.
    		profileVals.callForwardingCode = forwardingNumber.getText().toString().trim();
    		if (profileVals.callForwardingCode.equals(""))
    			profileVals.callForwardingCode = "1_!$;";
    		break;
    	case 2:
    		if (isCzech)
    		{
        		profileVals.callForwardingCode = forwardingNumber.getText().toString().trim();
        		if (profileVals.callForwardingCode.equals(""))
        			profileVals.callForwardingCode = "1_!$;";
        		break;
    		}
    		else
    		{
        		profileVals.callForwardingCode = "2_!$;";
        		break;
    		}
    	case 3:
    		profileVals.callForwardingCode = "2_!$;";
    		break;
		default:
			break;
    	}
    	
    	// Plain assignment, so the profile and the fragment refer to the same two list objects.
    	profileVals.mutedContacts = contacts;
    	profileVals.launchApps = launchApps;
    	
    	return profileVals;
    }
    
    /**
     * Saves the widgets into the selected profile, applies it to the device through
     * Profile.applyProfile, and confirms with a toast. If any of its locations is active and
     * GPSProfilesService is not running, it then offers to start the service. Nothing happens when
     * the spinner has no selection.
     */
    final void applyCurrentProfile()
    {
    	int selectedPosition = profileSpinner.getSelectedItemPosition();
    	if (selectedPosition != -1)
    	{
    		Profile profileFromUi = (Profile)profileSpinner.getItemAtPosition(selectedPosition);
    		
    		Profile profileVals = buildProfileFromUi();
    		
    		profileVals.profileId = profileFromUi.profileId;
    		profileVals.profileName = profileFromUi.profileName;
    		
    		// A synchronous update. saveProfile then reloads the spinner, but profileVals is still
    		// used for the steps below.
    		saveProfile(profileVals, false, false);
			
			profileVals.applyProfile(getActivity(), false, null, false);
			
			Toast.makeText(getActivity(), R.string.pref_profiles_save_apply_success, Toast.LENGTH_SHORT).show();
			
			// offer to start the GPS service if any location of the profile is active
			Iterator iterator = profileVals.locations.iterator();
			// Returns as soon as the iterator is exhausted, so an empty list or one with no active
			// location ends here; the loop exits at the first active location.
			do
			{
				if (!iterator.hasNext())
				{
					return;
				}
			}
			while (!((ProfileLocation)iterator.next()).active);
			
			if (!VolumeUtils.isServiceRunning(getActivity(), GPSProfilesService.class.getName()))
			{
				// Built only when the service is not yet running; the positive button goes to
				// StartGpsServiceListener, and cancel just closes.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 				builder.setTitle(R.string.pref_profiles_gps_enable_title).setMessage(R.string.pref_profiles_gps_enable_msg);	
 					builder.setPositiveButton(R.string.ok_label, new StartGpsServiceListener(this));
 			
 				builder.setNegativeButton(R.string.cancel_label, null);
 				builder.show();
			}
    	}
    }
    
    // save current profile
    final void applyProfileAt(int position, boolean reopenService)
    {
    	// position must be the profile the widgets were showing, because the values come from the
    	// widgets whatever position is given; onPause passes the remembered spinner position.
    	if (position != -1)
    	{
    		Profile profileFromUi = (Profile)profileSpinner.getItemAtPosition(position);
    		
    		Profile profileVals = buildProfileFromUi();
    		
    		profileVals.profileId = profileFromUi.profileId;
    		profileVals.profileName = profileFromUi.profileName;        		
    		
    		saveProfile(profileVals, false, reopenService);
    	}
    }
    
    // show dialog for a new profile name and icon
    final void showIconPickerDialog()
    {
    	// New profiles start with icon 0 highlighted.
    	selectedIconIndex = 0;
    	Dialog iconPickerDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
    	iconPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	iconPickerDialog.setContentView(R.layout.edittext_dialog_layout);
    	((LinearLayout)iconPickerDialog.findViewById(R.id.iconLayout)).setVisibility(View.VISIBLE);
    	TextView dialogTitle = (TextView)iconPickerDialog.findViewById(R.id.dialog_title);
    	EditText dialogEditText = (EditText)iconPickerDialog.findViewById(R.id.dialog_edit);
    	LinearLayout okButton = (LinearLayout)iconPickerDialog.findViewById(R.id.ok_btn);
    	LinearLayout cancelButton = (LinearLayout)iconPickerDialog.findViewById(R.id.cancel_btn);
    	LinearLayout iconSlider = (LinearLayout)iconPickerDialog.findViewById(R.id.icon_slider);
    	
    	dialogTitle.setText(R.string.pref_profiles_name_prompt);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogEditText.setTypeface(light);
    	((TextView)okButton.getChildAt(0)).setTypeface(regular);
    	((TextView)cancelButton.getChildAt(0)).setTypeface(regular);
    	
    	View v = iconPickerDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		int themeColor = ThemeUtils.getThemeId(getActivity());
		ThemeUtils.applyTheme(getActivity(), dialogEditText, themeColor);
		
		IconClickListener iconClickListener = new IconClickListener(this, iconSlider);
		// 24 icons, each tagged with its index, are added in index order, so the child at
		// selectedIconIndex is the icon with that tag.
		for (int i = 0; i < 24; i++)
		{
	    	IconView imageView = new IconView(context);
	    	imageView.setImage(VolumeUtils.getProfileIconRes(i));
	    	imageView.setTag(Integer.valueOf(i));
	    	imageView.setOnClickListener(iconClickListener);
	    	iconSlider.addView(imageView);
		}
    	
		okButton.setOnClickListener(new ProfileNameConfirmListener(this, dialogEditText, iconPickerDialog));
		cancelButton.setOnClickListener(new DialogDismissClickListener(this, iconPickerDialog));
    	
		iconPickerDialog.setCancelable(true);
		iconPickerDialog.setCanceledOnTouchOutside(false);
		iconPickerDialog.show();
		
		// The dialog is sized after show(): 95% of the shorter screen side. For example, 720 x
		// 1280 gives round(684.0) = 684 pixels wide.
		int h = iconPickerDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = iconPickerDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		
    	ImageView arrowLeft = (ImageView)iconPickerDialog.findViewById(R.id.arrowLeft);
    	ImageView arrowRight = (ImageView)iconPickerDialog.findViewById(R.id.arrowRight);
		ObservableScrollView scrollView = (ObservableScrollView)iconPickerDialog.findViewById(R.id.scrollIcon);
		// The layout listener, the scroll listener and the two arrow click listeners each receive
		// the scroll view, slider or arrows they work with.
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new IconScrollLayoutListener(this, scrollView, iconSlider));
		scrollView.setScrollViewListener(new ScrollArrowListener(this, arrowRight, arrowLeft));
		
		arrowLeft.setOnClickListener(new ScrollLeftClickListener(this, iconSlider, scrollView));
		arrowRight.setOnClickListener(new IconScrollRightListener(this, iconSlider, scrollView));
		
		((IconView)iconSlider.getChildAt(selectedIconIndex)).setBackgroundResource(ThemeUtils.getSelectedBackground(context));
		
		iconPickerDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Keeps the soft keyboard open for the name field.
		iconPickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // show dialog for editing the name and icon of an existing profile
    final void showEditNameDialog(int profileId, Context ctx)
    {
    	// With no selection, the first profile supplies the icon; the name itself is read from the
    	// database by profileId.
    	int selectedPosition = profileSpinner.getSelectedItemPosition();
    	if (selectedPosition == -1)
    		selectedPosition = 0;
    	Profile item = profiles.get(selectedPosition);
    	// The profile's flags value serves as its icon index.
    	selectedIconIndex = item.flags;
    	Dialog editNameDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
    	editNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	editNameDialog.setContentView(R.layout.edittext_dialog_layout);
    	((LinearLayout)editNameDialog.findViewById(R.id.iconLayout)).setVisibility(View.VISIBLE);
    	TextView dialogTitle = (TextView)editNameDialog.findViewById(R.id.dialog_title);
    	EditText dialogEditText = (EditText)editNameDialog.findViewById(R.id.dialog_edit);
    	LinearLayout okButton = (LinearLayout)editNameDialog.findViewById(R.id.ok_btn);
    	LinearLayout cancelButton = (LinearLayout)editNameDialog.findViewById(R.id.cancel_btn);
    	LinearLayout iconSlider = (LinearLayout)editNameDialog.findViewById(R.id.icon_slider);
    	
    	dialogTitle.setText(R.string.pref_profiles_name_prompt);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogEditText.setTypeface(light);
    	dialogEditText.setText(ProfileDatabase.getProfile(ctx, profileId).profileName);
    	((TextView)okButton.getChildAt(0)).setTypeface(regular);
    	((TextView)cancelButton.getChildAt(0)).setTypeface(regular);
    	
    	View v = editNameDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		int themeColor = ThemeUtils.getThemeId(getActivity());
		ThemeUtils.applyTheme(getActivity(), dialogEditText, themeColor);
		
		IconSelectListener iconSelectListener = new IconSelectListener(this, iconSlider, ctx);
		for (int i = 0; i < 24; i++)
		{
	    	IconView imageView = new IconView(ctx);
	    	imageView.setImage(VolumeUtils.getProfileIconRes(i));
	    	imageView.setTag(Integer.valueOf(i));
	    	imageView.setOnClickListener(iconSelectListener);
	    	iconSlider.addView(imageView);
		}
    	
		okButton.setOnClickListener(new SaveProfileNameListener(this, dialogEditText, ctx, profileId, editNameDialog));
		cancelButton.setOnClickListener(new DismissDialogListener(this, editNameDialog));
    	
		editNameDialog.setCancelable(true);
		editNameDialog.setCanceledOnTouchOutside(false);
		editNameDialog.show();
		
		int h = editNameDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = editNameDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		
    	ImageView arrowLeft = (ImageView)editNameDialog.findViewById(R.id.arrowLeft);
    	ImageView arrowRight = (ImageView)editNameDialog.findViewById(R.id.arrowRight);
		ObservableScrollView scrollView = (ObservableScrollView)editNameDialog.findViewById(R.id.scrollIcon);
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ScrollLayoutListener(this, scrollView, iconSlider));
		scrollView.setScrollViewListener(new ScrollArrowsListener(this, arrowRight, arrowLeft));
		
		arrowLeft.setOnClickListener(new ScrollLeftClickListener2(this, iconSlider, ctx, scrollView));
		arrowRight.setOnClickListener(new ScrollRightClickListener(this, iconSlider, ctx, scrollView));
		
		((IconView)iconSlider.getChildAt(selectedIconIndex)).setBackgroundResource(ThemeUtils.getSelectedBackground(ctx));
		
		editNameDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		editNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    // insert or update the profile in the database and reload the profile list
    final void saveProfile(Profile profileVals, boolean showSuccessToast, boolean reopenService)
    {
    	try 
    	{
    		// An id of -1 marks a new profile; the id returned by insertProfile is written back
    		// into profileVals.
    		if (profileVals.profileId == -1)
    			profileVals.profileId = ProfileDatabase.insertProfile(getActivity(), profileVals);
    		else
    		{
    			// With reopenService, the update runs on a ProfileSaveThread and this method
    			// continues without waiting for it.
    			if (reopenService)
    				new ProfileSaveThread(this, profileVals).start();
    			else
    				ProfileDatabase.updateProfile(getActivity(), profileVals);
    		}
		}
    	catch (SQLiteException e)
		{
			// On a database error, nothing is reloaded.
			Toast.makeText(getActivity(), R.string.pref_profiles_save_error, Toast.LENGTH_SHORT).show();
			return;
		}
    	
    	// Reselects the same database id after the reload, because the new adapter resets the
    	// selection; with nothing selected, no reselection happens.
    	Profile selectedProfile = (Profile)profileSpinner.getSelectedItem();
    	reloadProfiles((selectedProfile == null ? -1 : selectedProfile.profileId));
    	
    	if (showSuccessToast)
    	Toast.makeText(getActivity(), R.string.pref_profiles_save_success, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Asks for confirmation to delete the selected profile. The first profile and
     * the currently active profile cannot be deleted.
     */
    final void deleteProfile()
    {
    	int selectedPosition = profileSpinner.getSelectedItemPosition();
    	// Both position 0 and no selection are refused.
    	if (selectedPosition != -1 && selectedPosition != 0)
    	{
    		Profile selectedProfile = (Profile)profileSpinner.getItemAtPosition(selectedPosition);
    		// pref_profile_id stores the active profile's database id; when the key is missing, -1
    		// matches no profile.
    		int profileDbIdPref = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_profile_id", -1);
    		if (selectedProfile.profileId == profileDbIdPref)
    		{
    			Toast.makeText(getActivity(), R.string.pref_profiles_delete_error, Toast.LENGTH_SHORT).show();
    		}
    		else
    		{
    			String message = new StringBuilder().append(
        				getString(R.string.pref_profiles_delete_prompt)).append(' ').append(selectedProfile.profileName)
        				.append('?').toString();
     			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
     			builder.setTitle(R.string.pref_profiles_delete_title).setMessage(message)
     				.setPositiveButton(R.string.ok_label, new DeleteProfileConfirmListener(this, selectedProfile));
     			builder.setNegativeButton(R.string.cancel_label, null);
     			builder.show();
    		}
    	}
    	else	// first profile selected
    	{
			Toast.makeText(getActivity(), R.string.pref_profiles_delete_error, Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Actually removes profile from database and profile spinner. Called upon user confirmation.
     * @param profileVals the profile to remove
     */
    final void removeProfile(Profile profileVals)
    {
    	try
    	{
	    	ProfileDatabase.deleteProfile(getActivity(), profileVals);
    	}
    	catch (SQLiteException e)
    	{
			Toast.makeText(getActivity(), R.string.pref_profiles_delete_error, Toast.LENGTH_SHORT).show();
			return;
    	}
    	// reset rollback index
    	rollbackIndex = -1;
    	// The list falls back to position 0: show it without saving the deleted one's widgets.
    	skipSelectionChange = true;
    	selectionPending = false;
    	reloadProfiles(-1);
    	Toast.makeText(getActivity(), R.string.pref_profiles_delete_success, Toast.LENGTH_SHORT).show();
    }
	
    /**
     * Handles results of the location, WiFi, BT, NFC, ringtone, contact and application pickers.
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every recognised request code sets returnedFromActivity whatever the result, so the next
		// onResume keeps the current selection along with these additions.
		if (requestCode == 12345)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				ProfileLocation location = data.getParcelableExtra("extra_location");
				if (location != null)
					locationsManager.addLocation(location);
			}
		}
		else if (requestCode == 12346)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				ProfileLocation location = data.getParcelableExtra("extra_location");
				// pos is the edited entry's index in the shown list; -1 means there is nothing to
				// change.
				int pos = data.getIntExtra("intent_edit_location_pos", -1);
				if (pos != -1)
				{
					// A null location with a valid index means the entry was deleted in the
					// editor.
					if (location == null)
					{
						locationsManager.removeLocationAt(pos);
					}
					else if (locationsManager.getLocations().size() >= 1)
					{
						// The edited location keeps the profile id of the entry it replaces. An id
						// of -1 means it has not been stored yet, so only the shown list changes.
						location.profileId = ((ProfileLocation)locationsManager.getLocations().get(pos)).profileId;
						if (location.profileId != -1)
						{
							// When the location overlaps another one, it is first stored as
							// inactive. If that fails, the whole edit, including the list update,
							// is abandoned.
							if (ProfileLocation.showGlobalOverlapWarning(getActivity(), location))
							{
				    			try
				    			{
				    				// force disabling location due to overlap
				    				location.active = false;
					    			ProfileDatabase.updateLocationActive(getActivity(), location);
				    			}
				    			catch (SQLiteException e)
				    			{
				    				Toast.makeText(getActivity(), R.string.location_overview_save_error_msg, Toast.LENGTH_LONG).show();
				    				return;
				    			}
								
							}
							try
							{
								// A failed full update only shows a toast; the shown list is still
								// updated below.
								ProfileDatabase.updateLocation(getActivity(), location);
							}
							catch (SQLiteException e)
							{
								Toast.makeText(getActivity(), R.string.location_overview_save_error_msg, Toast.LENGTH_LONG)
									.show();
							}
						}
						// modify the location in the current list regardless of the location id
						locationsManager.updateLocation(pos, location);
						
					}
					
				}
			}
		}
		else if (requestCode == 54321)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				WiFiItem item = data.getParcelableExtra("extra_wifi");
				if (item != null)
					wifiManager.addItem(item);
			}
		}
		else if (requestCode == 53421)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				BTItem item = data.getParcelableExtra("extra_bt");
				if (item != null)
					btManager.addItem(item);
			}
		}
		else if (requestCode == 7894)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				NFCItem item = data.getParcelableExtra("extra_nfc");
				if (item != null)
					nfcManager.addItem(item);
			}
		}
		else if (requestCode == 9894)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				NFCItem item = data.getParcelableExtra("extra_nfc_id");
				// A tag id already in the database is refused. Otherwise the add dialog is shown
				// for the selected profile, and nothing happens without a selection.
				if (ProfileDatabase.nfcTagExists(context, item.tagId))
				{
					Toast.makeText(context, R.string.nfc_input_error_exists, Toast.LENGTH_SHORT).show();
				}
				else
				{
					int selectedPosition = profileSpinner.getSelectedItemPosition();
					if (selectedPosition != -1)
					{
						Profile selectedProfile = (Profile)profileSpinner.getItemAtPosition(selectedPosition);
						NFCManagerListActivity.showAddDialog(context, this, item, selectedProfile.profileId, nfcManager);
			
					}
				}
			}
		}
		else if (requestCode == 61482)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
			    // The picked URI comes with no stored title, so setRingtone skips the title check;
			    // a null pick resets to no change.
			    setRingtone((Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI), null);
			}
		}
		else if (requestCode == 61483)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
			    // Same as the ringtone case, for the notification sound.
			    setNotificationSound((Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI), null);
			}
		}
		else if (requestCode == 18711)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle b = data.getExtras();
				if (b != null)
				{
					String phoneNumber = b.getString("extra_phone_number");
					// The picked number goes into the forwarding field and is read the next time
					// the profile is built.
					forwardingNumber.setText(phoneNumber);
				}
			}
		}
		else if (requestCode == 18712)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle b = data.getExtras();
				if (b != null)
				{
					// A missing list becomes an empty one so the count label and later saves still
					// work; a missing extras bundle leaves the old list.
					contacts = b.getParcelableArrayList("extra_contacts");
					if (contacts == null)
						contacts = new ArrayList();
					String formatter = getString(R.string.contact_picker_btn_label);
					volumeForButton.setText(String.format(formatter, String.valueOf(contacts.size())));
				}
			}
		}
		else if (requestCode == 14712)
		{
			returnedFromActivity = true;
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle b = data.getExtras();
				if (b != null)
				{
					// Handled like the contacts result, for the apps to launch.
					launchApps = b.getParcelableArrayList("extra_aps");
					if (launchApps == null)
						launchApps = new ArrayList();
					String formatter = getString(R.string.launch_app_btn_label);
					launchButton.setText(String.format(formatter, String.valueOf(launchApps.size())));
				}
			}
		}
	}

	/**
	 * Refreshes the volume bars and the raise / mute volume label.
	 */
	final void updateVolumeLabels()
	{
		// Each volume field is pushed to its bar by stream type.
		volumeBars.setVolumeLevel(AudioManager.STREAM_RING, ringVolume);
		volumeBars.setVolumeLevel(AudioManager.STREAM_NOTIFICATION, notificationVolume);
		volumeBars.setVolumeLevel(AudioManager.STREAM_MUSIC, musicVolume);
		volumeBars.setVolumeLevel(AudioManager.STREAM_ALARM, alarmVolume);
		volumeBars.setVolumeLevel(AudioManager.STREAM_SYSTEM, systemVolume);
		volumeBars.setVolumeLevel(AudioManager.STREAM_VOICE_CALL, voiceCallVolume);
		volumeBars.setVolumeLevel(AudioManager.STREAM_BLUETOOTH_SCO, btVolume);
		
		// muted ringer offers raising volume for contacts, otherwise muting
		if (ringVolume == 0)
		{
			volumeForTitle.setText(R.string.raise_volume_for_label);
			int resourceId = ThemeUtils.getRaiseVolumeIcon(ThemeUtils.getThemeId(getActivity()));
			volumeForTitle.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
		}
		else
		{
			volumeForTitle.setText(R.string.mute_volume_for_label);
			int resourceId = ThemeUtils.getMuteVolumeIcon(ThemeUtils.getThemeId(getActivity()));
			volumeForTitle.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
		}
	}
    
    /**
     * Sets the notification sound and title variables based on the URI and shows its name
     * in the button. If the notification URI is null, resets to no change.
     * @param uri The notification sound URI
     * @param savedTitle The title stored with the profile, or null
     */
    private void setNotificationSound(Uri uri, String savedTitle)
    {
		// A null URI resets to no change.
		if (uri != null)
		{
			// The default notification URI changes nothing: the fields and the button keep their
			// current values.
			if (!uri.equals(Settings.System.DEFAULT_NOTIFICATION_URI))
		    {
				// getRingtone returns null when the URI cannot be resolved. That resets to no
				// change and, when a stored title was given, reports the missing sound.
				Ringtone notificationSound = RingtoneManager.getRingtone(getActivity(), uri);
				if (notificationSound != null)
				{
				    notificationUri = uri;
				    notificationTitle = notificationSound.getTitle(getActivity());
				    // Example: a stored title Chime with a URI that now resolves to Bell resets to
				    // no change and shows the not-found toast naming Chime.
				    if (savedTitle != null && !savedTitle.equals(notificationTitle))
				    {
						resetNotificationSound();
				    	showNotificationNotFound(savedTitle);
				    }
				    else
				    {
					    notificationButton.setText(notificationTitle);
				    }
				}
				else
				{
					resetNotificationSound();
					if (savedTitle != null)
						showNotificationNotFound(savedTitle);
				}
			}
		}
		else
		{
			resetNotificationSound();
		}
    }
    
    /**
     * A null URI and an empty title together mean no change, shown with the no-change label.
     */
    final void resetNotificationSound()
    {
        notificationUri = null;
        notificationTitle = "";
        notificationButton.setText(R.string.pref_profile_notification_no_change_label);
    }
    
    private void showNotificationNotFound(String savedTitle)
    {
    	StringBuilder b = new StringBuilder();
    	// The toast text is the pre-message, the stored title and the post-message, joined by
    	// single spaces.
    	String msg = b.append(getString(R.string.pref_profile_notification_not_found_pre_msg)).append(" ").append(savedTitle).append(" ").append(
    			getString(R.string.pref_profile_notification_not_found_post_msg)).toString();
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	
    /**
     * Sets the ringtone and title variables based on the URI and shows its name
     * in the button. If the ringtone URI is null, resets to no change.
     * @param uri The ringtone URI
     * @param savedTitle The title stored with the profile, or null
     */
    private void setRingtone(Uri uri, String savedTitle)
    {
		// Same rules as setNotificationSound, with the default ringtone URI as the value that
		// changes nothing.
		if (uri != null)
		{
			if (!uri.equals(Settings.System.DEFAULT_RINGTONE_URI))
		    {
				Ringtone ringtoneSound = RingtoneManager.getRingtone(getActivity(), uri);
				if (ringtoneSound != null)
				{
				    ringtoneUri = uri;
				    ringtoneTitle = ringtoneSound.getTitle(getActivity());
				    if (savedTitle != null && !savedTitle.equals(ringtoneTitle))
				    {
						resetRingtone();
				    	showRingtoneNotFound(savedTitle);
				    }
				    else
				    {
					    ringtoneButton.setText(ringtoneTitle);
				    }
				}
				else
				{
					resetRingtone();
					if (savedTitle != null)
						showRingtoneNotFound(savedTitle);
				}
			}
		}
		else
		{
			resetRingtone();
		}
    }
    
    /**
     * Same no-change state as resetNotificationSound, for the ringtone.
     */
    final void resetRingtone()
    {
        ringtoneUri = null;
        ringtoneTitle = "";
        ringtoneButton.setText(R.string.pref_profile_ringtone_no_change_label);
    }
    
    private void showRingtoneNotFound(String savedTitle)
    {
    	StringBuilder b = new StringBuilder();
    	String msg = b.append(getString(R.string.pref_profile_ringtone_not_found_pre_msg)).append(" ").append(savedTitle).append(" ").append(
    			getString(R.string.pref_profile_ringtone_not_found_post_msg)).toString();
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	
    /**
     * Builds the brightness dialog once, from onActivityCreated: a 0..100 percent seek bar, an
     * automatic checkbox shown only with a light sensor, a preview checkbox and a lock screen
     * checkbox.
     */
    private void createBrightnessDialog()
    {
    	brightnessDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
    	brightnessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	brightnessDialog.setContentView(R.layout.brightness_dialog);
		TextView dialogLabel = (TextView)brightnessDialog.findViewById(R.id.dialog_title);
		autoBrightnessCheckBox = (CheckBox)brightnessDialog.findViewById(R.id.brightness_dialog_auto_chbox);
		previewCheckBox = (CheckBox)brightnessDialog.findViewById(R.id.brightness_dialog_preview_chbox);
		lockScreenDisableCheckBox = (CheckBox)brightnessDialog.findViewById(R.id.pref_profiles_lock_screen_disable_chbox);
		brightnessValueLabel = (TextView)brightnessDialog.findViewById(R.id.brightness_dialog_value_label);
		brightnessSeekBar = (SeekBar)brightnessDialog.findViewById(R.id.brightness_dialog_seekbar);
		LinearLayout okButton = (LinearLayout)brightnessDialog.findViewById(R.id.ok_btn);
		LinearLayout cancelButton = (LinearLayout)brightnessDialog.findViewById(R.id.cancel_btn);
		if (!brightnessAutoAvailable)
		{
			autoBrightnessCheckBox.setChecked(false);
			autoBrightnessCheckBox.setVisibility(View.GONE);
		}
		
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		dialogLabel.setTypeface(regular);
		autoBrightnessCheckBox.setTypeface(regular);
		previewCheckBox.setTypeface(regular);
		lockScreenDisableCheckBox.setTypeface(regular);
		brightnessValueLabel.setTypeface(regular);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)cancelButton.getChildAt(0)).setTypeface(regular);
		

		View v = brightnessDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		int themeColor = ThemeUtils.getThemeId(getActivity());
		ThemeUtils.applyTheme(getActivity(), autoBrightnessCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), previewCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), lockScreenDisableCheckBox, themeColor);
		ThemeUtils.applyTheme(getActivity(), brightnessSeekBar, themeColor);
		// A percent range, matching the "N %" label applyProfile shows; progress starts at 0.
		brightnessSeekBar.setMax(100);
		brightnessSeekBar.setProgress(0);
		brightnessValueLabel.setText("0 %");
		// Read only once, while the dialog is built.
		lockScreenDisableCheckBox.setChecked(wakeLockEnabled);

		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		
		autoBrightnessCheckBox.setOnCheckedChangeListener(new ForwardingToggleListener(this));
		
		okButton.setOnClickListener(new BrightnessConfirmListener(this));
		cancelButton.setOnClickListener(new BrightnessCancelListener(this));
        brightnessDialog.setOnDismissListener(new ResetBrightnessListener(this));
        brightnessDialog.setCancelable(true);
        brightnessDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * -1 is the no-change brightness value that applyProfile and buildProfileFromUi carry.
     */
    final void resetBrightness()
    {
    	brightnessLevel = -1;
    	brightnessButton.setText(R.string.pref_profile_brightness_no_change_label);
    }
    
    /**
     * A null tag is stored as the profile's description and shown with the none label.
     */
    final void resetTag()
    {
    	tagName = null;
    	tagButton.setText(R.string.pref_profile_tag_none_label);
    }
    
	/**
	 * Builds a new info dialog on each call; its two buttons get dialog-specific listeners that
	 * receive this fragment and the dialog.
	 */
	final void showTagTutorialDialog()
	{
		Dialog helpDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.setContentView(R.layout.info_text_dialog);
    	ImageView dialogIcon = (ImageView)helpDialog.findViewById(R.id.dialog_icon);
    	TextView dialogTitle = (TextView)helpDialog.findViewById(R.id.dialog_title);
    	TextView dialogMessage = (TextView)helpDialog.findViewById(R.id.dialog_text);
    	LinearLayout okButton = (LinearLayout)helpDialog.findViewById(R.id.ok_btn);
    	LinearLayout notNowButton = (LinearLayout)helpDialog.findViewById(R.id.not_show_again_btn);

    	dialogIcon.setImageResource(R.drawable.ic_tag_white);
    	dialogTitle.setText(R.string.profile_tag_tutorial_title);
    	dialogMessage.setText(R.string.profile_tag_tutorial_msg);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogMessage.setTypeface(light);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)notNowButton.getChildAt(0)).setTypeface(regular);
    	
		View v = helpDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		okButton.setOnClickListener(new DismissAndRefreshListener(this, helpDialog));
    	notNowButton.setOnClickListener(new CalendarTagTutorialDismissListener(this, helpDialog));

		helpDialog.setCancelable(true);
		helpDialog.setCanceledOnTouchOutside(false);
		helpDialog.show();
		
		// Sized after show() to 95% of the shorter screen side, as in the other dialogs.
		int h = helpDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = helpDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		helpDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Builds a new text dialog on each call, filled with the current tag or left empty when there
	 * is none; SaveTagListener receives the field and the dialog.
	 */
	final void showTagDialog()
	{
		Dialog editNameDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
		editNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editNameDialog.setContentView(R.layout.edittext_dialog_layout);
    	ImageView dialogIcon = (ImageView)editNameDialog.findViewById(R.id.dialog_icon);
    	TextView dialogTitle = (TextView)editNameDialog.findViewById(R.id.dialog_title);
    	EditText dialogEditText = (EditText)editNameDialog.findViewById(R.id.dialog_edit);
    	// TYPE_CLASS_TEXT alone, with no multi-line flag, gives a single-line field.
    	dialogEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    	LinearLayout okButton = (LinearLayout)editNameDialog.findViewById(R.id.ok_btn);
    	LinearLayout cancelButton = (LinearLayout)editNameDialog.findViewById(R.id.cancel_btn);

    	dialogIcon.setImageResource(R.drawable.ic_tag_white);
    	dialogTitle.setText(R.string.pref_profile_tag_dialog_title);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogEditText.setTypeface(light);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)cancelButton.getChildAt(0)).setTypeface(regular);
    	
		View v = editNameDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		int themeColor = ThemeUtils.getThemeId(getActivity());
		ThemeUtils.applyTheme(getActivity(), dialogEditText, themeColor);
		
		okButton.setOnClickListener(new SaveTagListener(this, dialogEditText, editNameDialog));
		cancelButton.setOnClickListener(new HideDialogListener(this, editNameDialog));
		
		dialogEditText.setText("");
		// Cleared first and then filled, so a null tag leaves the field empty.
		dialogEditText.append(tagName != null ? tagName : "");
		
		editNameDialog.setCancelable(true);
		editNameDialog.setCanceledOnTouchOutside(false);
		editNameDialog.show();
		
		int h = editNameDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = editNameDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		editNameDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		editNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
    
	/**
	 * Same structure as showTagTutorialDialog, with the forwarding icon and texts.
	 */
	final void showForwardingTutorialDialog()
	{
		Dialog helpDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.setContentView(R.layout.info_text_dialog);
    	ImageView dialogIcon = (ImageView)helpDialog.findViewById(R.id.dialog_icon);
    	TextView dialogTitle = (TextView)helpDialog.findViewById(R.id.dialog_title);
    	TextView dialogMessage = (TextView)helpDialog.findViewById(R.id.dialog_text);
    	LinearLayout okButton = (LinearLayout)helpDialog.findViewById(R.id.ok_btn);
    	LinearLayout notNowButton = (LinearLayout)helpDialog.findViewById(R.id.not_show_again_btn);

    	dialogIcon.setImageResource(R.drawable.ic_call_forwarding_white);
    	dialogTitle.setText(R.string.pref_profile_forwarding_tutorial_title);
    	dialogMessage.setText(R.string.pref_profile_forwarding_tutorial_msg);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogMessage.setTypeface(light);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)notNowButton.getChildAt(0)).setTypeface(regular);
    	
		View v = helpDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		okButton.setOnClickListener(new DismissHelpDialogListener(this, helpDialog));
    	notNowButton.setOnClickListener(new ForwardingTutorialDismissListener(this, helpDialog));

		helpDialog.setCancelable(true);
		helpDialog.setCanceledOnTouchOutside(false);
		helpDialog.show();
		
		int h = helpDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = helpDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		helpDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Shows a carrier picker for the forwarding number. Two carrier buttons and the other button
	 * receive the dialog, while the third carrier button receives the carrier and prefix layouts,
	 * icon, title, buttons and field instead. Unlike the other dialogs here, a touch outside
	 * cancels it.
	 */
	final void showCarrierVoicemailDialog()
	{
		Dialog carrierVoicemailDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
		carrierVoicemailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		carrierVoicemailDialog.setContentView(R.layout.carrier_voicemail_select_dialog);
    	ImageView dialogIcon = (ImageView)carrierVoicemailDialog.findViewById(R.id.dialog_icon);
    	TextView dialogTitle = (TextView)carrierVoicemailDialog.findViewById(R.id.dialog_title);
    	LinearLayout carrierLayout = (LinearLayout)carrierVoicemailDialog.findViewById(R.id.carrier_select_layout);
    	
    	// number prefix layout
    	LinearLayout numberLayout = (LinearLayout)carrierVoicemailDialog.findViewById(R.id.number_prefix_layout);
    	TextView dialogMessage1 = (TextView)carrierVoicemailDialog.findViewById(R.id.carrier_voicemail_text_1);
    	ImageButton vodafoneButton = (ImageButton)carrierVoicemailDialog.findViewById(R.id.vodafone_btn);
    	ImageButton o2Button = (ImageButton)carrierVoicemailDialog.findViewById(R.id.o2_btn);
    	ImageButton tMobileButton = (ImageButton)carrierVoicemailDialog.findViewById(R.id.tmobile_btn);
    	TextView dialogMessage2 = (TextView)carrierVoicemailDialog.findViewById(R.id.carrier_voicemail_text_2);
    	EditText dialogEditText = (EditText)carrierVoicemailDialog.findViewById(R.id.number_prefix_edit);
    	LinearLayout okButton = (LinearLayout)carrierVoicemailDialog.findViewById(R.id.ok_btn);
    	LinearLayout dialogButton = (LinearLayout)carrierVoicemailDialog.findViewById(R.id.other_btn);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogMessage1.setTypeface(light);
    	dialogMessage2.setTypeface(light);
    	dialogEditText.setTypeface(light);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)dialogButton.getChildAt(0)).setTypeface(regular);
    	
		View v = carrierVoicemailDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		int themeColor = ThemeUtils.getThemeId(getActivity());
		ThemeUtils.applyTheme(getActivity(), dialogEditText, themeColor);
		
		vodafoneButton.setOnClickListener(new CarrierVodafoneListener(this, carrierVoicemailDialog));
    	o2Button.setOnClickListener(new CarrierO2Listener(this, carrierVoicemailDialog));
    	tMobileButton.setOnClickListener(new CarrierTmobileListener(this, carrierLayout, numberLayout, dialogIcon, dialogTitle, dialogButton, okButton, dialogEditText));
    	
    	dialogButton.setOnClickListener(new CarrierOtherClickListener(this, carrierVoicemailDialog));
		// The OK button receives the number prefix field and the dialog.
		okButton.setOnClickListener(new ForwardingNumberConfirmListener(this, dialogEditText, carrierVoicemailDialog));

		carrierVoicemailDialog.setOnDismissListener(new CarrierDialogDismissListener(this));
    	
		carrierVoicemailDialog.setCancelable(true);
		carrierVoicemailDialog.setCanceledOnTouchOutside(true);
		carrierVoicemailDialog.show();
		
		int h = carrierVoicemailDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = carrierVoicemailDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		carrierVoicemailDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	// play a short beep at the given volume level; the stream is raised to max and restored afterwards
    final void playVolumeTone(int value, int streamType)
    {
    	// Nothing plays when the sound preference is off, when value is 0, or when the stream is
    	// currently at 0.
    	synchronized (volumeLock)
		{
			if (volumeChangeSoundEnabled && value > 0)
			{
				int currentVolume = audioManager.getStreamVolume(streamType);
				int maxVolume = audioManager.getStreamMaxVolume(streamType);
				if (currentVolume > 0)
				{
					try
					{
						// do not touch the volume while music is playing
						if (!audioManager.isMusicActive() && currentVolume != maxVolume)
						{
							audioManager.setStreamVolume(streamType, maxVolume, 0);
						}
						// The tone volume is value as a percent of the stream maximum; for
						// example, value 3 on a 7-step stream gives round(42.86) = 43.
						ToneGenerator tg = new ToneGenerator(streamType, Math.round((float)value / maxVolume * 100.0f));
						tg.startTone(ToneGenerator.TONE_PROP_BEEP);
						// Handler() binds to the calling thread's Looper, so this needs a thread
						// that has one, such as the UI thread. After 600 ms, ToneRestoreRunnable
						// gets the generator and the saved level.
						new Handler().postDelayed(new ToneRestoreRunnable(this, tg, currentVolume, maxVolume, streamType), 600L);
					}
					catch (Exception e)
					{
						// If anything fails, the saved level is restored at once.
						if (currentVolume != maxVolume)
						{
							audioManager.setStreamVolume(streamType, currentVolume, 0);
						}
					}
					volumeLock.notify();
				}
			}
		}
    }

	/**
	 * Stores a copy of the profile on the specified position for rollback.
	 * @param pos position in the profile list, -1 to clear the backup
	 */
	final void backupProfileAt(int pos)
	{
		// An index outside the list clears the backup, just as -1 does.
		if (pos != -1 && pos < profiles.size())
		{
			// The backup is a new Profile built from the entry, so replacing the entry in profiles
			// later leaves the backup in place.
			rollbackProfile = new Profile(profiles.get(pos));
			rollbackIndex = pos;
		}
		else
		{
			rollbackProfile = null;
			rollbackIndex = -1;
		}
	}
	
	/**
	 * Restores the backed up profile on its position and shows it.
	 */
	private void rollbackProfile()
	{
		// The backup object itself goes back into the list, while applyProfile gets a separate
		// Profile built from it; the next reload clears the backup.
		if (rollbackProfile != null && rollbackIndex != -1 && rollbackIndex < profiles.size())
		{
			profiles.set(rollbackIndex, rollbackProfile);
			applyProfile(new Profile(rollbackProfile));
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
        super.onCreateOptionsMenu(menu, inflater);
    	
        // The inflated menu carries the rollback item handled below.
        inflater.inflate(R.menu.main_rollback_menu, menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean itemHandled = false;
		
		switch(item.getItemId())
        {
		case R.id.menu_preferences:
			// MainTabsActivity.finishOnLeave is set to false before each activity started from the
			// menu.
			MainTabsActivity.finishOnLeave = false;
			Intent preferencesIntent = new Intent(getActivity(), Preferences.class);
			startActivity(preferencesIntent);
			itemHandled = true;
			break; 
		case R.id.menu_overview:
			MainTabsActivity.finishOnLeave = false;
			Intent overviewIntent = new Intent(getActivity(), OverviewActivity.class);
			startActivity(overviewIntent);
			itemHandled = true;
			break; 
		case R.id.menu_help:
			MainTabsActivity.finishOnLeave = false;
			Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
			startActivity(helpIntent);
			itemHandled = true;
			break; 
		case R.id.menu_about:
			MainTabsActivity.finishOnLeave = false;
			Intent aboutIntent = new Intent(getActivity(), AboutDialogActivity.class);
			startActivity(aboutIntent);
			itemHandled = true;
			break; 
			
		case R.id.menu_rollback:
			rollbackProfile();
			// Rollback is handled here; unknown ids return false so other handlers can take them.
			return true;
        }
        
        return itemHandled;
    }

	
	/**
	 * Stores the wheel and profile spinner positions into the from set or the to set, whichever
	 * side is shown. Call it before flipping fromSelected, or the values land in the wrong set.
	 */
	final void saveTimerPickerState()
	{
		if (!fromSelected)
		{
			toHourState = hoursWheel.getCurrentItem();
			toMinuteState = minutesWheel.getCurrentItem();
			toAmPmState = amPmWheel.getCurrentItem();
			toProfileState = timerProfileSpinner.getSelectedItemPosition();
		}
		else
		{
			fromHourState = hoursWheel.getCurrentItem();
			fromMinuteState = minutesWheel.getCurrentItem();
			fromAmPmState = amPmWheel.getCurrentItem();
			fromProfileState = timerProfileSpinner.getSelectedItemPosition();
		}
	}

	/**
	 * Switches the timer dialog between the from and to sides: it saves the shown side's
	 * positions, flips fromSelected, and loads the other side's. Example: with from at 7:30,
	 * pressing to shows the saved to values, and 7:30 waits in the from fields. Pressing the side
	 * already shown changes nothing, except that any press on to sets toEnabled.
	 */
	@Override
	public void onClick(View v)
	{
    	if (v == timerFromButton)
    	{
    		if (!fromSelected)
    		{
	    		timerFromButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
	    		timerToButton.setBackgroundResource(R.drawable.button_black_bg);
	        	// The highlight and plain text colours mark the active side.
	        	timerFromButton.setTextColor(0xFF438DF8);
	        	timerToButton.setTextColor(0xFFFFFFFF);
	    		saveTimerPickerState();
	    		fromSelected = !fromSelected;
	    		hoursWheel.setCurrentItem(fromHourState);
	    		minutesWheel.setCurrentItem(fromMinuteState);
	    		amPmWheel.setCurrentItem(fromAmPmState);
	    		timerProfileSpinner.setSelection(fromProfileState);
	    		// The profile spinner is locked again for the from side.
	    		timerProfileSpinner.setEnabled(false);
	    		timerProfileSpinner.setClickable(false);
    		}
    	}
    	else if (v == timerToButton)
    	{
    		toEnabled = true;
    		if (fromSelected)
    		{
	    		timerToButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
	    		timerFromButton.setBackgroundResource(R.drawable.button_black_bg);
	        	timerToButton.setTextColor(0xFF438DF8);
	        	timerFromButton.setTextColor(0xFFFFFFFF);
	    		saveTimerPickerState();
	    		fromSelected = !fromSelected;
	    		hoursWheel.setCurrentItem(toHourState);
	    		minutesWheel.setCurrentItem(toMinuteState);
	    		amPmWheel.setCurrentItem(toAmPmState);
	    		timerProfileSpinner.setSelection(toProfileState);
	    		timerProfileSpinner.setEnabled(true);
	    		timerProfileSpinner.setClickable(true);
    		}
    	}
	}

	/**
	 * Builds a new info dialog with the GPS warning on each call; both buttons get listeners that
	 * receive this fragment and the dialog.
	 */
	final void showGpsWarningDialog()
	{
		Dialog okCancelDialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
		okCancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		okCancelDialog.setContentView(R.layout.info_text_dialog);
    	ImageView dialogIcon = (ImageView)okCancelDialog.findViewById(R.id.dialog_icon);
    	TextView dialogTitle = (TextView)okCancelDialog.findViewById(R.id.dialog_title);
    	TextView dialogMessage = (TextView)okCancelDialog.findViewById(R.id.dialog_text);
    	LinearLayout okButton = (LinearLayout)okCancelDialog.findViewById(R.id.ok_btn);
    	LinearLayout notNowButton = (LinearLayout)okCancelDialog.findViewById(R.id.not_show_again_btn);

    	dialogIcon.setImageResource(R.drawable.ic_gps_title_dialog);
    	dialogTitle.setText(R.string.gps_dialog_label);
    	dialogMessage.setText(R.string.gps_warning_msg);
    	
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
    	dialogTitle.setTypeface(regular);
    	dialogMessage.setTypeface(light);
		((TextView)okButton.getChildAt(0)).setTypeface(regular);
		((TextView)notNowButton.getChildAt(0)).setTypeface(regular);
    	
		View v = okCancelDialog.findViewById(R.id.root);
		v.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		okButton.setOnClickListener(new GpsWarningOkListener(this, okCancelDialog));
    	notNowButton.setOnClickListener(new GpsWarningCancelListener(this, okCancelDialog));

		okCancelDialog.setCancelable(true);
		okCancelDialog.setCanceledOnTouchOutside(false);
		okCancelDialog.show();
		
		int h = okCancelDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = okCancelDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int width = h > w ? w : h;
		int newWidth = Math.round(width * 0.95f);
		okCancelDialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
