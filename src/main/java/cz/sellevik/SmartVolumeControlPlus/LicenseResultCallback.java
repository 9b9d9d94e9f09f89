/*
 * Maps the licence answer to a message: dontAllow shows the not-licensed text, applicationError
 * the check-error text, and allow does nothing; the reason and error codes are not examined.
 */
package cz.sellevik.SmartVolumeControlPlus;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Receives the licence server's answer for LicenseManager: a licensed copy goes on silently.
 */
class LicenseResultCallback implements LicenseCheckerCallback {

	final LicenseManager manager;

	LicenseResultCallback(LicenseManager manager) {
		this.manager = manager;
	}

	@Override
	public void allow(int reason) {
	}

	@Override
	public void dontAllow(int reason) {
		manager.tellUser(R.string.license_not_licensed_msg);
	}

	@Override
	public void applicationError(int errorCode) {
		manager.tellUser(R.string.license_check_error_msg);
	}
}
