/*
 * When the picker has no checkboxes, a row tap forwards the row position and contact id to
 * onListItemClick. The adapter's context is cast, so it must be a ContactPickerListActivity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ContactRowClickListener implements View.OnClickListener
{
	final ContactPickerAdapter adapter;

	private final int position;

	ContactRowClickListener(ContactPickerAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		((ContactPickerListActivity) adapter.context).onListItemClick(null, null, position, adapter.shownContacts.get(position).contactId);
	}
}
