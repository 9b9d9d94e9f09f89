/*
 * Handles the left arrow. It moves the icon selection one place to the left, repaints the
 * highlight across the 24 icons, and scrolls back by one icon width when the new selection is at
 * or left of the current scroll position.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.LinearLayout;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;

class ScrollLeftClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;
    private final LinearLayout iconLayout;
    private final ObservableScrollView scrollView;

    ScrollLeftClickListener(ProfilesFragment fragment, LinearLayout iconLayout, ObservableScrollView scrollView) {
        this.fragment = fragment;
        this.iconLayout = iconLayout;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // An index of 0 (first icon) or -1 (no selection) leaves everything unchanged.
        if (ProfilesFragment.selectedIconIndex <= 0) {
            return;
        }
        ProfilesFragment.selectedIconIndex--;
        // Same highlight loop over 24 icons as IconClickListener.
        for (int i = 0; i < 24; i++) {
            if (i != ProfilesFragment.selectedIconIndex) {
                ((IconView) iconLayout.getChildAt(i)).setBackgroundColor(0x00000000);
            } else {
                ((IconView) iconLayout.getChildAt(i)).setBackgroundResource(ThemeUtils.getIconBackground(fragment.context));
            }
        }
        // With icons 100 px wide, a new index of 3 gives 300; if scrollX is 320, then 300 <= 320
        // and the view scrolls 100 px left, to 220.
        if (ProfilesFragment.volumeNotifLevel * ProfilesFragment.selectedIconIndex <= scrollView.getScrollX()) {
            scrollView.scrollBy(-ProfilesFragment.volumeNotifLevel, 0);
        }
    }
}
