/*
 * Moves the icon selection one step right, repaints the row so only the new icon has the selected
 * background, and scrolls by one icon width when that icon reaches the right edge.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;

class IconScrollRightListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final LinearLayout iconLayout;
    private final ObservableScrollView scrollView;

    IconScrollRightListener(ProfilesFragment fragment, LinearLayout iconLayout, ObservableScrollView scrollView) {
        this.fragment = fragment;
        this.iconLayout = iconLayout;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // Indices run 0 to 23 across 24 icons; at 23 the click does nothing.
        if(fragment.selectedIconIndex < 23) {
            fragment.selectedIconIndex++;
            for(int i = 0; i < 24; i++) {
                if(i != fragment.selectedIconIndex) {
                    ((IconView) iconLayout.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    ((IconView) iconLayout.getChildAt(i)).setBackgroundResource(ThemeUtils.getSelectedBackground(fragment.context));
                }
            }
            // volumeNotifLevel and volumeMediaLevel hold the icon and strip widths from
            // ScrollLayoutListener: width 48, strip 200, scroll 0, moving to index 4 puts its
            // right edge at 240 >= 200, so it scrolls 48.
            if(fragment.volumeNotifLevel*(fragment.selectedIconIndex + 1) >= scrollView.getScrollX() + fragment.volumeMediaLevel) {
                scrollView.scrollBy(fragment.volumeNotifLevel, 0);
            }
        }
    }
}
