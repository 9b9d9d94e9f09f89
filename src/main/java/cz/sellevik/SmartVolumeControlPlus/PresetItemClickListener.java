/*
 * Applies the tapped preset from activity.presets, which is indexed by list position and so must
 * follow the adapter's order. It then dismisses the dialog if one was given and finishes the
 * activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PresetItemClickListener implements AdapterView.OnItemClickListener
{
	final ChangePresetActivity activity;

	private final Dialog dialog;

	PresetItemClickListener(ChangePresetActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.presets.get(position).applyPreset(activity);

		if (dialog != null)
		{
			dialog.dismiss();
		}

		activity.finish();
	}
}
