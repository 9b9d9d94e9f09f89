/*
 * Asks the user to confirm cancelling a pending volume raise. It shows an AlertDialog with OK and
 * Cancel buttons and has no layout of its own. Each button listener and the cancel listener
 * receive this activity so they can act on the user's choice and close it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.a.a.a;

public class RaiseVolumeInCancelActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RateDialogHelper.recordLaunch(this);
        Log.e("notif", "klepnuti na zruseni raisevolume");
        LanguageHelper.applyLanguage(this);
        // The wrapper gives the builder the Sherlock dialog theme without changing the activity's
        // own theme.
        Context styledContext = new ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog);
        new AlertDialog.Builder(styledContext)
                .setTitle(R.string.raise_volume_in_cancel_title)
                .setMessage(R.string.raise_volume_in_cancel_msg)
                .setPositiveButton(R.string.ok_label, new CancelDialogPositiveListener(this))
                .setNeutralButton(R.string.cancel_label, new CancelDialogNeutralListener(this))
                .setOnCancelListener(new CancelDialogCancelListener(this))
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop. The second call runs only on API level 10 and above.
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
