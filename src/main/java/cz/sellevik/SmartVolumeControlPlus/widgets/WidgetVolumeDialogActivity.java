/*
 * Shows a small floating dialog for one audio stream, opened from a widget intent whose data names
 * a profile and a stream. The seek bar maps directly to the stream's volume steps. A long press
 * lets the user drag the dialog: handleTouch starts a 500 ms Timer whose task posts
 * LongPressStartRunnable to handler, which sets dragging. Later moves go through moveDialog, which
 * also records the spot in pendingPosition. onPause writes that spot to ProfileDatabase, and
 * onCreate restores it on the next open.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.Preferences;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.RateDialogHelper;
import cz.sellevik.SmartVolumeControlPlus.StreamCellKey;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

import java.util.Timer;

public class WidgetVolumeDialogActivity extends Activity
{

	Dialog dialog;
	TextView valueView;
	TextView maxValueView;
	SeekBar seekBar;
	private TextView labelView;
	private ImageButton settingsButton;
	private LinearLayout rootLayout;
	ImageView moveButton;
	int streamType;
	AudioManager audioManager;
	int maxVolume;
	/**
	 * Set in onCreate from pref_volume_change_sound_enabled: FLAG_PLAY_SOUND when the pref is on
	 * (its default), 0 when it is off.
	 */
	int soundFlags = AudioManager.FLAG_PLAY_SOUND;

	/**
	 * Set to true only by LongPressStartRunnable on the handler's thread. While true, moves drag
	 * the dialog instead of merely cancelling the pending long press.
	 */
	boolean dragging = false;
	Handler handler = new Handler();
	/**
	 * Offset between the touch point and the window's lp.x/lp.y at touch-down, so the same point
	 * of the dialog stays under the finger while dragging.
	 */
	private int grabOffsetX = 0;
	private int grabOffsetY = 0;

	private int downX = 0;

	private int downY = 0;
	private Timer longPressTimer;

	/**
	 * storedPosition is what the database held when the dialog opened. pendingPosition is the
	 * latest spot set by moveDialog and stays null until the first move; its row holds x and its
	 * column holds y.
	 */
	private StreamCellKey storedPosition = null;
	private StreamCellKey pendingPosition = null;
	private int profileId;
	Vibrator vibrator;

	static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String source = getIntent().getStringExtra("source");
		if (source != null) {
			ao.a(this).a(VolumeUtils.trackingId).a("Widget", source, "click", 0L);
		}

		context = this;

		RateDialogHelper.recordLaunch(this);
		LanguageHelper.applyLanguage(this);

		try {
			// The scheme-specific part is "profileId/streamType", so "3/2" gives profile 3 and
			// stream 2. A missing URI, a missing part or a non-number finishes the activity before
			// any UI is built.
			final String[] data = getIntent().getData().getSchemeSpecificPart().split("/");
			this.profileId = Integer.valueOf(data[0]);
			this.streamType = Integer.valueOf(data[1]);
		} catch (Exception e) {
			finish();
			return;
		}

		dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_volume_dialog);

		this.rootLayout = (LinearLayout) dialog.findViewById(R.id.root);
		this.labelView = (TextView) dialog.findViewById(R.id.widget_volume_dialog_label);
		this.valueView = (TextView) dialog.findViewById(R.id.widget_volume_dialog_value_label);
		this.maxValueView = (TextView) dialog.findViewById(R.id.widget_volume_dialog_max_value_label);
		this.seekBar = (SeekBar) dialog.findViewById(R.id.widget_volume_dialog_seekbar);
		this.settingsButton = (ImageButton) dialog.findViewById(R.id.widget_volume_dialog_settings_btn);
		this.moveButton = (ImageView) dialog.findViewById(R.id.widget_move_btn);

		final Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		final Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

		labelView.setTypeface(robotoMedium);
		valueView.setTypeface(robotoRegular);
		maxValueView.setTypeface(robotoMedium);

		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean sameSkinEnabled = prefs.getBoolean("pref_skin_same_skin_enabled", true);

		int skin;
		// When the same-skin pref is off, the stream's own skin is used; otherwise the global
		// theme is used.
		if (!sameSkinEnabled)
			skin = ThemeUtils.getStreamSkin(this, streamType);
		else
			skin = ThemeUtils.getThemeId(this);

		valueView.setTextColor(ThemeUtils.getSkinColor(this, skin));
		ThemeUtils.applyTheme(this, seekBar, skin);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(streamType);
		int currentVolume = audioManager.getStreamVolume(streamType);

		// The bar's max is the stream's max index, so progress equals the volume step with no
		// scaling; the labels read, for example, "7" and " / 15".
		seekBar.setMax(maxVolume);
		seekBar.setProgress(currentVolume);

		labelView.setText(VolumeUtils.getVolumeStreamLabel(this, streamType));

		this.labelView.setCompoundDrawablesWithIntrinsicBounds(getStreamIcon(streamType), 0, 0, 0);
		valueView.setText(String.valueOf(currentVolume));
		maxValueView.setText(" / " + maxVolume);

		boolean soundEnabled = prefs.getBoolean("pref_volume_change_sound_enabled", true);
		if (soundEnabled)
			soundFlags = AudioManager.FLAG_PLAY_SOUND;
		else
			soundFlags = 0;

		seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

		settingsButton.setOnClickListener(new OpenMainTabsListener(this));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnCancelListener(new VolumeDialogCancelListener(this));

		dialog.setOnDismissListener(new VolumeDialogDismissListener(this));

		dialog.setOnKeyListener(new VolumeKeyListener(this));

		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		// Default placement is near the top, lowered by a tenth of the display height (192 px on a
		// 1920 px display). A stored position replaces it through moveDialog.
		lp.y = Math.round((float) getWindowManager().getDefaultDisplay().getHeight() * 0.1f);
		// A database error just falls back to the default placement.
		try {
			this.storedPosition = ProfileDatabase.getWidgetPosition(this, profileId);
		} catch (SQLiteException ex) {
			this.storedPosition = null;
		}
		if (this.storedPosition != null)
			moveDialog(storedPosition.row, storedPosition.column);

		dialog.show();

		this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		rootLayout.setOnTouchListener(new VolumeDialogTouchListener(this));

	}

	@Override
	public void onStart()
	{
		super.onStart();
		ThemeUtils.applyTheme(this);
		Preferences.setDefaults(this);

		com.google.a.a.a.n.a().a(this);

		VolumeUtils.showHelpCenterDialog(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Cancelling the timer keeps a pending long press from firing after the activity leaves
		// the foreground.
		if (this.longPressTimer != null)
			this.longPressTimer.cancel();
		// Saves only if the dialog was moved: it inserts when nothing was stored, updates when the
		// new spot differs, and does nothing when the two are equal.
		if ((this.storedPosition == null) && (this.pendingPosition != null))
			try {
				ProfileDatabase.addWidgetPosition(this, pendingPosition);
			} catch (SQLiteException e) {
				// the position is simply not saved
			}
		else if ((this.storedPosition != null) && (this.pendingPosition != null))
			if (this.pendingPosition.equals(this.storedPosition))
				return;
			else
				try {
					ProfileDatabase.updateWidgetPosition(this, pendingPosition);
				} catch (SQLiteException e) {
					// the position is simply not saved
				}
	}

	public static int getStreamIcon(int streamType)
	{

		// The ringer icon is the fallback for STREAM_RING and any stream not listed below.
		int res = R.drawable.ic_small_ringer;

		switch (streamType) {
			case AudioManager.STREAM_VOICE_CALL:
				res = R.drawable.ic_small_incall;
				break;
			case AudioManager.STREAM_MUSIC:
				res = R.drawable.ic_small_media;
				break;
			case AudioManager.STREAM_ALARM:
				res = R.drawable.ic_small_alarm;
				break;
			case AudioManager.STREAM_NOTIFICATION:
				res = R.drawable.ic_small_notification;
				break;
			case AudioManager.STREAM_BLUETOOTH_SCO:
				res = R.drawable.ic_small_bt;
				break;
			case AudioManager.STREAM_SYSTEM:
				res = R.drawable.ic_small_system;
				break;
		}

		return res;

	}

	boolean handleTouch(final View v, final MotionEvent event)
	{

		// On touch-down, records raw screen coordinates and the grab offset, then arms a 500 ms
		// long-press timer. Returning true makes the following move and up events arrive here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

			this.downX = Math.round(event.getRawX());
			this.downY = Math.round(event.getRawY());

			this.grabOffsetX = downX - lp.x;
			this.grabOffsetY = downY - lp.y;

			this.longPressTimer = new Timer();
			this.longPressTimer.schedule(new LongPressTimerTask(this), 500);

			return true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX = Math.round(event.getRawX());
			int moveY = Math.round(event.getRawY());

			// Example: a touch-down at (300, 400) with lp at (0, 80) gives an offset of (300,
			// 320); a move to (350, 500) then places the dialog at (50, 180).
			if (this.dragging)
				moveDialog(moveX - this.grabOffsetX, moveY - this.grabOffsetY);
			else if ((Math.abs(moveX - downX) > 15) || (Math.abs(moveY - downY) > 15)) {
				if (this.longPressTimer != null)
					this.longPressTimer.cancel();

				this.longPressTimer = null;
				this.dragging = false;
				this.moveButton.setVisibility(View.INVISIBLE);
			}

			return true;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Lifting the finger ends any drag and cancels a long press that has not fired yet.
			if (this.longPressTimer != null)
				this.longPressTimer.cancel();

			this.longPressTimer = null;
			this.dragging = false;
			this.moveButton.setVisibility(View.INVISIBLE);

			return true;
		} else
			return false;

	}

	private void moveDialog(int x, int y)
	{
		// Gravity stays TOP so lp.y counts from the top edge; the window moves once setAttributes
		// is applied.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.x = x;
		lp.y = y;

		dialog.getWindow().setAttributes(lp);

		// Created on the first move and given this profile id as its slot.
		if (this.pendingPosition == null) {
			this.pendingPosition = new StreamCellKey();
			this.pendingPosition.slot = this.profileId;
		}

		this.pendingPosition.row = x;
		this.pendingPosition.column = y;

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		com.google.a.a.a.n.a().b(this);

	}

}
