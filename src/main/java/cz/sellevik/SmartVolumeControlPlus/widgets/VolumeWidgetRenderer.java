/*
 * Draws widget graphics into bitmaps and sets them on a RemoteViews: pie arcs for a stream volume
 * or for screen brightness, vertical rounded bars for volume, and full circles for toggles. The
 * constructor fixes the active and inactive colours and whether per-stream skin colours replace
 * the active colour. Each draw method builds a fresh bitmap, fills the share proportional to the
 * current value, sets it under a view id, and then lets ThemeUtils apply the matching skin.
 * Nothing here sends the RemoteViews to a widget.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.BrightnessUtils;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

public class VolumeWidgetRenderer {
	private RemoteViews views;
	private Context context;
	private boolean useSkinColor = true;
	private int activeColor ;
	private int inactiveColor;
	// default sizes
	private int smallWidth = 103;
	private int smallHeight = 103;
	private int largeWidth = 270;
	private int largeHeight = 270;
	/**
	 * Angles follow Canvas, clockwise from the positive x axis: arcs start at 125 degrees and span
	 * up to 285, ending at 50. That leaves a 75 degree gap near the bottom.
	 */
	private int arcSweep = 285;
	private int arcStartAngle = 125;
	/**
	 * The bar and narrow bar sizes are overwritten with dp-based pixel values in drawVolumeBar and
	 * drawVolumeSlider before they are used.
	 */
	private int barWidth = 30;
	private int barHeight = 65;
	private int narrowBarWidth = 18;
	private int narrowBarHeight = 72;

	public VolumeWidgetRenderer(Context context, RemoteViews views) {
		this.context = context;
		this.views = views;

		// Colours are read only here, so a theme or preference change reaches the drawings only
		// through a new renderer.
		activeColor = ThemeUtils.getActiveColor(this.context);
		Resources resources = this.context.getResources();
		inactiveColor = resources.getColor(R.color.volume_inactive_line);
		
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this.context);
		// Inverted flag: per-stream skin colours are used only when pref_skin_same_skin_enabled is
		// off. It defaults to on, so by default the arcs and bars use activeColor.
		this.useSkinColor = !spref.getBoolean("pref_skin_same_skin_enabled", true);
	}
	
	/**
	 * Compares raw pixel sizes in both orientations: one side must exceed 1500 and the other 800.
	 * For example, 1080x1920 counts as large and 720x1280 does not.
	 */
	private boolean isLargeScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dpW = dm.widthPixels;
		int dpH = dm.heightPixels;
		return (dpW > 1500 && dpH > 800) || (dpH > 1500 && dpW > 800);
	}
	
	/**
	 * Paints the filled share in the stream's colour and the rest in the inactive colour, so the
	 * two wedges always span arcSweep together. Example: volume 7 of max 15 gives
	 * round(7/15*285)=133 degrees from 125, then 152 inactive degrees from 258.
	 */
	public void drawVolumeArc(int streamType, int streamVolume, AudioManager audioManager) {
		Bitmap myBitmap;
		if (isLargeScreen()) {
			myBitmap = Bitmap.createBitmap(largeWidth, largeHeight, Bitmap.Config.ARGB_8888);
		} else {
			myBitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		RectF rect;
		if (isLargeScreen()) {
			rect = new RectF(5, 5, largeWidth - 5, largeHeight - 5);
		} else {
			rect = new RectF(5, 5, smallWidth - 5, smallHeight - 5);
		}

		int color = this.activeColor;
		if (useSkinColor) {
			color = ThemeUtils.getSkinColor(context, ThemeUtils.getStreamSkin(context, streamType));
		}
		paint.setColor(color);
		int max = audioManager.getStreamMaxVolume(streamType);
		int sweepAngle = Math.round((float) streamVolume / (float) max * this.arcSweep);
		// useCenter true draws wedges to the oval's centre, so the arc shows as a pie slice rather
		// than a stroke.
		myCanvas.drawArc(rect, this.arcStartAngle, sweepAngle, true, paint);

		paint.setColor(this.inactiveColor);
		myCanvas.drawArc(rect, this.arcStartAngle + sweepAngle, this.arcSweep - sweepAngle, true, paint);
		myBitmap.prepareToDraw();
		int layoutResId = getVolumeBackgroundId(streamType);
		views.setImageViewBitmap(layoutResId, myBitmap);

        ThemeUtils.applyVolumeArcSkin(context, views, streamType, (streamVolume == 0), useSkinColor);
	}

	/**
	 * Fills a 10x34 dp bitmap from the bottom up to the volume ratio, as a rounded rectangle.
	 * Example: at 3 px per dp the bar is 30x102 px, and volume 5 of 15 fills from y=68 down to
	 * 102.
	 */
	public void drawVolumeBar(int streamType, int streamVolume, AudioManager audioManager) {
		barWidth = VolumeUtils.dpToPx(context, 10.0f);
		barHeight = VolumeUtils.dpToPx(context, 34.0f);
		int cornerRadius = VolumeUtils.dpToPx(context, 6.0f);
		Bitmap myBitmap = Bitmap.createBitmap(barWidth, barHeight, Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		int color = this.activeColor;
		if (useSkinColor) {
			color = ThemeUtils.getSkinColor(context, ThemeUtils.getStreamSkin(context, streamType));
		}
		paint.setColor(color);
		int max = audioManager.getStreamMaxVolume(streamType);
		float ratio = (float) streamVolume / (float) max;
		// The top edge is the height minus the filled part, because canvas y grows downward;
		// volume 0 gives an empty rectangle.
		RectF rect = new RectF(0, barHeight - ratio * barHeight, barWidth, barHeight);
		myCanvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        myBitmap.prepareToDraw();
		int layoutResId = getVolumeValueId(streamType);
		views.setImageViewBitmap(layoutResId, myBitmap);

        // Only the ring stream gets an icon, which switches to the muted drawable at volume 0.
        if (streamType == AudioManager.STREAM_RING) {
            int resourceId;
            if (streamVolume == 0) {
                resourceId = R.drawable.ic_mini_ringer_mute;
            } else {
                resourceId = R.drawable.ic_mini_ringer;
            }
            views.setImageViewResource(R.id.widget_volume_ringer_icon, resourceId);
        }
        ThemeUtils.applyVolumeBarSkin(context, views, streamType, useSkinColor);
    }

	/**
	 * Works like drawVolumeBar with a narrower, taller 14x105 dp bitmap, a 7 dp corner radius and
	 * the small widget ringer drawables. It writes to the same value view ids.
	 */
	public void drawVolumeSlider(int streamType, int streamVolume, AudioManager audioManager) {
		narrowBarWidth = VolumeUtils.dpToPx(context, 14.0f);
		narrowBarHeight = VolumeUtils.dpToPx(context, 105.0f);
		int cornerRadius = VolumeUtils.dpToPx(context, 7.0f);
		Bitmap myBitmap = Bitmap.createBitmap(narrowBarWidth, narrowBarHeight, Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		int color = this.activeColor;
		if (this.useSkinColor) {
			color = ThemeUtils.getSkinColor(context, ThemeUtils.getStreamSkin(context, streamType));
		}
		paint.setColor(color);
		int max = audioManager.getStreamMaxVolume(streamType);
		float ratio = (float) streamVolume / (float) max;
		RectF rect = new RectF(0, narrowBarHeight - ratio * narrowBarHeight, narrowBarWidth, narrowBarHeight);
		myCanvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        myBitmap.prepareToDraw();
		int layoutResId = getVolumeValueId(streamType);
		views.setImageViewBitmap(layoutResId, myBitmap);

		if (streamType == AudioManager.STREAM_RING) {
			int resourceId;
			if (streamVolume == 0) {
				resourceId = R.drawable.widget_small_ringer_mute;
			} else {
				resourceId = R.drawable.widget_small_ringer;
			}
			views.setImageViewResource(R.id.widget_volume_ringer_icon, resourceId);
		}
        ThemeUtils.applyVolumeBarSkin(context, views, streamType, useSkinColor);
	}

	/**
	 * Maps brightness between BrightnessUtils.getDefaultBrightness() and 255 onto the arc, and
	 * brightness below that floor gives an empty arc. Example: if the floor were 20, brightness
	 * 130 gives 110 of 235, which is round(110/235*285)=133 degrees.
	 */
	public void drawBrightnessArc(int currentBrightnessValue, boolean isAuto) {
		Bitmap myBitmap;
		if (isLargeScreen()) {
			myBitmap = Bitmap.createBitmap(largeWidth, largeHeight, Bitmap.Config.ARGB_8888);
		} else {
			myBitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		RectF rect;
		if (isLargeScreen()) {
			rect = new RectF(5, 5, largeWidth - 5, largeHeight - 5);
		} else {
			rect = new RectF(5, 5, smallWidth - 5, smallHeight - 5);
		}

		int color = this.activeColor;
		if (useSkinColor) {
			color = ThemeUtils.getSkinColor(context, ThemeUtils.getBrightnessSkin(context));
		}
		paint.setColor(color);
		int max = 255 - BrightnessUtils.getDefaultBrightness();
		int value = currentBrightnessValue - BrightnessUtils.getDefaultBrightness();
		if (value < 0) {
			value = 0;
		}
		int sweepAngle = Math.round((float) value / (float) max * this.arcSweep);
		myCanvas.drawArc(rect, this.arcStartAngle, sweepAngle, true, paint);

		paint.setColor(this.inactiveColor);
		myCanvas.drawArc(rect, this.arcStartAngle + sweepAngle, this.arcSweep - sweepAngle, true, paint);
        myBitmap.prepareToDraw();
        // Always uses the brightness_bg view, unlike the volume arcs, whose view depends on the
        // stream.
        views.setImageViewBitmap(R.id.brightness_bg, myBitmap);

        ThemeUtils.applyBrightnessSkin(context, views, isAuto, useSkinColor);
	}

	/**
	 * Maps AudioManager stream types to arc views. Ring and any other value fall back to the ringer
	 * view.
	 */
	private int getVolumeBackgroundId(int streamType) {
		int layoutResId = R.id.volume_ringer_bg;
		switch (streamType) {
		case AudioManager.STREAM_VOICE_CALL:
			layoutResId = R.id.volume_incall_bg;
			break;
		case AudioManager.STREAM_SYSTEM:
			layoutResId = R.id.volume_system_bg;
			break;
		case AudioManager.STREAM_MUSIC:
			layoutResId = R.id.volume_media_bg;
			break;
		case AudioManager.STREAM_ALARM:
			layoutResId = R.id.volume_alarm_bg;
			break;
		case AudioManager.STREAM_NOTIFICATION:
			layoutResId = R.id.volume_notif_bg;
			break;
		}
		return layoutResId;
	}

	/**
	 * Same mapping as getVolumeBackgroundId, plus Bluetooth SCO. Unlisted types fall back to the
	 * ringer view.
	 */
	private int getVolumeValueId(int streamType) {
		int layoutResId = R.id.widget_volume_ringer_val;
		switch (streamType) {
		case AudioManager.STREAM_VOICE_CALL:
			layoutResId = R.id.widget_volume_incall_val;
			break;
		case AudioManager.STREAM_SYSTEM:
			layoutResId = R.id.widget_volume_system_val;
			break;
		case AudioManager.STREAM_MUSIC:
			layoutResId = R.id.widget_volume_media_val;
			break;
		case AudioManager.STREAM_ALARM:
			layoutResId = R.id.widget_volume_alarm_val;
			break;
		case AudioManager.STREAM_NOTIFICATION:
			layoutResId = R.id.widget_volume_notif_val;
			break;
		case AudioManager.STREAM_BLUETOOTH_SCO:
			layoutResId = R.id.widget_volume_bt_val;
			break;
		}
		return layoutResId;
	}

    /**
     * Draws the toggle circle into the fixed widget_toggle_bg view.
     */
    public void drawToggleBackground(boolean enabled) {
        drawToggleCircle(enabled, R.id.widget_toggle_bg);
    }

    /**
     * A full 360 degree wedge draws a filled circle: activeColor when enabled and inactiveColor
     * otherwise. Skin colours are never consulted here.
     */
    public void drawToggleCircle(boolean enabled, int circleId) {
        Bitmap myBitmap;
        if (isLargeScreen()) {
            myBitmap = Bitmap.createBitmap(largeWidth, largeHeight, Bitmap.Config.ARGB_8888);
        } else {
            myBitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if (enabled) {
            paint.setColor(activeColor);
        } else {
            paint.setColor(inactiveColor);
        }
        RectF rect;
        if (isLargeScreen()) {
            rect = new RectF(5, 5, largeWidth - 5, largeHeight - 5);
        } else {
            rect = new RectF(5, 5, smallWidth - 5, smallHeight - 5);
        }
        myCanvas.drawArc(rect, 0.0f, 360.0f, true, paint);
        myBitmap.prepareToDraw();
        views.setImageViewBitmap(circleId, myBitmap);
    }
}
