/*
 * Makes the clicked icon the selected one: reads its index from the view tag, stores it in the
 * fragment and repaints the row so only that icon has the selected background.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

class IconSelectListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final LinearLayout iconLayout;
    private final Context context;

    IconSelectListener(ProfilesFragment fragment, LinearLayout iconLayout, Context context) {
        this.fragment = fragment;
        this.iconLayout = iconLayout;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each icon must carry its Integer index as its tag, and the layout must hold at least 24
        // IconView children for the loop below.
        int id = (Integer)v.getTag();
        fragment.selectedIconIndex = id;
        for(int i = 0; i < 24; i++) {
            if(i != id) {
                ((IconView) iconLayout.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
            } else {
                ((IconView) iconLayout.getChildAt(i)).setBackgroundResource(ThemeUtils.getSelectedBackground(context));
            }
        }
    }
}
