/*
 * Supplies the three Places pages by index. Each list fragment is created on first request and
 * cached in a field, so refreshFragments later reloads only those already created. Index 0 gives
 * the location list, 1 the Wi-Fi list and any other index the NFC list; getCount fixes the number
 * of pages at 3.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import cz.sellevik.SmartVolumeControlPlus.LocationOverviewListFragment;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCOverviewListFragment;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiOverviewListFragment;

public class PlacesPagerAdapter extends FragmentPagerAdapter {

	private LocationOverviewListFragment locationFragment = null;
	private WifiOverviewListFragment wifiFragment = null;
	private NFCOverviewListFragment nfcFragment = null;

	public PlacesPagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int index) {

		SherlockListFragment fragment = null;

		if (index == 0) {
			if (locationFragment == null) {
				locationFragment = LocationOverviewListFragment.newInstance();
			}
			fragment = locationFragment;
		} else if (index == 1) {
			if (wifiFragment == null) {
				wifiFragment = WifiOverviewListFragment.newInstance();
			}
			fragment = wifiFragment;
		} else {
			if (nfcFragment == null) {
				nfcFragment = NFCOverviewListFragment.newInstance();
			}
			fragment = nfcFragment;
		}

		return fragment;
	}

	/**
	 * Fragments never requested are still null and are skipped. The NFC page is refreshed with
	 * refreshList, the other two with reloadList.
	 */
	public void refreshFragments() {

		if (locationFragment != null) {
			locationFragment.reloadList();
		}

		if (wifiFragment != null) {
			wifiFragment.reloadList();
		}

		if (nfcFragment != null) {
			nfcFragment.refreshList();
		}

	}

	@Override
	public int getCount() {

		return 3;
	}

}
