/*
 * Maps a skin index to colours and drawables and applies them to activities, inflated layouts,
 * single views, menu items and widget RemoteViews. Every per-skin array holds twelve entries in
 * the same order. skin() clamps any index against COLORS.length before a lookup, so a bad stored
 * value falls back to blue instead of overflowing. Stream-indexed arrays hold seven entries and
 * are read through stream(), which maps unknown types to the ringer. Preferences are reread on
 * every call, so a changed skin shows the next time a screen or widget is themed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.MenuItem;

/**
 * The skin helper. A skin is an index 0..11 saved under pref_skin_type, in the order of the toggle
 * tags in SkinsActivity: blue, green 1, green 2, gray 1, gray 2, orange 1, orange 2, red 1, red 2,
 * white, yellow 1, yellow 2. Any other index counts as blue. With pref_skin_same_skin_enabled off
 * each stream and the brightness keep their own index under pref_skin_type_<stream> (the callers
 * check that flag). pref_skin_bg picks the screen background: 0 dark, 1 black.
 * Every skin has a main colour (fills, checked states, text on the dark backgrounds) and a dark
 * shade (pressed states, separators, backgrounds under white text).
 */
public class ThemeUtils {

	/**
	 * Main colours indexed by skin; the order must match every other per-skin array, because one
	 * index reads them all.
	 */
	private static final int[] COLORS = {
		R.color.skin_blue, R.color.skin_green_1, R.color.skin_green_2, R.color.skin_gray_1,
		R.color.skin_gray_2, R.color.skin_orange_1, R.color.skin_orange_2, R.color.skin_red_1,
		R.color.skin_red_2, R.color.skin_white, R.color.skin_yellow_1, R.color.skin_yellow_2};

	/**
	 * Dark shades in the same order, read only through getDarkColor to tint the indicator, arc and
	 * brightness icons.
	 */
	private static final int[] DARK_COLORS = {
		R.color.skin_blue_dark, R.color.skin_green_1_dark, R.color.skin_green_2_dark,
		R.color.skin_gray_1_dark, R.color.skin_gray_2_dark, R.color.skin_orange_1_dark,
		R.color.skin_orange_2_dark, R.color.skin_red_1_dark, R.color.skin_red_2_dark,
		R.color.skin_white_dark, R.color.skin_yellow_1_dark, R.color.skin_yellow_2_dark};

	/**
	 * Drawable form of the main colour; getSelectedBackground marks the chosen slider icon with
	 * it.
	 */
	private static final int[] MAIN = {
		R.drawable.skin_blue, R.drawable.skin_green_1, R.drawable.skin_green_2, R.drawable.skin_gray_1,
		R.drawable.skin_gray_2, R.drawable.skin_orange_1, R.drawable.skin_orange_2,
		R.drawable.skin_red_1, R.drawable.skin_red_2, R.drawable.skin_white, R.drawable.skin_yellow_1,
		R.drawable.skin_yellow_2};

	/**
	 * Drawable form of the dark shade: icon slider backgrounds, separators, headers and the empty
	 * part of widget volume bars.
	 */
	private static final int[] DARK = {
		R.drawable.skin_blue_dark, R.drawable.skin_green_1_dark, R.drawable.skin_green_2_dark,
		R.drawable.skin_gray_1_dark, R.drawable.skin_gray_2_dark, R.drawable.skin_orange_1_dark,
		R.drawable.skin_orange_2_dark, R.drawable.skin_red_1_dark, R.drawable.skin_red_2_dark,
		R.drawable.skin_white_dark, R.drawable.skin_yellow_1_dark, R.drawable.skin_yellow_2_dark};

