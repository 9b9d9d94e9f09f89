/*
 * Turns calendar events into timed profile switches. scheduleProfiles loads the profiles and walks
 * every event of each selected calendar. It picks a profile from the event's title, its
 * description, or a profile whose description starts with '*'. For each instance in the coming 31
 * days it sets an RTC_WAKEUP alarm to ProfileAlarmReciever at the start and, when a revert is
 * wanted, another at the end. Instances that get alarms are saved in ProfileDatabase, and those
 * saved ids are what cancelAlarms uses to remove the alarms on the next run. The provider query
 * helpers choose the old or the new calendar authority by SDK level, and they return an empty list
 * when no cursor comes back.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarProfiles {

    /**
     * Cancels the calendar alarms scheduled earlier, then schedules alarms for the selected
     * calendars' events over the next 31 days. It calls NextTimerFinder.scheduleNextTimer at the end.
     */
    static public void scheduleProfiles(Context context)
    {
        // The settings are read once and consulted only in the '*' branch, for
        // pref_calender_back_profile.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // check if is some event and if some profile exists
            long time = Calendar.getInstance().getTimeInMillis();

            ArrayList<Profile> profiles;
            // Profiles are loaded before anything is cancelled. If there are none, or the read
            // throws SQLiteException, the method returns early: the earlier calendar alarms stay
            // in place and scheduleNextTimer is not called.
            try
            {
                profiles = ProfileDatabase.getProfiles(context, true, null);
                if (profiles.isEmpty())
                    return;
            }
            catch(SQLiteException e){return;}
            // Old alarms and saved instances are cleared first, so running this again rebuilds the
            // schedule instead of adding duplicate alarms.
            cancelAlarms(context);
            ArrayList<CalendarEvent> events;

            Profile profileToApply = null;
            Profile revertProfile;
            boolean setToDefault = false;
            String profileLastChange;

            for (CalendarInfo calendarInfo: CalendarProfiles.getSelectedCalendars(context)) {
                events = CalendarProfiles.getEvents(context, calendarInfo.itemId);

                for (CalendarEvent calendarEvent: events) {
                    // All choice state is reset for each event, so one event's match never carries
                    // over to the next.
                    profileToApply = null;
                    revertProfile = null;
                    setToDefault = false;
                    profileLastChange = null;

                    boolean filterByHour = false;
                    boolean revertToPrevious = false;
                    // a '*' profile is kept in profileToApply while the next profile's name is still checked
                    //first check name
                    for (Profile profile: profiles) {
                        // Profiles are tried in list order, and the first one whose description
                        // appears in the title wins. For example, with profiles "Work" and "Work
                        // late" in that order, the title "Work late call" picks "Work".
                        if (calendarEvent.name != null)
                        {
                            // The text "X@Y" applies profile X at the start and reverts at the
                            // end. For example, "Silent@Normal" or "Silent@#Normal" applies
                            // Silent, then Normal.
                            if (calendarEvent.name.contains(profile.description + "@"))
                            {
                                setToDefault = true;

                                // The revert target is the first profile, in list order, whose
                                // description follows "@" or "@#". If none matches, revertProfile
                                // and profileLastChange stay null and the end alarm uses the
                                // default profile.
                                for (Profile revertToProfile: profiles) {
                                    if (calendarEvent.name.contains("@" + revertToProfile.description) || calendarEvent.name.contains("@#" + revertToProfile.description))
                                    {
                                        profileLastChange = revertToProfile.description;
                                        filterByHour = false;
                                        revertToPrevious = false;
                                        revertProfile = revertToProfile;
                                        break;
                                    }
                                }
                                profileToApply = profile;
                                break;

                            }
                            else if (calendarEvent.name.contains(profile.description) && !calendarEvent.name.contains("@" + profile.description) && !calendarEvent.name.contains("@#" + profile.description))
                            {
                                // A plain mention applies the profile with no end alarm. A profile
                                // named only after "@" or "@#" is excluded here, so in
                                // "Silent@Normal" the profile Normal is not chosen as the start
                                // profile.
                                filterByHour = false;
                                revertToPrevious = false;
                                setToDefault = false;
                                profileToApply = profile;
                                break;
                            }

                        }
                        // Once the title has chosen a profile, the description is not examined.
                        if (profileToApply != null)
                            break;

                        //check description
                        if (calendarEvent.description != null)
                        {
                            // This is reached only when the title did not match this profile. The
                            // description is parsed by the same "@" rules as the title.
                            if (calendarEvent.description.contains(profile.description + "@"))
                            {
                                setToDefault = true;

                                for (Profile revertToProfile: profiles) {
                                    if (calendarEvent.description.contains("@" + revertToProfile.description) || calendarEvent.description.contains("@#" + revertToProfile.description))
                                    {
                                        profileLastChange = revertToProfile.description;
                                        filterByHour = false;
                                        revertToPrevious = false;
                                        revertProfile = revertToProfile;
                                        break;
                                    }
                                }

                                profileToApply = profile;
                                break;
                            }
                            else if (calendarEvent.description.contains(profile.description) && !calendarEvent.description.contains("@" + profile.description) && !calendarEvent.description.contains("@#" + profile.description))
                            {
                                filterByHour = false;
                                revertToPrevious = false;
                                setToDefault = false;
                                profileToApply = profile;
                                break;
                            }
                        }

                        // A '*' profile matches any event without looking at its text, and it
                        // turns on the busy-hours filtering of instances.
                        if (profile.description.charAt(0) == '*')
                        {
                            filterByHour = true;
                            //need to check if revert "back"
                            if (profile.description.contains("@"))
                            {
                                // The revert target is read from the '*' profile's own
                                // description, as in "*Busy@Normal".
                                setToDefault = true;

                                for (Profile revertToProfile: profiles) {
                                    if (profile.description.contains("@" + revertToProfile.description) || profile.description.contains("@#" + revertToProfile.description))
                                    {
                                        if (!profile.description.equals(revertToProfile.description))
                                        {
                                            profileLastChange = revertToProfile.description;
                                            // When a revert target is found, setToDefault returns
                                            // to false, so no end alarm is set for this event.
                                            setToDefault = false;
                                            revertProfile = revertToProfile;
                                            revertToPrevious = false;
                                            break;
                                        }

                                    }
                                }

                                profileToApply = profile;
                                // This skips the pref_calender_back_profile handling below and
                                // moves on to the next profile.
                                continue;
                            }

                            // Stored as a string; a non-numeric value makes parseInt throw. -2
                            // gives no end alarm. -1 reverts to the default profile.
                            // Any other value returns to the profile active before the
                            // event: the end alarm sets calender_starTo.
                            int backProfile = Integer.parseInt(settings.getString("pref_calender_back_profile", "-2"));
                            if (backProfile == -2)
                            {
                                profileToApply = profile;
                                revertToPrevious = false;
                                setToDefault = false;
                            }
                            else if (backProfile == -1)
                            {
                                profileToApply = profile;
                                revertToPrevious = false;

                                // If loading the default profile throws, profileLastChange stays
                                // null and the default profile is looked up again when the end
                                // alarm is set.
                                try {
                                    revertProfile = ProfileDatabase.getProfile(context, ProfileDatabase.getDefaultProfileId(context));
                                    profileLastChange = "default";
                                    setToDefault = true;
                                }
                                catch (Exception e) { setToDefault = true; }

                            }
                            else
                            {
                                // Here profileLastChange stays null, so the end alarm targets the
                                // default profile but carries calender_starTo set to true.
                                setToDefault = true;
                                revertToPrevious = true;
                                profileToApply = profile;
                            }
                        }

                    }
                    // Events that match no profile cause no instance query at all.
                    if (profileToApply != null)
                    {
                        // filterByHour is set by the '*' branch and cleared by most text matches,
                        // so mainly star-chosen events are narrowed by the busy-hours preferences.
                        ArrayList<EventInstance> eventInstances = getEventInstances(context, calendarEvent.itemId, filterByHour);
                        for (EventInstance eventInstance: eventInstances) {

                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.setTimeInMillis(eventInstance.startMillis);
                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.setTimeInMillis(eventInstance.endMillis);


                            // The outcome depends on the current time. An instance still to come
                            // gets a start alarm and an optional end alarm. One already running
                            // (for example 9:00–11:00 seen at 10:00) gets only the end alarm. One
                            // already over gets nothing.
                            if(time <= eventInstance.startMillis)
                            {
                                setStartAlarm(context, eventInstance, profileToApply, filterByHour);
                                if (setToDefault)
                                {
                                    // A null profileLastChange means no named revert target was
                                    // found, so the default profile is used.
                                    if (profileLastChange == null)
                                        setEndAlarm(context, eventInstance, ProfileDatabase.getProfile(context, ProfileDatabase.getDefaultProfileId(context)), filterByHour, revertToPrevious);
                                    else
                                    {
                                        setEndAlarm(context, eventInstance, revertProfile, filterByHour, revertToPrevious);
                                    }
                                }
                            }
                            else if(time <= eventInstance.endMillis)
                            {
                                // The instance is saved here because setStartAlarm, which normally
                                // saves it, is not called for a running instance. Without this
                                // save, cancelAlarms could not find and remove the end alarm.
                                if (setToDefault)
                                {
                                    //save it to db for later cancelation
                                    try { ProfileDatabase.saveEventInstance(context, eventInstance); }
                                    catch(SQLiteException e){e.printStackTrace();}
                                    if (profileLastChange == null)
                                        setEndAlarm(context, eventInstance, ProfileDatabase.getProfile(context, ProfileDatabase.getDefaultProfileId(context)), filterByHour, revertToPrevious);
                                    else
                                    {
                                        setEndAlarm(context, eventInstance, revertProfile, filterByHour, revertToPrevious);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This runs after the calendar alarms are set, whether or not any event matched.
            NextTimerFinder.scheduleNextTimer(context);
    }
    /**
     * Saves the instance, then schedules a broadcast that applies toProfile at the instance's
     * start time.
     */
    private static void setStartAlarm(Context context, EventInstance eventInstance, Profile toProfile, boolean filterByHour)
    {
        try
        {
            //save it to db for later cancelation
            ProfileDatabase.saveEventInstance(context, eventInstance);

            // The save comes first, so a SQLiteException from it also skips setting the alarm.
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            // PendingIntent matching compares the action, the data URI and the component but
            // ignores extras. The per-instance URI therefore keeps instances apart even though
            // every alarm uses request code 0.
            Intent intent = new Intent("cz.sellevik.SmartVolumeControlPlus.PROFILE_ALARM_ACTION", Uri.parse("calendar_timer:" + eventInstance.id), context, ProfileAlarmReciever.class);
            intent.putExtra("profile_id", toProfile.profileId);
            intent.putExtra("tag_last_name", toProfile.description);
            intent.putExtra("calendar_timer_id", eventInstance.id);
            intent.putExtra("calender_start_event", true);

            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its
            // extras with these.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr.set(AlarmManager.RTC_WAKEUP, eventInstance.startMillis, pIntent);
        }
        catch(SQLiteException e){e.printStackTrace();}
    }
    /**
     * Schedules the broadcast that applies toProfile at the instance's end time. It does not save
     * the instance; callers save it beforehand.
     */
    private static void setEndAlarm(Context context, EventInstance eventInstance, Profile toProfile,  boolean filterByHour, boolean revertToPrevious)
        {
            try
            {
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
                // The "to" suffix gives the end alarm a URI different from the start alarm, so
                // neither replaces the other.
                Intent intent = new Intent("cz.sellevik.SmartVolumeControlPlus.PROFILE_ALARM_ACTION", Uri.parse("calendar_timer:" + eventInstance.id + "to"), context, ProfileAlarmReciever.class);
                intent.putExtra("profile_id", toProfile.profileId);
                intent.putExtra("tag_last_name", toProfile.description);
                intent.putExtra("calendar_timer_id", eventInstance.id);
                intent.putExtra("calender_start_event", false);
                // Passes revertToPrevious to the receiver, which has the profile id and name in
                // the same intent.
                intent.putExtra("calender_starTo", revertToPrevious);

                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, eventInstance.endMillis, pIntent);

            }
            catch(SQLiteException e){e.printStackTrace();}
        }

    /**
     * Removes the start and end alarms of every saved instance, then deletes the saved list.
     */
    private static void cancelAlarms(Context context)
    {
        try
        {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            //get db saved instances
            for (int calendarInstance: ProfileDatabase.getEventInstanceIds(context))
            {
                // These intents are rebuilt with the same action, URI and component as when they
                // were scheduled. Extras can be left out because they play no part in matching.
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, new Intent("cz.sellevik.SmartVolumeControlPlus.PROFILE_ALARM_ACTION", Uri.parse("calendar_timer:" + calendarInstance), context, ProfileAlarmReciever.class), 0);
                alarmMgr.cancel(pIntent);
                pIntent = PendingIntent.getBroadcast(context, 0, new Intent("cz.sellevik.SmartVolumeControlPlus.PROFILE_ALARM_ACTION", Uri.parse("calendar_timer:" + calendarInstance + "to"), context, ProfileAlarmReciever.class), 0);
                alarmMgr.cancel(pIntent);
            }
            // The saved ids are deleted only after every cancel; a SQLiteException before this
            // point leaves them in the database.
            ProfileDatabase.deleteEventInstances(context);
        }
        catch(SQLiteException e){e.printStackTrace();}

    }
    /**
     * Lists every calendar from the provider as CalendarInfo entries holding an id and a display
     * name.
     */
    public static ArrayList getCalendars(Context context) {
        String[] projection;

        ArrayList<CalendarInfo> calendars = null;

        // Before Ice Cream Sandwich the name column is read as "displayName" instead of
        // CALENDAR_DISPLAY_NAME.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            projection = new String[]{CalendarContract.Calendars._ID, "displayName",};
        else
            projection = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,};

        ContentResolver cr = context.getContentResolver();

        Uri uri;
        // Up to Eclair MR1 the provider authority is "calendar"; later versions use
        // "com.android.calendar".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
            uri =  Uri.parse("content://calendar/calendars");
        else
            uri =  Uri.parse("content://com.android.calendar/calendars");

        Cursor cursor = cr.query(uri, projection, null, null, null);

        if (cursor != null) {
            calendars = new ArrayList<CalendarInfo>();
            while (cursor.moveToNext()) {
                CalendarInfo ci = new CalendarInfo();
                // The column indices follow the projection order: 0 is the id and 1 is the name.
                ci.itemId = cursor.getInt(0);
                ci.name = cursor.getString(1);
                calendars.add(ci);
            }
            cursor.close();
        }
        else
        {
            return new ArrayList<CalendarInfo>();
        }

        return calendars;
    }
    /**
     * Keeps the provider calendars that also appear in the selection stored by ProfileStorage,
     * compared with CalendarInfo.equals. The result follows the provider's order, and each
     * calendar is added at most once because of the break.
     */
    public static ArrayList<CalendarInfo> getSelectedCalendars(Context context)
    {
        ArrayList<CalendarInfo> calendars = getCalendars(context);
        ArrayList<CalendarInfo> selectedCalendars = ProfileStorage.loadProfiles(context);
        ArrayList<CalendarInfo> result = new  ArrayList<CalendarInfo>();

        for (CalendarInfo cal: calendars)
        {
            for (CalendarInfo selectedCal: selectedCalendars)
            {
                if (cal.equals(selectedCal))
                {
                    result.add(cal);
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Lists a calendar's events with their id, title and description. A null title or description
     * stays null, and scheduleProfiles checks for that before matching.
     */
    public static ArrayList getEvents(Context context, int calendarId)
    {
        // Run query

        Uri uri;
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION};

        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1)
            uri = Uri.parse("content://calendar/events");
        else
            uri = Uri.parse("content://com.android.calendar/events");

        // The calendar id is passed as a selection argument rather than joined into the SQL text.
        Cursor cursor = cr.query(uri, projection, CalendarContract.Events.CALENDAR_ID + "=?",
                new String[]{String.valueOf(calendarId)}, null);

        if (cursor != null) {
            ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
            while (cursor.moveToNext()) {
                CalendarEvent ce = new CalendarEvent();
                ce.itemId = cursor.getInt(0);
                if (!cursor.isNull(1))
                    ce.name = cursor.getString(1);
                else
                    ce.name = null;

                if (!cursor.isNull(2))
                    ce.description = cursor.getString(2);
                else
                    ce.description = null;
                events.add(ce);
            }
            cursor.close();
            return events;
        }
        else
        {
            return new ArrayList<CalendarEvent>();
        }

    }
    /**
     * Returns the event's instances from now to 31 days ahead (31 × 86,400,000 = 2,678,400,000
     * ms). When filterByHour is true, instances are filtered by hour.
     */
    public static ArrayList getEventInstances(Context context, int eventId, boolean filterByHour)
    {
        // Run query
        Uri.Builder builder;
        // The range is appended to the URI path below, so the query has no time condition in its
        // selection.
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{CalendarContract.Instances._ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.EVENT_ID};

        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1)
            builder = Uri.parse("content://calendar/instances/when").buildUpon();
        else
            builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();

        Calendar beginTime = Calendar.getInstance();

        long startMillis = beginTime.getTimeInMillis();

        // appendId adds each millisecond value as a path segment, giving
        // .../instances/when/<begin>/<end>.
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, startMillis + DateUtils.DAY_IN_MILLIS * 31);

        Cursor cursor = cr.query(builder.build(), projection, CalendarContract.Instances.EVENT_ID + "=" + eventId, null, null);

        if (cursor != null) {
            ArrayList<EventInstance> eventInstances = new ArrayList<EventInstance>();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            while (cursor.moveToNext()) {
                EventInstance ei = new EventInstance();
                ei.id = cursor.getInt(0);
                ei.startMillis = cursor.getLong(1);
                ei.endMillis = cursor.getLong(2);
                ei.lastRunMillis = eventId;
                //filter hours
                if (filterByHour)
                {
                    // A value of -1 means the preference is unset. Only the start hour decides
                    // whether filtering happens at all.
                    int filterFrom = settings.getInt("pref_calender_star_hours", -1);
                    int filterTo = settings.getInt("pref_calender_star_hours_to", -1);
                    int filterFromM = settings.getInt("pref_calender_star_mins", -1);
                    int filterToM = settings.getInt("pref_calender_star_mins_to", -1);

                    if (filterFrom != -1)
                    {
                        Calendar startEvent = Calendar.getInstance();
                        startEvent.setTimeInMillis(ei.startMillis);
                        Calendar endEvent = Calendar.getInstance();
                        endEvent.setTimeInMillis(ei.endMillis);

                        // Hours are compared on their own, not per date. With a 9–17 window, an
                        // instance from 18:00 to 19:00 fails 17 >= 18 and is dropped. If only the
                        // start hour is set, filterTo stays -1 and every instance is dropped.
                        if (filterTo >= startEvent.get(Calendar.HOUR_OF_DAY) && filterFrom <= endEvent.get(Calendar.HOUR_OF_DAY))
                        {

                            // Minutes are checked only when an instance starts in the window's
                            // last hour or ends in its first hour.
                            if (filterTo == startEvent.get(Calendar.HOUR_OF_DAY) || filterFrom == endEvent.get(Calendar.HOUR_OF_DAY))
                            {
                                Log.i("SVC", "udalost od: " + startEvent.get(Calendar.MINUTE) + " busy do min: " + filterToM);
                                Log.i("SVC", "udalost do: " + endEvent.get(Calendar.MINUTE) + " busy od min: " + filterFromM);
                                //filter min
                                if ((filterToM < startEvent.get(Calendar.MINUTE) && filterTo == startEvent.get(Calendar.HOUR_OF_DAY))
                                        || (filterFromM > endEvent.get(Calendar.MINUTE) && filterFrom == endEvent.get(Calendar.HOUR_OF_DAY)))
                                {
                                    continue;
                                }

                            }
                            //allow profile

                        }
                        else
                        {
                            continue;
                        }
                    }
                }

                    eventInstances.add(ei);

            }
            cursor.close();
            return eventInstances;
        }
        else
        {
            return new ArrayList<EventInstance>();
        }

    }
    /**
     * Returns the event's instances from millis up to the current time. There is no hour
     * filtering, and lastRunMillis is left unset.
     */
    public static ArrayList getEventInstancesAfter(Context context, int eventId, long millis)
    {
        // Run query
        Uri.Builder builder;
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{CalendarContract.Instances._ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.EVENT_ID};

        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1)
            builder = Uri.parse("content://calendar/instances/when").buildUpon();
        else
            builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();

        Calendar beginTime = Calendar.getInstance();

        // millis is the begin of the range and now is its end, so only past or current instances
        // are returned.
        ContentUris.appendId(builder, millis);
        ContentUris.appendId(builder, beginTime.getTimeInMillis());

        Cursor cursor = cr.query(builder.build(), projection, CalendarContract.Instances.EVENT_ID + "=" + eventId, null, null);

        if (cursor != null) {
            ArrayList<EventInstance> eventInstances = new ArrayList<EventInstance>();
            while (cursor.moveToNext()) {
                EventInstance ei = new EventInstance();
                ei.id = cursor.getInt(0);
                ei.startMillis = cursor.getLong(1);
                ei.endMillis = cursor.getLong(2);
                eventInstances.add(ei);
            }
            cursor.close();
            return eventInstances;
        }
        else
        {
            return new ArrayList<EventInstance>();
        }

    }
}
