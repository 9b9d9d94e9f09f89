package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * This class represents location manager activity containing list of all
 * previously used locations for location based profiles.
 * 
 */
public class LocationManagerListActivity extends SherlockListActivity implements android.widget.AdapterView.OnItemLongClickListener {

    private ActionBar actionBar;
    // Adapter for list of locations
    ProfileLocationAdapter adapter;
    // Overflow menu
    private Menu menu = null;
    // A flag to determine, if activity was open in an action pick mode.
    private boolean pickAction = false;
    // A flag indicating, that multiple selection of locations is now enabled
    boolean batchMode = false;
    // A button, that will appear on the bottom of the screen, if the multiple selection is
    // enabled.
    LinearLayout buttonLayout;
    private LinearLayout deleteButton;
    // A saved state containing previous state of the activity.
    private Bundle savedState = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Theme and language are applied after super.onCreate but before setContentView, so the
        // layout inflated below already uses them.
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        LanguageHelper.applyLanguage(this);

        // Restore previous state
        savedState = savedInstanceState;

        // Set layout and restore widgets from layout
        setContentView(R.layout.location_manager_activity);
        actionBar = getSupportActionBar();
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        deleteButton = (LinearLayout) findViewById(R.id.delete_btn);

        // Set and customize action bar
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The plain title is blanked because the custom view set below shows the title instead.
        actionBar.setTitle("");
        actionBar.setIcon(ThemeUtils.getActionBarIcon(ThemeUtils.getThemeId(this)));
        // Create custom view using layout id actionbar_title_layout_2
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customTitleView = inflater.inflate(R.layout.actionbar_title_layout_2, null);
        final TextView actionBarTitle = (TextView) customTitleView
                .findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.location_profiles_title);
        actionBar.setCustomView(customTitleView);
        actionBar.setDisplayShowCustomEnabled(true);

        // Set divider of the list view
        getListView().setDivider(
                getResources().getDrawable(R.drawable.section_divider));

        // Create regular and light font
        final Typeface regular = Typeface.createFromAsset(getAssets(),
                "Roboto-Regular.ttf");
        final Typeface light = Typeface.createFromAsset(getAssets(),
                "Roboto-Light.ttf");
        actionBarTitle.setTypeface(regular);

        // Set light font to list empty
        final TextView textView = (TextView) findViewById(android.R.id.empty);
        textView.setTypeface(light);

        // Set regular font to delete button
        final LinearLayout layout = deleteButton;
        // The delete button layout must have a TextView as its first child, or this cast fails.
        final TextView btnText = (TextView) layout.getChildAt(0);
        btnText.setTypeface(regular);

        // Set background according to theme
        View layout2 = findViewById(R.id.root);
        layout2.setBackgroundResource(ThemeUtils.getBackgroundResource(this));

        // Add tapping listener to the button for deleting selected items
        deleteButton.setOnClickListener(new DeleteProfileClickListener(this));

        // Retrieve if pick action was used
        pickAction = getIntent().getBooleanExtra("action_pick", false);

        // Add listener for long item clicking
        getListView().setOnItemLongClickListener(this);

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // updateList runs first because it always leaves batch mode; the saved selection below is
        // applied afterwards so it is not wiped.
        updateList();

        // Reenter multiple selection mode, if there is a saved state
        if (savedState != null) {
            boolean[] selectedLocations = savedState.getBooleanArray("batch_selection");
            if (selectedLocations != null) {
                setBatchMode(true);
                // The restored array is indexed by list position, as saved in onSaveInstanceState.
                adapter.setSelectedItems(selectedLocations);
            }
            // The saved state is used once, so later resumes in the same instance do not re-enter
            // batch mode.
            savedState = null;
        }
    }

    /**
     * (Re)loads and sets location profiles adapter. Also, exits the multiple selection
     * mode.
     */
    public void updateList() {
        // The adapter is created once and then only reloaded, so the list keeps the same adapter
        // instance.
        if (adapter == null) {
            // Set up adapter displaying GPS locations
            adapter = new ProfileLocationAdapter(this);
            setListAdapter(adapter);
        } else {
            // Reload GPS locations to adapter
            adapter.reload();
        }

        // Always to non-batch mode after reload
        setBatchMode(false);
    }

    /**
     * Delete selected location profiles from database and adapter.
     */
    final void deleteSelected() {
        // Determine, if proper action is set
        if (!batchMode) {
            // Deleting is only possible from batch mode, where the selection flags exist.
            return;
        }

        try {
            // Retrieve list of ids to delete
            ArrayList<Integer> idsToDelete = new ArrayList<Integer>();
            // The selection array is parallel to the adapter's location list and must be at least
            // as long as it.
            boolean[] selectedLocationPosition = adapter.getSelectedItems();
            ArrayList<ProfileLocation> locations = adapter.getLocations();
            for (int i = 0; i < locations.size(); i++) {
                if (selectedLocationPosition[i]) {
                    // Rows are turned into profileId values here; with nothing selected, an empty
                    // list is passed on.
                    idsToDelete.add(locations.get(i).profileId);
                }
            }

            // Delete selected locations and update the list
            ProfileDatabase.deleteLocations(this, idsToDelete);
            // Reloading also leaves batch mode, so the delete button slides out after a successful
            // delete.
            updateList();
        } catch (SQLiteException e) {
            // Show some error message, that the item cannot be deleted
            Toast.makeText(this, R.string.location_manager_delete_error_msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockListActivity#onListItemClick(android.widget.ListView,
     * android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        final ProfileLocation pl = (ProfileLocation) l.getAdapter().getItem(position);

        // Determine if selection mode is active
        if (batchMode) {
            // Show that it cannot be deleted, if trying to delete "Elsewhere" location
            if (pl.radius == -2) {
                Toast.makeText(this, R.string.elsewhere_cant_be_deleted_toast,
                        Toast.LENGTH_LONG).show();
            }

            adapter.toggleItem(position);
        } else if (pickAction) {
            // Retrieve result intent
            Intent intent = new Intent();
            // Add data to intent
            intent.putExtra("extra_location", pl);
            // In pick mode any row, including "Elsewhere", is returned to the caller as
            // extra_location.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Show that it cannot be edited, if trying to edit "Elsewhere" location
            if (pl.radius == -2) {
                Toast.makeText(this, R.string.elsewhere_cant_be_edited_toast,
                        Toast.LENGTH_LONG).show();
            } else {
                // Start edit location profile activity
                Intent intent = new Intent(
                        LocationManagerListActivity.this,
                        ProfileLocationAddMapActivity.class);
                intent.putExtra("intent_edit_location", pl);
                intent.putExtra("intent_edit_location_pos", position);
                // -1 is passed as the profile id because locations here are edited outside any one
                // profile.
                intent.putExtra("intent_edit_location_profile_id", -1);
                try {
                    // The flag is cleared right before each launch of another screen from these
                    // files.
                    MainTabsActivity.finishOnLeave = false;
                    // 12346 is the edit request and 12345 the add request; onActivityResult tells
                    // them apart by these codes.
                    startActivityForResult(intent, 12346);
                } catch (Exception ex) {
                    Toast.makeText(LocationManagerListActivity.this, getString(R.string.maps_error), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Catch back button to possibly exit multiple selection mode
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && batchMode) {
            // A first Back press in batch mode only leaves batch mode. Held-key repeats and Back
            // outside batch mode go to the default handling.
            setBatchMode(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView
     * , android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        // Retrieve profile location from the item position
        final ProfileLocation pl = (ProfileLocation) parent.getAdapter().getItem(position);

        // Catch long click on "Elsewhere" location
        if (pl.radius == -2) {
            // Show that the item cannot be deleted
            Toast.makeText(this, R.string.elsewhere_cant_be_deleted_toast,
                    Toast.LENGTH_LONG).show();
        } else {
            // Determine if selection mode is active
            if (batchMode) {
                // In batch mode a long press toggles the row like a plain tap does.
                adapter.toggleItem(position);
            } else {
                // Determine, if it is an action pick mode
                if (pickAction) {
                    // Start edit location profile activity
                    Intent intent = new Intent(
                            LocationManagerListActivity.this,
                            ProfileLocationAddMapActivity.class);
                    intent.putExtra("intent_edit_location", pl);
                    intent.putExtra("intent_edit_location_pos", position);
                    intent.putExtra("intent_edit_location_profile_id", -1);
                    try {
                        MainTabsActivity.finishOnLeave = false;
                        startActivityForResult(intent, 12346);
                    } catch (Exception ex) {
                        Toast.makeText(LocationManagerListActivity.this, getString(R.string.maps_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Outside pick mode the long press enters batch mode and selects the pressed
                    // row in one step.
                    setBatchMode(true);
                    adapter.toggleItem(position);
                }
            }
        }
        // Returning true consumes the long press, so no plain click is delivered for it as well.
        return true;
    }

    /**
     * Sets the multiple selection mode. In this mode, multiple locations can be checked as selected
     * and then deleted together. A button for deleting purposes appears at the bottom of the
     * screen.
     * 
     * @param enabled True to enable the selection mode, false to disable it
     */
    private void setBatchMode(boolean enabled) {

        // Batch mode cannot be enabled with no location profiles
        if (enabled && adapter.getLocations().isEmpty()) {
            // Enabling is refused on an empty list, so batchMode stays false and there is nothing
            // to select.
            return;
        }

        // Modify batchMode field only, if has been changed
        if (batchMode != enabled) {
            batchMode = enabled;
            adapter.setSelectionMode(batchMode);
            if (batchMode) {
                // Show and animate buttons
                buttonLayout.setVisibility(View.VISIBLE);
                buttonLayout.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.bottom_in));
            } else {
                // Hide and animate buttons
                final Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.bottom_out);
                // Visibility is not changed here; only the slide-out animation with its listener
                // is started.
                anim.setAnimationListener(new HideAnimationListener(this));
                buttonLayout.startAnimation(anim);
            }
            // Update the menu item icon according to the mode
            if (menu != null) {
                final MenuItem item = menu.findItem(R.id.menu_batch_mode);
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

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Save if currently in multiple selection mode
        if (batchMode) {
            // Pass checked locations to onResume method
            boolean[] selected = adapter.getSelectedItems();
            // The key is written only in batch mode, and its presence alone makes onResume
            // re-enter batch mode.
            outState.putBooleanArray("batch_selection", selected);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockListActivity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Determine, if the calling activity represents create or edit
        // profile location activity
        if (requestCode == 12346) {
                // Is there some response from the location add activity?
                if (resultCode == RESULT_OK) {
                    // Retrieve edited profile location
                    ProfileLocation resultLoc = intent
                            .getParcelableExtra("extra_location");

                    // Update altered location into database
                    if (resultLoc != null) {
                        try {

                            // An edited location that overlaps another is saved as inactive. The
                            // active flag is written first, then the full record.
                            if (ProfileLocation.showGlobalOverlapWarning(this, resultLoc)) {
                                resultLoc.active = false;
                                ProfileDatabase.updateLocationActive(this, resultLoc);
                            }

                            // An SQLiteException from either write ends in the same save error
                            // toast.
                            ProfileDatabase.updateLocation(this, resultLoc);
                        } catch (SQLiteException e) {
                            // Show some error message, that the item cannot be
                            // updated
                            Toast.makeText(this, R.string.location_overview_save_error_msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        } else if (requestCode == 12345) {
                // Is there some response from the location add activity?
                if (resultCode == RESULT_OK) {
                    // Retrieve added profile location
                    ProfileLocation resultLoc = intent
                            .getParcelableExtra("extra_location");

                    // Add altered location into database
                    if (resultLoc != null) {
                        try {
                            // New locations are inserted as returned, without the overlap check
                            // that edits get.
                            ProfileDatabase.insertLocation(this, resultLoc);
                        } catch (SQLiteException e) {
                            // Show some error message, that the item cannot be
                            // updated
                            Toast.makeText(this, R.string.location_overview_save_error_msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.
     * view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.location_manager_menu, menu);
        // The menu is kept so setBatchMode can switch the batch item's icon and title later.
        this.menu = menu;

        // Update the menu for batch mode in case we came from batch.
        final MenuItem item = this.menu.findItem(R.id.menu_batch_mode);
        // Batch mode may already be on from a restored state before the menu exists, so the item
        // is brought in line here.
        if (batchMode) {
            item.setIcon(R.drawable.ic_menu_cancel);
            item.setTitle(R.string.menu_batch_mode_off_label);
        }

        // Apply custom theme colors
        final int selectedTheme = ThemeUtils.getThemeId(this);
        final MenuItem addLcMenuItem = this.menu.findItem(R.id.menu_add_location);
        ThemeUtils.tintMenuItem(this, addLcMenuItem, selectedTheme);

        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.
     * view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_batch_mode:
                setBatchMode(!batchMode);
                break;
            case R.id.menu_add_location:
                try {
                    Intent intent = new Intent(LocationManagerListActivity.this, ProfileLocationAddMapActivity.class);
                    MainTabsActivity.finishOnLeave = false;
                    startActivityForResult(intent,
                            12345);
                } catch (NoClassDefFoundError ex) {
                    Toast.makeText(this, getString(R.string.maps_error), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Items not listed above go to the default handling instead of being reported as
                // handled.
                return super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockListActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        com.google.a.a.a.n.a().a(this);
        // The API level 10 check is the same in onStart and onStop, so both calls run on the same
        // devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            a.a(this, "YOUR_APP_KEY");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockListActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        com.google.a.a.a.n.a().b(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            a.a(this);
        }
    }
}
