/*
 * When its button becomes checked, selects tab 5 in the activity and moves the pager to page 5. An
 * uncheck is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class Tab5CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OverviewActivity activity;

    Tab5CheckedListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectTab(5);
            activity.pager.setCurrentItem(5);
        }
    }
}
