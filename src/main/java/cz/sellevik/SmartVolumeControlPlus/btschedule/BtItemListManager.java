/*
 * Keeps one profile's Bluetooth entries as BTItem objects and shows each one as an inflated row in
 * a LinearLayout. The items list, the itemViews list and the container's children are kept
 * index-aligned, so position i in each refers to the same entry. Every add goes through addItem.
 * It refuses a repeated id, checks for overlap first inside this list and then against other
 * profiles in the database, and switches an overlapping item off before drawing it. All rows share
 * the three listeners built from this manager.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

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

public class BtItemListManager {

	/**
	 * Parallel to itemViews and the container's children; removeItemAt relies on all three staying
	 * index-aligned.
	 */
	ArrayList items;
	ArrayList itemViews;
	LinearLayout container;
	Context context;
	int profileId;
	private LayoutInflater inflater;
	
	private Typeface regularFont;
	private Typeface lightFont;
	private int theme;
	
	/**
	 * Holds the most recently constructed manager, because each constructor overwrites it.
	 */
	public static BtItemListManager instance ;
	
	public BtItemListManager (Context c, SherlockFragment f, LinearLayout container, int profileId) {
		this.context = c;
		this.container = container;
		this.inflater = LayoutInflater.from(context);
		this.profileId = profileId;
		instance = this;
		
		this.container.removeAllViews();
		
		this.items = new ArrayList();
		this.itemViews = new ArrayList();
		
		regularFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		lightFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		
		this.theme = ThemeUtils.getThemeId(context);
	}
	
	
	/**
	 * Replaces the whole list. Each entry goes back through addItem, so the duplicate and overlap
	 * checks run again and may switch items off with a toast.
	 */
	public void loadItems(ArrayList profileItems, int profileId) {
		this.profileId = profileId;
		
		container.removeAllViews();
		
		this.items.clear();
		this.itemViews.clear();
		
		Iterator it = profileItems.iterator();
		while (it.hasNext()) {
			BTItem btItem = (BTItem)it.next();
			this.addItem(btItem);	
		}
		
	}
	
	
	public ArrayList getItems() {
		return items;
	}
	
	
	/**
	 * Redraws the rows from the current entries. A fresh list is swapped in before re-adding
	 * because addItem checks duplicates against this.items. With the old list still in place,
	 * every item with an id other than -1 would match itself and be dropped.
	 */
	public void reloadItems() {
		container.removeAllViews();
		ArrayList oldItems = this.items;
		this.items = new ArrayList();
		this.itemViews.clear();
		Iterator it = oldItems.iterator();
		while (it.hasNext()) {
			BTItem btItem = (BTItem)it.next();	
			this.addItem(btItem);
		}
	}
	
	/**
	 * The index must be valid for all three collections; if it is not, ArrayList.remove throws
	 * IndexOutOfBoundsException before anything is removed.
	 */
	public void removeItemAt (int index) {
		items.remove(index);
		itemViews.remove(index);
		container.removeViewAt(index);
	}
	
	public void addItem (BTItem btItem) {
		
		// An id of -1 skips the duplicate check, so several such items can sit in the list
		// together.
		if (btItem.id != -1) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				BTItem listed = (BTItem)it.next();
				if (btItem.id == listed.id) {
					StringBuilder err = new StringBuilder(context.getString(R.string.pref_profiles_bt_already_in_list_pre_msg));
					err.append(" ").append(btItem.name).append(" ").append(context.getString(R.string.pref_profiles_bt_already_in_list_post_msg));
					Toast.makeText(context, err, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		
		// zjisti, zda se bt zarizeni prekryva v tomto seznamu nebo v seznamech jinych profilu
		if (BTItem.isOverlapping(context, btItem, items)) {
			// On a local overlap the item is still added, but it is disabled and the database
			// check below is skipped.
			StringBuilder err = new StringBuilder(context.getString(R.string.pref_profiles_bt_overlapped_local_pre_msg));
			err.append(" ").append(btItem.name).append(" ").append(context.getString(R.string.pref_profiles_bt_overlapped_local_post_msg));
			Toast.makeText(context, err, Toast.LENGTH_LONG).show();
			btItem.enabled = false;
		} 
		else {
			try {
				ArrayList otherItems = ProfileDatabase.getProfiles(context);
				// A non-null result is appended to the toast text and also disables the item.
				String overlapResult = BTItem.findOverlappingProfile(context, btItem, otherItems, profileId, -1);
				if (overlapResult != null) {
					StringBuilder err = new StringBuilder(context.getString(R.string.pref_profiles_bt_overlapped_global_pre_msg));
					err.append(" ").append(btItem.name).append(" ").append(context.getString(R.string.pref_profiles_bt_overlapped_global_post_msg)).append(" ").append(overlapResult);
					Toast.makeText(context, err, Toast.LENGTH_LONG).show();
					
					btItem.enabled = false;
				}
			} catch (SQLiteException sqErr) {
				// chyba databaze - globalni kontrola se preskoci
			}
		}
		
		// Added before the row is built, so its index matches the row appended to the container at
		// the end.
		items.add(btItem);
		
		// Inflated without a parent, so the root's layout_ attributes are ignored and addView
		// supplies default layout parameters.
		View item = inflater.inflate(R.layout.bt_item_layout, null);
		itemViews.add(item);
		
		TextView itemText = (TextView) item.findViewById(R.id.bt_item_text);
		TextView itemSubText = (TextView) item.findViewById(R.id.bt_item_subtext);
		ToggleButton itemToggle = (ToggleButton) item.findViewById(R.id.bt_item_toggle_btn);
		ImageButton itemRemove = (ImageButton) item.findViewById(R.id.bt_item_remove_btn);
		
		itemText.setTypeface(lightFont);
		itemSubText.setTypeface(lightFont);
		itemToggle.setTypeface(regularFont);
		
		ThemeUtils.applyTheme(context, item, theme, false);
		ThemeUtils.applyTheme(context, itemToggle, theme);
		
		itemText.setText(btItem.name);
		// A mac of "-2" is shown as "--" instead of the raw value.
		if (btItem.mac.equals("-2"))
			itemSubText.setText("--");
		else 
			itemSubText.setText(btItem.mac);
		
		// The state is set before the listener is attached, so filling in the row does not fire
		// checkedListener.
		itemToggle.setChecked(btItem.enabled);
		itemToggle.setOnCheckedChangeListener(checkedListener);
		
		itemRemove.setOnClickListener(removeClickListener);
		
		item.setClickable(true);
		item.setOnClickListener(itemClickListener);
		
		container.addView(item);
		
	}
	
	
	public void confirmDeleteAll () {
		deleteAll (true);
	}
	
	/**
	 * When confirm is true, this only shows a dialog whose OK button runs
	 * BTClearListClickListener. When it is false, the container and both lists are emptied at
	 * once, without a prompt.
	 */
	public void deleteAll(boolean confirm) {
		if (confirm) {
			
			AlertDialog.Builder adb_deleteAll = new AlertDialog.Builder(context);
			adb_deleteAll.setTitle(R.string.bt_delete_all_title);
			adb_deleteAll.setMessage(R.string.bt_delete_all_from_profile_prompt);
			adb_deleteAll.setPositiveButton(R.string.ok_label, new BTClearListClickListener(this));
			adb_deleteAll.setNegativeButton(R.string.cancel_label, null);
			adb_deleteAll.show();
			
		} else {
			
			container.removeAllViews();
			this.items.clear();	
			this.itemViews.clear();
			
		}	
	}
	
	
	/**
	 * Field initializers run before the constructor body, so these listeners receive this while
	 * context, container and the lists are still null.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener= new BTItemCheckListener(this);
	private View.OnClickListener removeClickListener = new BTItemDeleteClickListener(this);
	private View.OnClickListener itemClickListener = new BTEditClickListener(this);		

	
}
