/*
 * When its button becomes checked, selects tab 4 in the activity and moves the pager to page 4. An
 * uncheck is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class Tab4CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OverviewActivity activity;

    Tab4CheckedListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectTab(4);
            activity.pager.setCurrentItem(4);
        }
    }
}
