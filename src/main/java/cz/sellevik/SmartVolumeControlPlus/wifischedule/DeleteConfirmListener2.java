/*
 * Runs the batch deletion when the user presses OK, reaching the activity through the
 * DeleteButtonListener that built the dialog.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements
		DialogInterface.OnClickListener {
	
	final DeleteButtonListener parent;
	
	DeleteConfirmListener2(DeleteButtonListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.deleteSelected();
	}
}
