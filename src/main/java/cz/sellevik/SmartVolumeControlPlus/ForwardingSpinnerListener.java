/*
 * Shows or hides the forwarding number fields when the forwarding spinner's selection changes, and
 * opens a help dialog only when the change came from a touch. SpinnerTouchListener sets the
 * spinner's tag to true on touch. This listener reads that tag and resets it to false after each
 * selection, so selections made from code never open a dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

class ForwardingSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ProfilesFragment fragment;

    ForwardingSpinnerListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Position 1 always shows the forwarding fields; position 2 (carrier voicemail) shows them only
     * in the Czech list (isCzech).
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // the tag is set to true when the user touched the spinner
        Boolean popup = (Boolean) this.fragment.forwardingSpinner.getTag();
        // A tag that was never set counts as no touch.
        if (popup == null) {
            popup = Boolean.valueOf(false);
        }
        if (position == 1) {
            this.fragment.forwardingNumberLayout.setVisibility(View.VISIBLE);
            // The tutorial also needs the forwarding section to be visible and
            // pref_forwarding_tut_enabled to be true or unset.
            if (popup.booleanValue() && this.fragment.forwardingLayout.getVisibility() == View.VISIBLE && PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).getBoolean("pref_forwarding_tut_enabled", true)) {
                this.fragment.showForwardingTutorialDialog();
            }
        } else if (position == 2 && this.fragment.isCzech) {
            this.fragment.forwardingNumberLayout.setVisibility(View.VISIBLE);
            if (popup.booleanValue() && this.fragment.forwardingLayout.getVisibility() == View.VISIBLE) {
                this.fragment.showCarrierVoicemailDialog();
            }
        } else {
            this.fragment.forwardingNumberLayout.setVisibility(View.GONE);
        }
        // Reset here so the next selection made from code is not taken for a user touch.
        this.fragment.forwardingSpinner.setTag(Boolean.valueOf(false));
    }

    public void onNothingSelected(AdapterView<?> arg0) {
        this.fragment.forwardingSpinner.setTag(Boolean.valueOf(false));
    }
}
