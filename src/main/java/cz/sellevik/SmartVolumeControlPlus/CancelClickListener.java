/*
 * Closes the contact picker with RESULT_CANCELED and no data intent, so the caller receives no
 * contact selection.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final ContactPickerListActivity activity;

	CancelClickListener(ContactPickerListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
