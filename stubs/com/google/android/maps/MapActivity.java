package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Maps v1 library (a map service that can't be had here): the activity that
 * holds a MapView.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
