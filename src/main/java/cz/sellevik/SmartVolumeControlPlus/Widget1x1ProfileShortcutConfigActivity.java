/*
 * Configures a 1x1 home-screen widget as a shortcut to one stored profile. onCreate reads the
 * widget id from the launching intent and sets RESULT_CANCELED first. It then shows a themed
 * dialog listing the profiles from ProfileDatabase, or an empty-list message when there are none.
 * applyProfile takes a chosen profile, draws the widget and saves the widget-to-profile link. It
 * then returns RESULT_OK with the widget id. Until applyProfile runs, the host sees the canceled
 * result.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;

public class Widget1x1ProfileShortcutConfigActivity extends Activity {
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras; applyProfile uses whatever value
	 * is here both for the widget update and for the saved link.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Filled once in onCreate, and never null afterwards, because a database failure leaves an
	 * empty list instead.
	 */
	ArrayList profiles;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.applyTheme(this);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // canceled state
        setResult(RESULT_CANCELED);
        
        Dialog dialog;
        ListView list;
        TextView emptyList;
        
        // A SQLiteException is swallowed so the dialog still opens and falls through to the
        // empty-list message.
        try {
        	profiles = ProfileDatabase.getProfiles(this);
        } catch (SQLiteException e) {
        	profiles = new ArrayList();
        }
                
        dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.widget_picker_dialog);
        TextView dialogTitle = (TextView) dialog
				.findViewById(R.id.dialog_title);
				dialogTitle.setText(R.string.widget_profiles_title);
		list = (ListView) dialog.findViewById(R.id.list);
		emptyList = (TextView) dialog.findViewById(R.id.empty_list);
		
		// fonts
		Typeface robotoR = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");
		Typeface robotoM = Typeface.createFromAsset(getAssets(),
				"Roboto-Bold.ttf");
		dialogTitle.setTypeface(robotoR);

		// Handles root dialog layout
		dialog.findViewById(R.id.root).setBackgroundResource(
				ThemeUtils.getBackgroundResource(this));

		// skin
		int explicitSkinIndex = ThemeUtils.getThemeId(this);
		
		// The adapter and click listener are attached only when there is at least one profile;
		// otherwise the list stays without an adapter and is hidden.
		if (profiles.size() > 0) {
			list.setAdapter(new ProfileListAdapter(this, explicitSkinIndex,robotoM));
			list.setOnItemClickListener(new ProfileItemClickListener(this, dialog));
			list.setDivider(getResources().getDrawable(
					R.drawable.section_divider));
		} else {
			// hide list view, show message
			list.setVisibility(View.GONE);
			emptyList.setVisibility(View.VISIBLE);
		}

		// Cancelling through the back key goes to ProfileDialogCancelListener, while touches
		// outside are ignored, so the picker cannot be closed by accident.
		dialog.setOnCancelListener(new ProfileDialogCancelListener(this));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// resize dialog
		int displayHeight = dialog.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		int displayWidth = dialog.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		// The width is based on the shorter display side so the dialog fits in either orientation,
		// e.g. 720x1280 gives round(720 * 0.95) = 684 px.
		int dialogWidth = displayHeight > displayWidth ? displayWidth
				: displayHeight;
		dialogWidth = Math.round(dialogWidth * 0.95f);
		dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
	}

	
	/**
	 * Builds the RemoteViews for the shortcut, pushes them to appWidgetId, saves the link record
	 * and finishes with RESULT_OK. It modifies profile.profileName in place when the name is
	 * decorated.
	 */
	final void applyProfile(final Profile profile) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_1x1_profile_shortcut);
		
		// widget skin
		int skinRes = ThemeUtils.getButtonBackground(ThemeUtils.getThemeId(this));
			views.setInt(R.id.widget_profile_shortcut, "setBackgroundResource", skinRes);
		
		// background transparent or opaque 
		if (android.os.Build.VERSION.SDK_INT > 7) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean transparent = sharedPrefs
					.getBoolean("pref_skin_transparent_widgets_enabled", false);
			if (transparent) {
				views.setInt(R.id.root, "setBackgroundColor", 0);
			} else
				views.setInt(R.id.root, "setBackgroundResource",
						R.drawable.widget_bg);
		}

		// strip the "- name -" decoration from the stored profile name
		if (profile.profileName.startsWith("- ") && profile.profileName.endsWith(" -"))
			profile.profileName = profile.profileName.substring(2, profile.profileName.length() - 2);
		// Because the stripping above rewrites the profile object itself, the saved link record
		// below also gets the bare name, e.g. "- Home -" becomes "Home".
		views.setCharSequence(R.id.widget_profile_shortcut, "setText", profile.profileName);
		// Intent
		Intent intent = new Intent(this, ChangeProfileActivity.class);
		// The profile id in the data URI makes each shortcut's intent distinct, e.g.
		// "widgetProfileId:5". With request code 0 and no flags, intents that differed only in
		// extras would share one PendingIntent.
		intent.setData(Uri.parse("widgetProfileId:" + profile.profileId));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		views.setOnClickPendingIntent(R.id.widget_profile_shortcut,
				pendingIntent);

		// progress
		views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
		views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

		appWidgetManager.updateAppWidget(appWidgetId, views);

		WidgetProfileLink widgetRecord = new WidgetProfileLink();
		widgetRecord.appWidgetId = appWidgetId;
		widgetRecord.profileId = profile.profileId;
		widgetRecord.profileName = profile.profileName;

		// A failed save is ignored; the widget is already drawn but has no database link.
		try {
			ProfileDatabase.saveWidgetProfileLink(this, widgetRecord);
		} catch (SQLiteException e) {
		}

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// RESULT_OK carrying the same widget id tells the host to keep the new widget.
		setResult(RESULT_OK, resultValue);
		finish();

	}
	
}
