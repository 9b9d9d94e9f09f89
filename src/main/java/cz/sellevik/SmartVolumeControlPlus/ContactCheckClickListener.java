/*
 * Handles a tap on a picker row when checkboxes are shown. It cycles that contact's checked and
 * starred flags, copies them to the entry with the same contactId in the full contact list, and
 * drops the contact from the preselected list once both flags are off. It then redraws the list.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

import java.util.Iterator;

class ContactCheckClickListener implements View.OnClickListener
{
	final ContactPickerAdapter adapter;

	private final int position;

	ContactCheckClickListener(ContactPickerAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// Flags are listed as (checked, starred). In multi-select the cycle is
		// (F,F)→(T,F)→(T,T)→(F,F). In single-select it is (F,F)→(T,F)→(F,T)→(T,T)→(F,F).
		if (adapter.shownContacts.get(position).checked)
		{
			if (adapter.shownContacts.get(position).starred)
			{
				adapter.shownContacts.get(position).checked = false;				
				adapter.shownContacts.get(position).starred = false;
			}
			else
			{
				if (ContactPickerAdapter.multiSelect)
				{
					adapter.shownContacts.get(position).checked = true;				
					adapter.shownContacts.get(position).starred = true;
				}
				else
				{
					adapter.shownContacts.get(position).checked = false;				
					adapter.shownContacts.get(position).starred = true;
				}
			}
		}
		else
		{
			if (adapter.shownContacts.get(position).starred)
			{
				adapter.shownContacts.get(position).checked = true;				
				adapter.shownContacts.get(position).starred = true;
			}
			else
			{
				adapter.shownContacts.get(position).checked = true;				
				adapter.shownContacts.get(position).starred = false;
			}
			
		}

		// The search matches by contactId and stops at the first match, so only one entry in
		// contacts is updated.
		for (Contact contact : adapter.contacts)
		{
			if (contact.contactId == adapter.shownContacts.get(position).contactId)
			{
				contact.checked = adapter.shownContacts.get(position).checked;
				contact.starred = adapter.shownContacts.get(position).starred;
				break;
			}
		}

		if (adapter.preselected != null)
		{
			for (Iterator<Contact> iterator = adapter.preselected.iterator(); iterator.hasNext();)
			{
				Contact contact = iterator.next();
				if (contact.contactId == adapter.shownContacts.get(position).contactId)
				{
					// Removal happens only when both flags are off. A contact removed this way is
					// no longer re-added from preselected by getSelectedContacts.
					if (!adapter.shownContacts.get(position).checked && !adapter.shownContacts.get(position).starred)
					{
						iterator.remove();
					}
				}
			}
		}

		adapter.notifyDataSetChanged();
	}
}
