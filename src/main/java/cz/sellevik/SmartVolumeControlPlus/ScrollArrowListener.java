/*
 * Updates the left and right arrow images from the horizontal scroll position, which falls into
 * one of three cases: at the start, at the end, or in between. The static flags
 * volumeChangeEnabled (at the start) and volumeChangeActive (at the end) remember the last case,
 * so images are reset only when the case changes.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.ImageView;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;
import cz.sellevik.SmartVolumeControlPlus.scroll.ScrollChangeListener;

class ScrollArrowListener implements ScrollChangeListener {
    final ProfilesFragment fragment;
    private final ImageView rightArrow;
    private final ImageView leftArrow;

    ScrollArrowListener(ProfilesFragment fragment, ImageView rightArrow, ImageView leftArrow) {
        this.fragment = fragment;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int cl, int ct, int oldl, int oldt) {
        // At offset 0 the right arrow is on and the left arrow is off; the images are set only
        // when the previous case was not the start.
        if (cl == 0) {
            if (!ProfilesFragment.volumeChangeEnabled) {
                rightArrow.setImageResource(R.drawable.ic_arrow_r_on);
                leftArrow.setImageResource(R.drawable.ic_arrow_l_off);
            }
            ProfilesFragment.volumeChangeEnabled = true;
            ProfilesFragment.volumeChangeActive = false;
        } else if (cl == ProfilesFragment.volumeRingerLevel) {
            if (!ProfilesFragment.volumeChangeActive) {
                rightArrow.setImageResource(R.drawable.ic_arrow_r_off);
                leftArrow.setImageResource(R.drawable.ic_arrow_l_on);
            }
            ProfilesFragment.volumeChangeEnabled = false;
            ProfilesFragment.volumeChangeActive = true;
        } else {
            // In between, both arrows are on; the images are reset only when leaving either end,
            // and both flags are cleared.
            if (ProfilesFragment.volumeChangeActive || ProfilesFragment.volumeChangeEnabled) {
                rightArrow.setImageResource(R.drawable.ic_arrow_r_on);
                leftArrow.setImageResource(R.drawable.ic_arrow_l_on);
            }
            ProfilesFragment.volumeChangeEnabled = false;
            ProfilesFragment.volumeChangeActive = false;
        }
    }
}
