package cz.sellevik.SmartVolumeControlPlus;

/**
 * Forwards the volume range chosen on the seek bar to the fragment.
 */
class VolumeRangeListener implements RangeChangeListener<Integer> {

	final SpeedVolumeFragment f;

	VolumeRangeListener(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onRangeChanged(RangeSeekBar rangeSeekBar, Integer minValue, Integer maxValue) {
		this.f.setVolumeRange(minValue, maxValue);
	}
	
}
