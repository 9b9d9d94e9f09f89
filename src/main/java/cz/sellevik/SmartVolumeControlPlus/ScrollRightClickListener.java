/*
 * Moves the icon selection one step right using the given context for the selected background,
 * repaints the row so only that icon is highlighted, and scrolls one icon width when it reaches
 * the right edge.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cz.sellevik.SmartVolumeControlPlus.scroll.ObservableScrollView;

class ScrollRightClickListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final LinearLayout iconLayout;
    private final Context context;
    private final ObservableScrollView scrollView;

    ScrollRightClickListener(ProfilesFragment fragment, LinearLayout iconLayout, Context context, ObservableScrollView scrollView) {
        this.fragment = fragment;
        this.iconLayout = iconLayout;
        this.context = context;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // Indices run 0 to 23 across 24 icons, so the click does nothing at 23.
        if(fragment.selectedIconIndex < 23) {
            fragment.selectedIconIndex++;
            for(int i = 0; i < 24; i++) {
                if(i != fragment.selectedIconIndex) {
                    ((IconView) iconLayout.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    ((IconView) iconLayout.getChildAt(i)).setBackgroundResource(ThemeUtils.getSelectedBackground(context));
                }
            }
            // Icon width 48, strip 200, scroll 0: moving to index 4 puts its right edge at 240 >=
            // 200, so the strip scrolls 48 and shows 48 to 248.
            if(fragment.volumeNotifLevel*(fragment.selectedIconIndex + 1) >= scrollView.getScrollX() + fragment.volumeMediaLevel) {
                scrollView.scrollBy(fragment.volumeNotifLevel, 0);
            }
        }
    }
}
