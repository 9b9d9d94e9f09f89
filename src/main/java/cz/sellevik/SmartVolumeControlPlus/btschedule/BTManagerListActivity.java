package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.CustomEditText;

import java.util.ArrayList;

/*
BTManagerListActivity is an Activity, containing list of all created BT items. From here user
is able to add new items and delete one or more of them in batch mode.
 */
public class BTManagerListActivity extends SherlockListActivity implements OnItemLongClickListener {
	private ActionBar actionBar;
	BTManagerListAdapter adapter;
	LinearLayout buttonLayout;
	private LinearLayout deleteButton;
	private static Context appContext;
	private Menu optionsMenu = null;
	private boolean pickMode = false;
	private Bundle restoredState = null;
	boolean batchMode = false;
	public static ListView btListView;
	static String pendingMac = "";
	public static LinearLayout progressLayout;
	public static Object batchSource = null;
	public static Dialog systemAddDialog;
	public static BTDiscoverTask discoveryTask;
	public static Profile profileSource;
	public static BtItemListManager resultCallback;

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up to create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured.
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// appContext is static and holds this activity instance. The static dialog helpers are
		// handed it as their context, and they do nothing when given null.
		super.onCreate(savedInstanceState);
		appContext = this;
		ThemeUtils.applyTheme(this);
		LanguageHelper.applyLanguage(this);
		// The saved state is held until onResume. refreshList always turns batch mode off, so the
		// saved selection can only be reapplied after it has run.
		restoredState = savedInstanceState;

		setContentView(R.layout.bt_manager_activity);

