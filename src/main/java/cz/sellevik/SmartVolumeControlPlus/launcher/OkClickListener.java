/*
 * Returns every app whose selected flag is set, including rows hidden by the filter, under the
 * "extra_aps" key that the activity reads its initial list from, with RESULT_OK, and then
 * finishes.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.content.Intent;
import android.view.View;

class OkClickListener implements View.OnClickListener {
	
	final AppPickerListActivity activity;
	
	OkClickListener(AppPickerListActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_aps", activity.adapter.getSelectedApps());
        activity.setResult(AppPickerListActivity.RESULT_OK, data);
        activity.finish();
	}

}
