/*
 * Shows activity.presets by name in the picker dialog, using the style and typeface passed in at
 * construction. Every call reads the activity's list directly, so any change to presets needs
 * notifyDataSetChanged to appear. getItemId returns the preset's presetId rather than the
 * position.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class PresetListAdapter extends BaseAdapter
{
	final ChangePresetActivity activity;

	private final int style;
	private final Typeface typeface;

	PresetListAdapter(ChangePresetActivity activity, int style, Typeface typeface)
	{
		this.activity = activity;
		this.style = style;
		this.typeface = typeface;
	}

	@Override
	public int getCount()
	{
		return activity.presets.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.presets.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return activity.presets.get(position).presetId;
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

		text.setText(activity.presets.get(position).presetName);

		return view;
	}
}
