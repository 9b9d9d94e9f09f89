/*
 * Shows the weekly timer schedule as lists filtered to all, odd or even weeks, and opens a dialog
 * to add or edit one timer. onActivityCreated loads the profile list, attaches one shared header
 * view to the lists and calls refreshAdapters, which builds or refilters the list adapters and
 * re-arms the next timer alarm. Tapping a row goes through highlightItem to showEditDialog or
 * showAddDialog; both call createTimerDialog, which rebinds the fragment's dialog widget fields,
 * so onClick, storeCurrentValues and toggleTimeFormat always act on the dialog built most
 * recently. The dialog's wheels show either the start or the end time, and the from/to fields keep
 * the slot that is not on screen. A profile-changed receiver is registered only between onResume
 * and onPause.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * The OnClickListener side of this class only serves the dialog's from and to buttons, which
 * createTimerDialog hooks to this object.
 */
public class TimersWeekListFragment extends SherlockFragment implements View.OnClickListener
{
    private View rootView;
    private FrameLayout tabLayout;
    ToggleButton allTab;
    ToggleButton evenTab;
    ToggleButton oddTab;
    ListView allList;
    ListView evenList;
    ListView oddList;
    private TextView allEmptyLabel;
    private TextView evenEmptyLabel;
    private TextView oddEmptyLabel;
    /**
     * Each adapter is created with a filter code and refiltered with the same code later: 0 for
     * all weeks, 1 for odd weeks, 2 for even weeks.
     */
    TimersListAdapter allAdapter;
    TimersListAdapter evenAdapter;
    TimersListAdapter oddAdapter;
    /**
     * Holds the profile list from ProfileDatabase.getProfiles. It is passed to every list adapter
     * and to each profile spinner adapter.
     */
    private ArrayList timers;
    private TextView dialogTitle;
    /**
     * The dialog widgets below are reassigned by createTimerDialog every time a dialog is built.
     * The weekday checkboxes are only reassigned in add mode, so after an edit dialog they still
     * point at the last add dialog.
     */
    Spinner profilesSpinner;
    private Button time24Or12Toggle;
    private Button fromButton;
    private Button toButton;
    CheckBox evenChbox;
    CheckBox oddChbox;
    private WheelView hoursWheel;
    private WheelView minsWheel;
    WheelView amPmWheel;
    CheckBox mondayCheck;
    CheckBox tuesdayCheck;
    CheckBox wednesdayCheck;
    CheckBox thursdayCheck;
    CheckBox fridayCheck;
    CheckBox saturdayCheck;
    CheckBox sundayCheck;
    private BroadcastReceiver profileChangedReceiver;

    /**
     * Replaced in onActivityCreated by the preference, whose default there is false, so the true
     * here only holds until that point.
     */
    private boolean oddEvenEnabled = true;

    // current selections
    int selectedTab = 0;

    // Top view
    TimersWeekTopView topView = null;

    // Spinner values
    int fromHours = 0;
    int toHours = 0;

    int fromMins = 0;
    int toMins = 0;

    /**
     * Index on the AM/PM wheel, whose items are built in the order AM then PM, so 0 is AM and 1 is
     * PM.
     */
    int fromAmPm = 0;
    int toAmPm = 0;

    /**
     * Positions in the profile spinner, not profile ids.
     */
    int fromProfile = 0;
    int toProfile = 0;

    /**
     * True while the wheels and spinner show the start slot. storeCurrentValues reads it to decide
     * which slot receives the on-screen values.
     */
    boolean fromMode = true;
    /**
     * Set once the end time has been opened or loaded from a timer with an end time; it stays set
     * when the user goes back to the from side.
     */
    boolean editingEnd = false;

    /**
     * Point at the add-mode or edit-mode button set of the current dialog; deleteButton is null
     * for an add dialog.
     */
    private LinearLayout okButton;
    private LinearLayout cancelButton;
    private LinearLayout deleteButton;

