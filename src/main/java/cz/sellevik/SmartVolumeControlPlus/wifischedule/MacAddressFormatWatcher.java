package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.text.Editable;
import android.text.TextWatcher;

class MacAddressFormatWatcher implements TextWatcher {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// At lengths 3, 6, 9 and so on, this inserts ':' before the character just typed. For
		// example, "AA:BBC" becomes "AA:BB:C". pendingMac holds the last text this produced and
		// must not be null.
		if ( s.length() % 3 == 0 ) {
			final String tmp = s.toString();
			if ( !WifiManagerListActivity.pendingMac.equals(tmp) ) {
				// make sure, that text is not empty and we are not adding `:` to the beginning of text
				if ( s.length() > 0 ) {
					// check last character if its not : then add it to the string!
					if ( s.charAt(s.length() - 1) != ':' ) {
						s.insert(s.length() - 1, ":");
						WifiManagerListActivity.pendingMac = s.toString();
					}
				}
			}
		}
	}
}
