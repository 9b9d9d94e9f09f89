/*
 * Builds the headphones tab once and keeps its views across tab switches. onCreateView inflates
 * rootView, onActivityCreated wires the toggle and Apply button to ToggleCheckedListener and
 * ApplyClickListener, and onResume syncs the toggle with the running service and rebuilds the
 * stream list. applySettings writes the per-stream unplugged choices held in
 * HeadphonesStreamAdapter.streamHeads plus the current volumes, then sets one of the two volume
 * sets through HeadsetStateReceiver.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Tab of the headphones mode: the switch of HeadphonesService and, per stream, what happens when the
 * headphones are unplugged (pref_stream_*_head: 0 nothing, 1 silent, 2 the active profile's volume).
 * Apply stores the present volumes as the levels HeadsetStateReceiver sets when headphones are plugged
 * in (pref_stream_*) and applies the choices at once.
 */
public class HeadphonesModeFragment extends SherlockFragment {

	/**
	 * Kept across onDestroyView so the same view tree is returned each time; null only before the
	 * first onCreateView.
	 */
	private View rootView = null;

	private ToggleButton serviceToggle = null;

	private ListView streamList;

	/**
	 * Whether HeadphonesService runs, as last set or read; ToggleCheckedListener compares with it.
	 */
	boolean serviceEnabled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflated and themed once, then kept like the other tabs
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_headphones_mode, container, false);
			ThemeUtils.applyTheme(container.getContext(), R.layout.tab_headphones_mode, rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept view is detached from its old container, since a view that still has a parent
		// cannot be added to the new container on the next onCreateView.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listeners are attached once; serviceToggle stays non-null along with the kept view,
		// so later calls skip this block.
		if (serviceToggle == null) {
			serviceToggle = (ToggleButton) rootView.findViewById(R.id.headphones_toggle_btn);
			streamList = (ListView) rootView.findViewById(R.id.headphones_stream_list);
			serviceToggle.setOnCheckedChangeListener(new ToggleCheckedListener(this));
			rootView.findViewById(R.id.headphones_apply_btn).setOnClickListener(new ApplyClickListener(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The state is taken first, so setChecked below starts or stops nothing.
		serviceEnabled = VolumeUtils.isServiceRunning(getActivity(), HeadphonesService.class.getName());
		serviceToggle.setChecked(serviceEnabled);
		// The rows are read from the preferences again, which other screens may have changed.
		streamList.setAdapter(new HeadphonesStreamAdapter(getActivity()));
	}

	/**
	 * Stores the choices and the present volumes as the plugged-in levels, then sets the streams for
	 * the present state: the plugged-in levels with headphones in, else the unplugged choices.
	 */
	final void applySettings() {
		Context context = getActivity();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// streamHeads is read in row order 0 ring, 1 notification, 2 music, 3 alarm, 4 system; its
		// elements are cast to Integer, and a null one would fail on unboxing.
		editor.putInt("pref_stream_ring_head", (Integer) HeadphonesStreamAdapter.streamHeads.get(0));
		editor.putInt("pref_stream_notif_head", (Integer) HeadphonesStreamAdapter.streamHeads.get(1));
		editor.putInt("pref_stream_music_head", (Integer) HeadphonesStreamAdapter.streamHeads.get(2));
		editor.putInt("pref_stream_alarm_head", (Integer) HeadphonesStreamAdapter.streamHeads.get(3));
		editor.putInt("pref_stream_system_head", (Integer) HeadphonesStreamAdapter.streamHeads.get(4));

		// The volumes at the moment of this call become the plugged-in levels, so each stream
		// should be set as wanted before Apply.
		editor.putInt("pref_stream_ring", audioManager.getStreamVolume(AudioManager.STREAM_RING));
		editor.putInt("pref_stream_notif", audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		editor.putInt("pref_stream_music", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		editor.putInt("pref_stream_alarm", audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
		editor.putInt("pref_stream_system", audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));

		// the app's own change: a volume lock keeps it
		editor.putBoolean("volume_lock_svc_change", true);
		editor.commit();

		// A wired headset or Bluetooth A2DP audio both count as headphones in, so the plugged-in
		// levels just stored are set at once; otherwise the unplugged choices apply.
		if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
			HeadsetStateReceiver.applyPluggedVolumes(context, audioManager, false);
		} else {
			HeadsetStateReceiver.applyUnpluggedVolumes(context, audioManager, false);
		}
	}
}
