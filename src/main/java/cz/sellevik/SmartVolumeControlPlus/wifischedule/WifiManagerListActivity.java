/*
 * Lists saved Wi-Fi networks, lets the user edit, pick or batch-delete them, and hosts static
 * dialogs for adding networks that other screens can also call. A launch with the "action_pick"
 * extra turns a tap into returning the item as the result. Long press or the menu switches to
 * batch mode, where taps toggle checkboxes in the adapter and the bottom bar deletes the checked
 * items. The dialog builders take a Context plus a caller object, profile and controller, and hand
 * them to click listeners, sharing the static activeContext, progressLayout and pendingMac. Items
 * whose bssid is "-2" are never checked for deletion or opened for editing.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class WifiManagerListActivity extends SherlockListActivity implements AdapterView.OnItemLongClickListener {
    private ActionBar actionBar;
	private LinearLayout deleteButton;
	/**
	 * Created once by refreshList; its checked states are indexed in step with getItems().
	 */
	WifiManagerAdapter adapter;
    /**
     * Null until onCreateOptionsMenu runs; setBatchMode updates the batch menu item only once it
     * is set.
     */
    private Menu menu = null;  
    private boolean pickMode = false;
    boolean batchMode = false;
    /**
     * The bundle given to onCreate, kept only until the first onResume so the batch selection can
     * be restored after the list is loaded.
     */
    private Bundle savedState = null;
    LinearLayout buttonLayout;
    
    /**
     * Set to the most recently created instance in onCreate and used as the Context for toasts and
     * dialogs, including from static methods.
     */
    private static Context activeContext;
    
    /**
     * Points at the progress row of the most recently opened system-add dialog.
     */
    public static LinearLayout progressLayout;
    
    /**
     * Reset to "" whenever a manual-add or edit dialog opens.
     */
    static String pendingMac = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeContext = this;
		ThemeUtils.applyTheme(this);
		LanguageHelper.applyLanguage(this);
		savedState = savedInstanceState;
		
		setContentView(R.layout.wifi_manager_activity);

		// Get the action bar
	    actionBar = getSupportActionBar();
	    buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

	    deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
	    
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    
	    actionBar.setTitle("");
	    
	    // icon for the current theme
		int themeId = ThemeUtils.getThemeId(this);
		actionBar.setIcon(ThemeUtils.getActionBarIcon(themeId));

        // set the custom layout
        final View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_title_layout_2, null);
        TextView customNavTitle = (TextView)customNav.findViewById(R.id.actionbar_title);
        customNavTitle.setText(R.string.pref_profiles_wifi_label);

        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);
		
		getListView().setDivider(getResources().getDrawable(R.drawable.section_divider));

		Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
    	Typeface light = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
    	customNavTitle.setTypeface(type);
    	((TextView)findViewById(android.R.id.empty)).setTypeface(light);
    	((TextView)deleteButton.getChildAt(0)).setTypeface(type);
    	findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		
		deleteButton.setOnClickListener(new DeleteButtonListener(this));
		
		// Without the extra, pickMode stays false and taps open the edit dialog instead.
		pickMode = getIntent().getBooleanExtra("action_pick", false);
		
		getListView().setOnItemLongClickListener(this);
	}
	
	public void onResume() {
		super.onResume();
		
        // refreshList runs first because it ends with setBatchMode(false); restoring afterwards
        // keeps the saved selection from being cleared.
        refreshList();

        if (savedState != null) {
            // The key is written only while batch mode was on, so its presence alone means batch
            // mode must be resumed.
            boolean[] bs = savedState.getBooleanArray("batch_selection");
            if (bs != null) {
                setBatchMode(true);
                adapter.setCheckedStates(bs);
            }

            // Cleared so later resumes, such as returning from another screen, don't reapply an
            // outdated selection.
            savedState = null;
        }		
	}
	
    public void refreshList() {
        if (adapter == null) {
            adapter = new WifiManagerAdapter(this);
            setListAdapter(adapter);
        } else {
            adapter.reload(false);
        }
        adapter.reload(false);
        // Every refresh leaves batch mode, so a delete or reload also hides the button bar.
        setBatchMode(false);
    }
    
    final void deleteSelected() {
        if (batchMode) {
            try {
                ArrayList<Integer> selectedProfiles = new ArrayList<Integer>();
                // selected[i] belongs to wifis.get(i), so the array must be at least as long as
                // the list. Example: items with ids 4, 9 and 12 and states {true, false, true}
                // delete ids 4 and 12.
                boolean[] selected = adapter.getCheckedStates();
                ArrayList<WiFiItem> wifis = adapter.getItems();
                for (int i = 0; i < wifis.size(); i++) {
                    if (selected[i]) {
                        selectedProfiles.add(wifis.get(i).networkId);
                    }
                }

                ProfileDatabase.deleteWifiItems(this, selectedProfiles);

                // Reloads only after a successful delete; on SQLiteException the list stays as it
                // was and a toast is shown.
                refreshList();
                
            } catch (SQLiteException sqe) {
                Toast.makeText(this, R.string.wifi_manager_delete_error_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		WiFiItem w =  (WiFiItem) l.getAdapter().getItem(position);
		if(batchMode) {
			// A null bssid counts as selectable; only the exact string "-2" is skipped.
			if (w.bssid == null || !w.bssid.equals("-2")) {
				adapter.toggleSelection(position);
			}
		} else if(pickMode) {
			Log.i("SVC", "budeme vracet");
			Intent intent = new Intent();
			intent.putExtra("extra_wifi", w);
		    setResult(RESULT_OK, intent);
		    finish();
		} else {
			
			if (w.bssid != null && w.bssid.equals("-2")){
				// items defined elsewhere can't be edited
				Toast.makeText(activeContext, R.string.elsewhere_wifi_cant_be_edited_toast, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Both indexes are -1 because the item is edited from this list, not from a profile.
			WifiManagerListActivity.showEditDialog(activeContext, w, this, -1, -1);				
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press in batch mode only leaves batch mode; repeated key events while the
	    // key is held fall through to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK 
	    		&& event.getRepeatCount() == 0
	    		&& batchMode
	    ) {
	    	setBatchMode(false);
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning true in every branch consumes the long press, so onListItemClick does not also
		// fire for it.
		WiFiItem w = (WiFiItem) parent.getAdapter().getItem(position);
		
		if (batchMode) {
			if (w.bssid == null || !w.bssid.equals("-2")) {
				adapter.toggleSelection(position);
			}
		} else if (pickMode) {
			if (w.bssid != null && w.bssid.equals("-2")) {
				if (activeContext != null) {
					Toast.makeText(activeContext, R.string.elsewhere_wifi_cant_be_edited_toast, Toast.LENGTH_LONG).show();
				}
				return true;
			}

			WifiManagerListActivity.showEditDialog(activeContext, w, this, -1, -1);
		} else {
			// Outside pick and batch mode, a long press enters batch mode and checks the pressed
			// row in one step, unless it is a "-2" item.
			setBatchMode(true);
			if (w.bssid == null || !w.bssid.equals("-2")) {
				adapter.toggleSelection(position);
			}
		}
        
		return true;
	}
		
    private void setBatchMode(boolean enabled) {
        // Enabling is refused on an empty list, so the delete bar never appears with nothing to
        // check; disabling always goes through.
        if (!enabled || !adapter.getItems().isEmpty()) {
            // An unchanged state does nothing, so animations don't replay when refreshList calls
            // this again.
            if (batchMode != enabled) {
                batchMode = enabled;
                adapter.setSelectionMode(batchMode);

                if (batchMode) {
                	buttonLayout.setVisibility(View.VISIBLE);
                    buttonLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
                } else {
                    // The bar is not hidden in this method; it only starts the slide-out with a
                    // listener that holds this activity.
                    Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
                    outAnimation.setAnimationListener(new WifiManagerAnimationListener(this));                    
                    buttonLayout.startAnimation(outAnimation);
                }

                // Before the menu exists this is skipped; onCreateOptionsMenu then applies the
                // batch look itself.
                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.menu_batch_mode);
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (batchMode) {
            // Written only in batch mode; onResume treats the key's presence as the signal to
            // re-enter it.
            outState.putBooleanArray("batch_selection", adapter.getCheckedStates());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.wifi_manager_menu, menu);

        this.menu = menu;

        MenuItem item = this.menu.findItem(R.id.menu_batch_mode);

        // Only the batch-on look is set here; otherwise the inflated item is left as is.
        if (batchMode) {
            item.setIcon(R.drawable.ic_menu_cancel);
            item.setTitle(R.string.menu_batch_mode_off_label);
        }
        
		// finally change the color
		int themeId = ThemeUtils.getThemeId(this);
		ThemeUtils.tintMenuItem(this, this.menu.findItem(R.id.menu_add_wifi), themeId);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_batch_mode:
                setBatchMode(!batchMode);
                break;

            case R.id.menu_add_wifi:
            	// This screen has no profile or controller, so both are passed as null.
            	showAddWifiDialog(activeContext, this, null, null);
                break;
                
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    /**
     * Shows the chooser between adding an available, a saved or a new network, and passes context,
     * obj, p and wifiController on to the button listeners. Returns without a dialog when context
     * is null, for example if no instance has set activeContext yet.
     */
    public static void showAddWifiDialog(Context context, Object obj, Profile p, WifiItemsController wifiController) {
		if(context == null) return;
		
		final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.add_wifi_dialog_layout);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        Button addWifiS = (Button) dialog.findViewById(R.id.add_wifi_saved_btn);
        // Opened from this activity, the saved-network choice is hidden.
        if (obj instanceof WifiManagerListActivity) {
            addWifiS.setVisibility(View.GONE);
        }
        Button addWifiN = (Button) dialog.findViewById(R.id.add_wifi_new_btn);
        Button addWifiA = (Button) dialog.findViewById(R.id.add_wifi_available_btn);

		Typeface type = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        dialogTitle.setTypeface(type);
        addWifiS.setTypeface(type);
        addWifiN.setTypeface(type);
        
        dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
        
        // Each listener gets the dialog itself along with the caller data.
        addWifiA.setOnClickListener(new WifiProfileAddClickListener(dialog, context, obj, p, wifiController));
        
        addWifiS.setOnClickListener(new WifiPickClickListener(dialog, context, obj));
        addWifiN.setOnClickListener(new WifiEditClickListener(dialog, context, obj, p, wifiController));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        int width = 0;
        int height = 0;

        // Example: a 720x1280 portrait display gives 684 px, and 1280x720 landscape also gives
        // 684; a square display takes the height branch with the same result.
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // 95 % of the shorter screen side
        int dialogWidth = 0;

        if(height > width) {
            dialogWidth = width;
        } else {
            dialogWidth = height;
        }
        dialogWidth = Math.round((float) dialogWidth * 0.95f);

        // The width is fixed from the display, while the height follows the content.
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	

    /**
     * Dialog for typing an SSID and MAC by hand. The same preference that matchesItem reads
     * decides which of the two fields is marked required. Save hands both fields, that flag and
     * the caller data to WifiSaveClickListener.
     */
    static void showManualAddDialog(Context context, Object obj, Profile p, WifiItemsController wifiController) {
		if(context == null) return;
		
		final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.wifi_dialog_manually_add_layout);
	
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        LinearLayout addButton = (LinearLayout) dialog.findViewById(R.id.ok_btn);
        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn);

        
        TextView ssidText = (TextView) dialog.findViewById(R.id.ssidText);
        TextView macText = (TextView) dialog.findViewById(R.id.bssidText);
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean checkMac = sp.getBoolean("pref_wifi_change_by", false);
        
        // text fields
        EditText ssid = (EditText) dialog.findViewById(R.id.ssid_edit);
        // CustomEditText keeps the caret at the end, so MAC text is only typed or erased at its
        // end.
        final CustomEditText mac = (CustomEditText) dialog.findViewById(R.id.bssid_edit);
        
        // Cleared for every new dialog because the field is static and shared with the edit
        // dialog.
        pendingMac = "";

        int actualTheme = ThemeUtils.getThemeId(context);
        ThemeUtils.applyTheme(context, ssid, actualTheme);
        ThemeUtils.applyTheme(context, mac, actualTheme);
        mac.addTextChangedListener(new MacAddressFormatWatcher());

        ssidText.setText("SSID:");
        macText.setText("MAC:");
        
        // checking - if we should check against MAC or wifi SSID
        if (!checkMac) {
        	ssid.setHint(R.string.wifi_required);
        } else {
        	mac.setHint(R.string.wifi_required);
        }
        
		Typeface type = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        dialogTitle.setTypeface(type);
        
        dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
        
        addButton.setOnClickListener(new WifiSaveClickListener(ssid, mac, checkMac, context, obj, dialog, p, wifiController));

        cancelButton.setOnClickListener(new DismissClickListener(dialog));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        int width = 0;
        int height = 0;

        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // 95 % of the shorter screen side
        int dialogWidth = 0;

        if(height > width) {
            dialogWidth = width;
        } else {
            dialogWidth = height;
        }
        dialogWidth = Math.round((float) dialogWidth * 0.95f);

        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
    
    /**
     * Dialog listing networks found by a scan. The progress row is made visible and WifiScanTask
     * is started with the list view, dialog and caller data before the dialog is shown.
     */
    static void showSystemAddDialog(Context context, boolean fromWifiChange, Object obj, Profile p, WifiItemsController wifiController) {
		if(context == null) return;
		
		final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.wifi_dialog_system_add_layout);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn);

        
		Typeface type = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        dialogTitle.setTypeface(type);
        
        dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
        
        
        // Stored in the static field so code outside this method can reach the progress row; each
        // new dialog replaces the previous one.
        WifiManagerListActivity.progressLayout = (LinearLayout) dialog.findViewById(R.id.progress_layout2);
        progressLayout.setVisibility(View.VISIBLE);
        
        final ListView list = (ListView) dialog.findViewById(R.id.wifiList);
        
        final WifiScanTask task = new WifiScanTask(context, list, fromWifiChange, dialog, obj, p, wifiController);
        task.execute();       
        
        cancelButton.setOnClickListener(new CancelClickListener(dialog));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        int width = 0;
        int height = 0;

        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // 95 % of the shorter screen side
        int dialogWidth = 0;

        if(height > width) {
            dialogWidth = width;
        } else {
            dialogWidth = height;
        }
        dialogWidth = Math.round((float) dialogWidth * 0.95f);

        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
    

	/**
	 * Edit dialog prefilled from w. position and profileItem are forwarded only to the delete
	 * listener; this list passes -1 for both.
	 */
	public static void showEditDialog(Context context, WiFiItem w, Object obj, int position, int profileItem) {
		if(context == null) return;
		
		final Dialog dialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.wifi_dialog_edit_layout);
	
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        
        TextView ssidText = (TextView) dialog.findViewById(R.id.ssidText);
        TextView macText = (TextView) dialog.findViewById(R.id.bssidText);

        LinearLayout buttons1 = (LinearLayout) dialog.findViewById(R.id.buttons_1);
        LinearLayout buttons2 = (LinearLayout) dialog.findViewById(R.id.buttons_2);
        // The layout holds two button rows; this dialog uses the second one, which adds a delete
        // button.
        buttons1.setVisibility(View.GONE);
        buttons2.setVisibility(View.VISIBLE);

        LinearLayout addButton = (LinearLayout) dialog.findViewById(R.id.ok_btn_2);
        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn_2);
        LinearLayout deleteButton = (LinearLayout) dialog.findViewById(R.id.delete_btn);
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean checkMac = sp.getBoolean("pref_wifi_change_by", false);
        
        // text fields
        EditText ssid = (EditText) dialog.findViewById(R.id.ssid_edit);
        final CustomEditText mac = (CustomEditText) dialog.findViewById(R.id.bssid_edit);
        
        // Both fields are filled before the watcher is added, so the stored MAC is not passed
        // through it.
        ssid.setText(w.ssid);
        mac.setText(w.bssid);

        pendingMac = "";

        int actualTheme = ThemeUtils.getThemeId(context);
        ThemeUtils.applyTheme(context, ssid, actualTheme);
        ThemeUtils.applyTheme(context, mac, actualTheme);
        // The edit dialog uses MacAddressTextWatcher, while manual add uses
        // MacAddressFormatWatcher.
        mac.addTextChangedListener(new MacAddressTextWatcher());

        ssidText.setText("SSID:");
        macText.setText("MAC:");

        
        // checking - if we should check against MAC or wifi SSID
        if (!checkMac) {
        	ssid.setHint(R.string.wifi_required);
        } else {
        	mac.setHint(R.string.wifi_required);
        }
        
		Typeface type = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        dialogTitle.setTypeface(type);
        
        dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(context));
        
        // Save receives the original item w along with both fields, so the listener has the entry
        // being edited.
        addButton.setOnClickListener(new WifiSaveClickListener2(ssid, mac, checkMac, context, w, obj, dialog));

        
        deleteButton.setOnClickListener(new WifiItemClickDialogListener(dialog, context, obj, position, w, profileItem));

        cancelButton.setOnClickListener(new DialogDismissListener(dialog));
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        int width = 0;

        int height = 0;

        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // 95 % of the shorter screen side
        int dialogWidth = 0;

        if(height > width) {
            dialogWidth = width;
        } else {
            dialogWidth = height;
        }
        dialogWidth = Math.round((float) dialogWidth * 0.95f);

        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

    @Override
    protected void onStart() {
        // onStart and onStop register and unregister this activity, using the same SDK check, so
        // the calls stay paired.
        super.onStart();

        //registrace tradky
        com.google.a.a.a.n.a().a(this);
        
		// start the analytics session
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Runs only on API level 10 (GINGERBREAD_MR1) and later; onStop applies the same
			// check.
			com.a.a.a.a(this, "YOUR_API_KEY");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the first call in onStart for this same activity.
        com.google.a.a.a.n.a().b(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
        	com.a.a.a.a(this);
        }
    }
	
}
