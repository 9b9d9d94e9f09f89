/*
 * Handles a choice from a backup dialog. Item 0 writes a dated backup through BackupManager and
 * reports its file name, or an error, in an alert. Item 1 writes a temporary backup and offers it
 * to other apps through a share chooser. Any other index does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

class BackupDialogListener implements DialogInterface.OnClickListener {
	private final Context context;

	BackupDialogListener(Context ctxt) {
		this.context = ctxt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// dated file
			try {
				File f = BackupManager.createDatedBackup(context);

				StringBuilder sb = new StringBuilder();
				sb.append(context.getString(R.string.pref_backup_success_msg));
				// The file name is appended straight after the resource text, followed by a
				// closing quote and a period.
				sb.append(f.getName()).append("\".");

				new AlertDialog.Builder(context)
						.setTitle(R.string.pref_backup_success_title)
						.setMessage(sb)
						.setPositiveButton(R.string.ok_label, null).show();

			} catch (Exception e) {
				Log.e("SVC", "chyba", e);

				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.pref_backup_error_title)
						.setMessage(R.string.pref_backup_error_msg)
						.setPositiveButton(R.string.ok_label, null).show();
			}
		} else if (which == 1) {
			// temp
			File tempFile;

			try {
				tempFile = BackupManager.createTempBackup(context);
			} catch (Exception e) {
				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.pref_backup_error_title)
						.setMessage(R.string.pref_backup_error_msg)
						.setPositiveButton(R.string.ok_label, null).show();

				// Without a temp file there is nothing to share, so handling ends after the error
				// alert.
				return;
			}

			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The generic binary type lets any receiver that accepts arbitrary files appear in the
			// chooser.
			shareIntent.setType("application/octet-stream");
			// The share points at the temp file through a file URI, not a content URI.
			Uri fileUri = Uri.fromFile(tempFile);
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);

			Intent r = Intent.createChooser(shareIntent,
					context.getString(R.string.pref_backup_label));
			try {
				// If no app can receive the share, startActivity throws ActivityNotFoundException,
				// and a toast is shown instead.
				context.startActivity(r);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context,
						R.string.pref_backup_no_other_error_msg,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
