/*
 * Content observer that refreshes the fragment's volume views each time an observed change is
 * reported.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.database.ContentObserver;
import android.os.Handler;

class VolumeChangeObserver extends ContentObserver {
    final VolumeFragment fragment;


    VolumeChangeObserver(VolumeFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    /**
     * onChange is delivered through the Handler given to the constructor, so updateVolumeViews
     * runs on that handler's thread.
     */
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.fragment.updateVolumeViews();
    }
}
