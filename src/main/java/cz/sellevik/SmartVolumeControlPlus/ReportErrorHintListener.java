/*
 * Check-change handler that sets the report text field's hint to the error-report prompt when its
 * button becomes checked. Unchecking leaves the hint unchanged.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;
import android.widget.EditText;

class ReportErrorHintListener implements CompoundButton.OnCheckedChangeListener {
    final AboutDialogActivity activity;
    private final EditText reportText;

    ReportErrorHintListener(AboutDialogActivity a, EditText etReportText) {
        this.activity = a;
        this.reportText = etReportText;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked)
            reportText.setHint(R.string.about_report_text_error_hint);
    }
}
