/*
 * Hides the soft keyboard when Done, Next or Enter is used in the search box.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
	
	final AppPickerListActivity activity;
	
	SearchActionListener(AppPickerListActivity activity) { this.activity = activity; }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME actions may arrive with a null event, so the Enter key code is only read when an
		// event exists.
		if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
			InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
		}
		// Returning false marks the action as not consumed, so the default handling still runs
		// after the keyboard is hidden.
		return false;
	}

}
