/*
 * Pager listener that passes each selected page index to the activity's selectTab, so the tab row
 * follows the pager. Scroll callbacks are ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.support.v4.view.ViewPager;

class OverviewPageListener implements ViewPager.OnPageChangeListener {
    final OverviewActivity activity;

    OverviewPageListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public void onPageScrollStateChanged(int pos) {

    }

    @Override
    public void onPageScrolled(int pos, float percent, int unused) {

    }

    @Override
    public void onPageSelected(int pos) {
        activity.selectTab(pos);
    }
}
