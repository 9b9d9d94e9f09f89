/*
 * Shows a dialog listing recent callers as checkable rows for the current profile's muted
 * contacts. onCreate reads the profile id from preferences, loads the profile and builds one row
 * per caller. A row is pre-checked when the caller matches a muted contact. The rows are then
 * placed in a dialog sized to the screen. OK passes the profile to BlacklistAddListener; Cancel
 * and dismissal go to their own listeners.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.Contact;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.RateDialogHelper;
import cz.sellevik.SmartVolumeControlPlus.RecentCallsLoader;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class WidgetLastToBlacklistDialogActivity extends Activity
{

	Context context;
	Dialog dialog;

	/**
	 * checkBoxes and rowViews are filled together, one entry per caller, so index i in both lists
	 * refers to the same row.
	 */
	ArrayList<CheckBox> checkBoxes;
	private ArrayList rowViews;
	private LinearLayout okButton;
	private LinearLayout cancelButton;
	private LinearLayout callersLayout;

	boolean selectionDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		String source = getIntent().getStringExtra("source");
		if (source != null) {
			ao.a(this).a(VolumeUtils.trackingId).a("Widget", source, "click", 0L);
		}

		RateDialogHelper.recordLaunch(this);

		context = this;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the database's default profile id when no id is stored in preferences.
		int slot = prefs.getInt("pref_profile_id", ProfileDatabase.getDefaultProfileId(context));
		final Profile p = ProfileDatabase.getProfile(context, slot);

		checkBoxes = new ArrayList();
		rowViews = new ArrayList();

		ArrayList<Contact> lastCallers = new RecentCallsLoader(context).loadRecentCalls(10, 300);

		// finish() only schedules the close and onCreate keeps running; with no callers, the later
		// size check dismisses the empty dialog.
		if (lastCallers.size() == 0)
			finish(); // nothing found -> no blacklist

		for (Contact c : lastCallers) {
			LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.last_to_blacklist_chboxitem,
					null);
			CheckBox cb = (CheckBox) v.findViewById(R.id.last_caller);
			TextView date = (TextView) v.findViewById(R.id.last_caller_date);
			TextView name = (TextView) v.findViewById(R.id.last_caller_name);
			ImageView callTypeIcon = (ImageView) v.findViewById(R.id.last_caller_arrow_icon);

			name.setText(c.displayName);
			date.setText("\n" + c.label);

			// Call types 1, 2 and 3 get the outgoing, incoming and missed arrows; any other type
			// keeps the layout's icon.
			if (c.contactType == 1)
				callTypeIcon.setImageResource(R.drawable.widget_last_to_blacklist_arow_outgoing);
			if (c.contactType == 2)
				callTypeIcon.setImageResource(R.drawable.widget_last_to_blacklist_arow_incoming);
			if (c.contactType == 3)
				callTypeIcon.setImageResource(R.drawable.widget_last_to_blacklist_arow_missed);

			v.setOnClickListener(new BlacklistCheckToggleListener(this, cb));
			cb.setChecked(false);
			// The contact is stored as the checkbox tag, so handlers that hold only the box can
			// get the caller back.
			cb.setTag(c);

			cb.setChecked(false);
			// Checks the box when any number of any muted contact matches the caller's first
			// number, using PhoneNumberUtils.compare rather than string equality. Each caller must
			// carry at least one number for get(0).
			Iterator iterator = p.mutedContacts.iterator();
			while (iterator.hasNext()) {
				Contact bl = (Contact) iterator.next();
				ArrayList<String> blacklistedNumbers = bl.phoneNumbers;
				for (String n : blacklistedNumbers)
					if (PhoneNumberUtils.compare(n, c.phoneNumbers.get(0)))
						cb.setChecked(true);
			}
			checkBoxes.add(cb);
			rowViews.add(v);
		}

		LanguageHelper.applyLanguage(this);

		dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.last_to_blacklist_list);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		callersLayout = (LinearLayout) dialog.findViewById(R.id.last_callersll);

		// The rows were inflated with no parent and are attached here, once the dialog's layout
		// exists.
		for (LinearLayout v : (ArrayList<LinearLayout>) rowViews)
			callersLayout.addView(v);

		okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn);
		cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn);

		Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		title.setTypeface(robotoRegular);
		((TextView) this.okButton.getChildAt(0)).setTypeface(robotoRegular);
		((TextView) this.cancelButton.getChildAt(0)).setTypeface(robotoRegular);

		okButton.setOnClickListener(new BlacklistAddListener(this, p));

		cancelButton.setOnClickListener(new DismissClickListener(this));

		dialog.setOnDismissListener(new LastToBlacklistDismissListener(this));

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The width is 95% of the shorter screen side, so the dialog fits in either orientation; a
		// 1080 × 1920 display gives round(1080 × 0.95) = 1026 px.
		int h = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

		if (h > w)
			h = w;

		int widthPercent = Math.round((float) h * 0.95f);
		dialog.getWindow().setLayout(widthPercent, LayoutParams.WRAP_CONTENT);

		if (checkBoxes.size() == 0)
			dialog.dismiss();

		// super.onCreate runs last, after the dialog is shown; Activity requires it to be called
		// before onCreate returns.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		com.google.a.a.a.n.a().a(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		com.google.a.a.a.n.a().b(this);

	}

}
