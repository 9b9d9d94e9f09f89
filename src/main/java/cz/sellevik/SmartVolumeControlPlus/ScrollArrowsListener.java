/*
 * Updates the left and right scroll arrows as the icon strip scrolls, using two fragment flags to
 * remember whether the strip is at its left end, its right end or between them.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.ImageView;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;
import cz.sellevik.SmartVolumeControlPlus.scroll.ScrollChangeListener;

class ScrollArrowsListener implements ScrollChangeListener {

    final ProfilesFragment fragment;
    private final ImageView rightArrow;
    private final ImageView leftArrow;

    ScrollArrowsListener(ProfilesFragment fragment, ImageView rightArrow, ImageView leftArrow) {
        this.fragment = fragment;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
        // volumeChangeEnabled is true only at scroll 0 and volumeChangeActive only at the maximum
        // scroll stored in volumeRingerLevel; images change only when a flag changes, not on every
        // scroll event.
        if(x == 0) {
            if(!fragment.volumeChangeEnabled) {
                rightArrow.setImageResource(R.drawable.ic_arrow_r_on);
                leftArrow.setImageResource(R.drawable.ic_arrow_l_off);
            }
            fragment.volumeChangeEnabled = true;
            fragment.volumeChangeActive = false;
        } else if (x == fragment.volumeRingerLevel){
            if(!fragment.volumeChangeActive) {
                rightArrow.setImageResource(R.drawable.ic_arrow_r_off);
                leftArrow.setImageResource(R.drawable.ic_arrow_l_on);
            }
            fragment.volumeChangeEnabled = false;
            fragment.volumeChangeActive = true;
        } else {
            if(fragment.volumeChangeActive || fragment.volumeChangeEnabled) {
                rightArrow.setImageResource(R.drawable.ic_arrow_r_on);
                leftArrow.setImageResource(R.drawable.ic_arrow_l_on);
            }
            fragment.volumeChangeEnabled = false;
            fragment.volumeChangeActive = false;
        }
    }
}
