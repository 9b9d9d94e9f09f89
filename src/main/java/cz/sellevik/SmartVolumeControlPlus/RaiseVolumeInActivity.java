/*
 * Shows a dialog, instead of a layout of its own, where the user picks hours (0–23) and minutes
 * (0–59) on wheels and can tick "don't show again". The OK, cancel and dismiss listeners receive
 * this activity and read its wheels and dialog. disableIfNotShown turns the feature's preference
 * off when the box is ticked. The static cancelRaiseVolumeIn undoes a scheduled raise: it cancels
 * the alarm, stops the notification service and resets the stored time to -1.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class RaiseVolumeInActivity extends Activity {

    Dialog dialog;

    WheelView hoursWheel;
    WheelView minsWheel;
    private CheckBox notShowAgainBox;
    private LinearLayout okButton;
    private LinearLayout cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences.setDefaults(this);
        RateDialogHelper.recordLaunch(this);
        LanguageHelper.applyLanguage(this);
        // The window is built on a Sherlock dialog theme. The title is removed before the content
        // is set.
        dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.raise_volume_in_dialog);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView hoursLabel = (TextView) dialog.findViewById(R.id.timer_hours_label);
        TextView minsLabel = (TextView) dialog.findViewById(R.id.timer_mins_label);
        hoursWheel = (WheelView) dialog.findViewById(R.id.timer_hours);
        minsWheel = (WheelView) dialog.findViewById(R.id.timer_mins);
        notShowAgainBox = (CheckBox) dialog.findViewById(R.id.raise_volume_in_not_show_again_chbox);
        okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn);
        cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn);

        Typeface tfRegular = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        Typeface tfLight = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");

        dialogTitle.setTypeface(tfRegular);
        hoursLabel.setTypeface(tfLight);
        minsLabel.setTypeface(tfLight);
        notShowAgainBox.setTypeface(tfRegular);
        ((TextView) okButton.getChildAt(0)).setTypeface(tfRegular);
        ((TextView) cancelButton.getChildAt(0)).setTypeface(tfRegular);

        // Cyclic wheels wrap around, so scrolling past 23 reaches 0 and past 59 reaches 0.
        hoursWheel.setCyclic(true);
        minsWheel.setCyclic(true);

        //adapter for hours
        NumericWheelAdapter adapterHours = new NumericWheelAdapter(this, 0, 23);
        hoursWheel.setViewAdapter(adapterHours);

        //adapter for minutes
        NumericWheelAdapter adapterMinutes = new NumericWheelAdapter(this, 0, 59, "%02d");
        minsWheel.setViewAdapter(adapterMinutes);

        //events
        okButton.setOnClickListener(new DialogOkClickListener(this));
        cancelButton.setOnClickListener(new DialogCancelClickListener(this));
        dialog.setOnDismissListener(new DialogDismissListener3(this));
        // Back key or an outside touch cancels the dialog. Cancelling also dismisses it, so the
        // dismiss listener runs in every case.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        // Shown before sizing, because the window layout below applies to the shown window.
        dialog.show();
        //size the dialog to 95% of the shorter display side
        int displayHeight = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int displayWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // On a 480×800 display the shorter side is 480, so the width becomes round(480 × 0.95) =
        // 456 px. The height wraps the content.
        int displayStableWidth = (displayWidth > displayHeight) ? displayHeight : displayWidth;
        int dialogWidth = Math.round(displayStableWidth * .95f);
        dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just on creation.
        ThemeUtils.applyTheme(this);
        com.google.a.a.a.n.a().a(this);
        VolumeUtils.showHelpCenterDialog(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            a.a(this, "YOUR_API_KEY");
        }
    }

    final void disableIfNotShown() {
        // An unchecked box leaves the preference untouched. commit writes synchronously.
        if (notShowAgainBox.isChecked()) {
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
            ed.putBoolean("pref_raise_volume_in_enabled", false);
            ed.commit();
        }
    }

    public static void cancelRaiseVolumeIn(Context context) {
        //cancel alarm
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent("cz_sellevik_speedvolume_raise_volume_in_alarm_action", null,
                context, RaiseVolumeInReciever.class), 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);

        //stop notification service
        Intent serviceIntent = new Intent(context, RaiseVolumeInNotificationService.class);
        // Stopping a service that is not running has no effect.
        context.stopService(serviceIntent);

        //clear up shared prefs
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // -1 is the value RaiseVolumeInNotificationService reads as "nothing scheduled".
        ed.putLong("pref_raise_volume_in_time", -1);
        ed.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart. The second call runs only on API level 10 and above.
        com.google.a.a.a.n.a().b(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            a.a(this);
        }
    }
}
