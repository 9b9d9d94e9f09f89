package cz.sellevik.SmartVolumeControlPlus.places;

import android.support.v4.view.bs;

/**
 * Only the single-int a callback acts. The other two callbacks do nothing.
 */
class PlacesPageChangeListener implements bs {

	final PlacesActivity activity;
	
	PlacesPageChangeListener(PlacesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void b(int arg0) {

	}

	@Override
	public void a(int arg0, float arg1, int arg2) {

	}

	// Keeps the tab toggles in sync with the shown page
	@Override
	public void a(int index) {
		activity.selectTab(index);	
	}

}
