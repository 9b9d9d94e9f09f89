/*
 * Selects one icon of the profile icon strip: the tapped view's tag gives its index, which is
 * stored in the static ProfilesFragment.selectedIconIndex and used to repaint the strip.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Highlights the tapped icon and records its index as the selected icon.
 */
class IconClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;
    private final LinearLayout iconLayout;

    IconClickListener(ProfilesFragment fragment, LinearLayout iconLayout) {
        this.fragment = fragment;
        this.iconLayout = iconLayout;
    }

    @Override
    public void onClick(View v) {
        // Each icon's tag must hold its index as an Integer; a missing tag throws
        // NullPointerException on unboxing.
        int index = (Integer) v.getTag();
        // Static, so the choice is shared by every ProfilesFragment instance and outlives this
        // listener.
        ProfilesFragment.selectedIconIndex = index;
        // Expects 24 IconView children. Only the chosen one gets the theme background; the rest
        // become transparent.
        for (int i = 0; i < 24; i++) {
            // E.g. tapping the icon tagged 5 clears icons 0 to 4 and 6 to 23 and marks 5.
            if (i != index) {
                ((IconView) iconLayout.getChildAt(i)).setBackgroundColor(0x00000000);
            } else {
                ((IconView) iconLayout.getChildAt(i)).setBackgroundResource(ThemeUtils.getIconBackground(fragment.context));
            }
        }
    }
}
