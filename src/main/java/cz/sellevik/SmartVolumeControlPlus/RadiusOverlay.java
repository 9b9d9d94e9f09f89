/*
 * Map overlay that paints a translucent filled disc and an outline of radius meters at the current
 * map centre on each map draw. setRadius() only stores the new size. It appears at the next draw.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Draws the location's radius as a circle around the map centre, which is where the location is
 * picked.
 */
class RadiusOverlay extends Overlay {

	private int radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * radius is in meters.
	 */
	RadiusOverlay(Context context, int radius) {
		this.radius = radius;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0x302080FF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xC02080FF);
		// A 2 dp outline converted to pixels.
		strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass paints; otherwise the circle would be drawn twice per frame.
		if (shadow) {
			return;
		}
		GeoPoint center = mapView.getMapCenter();
		Projection projection = mapView.getProjection();
		Point p = projection.toPixels(center, null);
		// Meters at the equator; the Mercator scale grows by 1 / cos(latitude).
		float pixels = (float) (projection.metersToEquatorPixels(radius)
				/ Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6)));
		// Example: at latitude 60° cos is 0.5, so a radius spanning 50 px at the equator is drawn
		// 100 px wide.
		canvas.drawCircle(p.x, p.y, pixels, fillPaint);
		canvas.drawCircle(p.x, p.y, pixels, strokePaint);
	}
}
