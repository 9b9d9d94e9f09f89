/*
 * When its button becomes checked, selects tab 1 in the activity and moves the pager to page 1. An
 * uncheck is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class Tab1CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OverviewActivity activity;

    Tab1CheckedListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectTab(1);
            activity.pager.setCurrentItem(1);
        }
    }
}
