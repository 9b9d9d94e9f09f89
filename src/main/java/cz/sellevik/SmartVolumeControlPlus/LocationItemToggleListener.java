/*
 * Writes the row's active flag from the toggle. For a switch-on it checks overlaps within the list
 * first and then against other profiles, and on a clash it shows a toast and turns the toggle back
 * off.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Switches a location of the profile editor on or off. Switching on is refused (the toggle goes
 * back off) when it overlaps another location of the list or of another profile.
 */
class LocationItemToggleListener implements CompoundButton.OnCheckedChangeListener {

	final LocationScheduleManager owner;

	LocationItemToggleListener(LocationScheduleManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		int index = owner.indexOfView((View) button.getParent());
		if (index == -1) {
			return;
		}
		ProfileLocation location = (ProfileLocation) owner.locations.get(index);
		// Set before the checks, so a refused switch-on is undone by the re-entrant call with
		// false, not here.
		location.active = isChecked;
		if (!isChecked) {
			return;
		}
		if (ProfileLocation.warnIfOverlapping(location, owner.locations)) {
			Toast.makeText(owner.context, R.string.pref_profiles_locations_overlapped_toggle_local_msg, Toast.LENGTH_SHORT).show();
			// Calls this listener again with false, which clears the flag.
			button.setChecked(false);
			return;
		}
		// Reached only when the list itself has no overlap; a database error yields null, so the
		// switch-on stands.
		String name = owner.findOverlappingProfile(location);
		if (name != null) {
			Toast.makeText(owner.context, owner.context.getString(R.string.pref_profiles_locations_overlapped_toggle_global_msg)
					+ " " + name, Toast.LENGTH_LONG).show();
			// As above, the re-entrant call with false clears location.active.
			button.setChecked(false);
		}
	}
}
