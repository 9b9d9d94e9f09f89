/*
 * An ImageView with 6 dp of padding on every side, converted to pixels for the screen density;
 * setImage forwards to setImageResource.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.widget.ImageView;

/**
 * One icon of the profile icon strip; the padding leaves room for the selection background.
 */
public class IconView extends ImageView {

	public IconView(Context context) {
		super(context);
		int padding = VolumeUtils.dpToPx(context, 6.0f);
		setPadding(padding, padding, padding, padding);
	}

	public void setImage(int resId) {
		setImageResource(resId);
	}
}
