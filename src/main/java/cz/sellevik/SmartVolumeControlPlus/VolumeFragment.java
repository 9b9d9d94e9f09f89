/*
 * Shows one row per audio stream (ring, notification, media, alarm, system, voice call and
 * Bluetooth SCO), each with a seek bar, a current-value label, a maximum-value label and a lock
 * toggle, plus vibration toggles for the ringer and for notifications. The view is inflated once
 * and kept; widgets are looked up and listeners attached once in onActivityCreated.
 * updateVolumeViews then copies values from AudioManager and the default preferences into the
 * widgets. onResume refreshes the views, snapshots the current levels for the rollback menu item
 * and registers a settings observer, and onPause removes that observer. restoreVolumes writes the
 * snapshot back, and showLockTutorialDialog shows a sized dialog about volume lock.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class VolumeFragment extends SherlockFragment {

    /**
     * Kept across view destruction, so onCreateView inflates and themes the layout only on its
     * first call and then returns this same hierarchy.
     */
    private View rootView = null;

    /**
     * Also serves as the flag that widget lookup and listener setup in onActivityCreated have
     * already run.
     */
    private TextView ringerLabel = null;

    /**
     * Last known vibration states; updateVolumeViews refreshes them only when audioManager is
     * non-null, so they keep their old values otherwise.
     */
    boolean shouldVibrateRinger = false;
    boolean shouldVibrateMode = false;

    /**
     * Assigned in onActivityCreated and null before then; saveVolumes and restoreVolumes use it
     * without a null check.
     */
    AudioManager audioManager;

    //OBSERVERS
    private ContentObserver volumeObserver;

    //SEEKBARS
    SeekBar ringerSeekBar;
    SeekBar notifSeekBar;
    private SeekBar mediaSeekBar;
    private SeekBar alarmSeekBar;
    SeekBar systemSeekBar;
    private SeekBar incallSeekBar;
    private SeekBar btSeekBar;

    //TOGGLES
    private ToggleButton volumeLockToggle;
    private ToggleButton ringerVibrationToggle;
    private ToggleButton notifVibrationToggle;

    ToggleButton ringerLockToggle;
    ToggleButton notifLockToggle;
    ToggleButton mediaLockToggle;
    ToggleButton alarmLockToggle;
    ToggleButton systemLockToggle;
    ToggleButton incallLockToggle;
    ToggleButton btLockToggle;

    //VALUE lABELS
    TextView ringerValueLabel;
    TextView notifValueLabel;
    TextView mediaValueLabel;
    TextView alarmValueLabel;
    TextView systemValueLabel;
    TextView incallValueLabel;
    TextView btValueLabel;

    //MAX VALUE LABELS
    TextView ringerMaxValueLabel;
    TextView notifMaxValueLabel;
    TextView mediaMaxValueLabel;
    TextView alarmMaxValueLabel;
    TextView systemMaxValueLabel;
    TextView incallMaxValueLabel;
    TextView btMaxValueLabel;

    /**
     * Recomputed on every onResume from the pref_volume_change_sound_enabled preference. It is
     * package-visible, and no method of this class reads it; restoreVolumes passes 0 instead.
     */
    int volumeFlags = AudioManager.FLAG_PLAY_SOUND;

    private TextView mediaLabel;
    private TextView alarmLabel;
    private TextView systemLabel;
    private TextView incallLabel;
    private TextView btLabel;
    private TextView notifLabel;

    /**
     * -1 in the saved volumes means no snapshot yet. saveVolumes sets all of them together, so
     * restoreVolumes checks only savedVoiceVolume.
     */
    private boolean savedRingerVibrate;
    private int savedVoiceVolume = -1;
    private int savedNotifVolume = -1;
    private int savedMediaVolume = -1;
    private int savedAlarmVolume = -1;
    private int savedSystemVolume = -1;
    private int savedInCallVolume = -1;
    private int savedBtVolume = -1;
    private boolean savedVibrateSetting;

    /**
     * A null rootView means this is the first call, so the layout is inflated and the theme
     * applied once; later calls reuse the detached view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_volume, container, false);
            ThemeUtils.applyTheme(container.getContext(), R.layout.tab_volume, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Everything inside the ringerLabel guard runs once per fragment instance. Later calls keep
     * the existing widgets, typeface and listeners, and only the options-menu request is repeated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this request, onCreateOptionsMenu is never called and the rollback and
        // navigation items don't appear.
        setHasOptionsMenu(true);
        if (ringerLabel == null) {
            ringerLabel = (TextView) rootView.findViewById(R.id.tab_volume_ringer_label);
            ringerValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_ringer_value_label);
            ringerMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_ringer_max_value_label);
            ringerSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_ringer_seekbar);
            ringerVibrationToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_ringer_vibration_toggle);
            notifLabel = (TextView) rootView.findViewById(R.id.tab_volume_notif_label);
            notifValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_notif_value_label);
            notifMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_notif_max_value_label);
            notifSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_notif_seekbar);
            notifVibrationToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_notif_vibration_toggle);
            // On Jelly Bean and later the notification vibration toggle is hidden.
            // updateVolumeViews and restoreVolumes still set its checked state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notifVibrationToggle.setVisibility(View.GONE);
            }
            mediaLabel = (TextView) rootView.findViewById(R.id.tab_volume_media_label);
            mediaValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_media_value_label);
            mediaMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_media_max_value_label);
            mediaSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_media_seekbar);
            alarmLabel = (TextView) rootView.findViewById(R.id.tab_volume_alarm_label);
            alarmValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_alarm_value_label);
            alarmMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_alarm_max_value_label);
            alarmSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_alarm_seekbar);
            systemLabel = (TextView) rootView.findViewById(R.id.tab_volume_system_label);
            systemValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_system_value_label);
            systemMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_system_max_value_label);
            systemSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_system_seekbar);
            incallLabel = (TextView) rootView.findViewById(R.id.tab_volume_incall_label);
            incallValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_incall_value_label);
            incallMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_incall_max_value_label);
            incallSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_incall_seekbar);
            btLabel = (TextView) rootView.findViewById(R.id.tab_volume_bt_label);
            btValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_bt_value_label);
            btMaxValueLabel = (TextView) rootView.findViewById(R.id.tab_volume_bt_max_value_label);
            btSeekBar = (SeekBar) rootView.findViewById(R.id.tab_volume_bt_seekbar);

            // One typeface loaded from the app assets is shared by all 21 stream labels below.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
            this.ringerLabel.setTypeface(typeface);
            this.ringerValueLabel.setTypeface(typeface);
            this.ringerMaxValueLabel.setTypeface(typeface);
            this.notifLabel.setTypeface(typeface);
            this.notifValueLabel.setTypeface(typeface);
            this.notifMaxValueLabel.setTypeface(typeface);
            this.mediaLabel.setTypeface(typeface);
            this.mediaValueLabel.setTypeface(typeface);
            this.mediaMaxValueLabel.setTypeface(typeface);
            this.alarmLabel.setTypeface(typeface);
            this.alarmValueLabel.setTypeface(typeface);
            this.alarmMaxValueLabel.setTypeface(typeface);
            this.systemLabel.setTypeface(typeface);
            this.systemValueLabel.setTypeface(typeface);
            this.systemMaxValueLabel.setTypeface(typeface);
            this.incallLabel.setTypeface(typeface);
            this.incallValueLabel.setTypeface(typeface);
            this.incallMaxValueLabel.setTypeface(typeface);
            this.btLabel.setTypeface(typeface);
            this.btValueLabel.setTypeface(typeface);
            this.btMaxValueLabel.setTypeface(typeface);

            ringerLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_ringer_lock_toggle);
            notifLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_notif_lock_toggle);
            mediaLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_media_lock_toggle);
            alarmLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_alarm_lock_toggle);
            systemLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_system_lock_toggle);
            incallLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_incall_lock_toggle);
            btLockToggle = (ToggleButton) rootView.findViewById(R.id.tab_volume_bt_lock_toggle);

            volumeLockToggle = (ToggleButton) rootView.findViewById(R.id.volume_lock_toggle);

            // This must happen before onResume, because saveVolumes there reads every stream
            // through this manager.
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            //SEEKBARS
            ringerSeekBar.setOnSeekBarChangeListener(new RingSeekBarListener(this));
            // Each stream gets its own seek-bar listener, and each listener is given this
            // fragment.
            notifSeekBar.setOnSeekBarChangeListener(new NotificationSeekBarListener(this));
            mediaSeekBar.setOnSeekBarChangeListener(new MusicSeekBarListener(this));
            alarmSeekBar.setOnSeekBarChangeListener(new AlarmSeekBarListener(this));
            systemSeekBar.setOnSeekBarChangeListener(new SystemSeekBarListener(this));
            incallSeekBar.setOnSeekBarChangeListener(new CallVolumeSeekListener(this));
            btSeekBar.setOnSeekBarChangeListener(new BtVolumeSeekListener(this));

            //TOGGLES
            ringerVibrationToggle.setOnCheckedChangeListener(new RingerSwitchListener(this));
            // The vibration toggles get their listeners here, once. The lock toggles get theirs
            // later in updateVolumeViews, after their states are loaded.
            notifVibrationToggle.setOnCheckedChangeListener(new NotifVibrateSwitchListener(this));

            //OBSERVERS
            volumeObserver = new VolumeChangeObserver(this, new Handler());

        }
    }

    /**
     * The order matters: first read the sound preference, then refresh the widgets, then take the
     * rollback snapshot, and only then start watching system settings.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences myPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // The preference defaults to true, so sound-on-change stays enabled until the user turns
        // it off.
        if (myPreferences.getBoolean("pref_volume_change_sound_enabled", true)) {
            volumeFlags = AudioManager.FLAG_PLAY_SOUND;
        } else {
            volumeFlags = 0;
        }
        this.updateVolumeViews();

        // Snapshots are retaken on every resume, so rollback returns the levels to what they were
        // when this screen was last resumed, not when it was first opened.
        saveVolumes();

        // notifyForDescendants is true, so a change to any URI under Settings.System reaches
        // volumeObserver, not only changes to the base URI.
        getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    /**
     * This pairs with the registration in onResume, so the observer is active only while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        getActivity().getContentResolver().unregisterContentObserver(volumeObserver);
    }

    /**
     * The isAdded guard turns calls made while the fragment is detached into no-ops. For each
     * stream the code reads the level and the maximum, writes "v" and " / max" labels, then sets
     * the seek bar's max before its progress. Example: with a bar max of 5 and a new level of 6
     * out of 7, setting progress first would clamp it to 5.
     */
    public void updateVolumeViews() {
        if (this.isAdded()) {

            //RINGER
            int streamVolume = this.audioManager != null ? this.audioManager.getStreamVolume(AudioManager.STREAM_RING) : 0;
            int streamMaxVolume = this.audioManager != null ? this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) : 5;

            this.ringerValueLabel.setText(String.valueOf(streamVolume));
            // Example: a ring level of 5 out of 7 shows as "5" and " / 7".
            this.ringerMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.ringerSeekBar != null) {
                this.ringerSeekBar.setMax(streamMaxVolume);
                this.ringerSeekBar.setProgress(streamVolume);
            }

            //NOTIFICATION
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

            this.notifValueLabel.setText(String.valueOf(streamVolume));
            this.notifMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.notifSeekBar != null) {
                this.notifSeekBar.setMax(streamMaxVolume);
                this.notifSeekBar.setProgress(streamVolume);
            }

            //MEDIA
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            this.mediaValueLabel.setText(String.valueOf(streamVolume));
            this.mediaMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.mediaSeekBar != null) {
                this.mediaSeekBar.setMax(streamMaxVolume);
                this.mediaSeekBar.setProgress(streamVolume);
            }

            //ALARM
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

            this.alarmValueLabel.setText(String.valueOf(streamVolume));
            this.alarmMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.alarmSeekBar != null) {
                this.alarmSeekBar.setMax(streamMaxVolume);
                this.alarmSeekBar.setProgress(streamVolume);
            }

            //SYSTEM
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

            this.systemValueLabel.setText(String.valueOf(streamVolume));
            this.systemMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.systemSeekBar != null) {
                this.systemSeekBar.setMax(streamMaxVolume);
                this.systemSeekBar.setProgress(streamVolume);
            }

            //CALL
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

            this.incallValueLabel.setText(String.valueOf(streamVolume));
            this.incallMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.incallSeekBar != null) {
                this.incallSeekBar.setMax(streamMaxVolume);
                this.incallSeekBar.setProgress(streamVolume);
            }

            //BluetoothSco connection
            streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
            streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);

            this.btValueLabel.setText(String.valueOf(streamVolume));
            this.btMaxValueLabel.setText(" / " + streamMaxVolume);
            if (this.btSeekBar != null) {
                this.btSeekBar.setMax(streamMaxVolume);
                this.btSeekBar.setProgress(streamVolume);
            }

            //RINGER VIBRATE TOGGLE
            if (audioManager != null) {
                // The ringer vibration decision comes from VolumeUtils and not directly from
                // AudioManager.
                shouldVibrateRinger = VolumeUtils.shouldVibrateRinger(getActivity(), audioManager);
            }
            Log.i("SVC-volume", "shouldVibrateRinger: " + shouldVibrateRinger);

            if (ringerVibrationToggle != null) {
                ringerVibrationToggle.setChecked(shouldVibrateRinger);
            }

            //NOTIF VIBRATE TOGGLE
            if (audioManager != null) {
                // The notification vibration state comes from AudioManager.shouldVibrate for the
                // notification type.
                shouldVibrateMode = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
            }
            if (notifVibrationToggle != null) {
                notifVibrationToggle.setChecked(shouldVibrateMode);
            }

            //VOLUME LOCKS
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The master volume_lock preference, off by default, shows or hides all seven
            // per-stream lock toggles together.
            if (preferences.getBoolean("volume_lock", false)) {
                this.ringerLockToggle.setVisibility(View.VISIBLE);
                this.notifLockToggle.setVisibility(View.VISIBLE);
                this.mediaLockToggle.setVisibility(View.VISIBLE);
                this.alarmLockToggle.setVisibility(View.VISIBLE);
                this.systemLockToggle.setVisibility(View.VISIBLE);
                this.incallLockToggle.setVisibility(View.VISIBLE);
                this.btLockToggle.setVisibility(View.VISIBLE);
            } else {
                this.ringerLockToggle.setVisibility(View.GONE);
                this.notifLockToggle.setVisibility(View.GONE);
                this.mediaLockToggle.setVisibility(View.GONE);
                this.alarmLockToggle.setVisibility(View.GONE);
                this.systemLockToggle.setVisibility(View.GONE);
                this.incallLockToggle.setVisibility(View.GONE);
                this.btLockToggle.setVisibility(View.GONE);
            }

            // Each stream keeps its own lock preference, and each defaults to locked (true) when
            // unset.
            this.ringerLockToggle.setChecked(preferences.getBoolean("volume_lock_ring", true));
            this.notifLockToggle.setChecked(preferences.getBoolean("volume_lock_notif", true));
            this.mediaLockToggle.setChecked(preferences.getBoolean("volume_lock_media", true));
            this.alarmLockToggle.setChecked(preferences.getBoolean("volume_lock_alarm", true));
            this.systemLockToggle.setChecked(preferences.getBoolean("volume_lock_system", true));
            this.incallLockToggle.setChecked(preferences.getBoolean("volume_lock_incall", true));
            this.btLockToggle.setChecked(preferences.getBoolean("volume_lock_bt", true));

            // On the first call no lock listener is attached yet, so loading the states above
            // fires none. Each call then clears the old listener and attaches a new one.
            this.ringerLockToggle.setOnCheckedChangeListener(null);
            this.ringerLockToggle.setOnCheckedChangeListener(new RingLockCheckListener(this));
            this.notifLockToggle.setOnCheckedChangeListener(null);
            this.notifLockToggle.setOnCheckedChangeListener(new NotificationLockCheckListener(this));
            this.mediaLockToggle.setOnCheckedChangeListener(null);
            this.mediaLockToggle.setOnCheckedChangeListener(new MediaLockCheckListener(this));
            this.systemLockToggle.setOnCheckedChangeListener(null);
            this.systemLockToggle.setOnCheckedChangeListener(new SystemLockCheckListener(this));
            this.alarmLockToggle.setOnCheckedChangeListener(null);
            this.alarmLockToggle.setOnCheckedChangeListener(new AlarmLockCheckListener(this));
            this.incallLockToggle.setOnCheckedChangeListener(null);
            this.incallLockToggle.setOnCheckedChangeListener(new InCallLockCheckListener(this));
            this.btLockToggle.setOnCheckedChangeListener(null);
            this.btLockToggle.setOnCheckedChangeListener(new BluetoothLockCheckListener(this));

            // The master toggle reads the same volume_lock key that controls visibility above, so
            // the toggle and the row visibility agree.
            if (this.volumeLockToggle != null) {
                this.volumeLockToggle.setChecked(preferences.getBoolean("volume_lock", false));
                this.volumeLockToggle.setOnCheckedChangeListener(null);
                this.volumeLockToggle.setOnCheckedChangeListener(new VolumeLockCheckListener(this));
            }

        }
    }

    /**
     * Captures all seven stream levels and both vibration states. Setting savedVoiceVolume away
     * from -1 is what enables restoreVolumes.
     */
    private void saveVolumes() {
        this.savedVoiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        this.savedNotifVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        this.savedMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.savedAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        this.savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        this.savedInCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        this.savedBtVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);

        this.savedRingerVibrate = VolumeUtils.shouldVibrateRinger(getActivity(), audioManager);
        this.savedVibrateSetting = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
    }

    /**
     * Does nothing until saveVolumes has run at least once, which normally happens on the first
     * onResume.
     */
    private void restoreVolumes() {
        if (this.savedVoiceVolume != -1) {
            // Marked as the app's own change first, so the volume lock keeps the restored levels.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            // commit() writes synchronously, so the flag is stored before the first
            // setStreamVolume below.
            editor.putBoolean("volume_lock_svc_change", true);
            editor.commit();
            // Flags of 0 restore each level without the sound or on-screen indicator, whatever
            // volumeFlags holds.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, this.savedVoiceVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, this.savedNotifVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedMediaVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, this.savedAlarmVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, this.savedSystemVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, this.savedInCallVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, this.savedBtVolume, 0);

            // Vibration is restored only by checking these toggles. This method makes no
            // AudioManager vibrate call of its own.
            this.ringerVibrationToggle.setChecked(this.savedRingerVibrate);
            this.notifVibrationToggle.setChecked(this.savedVibrateSetting);

            // The seek bars are moved directly so they show the restored levels; their max values
            // stay the same as before.
            ringerSeekBar.setProgress(savedVoiceVolume);
            notifSeekBar.setProgress(savedNotifVolume);
            mediaSeekBar.setProgress(savedMediaVolume);
            alarmSeekBar.setProgress(savedAlarmVolume);
            systemSeekBar.setProgress(savedSystemVolume);
            incallSeekBar.setProgress(savedInCallVolume);
            btSeekBar.setProgress(savedBtVolume);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // main_rollback_menu supplies the navigation items and the rollback item handled below.
        inflater.inflate(R.menu.main_rollback_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled starts as true and is cleared only for unknown ids, so the host can still
        // process those items.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_preferences:
                // Each navigation item clears the shared static MainTabsActivity.finishOnLeave
                // before starting another activity of the app.
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), Preferences.class));
                break;
            case R.id.menu_overview:
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), OverviewActivity.class));
                break;
            case R.id.menu_help:
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.menu_about:
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), AboutDialogActivity.class));
                break;
            case R.id.menu_rollback:
                // Rollback restores the levels snapshotted at the last onResume.
                this.restoreVolumes();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Builds a title-less dialog from info_text_dialog. The title and both button labels use
     * Roboto Regular and the body uses Roboto Light. The code casts the first child of each button
     * layout to a TextView.
     */
    final void showLockTutorialDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_text_dialog);

        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.dialog_icon);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_text);
        LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn);
        LinearLayout offButton = (LinearLayout) dialog.findViewById(R.id.not_show_again_btn);

        dialogIcon.setImageResource(R.drawable.ic_volume_lock_dialog);

        title.setText(R.string.profile_volume_lock_tutorial_title);
        textView.setText(R.string.profile_volume_lock_tutorial_msg);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");

        title.setTypeface(typeface);
        textView.setTypeface(tf);
        ((TextView) okButton.getChildAt(0)).setTypeface(typeface);
        ((TextView) offButton.getChildAt(0)).setTypeface(typeface);


        View root = dialog.findViewById(R.id.root);
        root.setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));

        // Both handlers receive the dialog: one for OK and one for the don't-show-again button.
        okButton.setOnClickListener(new TutorDismissListener(this, dialog));
        offButton.setOnClickListener(new TutorDisableListener(this, dialog));

        // The back key can dismiss the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        int deviceHeight = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int deviceWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        // Sizing uses the shorter display side, so the width fits in both orientations. Example:
        // on a 720 by 1280 display, minSize is 720 and the width becomes round(720 × 0.95) = 684
        // px.
        int minSize = deviceHeight;
        if (deviceHeight > deviceWidth) {
            minSize = deviceWidth;
        }

        int newWidth = Math.round(minSize * 0.95f);

        // Only the width is fixed; the height wraps the dialog's content.
        dialog.getWindow().setLayout(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
