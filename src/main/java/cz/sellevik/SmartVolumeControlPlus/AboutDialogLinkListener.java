/*
 * Opens the about-dialog link when the view is clicked, by sending a VIEW intent for the URL in
 * about_ds_link. If no app can handle it, a short toast is shown instead.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class AboutDialogLinkListener implements android.view.View.OnClickListener {

    final AboutDialogActivity activity;

    AboutDialogLinkListener(AboutDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity
                .getString(R.string.about_ds_link)));

        // startActivity throws ActivityNotFoundException when nothing on the device handles the
        // URL.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.web_not_found_msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
