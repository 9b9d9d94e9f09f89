/*
 * Passes the text of the chosen dialog item to finishWithNumber. The which index reads the array
 * given at construction, so it must match the dialog's items.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class RingtoneChoiceListener implements DialogInterface.OnClickListener
{
	final ContactPickerListActivity activity;

	private final CharSequence[] items;

	RingtoneChoiceListener(ContactPickerListActivity activity, CharSequence[] items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finishWithNumber(items[which].toString());
	}
}
