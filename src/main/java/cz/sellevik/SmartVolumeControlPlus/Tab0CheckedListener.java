/*
 * When its button becomes checked, selects tab 0 in the activity and moves the pager to page 0. An
 * uncheck is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class Tab0CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OverviewActivity activity;

    Tab0CheckedListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectTab(0);
            activity.pager.setCurrentItem(0);
        }
    }
}
