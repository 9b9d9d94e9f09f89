package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class PresetNameConfirmListener implements View.OnClickListener {

	final SpeedVolumeFragment f;

	private final EditText editText;

	private final Dialog dialog;

	PresetNameConfirmListener(SpeedVolumeFragment f, EditText et, Dialog dialog) {
		this.f = f;
		this.editText = et;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String presetName = this.editText.getText().toString().trim();
		// A name that is empty after trimming shows a message and keeps the dialog open.
		if(presetName.equals("")) Toast.makeText(this.f.getActivity(), R.string.pref_preset_name_empty_msg, Toast.LENGTH_SHORT).show();
		else {
			Preset p = this.f.getCurrentPreset();
			// Id -1 makes the save create a new preset. An id other than -1 afterwards means the
			// save succeeded.
			p.presetId = -1;
			p.presetName = presetName;
			this.f.savePreset(p, true, false, false);

			if(p.presetId != -1) {
				for(int i = 0; i < this.f.presets.size(); i++) {
					if(p.presetId == this.f.presets.get(i).presetId) {
						// Select the new preset and load it without saving the previous selection
						// over it.
						this.f.applyPresetOnSelect = true;
						this.f.savePreviousOnSelect = false;
						this.f.presetSpinner.setSelection(i);
						break;
					}
				}
			}
			this.dialog.dismiss();
		}
	}
}
