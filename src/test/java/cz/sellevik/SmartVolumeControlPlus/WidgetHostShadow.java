/*
 * Replaces AppWidgetManager's partial update in tests by reapplying the given RemoteViews onto the
 * view tree the shadow already holds for that widget id.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test shadow: Robolectric drops partial widget updates; a home screen applies them onto the views
 * it already shows, which this does.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        // The widget must be created first, so its view exists.
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
    }
}
