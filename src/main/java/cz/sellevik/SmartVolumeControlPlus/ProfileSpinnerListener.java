/*
 * Listens to the profile spinner and runs on each selection. It reads two fragment flags and
 * forces both to true, so only the calls that follow see them set. It applies the previously
 * pending index and the new profile only when those flags and index checks allow, and it always
 * backs up the new position.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

class ProfileSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ProfilesFragment fragment;

    ProfileSpinnerListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long itemId) {
        RateDialogHelper.recordLaunch(fragment.context);
        // On the first selection after both flags are false, neither apply step runs and only the
        // backup is made.
        boolean onceSelected = fragment.selectionPending;
        fragment.selectionPending = true;
        boolean restored = fragment.skipSelectionChange;
        fragment.skipSelectionChange = true;
        int previousPos = fragment.pendingIndex;
        fragment.pendingIndex = position;
        // The previous index is applied only if it differs from the new one, is not -1, and is
        // still inside the spinner's item count.
        if (onceSelected && previousPos != position && previousPos != -1 && previousPos != -1 && previousPos < fragment.profileSpinner.getCount()) {
            fragment.applyProfileAt(previousPos, false);
        }
        // applyProfile runs only if skipSelectionChange was already set before this call.
        if (restored && position != -1) {
            fragment.applyProfile(fragment.profiles.get(position));
        }
        // Runs on every selection, even when nothing was applied above.
        fragment.backupProfileAt(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
