package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * This simple class listens to the text input and adds automatically the ":" symbol where it is needed.
 */
class MacAddressTextWatcher implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A full address is 17 chars: six pairs joined by five colons. When the length reaches a
     * multiple of 3 and the text does not end in a colon, one is inserted before the last char, so
     * "AB1" becomes "AB:1".
     */
    @Override
    public void afterTextChanged(Editable s) {
        //The length of the current string must be multiply of 3
        if(s.length() % 3 == 0) {
            //This way we do not get two of the same calls
            if(BTManagerListActivity.pendingMac.equals(s.toString())) return;
            //If string is empty, we do not need to add symbol to nowhere
            if(s.length() <= 0) return;
            //The last character is already a separator, so no need to add new one
            if(s.charAt(s.length() - 1) == ':') return;
            //Add separator
            s.insert(s.length() - 1, ":");
            Log.e("insert", ":");
            // Remembered so that the same text does not get a second separator.
            BTManagerListActivity.pendingMac = s.toString();
        }
    }
}
