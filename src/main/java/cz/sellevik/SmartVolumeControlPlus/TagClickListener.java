/*
 * Opens the tag tutorial while pref_calendar_profiles_tag_tut_enabled is true or unset, and the
 * tag dialog otherwise, so the tag dialog opens only once that preference is stored as false.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.PreferenceManager;
import android.view.View;

class TagClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	TagClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - tag", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
	    if (PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).getBoolean("pref_calendar_profiles_tag_tut_enabled", true)) {
	    	this.fragment.showTagTutorialDialog();
	    } else {
	    	this.fragment.showTagDialog();
	    }
	}
}
