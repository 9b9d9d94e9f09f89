/*
 * Applies the tapped entry of activity.profiles with true as the second argument to apply, then
 * dismisses the dialog passed at construction and finishes. The position must match the adapter's
 * order.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class ProfileItemClickListener implements AdapterView.OnItemClickListener
{
	final ChangeProfileActivity activity;

	private final Dialog dialog;

	ProfileItemClickListener(ChangeProfileActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.profiles.get(position).apply(activity, true);
		dialog.dismiss();
		activity.finish();
	}
}
