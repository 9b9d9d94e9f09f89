/*
 * Shows a floating brightness dialog for a widget: a seekbar on a 0–100 % scale above a stored
 * minimum, an auto-brightness checkbox when a light sensor exists, and a way to drag the dialog
 * elsewhere. onCreate reads the widget id from the launch intent's data and builds and themes the
 * dialog. It places the dialog at the position saved in ProfileDatabase if there is one, and
 * attaches listener classes that hold this activity. Touches on the root layout go through
 * dispatchDragTouch to onDragTouch, which repositions the window via moveDialog; moveDialog
 * records each new offset in pendingPosition. onPause writes pendingPosition to the database as an
 * insert or an update, depending on whether a saved position was loaded.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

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

import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.Preferences;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.StreamCellKey;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;
import cz.sellevik.SmartVolumeControlPlus.RateDialogHelper;
import cz.sellevik.SmartVolumeControlPlus.BrightnessUtils;

import java.util.Timer;

public class WidgetBrightnessDialogActivity extends Activity {
	SeekBar brightnessSeekBar;
	/**
	 * Raw brightness on the 0–255 scale that maps to 0 %; read from preferences in onCreate.
	 */
	int minBrightness;
	/**
	 * While true, move events reposition the dialog; it is cleared on a move past the threshold
	 * and on finger up.
	 */
	boolean dragging = false;
	ImageView moveButton;
	Handler handler = new Handler();
	Vibrator vibrator;
    Dialog dialog;
    TextView labelView;
    TextView valueLabel;
    CheckBox autoCheckBox;
    private LinearLayout rootLayout;
    /**
     * Timer for the 500 ms task scheduled on each touch down; cancelled on a move past the
     * threshold, on finger up and in onPause.
     */
    private Timer holdTimer;
    /**
     * Id parsed from the launch intent's data; used as the slot when a position is stored.
     */
    private int widgetId;
    
    /**
     * Distance from the window's x/y offset to the touch-down point, so the dialog keeps the same
     * spot under the finger while it is dragged.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    /**
     * Raw screen point of the latest touch down, used for the 15 px move threshold.
     */
    private int downX = 0;
    private int downY = 0;
    
    /**
     * Position loaded from the database in onCreate, or null if there is none or the query failed.
     */
    private StreamCellKey savedPosition = null;
    /**
     * Set by the latest moveDialog call, or null if the dialog never moved; slot holds the widget
     * id, row the x offset and column the y offset.
     */
    private StreamCellKey pendingPosition = null;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String source = getIntent().getStringExtra("source");
		// The analytics event is sent only when the launching intent carries a source extra.
		if(source != null) {
			ao tracker = ao.a(this);
			tracker.a(VolumeUtils.trackingId).a("Widget", source, "click", 0L);
		}
		
		Preferences.setDefaults(this);
		RateDialogHelper.recordLaunch(this);
		LanguageHelper.applyLanguage(this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean lightSensorAvailable = BrightnessUtils.hasLightSensor(this);
		// A missing key defaults to 0, so -1 appears only if it was stored explicitly.
		minBrightness = prefs.getInt("pref_min_brightness", 0); 
		// -1 marks an unset minimum, as in MainTabsActivity: it is replaced by the default.
		if(minBrightness == -1) {
			minBrightness = BrightnessUtils.getDefaultBrightness();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("pref_min_brightness", minBrightness);
			editor.commit();
		}
		
		try {
			// For data such as x:42 the scheme-specific part is 42; null data or a non-integer
			// part throws, and the activity finishes before any dialog is built.
			widgetId = Integer.valueOf(getIntent().getData().getSchemeSpecificPart());
		} catch(Exception e) {
			finish();
			return;
		}
		
        dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);

        // setting content view of the dialog from res/layout/widget_brightness_dialog.xml
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.widget_brightness_dialog);
        rootLayout = (LinearLayout) dialog.findViewById(R.id.root);
        labelView = (TextView) dialog.findViewById(R.id.widget_brightness_dialog_label);
        
        brightnessSeekBar = (SeekBar) dialog.findViewById(R.id.widget_brightness_dialog_seekbar);
        
        autoCheckBox = (CheckBox) dialog.findViewById(R.id.widget_brightness_dialog_auto_chbox);
        valueLabel = (TextView) dialog.findViewById(R.id.widget_brightness_dialog_value_label);
        moveButton = (ImageView) dialog.findViewById(R.id.widget_move_btn);
        
        Typeface mRobotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface mRobotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		Typeface mRobotoThin = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        labelView.setTypeface(mRobotoMedium);
        valueLabel.setTypeface(mRobotoLight);
        autoCheckBox.setTypeface(mRobotoThin);
        
        View root = dialog.findViewById(R.id.root);
		root.setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		
		int skinColor;
		
		boolean sameSkin = prefs.getBoolean("pref_skin_same_skin_enabled", true);
		
		// With the same-skin preference (on by default) the general theme id is used; otherwise
		// the brightness-specific skin is used.
		if(sameSkin)
			skinColor = ThemeUtils.getThemeId(this);
		else
			skinColor = ThemeUtils.getBrightnessSkin(this);
		
		valueLabel.setTextColor(ThemeUtils.getSkinColor(this, skinColor));
		ThemeUtils.applyTheme(this, brightnessSeekBar, skinColor);
		ThemeUtils.applyTheme(this, autoCheckBox, skinColor);
		
		int brightness = BrightnessUtils.getBrightness(this);
		brightnessSeekBar.setMax(100);
		// Maps raw brightness into the range above the minimum: with minBrightness 30 and
		// brightness 142, (142-30)/(255-30)*100 = 49.8, which rounds to 50 %. Brightness below the
		// minimum gives a negative value, which is clamped to 0.
		int progress = Math.round(((float)brightness-minBrightness) / (255.f-minBrightness) * 100.f);
		if(progress <= 0)
			progress = 0;
		brightnessSeekBar.setProgress(progress);
		valueLabel.setText(progress + " %");
		
		// Without a light sensor the auto option is hidden and unchecked; with one, auto mode
		// disables the seekbar and puts the auto icon on the label.
		if(!lightSensorAvailable) {
			autoCheckBox.setChecked(false);
			autoCheckBox.setVisibility(View.GONE);
		} else { 
			if(BrightnessUtils.isAutoBrightness(this)) {
				autoCheckBox.setChecked(true);
				brightnessSeekBar.setEnabled(false);
				
				brightnessSeekBar.setClickable(false);
				brightnessSeekBar.setFocusable(false);
				labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_auto_brightness, 0, 0, 0);
			}
		}

		// The listeners are given this activity so they can reach its views and state.
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		
		autoCheckBox.setOnCheckedChangeListener(new AutoBrightnessCheckListener(this));
        
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new BrightnessCancelListener(this));
        dialog.setOnDismissListener(new BrightnessDismissListener(this));
        dialog.setOnKeyListener(new BrightnessKeyListener(this));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //This removes the dark background
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.gravity = Gravity.TOP ;
	    // With TOP gravity, y is an offset from the top: on a display 1920 px tall it is 192 px.
	    // These attributes are edited before show(), so they apply when the window appears.
	    lp.y =  Math.round(getWindowManager().getDefaultDisplay().getHeight() * 0.10f); //top margin: 10 % of screen height
	    
	    try {
    		savedPosition = ProfileDatabase.getWidgetPosition(this, widgetId);
	    } catch(SQLiteException e) {
	    	// A database error is treated like no saved position, so the dialog opens at the
	    	// default spot.
	    	savedPosition = null;
	    }
		
		if(savedPosition != null) {
			// The stored row and column go back in as x and y; this also fills pendingPosition,
			// which onPause compares with savedPosition.
			moveDialog(savedPosition.row, savedPosition.column);
		}
	    
	    dialog.show();
		
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		
		// The drag listener is attached after show(), on the dialog's root layout.
		rootLayout.setOnTouchListener(new BrightnessTouchListener(this));
	}
	
	@Override
    public void onStart() {
		super.onStart();
		
		ThemeUtils.onActivityStart(this);
		com.google.a.a.a.n.a().a(this);
		VolumeUtils.showHelpCenterDialog(this);
    }
	
	@Override
	public void onPause() {
    	super.onPause();
    	
		// Stops a pending hold task so it cannot fire after the activity leaves the foreground.
		if(holdTimer != null) holdTimer.cancel();
    	
    	// There is no previously saved position, but a new one has been set
    	if(savedPosition == null && pendingPosition != null) {
    		// Add new widget position to DB
     		try {
     			// A failed insert is ignored; the activity still pauses and the move is simply not
     			// stored.
     			ProfileDatabase.addWidgetPosition(this, pendingPosition);
     		} catch (SQLiteException e) {
     		}

    	} else if(savedPosition != null && pendingPosition != null && !pendingPosition.equals(savedPosition)) {
    		
    		// Update pos. in DB
     		try {
     			// Reached only when a saved position exists and the pending one differs from it by
     			// StreamCellKey.equals; an equal pending position writes nothing.
     			ProfileDatabase.updateWidgetPosition(this, pendingPosition);
     		} catch (SQLiteException e) {
     		}
    	}
	}
	
	// Lets the touch listener reach the private drag handler
	static boolean dispatchDragTouch(WidgetBrightnessDialogActivity activity, View view, MotionEvent event) {
		return activity.onDragTouch(view, event);
	}
	
	/**
	 * Returns true for down, move and up so the root layout keeps receiving the gesture; any other
	 * action returns false.
	 */
	private boolean onDragTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			downX = Math.round(event.getRawX());
			downY = Math.round(event.getRawY());
			// Example: with the window at x 0, y 192 and a touch down at raw (300, 250), the
			// offsets are (300, 58); a later move to (320, 300) calls moveDialog(20, 242).
			dragOffsetX = downX - lp.x;
			dragOffsetY = downY - lp.y;
			
			holdTimer = new Timer();
			// A new Timer is created on each touch down; its task runs 500 ms later unless a move
			// past the threshold or a finger up cancels it first.
			holdTimer.schedule(new BrightnessLongPressTimerTask(this),500);
			
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int newX = Math.round(event.getRawX());
			int newY = Math.round(event.getRawY());

			if(dragging) {
				moveDialog(newX-dragOffsetX, newY-dragOffsetY);
			} else if(Math.abs(newX-downX) > 15 || Math.abs(newY-downY) > 15) {
				if(holdTimer != null) holdTimer.cancel();
				holdTimer = null;
				
				dragging = false;
				// The move button is hidden whenever dragging ends, here and on finger up.
				moveButton.setVisibility(View.INVISIBLE);
			}
			
			return true;
		} else if (action == MotionEvent.ACTION_UP) {
			if(holdTimer != null) holdTimer.cancel();
			holdTimer = null;
			
			dragging = false;
			moveButton.setVisibility(View.INVISIBLE);
			
			return true;
		}

		return false;
	}
	
	/**
	 * Applies the top-gravity offsets to the window at once, then records them in pendingPosition,
	 * creating it on first use with the widget id as slot; nothing reaches the database until
	 * onPause.
	 */
	private void moveDialog(int x, int y) {
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.gravity = Gravity.TOP ;
		lp.x = x;
		lp.y = y;
		dialog.getWindow().setAttributes(lp);
		
		if(pendingPosition == null) {
			pendingPosition = new StreamCellKey();
			pendingPosition.slot = widgetId;
		}
		pendingPosition.row = x;
		pendingPosition.column = y;
	}
	
    @Override
    protected void onStop() {
    	super.onStop();
    	// Paired with the matching call in onStart.
    	com.google.a.a.a.n.a().b(this);
    }
}