		/*
		 * Set actionbar
		 */
		actionBar = getSupportActionBar();
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
		actionBar.setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("");
		actionBar.setIcon(ThemeUtils.getActionBarIcon(ThemeUtils.getThemeId(this)));
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_title_layout_2, null);
		TextView title = (TextView) v.findViewById(R.id.actionbar_title);
		title.setText(R.string.bt_profiles_title_manager);
		actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);
		getListView().setDivider(getResources().getDrawable(R.drawable.section_divider));

		/*
		 * Set font
		 */
		final Typeface tf = android.graphics.Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		final Typeface tf2 = android.graphics.Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		title.setTypeface(tf);
		((TextView) findViewById(android.R.id.empty)).setTypeface(tf2);
		((TextView) deleteButton.getChildAt(0)).setTypeface(tf);

		/*
		 * Background
		 */
		findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));

		deleteButton.setOnClickListener(new BTDeleteSelectedClickListener(this));

		/*
		 * Is in pick mode?
		 */
		pickMode = getIntent().getBooleanExtra("action_pick", false);
		getListView().setOnItemLongClickListener(this);
	}

	/**
	 * Reloads the list and restores the batch selection saved before.
	 */
	@Override
	public void onResume() {
		super.onResume();

		refreshList();

		if (restoredState != null) {
			// The array is stored only while batch mode is on, so finding it here means batch mode
			// must be turned back on.
			boolean[] sel = restoredState.getBooleanArray("batch_selection");
			if (sel != null) {
				setBatchMode(true);
				adapter.setCheckedItems(sel);
			}
			// This is cleared so that later resumes, such as returning from another screen, do not
			// bring back an old selection.
			restoredState = null;
		}
	}

	/**
	 * Refreshes list on screen
	 */
	public void refreshList() {

		// The adapter is created and set only once. Later calls reuse it and reload its data.
		if (adapter == null) {
			adapter = new BTManagerListAdapter(this);
			setListAdapter(adapter);
		} else {
			adapter.reload(false);
		}

		adapter.reload(false);

		// Every refresh leaves batch mode, which drops any selection and hides the button bar.
		setBatchMode(false);

	}

	/**
	 * Delete selected items from DB
	 */
	final void deleteSelected() {

		// Outside batch mode there is no selection, so nothing is deleted.
		if (batchMode) {
			try {
				final ArrayList<Integer> ids = new ArrayList<Integer>();
				// The checked array is read by the same index as the item list. It must be at
				// least as long as the list, or the loop throws.
				final boolean[] checked = adapter.getCheckedItems();
				final ArrayList<BTItem> btItems = adapter.getItems();
				for (int i = 0; i < btItems.size(); i++) {
					if (checked[i]) {
						ids.add(btItems.get(i).id);
					}
				}
				// If nothing is checked, an empty id list is still passed on.
				ProfileDatabase.deleteBtItems(this, ids);
				// The list is refreshed and batch mode is left only after a successful delete. On
				// SQLiteException both the list and the selection stay as they were.
				refreshList();
			} catch (SQLiteException e) {
				Toast.makeText(BTManagerListActivity.this, R.string.bt_manager_delete_error_msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * In normal mode, shows bt dialog to edit the bluetooth. In batch mode, check or uncheck the item.
	 */
	@Override
	public void onListItemClick(ListView av, View v, int position, long id) {
		final BTItem btItem = (BTItem) av.getAdapter().getItem(position);
		if (batchMode) {
			// Rows whose mac is "-2" can never be selected in batch mode.
			if(btItem.mac != null && btItem.mac.equals("-2")){
				// do nothing
			}else{
				adapter.toggleItem(position);
			}
		} else if (pickMode) {
			// The picked item is returned under "extra_bt" with RESULT_OK, and the screen closes.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("extra_bt", btItem);
			setResult(RESULT_OK, returnIntent);
			finish();
		} else {
			/*
			 * Elsewhere bt can't be edited in this activity
			 */
			if (btItem.mac != null && btItem.mac.equals("-2")) {
				Toast.makeText(appContext, R.string.elsewhere_bt_cant_be_edited_toast, Toast.LENGTH_LONG).show();
			} else {
				// From this list the item has no position or profile, so both are passed as -1.
				showEditDialog(appContext, btItem, this, -1, -1);
			}
		}
	}

	/**
	 * Disable delete/cancel menu when back button is pressed (if in batch mode).
	 * 
	 * @param keyCode
	 *            - physical key id
	 * @param event
	 *            - keystroke event
	 * @return true if key pressed was back and batch mode was on, result of super otherwise
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, leaves batch mode. Key repeats and
		// presses outside batch mode go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && batchMode) {
			setBatchMode(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In batch mode, checks or unchecks the item. In pick mode, shows edit dialog.
	 * Otherwise turns batch mode on and checks the item.
	 * 
	 * @param av
	 *            - parent listview
	 * @param v
	 *            - view representing this item
	 * @param position
	 *            - position of pressed item
	 * @param id
	 *            - id of pressed item
	 */
	@Override
	public boolean onItemLongClick(AdapterView av, View v, int position, long id) {
		final BTItem btItem = (BTItem) av.getAdapter().getItem(position);
		if (batchMode) {
			if(btItem.mac != null && btItem.mac.equals("-2")){
				// do nothing
			}else{
				adapter.toggleItem(position);
			}
		} else if (pickMode) {
			// If appContext is null, control falls through to showEditDialog, which returns
			// without showing anything for a null context.
			if (btItem.mac != null && btItem.mac.equals("-2") && appContext != null) {
				Toast.makeText(appContext, R.string.elsewhere_bt_cant_be_edited_toast, Toast.LENGTH_LONG).show();
			} else {
				showEditDialog(appContext, btItem, this, -1, -1);
			}
		} else {
			// The list is not empty because an item was pressed, so batch mode does turn on. The
			// pressed item then becomes the first selection.
			setBatchMode(true);
			if(btItem.mac != null && btItem.mac.equals("-2")){
				// do nothing
			}else{
				adapter.toggleItem(position);
			}
		}
		// Returning true consumes the long press, so a normal item click is not fired as well.
		return true;
	}

	/**
	 * Turns batch mode on or off. Batch mode is not turned on for an empty list.
	 * 
	 * @param on
	 *            - true to turn batch mode on, false otherwise.
	 */
	private void setBatchMode(final boolean on) {
		// Batch mode is never turned on for an empty list. Turning it off always goes ahead.
		if (on && adapter.getItems().isEmpty()) {
			return;
		}
		// Nothing happens unless the state actually changes, so the animations and menu updates do
		// not repeat.
		if (this.batchMode != on) {
			this.batchMode = on;
			adapter.setSelectionMode(batchMode);
			if (batchMode) {
				buttonLayout.setVisibility(View.VISIBLE);
				final Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
				buttonLayout.startAnimation(anim);
			} else {
				// Unlike the on branch, visibility is not changed here. Hiding is left to
				// HideAnimationListener.
				final Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
				anim.setAnimationListener(new HideAnimationListener(this));
				buttonLayout.startAnimation(anim);
			}
			/*
			 * Change menu item
			 */
			if (optionsMenu != null) {
				final MenuItem item = optionsMenu.findItem(R.id.menu_batch_mode);
				if (batchMode) {
					item.setIcon(R.drawable.ic_menu_cancel);
					item.setTitle(R.string.menu_batch_mode_off_label);
				} else {
					item.setIcon(R.drawable.ic_menu_delete);
					item.setTitle(R.string.menu_batch_mode_on_label);
				}
			}
		}
	}

	/**
	 * Override method to save batch mode selected state.
	 * 
	 * @param outState
	 *            - Bundle instance to store state
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selection is saved only in batch mode. onResume uses the presence of this array as
		// the signal to restore batch mode.
		if (batchMode) {
			outState.putBooleanArray("batch_selection", adapter.getCheckedItems());
		}
	}

	/**
	 * On create options menu, if batch mode is on, change delete menu item to cancel menu.
	 * 
	 * @param menu
	 *            - menu for create
	 * @return true to visualize
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.bt_manager_menu, menu);
		optionsMenu = menu;
		MenuItem item = optionsMenu.findItem(R.id.menu_batch_mode);
		// The default icon and title come from the menu resource, so only the batch-on state needs
		// changing here.
		if (batchMode) {
			item.setIcon(R.drawable.ic_menu_cancel);
			item.setTitle(R.string.menu_batch_mode_off_label);
		}
		ThemeUtils.tintMenuItem(this, optionsMenu.findItem(R.id.menu_add_bt), ThemeUtils.getThemeId(this));
		return true;
	}

	/**
	 * On choose options menu item, takes the action according to id.
	 * 
	 * @param item
	 *            - menu item to select
	 * @return true if item was processed
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_add_bt:
			// A null profile and callback mean the new item is not linked to any profile.
			BTManagerListActivity.showAddBtDialog(appContext, this, null, null);
			break;
		case R.id.menu_batch_mode:
			setBatchMode(!batchMode);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Create and show a dialog, allowing user to add new bluetooth to the list
	 * @param context - context of app
	 * @param batchSource - source calling the dialog
	 * @param profile - profile to add bt
	 * @param resultCallback - handler for result
	 */
	public static void showAddBtDialog(final Context context, final Object batchSource, final Profile profile, BtItemListManager resultCallback) {

		if (context != null) {
			final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.add_bt_dialog_layout);
			final TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			final Button savedButton = (Button) dialog.findViewById(R.id.add_bt_saved_btn);
			// The "saved" option is hidden when the dialog is opened from this list screen itself.
			if(batchSource instanceof BTManagerListActivity){
				savedButton.setVisibility(View.GONE);
			}
			final Button newButton = (Button) dialog.findViewById(R.id.add_bt_new_btn);
			final Button availableButton = (Button) dialog.findViewById(R.id.add_bt_available_btn);
			final Typeface tf = android.graphics.Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
			title.setTypeface(tf);
			savedButton.setTypeface(tf);
			newButton.setTypeface(tf);
			dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
			// available -> discovery list, saved -> pick from the manager, new -> name and address
			availableButton.setOnClickListener(new BTItemEditClickListener(dialog, context, batchSource, profile, resultCallback));
			savedButton.setOnClickListener(new BTPickClickListener(dialog, context, batchSource));
			newButton.setOnClickListener(new BTAssignClickListener(dialog, context, batchSource, profile, resultCallback));

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			/*
			 * Dialog width
			 */
			final int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			final int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			final int min_dimen = height > width ? width : height;
			final int dialogWidth = Math.round((float) min_dimen * 0.95f);
			dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Dialog will allow user to enter own name and bluetooth address manually.
	 * @param context - context of app
	 * @param batchSource - source calling the dialog
	 * @param profile - profile to add bt
	 * @param resultCallback - handler for result
	 */
	static void showManualAddDialog(final Context context, final Object batchSource, final Profile profile, BtItemListManager resultCallback) {
		if (context != null) {
			final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.bt_dialog_manually_add_layout);

			final TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			final LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.ok_btn);
			final LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel_btn);
			final EditText name = (EditText) dialog.findViewById(R.id.name_edit);
			final CustomEditText mac_address = (CustomEditText) dialog.findViewById(R.id.mac_edit);
			// pendingMac is reset so that a value left over from an earlier dialog is not picked
			// up by this one.
			BTManagerListActivity.pendingMac = "";
			int themeId = ThemeUtils.getThemeId(context);
			ThemeUtils.applyTheme(context, name, themeId);
			ThemeUtils.applyTheme(context, mac_address, themeId);

			mac_address.addTextChangedListener(new MacAddressTextWatcher2());

			final Typeface tf = android.graphics.Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

			title.setTypeface(tf);
			dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));

			ok.setOnClickListener(new BTItemSaveClickListener(name, mac_address, context, batchSource, dialog, profile, resultCallback));
			cancel.setOnClickListener(new CancelDialogListener(dialog));

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			dialog.show();

			/*
			 * Dialog width
			 */
			final int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			final int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			final int min_dimen = height > width ? width : height;
			final int dialogWidth = Math.round((float) min_dimen * 0.95f);
			dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Dialog shows bluetooth devices found by the discovery task and lets
	 * user pick one of them.
	 * @param context - context of app
	 * @param emulating - not used
	 * @param batchSource - source calling the dialog
	 * @param profile - profile to add bt
	 * @param resultCallback - handler for result
	 */
	static void showSystemAddDialog(final Context context, boolean emulating, final Object batchSource,
			final Profile profile, BtItemListManager resultCallback) {
		if (context != null) {
			Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
			// The dialog, profile, callback, list view, progress layout and caller are all kept in
			// static fields for the discovery task. Each call overwrites the values from the
			// previous call.
			systemAddDialog = dialog;
			BTManagerListActivity.profileSource = profile;
			BTManagerListActivity.resultCallback = resultCallback;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.bt_dialog_system_add_layout);

			final TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			final LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel_btn);
			final Typeface tf = android.graphics.Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
			title.setTypeface(tf);
			dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));

			BTManagerListActivity.btListView = (ListView) dialog.findViewById(R.id.btList);
			BTManagerListActivity.progressLayout = (LinearLayout) dialog.findViewById(R.id.progress_layout2);
			BTManagerListActivity.progressLayout.setVisibility(View.VISIBLE);
			BTDiscoverBroadcastReceiver.unregisterOnFinish = true;
			BTManagerListActivity.batchSource = batchSource;
			// Only one discovery runs at a time. A task that is still running is stopped before a
			// new one starts.
			if (BTManagerListActivity.discoveryTask != null && BTDiscoverTask.running) {
				BTManagerListActivity.discoveryTask.stop();
			}
			BTManagerListActivity.discoveryTask = new BTDiscoverTask(context, false, null, null);
			// The receiver fills btListView with the devices the discovery finds.
			BTDiscoverBroadcastReceiver.register(context);
			// The progress layout is made visible before discovery starts.
			BTManagerListActivity.discoveryTask.execute();

			cancel.setOnClickListener(new CloseDialogListener(dialog));

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			/*
			 * Dialog width
			 */
			final int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			final int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			final int min_dimen = height > width ? width : height;
			final int dialogWidth = Math.round((float) min_dimen * 0.95f);
			dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Dialog will allow user to edit name and address of the bluetooth item
	 * or to delete the item. If CANCEL is pushed, dialog is dismissed.
	 * @param context - context of app
	 * @param btItem - bluetooth item to edit
	 * @param batchSource - source calling the dialog
	 * @param position - position of the item
	 * @param profileId - profileId
	 */
	public static void showEditDialog(final Context context, final BTItem btItem, final Object batchSource,
			final int position, final int profileId) {
		// btItem must not be null, because its name and mac are read to fill the fields.
		if (context != null) {
			final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.bt_dialog_edit_layout);

			final TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			final LinearLayout buttons1 = (LinearLayout) dialog.findViewById(R.id.buttons_1);
			// This layout has two button rows. The edit dialog always shows the second row, which
			// has ok, cancel and delete.
			buttons1.setVisibility(View.GONE);

			final LinearLayout buttons2 = (LinearLayout) dialog.findViewById(R.id.buttons_2);
			buttons2.setVisibility(View.VISIBLE);

			final LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.ok_btn_2);
			final LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel_btn_2);
			final LinearLayout delete = (LinearLayout) dialog.findViewById(R.id.delete_btn);

			final EditText name = (EditText) dialog.findViewById(R.id.name_edit);
			final CustomEditText mac_address = (CustomEditText) dialog.findViewById(R.id.mac_edit);
			int themeId = ThemeUtils.getThemeId(context);
			ThemeUtils.applyTheme(context, name, themeId);
			ThemeUtils.applyTheme(context, mac_address, themeId);
			name.setText(btItem.name);
			mac_address.setText(btItem.mac);
			// pendingMac is reset after the stored mac is set, and before the watcher is attached.
			BTManagerListActivity.pendingMac = "";
			mac_address.addTextChangedListener(new MacAddressTextWatcher());

			name.setHint(R.string.bt_required);
			mac_address.setHint(R.string.bt_required);

			final Typeface tf = android.graphics.Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
			title.setTypeface(tf);
			dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));

			ok.setOnClickListener(new BTAddSaveClickListener(name, mac_address, context, btItem, batchSource, dialog));
			delete.setOnClickListener(new BTItemEditDialogClickListener(dialog, context, batchSource, position, btItem, profileId));
			cancel.setOnClickListener(new DismissDialogListener(dialog));

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			/*
			 * Set dialog width
			 */
			final int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			final int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			final int min_dimen = height > width ? width : height;
			final int dialogWidth = Math.round((float) min_dimen * 0.95f);
			dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start tracking for this activity
		com.google.a.a.a.n.a().a(this);
		// The same SDK guard is used in onStart and onStop, so the start and stop calls always
		// come in pairs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this, "YOUR_API_KEY");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop tracking for this activity
		com.google.a.a.a.n.a().b(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			com.a.a.a.a(this);
		}
	}
}