	// pressed dark, checked main, otherwise neutral gray
	private static final int[] TOGGLES = {
		R.drawable.skin_toggle_selector_blue, R.drawable.skin_toggle_selector_green_1,
		R.drawable.skin_toggle_selector_green_2, R.drawable.skin_toggle_selector_gray_1,
		R.drawable.skin_toggle_selector_gray_2, R.drawable.skin_toggle_selector_orange_1,
		R.drawable.skin_toggle_selector_orange_2, R.drawable.skin_toggle_selector_red_1,
		R.drawable.skin_toggle_selector_red_2, R.drawable.skin_toggle_selector_white,
		R.drawable.skin_toggle_selector_yellow_1, R.drawable.skin_toggle_selector_yellow_2};

	// pressed dark, otherwise transparent
	private static final int[] ITEMS = {
		R.drawable.skin_item_selector_blue, R.drawable.skin_item_selector_green_1,
		R.drawable.skin_item_selector_green_2, R.drawable.skin_item_selector_gray_1,
		R.drawable.skin_item_selector_gray_2, R.drawable.skin_item_selector_orange_1,
		R.drawable.skin_item_selector_orange_2, R.drawable.skin_item_selector_red_1,
		R.drawable.skin_item_selector_red_2, R.drawable.skin_item_selector_white,
		R.drawable.skin_item_selector_yellow_1, R.drawable.skin_item_selector_yellow_2};

	// pressed main, otherwise dark
	private static final int[] BUTTONS = {
		R.drawable.widget_button_selector_blue, R.drawable.widget_button_selector_green_1,
		R.drawable.widget_button_selector_green_2, R.drawable.widget_button_selector_gray_1,
		R.drawable.widget_button_selector_gray_2, R.drawable.widget_button_selector_orange_1,
		R.drawable.widget_button_selector_orange_2, R.drawable.widget_button_selector_red_1,
		R.drawable.widget_button_selector_red_2, R.drawable.widget_button_selector_white,
		R.drawable.widget_button_selector_yellow_1, R.drawable.widget_button_selector_yellow_2};

	/**
	 * Skin variants of the app icon; every icon array down to LOCK_ICONS keeps the same
	 * twelve-entry order.
	 */
	private static final int[] ICONS = {
		R.drawable.ic_app_blue, R.drawable.ic_app_green_1, R.drawable.ic_app_green_2,
		R.drawable.ic_app_gray_1, R.drawable.ic_app_gray_2, R.drawable.ic_app_orange_1,
		R.drawable.ic_app_orange_2, R.drawable.ic_app_red_1, R.drawable.ic_app_red_2,
		R.drawable.ic_app_white, R.drawable.ic_app_yellow_1, R.drawable.ic_app_yellow_2};

	private static final int[] CENTER_ICONS = {
		R.drawable.ic_map_center_blue, R.drawable.ic_map_center_green_1,
		R.drawable.ic_map_center_green_2, R.drawable.ic_map_center_gray_1,
		R.drawable.ic_map_center_gray_2, R.drawable.ic_map_center_orange_1,
		R.drawable.ic_map_center_orange_2, R.drawable.ic_map_center_red_1,
		R.drawable.ic_map_center_red_2, R.drawable.ic_map_center_white,
		R.drawable.ic_map_center_yellow_1, R.drawable.ic_map_center_yellow_2};

	private static final int[] NFC_IMAGES = {
		R.drawable.ic_nfc_big_blue, R.drawable.ic_nfc_big_green_1, R.drawable.ic_nfc_big_green_2,
		R.drawable.ic_nfc_big_gray_1, R.drawable.ic_nfc_big_gray_2, R.drawable.ic_nfc_big_orange_1,
		R.drawable.ic_nfc_big_orange_2, R.drawable.ic_nfc_big_red_1, R.drawable.ic_nfc_big_red_2,
		R.drawable.ic_nfc_big_white, R.drawable.ic_nfc_big_yellow_1, R.drawable.ic_nfc_big_yellow_2};

