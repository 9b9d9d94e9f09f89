/*
 * Flips a CustomToggleButton on each click and shows the matching checked drawable state. It then
 * notifies the button's checkedChangeListener, if one is set.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ToggleButtonClickListener implements View.OnClickListener {
    final CustomToggleButton button;

    ToggleButtonClickListener(CustomToggleButton button) {
        this.button = button;
    }

    public void onClick(View view) {
        button.checked = !button.checked;
        if (button.checked) {
            button.setImageState(new int[] {
                android.R.attr.state_checked
            }, true);
        } else {
            button.setImageState(new int[0], true);
        }
        if (button.checkedChangeListener != null) {
            // Called after both checked and the image state have changed, so the listener sees the
            // new value.
            button.checkedChangeListener.onToggled(button, button.checked);
        }
    }
}
