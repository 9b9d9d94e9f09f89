/*
 * List entry for a timer that sorts entries by weekday and then by time. useAlternate makes an
 * entry sort by its timer's end time instead of its start time.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

public class TimerEntry implements Comparable {

    public int itemId;
    public String name;
    public boolean enabled;
    public boolean visible;
    public boolean useAlternate;
    public Timer timer;
    public int position;
    public View view;

    public TimerEntry() {
        this.itemId = -1;
        this.name = "";
        this.enabled = false;
        this.visible = false;
        this.useAlternate = false;
        // A fresh Timer is set up front so compareWith can read the timer fields without a null
        // check.
        this.timer = new Timer();
        this.position = -1;
    }

    @Override
    public int compareTo(Object other) {
        // Casts without checking, so comparing with an object that is not a TimerEntry throws
        // ClassCastException.
        return compareWith((TimerEntry) other);
    }

    /**
     * Days are compared as raw Calendar values, so Sunday (1) sorts before Monday (2). Example:
     * two entries on day 2, one starting at 8:30 and one with useAlternate whose end is 8:15; the
     * second sorts first.
     */
    public int compareWith(TimerEntry other) {

        int result = 0;
        Timer toCompare = other.timer;

        if (timer.day > toCompare.day) {
            result = 1;
        } else if (timer.day < toCompare.day) {
            result = -1;
        } else {
            int h1, m1, h2, m2;

            if (useAlternate) {
                h1 = timer.endHour;
                m1 = timer.endMinute;
            } else {
                h1 = timer.startHour;
                m1 = timer.startMinute;
            }

            if (other.useAlternate) {
                h2 = toCompare.endHour;
                m2 = toCompare.endMinute;
            } else {
                h2 = toCompare.startHour;
                m2 = toCompare.startMinute;
            }

            if (h1 > h2) {
                result = 1;
            } else if (h1 < h2) {
                result = -1;
            } else {
                if (m1 > m2) {
                    result = 1;
                } else if (m1 < m2) {
                    result = -1;
                } else {
                    if (m1 == m2) {
                        result = 0;
                    }
                }
            }
        }

        return result;
    }
}
