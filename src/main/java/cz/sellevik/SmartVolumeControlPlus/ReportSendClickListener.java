/*
 * Checks the report form and hands its text to a background ReportSendThread, then confirms and
 * closes the dialog without waiting for the send to finish.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * Sends the report typed into the form (ReportSendThread) and closes the form. An empty text only
 * shows a message.
 */
class ReportSendClickListener implements View.OnClickListener {
	final AboutDialogActivity activity;
	private final Dialog dialog;
	private final RadioButton errorRadio;
	private final EditText reportText;

	ReportSendClickListener(AboutDialogActivity activity, Dialog dialog, RadioButton errorRadio, EditText reportText) {
		this.activity = activity;
		this.dialog = dialog;
		this.errorRadio = errorRadio;
		this.reportText = reportText;
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so text of only spaces or newlines counts as empty and keeps the dialog
		// open.
		String text = reportText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(activity, R.string.about_report_empty_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// The type sent is "error" when the error radio button is checked and "request" otherwise.
		new ReportSendThread(activity, errorRadio.isChecked() ? "error" : "request", text).start();
		Toast.makeText(activity, R.string.about_report_sent_msg, Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}
