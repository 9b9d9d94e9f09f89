/*
 * Extends MapView with double-tap zoom: two touch-down events less than 250 ms apart zoom the map
 * in at the second touch point, while every event still reaches MapView's own handling.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class CustomMapView extends MapView {

	/**
	 * At -1, the difference from the current time is huge, so the next tap only starts a new pair.
	 */
	private long lastTapTime = -1;

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long eventTime = System.currentTimeMillis();

			// Calculate the time difference between two taps
			long diffTime = eventTime - lastTapTime;
			// Example: downs at 1000 ms and 1180 ms differ by 180, which is under 250, so the map
			// zooms. The reset to -1 means a quick third tap starts a new pair rather than zooming
			// again.
			if (diffTime < 250) {
				this.getController().zoomInFixing((int)event.getX(), (int)event.getY());
				lastTapTime = -1;
			} else {
				// Too slow.
				lastTapTime = eventTime;
			}
		}
		// Whether the event is intercepted is still left to MapView.
		return super.onInterceptTouchEvent(event);
	}

}
