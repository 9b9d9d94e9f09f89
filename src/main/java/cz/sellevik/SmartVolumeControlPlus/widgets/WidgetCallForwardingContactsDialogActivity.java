/*
 * Lets a widget choose a call forwarding number from contacts without showing its own UI. onCreate
 * starts ContactPickerListActivity for a result, and onActivityResult stores the returned number
 * in shared preferences, refreshes both widgets that show it and finishes.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.ContactPickerListActivity;
import cz.sellevik.SmartVolumeControlPlus.Widget4x1CallForwardingToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget4x4BigControllerProvider;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;
import cz.sellevik.SmartVolumeControlPlus.RateDialogHelper;

public class WidgetCallForwardingContactsDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String source = getIntent().getStringExtra("source");
		if(source != null) {
			ao tracker = ao.a(this);
			tracker.a(VolumeUtils.trackingId).a("Widget", source, "click", 0L);
		}
		
		RateDialogHelper.recordLaunch(this);
		LanguageHelper.applyLanguage(this);
		
    	// Start a contact picker activity
		startActivityForResult(new Intent(this, ContactPickerListActivity.class), 18711);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 18711) {
			if(resultCode == Activity.RESULT_OK) {
				// Retrieve selected phone number
				Bundle b = data.getExtras();
				if(b != null) {
					// If the bundle has no extra_phone_number entry, getString returns null and
					// null is passed on as the number.
					saveNumber(b.getString("extra_phone_number"));
				} else {
					finish();
				}
				
			} else {
				// A cancelled or failed pick finishes without changing the stored number.
				finish();
			}
		}
	}
	
	private void saveNumber(String number) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("pref_call_forwarding_number", number);
		edit.commit();
		
		Widget4x1CallForwardingToggleProvider.refresh(this);
		// The 4x4 widget shows the number too.
		Widget4x4BigControllerProvider.updateWidgets(this);
		
		finish();
	}

}
