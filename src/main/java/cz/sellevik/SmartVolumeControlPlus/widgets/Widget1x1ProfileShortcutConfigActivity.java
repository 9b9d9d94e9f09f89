/*
 * Configuration screen shown when a 1x1 profile shortcut widget is placed. onCreate reads the
 * widget id from the launching intent and loads the profiles. It then shows them in a themed
 * dialog sized to the display, or an empty-list message if there are none. applyProfile builds the
 * shortcut for a chosen profile and pushes it to the widget. It stores a widget-to-profile link,
 * returns RESULT_OK with the id and finishes. The result starts as RESULT_CANCELED, so leaving
 * without a choice reports cancellation to the widget host. onStart and onStop make paired calls
 * on n.a().
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.ChangeProfileActivity;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.WidgetProfileLink;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class Widget1x1ProfileShortcutConfigActivity extends Activity
{

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no extras; applyProfile later
     * pushes views and saves the link under this id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Raw list of profiles; it is empty rather than null when the database read fails.
     */
    ArrayList profiles;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LanguageHelper.applyLanguage(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Set before anything else, so a back press or a failure before a profile is chosen
        // returns a cancel to the widget host.
        setResult(Activity.RESULT_CANCELED);
        try {
            profiles = ProfileDatabase.getProfiles(this);
        }
        catch (final SQLiteException e) {
            // A database failure is treated like having no profiles, which leads to the empty-list
            // message below.
            profiles = new ArrayList();
        }

        final Dialog dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.widget_picker_dialog);

        final TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText(R.string.widget_profiles_title);

        final ListView list = (ListView) dialog.findViewById(R.id.list);
        final TextView emptyListMessage = (TextView) dialog
                .findViewById(R.id.empty_list);

        final Typeface roboto = Typeface.createFromAsset(getAssets(),
                "Roboto-Regular.ttf");
        final Typeface robotoBold = Typeface.createFromAsset(getAssets(),
                "Roboto-Bold.ttf");
        title.setTypeface(roboto);

        final View root = dialog.findViewById(R.id.root);
        final int rootBg = ThemeUtils.getBackgroundResource(this);
        root.setBackgroundResource(rootBg);

        final int position = ThemeUtils.getThemeId(this);
        // The adapter and click listener are wired only when there is something to pick; otherwise
        // only the empty message is shown.
        if (profiles.size() > 0) {
            final ProfileListAdapter adapter = new ProfileListAdapter(this, position,
                    robotoBold);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new ProfileItemClickListener(this, dialog));
            list.setDivider(getResources().getDrawable(R.drawable.section_divider));
        }
        else {
            list.setVisibility(View.GONE);
            emptyListMessage.setVisibility(View.VISIBLE);
        }

        // A back press cancels the dialog, and the listener gets this activity. A touch outside
        // the dialog does not dismiss it.
        dialog.setOnCancelListener(new FinishOnCancelListener(this));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // set the size of the window
        final int height = dialog.getWindow().getWindowManager()
                .getDefaultDisplay().getHeight();
        final int width = dialog.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();

        // Height -2 is WRAP_CONTENT. Width is 95% of the shorter display side, so portrait and
        // landscape get the same width: for 480x800 or 800x480, round(0.95 × 480) = 456.
        final int define_width, define_height;
        define_height = -2;
        if (height > width) {
            define_width = width;
        }
        else {
            define_width = height;
        }
        int finalWidth = Math.round(0.95f * define_width);
        dialog.getWindow().setLayout(finalWidth, define_height);

    }

    /**
     * Builds the shortcut view for the given profile, updates the widget under appWidgetId, saves
     * the link, then returns RESULT_OK and finishes.
     */
    final void applyProfile(Profile profile) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(this);

        final RemoteViews views = new RemoteViews(this.getPackageName(),
                R.layout.widget_1x1_profile_shortcut);

        final int position = ThemeUtils.getThemeId(this);

        final int background = ThemeUtils.getButtonBackground(position);
        views.setInt(R.id.widget_profile_shortcut, "setBackgroundResource", background);

        // Above API 7 the root background follows the transparency preference; on older versions
        // the layout default is kept.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // transparent background
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            boolean transparent = settings.getBoolean("pref_skin_transparent_widgets_enabled", false);
            if (transparent) {
                views.setInt(R.id.root, "setBackgroundColor", 0x00000000);
            }
            else {
                views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
            }
        }
        
        // Strips the "- " and " -" markers, so "- Home -" (length 8) becomes substring(2, 6) =
        // "Home". This changes the passed profile object, so the link below also stores the
        // stripped name.
        if (profile.profileName.startsWith("- ") && profile.profileName.endsWith(" -")) {
            profile.profileName = profile.profileName.substring(2, profile.profileName.length() - 2);
        }
        
        views.setCharSequence(R.id.widget_profile_shortcut, "setText",
                profile.profileName);

        final Intent profileIntent = new Intent(this, ChangeProfileActivity.class);
        // The profile id in the data URI makes each profile's intent distinct, because data,
        // unlike extras, takes part in PendingIntent matching. Without it, shortcuts for different
        // profiles would share one PendingIntent under request code 0.
        profileIntent.setData(Uri.parse("widgetProfileId:" + profile.profileId));

        // NEW_TASK together with MULTIPLE_TASK starts ChangeProfileActivity in a new task each
        // time instead of bringing an existing task forward.
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        final PendingIntent profilePendingIntent = PendingIntent.getActivity(this,
                0, profileIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_profile_shortcut,
                profilePendingIntent);

        views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
        views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

        manager.updateAppWidget(appWidgetId, views);

        final WidgetProfileLink link = new WidgetProfileLink();
        link.appWidgetId = appWidgetId;
        link.profileId = profile.profileId;
        link.profileName = profile.profileName;

        // An SQLiteException is swallowed here, so the widget still shows the shortcut and the
        // activity still returns RESULT_OK even when the link is not stored.
        try {
            ProfileDatabase.saveWidgetProfileLink(this, link);
        }
        catch (final SQLiteException e) {
        }

        final Intent resultValue = new Intent();
        // The result intent carries the widget id in EXTRA_APPWIDGET_ID, the extra the widget host
        // reads from a configuration activity's result.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with the call in onStop, so the calls on n.a() bracket the time the activity is
        // visible.
        com.google.a.a.a.n.a().a(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        com.google.a.a.a.n.a().b(this);
    }

}
