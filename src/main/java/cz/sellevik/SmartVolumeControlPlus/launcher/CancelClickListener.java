/*
 * Finishes the picker with RESULT_CANCELED and no result Intent, the same result onCreate sets by
 * default.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final AppPickerListActivity activity;
	
	CancelClickListener(AppPickerListActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		activity.setResult(AppPickerListActivity.RESULT_CANCELED);
		activity.finish();
	}

}
