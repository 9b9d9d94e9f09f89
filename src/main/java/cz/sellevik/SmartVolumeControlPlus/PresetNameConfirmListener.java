/*
 * Confirms the dialog that saves the current settings as a new named preset. A name that is empty
 * after trimming only shows a short toast, and the dialog stays open. Otherwise the fragment's
 * current preset gets id -1 and the trimmed name, and it is saved. If saving gave it an id, the
 * spinner moves to that entry before the dialog closes.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class PresetNameConfirmListener implements View.OnClickListener {

	final SpeedVolumeFragment fragment;

	private final EditText editText;

	private final Dialog dialog;

	PresetNameConfirmListener(SpeedVolumeFragment fragment, EditText et, Dialog dialog) {
		this.fragment = fragment;
		this.editText = et;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String presetName = this.editText.getText().toString().trim();
		if(presetName.equals("")) Toast.makeText(this.fragment.getActivity(), R.string.pref_preset_name_empty_msg, Toast.LENGTH_SHORT).show();
		else {
			Preset p = this.fragment.getCurrentPreset();
			p.presetId = -1;
			p.presetName = presetName;
			this.fragment.savePreset(p, true, false, false);

			// savePreset may replace the -1 id. If the id is still -1, the spinner is left as it
			// is. The two flags tell the selection listener to load this preset and not to save
			// the previously selected one.
			if(p.presetId != -1) {
				for(int i = 0; i < this.fragment.presets.size(); i++) {
					if(p.presetId == this.fragment.presets.get(i).presetId) {
						this.fragment.applyPresetOnSelect = true;
						this.fragment.savePreviousOnSelect = false;
						this.fragment.presetSpinner.setSelection(i);
						break;
					}
				}
			}
			this.dialog.dismiss();
		}
	}
}
