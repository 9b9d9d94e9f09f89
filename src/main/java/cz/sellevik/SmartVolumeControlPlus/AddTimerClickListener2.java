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

        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        // An unset format reads as 0. Format 0 expects the time layout hidden, and format 1
        // expects it visible.
        int timeFormat = defaultPrefs.getInt("pref_time_format", 0);
        // switch the time layout when it does not match the stored format
        if((timeFormat == 0 && fragment.timerTimeLayout.getVisibility() == View.VISIBLE)
                || (timeFormat == 1 && fragment.timerTimeLayout.getVisibility() == View.GONE)) {
            fragment.setTimeFormat(timeFormat);
        }

        // Defaults for a new timer: the first two toggles are on and the other seven are off.
        fragment.dayOneToggle.setChecked(true);
        fragment.dayTwoToggle.setChecked(true);
        fragment.dayThreeToggle.setChecked(false);
        fragment.dayFourToggle.setChecked(false);
        fragment.dayFiveToggle.setChecked(false);
        fragment.daySixToggle.setChecked(false);
        fragment.daySevenToggle.setChecked(false);
        fragment.dayEightToggle.setChecked(false);
        fragment.dayNineToggle.setChecked(false);

        fragment.createTimerDialog();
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
