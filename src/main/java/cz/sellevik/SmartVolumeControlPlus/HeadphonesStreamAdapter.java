/*
 * Backs a five-row list in which each row shows one audio stream and its headphone action as two
 * checkboxes. The constructor loads the action codes from default shared preferences into the
 * static streamHeads list in the order ring, notification, music, alarm, system. getView turns
 * each code into checkbox states and a stream label, and binds a StreamHeadClickListener that
 * cycles the code and writes it back. Because streamHeads and currentHead are static, every
 * adapter instance and the click listener share them, and constructing a new adapter reloads the
 * list.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HeadphonesStreamAdapter extends BaseAdapter {
	public static boolean headphonesMode = false;

	Context context;

	/**
	 * Indexed by row position 0 to 4 in the load order below; StreamHeadClickListener reads and
	 * replaces entries here directly.
	 */
	static ArrayList streamHeads; // 0-zadna akce, 1-ticho, 2-hlasite
	/**
	 * Overwritten for each row getView draws and on each click, so between calls it holds only the
	 * last code read, not any particular stream's.
	 */
	static int currentHead = 0;

	private Typeface typeface;
	private int stepCount;

	public HeadphonesStreamAdapter(Context context) {
		this.context = context;
		streamHeads = new ArrayList();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		streamHeads.add(prefs.getInt("pref_stream_ring_head", 0)); // STREAM_RING
		streamHeads.add(prefs.getInt("pref_stream_notif_head", 0)); // STREAM_NOTIFICATION
		streamHeads.add(prefs.getInt("pref_stream_music_head", 0)); // STREAM_MUSIC
		streamHeads.add(prefs.getInt("pref_stream_alarm_head", 0)); // STREAM_ALARM
		streamHeads.add(prefs.getInt("pref_stream_system_head", 0)); // STREAM_SYSTEM

		typeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
		// The theme id is kept under the name stepCount and passed to every ThemeUtils.applyTheme
		// call in getView.
		stepCount = ThemeUtils.getThemeId(this.context);
	}

	@Override
	public int getCount() {
		return streamHeads.size();
	}

	@Override
	public Object getItem(int position) {
		return streamHeads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the action code itself, so rows with equal codes share an id; ring and
		// music both at 2 both give id 2.
		return (Integer) streamHeads.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		currentHead = (Integer) streamHeads.get(position);

		// Theming runs only when a row is freshly inflated; a recycled view keeps the theme
		// applied at its first inflation.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.headphones_stream_item_layout, null);
			ThemeUtils.applyTheme(context, view, stepCount, true);
			
			CheckBox loudCheck = ((CheckBox) view.findViewById(R.id.loud_chbox));
			ThemeUtils.applyTheme(context, loudCheck, stepCount);
			
			CheckBox silentCheck = ((CheckBox) view.findViewById(R.id.silent_chbox));
			ThemeUtils.applyTheme(context, silentCheck, stepCount);
		}
		View divDevice = view;

		TextView appName = (TextView) divDevice.findViewById(R.id.app_name);
		CheckBox loudCheckbox = (CheckBox) divDevice.findViewById(R.id.loud_chbox);
		CheckBox silentCheckbox = (CheckBox) divDevice.findViewById(R.id.silent_chbox);
		ImageView separator = (ImageView) divDevice.findViewById(R.id.section_spacer);

		appName.setTypeface(typeface);

		divDevice.setOnClickListener(null);
		// A new listener is bound on each call because a recycled view may now show a different
		// position, and the listener captures that position to know which stream to cycle.
		divDevice.setOnClickListener(new StreamHeadClickListener(this, position));

		// Codes outside 0 to 2 fall to default and leave the checkboxes as the recycled view last
		// had them.
		switch (currentHead) {
			case 0: // nic nedelat
				loudCheckbox.setChecked(false);
				silentCheckbox.setChecked(false);
				break;
			case 1: // ztisit
				loudCheckbox.setChecked(false);
				silentCheckbox.setChecked(true);
				break;
			case 2: // hlasite
				loudCheckbox.setChecked(true);
				silentCheckbox.setChecked(false);
				break;
			default:
				break;
		}
		// Labels follow the constructor's load order: 0 ring, 1 notification, 2 media, 3 alarm, 4
		// system.
		switch (position) {
			case 0:
				appName.setText(context.getString(R.string.pref_headphones_ringer_label));
				break;
			case 1:
				appName.setText(context.getString(R.string.pref_headphones_notif_label));
				break;
			case 2:
				appName.setText(context.getString(R.string.pref_headphones_media_label));
				break;
			case 3:
				appName.setText(context.getString(R.string.pref_headphones_alarm_label));
				break;
			case 4:
				appName.setText(context.getString(R.string.pref_headphones_system_label));
				break;
			default:
				break;
		}

		separator.setVisibility(View.GONE);
		if (position == streamHeads.size() - 1)
			separator.setVisibility(View.GONE);

		return view;
	}
}
