/*
 * Asks the user to confirm a switch to the profile whose id arrives in the profileId extra, while
 * CountdownTask counts down ten seconds. The profile, this context, the OK button and the
 * countdown flags are static, so the task and both click listeners read one shared state that also
 * outlives a recreated activity. Each onCreate that finds a profile overwrites profile, context
 * and okButton with the newest instance. onDestroy ends the countdown only when the activity is
 * really finishing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks before an automatic profile switch (pref switch_profile_dialog). OK applies the profile at
 * once, Cancel keeps the current one, and the end of the countdown applies it (CountdownTask,
 * SwitchProfileOkListener, SwitchProfileCancelListener share the static state below).
 */
public class SwitchProfileDialogActivity extends Activity {

	/**
	 * 10 000 ms, shown on the OK label in whole seconds, so it starts as (10).
	 */
	private static final long COUNTDOWN_MILLIS = 10000;

	static Profile profile;

	static Context context;

	static Button okButton;

	static long remainingMillis;

	static boolean countdownRunning = false;

	static boolean buttonPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Profile requested = null;
		try {
			// A missing extra gives id -1; a database error leaves requested null.
			requested = ProfileDatabase.getProfile(this, getIntent().getIntExtra("profileId", -1));
		} catch (SQLiteException e) {
		}
		if (requested == null) {
			finish();
			return;
		}
		// The static fields are set only after a profile is found, so a failed lookup leaves the
		// shared state as it was.
		profile = requested;
		context = this;

		setContentView(R.layout.switch_profile_dialog);
		TextView text = (TextView) findViewById(R.id.dialog_text);
		text.setText(getString(R.string.switch_profile_dialog_msg, profile.profileName));
		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setText(getString(R.string.ok_label) + "(" + COUNTDOWN_MILLIS / 1000 + ")");
		okButton.setOnClickListener(new SwitchProfileOkListener(this));
		findViewById(R.id.cancel_btn).setOnClickListener(new SwitchProfileCancelListener(this));

		// A countdown still running (e.g. after a rotation) goes on with the new views.
		if (!countdownRunning) {
			buttonPressed = false;
			remainingMillis = COUNTDOWN_MILLIS;
			countdownRunning = true;
			new CountdownTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		// Closed by back counts as cancel; this also ends the countdown loop.
		if (isFinishing()) {
			buttonPressed = true;
			countdownRunning = false;
		}
		super.onDestroy();
	}
}
