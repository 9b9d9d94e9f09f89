/*
 * Settings screen where the user picks the app's colour skin, a background type, widget
 * transparency and, optionally, a separate skin for each volume stream, with a live preview of the
 * result. onCreate binds every view, tints icons and controls for the current skin, and loads
 * saved values into the controls before it attaches their listeners, so loading them does not
 * count as a change. Choices are stored in the default SharedPreferences. selectSkin and
 * cycleButtonSkin each commit one preference and then call refreshPreview, which redraws the
 * indicator strip and the dialog mock-up from the stored settings. onPause asks WidgetUpdater to
 * refresh all widgets, so changes reach them once the user leaves the screen.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.a.a.a;
import com.actionbarsherlock.app.SherlockActivity;

import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetUpdater;

import java.util.ArrayList;

public class SkinsActivity extends SherlockActivity {

    private View rootView;
    private TextView titleLabel;
    private ImageView titleIcon;
    ScrollView scrollView;
    private TextView sectionPreviewTitle;
    private LinearLayout previewLayout;

    /**
     * Container for the preview strip; volumeIndicators draws into it, and refreshPreview redraws
     * it after every skin change.
     */
    private LinearLayout volumeIndicatorsRoot;
    private VolumeIndicatorsDrawer volumeIndicators;

    /**
     * Mock-up of the volume dialog: a labelled SeekBar whose colours refreshPreview sets for the
     * current skin.
     */
    private LinearLayout dialogPreview;
    private TextView dialogPreviewLabel;
    private TextView dialogPreviewValueLabel;
    private TextView dialogPreviewMaxValueLabel;
    private SeekBar dialogPreviewSeekBar;

    LinearLayout sectionBackgroundLayout;
    private TextView sectionBackgroundTitle;
    private Spinner backgroundSpinner;
    private CheckBox transparentWidgetsCheckBox;

    LinearLayout sectionColorLayout;
    private TextView sectionColorTitle;

    /**
     * Holds the twelve colour toggles in skin-index order: the toggle at position i gets tag i in
     * onCreate, so list order, tags and the stored "pref_skin_type" value all use the same 0–11
     * numbering.
     */
    private ArrayList<CustomToggleButton> skinToggles;
    private CustomToggleButton blueToggle;
    private CustomToggleButton green1Toggle;
    private CustomToggleButton green2Toggle;
    private CustomToggleButton gray1Toggle;
    private CustomToggleButton gray2Toggle;
    private CustomToggleButton orange1Toggle;
    private CustomToggleButton orange2Toggle;
    private CustomToggleButton red1Toggle;
    private CustomToggleButton red2Toggle;
    private CustomToggleButton whiteToggle;
    private CustomToggleButton yellow1Toggle;
    private CustomToggleButton yellow2Toggle;

    private CheckBox sameSkinCheckBox;
    LinearLayout indicatorSkinLayout;

    /**
     * Holds the eight per-stream skin buttons. Each button's tag is the preference key that
     * cycleButtonSkin reads and writes.
     */
    private ArrayList<Button> skinButtons;
    private Button brightnessButton;
    private TextView brightnessLabel;
    private Button ringerButton;
    private TextView ringerLabel;
    private Button notifButton;
    private TextView notifLabel;
    private Button mediaButton;
    private TextView mediaLabel;
    private Button alarmButton;
    private TextView alarmLabel;
    private Button systemButton;
    private TextView systemLabel;
    private Button incallButton;
    private TextView incallLabel;
    private Button btButton;
    private TextView btLabel;

    /**
     * Default shared preferences. It is assigned in onCreate, and every read and write in this
     * class goes through it.
     */
    SharedPreferences preferences;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the layout is inflated, so whatever the language helper changes applies to
        // the views created by setContentView.
        super.onCreate(savedInstanceState);
        cz.sellevik.SmartVolumeControlPlus.LanguageHelper.applyLanguage(this);
        // Window features have to be requested before setContentView, because Android rejects the
        // request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);
        setContentView(R.layout.skins_layout);

        com.google.a.a.a.ao.a(this).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).c("Skin Activity");

        // Must be assigned before the restore steps further down, which read the saved values
        // through this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        rootView = findViewById(R.id.root);
        titleLabel = (TextView) findViewById(R.id.title);
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        sectionPreviewTitle = (TextView) findViewById(R.id.section_preview_title);
        previewLayout = (LinearLayout) findViewById(R.id.preview_layout);

        volumeIndicatorsRoot = (LinearLayout) findViewById(R.id.volume_indicators_root);
        volumeIndicators = new VolumeIndicatorsDrawer(volumeIndicatorsRoot);

        dialogPreview = (LinearLayout) findViewById(R.id.dialog_preview);
        dialogPreviewLabel = (TextView) findViewById(R.id.dialog_preview_label);
        dialogPreviewValueLabel = (TextView) findViewById(R.id.dialog_preview_value_label);
        dialogPreviewMaxValueLabel = (TextView) findViewById(R.id.dialog_preview_max_value_label);
        dialogPreviewSeekBar = (android.widget.SeekBar) findViewById(R.id.dialog_preview_seekbar);

        sectionBackgroundLayout = (LinearLayout) findViewById(R.id.section_background_layout);
        sectionBackgroundTitle = (TextView) findViewById(R.id.section_background_title);
        backgroundSpinner = (Spinner) findViewById(R.id.background_spinner);
        transparentWidgetsCheckBox = (CheckBox) findViewById(R.id.transparent_widgets_chbox);

        sectionColorLayout = (LinearLayout) findViewById(R.id.section_color_layout);
        sectionColorTitle = (TextView) findViewById(R.id.section_color_title);
        blueToggle = (CustomToggleButton)findViewById(R.id.blue_toggle);
        green1Toggle = (CustomToggleButton)findViewById(R.id.green_1_toggle);
        green2Toggle = (CustomToggleButton)findViewById(R.id.green_2_toggle);
        gray1Toggle = (CustomToggleButton)findViewById(R.id.gray_1_toggle);
        gray2Toggle = (CustomToggleButton)findViewById(R.id.gray_2_toggle);
        orange1Toggle = (CustomToggleButton)findViewById(R.id.orange_1_toggle);
        orange2Toggle = (CustomToggleButton)findViewById(R.id.orange_2_toggle);
        red1Toggle = (CustomToggleButton)findViewById(R.id.red_1_toggle);
        red2Toggle = (CustomToggleButton)findViewById(R.id.red_2_toggle);
        whiteToggle = (CustomToggleButton)findViewById(R.id.white_toggle);
        yellow1Toggle = (CustomToggleButton)findViewById(R.id.yellow_1_toggle);
        yellow2Toggle = (CustomToggleButton)findViewById(R.id.yellow_2_toggle);
        sameSkinCheckBox = (CheckBox) findViewById(R.id.same_skin_chbox);
        indicatorSkinLayout = (LinearLayout) findViewById(R.id.indicator_skin_layout);
        brightnessButton = (Button)findViewById(R.id.brightness_btn);
        brightnessLabel = (TextView)findViewById(R.id.brightness_label);
        ringerButton = (Button)findViewById(R.id.ringer_btn);
        ringerLabel = (TextView)findViewById(R.id.ringer_label);
        notifButton = (Button)findViewById(R.id.notif_btn);
        notifLabel = (TextView)findViewById(R.id.notif_label);
        mediaButton = (Button)findViewById(R.id.media_btn);
        mediaLabel = (TextView)findViewById(R.id.media_label);
        alarmButton = (Button)findViewById(R.id.alarm_btn);
        alarmLabel = (TextView)findViewById(R.id.alarm_label);
        systemButton = (Button)findViewById(R.id.system_btn);
        systemLabel = (TextView)findViewById(R.id.system_label);
        incallButton = (Button)findViewById(R.id.incall_btn);
        incallLabel = (TextView)findViewById(R.id.incall_label);
        btButton = (Button)findViewById(R.id.bt_btn);
        btLabel = (TextView)findViewById(R.id.bt_label);

        // The three typefaces are loaded once here and shared by all labels; the regular, medium
        // and light weights separate titles, values and checkbox text.
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        titleLabel.setTypeface(tfRegular);
        sectionPreviewTitle.setTypeface(tfMedium);
        dialogPreviewLabel.setTypeface(tfMedium);
        dialogPreviewValueLabel.setTypeface(tfRegular);
        dialogPreviewMaxValueLabel.setTypeface(tfMedium);
        sectionBackgroundTitle.setTypeface(tfMedium);
        transparentWidgetsCheckBox.setTypeface(tfLight);
        sectionColorTitle.setTypeface(tfMedium);
        sameSkinCheckBox.setTypeface(tfLight);
        brightnessLabel.setTypeface(tfMedium);
        ringerLabel.setTypeface(tfMedium);
        notifLabel.setTypeface(tfMedium);
        mediaLabel.setTypeface(tfMedium);
        alarmLabel.setTypeface(tfMedium);
        systemLabel.setTypeface(tfMedium);
        incallLabel.setTypeface(tfMedium);
        btLabel.setTypeface(tfMedium);

        // The screen background and every icon below follow the current skin. skinIndex is read
        // once and reused for the icon switch, the control tinting and the toggle preselection.
        rootView.setBackgroundResource(ThemeUtils.getBackgroundResource(this));
        int skinIndex = ThemeUtils.getThemeId(this);
        int titleIconRes = R.drawable.ic_skins_title;
        int previewTitleIconRes = R.drawable.ic_preview;
        int backgroundTitleIconRes = R.drawable.ic_background;
        int colorTitleIconRes = R.drawable.ic_palette;
        // Case 0 (blue) and any value outside 1–11 fall through with no match, so the default
        // icons assigned just above stay. For example, 5 picks the orange 1 set for all four
        // icons.
        switch (skinIndex) {
            case 1:
                titleIconRes = R.drawable.ic_skins_title_green_1;
                previewTitleIconRes = R.drawable.ic_preview_skin_green_1;
                backgroundTitleIconRes = R.drawable.ic_background_skin_green_1;
                colorTitleIconRes = R.drawable.ic_palette_skin_green_1;
                break;
            case 2:
                titleIconRes = R.drawable.ic_skins_title_green_2;
                previewTitleIconRes = R.drawable.ic_preview_skin_green_2;
                backgroundTitleIconRes = R.drawable.ic_background_skin_green_2;
                colorTitleIconRes = R.drawable.ic_palette_skin_green_2;
                break;
            case 3:
                titleIconRes = R.drawable.ic_skins_title_gray_1;
                previewTitleIconRes = R.drawable.ic_preview_skin_gray_1;
                backgroundTitleIconRes = R.drawable.ic_background_skin_gray_1;
                colorTitleIconRes = R.drawable.ic_palette_skin_gray_1;
                break;
            case 4:
                titleIconRes = R.drawable.ic_skins_title_gray_2;
                previewTitleIconRes = R.drawable.ic_preview_skin_gray_2;
                backgroundTitleIconRes = R.drawable.ic_background_skin_gray_2;
                colorTitleIconRes = R.drawable.ic_palette_skin_gray_2;
                break;
            case 5:
                titleIconRes = R.drawable.ic_skins_title_orange_1;
                previewTitleIconRes = R.drawable.ic_preview_skin_orange_1;
                backgroundTitleIconRes = R.drawable.ic_background_skin_orange_1;
                colorTitleIconRes = R.drawable.ic_palette_skin_orange_1;
                break;
            case 6:
                titleIconRes = R.drawable.ic_skins_title_orange_2;
                previewTitleIconRes = R.drawable.ic_preview_skin_orange_2;
                backgroundTitleIconRes = R.drawable.ic_background_skin_orange_2;
                colorTitleIconRes = R.drawable.ic_palette_skin_orange_2;
                break;
            case 7:
                titleIconRes = R.drawable.ic_skins_title_red_1;
                previewTitleIconRes = R.drawable.ic_preview_skin_red_1;
                backgroundTitleIconRes = R.drawable.ic_background_skin_red_1;
                colorTitleIconRes = R.drawable.ic_palette_skin_red_1;
                break;
            case 8:
                titleIconRes = R.drawable.ic_skins_title_red_2;
                previewTitleIconRes = R.drawable.ic_preview_skin_red_2;
                backgroundTitleIconRes = R.drawable.ic_background_skin_red_2;
                colorTitleIconRes = R.drawable.ic_palette_skin_red_2;
                break;
            case 9:
                titleIconRes = R.drawable.ic_skins_title_white;
                previewTitleIconRes = R.drawable.ic_preview_skin_white;
                backgroundTitleIconRes = R.drawable.ic_background_skin_white;
                colorTitleIconRes = R.drawable.ic_palette_skin_white;
                break;
            case 10:
                titleIconRes = R.drawable.ic_skins_title_yellow_1;
                previewTitleIconRes = R.drawable.ic_preview_skin_yellow_1;
                backgroundTitleIconRes = R.drawable.ic_background_skin_yellow_1;
                colorTitleIconRes = R.drawable.ic_palette_skin_yellow_1;
                break;
            case 11:
                titleIconRes = R.drawable.ic_skins_title_yellow_2;
                previewTitleIconRes = R.drawable.ic_preview_skin_yellow_2;
                backgroundTitleIconRes = R.drawable.ic_background_skin_yellow_2;
                colorTitleIconRes = R.drawable.ic_palette_skin_yellow_2;
                break;
        }
        titleIcon.setImageResource(titleIconRes);
        // Only the left slot is filled, so each section title shows its skin-coloured icon before
        // the text.
        sectionPreviewTitle.setCompoundDrawablesWithIntrinsicBounds(previewTitleIconRes, 0, 0, 0);
        sectionBackgroundTitle.setCompoundDrawablesWithIntrinsicBounds(backgroundTitleIconRes, 0, 0, 0);
        sectionColorTitle.setCompoundDrawablesWithIntrinsicBounds(colorTitleIconRes, 0, 0, 0);

        // Tints the spinner and both checkboxes to match the current skin, as the icons are above.
        ThemeUtils.applyTheme(this, backgroundSpinner, skinIndex);
        ThemeUtils.applyTheme(this, transparentWidgetsCheckBox, skinIndex);
        ThemeUtils.applyTheme(this, sameSkinCheckBox, skinIndex);


        ((android.widget.SeekBar) findViewById(R.id.dialog_preview_seekbar)).setOnTouchListener(new DialogPreviewTouchListener(this));

        // Entries come from the background_types_entries string array. The stored "pref_skin_bg"
        // is a position in that array, and a missing value (0) selects the first entry.
        LightFontArrayAdapter backgroundSpinnerAdapter = new LightFontArrayAdapter(this, getResources().getStringArray(R.array.background_types_entries));
        backgroundSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        backgroundSpinner.setAdapter(backgroundSpinnerAdapter);
        int bgIndex = preferences.getInt("pref_skin_bg", 0);
        backgroundSpinner.setSelection(bgIndex);
        // The listener is attached after setSelection, so the restored selection is not sent to it
        // as if the user had picked it.
        backgroundSpinner.setOnItemSelectedListener(new BackgroundSpinnerListener(this));

        // Only API levels above ECLAIR_MR1 (API 8 and up) show the option. On older devices the
        // checkbox is hidden, but refreshPreview still reads the stored flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // Restored before the listener is attached, so setChecked does not trigger it.
            boolean transparentWidgets = preferences.getBoolean("pref_skin_transparent_widgets_enabled", false);
            transparentWidgetsCheckBox.setChecked(transparentWidgets);
            transparentWidgetsCheckBox.setOnCheckedChangeListener(new TransparentWidgetsListener(this));
        } else {
            transparentWidgetsCheckBox.setVisibility(View.GONE);
        }

        // The order here must match the tags set below, because selectSkin walks this list and
        // reads the tag of the toggle that was picked.
        skinToggles = new ArrayList<CustomToggleButton>();
        skinToggles.add(blueToggle);
        skinToggles.add(green1Toggle);
        skinToggles.add(green2Toggle);
        skinToggles.add(gray1Toggle);
        skinToggles.add(gray2Toggle);
        skinToggles.add(orange1Toggle);
        skinToggles.add(orange2Toggle);
        skinToggles.add(red1Toggle);
        skinToggles.add(red2Toggle);
        skinToggles.add(whiteToggle);
        skinToggles.add(yellow1Toggle);
        skinToggles.add(yellow2Toggle);

        // The tags are boxed Integers, which selectSkin unboxes to get the index it stores.
        blueToggle.setTag(0);
        green1Toggle.setTag(1);
        green2Toggle.setTag(2);
        gray1Toggle.setTag(3);
        gray2Toggle.setTag(4);
        orange1Toggle.setTag(5);
        orange2Toggle.setTag(6);
        red1Toggle.setTag(7);
        red2Toggle.setTag(8);
        whiteToggle.setTag(9);
        yellow1Toggle.setTag(10);
        yellow2Toggle.setTag(11);

        // Checks the toggle for the current skin. Any index outside 0–11 falls back to blue, the
        // same fallback as getButtonSelectorRes.
        switch (skinIndex) {
            case 0:
                blueToggle.setChecked(true);
                break;
            case 1:
                green1Toggle.setChecked(true);
                break;
            case 2:
                green2Toggle.setChecked(true);
                break;
            case 3:
                gray1Toggle.setChecked(true);
                break;
            case 4:
                gray2Toggle.setChecked(true);
                break;
            case 5:
                orange1Toggle.setChecked(true);
                break;
            case 6:
                orange2Toggle.setChecked(true);
                break;
            case 7:
                red1Toggle.setChecked(true);
                break;
            case 8:
                red2Toggle.setChecked(true);
                break;
            case 9:
                whiteToggle.setChecked(true);
                break;
            case 10:
                yellow1Toggle.setChecked(true);
                break;
            case 11:
                yellow2Toggle.setChecked(true);
                break;
            default:
                blueToggle.setChecked(true);
        }

        // Listeners are attached only after the preselection above, so checking the current toggle
        // during setup does not run the selection logic. Each toggle gets its own listener
        // instances, built with this activity.
        for (CustomToggleButton toggle : skinToggles) {
            toggle.setOnCheckedChangeListener(new SkinToggleCheckListener(this));
            toggle.setOnTouchListener(new SkinToggleTouchListener(this));
            toggle.setOnKeyListener(new SkinToggleKeyListener(this));
        }

        // When the preference is missing it counts as true (same skin everywhere), so the
        // per-stream layout starts hidden.
        boolean sameSkin = preferences.getBoolean("pref_skin_same_skin_enabled", true);
        sameSkinCheckBox.setChecked(sameSkin);
        // The per-stream button panel is visible only when the shared-skin option is off. For
        // example, with the default true the panel is GONE.
        indicatorSkinLayout.setVisibility((!sameSkin) ? View.VISIBLE : View.GONE);
        // Attached after setChecked for the same reason as the other listeners.
        sameSkinCheckBox.setOnCheckedChangeListener(new SameSkinCheckListener(this));

        // Unlike skinToggles, this list is not tied to an index order: each button finds its
        // preference key through its tag.
        skinButtons = new ArrayList<Button>();
        skinButtons.add(brightnessButton);
        skinButtons.add(ringerButton);
        skinButtons.add(notifButton);
        skinButtons.add(mediaButton);
        skinButtons.add(alarmButton);
        skinButtons.add(systemButton);
        skinButtons.add(incallButton);
        skinButtons.add(btButton);

        // cycleButtonSkin reads these strings back as preference keys, so changing a tag changes
        // which setting the button saves.
        brightnessButton.setTag("pref_skin_type_brightness");
        ringerButton.setTag("pref_skin_type_ringer");
        notifButton.setTag("pref_skin_type_notif");
        mediaButton.setTag("pref_skin_type_media");
        alarmButton.setTag("pref_skin_type_alarm");
        systemButton.setTag("pref_skin_type_system");
        incallButton.setTag("pref_skin_type_incall");
        btButton.setTag("pref_skin_type_bt");

        // The brightness button shows the global theme id, while the other seven show the skin
        // ThemeUtils returns for their audio stream.
        setButtonSkin(brightnessButton, ThemeUtils.getThemeId(this));
        setButtonSkin(ringerButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_RING));
        setButtonSkin(notifButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_NOTIFICATION));
        setButtonSkin(mediaButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_MUSIC));
        setButtonSkin(alarmButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_ALARM));
        setButtonSkin(systemButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_SYSTEM));
        setButtonSkin(incallButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_VOICE_CALL));
        setButtonSkin(btButton, ThemeUtils.getStreamSkin(this, AudioManager.STREAM_BLUETOOTH_SCO));

        // A fresh click listener is created for each button; the handler finds the button's
        // preference through its tag.
        for (Button button : skinButtons) {
            button.setOnClickListener(new SkinButtonClickListener(this));
        }

        // The preview area is given a copy of the home wallpaper only when a static wallpaper
        // exists. getWallpaperInfo is null for non-live wallpapers, and peekFastDrawable returns
        // null when nothing can be drawn quickly. Otherwise the layout keeps its own background.
        WallpaperManager wpManager = WallpaperManager.getInstance(this);
        Drawable wallpaper = wpManager.peekFastDrawable();
        WallpaperInfo wallpaperInfo = wpManager.getWallpaperInfo();
        if (wallpaper != null && wallpaperInfo == null) {
            // The bundled preview background is decoded only to get its height, so the wallpaper
            // copy has that height and the full screen width. For example, 480 px wide and 200 px
            // high gives a 480×200 ARGB_8888 bitmap of 384,000 bytes.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.skin_preview_bg);
            final Bitmap resizedBitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(resizedBitmap);
            // Setting the bounds to the whole canvas makes the wallpaper scale into the bitmap
            // rather than draw at its natural size.
            wallpaper.setBounds(0, 0, newCanvas.getWidth(), newCanvas.getHeight());
            wallpaper.draw(newCanvas);
            previewLayout.setBackgroundDrawable(new BitmapDrawable(resizedBitmap));
        }

        // Both preview areas get touch listeners built with this activity.
        volumeIndicatorsRoot.setOnTouchListener(new ScrollToTopListener(this));
        dialogPreview.setOnTouchListener(new PreviewTouchListener(this));

        // The first draw of both previews, after all preferences have been loaded into the
        // controls.
        refreshPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Widgets are refreshed each time the screen is left, not after each change, so they pick
        // up every change made here at once.
        WidgetUpdater.refreshAllWidgets(this);
    }

    /**
     * Keeps the colour toggles acting like radio buttons: every toggle except the one passed in is
     * unchecked. The passed toggle itself is left in whatever state the caller set.
     */
    final void selectSkin(CustomToggleButton selectedToggle) {
        for (CustomToggleButton toggle : skinToggles) {
            if (toggle != selectedToggle) {
                toggle.setChecked(false);
            }
        }
        // The tag was set in onCreate to the toggle's position in skinToggles, so it is the 0–11
        // index that gets stored.
        int skinIndex = (Integer) selectedToggle.getTag();
        // commit() writes before it returns, so refreshPreview on the next line already sees the
        // new skin.
        preferences.edit().putInt("pref_skin_type", skinIndex).commit();
        refreshPreview();
    }

    /**
     * Moves one stream button to the next skin. The button's tag is its preference key, the stored
     * index goes through convertSkinIndex, and the result is shown, saved and previewed. For
     * example, a stored 3 (gray 1) becomes 4, and a key that was never saved reads as 0 and
     * becomes 9 (white).
     */
    final void cycleButtonSkin(Button button) {
        String pref = (String) button.getTag();
        int skinIndex = preferences.getInt(pref, 0);
        skinIndex = convertSkinIndex(skinIndex);

        // The button face changes before the commit, so it shows the new skin even if the write
        // fails; commit's result is not checked.
        setButtonSkin(button, skinIndex);

        // Saved with commit() before refreshPreview runs, so the preview reads the new value.
        preferences.edit().putInt(pref, skinIndex).commit();

        refreshPreview();
    }

    /**
     * The selector drawable replaces the whole button background, so the button's pressed and
     * normal states come from the chosen skin.
     */
    private void setButtonSkin(Button button, int skinIndex) {
        button.setBackgroundResource(getButtonSelectorRes(skinIndex));
    }

    /**
     * Rebuilds both previews from stored settings alone, so it can be called after any single
     * preference change. It draws seven stream indicators, sets the strip background, and
     * re-themes the dialog mock-up.
     */
    final void refreshPreview() {
        // The stored flag means "same skin for all", so it is inverted. A missing key reads as
        // true, which makes customIndicatorSkin false.
        boolean customIndicatorSkin = !preferences.getBoolean(
                "pref_skin_same_skin_enabled", true);
        // Each indicator is drawn with its stream's real maximum volume from AudioManager, so the
        // preview has as many steps as that stream on this device.
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_RING,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                customIndicatorSkin);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_NOTIFICATION,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION),
                customIndicatorSkin);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                customIndicatorSkin);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_ALARM,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                customIndicatorSkin);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_SYSTEM,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
                customIndicatorSkin);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                customIndicatorSkin);
        volumeIndicators.drawVolumeIndicator(
                AudioManager.STREAM_BLUETOOTH_SCO,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO),
                customIndicatorSkin);

        // A transparent colour (alpha 0) replaces the widget background when transparent widgets
        // are enabled, so the preview matches how widgets will look.
        if (preferences.getBoolean("pref_skin_transparent_widgets_enabled", false)) {
            volumeIndicatorsRoot.setBackgroundColor(0x00000000);
        } else {
            volumeIndicatorsRoot.setBackgroundResource(R.drawable.widget_bg);
        }

        // refresh dialog preview
        dialogPreview.setBackgroundResource(ThemeUtils.getBackgroundResource(this));
        // The dialog mock-up's value text and SeekBar are coloured by the global theme id, not by
        // any per-stream skin.
        int skinIndex = ThemeUtils.getThemeId(this);
        dialogPreviewValueLabel.setTextColor(ThemeUtils.getSkinColor(this, skinIndex));
        ThemeUtils.applyTheme(this, dialogPreviewSeekBar, skinIndex);
        // Fixed demo values: the maximum is 7 and the progress is set to 5, then raised by 1 to 6.
        // On releases before GINGERBREAD a second step of -1 brings it back to 5. So the bar ends
        // at 6 of 7 on newer releases and at 5 of 7 on older ones.
        dialogPreviewSeekBar.setMax(7);
        dialogPreviewSeekBar.setProgress(5);
        dialogPreviewSeekBar.invalidate();
        dialogPreviewSeekBar.incrementProgressBy(1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) dialogPreviewSeekBar.incrementProgressBy(-1);

    }



    /**
     * Maps a skin index to its button selector drawable. The default label sits on case 0, so any
     * unknown index, such as 12 or -1, falls through to the blue selector.
     */
    private int getButtonSelectorRes(int skinIndex) {
        int r;
        switch (skinIndex) {
            default:
            case 0:
                r = R.drawable.skin_button_selector_blue;
                break;
            case 1:
                r = R.drawable.skin_button_selector_green_1;
                break;
            case 2:
                r = R.drawable.skin_button_selector_green_2;
                break;
            case 3:
                r = R.drawable.skin_button_selector_gray_1;
                break;
            case 4:
                r = R.drawable.skin_button_selector_gray_2;
                break;
            case 5:
                r = R.drawable.skin_button_selector_orange_1;
                break;
            case 6:
                r = R.drawable.skin_button_selector_orange_2;
                break;
            case 7:
                r = R.drawable.skin_button_selector_red_1;
                break;
            case 8:
                r = R.drawable.skin_button_selector_red_2;
                break;
            case 9:
                r = R.drawable.skin_button_selector_white;
                break;
            case 10:
                r = R.drawable.skin_button_selector_yellow_1;
                break;
            case 11:
                r = R.drawable.skin_button_selector_yellow_2;
                break;
        }
        return r;
    }

    // Next skin in the cycle: blue -> white -> green 1 -> ... -> red 2 -> yellow 1 -> yellow 2 -> blue
    private int convertSkinIndex(int skinIndex) {
        // Case labels are in numeric order, not cycle order: 8 goes to 10, 9 goes to 1, and 11
        // wraps to 0. The default shares case 0, so an unknown stored value such as 12 becomes 9
        // (white) rather than staying invalid.
        int r;
        switch (skinIndex) {
            default:
            case 0:
                r = 9;
                break;
            case 1:
                r = 2;
                break;
            case 2:
                r = 3;
                break;
            case 3:
                r = 4;
                break;
            case 4:
                r = 5;
                break;
            case 5:
                r = 6;
                break;
            case 6:
                r = 7;
                break;
            case 7:
                r = 8;
                break;
            case 8:
                r = 10;
                break;
            case 10:
                r = 11;
                break;
            case 11:
                r = 0;
                break;
            case 9:
                r = 1;
                break;
        }
        return r;
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.google.a.a.a.n.a().a(this);
        // GINGERBREAD_MR1 is API 10; on lower levels this call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) a.a(this, "YOUR_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.google.a.a.a.n.a().b(this);
        // Uses the same version check as onStart, so this call runs only on devices where its
        // counterpart in onStart also ran.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) a.a(this);
    }

}
