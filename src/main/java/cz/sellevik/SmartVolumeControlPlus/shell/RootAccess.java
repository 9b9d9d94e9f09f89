/*
 * findSu checks a fixed list of paths in order and returns the first that exists; isAvailable only
 * tests that result, so available means the file exists, not that root is granted.
 */
package cz.sellevik.SmartVolumeControlPlus.shell;

import java.io.File;

/**
 * Finds the su binary of a rooted Android device.
 */
public class RootAccess {

	// Where rooting tools place su on Android.
	private static final String[] SU_PATHS = { "/system/xbin/su", "/system/bin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su" };

	/** Path of su, or null when the device has none. */
	static String findSu() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	public static boolean isAvailable() {
		return findSu() != null;
	}
}
