package cz.sellevik.SmartVolumeControlPlus;

/**
 * Forwards the speed range chosen on the seek bar to the fragment.
 */
class SpeedRangeListener implements RangeChangeListener<Integer> {

	final SpeedVolumeFragment f;

	SpeedRangeListener(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onRangeChanged(RangeSeekBar rangeSeekBar, Integer minValue, Integer maxValue) {
		this.f.setSpeedRange(minValue, maxValue);
	}
}
