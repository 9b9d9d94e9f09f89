/*
 * Presents the activity's profiles list as picker rows, each showing the profile name in the given
 * typeface. The list is read on every call, so a change to it must be followed by notifying the
 * adapter before the list view asks again.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

class ProfileListAdapter extends BaseAdapter
{
	private final Typeface typeface;
	private final int skin;
	final Widget1x1ProfileShortcutConfigActivity activity;

	ProfileListAdapter(Widget1x1ProfileShortcutConfigActivity activity, int skin, Typeface typeface)
	{
		this.activity = activity;
		this.skin = skin;
		this.typeface = typeface;
	}

	@Override
	public int getCount()
	{
		return this.activity.profiles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.activity.profiles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are the profiles' own ids, not their list positions.
		return ((Profile) this.activity.profiles.get(position)).profileId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// Only a freshly inflated row gets the skin applied, since a recycled view already has it.
		// The typeface and text are set on every call because a recycled row may have shown
		// another profile.
		if (convertView == null) {
			vi = LayoutInflater.from(this.activity)
					.inflate(R.layout.widget_picker_dialog_item_layout, null);
			ThemeUtils.applyTheme(this.activity, vi, skin, true);
		}
		TextView t = (TextView) vi.findViewById(R.id.text);
		t.setTypeface(typeface);
		t.setText(((Profile) this.activity.profiles.get(position)).profileName);

		return vi;
	}
}
