/*
 * Inserts colons into a MAC address as it is typed. When the length reaches a nonzero multiple of
 * three and the last character is not a colon, a colon goes before that character, so typing ABC
 * gives AB:C.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class MacAddressTextWatcher2 implements TextWatcher {
    MacAddressTextWatcher2() {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() % 3 == 0 && !BTManagerListActivity.pendingMac.equals(editable.toString()) && editable.length() > 0 && editable.charAt(editable.length() - 1) != ':') {
            editable.insert(editable.length() - 1, ":");
            Log.e("insert", ":");
            // Remembered so that the same text is not given another colon.
            BTManagerListActivity.pendingMac = editable.toString();
        }
    }
}
