/*
 * Copies the enabled flag of each entry in the activity's functionEntries list onto the package
 * manager, enabling or disabling that entry's component class within the app.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ComponentName;
import android.content.pm.PackageManager;

class ComponentToggleRunnable implements Runnable {
	final HideFunctionsActivity	activity;

	ComponentToggleRunnable(HideFunctionsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void run() {
		PackageManager pm = activity.getPackageManager();
		ComponentName cn;
		for (HiddenFunctionEntry entry : activity.functionEntries) {
			if (entry.enabled) {
				cn = new ComponentName(activity, entry.componentClass);
				// DONT_KILL_APP keeps the running app alive while its own components are switched;
				// entries whose flag is false go through the else branch with the disabled state
				// instead.
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			} else {
				cn = new ComponentName(activity, entry.componentClass);
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
		}
	}
}
