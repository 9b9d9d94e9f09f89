/*
 * Builds and keeps a vertical list of wifi rows inside a LinearLayout. It holds the WiFiItem data,
 * the inflated row views and the container's children in three parallel sequences that share one
 * index. addItem is the single entry point for rows: setItems and reload both rebuild through it,
 * so every row passes the duplicate and overlap checks again. Duplicates are dropped, while
 * overlapping items are still added but switched off. The most recently constructed controller is
 * published in the static instance field, and one listener object of each kind is shared by all
 * rows.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class WifiItemsController {

	Context context;
	LinearLayout container;
	int mode;
	/**
	 * Index i here matches index i in itemViews and child i of container, which removeItem relies
	 * on.
	 */
	ArrayList items;
	ArrayList itemViews;
	public static WifiItemsController instance;

	private Typeface regularTypeface;
	private Typeface lightTypeface;
	private int themeColor;

	private LayoutInflater inflater;

	/**
	 * One listener instance per kind is attached to every row, so no row identity is stored in the
	 * listener object itself.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new ProfileWifiToggleListener(this);
	private View.OnClickListener removeListener = new WifiItemDeleteClickListener(this);
	private View.OnClickListener itemClickListener = new WifiItemEditClickListener(this);

	public WifiItemsController(Context context, SherlockFragment fragment, LinearLayout container, int mode) {

		this.context = context;
		this.container = container;
		this.inflater = LayoutInflater.from(this.context);
		this.mode = mode;

		// Overwritten by every new controller, so it points at the last one built.
		instance = this;

		// Starting from an empty container keeps child positions aligned with the two empty lists
		// created next.
		this.container.removeAllViews();

		this.items = new ArrayList();
		this.itemViews = new ArrayList();

		// Fonts are loaded once here and reused for every row addItem inflates.
		regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");

		// applyTheme receives the skin index from ThemeUtils.getThemeId, not a colour.
		this.themeColor = ThemeUtils.getThemeId(this.context);
	}

	/**
	 * Replaces the mode and all rows; entries are re-added one at a time through addItem, so any
	 * entry rejected as a duplicate never reaches items.
	 */
	public void setItems(ArrayList items, int mode) {

		this.mode = mode;

		this.container.removeAllViews();

		this.items.clear();
		this.itemViews.clear();

		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			WiFiItem wifi = (WiFiItem) iterator.next();
			this.addItem(wifi);
		}
	}

	public ArrayList getItems() {
		return items;
	}

	public void reload() {
		this.container.removeAllViews();

		// The old list is swapped out rather than cleared so it can still be iterated while
		// addItem fills a fresh one; duplicate checks then compare only against rows already
		// re-added, e.g. two entries with networkId 7 leave just the first.
		ArrayList tmp = this.items;
		this.items = new ArrayList();
		this.itemViews.clear();

		Iterator iterator = tmp.iterator();
		while (iterator.hasNext()) {
			WiFiItem wifi = (WiFiItem) iterator.next();
			this.addItem(wifi);
		}
	}

	/**
	 * Removes the same position from data, views and container; the index must lie in 0..size-1 or
	 * ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public void removeItem(int index) {

		this.items.remove(index);
		this.itemViews.remove(index);
		this.container.removeViewAt(index);
	}

	/**
	 * Rejects a networkId already present, then checks for overlap inside this list, and otherwise
	 * against all stored profiles; an overlap shows a toast and sets enabled false, but the item
	 * is still appended and rendered.
	 */
	public void addItem(WiFiItem data) {
		
		
		// a network already in the list is not added again, the user gets a toast instead
		if (data.networkId != -1) {
			// A networkId of -1 skips this loop, so items not yet in the database are never
			// treated as duplicates.
			for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
				WiFiItem item = (WiFiItem) iterator.next();
				if (data.networkId == item.networkId) {
					
					StringBuilder msg = new StringBuilder();
					msg.append(context.getString(R.string.pref_profiles_wifi_already_in_list_pre_msg));
					msg.append(" ").append(data.ssid).append(" ");
					msg.append(context.getString(R.string.pref_profiles_wifi_already_in_list_post_msg));
					
					Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		
		// check for an overlap within this list
		if ( WiFiItem.hasOverlap(context, data, this.items) ) {
			StringBuilder msg = new StringBuilder();
			msg.append(context.getString(R.string.pref_profiles_wifi_overlapped_local_pre_msg));
			msg.append(" ").append(data.ssid).append(" ");
			msg.append(context.getString(R.string.pref_profiles_wifi_overlapped_local_post_msg));
			Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
			// disable item because it exists
			data.enabled = false;
		} else {
			// If reading profiles throws SQLiteException, the global check is silently skipped and
			// the item keeps its enabled value.
			try {
				// check for an overlap with other profiles
				ArrayList profilesList = ProfileDatabase.getProfiles(context);
				// The current mode and -1 are passed through to the profile search; a non-null
				// result is the clashing profile's name, appended to the toast.
				String foundInProfile = WiFiItem.findOverlappingProfileName(context, data, profilesList, mode , -1);
				if ( foundInProfile != null ) {
					StringBuilder msg = new StringBuilder();
					msg.append(context.getString(R.string.pref_profiles_wifi_overlapped_global_pre_msg));
					msg.append(" ").append(data.ssid).append(" ");
					msg.append(context.getString(R.string.pref_profiles_wifi_overlapped_global_post_msg));
					msg.append(" ").append(foundInProfile);
					Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
					// disable item because it exists
					data.enabled = false;
				}
			} catch ( SQLiteException error ) {
			}
		}

		// Data is appended before the view so both lists grow together, matching the container
		// child added at the end.
		this.items.add(data);


		View view = inflater.inflate(R.layout.wifi_item_layout, null);
		this.itemViews.add(view);

		TextView wifiInfo = (TextView) view.findViewById(R.id.wifi_item_text);
		TextView bssidInfo = (TextView) view.findViewById(R.id.wifi_item_subtext);
		ToggleButton toggle = (ToggleButton) view.findViewById(R.id.wifi_item_toggle_btn);
		ImageButton remove = (ImageButton) view.findViewById(R.id.wifi_item_remove_btn);

		wifiInfo.setTypeface(lightTypeface);
		bssidInfo.setTypeface(lightTypeface);
		toggle.setTypeface(regularTypeface);
		ThemeUtils.applyTheme(this.context, view, this.themeColor, false);
		ThemeUtils.applyTheme(this.context, toggle, this.themeColor);

		if (data.ssid != null) {
			wifiInfo.setText(data.ssid);
		}
		if (data.bssid != null) {
			// The "-2" bssid is a marker rather than a MAC, so a placeholder is shown instead of
			// the raw value.
			if (data.bssid.equals("-2")) {
				bssidInfo.setText("--");
			} else {
				bssidInfo.setText(data.bssid);
			}
		}

		toggle.setChecked(data.enabled);
		// The checked state is set before the listener is attached, so filling the row does not
		// fire ProfileWifiToggleListener.
		toggle.setOnCheckedChangeListener(this.checkedListener);

		remove.setOnClickListener(this.removeListener);

		view.setClickable(true);

		view.setOnClickListener(this.itemClickListener);

		this.container.addView(view);
	}

	/**
	 * Always goes through the confirmation dialog.
	 */
	public void requestClear() {
		this.clear(true);
	}

	/**
	 * With ask true, only a dialog is shown and its OK button hands this controller to
	 * ClearListsClickListener, while Cancel just closes it; with ask false, the three sequences
	 * are emptied at once.
	 */
	public void clear(boolean ask) {
		if (ask) {
			new AlertDialog.Builder(this.context)
					.setTitle(R.string.wifi_delete_all_title)
					.setMessage(R.string.wifi_delete_all_from_profile_prompt)
					.setPositiveButton(R.string.ok_label, new ClearListsClickListener(this))
					.setNegativeButton(R.string.cancel_label, null)
					.show();
		} else {
			this.container.removeAllViews();

			this.items.clear();
			this.itemViews.clear();
		}
	}
}
