/*
 * Measures the icon strip once its layout is done, stores the sizes in the fragment for the arrow
 * and scroll listeners, and scrolls so the selected icon is in view.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;

class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ProfilesFragment fragment;
    private final ObservableScrollView scrollView;
    private final LinearLayout iconLayout;

    ScrollLayoutListener(ProfilesFragment fragment, ObservableScrollView scrollView, LinearLayout iconLayout) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.iconLayout = iconLayout;
    }

    @Override
    public void onGlobalLayout() {
        // The furthest x the strip can scroll to: content 1152 wide in a 200-wide view gives 952.
        fragment.volumeRingerLevel = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getWidth();
        // Removed on the first call so later layout passes neither re-measure nor re-scroll.
        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.volumeNotifLevel = ((IconView) iconLayout.getChildAt(0)).getMeasuredWidth();
        fragment.volumeMediaLevel = scrollView.getMeasuredWidth();
        // scroll so that the selected icon is visible
        int scrollFor = fragment.volumeNotifLevel * (fragment.selectedIconIndex + 1);
        int scrollViewRight = scrollView.getScrollX() + fragment.volumeMediaLevel;
        // Icon width 48, strip 200, index 10, scroll 0: the icon ends at 528, so the strip scrolls
        // 328 and the icon sits at the right edge; index -1 gives 0 and no scroll.
        if(scrollFor >= scrollViewRight) {
            scrollView.scrollBy(scrollFor - scrollViewRight, 0);
        }
    }
}
