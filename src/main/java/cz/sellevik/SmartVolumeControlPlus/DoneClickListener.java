/*
 * Finishes the picker with RESULT_OK and the adapter's selected contacts under "extra_contacts".
 * If getSelectedContacts returns null, that extra carries null.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DoneClickListener implements View.OnClickListener
{
	final ContactPickerListActivity activity;

	DoneClickListener(ContactPickerListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("extra_contacts", activity.contactAdapter.getSelectedContacts());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
