/*
 * Inserts colon separators into a MAC address as it is typed, keeping the last formatted text in
 * WifiManagerListActivity.pendingMac.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.text.Editable;
import android.text.TextWatcher;

class MacAddressTextWatcher implements TextWatcher
{

	@Override
	public void afterTextChanged(Editable s) {

		
		// Example: typing a third character into "AB" gives "ABC", of length 3, so a colon goes
		// before the last character, giving "AB:C" and recording it as pendingMac.
		if(s.length() % 3 == 0)
		{
			if(!WifiManagerListActivity.pendingMac.equals(s.toString())
					&& s.length() > 0 && s.charAt(s.length() - 1) != ':')
			{
				s.insert(s.length()-1, ":");
				WifiManagerListActivity.pendingMac = s.toString();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

	}
}
