/*
 * Cycles one stream's headphone action code on each click of its row, in the order 0, 1, 2 and
 * back to 0, and copies the new code to linked streams. The code goes both into the adapter's
 * static streamHeads list and into the matching *_head preferences that HeadsetStateReceiver reads
 * on unplug; all edits are committed together and the adapter is then told to redraw.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class StreamHeadClickListener implements View.OnClickListener {
	final HeadphonesStreamAdapter	adapter;

	/**
	 * Row position of the stream, 0 ring through 4 system, matching the adapter's order.
	 */
	private final int						streamIndex;

	StreamHeadClickListener(HeadphonesStreamAdapter parentAdapter, int position) {
		adapter = parentAdapter;
		streamIndex = position;
	}

	@Override
	public void onClick(View v) {
		int streamHead = 0;
		// The code is reread from the shared list rather than cached, so a change made earlier
		// through a linked stream is picked up.
		HeadphonesStreamAdapter.currentHead = (Integer) HeadphonesStreamAdapter.streamHeads.get(streamIndex);
		// Example: code 1 becomes 2; code 2 gives 3, which fails the test and wraps to 0, leaving
		// currentHead at the old 2.
		if (HeadphonesStreamAdapter.currentHead + 1 < 3) {
			streamHead = HeadphonesStreamAdapter.currentHead + 1;
			HeadphonesStreamAdapter.currentHead = streamHead;
		} else
			streamHead = 0;
		HeadphonesStreamAdapter.streamHeads.set(streamIndex, streamHead);

		// Link flags are read on every click, so changing a link takes effect on the next click
		// without rebinding the listener.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
		SharedPreferences.Editor editor = prefs.edit();
		// Each case saves the clicked stream, then copies the code to each stream whose link flag
		// from this stream is set. Links are one-way, so pref_linked_ring_system and
		// pref_linked_system_ring are checked separately. Example: with
		// pref_linked_ring_notification on, clicking ring from 0 sets both ring and notification
		// to 1.
		switch (streamIndex) {
			case 0: // STREAM_RING
				editor.putInt("pref_stream_ring_head", streamHead);
				// v pripade zaskrtnuti provazani systeme
				if (prefs.getBoolean("pref_linked_ring_system", false)) {
					editor.putInt("pref_stream_system_head", streamHead);
					// Index 4 is the system row; updating the list keeps its checkboxes in step
					// with the saved preference.
					HeadphonesStreamAdapter.streamHeads.set(4, streamHead);
				}
				// v pripade zaskrtnuti provazani notified
				if (prefs.getBoolean("pref_linked_ring_notification", false)) {
					editor.putInt("pref_stream_notif_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(1, streamHead);
				}
				// v pripade zaskrtnuti provazani media
				if (prefs.getBoolean("pref_linked_ring_media", false)) {
					editor.putInt("pref_stream_music_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(2, streamHead);
				}
				break;
			case 1: // STREAM_NOTIFICATION
				editor.putInt("pref_stream_notif_head", streamHead);
				// v pripade zaskrtnuti provazani ring
				if (prefs.getBoolean("pref_linked_notification_ring", false)) {
					editor.putInt("pref_stream_ring_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(0, streamHead);
				}
				// v pripade zaskrtnuti provazani systeme
				if (prefs.getBoolean("pref_linked_notification_system", false)) {
					editor.putInt("pref_stream_system_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(4, streamHead);
				}
				// v pripade zaskrtnuti provazani media
				if (prefs.getBoolean("pref_linked_notification_media", false)) {
					editor.putInt("pref_stream_music_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(2, streamHead);
				}
				break;
			case 2: // STREAM_MUSIC
				editor.putInt("pref_stream_music_head", streamHead);
				// v pripade zaskrtnuti provazani ring
				if (prefs.getBoolean("pref_linked_media_ring", false)) {
					editor.putInt("pref_stream_ring_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(0, streamHead);
				}
				// v pripade zaskrtnuti provazani systeme
				if (prefs.getBoolean("pref_linked_media_system", false)) {
					editor.putInt("pref_stream_system_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(4, streamHead);
				}
				// v pripade zaskrtnuti provazani notifications
				if (prefs.getBoolean("pref_linked_media_notification", false)) {
					editor.putInt("pref_stream_notif_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(1, streamHead);
				}
				break;
			case 3: // STREAM_ALARM
				editor.putInt("pref_stream_alarm_head", streamHead);
				// Alarm has no links, so only its own row changes.
				HeadphonesStreamAdapter.streamHeads.set(3, streamHead);
				break;
			case 4: // STREAM_SYSTEM
				editor.putInt("pref_stream_system_head", streamHead);
				// v pripade zaskrtnuti provazani ring
				if (prefs.getBoolean("pref_linked_system_ring", false)) {
					editor.putInt("pref_stream_ring_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(0, streamHead);
				}
				// v pripade zaskrtnuti provazani notifications
				if (prefs.getBoolean("pref_linked_system_notification", false)) {
					editor.putInt("pref_stream_notif_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(1, streamHead);
				}
				// v pripade zaskrtnuti provazani media
				if (prefs.getBoolean("pref_linked_system_media", false)) {
					editor.putInt("pref_stream_music_head", streamHead);
					HeadphonesStreamAdapter.streamHeads.set(2, streamHead);
				}
				break;
		}
		// One commit writes the clicked stream and all linked streams together.
		editor.commit();
		// Makes getView redraw every row, so linked rows show their new checkbox states too.
		adapter.notifyDataSetChanged();
	}
}
