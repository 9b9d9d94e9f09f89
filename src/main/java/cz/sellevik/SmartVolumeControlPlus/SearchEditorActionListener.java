/*
 * Hides the soft keyboard when the search box reports Done, Next or an Enter key. Enter is tested
 * only when a KeyEvent is present, since IME actions can arrive with a null event.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final ContactPickerListActivity activity;

	SearchEditorActionListener(ContactPickerListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE ||
				actionId == EditorInfo.IME_ACTION_NEXT ||
				(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
		}

		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs after the keyboard is hidden.
		return false;
	}
}
