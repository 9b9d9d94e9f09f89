/*
 * Builds a single header view that the three week lists reuse, and fills it in the background.
 * create reuses the static instance while the context is the same object and inflates a new one
 * otherwise. Either way it detaches the header from its old parent first, since a view can have
 * only one parent. refresh starts a thread running TopViewUpdater, and getUpcomingTimer reads
 * nextTimer, which is null until it is set.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of the timers week lists: the next timer, the last fired timer and, with odd/even weeks
 * on, the week number. One instance is kept until reset(); it is shared by the three lists, so it
 * is taken out of its old list before another list shows it (detach).
 */
public class TimersWeekTopView extends LinearLayout {

    /**
     * Static, so it outlives its lists until reset clears it.
     */
    private static TimersWeekTopView instance = null;

    Context context;
    TimerHolder nextTimer = null;
    TextView nextTimerText;
    TextView lastTimerText;
    TextView weekNumberText;
    View weekLayout;

    private TimersWeekTopView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.timers_week_top_view, this, true);
        nextTimerText = (TextView) findViewById(R.id.next_timer_text);
        lastTimerText = (TextView) findViewById(R.id.last_timer_text);
        weekNumberText = (TextView) findViewById(R.id.week_number_text);
        weekLayout = findViewById(R.id.week_layout);
    }

    /**
     * Returns the kept header, or a new one for this context.
     */
    public static TimersWeekTopView create(Context context) {
        // Compared by identity: a new activity instance gets a new header.
        if (instance == null || instance.context != context) {
            instance = new TimersWeekTopView(context);
        }
        instance.detach();
        return instance;
    }

    /**
     * Drops the kept header (language or skin change, activity destroyed).
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Finds the next timer off the UI thread; TopViewUpdater then fills the texts on the UI
     * thread.
     */
    public void refresh() {
        // Each call starts a new thread; nothing here stops an earlier one.
        new Thread(new TopViewUpdater(this)).start();
    }

    /**
     * The timer shown as next, or null when none is planned.
     */
    public Timer getUpcomingTimer() {
        return nextTimer == null ? null : nextTimer.timer;
    }

    /**
     * Takes the header out of the list that showed it last, so another list can add it.
     */
    void detach() {
        // removeViewInLayout removes the view without requesting a new layout of the old parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeViewInLayout(this);
        }
    }
}
