/*
 * Forwards each change of the speed range slider to the fragment's setSpeedRange, passing the
 * lower and upper values as they are.
 */
package cz.sellevik.SmartVolumeControlPlus;

class SpeedRangeListener implements RangeChangeListener<Integer> {

	final SpeedVolumeFragment fragment;

	SpeedRangeListener(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRangeChanged(RangeSeekBar rangeSeekBar, Integer minValue, Integer maxValue) {
		this.fragment.setSpeedRange(minValue, maxValue);
	}
}
