/*
 * Passes the search field's whole current text to the contact adapter's filter on every edit; the
 * before and after callbacks do nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contact picker's list on each change of the search text.
 */
class SearchTextWatcher implements TextWatcher
{
	final ContactPickerListActivity activity;

	SearchTextWatcher(ContactPickerListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The full text, not just the changed span, is sent, so a deletion widens the filter
		// again.
		activity.contactAdapter.setFilter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
