/*
 * Switches the time picker between its from and to tabs. It highlights the clicked button, saves
 * the wheel values, flips fromTabSelected and loads the other tab's hours, minutes and AM/PM into
 * the wheels. Clicking the tab that is already selected does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class PreferencesTabClickListener implements View.OnClickListener {
    final Preferences activity;

    PreferencesTabClickListener(Preferences a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.fromButton) {
            // This guard makes a repeat click on the active tab a no-op, so the wheels are not
            // reloaded over the values just picked.
            if (!activity.fromTabSelected) {
                activity.fromButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
                activity.toButton.setBackgroundResource(R.drawable.button_black_bg);
                // The selected button gets the accent text colour and the other button turns
                // white.
                activity.fromButton.setTextColor(0xFF438DF8);
                activity.toButton.setTextColor(0xFFFFFFFF);
                // Called while fromTabSelected still names the tab being left.
                activity.saveWheelValues();
                // A toggle rather than an assignment; because of the guard above, it always ends
                // true on this branch.
                activity.fromTabSelected = !activity.fromTabSelected;
                activity.hoursWheel.setCurrentItem(activity.fromHours);
                activity.minutesWheel.setCurrentItem(activity.fromMinutes);
                activity.amPmWheel.setCurrentItem(activity.fromAmPm);
            }
        } else if (view == activity.toButton) {
            if (activity.fromTabSelected) {
                activity.toButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
                activity.fromButton.setBackgroundResource(R.drawable.button_black_bg);
                activity.toButton.setTextColor(0xFF438DF8);
                activity.fromButton.setTextColor(0xFFFFFFFF);
                activity.saveWheelValues();
                activity.fromTabSelected = !activity.fromTabSelected;
                activity.hoursWheel.setCurrentItem(activity.toHours);
                activity.minutesWheel.setCurrentItem(activity.toMinutes);
                activity.amPmWheel.setCurrentItem(activity.toAmPm);
            }
        }
    }

}
