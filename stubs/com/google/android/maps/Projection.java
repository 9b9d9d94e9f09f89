package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Maps v1 library (a map service that can't be had here): converts between
 * points and the map view's pixels, on a flat map around the centre.
 */
public class Projection {

    private static final double EQUATOR_METERS = 40075016.686;

    private final MapView map;

    Projection(MapView map) {
        this.map = map;
    }

    private double pixelsPerDegree() {
        return 256.0 * (1 << map.zoom) / 360.0;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        double scale = pixelsPerDegree() / 1e6;
        out.x = (int) (map.getWidth() / 2 + (point.getLongitudeE6() - map.center.getLongitudeE6()) * scale);
        // Latitude is scaled linearly here; the library's Mercator projection stretches it away
        // from the equator.
        out.y = (int) (map.getHeight() / 2 - (point.getLatitudeE6() - map.center.getLatitudeE6()) * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = 1e6 / pixelsPerDegree();
        return new GeoPoint((int) (map.center.getLatitudeE6() - (y - map.getHeight() / 2) * scale),
                (int) (map.center.getLongitudeE6() + (x - map.getWidth() / 2) * scale));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (EQUATOR_METERS / (256.0 * (1 << map.zoom))));
    }
}
