package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for the Maps v1 library (a map service that can't be had here): something drawn over
 * the map.
 */
public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