    public static TimersWeekListFragment newInstance()
    {
        return new TimersWeekListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Stats
        com.google.a.a.a.ao.a(container.getContext()).a(VolumeUtils.trackingId).c("Timers week list fragment");
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        rootView = inflater.inflate(R.layout.timers_week_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the preferences item appears.
        setHasOptionsMenu(true);
        tabLayout = (FrameLayout) rootView.findViewById(R.id.tab_layout);
        allTab = (ToggleButton) rootView.findViewById(R.id.all_tab);
        evenTab = (ToggleButton) rootView.findViewById(R.id.even_tab);
        oddTab = (ToggleButton) rootView.findViewById(R.id.odd_tab);
        allList = (ListView) rootView.findViewById(R.id.all_list);
        evenList = (ListView) rootView.findViewById(R.id.even_list);
        oddList = (ListView) rootView.findViewById(R.id.odd_list);
        allEmptyLabel  = (TextView) rootView.findViewById(R.id.all_empty_label);
        evenEmptyLabel = (TextView) rootView.findViewById(R.id.even_empty_label);
        oddEmptyLabel  = (TextView) rootView.findViewById(R.id.odd_empty_label);

        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface fontLight   = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");

        allTab.setTypeface(fontRegular);
        evenTab.setTypeface(fontRegular);
        oddTab.setTypeface(fontRegular);

        allEmptyLabel.setTypeface(fontLight);
        evenEmptyLabel.setTypeface(fontLight);
        oddEmptyLabel.setTypeface(fontLight);

        // Apply the theme to the tabs
        final int theme = ThemeUtils.getThemeId(getActivity());
        ThemeUtils.applyTheme(getActivity(), allTab, theme);
        ThemeUtils.applyTheme(getActivity(), evenTab, theme);
        ThemeUtils.applyTheme(getActivity(), oddTab, theme);

        // A zero divider height removes the separators between rows.
        allList.setDividerHeight(0);
        evenList.setDividerHeight(0);
        oddList.setDividerHeight(0);

        // Each tab gets checked, touch and key listeners so a tap and a key press are both handled
        // by the fragment.
        allTab.setOnCheckedChangeListener(new AllTabCheckedListener(this));
        allTab.setOnTouchListener(new AllTabTouchListener(this));
        allTab.setOnKeyListener(new AllTabKeyListener(this));

        oddTab.setOnCheckedChangeListener(new OddTabCheckedListener(this));
        oddTab.setOnTouchListener(new OddTabTouchListener(this));
        oddTab.setOnKeyListener(new OddTabKeyListener(this));

        evenTab.setOnCheckedChangeListener(new EvenTabCheckedListener(this));
        evenTab.setOnTouchListener(new EvenTabTouchListener(this));
        evenTab.setOnKeyListener(new EvenTabKeyListener(this));

        allList.setOnItemClickListener(new AllListItemClickListener(this));
        evenList.setOnItemClickListener(new EvenListItemClickListener(this));
        oddList.setOnItemClickListener(new OddListItemClickListener(this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        oddEvenEnabled = prefs.getBoolean("pref_odd_eve_week_timer_enabled", false);

        if(!oddEvenEnabled)
        {
            // With odd/even weeks off, the tab bar is hidden and refreshAdapters builds only the
            // all-weeks adapter.
            tabLayout.setVisibility(View.GONE);
        }

        // Get profiles
        try
        {
            timers = ProfileDatabase.getProfiles(getActivity());
        }
        catch (SQLiteException e)
        {
            // On a database error an empty list is used, so the adapters and spinners can still be
            // built and show no profiles.
            timers = new ArrayList<>();
        }

        // The header is added before refreshAdapters sets any adapter; on older platform versions
        // addHeaderView throws once an adapter is set.
        topView = TimersWeekTopView.create(getActivity());
        allList.addHeaderView(topView);
        evenList.addHeaderView(topView);
        oddList.addHeaderView(topView);

        refreshAdapters();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshed on every resume so the header's upcoming timer reflects changes made while the
        // fragment was hidden.
        topView.refresh();

        // Register profile changed receiver
        profileChangedReceiver = new ProfileChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
        getActivity().registerReceiver(profileChangedReceiver, intentFilter);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Unregister profile changed receiver
        getActivity().unregisterReceiver(profileChangedReceiver);
    }

    /**
     * Shows the list for the given code (0 all, 1 odd, anything else even), or that list's empty
     * label when it has no rows, and hides the other two lists and labels. It puts the chosen
     * tab's toggle on top and unchecks the other two toggles.
     */
    void selectTab(int tabId)
    {
        if(tabId == 0)
        {
            // getAdapter returns the header wrapper, which reports empty only when the timer
            // adapter itself has no rows, so the header does not count.
            if(!allList.getAdapter().isEmpty())
            {
                allAdapter.setFilter(0);
                allList.setVisibility(View.VISIBLE);
                allEmptyLabel.setVisibility(View.GONE);
            }
            else
            {
                allEmptyLabel.setVisibility(View.VISIBLE);
                allList.setVisibility(View.GONE);
            }

            evenList.setVisibility(View.GONE);
            evenEmptyLabel.setVisibility(View.GONE);

            oddList.setVisibility(View.GONE);
            oddEmptyLabel.setVisibility(View.GONE);

            // The tabs overlap inside a FrameLayout; each bringChildToFront moves a tab above the
            // rest, so the tab brought last, here the selected one, is drawn on top.
            tabLayout.bringChildToFront(oddTab);
            tabLayout.bringChildToFront(evenTab);
            tabLayout.bringChildToFront(allTab);

            evenTab.setChecked(false);
            oddTab.setChecked(false);
        }
        else if(tabId == 1)
        {
            if(!oddList.getAdapter().isEmpty())
            {
                oddAdapter.setFilter(1);
                oddList.setVisibility(View.VISIBLE);
                oddEmptyLabel.setVisibility(View.GONE);
            }
            else
            {
                oddEmptyLabel.setVisibility(View.VISIBLE);
                oddList.setVisibility(View.GONE);
            }

            evenList.setVisibility(View.GONE);
            evenEmptyLabel.setVisibility(View.GONE);

            allList.setVisibility(View.GONE);
            allEmptyLabel.setVisibility(View.GONE);

            tabLayout.bringChildToFront(allTab);
            tabLayout.bringChildToFront(evenTab);
            tabLayout.bringChildToFront(oddTab);

            allTab.setChecked(false);
            evenTab.setChecked(false);
        }
        else
        {
            if(!evenList.getAdapter().isEmpty())
            {
                evenAdapter.setFilter(2);
                evenList.setVisibility(View.VISIBLE);
                evenEmptyLabel.setVisibility(View.GONE);
            }
            else
            {
                evenEmptyLabel.setVisibility(View.VISIBLE);
                evenList.setVisibility(View.GONE);
            }

            allList.setVisibility(View.GONE);
            allEmptyLabel.setVisibility(View.GONE);

            oddList.setVisibility(View.GONE);
            oddEmptyLabel.setVisibility(View.GONE);

            tabLayout.bringChildToFront(oddTab);
            tabLayout.bringChildToFront(allTab);
            tabLayout.bringChildToFront(evenTab);

            allTab.setChecked(false);
            oddTab.setChecked(false);
        }
    }

    /**
     * If a dialog has been built, the highlight returns to the from button, the wheel values are
     * saved into whichever slot was active and the from slot is shown again. After that, fromMode
     * is forced to true. Adapters
     * are created once, then refiltered and reattached on later calls.
     */
    public void refreshAdapters()
    {
        if(fromButton != null && fromButton != null)
        {
            fromButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
            toButton.setBackgroundResource(R.drawable.button_black_bg);

            fromButton.setTextColor(0xFF438DF8);
            toButton.setTextColor(0xFFFFFFFF);

            // Saves the wheel values into the slot that was active before the display is reset to
            // the start slot.
            storeCurrentValues();
            hoursWheel.setCurrentItem(fromHours);
            minsWheel.setCurrentItem(fromMins);
            amPmWheel.setCurrentItem(fromAmPm);
            profilesSpinner.setSelection(fromProfile);
        }

        editingEnd = false;
        fromMode = true;

        // Timers may have been added, edited or deleted: re-arm the next timer alarm.
        NextTimerFinder.scheduleNextTimer(getActivity());
        topView.refresh();

        // The first call creates the adapters over the shared profile list; later calls only
        // reapply the filter and set the same adapter again so the list rebuilds its rows.
        if(allAdapter == null)
        {
            allAdapter = new TimersListAdapter(getActivity(), 0, topView, timers);
            allList.setAdapter(allAdapter);
        }
        else
        {
            allAdapter.setFilter(0);
            allList.setAdapter(allAdapter);
        }

        // When odd/even weeks are off, the odd and even adapters are never created and stay null.
        if(oddEvenEnabled)
        {
            if(evenAdapter == null)
            {
                evenAdapter = new TimersListAdapter(getActivity(), 2, topView, timers);
                evenList.setAdapter(evenAdapter);
            }
            else
            {
                evenAdapter.setFilter(2);
                evenList.setAdapter(evenAdapter);
            }

            if(oddAdapter == null)
            {
                oddAdapter = new TimersListAdapter(getActivity(), 1, topView, timers);
                oddList.setAdapter(oddAdapter);
            }
            else
            {
                oddAdapter.setFilter(1);
                oddList.setAdapter(oddAdapter);
            }

            // Each adapter gets the other two, so the all-weeks adapter may receive null for both
            // when odd/even weeks are off.
            evenAdapter.setLinkedAdapters(allAdapter, oddAdapter);
            oddAdapter.setLinkedAdapters(allAdapter, evenAdapter);
        }

        allAdapter.setLinkedAdapters(evenAdapter, oddAdapter);
    }

    /**
     * Handles a tap on a list row. Position 0 is the shared header and scrolls to the upcoming
     * timer; any other row opens the edit dialog or the add dialog.
     */
    public void highlightItem(ListView listView, TimersListAdapter adapter, int position)
    {
        if(position == 0)
        {
            Timer item = topView.getUpcomingTimer();

            if(item != null)
            {
                int pos = adapter.findTimerPosition(item);

                // The adapter position is shifted by one because the header takes list position 0;
                // a timer at adapter position 4 is selected at list position 5.
                if(pos != -1)
                    listView.setSelection(pos + 1);
                else
                {
                    // When the upcoming timer is not in the shown parity list and the all tab is
                    // not active, the other parity tab is checked and the timer is looked up
                    // there. Nothing happens on the all tab.
                    if (selectedTab != 0)
                    {
                        if (selectedTab == 2)
                        {
                            // Switch tab to odd
                            oddTab.setChecked(true);
                            pos = oddAdapter.findTimerPosition(item);

                            if (pos != -1)
                                oddList.setSelection(pos + 1);
                        }
                        else
                        {
                            // Switch tab to even
                            evenTab.setChecked(true);
                            pos = evenAdapter.findTimerPosition(item);

                            if (pos != -1)
                                evenList.setSelection(pos + 1);
                        }
                    }
                }
            }
        }
        else
        {
            // Subtracting one undoes the header offset, so list position 1 is adapter entry 0.
            TimerEntry entry = adapter.getEntry(position - 1);

            if(entry == null)
                return;

            // Rows marked useAlternate are ignored on tap.
            if(!entry.useAlternate)
            {
                // Rows with a timer open the edit dialog, the others the add dialog
                if(entry.timer != null)
                    showEditDialog(entry);
                else
                    showAddDialog(entry.itemId, entry.name);
            }
        }
    }

    /**
     * Builds a new dialog and points the fragment's widget fields at its views. editMode hides the
     * weekday checkboxes and shows the OK, cancel and delete set; otherwise it shows the weekday
     * checkboxes and the OK and cancel set. forceToTime keeps the from/to buttons even when the
     * end-time preference is off.
     */
    private Dialog createTimerDialog(boolean editMode, boolean forceToTime)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // 0 means 24h; any other value is treated as 12h.
        int timeFormat = prefs.getInt("pref_time_format", 0);

        // Prepare the dialog
        // Inflate the custom view first
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timers_week_add_edit_dialog);

        // Prepare content
        ImageView dialogIcon  = (ImageView) dialog.findViewById(R.id.dialog_icon);
        dialogTitle           = (TextView)  dialog.findViewById(R.id.dialog_title);
        profilesSpinner       = (Spinner)   dialog.findViewById(R.id.timer_profiles_spinner);
        TextView hoursLabel   = (TextView)  dialog.findViewById(R.id.timer_hours_label);
        TextView minutesLabel = (TextView)  dialog.findViewById(R.id.timer_mins_label);
        time24Or12Toggle      = (Button)    dialog.findViewById(R.id.timer_24_12_toggle);
        evenChbox             = (CheckBox)  dialog.findViewById(R.id.timer_even_chbox);
        oddChbox              = (CheckBox)  dialog.findViewById(R.id.timer_odd_chbox);
        fromButton            = (Button)    dialog.findViewById(R.id.timer_from_btn);
        toButton              = (Button)    dialog.findViewById(R.id.timer_to_btn);

        // Without the from/to buttons the user cannot switch to the end slot, so only a start time
        // is edited.
        if(!prefs.getBoolean("pref_timer_to_enabled", true) && !forceToTime)
        {
            fromButton.setVisibility(View.GONE);
            toButton.setVisibility(View.GONE);
        }

        int theme = ThemeUtils.getThemeId(getActivity());

        // Initially hide the 24/12h format toggle
        time24Or12Toggle.setVisibility(View.GONE);

        // Spinner update -> toggle from and to mode
        fromButton.setOnClickListener(this);
        toButton.setOnClickListener(this);

        // Position spinners
        hoursWheel = (WheelView) dialog.findViewById(R.id.timer_hours);
        minsWheel = (WheelView) dialog.findViewById(R.id.timer_mins);
        amPmWheel = (WheelView) dialog.findViewById(R.id.timer_am_pm);

        LinearLayout checkLayout = (LinearLayout) dialog.findViewById(R.id.days_check);

        if(editMode)
        {
            checkLayout.setVisibility(View.GONE);
            okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn_2);
            cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn_2);
            deleteButton = (LinearLayout) dialog.findViewById(R.id.delete_btn);

            // Hide the add mode buttons
            dialog.findViewById(R.id.buttons_1).setVisibility(View.GONE);

            dialogIcon.setImageResource(R.drawable.ic_timer_edit_white);

            dialogTitle.setText(R.string.timers_week_edit_timer_title);
        }
        else
        {
            checkLayout.setVisibility(View.VISIBLE);

            // Day labels and checkboxes
            TextView mondayLabel       = (TextView)  dialog.findViewById(R.id.timer_mon_label);
            TextView tuesdayLabel      = (TextView)  dialog.findViewById(R.id.timer_tue_label);
            TextView wednesdayLabel    = (TextView)  dialog.findViewById(R.id.timer_wed_label);
            TextView thursdayLabel     = (TextView)  dialog.findViewById(R.id.timer_thu_label);
            TextView fridayLabel       = (TextView)  dialog.findViewById(R.id.timer_fri_label);
            TextView saturdayLabel     = (TextView)  dialog.findViewById(R.id.timer_sat_label);
            TextView sundayLabel       = (TextView)  dialog.findViewById(R.id.timer_sun_label);
            mondayCheck       = (CheckBox)  dialog.findViewById(R.id.timer_mon_chbox);
            tuesdayCheck      = (CheckBox)  dialog.findViewById(R.id.timer_tue_chbox);
            wednesdayCheck    = (CheckBox)  dialog.findViewById(R.id.timer_wed_chbox);
            thursdayCheck     = (CheckBox)  dialog.findViewById(R.id.timer_thu_chbox);
            fridayCheck       = (CheckBox)  dialog.findViewById(R.id.timer_fri_chbox);
            saturdayCheck     = (CheckBox)  dialog.findViewById(R.id.timer_sat_chbox);
            sundayCheck       = (CheckBox)  dialog.findViewById(R.id.timer_sun_chbox);

            ThemeUtils.applyTheme(getActivity(), evenChbox, theme);
            ThemeUtils.applyTheme(getActivity(), oddChbox, theme);

            ThemeUtils.applyTheme(getActivity(), mondayCheck, theme);
            ThemeUtils.applyTheme(getActivity(), tuesdayCheck, theme);
            ThemeUtils.applyTheme(getActivity(), wednesdayCheck, theme);
            ThemeUtils.applyTheme(getActivity(), thursdayCheck, theme);
            ThemeUtils.applyTheme(getActivity(), fridayCheck, theme);
            ThemeUtils.applyTheme(getActivity(), saturdayCheck, theme);
            ThemeUtils.applyTheme(getActivity(), sundayCheck, theme);

            // Set fonts on the checkboxes
            Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
            mondayLabel.setTypeface(fontRegular);
            tuesdayLabel.setTypeface(fontRegular);
            wednesdayLabel.setTypeface(fontRegular);
            thursdayLabel.setTypeface(fontRegular);
            fridayLabel.setTypeface(fontRegular);
            saturdayLabel.setTypeface(fontRegular);
            sundayLabel.setTypeface(fontRegular);

            okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn_1);
            cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn_1);
            // Cleared so the font step below and any later use can tell that this dialog has no
            // delete button.
            deleteButton = null;

            // Hide the edit mode buttons
            dialog.findViewById(R.id.buttons_2).setVisibility(View.GONE);

            dialogIcon.setImageResource(R.drawable.ic_timer_add_white);
        }

        // Set fonts
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface fontLight   = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        dialogTitle.setTypeface(fontRegular);
        time24Or12Toggle.setTypeface(fontRegular);
        evenChbox.setTypeface(fontRegular);
        oddChbox.setTypeface(fontRegular);
        hoursLabel.setTypeface(fontLight);
        minutesLabel.setTypeface(fontLight);
        ((TextView)okButton.getChildAt(0)).setTypeface(fontRegular);
        ((TextView)cancelButton.getChildAt(0)).setTypeface(fontRegular);

        if(deleteButton != null)
            ((TextView)deleteButton.getChildAt(0)).setTypeface(fontRegular);

        dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
        ThemeUtils.applyTheme(getActivity(), profilesSpinner, theme);
        ThemeUtils.applyTheme(getActivity(), evenChbox, theme);
        ThemeUtils.applyTheme(getActivity(), oddChbox, theme);

        // Cyclic wheels wrap from the last item to the first, e.g. minute 59 to 00.
        hoursWheel.setCyclic(true);
        minsWheel.setCyclic(true);
        // The minute wheel runs 0 to 59, so its item index equals the minute.
        minsWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
        amPmWheel.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                new String[] { getString(R.string.pref_profiles_timer_am_label), getString(
                        R.string.pref_profiles_timer_pm_label) }));

        // The hour wheel's range decides how indexes map to hours: in 24h the index is the hour,
        // in 12h it is the hour minus one. The AM/PM wheel is shown only in 12h.
        if(timeFormat == 0)
        {
            hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
            amPmWheel.setVisibility(View.GONE);
            time24Or12Toggle.setText(R.string.pref_profiles_timer_24_label);
        }
        else
        {
            hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));
            amPmWheel.setVisibility(View.VISIBLE);
            time24Or12Toggle.setText(R.string.pref_profiles_timer_12_label);
        }

        time24Or12Toggle.setOnClickListener(new TimersWeekRefreshClickListener(this));

        return dialog;
    }

    /**
     * Flips the stored time format and converts the hour wheel and both stored hour slots to the
     * new wheel layout without changing the time they represent.
     */
    final void toggleTimeFormat()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        int timeFormat = prefs.getInt("pref_time_format", 0);

        if(timeFormat == 0)
        {
            // Switch to 12h
            timeFormat = 1;
            amPmWheel.setVisibility(View.VISIBLE);
            time24Or12Toggle.setText(R.string.pref_profiles_timer_12_label);
            int currentHour = hoursWheel.getCurrentItem();
            hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));

            int[] split12Hour = VolumeUtils.split12Hour(currentHour);
            // split12Hour returns a 12-hour value and an AM/PM index; the value minus one is its
            // position on the 1 to 12 wheel, so 3 o'clock lands on index 2.
            hoursWheel.setCurrentItem(split12Hour[0] - 1); // 12h wheel items are 1-12
            amPmWheel.setCurrentItem(split12Hour[1]);
            int[] splitFrom = VolumeUtils.split12Hour(fromHours);
            int[] splitTo = VolumeUtils.split12Hour(toHours);
            fromHours = splitFrom[0] - 1;
            fromAmPm = splitFrom[1];
            toHours = splitTo[0] - 1;
            toAmPm = splitTo[1];
        }
        else
        {
            // Switch to 24h
            timeFormat = 0;
            amPmWheel.setVisibility(View.GONE);
            time24Or12Toggle.setText(R.string.pref_profiles_timer_24_label);
            // Adding one turns the 12h wheel index back into the hour it shows before converting
            // to 24h.
            int currentHour = hoursWheel.getCurrentItem() + 1; // 12h wheel items are 1-12
            int currentAmPm = amPmWheel.getCurrentItem();
            hoursWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
            int amPmHour = VolumeUtils.to24Hour(currentHour, currentAmPm);
            hoursWheel.setCurrentItem(amPmHour);
            // The stored slots get the same index-to-hour shift, so both start and end survive the
            // switch.
            fromHours = VolumeUtils.to24Hour(fromHours + 1, fromAmPm);
            toHours = VolumeUtils.to24Hour(toHours + 1, toAmPm);
        }

        // The format is saved both as an int and as a string under two keys, and both are written
        // in the same commit.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_time_format", timeFormat);
        editor.putString("pref_units_time_str", String.valueOf(timeFormat));
        editor.commit();

        // Resets the dialog to the from side and stores the converted wheel values into the slot
        // that was being edited; an end time already opened stays.
        boolean wasEditingEnd = editingEnd;
        refreshAdapters();
        editingEnd = wasEditingEnd;
    }

    /**
     * Opens the edit dialog for a row that already has a timer, loading its profile, end profile,
     * week parity and times into the widgets and into the from/to slots. OK, cancel and delete are
     * passed the entry and dialog.
     */
    private void showEditDialog(TimerEntry entry)
    {
        fromMode = true;

        // Moves the timer one weekday back, wrapping Sunday to Saturday: Monday (2) becomes Sunday
        // (1), Sunday (1) becomes Saturday (7). It changes entry.timer in place.
        if(entry.useAlternate)
        {
            // Adjust current day
            if (entry.timer.day == Calendar.SUNDAY)
                entry.timer.day = Calendar.SATURDAY;
            else
                entry.timer.day--;
        }

        // A timer with an end time forces the from/to buttons to show, even if the end-time
        // preference is off.
        Dialog dialog = createTimerDialog(true, entry.timer.hasEndTime);

        LightFontArrayAdapter profilesAdapter = new LightFontArrayAdapter(getActivity(), timers);
        profilesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profilesSpinner.setAdapter(profilesAdapter);

        // In edit rows itemId is used as a profile id, while add rows pass it as a weekday.
        Profile currentProfile = ProfileDatabase.getProfile(getActivity(), entry.itemId);
        // An end profile id of 0 or -1 means the timer has no end profile.
        Profile nextProfile = entry.timer.endProfileId != 0 && entry.timer.endProfileId != -1
                ? ProfileDatabase.getProfile(getActivity(), entry.timer.endProfileId) : null;

        Profile selected;

        // The profiles fetched by id are replaced with the adapter's own objects of the same
        // profileId, because getPosition finds items with equals and a separately loaded object
        // may not match.
        for(int i = 0; i < profilesAdapter.getCount(); i++)
        {
            selected = (Profile) profilesAdapter.getItem(i);

            if(selected.profileId == currentProfile.profileId)
                currentProfile = selected;

            if(nextProfile != null && selected.profileId == nextProfile.profileId)
                nextProfile = selected;
        }

        // getPosition returns -1 if no item matched, and that value is then stored as the start
        // slot.
        int index = profilesAdapter.getPosition(currentProfile);
        profilesSpinner.setSelection(index);
        fromProfile = index;

        if(nextProfile != null)
            toProfile = profilesAdapter.getPosition(nextProfile);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int timeFormat = prefs.getInt("pref_time_format", 0);

        // Week parity 0 means both weeks, 1 odd only, 2 even only. A both-weeks timer with
        // odd/even off gets both boxes checked and hidden; otherwise the boxes are shown and
        // checked to match the parity.
        if(!prefs.getBoolean("pref_odd_eve_week_timer_enabled", false) && entry.timer.weekParity == 0)
        {
            evenChbox.setChecked(true);
            oddChbox.setChecked(true);

            evenChbox.setVisibility(View.GONE);
            oddChbox.setVisibility(View.GONE);
        }
        else
        {
            evenChbox.setVisibility(View.VISIBLE);
            oddChbox.setVisibility(View.VISIBLE);

            if(entry.timer.weekParity != 2 &&
                    entry.timer.weekParity != 0)
            {
                evenChbox.setChecked(false);
            }
            else
            {
                evenChbox.setChecked(true);
            }

            if(entry.timer.weekParity != 1 &&
                    entry.timer.weekParity != 0)
            {
                oddChbox.setChecked(false);
            }
            else
            {
                oddChbox.setChecked(true);
            }
        }

        // The wheels show the start time, and the end time goes into the to slot. In 12h mode both
        // hours are split into a wheel index and an AM/PM index.
        if(timeFormat == 0)
        {
            hoursWheel.setCurrentItem(entry.timer.startHour);
            minsWheel.setCurrentItem(entry.timer.startMinute);
            amPmWheel.setVisibility(View.GONE);
            fromHours = entry.timer.startHour;
            toHours = entry.timer.endHour;
            fromMins = entry.timer.startMinute;
            toMins = entry.timer.endMinute;
            editingEnd = entry.timer.hasEndTime;
        }
        else
        {
            int[] split12Hour = VolumeUtils.split12Hour(entry.timer.startHour);
            int[] split12HourTo = VolumeUtils.split12Hour(entry.timer.endHour);

            hoursWheel.setCurrentItem(split12Hour[0] - 1); // 12h wheel items are 1-12
            minsWheel.setCurrentItem(entry.timer.startMinute);
            amPmWheel.setVisibility(View.VISIBLE);
            amPmWheel.setCurrentItem(split12Hour[1]);
            fromHours = split12Hour[0] - 1;
            toHours = split12HourTo[0] - 1;
            fromMins = entry.timer.startMinute;
            toMins = entry.timer.endMinute;
            fromAmPm = split12Hour[1];
            toAmPm = split12HourTo[1];
            editingEnd = entry.timer.hasEndTime;
        }

        okButton.setOnClickListener(new TimerSaveClickListener(this, entry, dialog));
        cancelButton.setOnClickListener(new TimerCancelClickListener(this, dialog));
        deleteButton.setOnClickListener(new TimerDeleteClickListener2(this, entry, dialog));

        dialog.setCancelable(true);
        // Back still cancels the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Setup the custom dimensions to get layout proper
        int desiredWidth;
        // The width is 95% of the smaller display dimension, so it is the same in both
        // orientations; for a 720 by 1280 display it is round(0.95 times 720), which is 684.
        int desiredHeight = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int desiredWidth1 = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        if(desiredHeight > desiredWidth1)
            desiredWidth = desiredWidth1;
        else
            desiredWidth = desiredHeight;

        // Set the corresponding layout params
        dialog.getWindow().setLayout(Math.round(0.95f * desiredWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the add dialog for one weekday, where day is a Calendar weekday constant and dayName
     * prefixes the title. The row's own day is checked and locked, and the parity boxes default
     * from the active tab.
     */
    private void showAddDialog(int day, String dayName)
    {
        fromMode = true;
        Dialog dialog = createTimerDialog(false, false);
        // Resets the end profile to the first spinner item so an earlier dialog's choice is not
        // carried over.
        toProfile = 0;

        // The tapped day is checked and disabled so it cannot be unchecked; a value outside Sunday
        // to Saturday leaves every box unchecked and enabled.
        switch(day)
        {
            case Calendar.SUNDAY:
                sundayCheck.setChecked(true);
                sundayCheck.setEnabled(false);
                break;
            case Calendar.MONDAY:
                mondayCheck.setChecked(true);
                mondayCheck.setEnabled(false);
                break;
            case Calendar.TUESDAY:
                tuesdayCheck.setChecked(true);
                tuesdayCheck.setEnabled(false);
                break;
            case Calendar.WEDNESDAY:
                wednesdayCheck.setChecked(true);
                wednesdayCheck.setEnabled(false);
                break;
            case Calendar.THURSDAY:
                thursdayCheck.setChecked(true);
                thursdayCheck.setEnabled(false);
                break;
            case Calendar.FRIDAY:
                fridayCheck.setChecked(true);
                fridayCheck.setEnabled(false);
                break;
            case Calendar.SATURDAY:
                saturdayCheck.setChecked(true);
                saturdayCheck.setEnabled(false);
                break;
        }

        LightFontArrayAdapter profilesAdapter = new LightFontArrayAdapter(getActivity(), timers);
        profilesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        profilesSpinner.setAdapter(profilesAdapter);

        // With odd/even weeks off, both parity boxes are checked and hidden, so a new timer
        // applies to every week.
        if(!oddEvenEnabled)
        {
            evenChbox.setChecked(true);
            oddChbox.setChecked(true);

            evenChbox.setVisibility(View.GONE);
            oddChbox.setVisibility(View.GONE);
        }
        else
        {
            evenChbox.setVisibility(View.VISIBLE);
            oddChbox.setVisibility(View.VISIBLE);

            // Defaults follow the active tab: on the all tab both boxes are checked, on odd (1)
            // only odd, on even (2) only even.
            if(selectedTab != 2 &&
                    selectedTab != 0)
            {
                evenChbox.setChecked(false);
            }
            else
            {
                evenChbox.setChecked(true);
            }

            if(selectedTab != 1 &&
                    selectedTab != 0)
            {
                oddChbox.setChecked(false);
            }
            else
            {
                oddChbox.setChecked(true);
            }
        }

        // The title reads the weekday name, a space, then the add-timer title.
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(dayName).append(" ").append(
                getString(R.string.timers_week_add_timer_title));

        dialogTitle.setText(titleBuilder);
        okButton.setOnClickListener(new OkAddListener(this, day, dialog));
        cancelButton.setOnClickListener(new CancelAddListener(this, dialog));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Setup the custom dimensions to get layout proper
        int desiredWidth;
        int desiredHeight = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int desiredWidth1 = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        if(desiredHeight > desiredWidth1)
            desiredWidth = desiredWidth1;
        else
            desiredWidth = desiredHeight;

        // Set the corresponding layout params
        dialog.getWindow().setLayout(Math.round(0.95f * desiredWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Checks the timer against every profile's timers and stops at the first profile with an
     * overlap, showing (when showMessage is set) a toast that names the weekday and that profile. A
     * database error counts as no overlap, so it does not block saving.
     */
    boolean checkOverlap(Timer timer, boolean showMessage)
    {
        try
        {
            // The profiles are read again from the database, not taken from the cached list, so
            // timers saved since the fragment loaded are included.
            ArrayList<Profile> profiles = ProfileDatabase.getProfiles(getActivity());

            for(Profile profile : profiles)
            {
                if (Timer.isOverlapping(profile.timers, timer, getActivity()))
                {
                    // The message is built whether or not it is shown; showMessage only decides if
                    // the toast appears, and the result is true either way.
                    StringBuilder message = new StringBuilder();
                    message.append(getString(R.string.pref_profiles_timers_overlapped_global_pre_msg));
                    message.append(" ").append(VolumeUtils.getWeekdayTimerLabel(getActivity(), timer.day)).append(
                            " ");
                    message.append(
                            getString(R.string.pref_profiles_timers_overlapped_global_post_msg));
                    message.append(" ").append(profile.profileName);

                    if(showMessage)
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                    return true;
                }
            }

            return false;
        }
        catch(SQLiteException e)
        {
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.timers_week_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean selected = false;

        switch(item.getItemId())
        {
            case R.id.menu_preferences:
                MainTabsActivity.finishOnLeave = false;
                startActivity(new Intent(getActivity(), Preferences.class));
                selected = true;
                break;
        }

        // Returning false for any other item lets other handlers process it.
        return selected;
    }

    /**
     * Copies the wheel indexes and the spinner position into the slot selected by fromMode. It
     * must run before fromMode is flipped, or the values land in the wrong slot.
     */
    final void storeCurrentValues()
    {
        if(!fromMode)
        {
            toHours = hoursWheel.getCurrentItem();
            toMins = minsWheel.getCurrentItem();
            toAmPm = amPmWheel.getCurrentItem();
            toProfile = profilesSpinner.getSelectedItemPosition();
        }
        else
        {
            fromHours = hoursWheel.getCurrentItem();
            fromMins = minsWheel.getCurrentItem();
            fromAmPm = amPmWheel.getCurrentItem();
            fromProfile = profilesSpinner.getSelectedItemPosition();
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == fromButton)
        {
            // Tapping the side that is already active does nothing, so the on-screen values are
            // not overwritten by the stored ones.
            if(!fromMode)
            {
                fromButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
                toButton.setBackgroundResource(R.drawable.button_black_bg);

                fromButton.setTextColor(0xFF438DF8);
                toButton.setTextColor(0xFFFFFFFF);

                storeCurrentValues();
                fromMode = !fromMode;
                hoursWheel.setCurrentItem(fromHours);
                minsWheel.setCurrentItem(fromMins);
                amPmWheel.setCurrentItem(fromAmPm);
                profilesSpinner.setSelection(fromProfile);
            }
        }
        else if(v == toButton)
        {
            // Set on every tap of the to button, even when the end slot is already active, and not
            // cleared by going back to the from side.
            editingEnd = true;

            if(fromMode)
            {
                toButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
                fromButton.setBackgroundResource(R.drawable.button_black_bg);

                toButton.setTextColor(0xFF438DF8);
                fromButton.setTextColor(0xFFFFFFFF);

                storeCurrentValues();
                fromMode = !fromMode;
                hoursWheel.setCurrentItem(toHours);
                minsWheel.setCurrentItem(toMins);
                amPmWheel.setCurrentItem(toAmPm);
                profilesSpinner.setSelection(toProfile);
            }
        }
    }
}
