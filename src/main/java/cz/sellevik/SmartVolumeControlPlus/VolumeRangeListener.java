/*
 * Forwards each change of the volume range slider to the fragment's setVolumeRange, passing the
 * lower and upper values as they are.
 */
package cz.sellevik.SmartVolumeControlPlus;

class VolumeRangeListener implements RangeChangeListener<Integer> {

	final SpeedVolumeFragment fragment;

	VolumeRangeListener(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRangeChanged(RangeSeekBar rangeSeekBar, Integer minValue, Integer maxValue) {
		this.fragment.setVolumeRange(minValue, maxValue);
	}
	
}
