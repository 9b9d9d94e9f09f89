/*
 * Lists one row per profile, showing its name and tag, below a header with the last tag and
 * profile a calendar event applied, read from the default SharedPreferences. onCreateView inflates
 * the layout and keeps rootView, onActivityCreated looks up the header views, and onResume calls
 * reloadList. The screen is therefore rebuilt from preferences and ProfileDatabase each time it
 * returns to the foreground. reloadList is public and does nothing before the views exist or after
 * the fragment is detached.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Overview page of the calendar tags: each profile with its tag, under a header showing the last
 * tag and profile a calendar event applied (tag_last_name / tag_last_profile, written by
 * ProfileAlarmReciever).
 */
public class TagsOverviewListFragment extends SherlockListFragment {

    private View rootView;
    private TextView lastTagLabel;
    private TextView lastProfileLabel;
    private TextView tagValue;
    private TextView profileValue;

    public static TagsOverviewListFragment newInstance() {
        return new TagsOverviewListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.google.a.a.a.ao.a(container.getContext()).a(VolumeUtils.trackingId).c("Tags overview list fragment");
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.tags_overview_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here rather than in onCreateView; reloadList reads a null
        // tagValue as views not ready.
        lastTagLabel = (TextView) rootView.findViewById(R.id.tag_top_item_last_tag_label);
        lastProfileLabel = (TextView) rootView.findViewById(R.id.tag_top_item_last_profile_label);
        tagValue = (TextView) rootView.findViewById(R.id.tag_top_item_tag_value);
        profileValue = (TextView) rootView.findViewById(R.id.tag_top_item_profile_value);
        getListView().setDividerHeight(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadList();
    }

    /**
     * Refreshes the header and rebuilds the list from the database. Does nothing before the views
     * exist.
     */
    public void reloadList() {
        // tagValue stays null until onActivityCreated, and getActivity is null once the fragment
        // is detached; in either case there is nothing to fill.
        if (tagValue == null || getActivity() == null) {
            return;
        }
        Context context = getActivity();
        // The font is loaded from assets on every reload and set on all four header views.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        lastTagLabel.setTypeface(regular);
        lastProfileLabel.setTypeface(regular);
        tagValue.setTypeface(regular);
        profileValue.setTypeface(regular);
        // Both header values take the main colour of the app's skin (pref_skin_type).
        int color = ThemeUtils.getSkinColor(context, ThemeUtils.getThemeId(context));
        tagValue.setTextColor(color);
        profileValue.setTextColor(color);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Until a calendar event has applied a profile, the keys are absent and the header shows
        // the none label.
        tagValue.setText(prefs.getString("tag_last_name", getString(R.string.tags_overview_none_label)));
        profileValue.setText(prefs.getString("tag_last_profile", getString(R.string.tags_overview_none_label)));

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            // Elements come back untyped and are cast to Profile; the description field serves as
            // the tag.
            for (Object o : ProfileDatabase.getProfiles(context)) {
                Profile p = (Profile) o;
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("name", p.profileName);
                // A profile without a tag (null or empty description) is listed as such.
                row.put("tag", (p.description == null || p.description.length() == 0)
                        ? getString(R.string.pref_profile_tag_none_label) : p.description);
                rows.add(row);
            }
        } catch (SQLiteException e) {
            // An unreadable database shows an empty list.
        }
        // The from keys and the to ids pair by position: name goes to tags_overview_item_name and
        // tag to tags_overview_item_tag. An empty rows list still sets an adapter, which clears
        // the old rows.
        setListAdapter(new SimpleAdapter(context, rows, R.layout.tags_overview_item_layout,
                new String[] { "name", "tag" }, new int[] { R.id.tags_overview_item_name, R.id.tags_overview_item_tag }));
    }
}
