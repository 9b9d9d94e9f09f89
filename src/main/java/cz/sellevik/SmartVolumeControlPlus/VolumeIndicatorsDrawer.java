package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Draws one round pie indicator per audio stream into that stream's ImageView. The active color
 * covers the share of the arc given by the current volume, and the inactive color covers the rest.
 * The views and the AudioManager are looked up once in the constructor from the parent view. Each
 * draw creates a new bitmap, sets it as the view's background, and then lets ThemeUtils choose the
 * icon drawn over it.
 */
public class VolumeIndicatorsDrawer {
	/**
	 * Width of drawn bitmap.
	 */
	private int width = 103;
	
	/**
	 * Height of drawn bitmap.
	 */
	private int height = 103;
	
	/**
	 * Size in angles of whole circle (pie)
	 */
	private int sweepAngle = 285;
	
	/**
	 * Start angle of the pie
	 */
	private int startAngle = 125;
	
	/**
	 * Color of inactive line
	 */
	private int inactiveColor;
	
	private LinearLayout indicatorsLayout;
	
	private ImageView ringerIcon;
	
	private ImageView notifIcon;
	
	private ImageView mediaIcon;
	
	private ImageView alarmIcon;
	
	private ImageView systemIcon;
	
	private ImageView incallIcon;
	
	private ImageView btIcon;
	
	private AudioManager audioManager;
	
	/**
	 * The parent view must contain all seven indicator image views and the indicators layout.
	 */
	public VolumeIndicatorsDrawer(View parentView) {
		indicatorsLayout = (LinearLayout) parentView.findViewById(R.id.volume_indicators_layout);
		ringerIcon = (ImageView) parentView.findViewById(R.id.volume_ringer);
		notifIcon = (ImageView) parentView.findViewById(R.id.volume_notif);
		mediaIcon = (ImageView) parentView.findViewById(R.id.volume_media);
		alarmIcon = (ImageView) parentView.findViewById(R.id.volume_alarm);
		systemIcon = (ImageView) parentView.findViewById(R.id.volume_system);
		incallIcon = (ImageView) parentView.findViewById(R.id.volume_incall);
		btIcon = (ImageView) parentView.findViewById(R.id.volume_bt);
		
		Context context = parentView.getContext();
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		inactiveColor = context.getResources().getColor(R.color.volume_inactive_line);
	}
	
	/**
	 * Plain volume updates are always drawn with the active color, not the stream's skin color.
	 */
	public void setVolumeLevel(int streamType, int level) {
		drawVolumeIndicator(streamType, level, false);
	}
	
	/**
	 * With important set, the stream's skin color from ThemeUtils is used instead of the active
	 * color.
	 */
	public void drawVolumeIndicator(int streamType, int level, boolean important) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	    paint.setAntiAlias(true);
	    
		 // The pie is inset by 5 px on each side, so on the 103×103 bitmap it spans 5 to 98.
		 RectF rect = new RectF(5, 5, width-5, height-5);
		 
		ImageView indicatorIcon = getIndicatorView(streamType);
		if (important) {
			int colorType = ThemeUtils.getStreamSkin(indicatorIcon.getContext(), streamType);
			paint.setColor(ThemeUtils.getSkinColor(indicatorIcon.getContext(), colorType));
		} else {
			paint.setColor(ThemeUtils.getActiveColor(indicatorIcon.getContext()));
		}
		
		// Share of the 285° arc given to the volume; for example level 5 of max 7 gives round(5/7
		// × 285) = round(203.57) = 204°.
		int angle = Math.round(((float)level/audioManager.getStreamMaxVolume(streamType))*sweepAngle);
		canvas.drawArc(rect, startAngle, angle, true, paint);
		
		paint.setColor(inactiveColor);
		// The inactive part starts where the active part ends; in the example it starts at 125 +
		// 204 = 329° and sweeps 81°, so the two parts always add up to 285°.
		canvas.drawArc(rect, startAngle+angle, sweepAngle-angle, true, paint);

		bitmap.prepareToDraw();
		
		indicatorIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// ThemeUtils is told whether the level is zero, so a muted stream can get its own icon.
		ThemeUtils.setIndicatorIcon(indicatorIcon.getContext(), indicatorIcon, streamType, level==0, important);
	}
	
	private ImageView getIndicatorView(int streamType) {
		ImageView indicator;
		switch (streamType) {
			case AudioManager.STREAM_RING:
				indicator = ringerIcon;
				break;
			case AudioManager.STREAM_NOTIFICATION:
				indicator = notifIcon;
				break;
			case AudioManager.STREAM_ALARM:
				indicator = alarmIcon;
				break;
			case AudioManager.STREAM_MUSIC:
				indicator = mediaIcon;
				break;
			case AudioManager.STREAM_SYSTEM:
				indicator = systemIcon;
				break;
			case AudioManager.STREAM_VOICE_CALL:
				indicator = incallIcon;
				break;
			case AudioManager.STREAM_BLUETOOTH_SCO:
				indicator = btIcon;
				break;
			// Any stream type not listed is drawn on the ringer indicator.
			default:
				indicator = ringerIcon;
				break;
		}
		return indicator;
	}
	
	/**
	 * The listener is set on the whole layout, so a tap on any indicator triggers the same
	 * listener.
	 */
	public void setIndicatorClickListener(View.OnClickListener listener) {
		indicatorsLayout.setOnClickListener(listener);
	}

}