	private static final int[] RAISE_ICONS = {
		R.drawable.ic_raise_volume_blue, R.drawable.ic_raise_volume_green_1,
		R.drawable.ic_raise_volume_green_2, R.drawable.ic_raise_volume_gray_1,
		R.drawable.ic_raise_volume_gray_2, R.drawable.ic_raise_volume_orange_1,
		R.drawable.ic_raise_volume_orange_2, R.drawable.ic_raise_volume_red_1,
		R.drawable.ic_raise_volume_red_2, R.drawable.ic_raise_volume_white,
		R.drawable.ic_raise_volume_yellow_1, R.drawable.ic_raise_volume_yellow_2};

	private static final int[] MUTE_ICONS = {
		R.drawable.ic_mute_volume_blue, R.drawable.ic_mute_volume_green_1,
		R.drawable.ic_mute_volume_green_2, R.drawable.ic_mute_volume_gray_1,
		R.drawable.ic_mute_volume_gray_2, R.drawable.ic_mute_volume_orange_1,
		R.drawable.ic_mute_volume_orange_2, R.drawable.ic_mute_volume_red_1,
		R.drawable.ic_mute_volume_red_2, R.drawable.ic_mute_volume_white,
		R.drawable.ic_mute_volume_yellow_1, R.drawable.ic_mute_volume_yellow_2};

	/**
	 * The first index is the signal level 0..3 and the second the skin; getSignalIcon clamps the
	 * level, so level 5 reads row 3.
	 */
	private static final int[][] SIGNALS = {
		{R.drawable.ic_wifi_signal_0_blue, R.drawable.ic_wifi_signal_0_green_1,
		 R.drawable.ic_wifi_signal_0_green_2, R.drawable.ic_wifi_signal_0_gray_1,
		 R.drawable.ic_wifi_signal_0_gray_2, R.drawable.ic_wifi_signal_0_orange_1,
		 R.drawable.ic_wifi_signal_0_orange_2, R.drawable.ic_wifi_signal_0_red_1,
		 R.drawable.ic_wifi_signal_0_red_2, R.drawable.ic_wifi_signal_0_white,
		 R.drawable.ic_wifi_signal_0_yellow_1, R.drawable.ic_wifi_signal_0_yellow_2},
		{R.drawable.ic_wifi_signal_1_blue, R.drawable.ic_wifi_signal_1_green_1,
		 R.drawable.ic_wifi_signal_1_green_2, R.drawable.ic_wifi_signal_1_gray_1,
		 R.drawable.ic_wifi_signal_1_gray_2, R.drawable.ic_wifi_signal_1_orange_1,
		 R.drawable.ic_wifi_signal_1_orange_2, R.drawable.ic_wifi_signal_1_red_1,
		 R.drawable.ic_wifi_signal_1_red_2, R.drawable.ic_wifi_signal_1_white,
		 R.drawable.ic_wifi_signal_1_yellow_1, R.drawable.ic_wifi_signal_1_yellow_2},
		{R.drawable.ic_wifi_signal_2_blue, R.drawable.ic_wifi_signal_2_green_1,
		 R.drawable.ic_wifi_signal_2_green_2, R.drawable.ic_wifi_signal_2_gray_1,
		 R.drawable.ic_wifi_signal_2_gray_2, R.drawable.ic_wifi_signal_2_orange_1,
		 R.drawable.ic_wifi_signal_2_orange_2, R.drawable.ic_wifi_signal_2_red_1,
		 R.drawable.ic_wifi_signal_2_red_2, R.drawable.ic_wifi_signal_2_white,
		 R.drawable.ic_wifi_signal_2_yellow_1, R.drawable.ic_wifi_signal_2_yellow_2},
		{R.drawable.ic_wifi_signal_3_blue, R.drawable.ic_wifi_signal_3_green_1,
		 R.drawable.ic_wifi_signal_3_green_2, R.drawable.ic_wifi_signal_3_gray_1,
		 R.drawable.ic_wifi_signal_3_gray_2, R.drawable.ic_wifi_signal_3_orange_1,
		 R.drawable.ic_wifi_signal_3_orange_2, R.drawable.ic_wifi_signal_3_red_1,
		 R.drawable.ic_wifi_signal_3_red_2, R.drawable.ic_wifi_signal_3_white,
		 R.drawable.ic_wifi_signal_3_yellow_1, R.drawable.ic_wifi_signal_3_yellow_2}};

