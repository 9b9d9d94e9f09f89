/*
 * All state lives in one private preferences file, with key prefixes keeping the kinds apart:
 * event_ counters, one values set and timer_ end times. Each write reads the current value and
 * commits synchronously. No method here writes a timer_ key; isTimerRunning only reads one.
 */
package cz.sellevik.SmartVolumeControlPlus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Records named events, tracked values and named timers in the "event_tracker" preferences, so
 * they outlast the process.
 */
public class EventTracker {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("event_tracker", Context.MODE_PRIVATE);
	}

	/** Counts one occurrence of the event. */
	public static void trackEvent(Context context, String name) {
		SharedPreferences prefs = prefs(context);
		// A missing counter reads as 0, so the first call stores 1.
		prefs.edit().putInt("event_" + name, prefs.getInt("event_" + name, 0) + 1).commit();
	}

	/** Whether the event has been recorded at least once. */
	public static boolean hasEvent(Context context, String name) {
		return prefs(context).getInt("event_" + name, 0) > 0;
	}

	/** Adds the value to the set of tracked values. */
	public static void trackValue(Context context, String value) {
		SharedPreferences prefs = prefs(context);
		// The stored set is copied before adding, since a set returned by getStringSet must not be
		// modified.
		Set<String> values = new HashSet<String>(prefs.getStringSet("values", new HashSet<String>()));
		values.add(value);
		prefs.edit().putStringSet("values", values).commit();
	}

	/** A named timer runs until the end time stored under timer_NAME (milliseconds). */
	public static boolean isTimerRunning(Context context, String name) {
		// With no timer stored the default 0 is never after now, so an unknown timer reads as
		// stopped.
		return prefs(context).getLong("timer_" + name, 0L) > System.currentTimeMillis();
	}
}
