/*
 * Shows a floating, untitled dialog with a seek bar for the volume of one audio stream, for a
 * widget whose id and stream type come from the launching intent's data URI. onCreate builds and
 * themes the dialog, reads the current and maximum volume from AudioManager, attaches listener
 * classes and restores any window position saved in ProfileDatabase for this widget. onDialogTouch
 * follows a touch on the dialog: a timer is scheduled at touch down, and while the dragging flag
 * is set each move repositions the window through setDialogPosition, which also records the
 * position in currentPosition. onPause cancels the pending timer and writes the position back,
 * inserting it if none was stored or updating it if it changed.
 */
package cz.sellevik.SmartVolumeControlPlus;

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

public class WidgetVolumeDialogActivity extends Activity {


    /**
     * Distance in raw pixels, on either axis, that the finger may move before dragging starts
     * without cancelling the pending long press.
     */
    private static final int TOUCH_SLOP = 15;
    /**
     * Delay before LongPressTask2 runs after a touch down.
     */
    private static final int LONG_PRESS_DELAY_MS = 500;
    public static final String EXTRA_STREAM_TYPE = "extra_stream_type";

    Dialog dialog;
    int streamType;
    private int widgetId;
    SeekBar seekBar;
    TextView valueLabel;
    TextView maxValueLabel;
    private TextView label;
    int maxVolume;
    /**
     * Read by ACTION_MOVE to decide between moving the window and checking the slop; cleared on
     * ACTION_UP and when the slop is exceeded.
     */
    boolean dragging = false;
    Handler handler = new Handler();
    Vibrator vibrator;
    private ImageButton settingsButton;
    private LinearLayout rootLayout;
    private java.util.Timer longPressTimer;
    /**
     * Offset between the finger's raw position and the window's x/y at touch down, so the window
     * keeps the same spot under the finger while it moves.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    private int touchDownX = 0;
    private int touchDownY = 0;
    /**
     * Position loaded from the database, or null if none exists or the read failed; onPause
     * compares it with currentPosition to choose between insert and update.
     */
    private StreamCellKey storedPosition = null;
    /**
     * Created on the first call to setDialogPosition; row holds the window x and column holds the
     * window y.
     */
    private StreamCellKey currentPosition = null;
    AudioManager audioManager;
    /**
     * Replaced in onCreate with either FLAG_PLAY_SOUND or 0, according to the volume change sound
     * preference.
     */
    int changeSoundFlag = AudioManager.FLAG_PLAY_SOUND;


    ImageView moveButton;


    /**
     * Maps an AudioManager stream constant to its small icon; any other stream falls back to the
     * ringer icon.
     */
    public static int getStreamIconRes(int streamType)
    {
        switch(streamType)
        {
            case AudioManager.STREAM_ALARM:
                return R.drawable.ic_small_alarm;
            case AudioManager.STREAM_MUSIC:
                return R.drawable.ic_small_media;
            case AudioManager.STREAM_NOTIFICATION:
                return R.drawable.ic_small_notification;
            case AudioManager.STREAM_RING:
                return R.drawable.ic_small_ringer;
            case AudioManager.STREAM_SYSTEM:
                return R.drawable.ic_small_system;
            case AudioManager.STREAM_VOICE_CALL:
                return R.drawable.ic_small_incall;
            default:
                return R.drawable.ic_small_ringer;
        }
    }

    /**
     * Applies top gravity and the x/y offsets to the dialog window, then mirrors them into
     * currentPosition. The slot is set to widgetId only when currentPosition is first created.
     */
    private void setDialogPosition(int x, int y)
    {
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();

        params.gravity = Gravity.TOP;
        params.x = x;
        params.y = y;

        this.dialog.getWindow().setAttributes(params);

        if(this.currentPosition == null) {
            this.currentPosition = new StreamCellKey();
            this.currentPosition.slot = this.widgetId;
        }

        this.currentPosition.row = x;
        this.currentPosition.column = y;
    }


    // A long press on the dialog enables dragging it around the screen
    private boolean onDialogTouch(View view, MotionEvent motionEvent)
    {
        // The action is not masked, so only plain DOWN, MOVE and UP are handled; any other action
        // returns false.
        int action = motionEvent.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            this.touchDownX = Math.round(motionEvent.getRawX());
            this.touchDownY = Math.round(motionEvent.getRawY());

            // Example: finger at raw (300, 500) with the window at x 0, y 200 gives an offset of
            // (300, 300); a later move to (320, 560) places the window at (20, 260).
            this.dragOffsetX = touchDownX - params.x;
            this.dragOffsetY = touchDownY - params.y;

            this.longPressTimer = new java.util.Timer();
            this.longPressTimer.schedule(new LongPressTask2(this), LONG_PRESS_DELAY_MS);

            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int diffX = 0;
            int diffY = 0;

            int handlePositionX = Math.round(motionEvent.getRawX());
            int handlePositionY = Math.round(motionEvent.getRawY());

            if (this.dragging) {

                diffX = handlePositionX - dragOffsetX;
                diffY = handlePositionY - dragOffsetY;

                setDialogPosition(diffX, diffY);

                return true;
            } else {

                // The comparison is strict: a move of 16 px on one axis cancels the long press,
                // while 15 px does not.
                if ((Math.abs(handlePositionX - this.touchDownX) > TOUCH_SLOP) || (Math.abs(handlePositionY - this.touchDownY) > TOUCH_SLOP)) {
                    if (this.longPressTimer != null) {
                        this.longPressTimer.cancel();
                    }
                    this.longPressTimer = null;
                    this.dragging = false;
                    this.moveButton.setVisibility(View.INVISIBLE);

                }
                return true;
            }

        } else if (action == MotionEvent.ACTION_UP) {

            // Lifting the finger ends any drag and cancels a long press that has not fired; the
            // last position stays in currentPosition for onPause.
            if (this.longPressTimer != null) {
                this.longPressTimer.cancel();
            }
            this.longPressTimer = null;
            this.dragging = false;
            this.moveButton.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme is applied before the dialog and its views are created.
        ThemeUtils.applyTheme(this);

        try {
            // The scheme-specific part is split on "/", giving the widget id first and the stream
            // type second; for example "12/3" gives widget 12 and stream 3. Null data, a missing
            // segment or a non-numeric value finishes the activity before any view is built.
            String extraData = this.getIntent().getData().getSchemeSpecificPart();

            String[] extractedData = extraData.split("/");

            this.widgetId = Integer.valueOf(extractedData[0]);
            this.streamType = Integer.valueOf(extractedData[1]);

        } catch (Exception x) {
            this.finish();
            return;
        }

        this.dialog = new Dialog(WidgetVolumeDialogActivity.this, R.style.Theme_Sherlock_Dialog);

        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.widget_volume_dialog);

