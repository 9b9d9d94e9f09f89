/*
 * Callback that receives the two values of a bar, typed like its numbers.
 */
package cz.sellevik.SmartVolumeControlPlus;

/**
 * Receives the range chosen on a RangeSeekBar once a thumb is let go.
 */
public interface RangeChangeListener<T extends Number> {
	void onRangeChanged(RangeSeekBar rangeSeekBar, T minValue, T maxValue);
}
