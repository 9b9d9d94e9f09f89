/*
 * Decides from the SDK level and, from API 17 on, from RootAccess whether airplane mode can be
 * switched.
 */
package cz.sellevik.SmartVolumeControlPlus.utils;

import android.os.Build;

import cz.sellevik.SmartVolumeControlPlus.shell.RootAccess;

/**
 * What this Android version lets the app do.
 */
public class VersionUtils {

	/**
	 * Airplane mode is a plain setting below API 17; from 17 on only root can switch it.
	 */
	public static boolean canToggleAirplaneMode() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || RootAccess.isAvailable();
	}
}
