/*
 * Moves the icon selection one step left, repaints the row so only the new icon has the selected
 * background, and scrolls back one icon width when that icon's left edge is at or before the
 * current scroll.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;

class ScrollLeftClickListener2 implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final LinearLayout iconLayout;
    private final Context context;
    private final ObservableScrollView scrollView;

    ScrollLeftClickListener2(ProfilesFragment fragment, LinearLayout iconLayout, Context context, ObservableScrollView scrollView) {
        this.fragment = fragment;
        this.iconLayout = iconLayout;
        this.context = context;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // At index 0 the click does nothing, and a value of -1 is left unchanged too.
        if(fragment.selectedIconIndex > 0) {
            fragment.selectedIconIndex--;
            for (int i = 0; i < 24; i++) {
                if (i != fragment.selectedIconIndex) {
                    ((IconView) iconLayout.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    ((IconView) iconLayout.getChildAt(i)).setBackgroundResource(ThemeUtils.getSelectedBackground(context));
                }
            }
            // Icon width 48, scroll 100: moving to index 2 puts its left edge at 96 <= 100, so the
            // strip scrolls back to 52.
            if( fragment.volumeNotifLevel*fragment.selectedIconIndex <= scrollView.getScrollX() ) {
                scrollView.scrollBy(-fragment.volumeNotifLevel, 0);
            }
        }
    }
}
