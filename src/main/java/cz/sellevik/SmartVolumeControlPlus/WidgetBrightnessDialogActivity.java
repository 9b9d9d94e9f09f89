/*
 * Shows a small, undimmed dialog for screen brightness, opened from a widget whose id is the
 * scheme-specific part of the intent data. The seek bar runs 0..100 and maps onto the raw range
 * from minBrightness to 255. An auto-mode checkbox is shown only when BrightnessSettings reports
 * support. The dialog can be dragged: handleTouch records the grip point and arms a long-press
 * timer, and moveWindow repositions the window and tracks the position in currentPosition. onPause
 * stores that position in ProfileDatabase under the widget id. It inserts a record when none was
 * saved and updates one when the position changed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;

public class WidgetBrightnessDialogActivity extends Activity {

	/**
	 * Time in milliseconds after ACTION_DOWN before LongPressTask is run by longPressTimer.
	 */
	private static final int LONG_PRESS_DELAY_MS = 500;

	/**
	 * Finger travel in pixels, on either axis, beyond which a pending long press is cancelled when
	 * no drag is in progress.
	 */
	private static final int MOVE_TOLERANCE_PX = 15;
	
	/**
	 * While true, ACTION_MOVE moves the window. handleTouch only ever clears it.
	 */
	boolean dragging = false;
	Dialog dialog;
	TextView labelView;
	CheckBox autoCheckBox;
	TextView valueLabel;
	SeekBar brightnessSeekBar;
	ImageView moveButton;
	Handler handler = new Handler();
	/**
	 * Lowest raw brightness, which the seek bar shows as 0%. It is cached in preferences on first
	 * use.
	 */
	int minBrightness;
	
	/**
	 * The distance from the window origin to the finger at ACTION_DOWN, kept so that dragging does
	 * not make the window jump under the finger.
	 */
	private int touchOffsetX = 0;
	private int touchOffsetY = 0;
	private int downRawX = 0;
	private int downRawY = 0;
	
	private int widgetId;
	/**
	 * The position loaded from the database at start, or null. onPause compares it with
	 * currentPosition to choose between insert and update.
	 */
	private StreamCellKey savedPosition = null;
	private StreamCellKey currentPosition = null;
	private Timer longPressTimer;
	
	Vibrator vibrator;

	private LinearLayout rootLayout;

	/**
	 * The window uses top gravity, so y is measured from the top. The x value goes into the key's
	 * row and y into its column, and the key is created for this widget id on first use.
	 */
	private void moveWindow(int x, int y) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.x = x;
		lp.y = y;
		dialog.getWindow().setAttributes(lp);
		
		if (currentPosition == null) {
			currentPosition = new StreamCellKey();
			currentPosition.slot = widgetId;
		}
		currentPosition.row = x;
		currentPosition.column = y;
	}

	/**
	 * The timer is cancelled first so a pending long press cannot fire after the activity leaves
	 * the foreground. Nothing is written when the window was never moved or ended where it
	 * started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (longPressTimer != null)
			longPressTimer.cancel();
		if (savedPosition == null && currentPosition != null) {
			try {
				ProfileDatabase.addWidgetPosition(this, currentPosition);
			} catch (SQLiteException e) {
			}
		} else if (savedPosition != null && currentPosition != null
				&& !currentPosition.equals(savedPosition)) {
			try {
				ProfileDatabase.updateWidgetPosition(this, currentPosition);
			} catch (SQLiteException e) {
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		ThemeUtils.onActivityStart(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtils.applyTheme(this);
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		// Holds the result of isAutoSupported; further down, the checkbox is hidden when this is
		// false.
		boolean unsupportedAutoMode = BrightnessSettings.isAutoSupported(this);

		// check minimum brightness
		minBrightness = sharedPrefs.getInt("pref_min_brightness", -1);
		// -1 marks "not cached yet". The device minimum is then fetched once and committed, so
		// later openings reuse it.
		if (minBrightness == -1) {
			// get device minimum brightness
			minBrightness = BrightnessSettings.getMinBrightness();

			// save minimum brightness to shared preferences
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("pref_min_brightness",
					minBrightness);
			editor.commit();
		}

		// get widget id from intent
		try {
			// The widget id is the part of the data URI after the scheme, e.g. 7 for "x:7".
			// Missing data or a non-numeric part ends the activity before any dialog is built.
			widgetId = Integer.valueOf(getIntent().getData()
					.getSchemeSpecificPart());
		} catch (Exception e) {
			finish();
			return;
		}

		dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_brightness_dialog);

		rootLayout = (LinearLayout) dialog.findViewById(R.id.root);
		labelView = (TextView) dialog
				.findViewById(R.id.widget_brightness_dialog_label);
		autoCheckBox = (CheckBox) dialog
				.findViewById(R.id.widget_brightness_dialog_auto_chbox);
		valueLabel = (TextView) dialog
				.findViewById(R.id.widget_brightness_dialog_value_label);
		brightnessSeekBar = (SeekBar) dialog
				.findViewById(R.id.widget_brightness_dialog_seekbar);
		moveButton = (ImageView) dialog.findViewById(R.id.widget_move_btn);

		// fonts
		Typeface robotoR = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");
		Typeface robotoM = Typeface.createFromAsset(getAssets(),
				"Roboto-Medium.ttf");
		Typeface robotoL = Typeface.createFromAsset(getAssets(),
				"Roboto-Light.ttf");
		labelView.setTypeface(robotoM);
		valueLabel.setTypeface(robotoR);
		autoCheckBox.setTypeface(robotoL);

		// Handles root dialog layout
		dialog.findViewById(R.id.root).setBackgroundResource(
				ThemeUtils.getBackgroundResource(this));

		// The brightness skin is used only when the "same skin" preference is off; otherwise the
		// general theme id applies.
		boolean handleSkin = !sharedPrefs.getBoolean(
				"pref_skin_same_skin_enabled", true);
		int skinIndex;
		if (handleSkin) {
			skinIndex = ThemeUtils.getBrightnessSkin(this);
		} else {
			skinIndex = ThemeUtils.getThemeId(this);
		}

		// handle skin
		valueLabel.setTextColor(ThemeUtils.getSkinColor(this, skinIndex));
		ThemeUtils.applyTheme(this, brightnessSeekBar, skinIndex);
		ThemeUtils.applyTheme(this, autoCheckBox, skinIndex);

		// value
		int brightness = BrightnessSettings.getBrightness(this);
		brightnessSeekBar.setMax(100);
		// Maps the raw value onto 0..100, e.g. minBrightness 20 and brightness 137 gives round(117
		// / 235 * 100) = 50. A raw value below the minimum gives a negative result, which is
		// clamped to 0 on the next line.
		int seekBarLevel = Math
				.round(((float) brightness - minBrightness) / ((float) 255 - minBrightness)
						* 100);
		seekBarLevel = (seekBarLevel > 0) ? seekBarLevel : 0;
		brightnessSeekBar.setProgress(seekBarLevel);
		valueLabel.setText(seekBarLevel + " %");

		// auto-mode
		if (!unsupportedAutoMode) {
			autoCheckBox.setChecked(false);
			autoCheckBox.setVisibility(View.GONE);
		} else {
			boolean autoMode = BrightnessSettings.isAutoEnabled(this);

			// In auto mode the slider is disabled and the label gets the auto icon, so manual
			// changes are blocked until the checkbox is cleared.
			if (autoMode) {
				autoCheckBox.setChecked(true);
				brightnessSeekBar.setEnabled(false);
				brightnessSeekBar.setClickable(false);
				brightnessSeekBar.setFocusable(false);
				labelView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_small_auto_brightness, 0, 0, 0);
			}
		}
		
		// register listener
		brightnessSeekBar
				.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		autoCheckBox
				.setOnCheckedChangeListener(new AutoBrightnessListener(this));

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnCancelListener(new BrightnessCancelListener(this));
		dialog.setOnDismissListener(new BrightnessDismissListener(this));
		dialog.setOnKeyListener(new BrightnessKeyListener(this));

		// Removing the dim flag keeps the screen behind at its real brightness while the user
		// adjusts it.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// position
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The default spot is 10% of the display height from the top, e.g. 128 px on a 1280 px
		// display. A saved position, when found, overrides it.
		lp.y = Math.round(displayHeight * 0.1f);
		
		// saved position
		try {
			savedPosition = ProfileDatabase.getWidgetPosition(WidgetBrightnessDialogActivity.this,
					widgetId);
		} catch (SQLiteException e) {
			savedPosition = null;
		}
		
		if (savedPosition != null)
			moveWindow(savedPosition.row, savedPosition.column);

		dialog.show();

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		rootLayout.setOnTouchListener(new BrightnessTouchListener(this));
	}

	/**
	 * Returns true for down, move and up events and false for any other action. ACTION_DOWN arms a
	 * new timer, ACTION_MOVE either drags or cancels the pending long press, and ACTION_UP always
	 * cancels, clears dragging and hides the move button.
	 */
	private boolean handleTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			downRawX = Math.round(event.getRawX());
			downRawY = Math.round(event.getRawY());
			// The offset between the raw touch point and the window origin. During a drag,
			// moveWindow receives the raw point minus this offset.
			touchOffsetX = downRawX - lp.x;
			touchOffsetY = downRawY - lp.y;
			longPressTimer = new Timer();
			longPressTimer.schedule(new LongPressTask(this),
					LONG_PRESS_DELAY_MS);
			consumed = true;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			int rawX = Math.round(event.getRawX());
			int rawY = Math.round(event.getRawY());
			if (dragging) {
				moveWindow(rawX - touchOffsetX, rawY - touchOffsetY);
			} else {
				// The threshold is checked only before a drag starts, so a small wobble during the
				// long-press wait does not cancel it.
				if (Math.abs(rawX - downRawX) > MOVE_TOLERANCE_PX
						|| Math.abs(rawY - downRawY) > MOVE_TOLERANCE_PX) {
					// moved beyond threshold
					if (longPressTimer != null)
						longPressTimer.cancel();
					longPressTimer = null;
					dragging = false;
					moveButton.setVisibility(View.INVISIBLE);
				}
			}
			consumed = true;
		}
			break;
		case MotionEvent.ACTION_UP: {
			if (longPressTimer != null)
				longPressTimer.cancel();
			longPressTimer = null;
			dragging = false;
			moveButton.setVisibility(View.INVISIBLE);
			consumed = true;
		}
			break;
		}
		return consumed;
	}

}
