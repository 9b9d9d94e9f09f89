/*
 * Wraps a LicenseChecker for one activity: checkLicense records whether to notify and starts an
 * asynchronous check, whose result LicenseResultCallback passes to tellUser. destroy releases the
 * checker and belongs in the activity's teardown.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;

/**
 * Asks the store's licence server whether this copy is licensed. A refusal, or a check that
 * fails, is told to the user when the check was started with notifyUser.
 */
public class LicenseManager {

	// The app's licensing public key from the store console; none is held here.
	private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";

	final Activity activity;

	/**
	 * Set by each checkLicense call and read when the answer arrives; a second call before the
	 * first answers changes it for both.
	 */
	boolean notifyUser;

	private final LicenseChecker checker;

	public LicenseManager(Activity activity) {
		this.activity = activity;
		this.checker = new LicenseChecker(activity, BASE64_PUBLIC_KEY);
	}

	public void checkLicense(boolean notifyUser) {
		this.notifyUser = notifyUser;
		checker.checkAccess(new LicenseResultCallback(this));
	}

	/** The answer arrives later on the main thread; a finished activity no longer shows it. */
	final void tellUser(int messageRes) {
		if (notifyUser && !activity.isFinishing()) {
			Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
		}
	}

	public void destroy() {
		checker.onDestroy();
	}
}
