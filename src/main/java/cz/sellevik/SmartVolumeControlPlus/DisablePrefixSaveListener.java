/*
 * Saves the text typed into a dialog as the disable prefix when the dialog button is pressed, and
 * refuses blank input.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

class DisablePrefixSaveListener implements DialogInterface.OnClickListener {
	final Preferences preferences;
	private final EditText input;

	DisablePrefixSaveListener(final Preferences preferences, final EditText input) {
		this.preferences = preferences;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimming makes input of only spaces count as empty, so it is never stored.
		final String value = input.getText().toString().trim();

		if (value.equals("")) {
			Toast.makeText(preferences, R.string.pref_forwarding_prefix_disable_empty_msg, Toast.LENGTH_SHORT).show();
			// On empty input a toast is shown and the activity's forwarding prefix dialog opens
			// again, and nothing is written, so the stored value stays as it was.
			preferences.showForwardingPrefixDialog();
		} else {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preferences).edit();
			editor.putString("pref_forwarding_prefix_disable", value);
			// commit writes synchronously, so the value is stored before onClick returns.
			editor.commit();
		}
	}
}
