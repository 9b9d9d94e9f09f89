/*
 * Supplies the overview pager's fragments by position: 0 location, 1 timers week list, 2 tags, 3
 * Wi-Fi, 4 Bluetooth, and any higher index NFC. Each fragment is created on first request and
 * cached in a field. refreshAll can therefore reach only the fragments created so far. The
 * constructor flag sets the page count to six or five, and with five the pager never asks for the
 * NFC page.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTOverviewListFragment;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCOverviewListFragment;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiOverviewListFragment;

public class OverviewPagerAdapter extends FragmentPagerAdapter {
    // Fragments are created lazily and cached here
    private LocationOverviewListFragment locationFragment = null;
    private TimersWeekListFragment timersFragment = null;
    private TagsOverviewListFragment tagsFragment = null;
    private WifiOverviewListFragment wifiFragment = null;
    private BTOverviewListFragment bluetoothFragment = null;
    private NFCOverviewListFragment nfcFragment = null;
    /**
     * True makes getCount report six pages, which adds the NFC page at index 5.
     */
    private boolean hasSixTabs = false;

    public OverviewPagerAdapter(FragmentManager fm, boolean sixTabs) {
        super(fm);
        this.hasSixTabs = sixTabs;
    }

    @Override
    public Fragment getItem(int arg0) {
        // Any index above 4 falls through to the NFC fragment.
        Fragment f;
        if (arg0 == 0) {
            if (locationFragment == null) {
                locationFragment = LocationOverviewListFragment.newInstance();
            }
            f = locationFragment;
        } else if (arg0 == 1) {
            if (timersFragment == null) {
                timersFragment = TimersWeekListFragment.newInstance();
            }
            f = timersFragment;
        } else if (arg0 == 2) {
            if (tagsFragment == null) {
                tagsFragment = TagsOverviewListFragment.newInstance();
            }
            f = tagsFragment;
        } else if (arg0 == 3) {
            if (wifiFragment == null) {
                wifiFragment = WifiOverviewListFragment.newInstance();
            }
            f = wifiFragment;
        } else if(arg0 == 4) {
            if(bluetoothFragment == null) {
                bluetoothFragment = BTOverviewListFragment.newInstance();
            }
            f = bluetoothFragment;
        } else {
            if(nfcFragment == null) {
                nfcFragment = NFCOverviewListFragment.newInstance();
            }
            f = nfcFragment;
        }
        return f;
    }

    /**
     * Asks each fragment created so far to reload its list. Fragments never requested are still
     * null and are skipped, so calling this before any page exists does nothing.
     */
    public void refreshAll() {
        if (null != locationFragment) {
            locationFragment.reloadList();
        }
        if (null != timersFragment) {
            timersFragment.refreshAdapters();
        }
        if (null != tagsFragment) {
            tagsFragment.reloadList();
        }
        if (null != wifiFragment) {
            wifiFragment.reloadList();
        }
        if (null != bluetoothFragment) {
            bluetoothFragment.refreshList();
        }
        if (null != nfcFragment) {
            nfcFragment.refreshList();
        }
    }

    @Override
    public int getCount() {
        // With five pages the last fragment, NFC, is left out.
        return (this.hasSixTabs == true ? 6 : 5);
    }
}
