/*
 * Stores the trimmed text from the prefix dialog under the forwarding prefix key when the dialog
 * button is pressed, and refuses blank text.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

class ForwardingPrefixSaveListener implements DialogInterface.OnClickListener {
	final Preferences preferences;
	private final EditText input;

	ForwardingPrefixSaveListener(final Preferences preferences, final EditText input) {
		this.preferences = preferences;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String value = input.getText().toString().trim();

		// Empty or all-space input shows a toast and reopens the prefix dialog through the
		// activity so the user can type again; no preference is changed.
		if (value.equals("")) {
			Toast.makeText(preferences, R.string.pref_forwarding_prefix_empty_msg, Toast.LENGTH_SHORT).show();
			preferences.showForwardingPrefixDialog();
		} else {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preferences).edit();
			editor.putString("pref_forwarding_prefix", value);
			// commit stores the value synchronously rather than in the background.
			editor.commit();
		}
	}
}
