package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps v1 library (a map service that can't be had here). It draws no tiles:
 * a plain background (darker in satellite mode) with the overlays over it, and keeps the centre,
 * zoom and satellite state that the app sets and reads.
 */
public class MapView extends FrameLayout {

    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 15;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomControls zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * The key is ignored; the library's MapView needs a valid one to fetch tiles.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public View getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            zoomControls.setOnZoomInClickListener(new OnClickListener() {
                public void onClick(View v) {
                    controller.zoomIn();
                }
            });
            zoomControls.setOnZoomOutClickListener(new OnClickListener() {
                public void onClick(View v) {
                    controller.zoomOut();
                }
            });
        }
        return zoomControls;
    }

    public void displayZoomControls(boolean takeFocus) {
        // The takeFocus flag is ignored here, while the library can give the controls focus.
        getZoomControls().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(0x33, 0x55, 0x33) : Color.rgb(0xe8, 0xe4, 0xd8));
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }
}