        this.rootLayout = (LinearLayout) this.dialog.findViewById(R.id.root);
        this.label = (TextView) this.dialog.findViewById(R.id.widget_volume_dialog_label);
        this.valueLabel = (TextView) this.dialog.findViewById(R.id.widget_volume_dialog_value_label);
        this.maxValueLabel = (TextView) this.dialog.findViewById(R.id.widget_volume_dialog_max_value_label);
        this.seekBar = (SeekBar) this.dialog.findViewById(R.id.widget_volume_dialog_seekbar);
        this.settingsButton = (ImageButton) this.dialog.findViewById(R.id.widget_volume_dialog_settings_btn);

        this.moveButton = (ImageView) this.dialog.findViewById(R.id.widget_move_btn);

        Typeface face = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        Typeface mediumFace = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");

        this.label.setTypeface(mediumFace);
        this.valueLabel.setTypeface(face);
        this.maxValueLabel.setTypeface(mediumFace);

        this.dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        int baseColor;
        // When the same-skin preference is turned off, each stream uses its own skin; otherwise
        // the global theme id is used.
        boolean sameTheme = sharedPref.getBoolean("pref_skin_same_skin_enabled", true);
        boolean differentThemeForEveryStream = !sameTheme;

        if(differentThemeForEveryStream)
        {
            baseColor = ThemeUtils.getStreamSkin(this, this.streamType);
        }
        else
        {
            baseColor =  ThemeUtils.getThemeId(this);
        }

        this.valueLabel.setTextColor(ThemeUtils.getSkinColor(this, baseColor));
        ThemeUtils.applyTheme(this, seekBar, baseColor);

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The seek bar range is 0 to the stream maximum, so its progress equals the stream's
        // volume index directly.
        this.maxVolume = this.audioManager.getStreamMaxVolume(this.streamType);
        int currentVolume = this.audioManager.getStreamVolume(this.streamType);

        this.seekBar.setMax(maxVolume);
        this.seekBar.setProgress(currentVolume);

        this.label.setText(StreamLabels.getStreamName(this, this.streamType));
        this.label.setCompoundDrawablesWithIntrinsicBounds(getStreamIconRes(this.streamType),0,0,0);

        this.valueLabel.setText(String.valueOf(currentVolume));
        this.maxValueLabel.setText(" / " + maxVolume);

        boolean volumeChangeSoundEnabled = sharedPref.getBoolean("pref_volume_change_sound_enabled", true);
        // 0 is passed when the preference is off, so volume changes make no sound.
        changeSoundFlag = (volumeChangeSoundEnabled) ? AudioManager.FLAG_PLAY_SOUND: 0;

        this.seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

        this.settingsButton.setOnClickListener(new SettingsClickListener(this));


        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);

        this.dialog.setOnCancelListener(new DialogCancelListener(this));
        this.dialog.setOnDismissListener(new DialogDismissListener(this));
        this.dialog.setOnKeyListener(new DialogKeyListener(this));

        // Removes the dimming behind the dialog, so the screen beneath stays fully visible.
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Default vertical offset is 10% of the display height; for example, a 1920 px tall
        // display gives y = 192.
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = Math.round(this.getWindowManager().getDefaultDisplay().getHeight() * 0.1f);

        // A database error is treated like a missing record, so the default position is kept.
        try {
            this.storedPosition = ProfileDatabase.getWidgetPosition(this, this.widgetId);
        } catch(SQLiteException x) {
            this.storedPosition = null;
        }

        // Restoring the position also creates currentPosition equal to the stored one, so onPause
        // writes nothing unless the dialog was dragged.
        if (this.storedPosition != null) {
            setDialogPosition(this.storedPosition.row, this.storedPosition.column);
        }

        this.dialog.show();

        this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        this.rootLayout.setOnTouchListener(new RootTouchListener(this));
    }

    @Override
    public void onPause() {

        super.onPause();

        // Stops the long-press task from running after the activity has paused.
        if (this.longPressTimer != null) {
            this.longPressTimer.cancel();
        }

        // No stored record but a recorded position means an insert; a stored record with a
        // different position means an update. Database errors are ignored, so a failed write only
        // loses the position.
        if ((this.storedPosition == null) && (this.currentPosition != null)) {
            try {
                ProfileDatabase.addWidgetPosition(this, this.currentPosition);
            } catch (SQLiteException x) {
                //DO NOTHING
            }
        } else if ((this.storedPosition != null) && (this.currentPosition != null) && (!this.currentPosition.equals(this.storedPosition))) {
            try {
                ProfileDatabase.updateWidgetPosition(this, this.currentPosition);
            } catch (SQLiteException x) {
                //DO NOTHING
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ThemeUtils.onActivityStart(this);
    }



}
