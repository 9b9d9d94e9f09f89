/*
 * Holds dialog views handed in by the profile fragment and changes them only on a tap. Each tap
 * repeats the same swap, so tapping again leaves the same state. The stored prefix is read from
 * the default preferences through the fragment's activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Switches the forwarding dialog from number entry to prefix entry. It swaps layouts, icon and
 * title, and fills in a stored prefix.
 */
class CarrierTmobileListener implements View.OnClickListener {

    /**
     * Used only to reach its activity for the default preferences.
     */
    final ProfilesFragment fragment;

    private final LinearLayout numberLayout;
    private final LinearLayout prefixLayout;
    private final ImageView icon;
    private final TextView label;
    private final LinearLayout layoutTwo;
    private final LinearLayout layoutThree;
    private final EditText prefixField;

    CarrierTmobileListener(
            ProfilesFragment fragment, LinearLayout numberLayout, LinearLayout prefixLayout,
            ImageView icon, TextView label, LinearLayout layoutTwo, LinearLayout layoutThree,
            EditText prefixField) {
        this.fragment = fragment;
        this.numberLayout = numberLayout;
        this.prefixLayout = prefixLayout;
        this.icon = icon;
        this.label = label;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.prefixField = prefixField;
    }

    @Override
    public void onClick(View v) {
        // Hides the number entry and shows the prefix entry; nothing in this class switches them
        // back.
        numberLayout.setVisibility(View.GONE);
        prefixLayout.setVisibility(View.VISIBLE);

        icon.setImageResource(R.drawable.ic_call_forwarding_white);
        label.setText(R.string.pref_profile_forwarding_number_prefix_title);

        // A second pair of layouts is swapped the same way.
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.VISIBLE);

        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        // The default is null, not an empty string. So only a missing key leaves the field alone,
        // while a stored empty prefix clears it.
        String phonePrefix = defaultPrefs.getString("pref_user_phone_number_prefix", null);
        // Without a stored prefix, the field keeps its current text.
        if(phonePrefix != null) {
            prefixField.setText(phonePrefix);
        }
        // Focus moves to the prefix field after filling it, so typing continues there.
        prefixField.requestFocus();
    }
}
