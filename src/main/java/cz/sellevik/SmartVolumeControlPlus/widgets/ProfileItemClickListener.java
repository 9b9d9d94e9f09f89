/*
 * Handles a tap in the profile picker by dismissing the picker dialog and then applying the
 * profile at the tapped position. The position indexes activity.profiles, the same list
 * ProfileListAdapter shows, so rows and profiles line up.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import cz.sellevik.SmartVolumeControlPlus.Profile;

class ProfileItemClickListener implements AdapterView.OnItemClickListener
{
	private final Dialog dialog;
	final Widget1x1ProfileShortcutConfigActivity activity;

	ProfileItemClickListener(Widget1x1ProfileShortcutConfigActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.dialog.dismiss();
		this.activity.applyProfile((Profile) this.activity.profiles.get(position));

	}
}
