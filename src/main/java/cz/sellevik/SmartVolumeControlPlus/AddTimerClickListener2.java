package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Opens the add-timer dialog with the time layout matching the stored format and the day toggles
 * reset.
 */
class AddTimerClickListener2 implements View.OnClickListener {

    final ProfilesFragment fragment;

    AddTimerClickListener2(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - add timer", "click", Long.valueOf(0L));
        RateDialogHelper.recordLaunch(fragment.context);
        // A new dialog is built first, so the settings below apply to the one that is shown.
        fragment.createTimerDialog();

        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        // An unset format reads as 0. Format 0 expects the time layout hidden, and format 1
        // expects it visible.
        int timeFormat = defaultPrefs.getInt("pref_time_format", 0);
        // switch the time layout when it does not match the stored format
        if((timeFormat == 0 && fragment.amPmWheel.getVisibility() == View.VISIBLE)
                || (timeFormat == 1 && fragment.amPmWheel.getVisibility() == View.GONE)) {
            fragment.setTimeFormat(timeFormat);
        }

        // Defaults for a new timer: both week boxes are on and the seven day boxes off.
        fragment.evenWeekCheckBox.setChecked(true);
        fragment.oddWeekCheckBox.setChecked(true);
        fragment.monCheckBox.setChecked(false);
        fragment.tueCheckBox.setChecked(false);
        fragment.wedCheckBox.setChecked(false);
        fragment.thuCheckBox.setChecked(false);
        fragment.friCheckBox.setChecked(false);
        fragment.satCheckBox.setChecked(false);
        fragment.sunCheckBox.setChecked(false);
        // The week boxes show only with odd/even week timers, as onResume sets them.
        boolean oddEvenWeekEnabled = defaultPrefs.getBoolean("pref_odd_eve_week_timer_enabled", false);
        fragment.evenWeekCheckBox.setVisibility(oddEvenWeekEnabled ? View.VISIBLE : View.GONE);
        fragment.oddWeekCheckBox.setVisibility(oddEvenWeekEnabled ? View.VISIBLE : View.GONE);

        fragment.timerDialog.show();
        // Width is set after show(). Using 95% of the shorter screen side gives the same size in
        // both orientations.
        Display display = fragment.timerDialog.getWindow().getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        // Example: a 720 x 1280 display gives round(720 * 0.95) = 684 px.
        int dialogWidth = Math.round((h > w ? w : h) * 0.95F);

        fragment.timerDialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
