package cz.sellevik.SmartVolumeControlPlus.places;

import android.support.v4.view.ViewPager;

/**
 * Only the page selection acts. The other two callbacks do nothing.
 */
class PlacesPageChangeListener implements ViewPager.OnPageChangeListener {

	final PlacesActivity activity;
	
	PlacesPageChangeListener(PlacesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// Keeps the tab toggles in sync with the shown page
	@Override
	public void onPageSelected(int index) {
		activity.selectTab(index);	
	}

}
