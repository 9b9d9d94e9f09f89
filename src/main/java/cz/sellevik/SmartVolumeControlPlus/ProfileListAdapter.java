/*
 * Shows activity.profiles by name in the picker dialog, using the style and typeface passed in at
 * construction. Every call reads the activity's list directly, so the list must be filled before
 * the dialog is shown. getItemId returns the profile's profileId rather than the position.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ProfileListAdapter extends BaseAdapter
{
	final ChangeProfileActivity activity;

	private final int style;
	private final Typeface typeface;

	ProfileListAdapter(ChangeProfileActivity activity, int style, Typeface typeface)
	{
		this.activity = activity;
		this.style = style;
		this.typeface = typeface;
	}

	@Override
	public int getCount()
	{
		return activity.profiles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.profiles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return activity.profiles.get(position).profileId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;

		if (convertView == null)
		{
			// The theme is applied only when a row is inflated; a recycled view keeps its theme
			// and only gets new text.
			view = LayoutInflater.from(activity).inflate(R.layout.widget_picker_dialog_item_layout, null);
			ThemeUtils.applyTheme(activity, view, style, true);
		}
		else
		{
			view = convertView;
		}

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setTypeface(typeface);

		text.setText(activity.profiles.get(position).profileName);

		return view;
	}
}
