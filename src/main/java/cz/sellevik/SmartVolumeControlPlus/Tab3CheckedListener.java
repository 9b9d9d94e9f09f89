/*
 * When its button becomes checked, selects tab 3 in the activity and moves the pager to page 3. An
 * uncheck is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class Tab3CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OverviewActivity activity;

    Tab3CheckedListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectTab(3);
            activity.pager.setCurrentItem(3);
        }
    }
}
