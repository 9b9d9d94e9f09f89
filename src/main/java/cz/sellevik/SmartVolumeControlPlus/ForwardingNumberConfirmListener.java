/*
 * Confirms the forwarding number typed into the voicemail dialog: the trimmed text is saved as
 * pref_user_phone_number_prefix, shown in the fragment's forwardingNumber view, and the dialog
 * closes.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

/**
 * OK of the voicemail dialog in number entry mode (T-Mobile): the typed number is stored for the
 * next time (CarrierTmobileListener fills it in) and becomes the forwarding number.
 */
class ForwardingNumberConfirmListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final EditText numberField;
    private final Dialog dialog;

    ForwardingNumberConfirmListener(ProfilesFragment fragment, EditText numberField, Dialog dialog) {
        this.fragment = fragment;
        this.numberField = numberField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // trim removes surrounding whitespace, so a field holding only spaces counts as empty and
        // nothing is stored.
        String number = numberField.getText().toString().trim();
        // An empty field keeps the dialog open.
        if (number.equals("")) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity()).edit();
        editor.putString("pref_user_phone_number_prefix", number);
        // commit writes synchronously, so the number is stored before the view is updated and the
        // dialog is gone.
        editor.commit();
        fragment.forwardingNumber.setText(number);
        dialog.dismiss();
    }
}
