/*
 * Shows a profile's NFC tags as inflated rows in a LinearLayout. It keeps three sequences in step:
 * items (NFCItem objects), itemViews (the inflated rows) and the container's children, each
 * indexed by the same row position. addItem builds every row, and setItems and refresh rebuild the
 * whole list through it. The row listeners find a row's position by matching its view in
 * itemViews, then read or remove the item at that index. The constructor stores itself in a static
 * field, so that field refers to the most recently built list view.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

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

public class NfcItemListView {

	/**
	 * Overwritten by each constructor call.
	 */
	public static NfcItemListView instance;
	/**
	 * Parallel lists: index i of items, itemViews and the container's children all describe the
	 * same row, so every change must touch all three.
	 */
	ArrayList items, itemViews;
	LinearLayout container;
	/**
	 * Profile whose tags are shown; it is passed to NFCItem.findOverlappingName together with all
	 * profiles when overlaps are checked.
	 */
	int profileId;
	Context context;
	private LayoutInflater inflater;

	private Typeface regularTypeface, lightTypeface;
	private int skinType;

	public NfcItemListView(Context cont, SherlockFragment parent, LinearLayout layout, int profId) {

		context = cont;
		container = layout;
		inflater = LayoutInflater.from(context);
		profileId = profId;
		instance = this;
		container.removeAllViews();
		items = new ArrayList();
		itemViews = new ArrayList();

		regularTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");

		skinType = ThemeUtils.getThemeId(context);

	}

	/**
	 * Replaces the whole list. The argument is re-added item by item through addItem, so repeated
	 * ids are dropped and overlapping tags come back disabled. The argument must not be this.items
	 * itself, because that list is cleared before the loop reads it.
	 */
	public void setItems(ArrayList items, int profId) {

		profileId = profId;
		container.removeAllViews();
		this.items.clear();
		itemViews.clear();

		Iterator it = items.iterator();
		NFCItem item;

		while (it.hasNext()) {

			item = (NFCItem) it.next();

			addItem(item);

		}

	}

	public ArrayList getItems() {

		return items;

	}

	/**
	 * Rebuilds every row from the current items. The old list is swapped out first, so addItem's
	 * duplicate checks compare only against items already re-added. Items can come back with
	 * enabled set to false if an overlap is found again.
	 */
	public void refresh() {

		container.removeAllViews();
		ArrayList tempItems = items;
		items = new ArrayList();
		itemViews.clear();

		Iterator it = tempItems.iterator();
		NFCItem item;

		while (it.hasNext()) {

			item = (NFCItem) it.next();

			addItem(item);

		}

	}

	/**
	 * Removes the same index from all three sequences. The position must be in range, or
	 * ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {

		items.remove(position);
		itemViews.remove(position);
		container.removeViewAt(position);

	}

	/**
	 * An item whose id (other than -1) is already listed is rejected with a toast, and no row is
	 * added. Any other item is added, but its enabled flag is forced to false when
	 * NFCItem.hasDuplicateTag reports a clash in this list or findOverlappingName returns another
	 * profile's name.
	 */
	public void addItem(NFCItem item) {

		NFCItem tmp;
		Iterator it;

		// An id of -1 skips the id check, so such items are never rejected as repeats.
		if (item.id != -1) {

			it = items.iterator();

			while (it.hasNext()) {

				tmp = (NFCItem) it.next();

				if (item.id == tmp.id) {

					Toast.makeText(context, context.getString(R.string.pref_profiles_nfc_already_in_list_pre_msg) + " " + item.name + " "
							+ context.getString(R.string.pref_profiles_nfc_already_in_list_post_msg), Toast.LENGTH_LONG).show();

					return;
				}

			}

		}

		// The check within this list runs first; the database is read only when that check passes.
		if (NFCItem.hasDuplicateTag(context, item, items)) {

			Toast.makeText(context, context.getString(R.string.pref_profiles_nfc_overlapped_local_pre_msg) + " " + item.name + " "
					+ context.getString(R.string.pref_profiles_nfc_overlapped_local_post_msg), Toast.LENGTH_LONG).show();
			item.enabled = false;

		} else {

			// A SQLiteException is ignored, which leaves the item's enabled flag as it was.
			try {

				ArrayList otherItems = ProfileDatabase.getProfiles(context);
				String overlappingProfileName;

				if ((overlappingProfileName = NFCItem.findOverlappingName(context, item, otherItems, profileId, -1)) != null) {

					Toast.makeText(
							context,
							context.getString(R.string.pref_profiles_nfc_overlapped_global_pre_msg) + " " + item.name + " "
									+ context.getString(R.string.pref_profiles_nfc_overlapped_global_post_msg) + " " + overlappingProfileName,
							Toast.LENGTH_LONG).show();
					item.enabled = false;

				}

			} catch (SQLiteException ignored) {
			}

		}

		// Appending before the view is inflated keeps the new row at index items.size() - 1 in all
		// three sequences.
		items.add(item);

		View view = inflater.inflate(R.layout.nfc_item_layout, null);
		itemViews.add(view);

		TextView textView = (TextView) view.findViewById(R.id.nfc_item_text);
		TextView subtextView = (TextView) view.findViewById(R.id.nfc_item_subtext);
		TextView rightView = (TextView) view.findViewById(R.id.nfc_item_right);
		ToggleButton toggle = (ToggleButton) view.findViewById(R.id.nfc_item_toggle_btn);
		ImageButton button = (ImageButton) view.findViewById(R.id.nfc_item_remove_btn);

		textView.setTypeface(lightTypeface);
		subtextView.setTypeface(lightTypeface);
		rightView.setTypeface(lightTypeface);
		toggle.setTypeface(regularTypeface);

		ThemeUtils.applyTheme(context, view, skinType, false);
		ThemeUtils.applyTheme(context, toggle, skinType);

		textView.setText(item.name);
		subtextView.setText("ID: " + item.tagId);
		// The checked state is set before the listener is attached, so building the row does not
		// fire NfcItemToggleListener.
		toggle.setChecked(item.enabled);
		toggle.setOnCheckedChangeListener(toggleListener);

		button.setOnClickListener(removeListener);

		view.setClickable(true);
		view.setOnClickListener(itemClickListener);

		container.addView(view);

	}

	/**
	 * One instance of each listener serves every row. toggleListener and removeListener find their
	 * row by looking up the view's parent in itemViews.
	 */
	private CompoundButton.OnCheckedChangeListener toggleListener = new NfcItemToggleListener(
			this);

	private View.OnClickListener removeListener = new NfcItemRemoveClickListener(
			this);

	private View.OnClickListener itemClickListener = new ItemViewClickListener(
			this);

	/**
	 * Same as deleteAll(true): only the confirmation dialog is shown.
	 */
	public void confirmDeleteAll() {
		deleteAll(true);
	}

	/**
	 * With confirmation, only a dialog is shown and ClearListClickListener handles OK.
	 * Without it, the rows and both lists are cleared at once.
	 */
	public void deleteAll(boolean showConfirmation) {

		if (showConfirmation) {
			new AlertDialog.Builder(context).setTitle(R.string.nfc_delete_all_title).setMessage(R.string.nfc_delete_all_from_profile_prompt)
					.setPositiveButton(R.string.ok_label, new ClearListClickListener(this))
					.setNegativeButton(R.string.cancel_label, null).show();
		} else {
			container.removeAllViews();
			items.clear();
			itemViews.clear();
		}

	}

}
