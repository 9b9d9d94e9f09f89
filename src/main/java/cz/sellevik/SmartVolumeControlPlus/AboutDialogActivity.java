/*
 * Shows the about screen as a title-less, dialog-styled activity. onCreate reads the installed
 * version name into the version label and wires the link and report buttons to listeners that hold
 * this activity. showReportDialog builds a second dialog: its radio buttons drive the text field's
 * hint, and its Send listener gets the dialog, the error radio and the text field, from which it
 * reads the report.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * About dialog (menu_about): version, the developer's link (AboutDialogLinkListener) and the
 * report form (AboutDialogClickListener -> showReportDialog).
 */
public class AboutDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageHelper.applyLanguage(this);
		// requestWindowFeature must come before setContentView, because Android rejects the call
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_dialog);

		// Stays empty if the package lookup fails, so the label then shows only its prefix and a
		// trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version_label) + " " + version);

		findViewById(R.id.about_link_btn).setOnClickListener(new AboutDialogLinkListener(this));
		findViewById(R.id.about_report_btn).setOnClickListener(new AboutDialogClickListener(this));
	}

	/**
	 * Report form: the kind (error or request) sets the hint of the text field; Send posts the
	 * report (ReportSendClickListener), Cancel closes the form.
	 */
	final void showReportDialog() {
		Dialog dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.report_dialog);
		EditText reportText = (EditText) dialog.findViewById(R.id.report_text);
		RadioButton errorRadio = (RadioButton) dialog.findViewById(R.id.report_error_radio);
		RadioButton requestRadio = (RadioButton) dialog.findViewById(R.id.report_request_radio);
		errorRadio.setOnCheckedChangeListener(new ReportErrorHintListener(this, reportText));
		requestRadio.setOnCheckedChangeListener(new ReportRequestHintListener(this, reportText));
		// Checked only after both listeners are attached, so a change to checked reaches
		// ReportErrorHintListener.
		errorRadio.setChecked(true);
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new ReportSendClickListener(this, dialog, errorRadio, reportText));
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DismissClickListener3(dialog));
		dialog.show();
	}
}
