/*
 * Flattens all profiles' timers into one sectioned list for a week tab and renders its two row
 * kinds. build groups timers by weekday and adds a carry-over copy for spans past midnight. It
 * then emits each day row followed by that day's sorted entries, which getView reads back.
 * setFilter reloads from the database and passes the profiles to the two linked adapters, which
 * rebuild with their own filters, so all three tabs match. The shared header is detached on each
 * reload so whichever list shows next can add it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of one timers week list: for each weekday (from pref_first_week_day) a day row (timer null,
 * itemId = Calendar weekday, name = day name), then that day's timers (itemId = owning profile id,
 * name = profile name). A timer whose end time falls on the next day gets a locked row there
 * (useAlternate, sorted by its end time). Filter 0 lists all timers, 1 those of odd weeks and 2
 * those of even weeks. Without profiles the adapter is empty.
 */
public class TimersListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final TimersWeekTopView topView;
    private int filter;
    private ArrayList<Profile> profiles;
    /**
     * Rebuilt from scratch by build; positions index this list and shift after each rebuild.
     */
    private final ArrayList<TimerEntry> entries = new ArrayList<TimerEntry>();
    private TimersListAdapter linked1;
    private TimersListAdapter linked2;
    private final Typeface fontRegular;
    private final Typeface fontLight;
    /**
     * Theme colours taken from the first timer row built, so a recycled row that was greyed can be
     * reset.
     */
    private ColorStateList textColors;

    public TimersListAdapter(Context context, int filter, TimersWeekTopView topView, ArrayList<Profile> profiles) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filter = filter;
        this.topView = topView;
        this.profiles = profiles;
        // Both fonts are loaded once here and reused for every row.
        fontRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        fontLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        build();
    }

    /**
     * Reloads the profiles with their timers, so new, edited and deleted timers show, and hands
     * them to the linked adapters too. The shared header leaves the list that showed it last.
     */
    public void setFilter(int filter) {
        this.filter = filter;
        // On a database error the old profiles are kept and still rebuilt with the new filter.
        try {
            profiles = ProfileDatabase.getProfiles(context);
        } catch (SQLiteException e) {
            // the last loaded timers stay listed
        }
        topView.detach();
        build();
        notifyDataSetChanged();

        // The linked adapters receive the same list object without a reload and keep their own
        // filter.
        if (linked1 != null)
            linked1.setProfiles(profiles);
        if (linked2 != null)
            linked2.setProfiles(profiles);
    }

    /**
     * The adapters of the other two tabs; either may be null.
     */
    public void setLinkedAdapters(TimersListAdapter first, TimersListAdapter second) {
        linked1 = first;
        linked2 = second;
    }

    /**
     * Position of the row that starts the given timer (matched by id), or -1.
     */
    public int findTimerPosition(Timer timer) {
        for (int i = 0; i < entries.size(); i++) {
            TimerEntry entry = entries.get(i);
            // Carry-over rows copy the id too, so they are skipped and only the start row is
            // returned.
            if (entry.timer != null && !entry.useAlternate && entry.timer.id == timer.id)
                return i;
        }
        return -1;
    }

    /**
     * The entry at position, or null outside the list.
     */
    public TimerEntry getEntry(int position) {
        // Checked bounds let callers pass any position; getItem goes through here too.
        if (position < 0 || position >= entries.size())
            return null;
        return entries.get(position);
    }

    private void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
        build();
        notifyDataSetChanged();
    }

    private void build() {
        entries.clear();
        // Without profiles no day rows are added either, so the list is empty.
        if (profiles == null || profiles.isEmpty())
            return;

        ArrayList<ArrayList<TimerEntry>> days = new ArrayList<ArrayList<TimerEntry>>();
        // Eight buckets let Calendar days 1-7 index directly; slot 0 stays unused, and a day above
        // 7 throws.
        for (int day = 0; day <= 7; day++)
            days.add(new ArrayList<TimerEntry>());

        // Filter example: on the even tab (2) an odd-week timer (1) is skipped, while every-week
        // (0) and even-week timers stay.
        for (Profile profile : profiles) {
            for (Timer timer : profile.timers) {
                // parity 0 runs every week, 1 odd weeks, 2 even weeks
                if (filter != 0 && timer.weekParity != 0 && timer.weekParity != filter)
                    continue;

                TimerEntry entry = new TimerEntry();
                entry.itemId = profile.profileId;
                entry.name = profile.profileName;
                entry.enabled = timer.enabled;
                entry.timer = timer;
                days.get(timer.day).add(entry);

                // An end at or before the start falls on the next day
                if (timer.hasEndTime && timer.endHour * 60 + timer.endMinute <= timer.startHour * 60 + timer.startMinute) {
                    TimerEntry rest = new TimerEntry();
                    rest.itemId = profile.profileId;
                    // The carry-over row names the end profile; a missing profile gives an empty
                    // name.
                    rest.name = profileName(timer.endProfileId);
                    rest.enabled = timer.enabled;
                    rest.useAlternate = true;
                    // A copy, so moving it to the next day leaves the real timer untouched;
                    // Saturday 7 wraps to Sunday 1.
                    rest.timer = new Timer(timer);
                    rest.timer.day = timer.day % 7 + 1;
                    days.get(rest.timer.day).add(rest);
                }
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A non-numeric stored value makes parseInt throw.
        int firstDay = Integer.parseInt(prefs.getString("pref_first_week_day", "2"));

        for (int i = 0; i < 7; i++) {
            // Example with firstDay 2: i 0 gives 2 (Monday), i 5 gives 7, and i 6 gives (2 - 1 +
            // 6) % 7 + 1 = 1 (Sunday).
            int day = (firstDay - 1 + i) % 7 + 1;
            TimerEntry dayEntry = new TimerEntry();
            dayEntry.timer = null;
            dayEntry.itemId = day;
            dayEntry.name = VolumeUtils.getWeekdayTimerLabel(context, day);
            dayEntry.enabled = true;
            entries.add(dayEntry);

            ArrayList<TimerEntry> dayTimers = days.get(day);
            // Each day's entries are sorted on their own before they are appended after the day
            // row.
            Collections.sort(dayTimers);
            entries.addAll(dayTimers);
        }
    }

    private String profileName(int profileId) {
        for (Profile profile : profiles) {
            if (profile.profileId == profileId)
                return profile.profileName;
        }
        // This is also the result for endProfileId -1.
        return "";
    }

    private String formatTime(int hour, int minute) {
        // a Timer carrying only the time, so the shared formatter can be used
        Timer time = new Timer();
        time.startHour = hour;
        time.startMinute = minute;
        return VolumeUtils.formatTimerTime(context, time);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across rebuilds.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled views apart, so a day row's convertView is always the plain
        // TextView cast below.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).timer == null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimerEntry entry = entries.get(position);

        if (entry.timer == null) {
            TextView dayText = (TextView) (convertView != null ? convertView
                    : inflater.inflate(R.layout.timers_week_day_item, parent, false));
            dayText.setTypeface(fontRegular);
            dayText.setText(entry.name);
            return dayText;
        }

        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.timers_week_timer_item, parent, false);
        TextView timeText = (TextView) row.findViewById(R.id.timers_week_timer_time);
        TextView profileText = (TextView) row.findViewById(R.id.timers_week_timer_profile);
        timeText.setTypeface(fontRegular);
        profileText.setTypeface(fontLight);
        // Captured before any colour is set here, so it holds the layout's own colours.
        if (textColors == null)
            textColors = timeText.getTextColors();

        Timer timer = entry.timer;
        StringBuilder time = new StringBuilder();
        StringBuilder profile = new StringBuilder();
        // A carry-over row shows only the end time and the end profile; a start row adds the end
        // time and end profile when it has them.
        if (entry.useAlternate) {
            // rest of yesterday's timer: its end time and end profile
            time.append("- ").append(formatTime(timer.endHour, timer.endMinute));
            profile.append(entry.name);
        } else {
            time.append(formatTime(timer.startHour, timer.startMinute));
            profile.append(entry.name);
            if (timer.hasEndTime) {
                time.append(" - ").append(formatTime(timer.endHour, timer.endMinute));
                profile.append(" > ").append(profileName(timer.endProfileId));
            }
        }
        // Parity labels appear only on the all-weeks tab, since the odd and even tabs each show
        // one parity.
        if (filter == 0 && timer.weekParity == 1)
            profile.append(", ").append(context.getString(R.string.pref_profiles_timer_odd_week_label));
        else if (filter == 0 && timer.weekParity == 2)
            profile.append(", ").append(context.getString(R.string.pref_profiles_timer_even_week_label));

        timeText.setText(time);
        profileText.setText(profile);

        // switched-off timers are grey, locked rows blue-grey, the others in the theme's colour
        if (!entry.enabled || entry.useAlternate) {
            int color = !entry.enabled ? 0xFF9E9E9E : 0xFF78909C;
            timeText.setTextColor(color);
            profileText.setTextColor(color);
        } else {
            timeText.setTextColor(textColors);
            profileText.setTextColor(textColors);
        }
        return row;
    }
}
