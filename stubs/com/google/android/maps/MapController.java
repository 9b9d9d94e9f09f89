package com.google.android.maps;

/**
 * Stand-in for the Maps v1 library (a map service that can't be had here): moves and zooms the
 * map.
 */
public class MapController {

    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public int setZoom(int zoom) {
        map.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoom));
        map.invalidate();
        return map.zoom;
    }

    public void setCenter(GeoPoint point) {
        map.center = point;
        map.invalidate();
    }

    public void animateTo(GeoPoint point) {
        // Jumps at once; the library's animateTo scrolls the map there smoothly.
        setCenter(point);
    }

    public boolean zoomIn() {
        int old = map.zoom;
        return setZoom(old + 1) != old;
    }

    public boolean zoomOut() {
        int old = map.zoom;
        return setZoom(old - 1) != old;
    }

    /** Zooms in keeping the point under the given pixel where it is. */
    public boolean zoomInFixing(int x, int y) {
        GeoPoint fixed = map.getProjection().fromPixels(x, y);
        GeoPoint c = map.center;
        if (!zoomIn()) {
            return false;
        }
        map.center = new GeoPoint((c.getLatitudeE6() + fixed.getLatitudeE6()) / 2,
                (c.getLongitudeE6() + fixed.getLongitudeE6()) / 2);
        return true;
    }
}
