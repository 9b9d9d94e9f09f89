/*
 * Gets both system services once in the constructor, the Wi-Fi one through the application
 * context. Every hotspot call looks its method up again through apMethod, which turns a missing
 * method into null. Callers then get null or false instead of an exception, and isWifiApSupported
 * tells in advance whether the hotspot calls can work.
 */
package cz.sellevik.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Network connection and Wi-Fi hotspot state. The hotspot calls are WifiManager methods that the
 * platform keeps hidden, reached by reflection; where a version lacks them, nothing changes.
 */
public class NetworkState {

	private final ConnectivityManager connectivityManager;

	private final WifiManager wifiManager;

	public NetworkState(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The application context is used for WifiManager because getting it from an activity
		// context can leak that activity on older versions.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Whether this Android version lets apps switch the Wi-Fi hotspot. */
	public static boolean isWifiApSupported(Context context) {
		// Both hidden methods must exist: a version with setWifiApEnabled but no
		// getWifiApConfiguration reports false.
		return apMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class) != null
				&& apMethod("getWifiApConfiguration") != null;
	}

	public boolean isConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, reported as not connected.
		return info != null && info.isConnected();
	}

	/** The hotspot's configuration, or null where it can't be read. */
	public WifiConfiguration getWifiApConfiguration() {
		Method method = apMethod("getWifiApConfiguration");
		try {
			return method == null ? null : (WifiConfiguration) method.invoke(wifiManager);
		} catch (Exception e) {
			return null;
		}
	}

	/** Switches the hotspot; returns false where that is not possible. */
	public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
		Method method = apMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
		try {
			// Boolean.TRUE.equals turns both a false result and a null from invoke into false
			// without unboxing; errors thrown by the call end in the catch.
			return method != null && Boolean.TRUE.equals(method.invoke(wifiManager, configuration, enabled));
		} catch (Exception e) {
			return false;
		}
	}

	private static Method apMethod(String name, Class<?>... parameterTypes) {
		try {
			// getMethod finds only public methods, inherited ones included; a hidden method that
			// is public is found, a private one is not.
			return WifiManager.class.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