	/**
	 * Widget toggle icons, one per skin; each toggle getter below clamps its skin argument before
	 * indexing.
	 */
	private static final int[] SPEED_ICONS = {
		R.drawable.widget_speed_toggle_blue, R.drawable.widget_speed_toggle_green_1,
		R.drawable.widget_speed_toggle_green_2, R.drawable.widget_speed_toggle_gray_1,
		R.drawable.widget_speed_toggle_gray_2, R.drawable.widget_speed_toggle_orange_1,
		R.drawable.widget_speed_toggle_orange_2, R.drawable.widget_speed_toggle_red_1,
		R.drawable.widget_speed_toggle_red_2, R.drawable.widget_speed_toggle_white,
		R.drawable.widget_speed_toggle_yellow_1, R.drawable.widget_speed_toggle_yellow_2};

	private static final int[] HEADPHONES_ICONS = {
		R.drawable.widget_headphones_toggle_blue, R.drawable.widget_headphones_toggle_green_1,
		R.drawable.widget_headphones_toggle_green_2, R.drawable.widget_headphones_toggle_gray_1,
		R.drawable.widget_headphones_toggle_gray_2, R.drawable.widget_headphones_toggle_orange_1,
		R.drawable.widget_headphones_toggle_orange_2, R.drawable.widget_headphones_toggle_red_1,
		R.drawable.widget_headphones_toggle_red_2, R.drawable.widget_headphones_toggle_white,
		R.drawable.widget_headphones_toggle_yellow_1, R.drawable.widget_headphones_toggle_yellow_2};

	private static final int[] CALL_FORWARDING_ICONS = {
		R.drawable.widget_call_forwarding_toggle_blue, R.drawable.widget_call_forwarding_toggle_green_1,
		R.drawable.widget_call_forwarding_toggle_green_2,
		R.drawable.widget_call_forwarding_toggle_gray_1, R.drawable.widget_call_forwarding_toggle_gray_2,
		R.drawable.widget_call_forwarding_toggle_orange_1,
		R.drawable.widget_call_forwarding_toggle_orange_2,
		R.drawable.widget_call_forwarding_toggle_red_1, R.drawable.widget_call_forwarding_toggle_red_2,
		R.drawable.widget_call_forwarding_toggle_white,
		R.drawable.widget_call_forwarding_toggle_yellow_1,
		R.drawable.widget_call_forwarding_toggle_yellow_2};

	private static final int[] GPS_ICONS = {
		R.drawable.widget_gps_toggle_blue, R.drawable.widget_gps_toggle_green_1,
		R.drawable.widget_gps_toggle_green_2, R.drawable.widget_gps_toggle_gray_1,
		R.drawable.widget_gps_toggle_gray_2, R.drawable.widget_gps_toggle_orange_1,
		R.drawable.widget_gps_toggle_orange_2, R.drawable.widget_gps_toggle_red_1,
		R.drawable.widget_gps_toggle_red_2, R.drawable.widget_gps_toggle_white,
		R.drawable.widget_gps_toggle_yellow_1, R.drawable.widget_gps_toggle_yellow_2};

	private static final int[] WIFI_ICONS = {
		R.drawable.widget_wifi_toggle_blue, R.drawable.widget_wifi_toggle_green_1,
		R.drawable.widget_wifi_toggle_green_2, R.drawable.widget_wifi_toggle_gray_1,
		R.drawable.widget_wifi_toggle_gray_2, R.drawable.widget_wifi_toggle_orange_1,
		R.drawable.widget_wifi_toggle_orange_2, R.drawable.widget_wifi_toggle_red_1,
		R.drawable.widget_wifi_toggle_red_2, R.drawable.widget_wifi_toggle_white,
		R.drawable.widget_wifi_toggle_yellow_1, R.drawable.widget_wifi_toggle_yellow_2};

