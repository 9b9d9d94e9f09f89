/*
 * An activity whose only job is a dialog saying GPS is disabled. OK goes to
 * LocationSettingsDialogListener, cancel goes to DialogDismissListener, and a back-press cancel
 * goes to DialogCancelListener. The language is applied before the dialog is built so its strings
 * follow it, and the dialog takes the Sherlock dialog theme through a ContextThemeWrapper. onStart
 * and onStop make matching calls on the a classes, with the second call in each only from API
 * level GINGERBREAD_MR1 on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.a.a.a;

public class GPSCheckActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LanguageHelper.applyLanguage(this);

		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Theme_Sherlock_Dialog );
		new AlertDialog.Builder(ctw)
				.setTitle(R.string.speed_volume_gps_diabled_title)
				.setMessage(R.string.speed_volume_gps_diabled_msg)
				.setPositiveButton(R.string.ok_label, new LocationSettingsDialogListener(GPSCheckActivity.this))
				.setNeutralButton(R.string.cancel_label, new DialogDismissListener(this))
		        .setOnCancelListener(new DialogCancelListener(GPSCheckActivity.this))
			   	.show();	
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.google.a.a.a.n.a().a(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			 a.a(this, "YOUR_API_KEY");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.a.a.a.n.a().b(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			 a.a(this);
		}
		   
	}

}
