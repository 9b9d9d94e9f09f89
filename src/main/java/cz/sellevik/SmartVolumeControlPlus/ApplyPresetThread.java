/*
 * Writes one preset through ProfileDatabase.updatePreset on its own thread once started, keeping
 * the write off the calling thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

class ApplyPresetThread extends Thread {

	final SpeedVolumeFragment fragment;

	private final Preset preset;

	ApplyPresetThread(SpeedVolumeFragment fragment, Preset preset) {
		this.fragment = fragment;
		this.preset = preset;
	}

	@Override
	public void run() {
		ProfileDatabase.updatePreset(this.fragment.getActivity(), this.preset);
	}
}
