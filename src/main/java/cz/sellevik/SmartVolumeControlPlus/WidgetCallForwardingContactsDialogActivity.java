/*
 * Opens ContactPickerListActivity as soon as it is created and waits for its result. A returned
 * phone number is written to the call-forwarding preference, and then the 4x1 call-forwarding
 * widgets are redrawn. A cancelled pick or a result without extras just finishes without changing
 * anything.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class WidgetCallForwardingContactsDialogActivity extends Activity {

	/**
	 * Request code used to recognise the contact picker's reply in onActivityResult.
	 */
	private static final int REQUEST_PICK_CONTACT = 18711;

	/**
	 * The number is committed before updateWidgets runs, so the widgets read the new value. The
	 * activity then finishes.
	 */
	private void saveNumber(String number) {
		// save number
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("pref_call_forwarding_number", number);
		editor.commit();

		Widget4x1CallForwardingToggleProvider.updateWidgets(this);
		finish();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		case REQUEST_PICK_CONTACT:
			// Any result other than RESULT_OK, and an OK result with no extras, closes the
			// activity and keeps the stored number.
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					saveNumber(extras.getString("extra_phone_number"));
				} else
					finish();
			} else
				finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtils.applyTheme(this);
		
		Intent i = new Intent(this, ContactPickerListActivity.class);
		startActivityForResult(i, REQUEST_PICK_CONTACT);
	}

}
