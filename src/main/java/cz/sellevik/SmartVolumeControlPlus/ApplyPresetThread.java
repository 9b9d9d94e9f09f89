package cz.sellevik.SmartVolumeControlPlus;

/**
 * Writes the preset to the database off the UI thread.
 */
class ApplyPresetThread extends Thread {

	final SpeedVolumeFragment f;

	private final Preset p;

	ApplyPresetThread(SpeedVolumeFragment f, Preset p) {
		this.f = f;
		this.p = p;
	}

	@Override
	public void run() {
		ProfileDatabase.updatePreset(this.f.getActivity(), this.p);
	}
}
