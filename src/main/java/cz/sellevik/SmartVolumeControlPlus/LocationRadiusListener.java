/*
 * Keeps the radius label and the map's radius circle in step with the seek bar, whose progress is
 * used directly as the radius. The map is then invalidated so the overlay is redrawn.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.SeekBar;

class LocationRadiusListener implements SeekBar.OnSeekBarChangeListener {
	
	final ProfileLocationAddMapActivity activity;
	
	LocationRadiusListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.updateRadiusLabel(progress);
		activity.radiusOverlay.setRadius(progress);
		activity.map.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
