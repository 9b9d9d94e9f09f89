/*
 * Lists stored NFC items and lets the user edit them, delete several at once, pick one for a
 * caller, or add a new one. onCreate wires the views and reads the "action_pick" extra. Each
 * onResume reloads the list through refreshList, which also leaves batch mode, and then restores
 * any selection saved in the instance state. A tap toggles a row in batch mode, returns the item
 * in pick mode, or opens the edit dialog, while a long press starts batch mode. Adding starts
 * NFCReaderWriterActivity for request 7894, and a result with an unused tag opens the add dialog.
 * The static dialog helpers take their context and caller as arguments; showSavedOrNewDialog
 * stores its caller in pendingCaller.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class NFCManagerListActivity extends SherlockListActivity implements AdapterView.OnItemLongClickListener {
	
	private ActionBar actionBar;
	/**
	 * Created by the first refreshList call and reused afterwards. deleteSelectedItems assumes its
	 * checked-states array has the same order as getItems().
	 */
	NfcManagerListAdapter listAdapter;    
    /**
     * Stays null until onCreateOptionsMenu runs, so setBatchMode checks it before updating the
     * toggle.
     */
    private Menu optionsMenu = null;
    
    private LinearLayout deleteButton;
    
    //UI - buttons in batch mode
    LinearLayout buttonLayout;
    
    /**
     * Read from the "action_pick" extra and false by default; when set, a tap returns the item as
     * the activity result instead of editing it.
     */
    private boolean pickMode = false;
    
    /**
     * Changed through setBatchMode, which keeps the adapter's selection mode, the button bar and
     * the menu toggle in step with it.
     */
    boolean batchMode = false;
    
    /**
     * Static and set to the most recently created instance; tap and result handling pass it to the
     * dialog helpers as their context.
     */
    private static Context appContext;
    
    /**
     * Static, so a caller set by the add menu item or by showSavedOrNewDialog is still available
     * when onActivityResult hands it to showAddDialog.
     */
    static Object pendingCaller = null;
    
    /**
     * Kept until the first onResume. Restoring the selection in onCreate would be undone, because
     * refreshList in onResume turns batch mode off.
     */
    private Bundle savedState = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	appContext  = this;
    	
        // Theme and language are applied before setContentView so the inflated layout picks them
        // up.
        ThemeUtils.applyTheme(this);
        
        LanguageHelper.applyLanguage(this);
        savedState = savedInstanceState;
        
    	setContentView(R.layout.nfc_manager_activity);
    	actionBar = getSupportActionBar();
        
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("");
        actionBar.setIcon(ThemeUtils.getActionBarIcon(ThemeUtils.getThemeId(this)));

        // A custom title view replaces the default action bar title, which was set to empty just
        // above.
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_title_layout_2, null);
        TextView t = (TextView) v.findViewById(R.id.actionbar_title);
        t.setText(R.string.pref_profiles_nfc_label);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        
        getListView().setDivider(getResources().getDrawable(R.drawable.section_divider));
        
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        
        t.setTypeface(robotoRegular);
        ((TextView)findViewById(android.R.id.empty)).setTypeface(robotoLight);
        
        ((TextView)deleteButton.getChildAt(0)).setTypeface(robotoRegular);
        
        findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
        
        deleteButton.setOnClickListener(new DeleteClickListener(this));
		
		pickMode = this.getIntent().getBooleanExtra("action_pick", false);
        
        // This activity handles long presses itself to enter batch mode.
        getListView().setOnItemLongClickListener(this);
	}
	
	public void onResume() {
    	super.onResume();
    	
    	// Runs first because refreshList resets batch mode; the saved selection is applied only
    	// after it.
    	refreshList();
    	
    	if(savedState != null) {
    		//batch mode 
    		boolean[] checkedStates = savedState.getBooleanArray("batch_selection");
    		
    		// The array is present only if batch mode was on when the state was saved (see
    		// onSaveInstanceState).
    		if(checkedStates != null) {
    			setBatchMode(true);
        		listAdapter.setCheckedStates(checkedStates);
    		}
    		
    		// Cleared so that later resumes do not apply the old selection again.
    		savedState = null;
    	}
    }
	
	public void refreshList() {
		// The first call creates the adapter and attaches it to the list; later calls reload it.
		if(listAdapter == null) {
			listAdapter = new NfcManagerListAdapter(this);
			setListAdapter(listAdapter);
		} else {
			listAdapter.reload(false);
		}
		
		listAdapter.reload(false);

		// Every refresh leaves batch mode, so a reload never shows stale checkboxes.
		setBatchMode(false);
	}
	
	//batch mode - delete selected dialog part
	final void deleteSelectedItems() {	
		// A database failure during deletion only shows a toast; the list is not refreshed in that
		// case.
		try {
			// Does nothing outside batch mode, where there is no selection.
			if(batchMode) {
				ArrayList<Integer> idsToDelete = new ArrayList<Integer>();
				boolean[] checkedStates = listAdapter.getCheckedStates();
				
				ArrayList<NFCItem> items = listAdapter.getItems();
				
				// Checked positions map to item ids, e.g. items [A, B, C] with states [true,
				// false, true] give the ids of A and C.
				for(int i=0; i < items.size(); i++) {
					if(checkedStates[i]) {
						idsToDelete.add((items.get(i)).id);
					} 
				}
				
				//delete
				ProfileDatabase.deleteNfcItems(this, idsToDelete);
				
				// Reloads the shortened list, and through refreshList it also ends batch mode.
				refreshList();
			}
		} catch(SQLiteException e) {
			Toast.makeText(this, R.string.nfc_manager_delete_error_msg, Toast.LENGTH_SHORT).show();
		} 
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int index, long id) {
		NFCItem i = (NFCItem) listView.getAdapter().getItem(index);
		// Batch mode takes priority over pick mode, so while selecting rows a tap never returns a
		// result.
		if(batchMode) {
			listAdapter.toggleItem(index);
		} else if(pickMode) {
			Intent result = new Intent();
			// NFCItem is Parcelable, so the whole item travels in the result Intent under
			// "extra_nfc".
			result.putExtra("extra_nfc", i);
			
			setResult(Activity.RESULT_OK, result);
			finish();
		} else {
			//edit item from db dialog
			showEditDialog(appContext, i, this, -1, -1);
		}
	}
	
	/**
	 * catches back button when in batch mode
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press in batch mode is consumed, to leave batch mode;
		// in every other case back behaves as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && batchMode) {
        	setBatchMode(false);
        	return true;
        }
		
		return super.onKeyDown(keyCode, event);
	}
	
	//batch mode handling
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		NFCItem i = (NFCItem) parent.getAdapter().getItem(position);
		
		// In pick mode a tap already returns the item, so a long press opens the edit dialog;
		// otherwise a long press enters batch mode and checks the pressed row.
		if(batchMode) {
			listAdapter.toggleItem(position);	
		} else if(pickMode) {
			showEditDialog(appContext, i, this, -1, -1);
		} else {
			setBatchMode(true);
			listAdapter.toggleItem(position);
		}
		
		// Returning true consumes the long press, so no tap event follows it.
		return true;
	}
	
	private void setBatchMode(boolean mode) {
		//don't set if empty
		if(mode && listAdapter.getItems().isEmpty()) {
			return;
		} 
		
		// Repeated calls with the current mode change nothing and replay no animation.
		if(batchMode != mode) {
			batchMode = mode;
			listAdapter.setSelectionMode(batchMode);
		
			if(batchMode) {
				buttonLayout.setVisibility(View.VISIBLE);
				buttonLayout.startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			} else {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
				// The bar is not hidden here; the slide-out animation gets a
				// BatchModeAnimationListener built with this activity.
				anim.setAnimationListener(new BatchModeAnimationListener(this));
				
				buttonLayout.startAnimation(anim);
			}
			
			//update menu
	 		if(optionsMenu != null) {
	 			// The toggle's icon and title switch between cancel and delete to match the new
	 			// mode.
	 			MenuItem batchModeMenu = optionsMenu.findItem(R.id.menu_batch_mode);
	 			
	 			if(batchMode) {
	 				batchModeMenu.setIcon(R.drawable.ic_menu_cancel);
	 				batchModeMenu.setTitle(R.string.menu_batch_mode_off_label);
	 			} else {
	 				batchModeMenu.setIcon(R.drawable.ic_menu_delete);
	 				batchModeMenu.setTitle(R.string.menu_batch_mode_on_label);
	 			}
	 		}
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(batchMode) {
        	// The selection is saved only in batch mode; onResume uses its presence to decide
        	// whether to restore batch mode.
        	outState.putBooleanArray("batch_selection", listAdapter.getCheckedStates());
        }
	}
	
	// Opciones Menu Handler -----------------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.nfc_manager_menu, menu);
		// Kept so that setBatchMode can update the toggle later.
		optionsMenu = menu;
		
		//batch mode 
		MenuItem batchModeToggle = optionsMenu.findItem(R.id.menu_batch_mode);  
		// Only the batch-on look is set here; otherwise the toggle keeps its look from the
		// inflated menu.
		if(batchMode) {
			batchModeToggle.setIcon(R.drawable.ic_menu_cancel);
			batchModeToggle.setTitle(R.string.menu_batch_mode_off_label);
		}
		
		//theme
		MenuItem addNFCMenu = optionsMenu.findItem(R.id.menu_add_nfc);
		ThemeUtils.tintMenuItem(this, addNFCMenu,  ThemeUtils.getThemeId(this));
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean itemHandled = true;
		switch(menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_batch_mode:
			setBatchMode(!batchMode);
			break;
		case R.id.menu_add_nfc:
			//caller flag
			NFCManagerListActivity.pendingCaller = this;
			MainTabsActivity.finishOnLeave = false;
			// Request code 7894 is the one onActivityResult checks for.
			startActivityForResult(new Intent(this, NFCReaderWriterActivity.class), 7894);
			break;
		default:
			itemHandled = super.onOptionsItemSelected(menuItem);
			break;
        }
		
		return itemHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other request codes and cancelled results are ignored.
		if(requestCode == 7894 && resultCode == Activity.RESULT_OK) {
			// The reader screen returns the item under "extra_nfc_id", a different key from the
			// pick result's "extra_nfc".
			NFCItem result = data.getParcelableExtra("extra_nfc_id");
			
			//duplicate tag warning
			boolean exists = ProfileDatabase.nfcTagExists(appContext, result.tagId); 
			
			// A tag that is already stored only shows a toast, and no add dialog opens.
			if(exists) {
				Toast.makeText(this, R.string.nfc_input_error_exists, Toast.LENGTH_SHORT).show();
			} else {
				// Called from this screen with dialog type -1 and no parent list view.
				showAddDialog(appContext, NFCManagerListActivity.pendingCaller, result, -1, null);
			}
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	// EDIT DELETE DIALOG
	public static void showEditDialog(Context c, final NFCItem item, final Object caller, final int position, final int parentId) {
		// A null context returns without showing anything.
		if(c == null) { //security
			return;
		}
		
		final Dialog dialog = new Dialog(c, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.nfc_dialog_edit_layout);
		
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		LinearLayout btnContainer1 = (LinearLayout) dialog.findViewById(R.id.buttons_1);
		LinearLayout btnContainer2 = (LinearLayout) dialog.findViewById(R.id.buttons_2);
		
		// The edit and add dialogs share one layout; editing shows buttons_2, with OK, cancel and
		// delete, and hides buttons_1, while showAddDialog does the opposite.
		btnContainer1.setVisibility(View.GONE);
		btnContainer2.setVisibility(View.VISIBLE);
		
		LinearLayout okBtn = (LinearLayout) dialog.findViewById(R.id.ok_btn_2);
		LinearLayout cancelBtn = (LinearLayout) dialog.findViewById(R.id.cancel_btn_2);
		LinearLayout deleteBtn = (LinearLayout) dialog.findViewById(R.id.delete_btn);
		
		final EditText name = (EditText) dialog.findViewById(R.id.nfc_name_edit);
		name.setText(item.name);
		
		ThemeUtils.applyTheme(c, name, ThemeUtils.getThemeId(c));
		
		Typeface robotoRegular = Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");
		title.setTypeface(robotoRegular);

		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(c));

		// The save listener gets the name field, the item, the caller and the dialog, so it can
		// read the edited name when OK is pressed.
		okBtn.setOnClickListener(new NfcSaveClickListener(name, c, item, caller, dialog));
		
		// Position and parentId are passed through unchanged to the delete listener.
		deleteBtn.setOnClickListener(new NfcItemOptionsClickListener(dialog, c, caller, position, item, parentId));
		
		cancelBtn.setOnClickListener(new NfcDismissClickListener(dialog));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		// size the dialog
    	int h = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    	int w = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    	
    	if(h > w) {
    		h = w;
    	}
    	
    	// The same sizing as the other dialogs: 95% of the shorter screen side as the width, with
    	// the height wrapping the content.
    	h = Math.round(((float)h) * .95f);
    	
    	dialog.getWindow().setLayout(h, LayoutParams.WRAP_CONTENT);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	// SAVE RENAME DIALOG
	public static void showAddDialog(Context c, final Object caller, final NFCItem item, final int dialogType, final NfcItemListView parent) {
		if(c == null) { //security
			return;
		}
		
		final Dialog dialog = new Dialog(c, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.nfc_dialog_edit_layout);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		// Only the add dialog sets its title here; the edit dialog keeps the layout's title.
		title.setText(R.string.nfc_add_dialog_title);
		LinearLayout btnContainer1 = (LinearLayout) dialog.findViewById(R.id.buttons_1);
		LinearLayout btnContainer2 = (LinearLayout) dialog.findViewById(R.id.buttons_2);
		
		btnContainer1.setVisibility(View.VISIBLE);
		btnContainer2.setVisibility(View.GONE);
		
		LinearLayout okBtn = (LinearLayout) dialog.findViewById(R.id.ok_btn);
		LinearLayout cancelBtn = (LinearLayout) dialog.findViewById(R.id.cancel_btn);
		
		// Unlike the edit dialog, the name field starts empty.
		final EditText name = (EditText) dialog.findViewById(R.id.nfc_name_edit);
		ThemeUtils.applyTheme(c, name,  ThemeUtils.getThemeId(c));

		Typeface robotoRegular = Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");
		title.setTypeface(robotoRegular);

		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(c));
		
		// The rename listener also gets dialogType and parent, which the edit path does not
		// provide.
		okBtn.setOnClickListener(new NfcRenameClickListener(name, c, item, caller, dialogType,
				parent, dialog));
		
		cancelBtn.setOnClickListener(new NfcCancelClickListener(dialog));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		// size the dialog
    	int h = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    	int w = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    	
    	if(h > w) {
    		h = w;
    	}
    	
    	h = Math.round(((float)h) * .95f);
    	
    	dialog.getWindow().setLayout(h, LayoutParams.WRAP_CONTENT);
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	// ADD NFC ITEM DIALOG
	public static void showSavedOrNewDialog(final Context c, final Object caller, final Profile root, final NfcItemListView parent) {
		if(c == null) { //security
			return;
		}
		
		// Stored in the static field that onActivityResult later passes to showAddDialog.
		pendingCaller = caller;
		
		final Dialog dialog = new Dialog(c, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses its own layout with two buttons: choose a saved item or create a new one.
		dialog.setContentView(R.layout.add_nfc_dialog_layout);
		
		final TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		final Button selected = (Button) dialog.findViewById(R.id.add_nfc_saved_btn);
		final Button newItem = (Button) dialog.findViewById(R.id.add_nfc_new_btn);
		
		Typeface roboto = Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");
		
		title.setTypeface(roboto);
		selected.setTypeface(roboto);
		newItem.setTypeface(roboto);

		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(c));
		
		// Both listeners are built from just the dialog and the context.
		selected.setOnClickListener(new NfcPickClickListener(dialog, c));
		
		newItem.setOnClickListener(new NfcWriteClickListener(dialog, c));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		// size the dialog
    	int h = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    	int w = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    	
    	if(h > w) {
    		h = w;
    	}
    	
    	h = Math.round(((float)h) * .95f);
    	
    	dialog.getWindow().setLayout(h, LayoutParams.WRAP_CONTENT);
	} 
	
	@Override
	protected void onStart() {
		super.onStart();
		
		com.google.a.a.a.n.a().a(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    com.a.a.a.a(this, "YOUR_API_KEY");
		} 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		com.google.a.a.a.n.a().b(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    com.a.a.a.a(this);
		}
	}
}
