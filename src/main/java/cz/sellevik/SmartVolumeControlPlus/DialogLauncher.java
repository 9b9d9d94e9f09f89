/*
 * Shows the add-location choice as a list dialog over the fragment's activity, and
 * AddLocationChoiceListener receives the tapped index together with the fragment.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

/**
 * Asks whether to add a new location on the map or a saved one. Either way the fragment gets
 * "extra_location" back as request 12345.
 */
public class DialogLauncher {

	public static void showAddLocationDialog(Fragment fragment) {
		// The order of this array fixes the index the listener sees: 0 for a new location, 1 for a
		// saved one.
		CharSequence[] choices = {
				fragment.getString(R.string.location_add_new_label),
				fragment.getString(R.string.location_add_saved_label) };
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.location_add_title)
				.setItems(choices, new AddLocationChoiceListener(fragment))
				.setNegativeButton(R.string.cancel_label, null)
				.show();
	}
}
