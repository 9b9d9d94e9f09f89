/*
 * One-shot layout callback that measures the icon strip after layout, stores the sizes in static
 * ProfilesFragment fields for the scroll listeners, and unregisters itself so later layouts leave
 * them unchanged.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;

class IconScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProfilesFragment fragment;
    private final ObservableScrollView scrollView;
    private final LinearLayout iconLayout;

    IconScrollLayoutListener(ProfilesFragment fragment, ObservableScrollView scrollView, LinearLayout iconLayout) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.iconLayout = iconLayout;
    }

    @Override
    public void onGlobalLayout() {
        // Content width minus viewport width is the largest scroll offset: 1200 px of icons in a
        // 480 px view gives 720. ScrollArrowListener compares the scroll position against this
        // value.
        ProfilesFragment.volumeRingerLevel = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getWidth();
        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The width of the first icon, which ScrollLeftClickListener uses as the scroll step per
        // icon.
        ProfilesFragment.volumeNotifLevel = ((IconView) iconLayout.getChildAt(0)).getMeasuredWidth();
        ProfilesFragment.volumeMediaLevel = scrollView.getMeasuredWidth();
    }
}