	private static final int[] BT_ICONS = {
		R.drawable.widget_bt_toggle_blue, R.drawable.widget_bt_toggle_green_1,
		R.drawable.widget_bt_toggle_green_2, R.drawable.widget_bt_toggle_gray_1,
		R.drawable.widget_bt_toggle_gray_2, R.drawable.widget_bt_toggle_orange_1,
		R.drawable.widget_bt_toggle_orange_2, R.drawable.widget_bt_toggle_red_1,
		R.drawable.widget_bt_toggle_red_2, R.drawable.widget_bt_toggle_white,
		R.drawable.widget_bt_toggle_yellow_1, R.drawable.widget_bt_toggle_yellow_2};

	private static final int[] LOCK_ICONS = {
		R.drawable.widget_volume_lock_toggle_blue, R.drawable.widget_volume_lock_toggle_green_1,
		R.drawable.widget_volume_lock_toggle_green_2, R.drawable.widget_volume_lock_toggle_gray_1,
		R.drawable.widget_volume_lock_toggle_gray_2, R.drawable.widget_volume_lock_toggle_orange_1,
		R.drawable.widget_volume_lock_toggle_orange_2, R.drawable.widget_volume_lock_toggle_red_1,
		R.drawable.widget_volume_lock_toggle_red_2, R.drawable.widget_volume_lock_toggle_white,
		R.drawable.widget_volume_lock_toggle_yellow_1, R.drawable.widget_volume_lock_toggle_yellow_2};

	// Indexed by stream type: 0 voice call, 1 system, 2 ring, 3 music, 4 alarm, 5 notification,
	// 6 Bluetooth SCO. The keys are the ones SkinsActivity writes.
	private static final String[] STREAM_KEYS = {
		"incall", "system", "ringer", "media", "alarm", "notif", "bt"};

	/**
	 * Same order as STREAM_KEYS, so stream type 3 (music) picks ic_small_media.
	 */
	private static final int[] STREAM_ICONS = {
		R.drawable.ic_small_incall, R.drawable.ic_small_system, R.drawable.ic_small_ringer,
		R.drawable.ic_small_media, R.drawable.ic_small_alarm, R.drawable.ic_small_notification,
		R.drawable.ic_small_bt};

	// Widget views: the icon above each volume arc and the image of each volume bar.
	private static final int[] ARC_ICON_IDS = {
		R.id.volume_incall, R.id.volume_system, R.id.volume_ringer, R.id.volume_media,
		R.id.volume_alarm, R.id.volume_notif, R.id.volume_bt};

	/**
	 * Widget bar views, again indexed by stream type; applyVolumeBarSkin sets their background.
	 */
	private static final int[] BAR_IDS = {
		R.id.widget_volume_incall_val, R.id.widget_volume_system_val, R.id.widget_volume_ringer_val,
		R.id.widget_volume_media_val, R.id.widget_volume_alarm_val, R.id.widget_volume_notif_val,
		R.id.widget_volume_bt_val};

	private static int skin(int index) {
		// Any value outside 0..11 gives 0 (blue). For example, 5 stays 5 (orange 1), while 12 and
		// -1 both give 0.
		return (index >= 0 && index < COLORS.length) ? index : 0;
	}

