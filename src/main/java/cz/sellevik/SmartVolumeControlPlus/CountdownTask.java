/*
 * Counts down the profile switch dialog in whole seconds, using static state shared with
 * SwitchProfileDialogActivity. The background loop lowers remainingMillis each second and runs
 * while countdownRunning is true, so anything that clears that flag also stops it. Each tick
 * relabels okButton. When the loop ends, the profile is applied and the activity finished, unless
 * a button set buttonPressed first.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.os.AsyncTask;

/** CountdownTask **/
class CountdownTask extends AsyncTask<Void, Integer, Void> {

	final SwitchProfileDialogActivity activity;

	CountdownTask(SwitchProfileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {

		int sec = (int) SwitchProfileDialogActivity.remainingMillis / 1000;
		while(SwitchProfileDialogActivity.countdownRunning) {
			try {
				publishProgress(sec);
				sec--;
				Thread.sleep(1000);
				SwitchProfileDialogActivity.remainingMillis -= 1000;
				// The flag is cleared once the time left reaches zero. Example: a start of 3000 ms
				// gives three ticks, labelled 3, 2 and 1, then the loop exits.
				if(SwitchProfileDialogActivity.remainingMillis <= 0) {
					SwitchProfileDialogActivity.countdownRunning = false; // countdown ended
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... sec) {
		SwitchProfileDialogActivity.okButton.setText(this.activity.getString(R.string.ok_label) + "(" + sec[0]-- + ")");
		super.onProgressUpdate(sec);
	};

	@Override
	protected void onPostExecute(Void result) {

		if(!SwitchProfileDialogActivity.buttonPressed) // if buttons weren't pressed, switch profile after countdown ended
		{
			SwitchProfileDialogActivity.profile.apply(SwitchProfileDialogActivity.context, true);
			((Activity) SwitchProfileDialogActivity.context).finish();
			super.onPostExecute(result);
		}
	}
}
