/*
 * Check-change handler that sets the report text field's hint to the request prompt when its
 * button becomes checked. ReportErrorHintListener sets the error hint the same way.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;
import android.widget.EditText;

class ReportRequestHintListener implements CompoundButton.OnCheckedChangeListener {
    final AboutDialogActivity activity;
    private final EditText reportText;

    ReportRequestHintListener(AboutDialogActivity a, EditText etReportText) {
        this.activity = a;
        this.reportText = etReportText;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked)
            reportText.setHint(R.string.about_report_text_request_hint);
    }
}