	/** Unknown stream types count as the ringer, as in VolumeIndicatorsDrawer. */
	private static int stream(int streamType) {
		// STREAM_RING is 2, so stream type 7 reads the key ringer, the ringer icon and the ringer
		// widget views.
		return (streamType >= 0 && streamType < STREAM_KEYS.length) ? streamType : AudioManager.STREAM_RING;
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The skin of the app, pref_skin_type. */
	public static int getThemeId(Context context) {
		// Default 0 means blue before the user picks a skin; a stored 12 or more also reads as
		// blue.
		return skin(prefs(context).getInt("pref_skin_type", 0));
	}

	/** The stream's own skin, pref_skin_type_<stream>; a stream never cycled reads 0. */
	public static int getStreamSkin(Context context, int streamType) {
		// The key is built from the clamped stream: type 3 reads pref_skin_type_media, and type 9
		// reads pref_skin_type_ringer.
		return skin(prefs(context).getInt("pref_skin_type_" + STREAM_KEYS[stream(streamType)], 0));
	}

	public static int getBrightnessSkin(Context context) {
		// Clamped like the app and stream skins, with the same default of 0.
		return skin(prefs(context).getInt("pref_skin_type_brightness", 0));
	}

	/** The skin's main colour; it reads well on the dark backgrounds, so it is also the text colour. */
	public static int getSkinColor(Context context, int skin) {
		// skin is clamped here too, so callers may pass a raw preference value.
		return context.getResources().getColor(COLORS[skin(skin)]);
	}

	/** The main colour of the app's skin. */
	public static int getActiveColor(Context context) {
		return getSkinColor(context, getThemeId(context));
	}

	/**
	 * Returns a colour value, not a resource id, ready for setColorFilter.
	 */
	private static int getDarkColor(Context context, int skin) {
		return context.getResources().getColor(DARK_COLORS[skin(skin)]);
	}

	/** The background of screens and dialogs, pref_skin_bg. */
	public static int getBackgroundResource(Context context) {
		// Only the value 1 selects black; 0 and every other value give the dark background.
		return prefs(context).getInt("pref_skin_bg", 0) == 1 ? R.drawable.skin_bg_black : R.drawable.skin_bg_dark;
	}

	/** Background of an icon in the icon slider; the selected icon gets getSelectedBackground. */
	public static int getIconBackground(Context context) {
		// getThemeId already clamps, so lookups by the theme id need no second check.
		return DARK[getThemeId(context)];
	}

	public static int getSelectedBackground(Context context) {
		return MAIN[getThemeId(context)];
	}

	public static int getActionBarIcon(int skin) {
		return ICONS[skin(skin)];
	}

	public static int getCenterIconRes(int skin) {
		return CENTER_ICONS[skin(skin)];
	}

	/**
	 * Unlike the getters that take a skin argument, this reads pref_skin_type itself.
	 */
	public static int getNfcImageResource(Context context) {
		return NFC_IMAGES[getThemeId(context)];
	}

	public static int getRaiseVolumeIcon(int skin) {
		return RAISE_ICONS[skin(skin)];
	}

	public static int getMuteVolumeIcon(int skin) {
		return MUTE_ICONS[skin(skin)];
	}

	/** Wi-Fi signal icon for a level 0..3 (WifiManager.calculateSignalLevel(rssi, 4)). */
	public static int getSignalIcon(Context context, int level) {
		// The level is clamped first, so -1 reads row 0 and 4 reads row 3; the column is the app's
		// skin, never a stream or brightness skin.
		return SIGNALS[Math.max(0, Math.min(3, level))][getThemeId(context)];
	}

	/** Background of widget buttons (profiles, presets, profile shortcut, call forwarding number). */
	public static int getButtonBackground(int skin) {
		return BUTTONS[skin(skin)];
	}

	public static int getSpeedToggleIcon(int skin) {
		return SPEED_ICONS[skin(skin)];
	}

	public static int getHeadphonesToggleIcon(int skin) {
		return HEADPHONES_ICONS[skin(skin)];
	}

	public static int getCallForwardingToggleIcon(int skin) {
		return CALL_FORWARDING_ICONS[skin(skin)];
	}

	public static int getGpsToggleIcon(int skin) {
		return GPS_ICONS[skin(skin)];
	}

	public static int getWifiToggleIcon(int skin) {
		return WIFI_ICONS[skin(skin)];
	}

	public static int getBtToggleIcon(int skin) {
		return BT_ICONS[skin(skin)];
	}

	public static int getVolumeLockToggleIcon(int skin) {
		return LOCK_ICONS[skin(skin)];
	}

	/**
	 * Called before setContentView. Activities with the Sherlock action bar get the app theme;
	 * dialog-only activities keep the theme they have.
	 */
	public static void applyTheme(Activity activity) {
		// Only activities implementing OnActionModeStartedListener count as action-bar screens;
		// any other activity is left unchanged.
		if (activity instanceof ActionBarSherlock.OnActionModeStartedListener) {
			activity.setTheme(R.style.AppTheme);
		}
	}

	/** Called from onStart: the window of an action-bar screen shows the current background. */
	public static void onActivityStart(Activity activity) {
		if (activity instanceof ActionBarSherlock.OnActionModeStartedListener) {
			// pref_skin_bg is reread on every start, so a background changed in settings shows
			// when the user comes back to the screen.
			activity.getWindow().setBackgroundDrawableResource(getBackgroundResource(activity));
		}
	}

	/**
	 * Themes a layout inflated from layoutRes: the root gets the background and every check box,
	 * toggle, seek bar, text field and spinner in it the app's skin.
	 */
	public static void applyTheme(Context context, int layoutRes, View root) {
		// The root gets the background first; then the whole tree takes the app's skin, read once
		// and passed down.
		root.setBackgroundResource(getBackgroundResource(context));
		applyToWidgets(context, root, getThemeId(context));
	}

	private static void applyToWidgets(Context context, View view, int skin) {
		// Widgets are tested before ViewGroup because Spinner is itself a ViewGroup: it gets its
		// frame tinted, and its children are not walked.
		if (view instanceof CompoundButton || view instanceof SeekBar || view instanceof EditText
				|| view instanceof Spinner) {
			applyTheme(context, view, skin);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Walks every child depth-first; plain views such as TextView or ImageView match
			// neither branch and keep their look.
			for (int i = 0; i < group.getChildCount(); i++) {
				applyToWidgets(context, group.getChildAt(i), skin);
			}
		}
	}

	/**
	 * Gives one view the skin: a toggle button the skin's toggle background (its text black while
	 * checked), a check box the same states as its box, a seek bar its progress in the skin colour,
	 * a text field or spinner its frame in the skin colour. Any other view is a separator or header
	 * and gets the dark shade.
	 */
	public static void applyTheme(Context context, View view, int skin) {
		// Clamped once here so that all array reads below stay in range.
		skin = skin(skin);
		// ToggleButton extends CompoundButton, so it must be tested first or it would get only a
		// button drawable.
		if (view instanceof ToggleButton) {
			ToggleButton toggle = (ToggleButton) view;
			toggle.setBackgroundResource(TOGGLES[skin]);
			// The first matching state wins: pressed gives white, then checked gives black, and
			// anything else gives white, so a pressed checked toggle is white.
			toggle.setTextColor(new ColorStateList(
					new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_checked}, {}},
					new int[] {0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF}));
		} else if (view instanceof CompoundButton) {
			((CompoundButton) view).setButtonDrawable(TOGGLES[skin]);
		} else if (view instanceof SeekBar) {
			// mutate() keeps the tint on this bar; without it, seek bars sharing the same drawable
			// state would change colour together.
			Drawable progress = ((SeekBar) view).getProgressDrawable().mutate();
			if (progress instanceof LayerDrawable) {
				// For a layered progress drawable only the progress layer is tinted, so the track
				// keeps its colour.
				progress = ((LayerDrawable) progress).findDrawableByLayerId(android.R.id.progress);
			}
			// SRC_IN keeps the layer's shape and replaces its pixels with the skin colour.
			progress.setColorFilter(getSkinColor(context, skin), PorterDuff.Mode.SRC_IN);
		} else if (view instanceof EditText || view instanceof Spinner) {
			Drawable frame = view.getBackground();
			// A text field or spinner without a background drawable is left unchanged.
			if (frame != null) {
				// SRC_ATOP paints the colour over the frame's opaque pixels; mutate keeps the
				// frames of other fields untouched.
				frame.mutate().setColorFilter(getSkinColor(context, skin), PorterDuff.Mode.SRC_ATOP);
			}
		} else {
			// Reached only by direct callers, since applyToWidgets passes only the four widget
			// kinds here.
			view.setBackgroundResource(DARK[skin]);
		}
	}

	/** A list row; a selectable one shows the dark shade while pressed. */
	public static void applyTheme(Context context, View row, int skin, boolean selectable) {
		// A row that is not selectable keeps whatever background it already had.
		if (selectable) {
			row.setBackgroundResource(ITEMS[skin(skin)]);
		}
	}

	/** The item's icon takes the skin colour. */
	public static void tintMenuItem(Activity activity, MenuItem item, int skin) {
		// A menu item without an icon is skipped.
		Drawable icon = item.getIcon();
		if (icon != null) {
			// The icon is mutated so the tint stays on this item, then set back so the menu
			// redraws it.
			icon.mutate().setColorFilter(getSkinColor(activity, skin), PorterDuff.Mode.SRC_ATOP);
			item.setIcon(icon);
		}
	}

	/**
	 * The icon above a volume pie: the stream's icon, or the muted icon at volume 0, in the dark
	 * shade of the stream's own skin when important, else of the app's skin.
	 */
	public static void setIndicatorIcon(Context context, ImageView icon, int streamType, boolean muted, boolean important) {
		// Stream types outside 0..6 show the ringer icon; muted replaces the icon whatever the
		// stream.
		icon.setImageResource(muted ? R.drawable.ic_indicator_muted : STREAM_ICONS[stream(streamType)]);
		// important picks the stream's own pref_skin_type_<stream> skin and otherwise the app's
		// skin; either way the tint is the dark shade.
		icon.setColorFilter(getDarkColor(context, important ? getStreamSkin(context, streamType) : getThemeId(context)));
	}

	/** Widget counterpart of setIndicatorIcon; useSkin stands for important. */
	public static void applyVolumeArcSkin(Context context, RemoteViews views, int streamType, boolean muted, boolean useSkin) {
		// The view id and the icon both go through stream(), so an unknown type themes the ringer
		// arc.
		int id = ARC_ICON_IDS[stream(streamType)];
		views.setImageViewResource(id, muted ? R.drawable.ic_indicator_muted : STREAM_ICONS[stream(streamType)]);
		// RemoteViews records a call to setColorFilter(int) by name, and it runs on the widget's
		// ImageView when the host applies the views.
		views.setInt(id, "setColorFilter", getDarkColor(context, useSkin ? getStreamSkin(context, streamType) : getThemeId(context)));
	}

	/** The brightness icon (chosen by the widget for auto or manual) in the dark shade of its skin. */
	public static void applyBrightnessSkin(Context context, RemoteViews views, boolean auto, boolean useSkin) {
		// Only the tint is set here; the image stays as the widget chose it.
		views.setInt(R.id.brightness, "setColorFilter", getDarkColor(context, useSkin ? getBrightnessSkin(context) : getThemeId(context)));
	}

	/** A volume bar's empty part: the bar image gets the dark shade as its background. */
	public static void applyVolumeBarSkin(Context context, RemoteViews views, int streamType, boolean useSkin) {
		// Both getters return clamped indices, so DARK[skin] stays in range.
		int skin = useSkin ? getStreamSkin(context, streamType) : getThemeId(context);
		// Sets the background resource of the stream's bar view; unknown streams use the ringer
		// bar.
		views.setInt(BAR_IDS[stream(streamType)], "setBackgroundResource", DARK[skin]);
	}
}
