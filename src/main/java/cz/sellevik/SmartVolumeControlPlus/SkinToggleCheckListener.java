/*
 * Reacts only to a skin toggle turning on, passing that toggle to SkinsActivity.selectSkin; a
 * toggle turning off is ignored here.
 */
package cz.sellevik.SmartVolumeControlPlus;

/**
 * A skin toggle that becomes checked selects its skin. Unchecking cannot happen by the user, as the
 * touch and key listeners swallow input on a checked toggle.
 */
class SkinToggleCheckListener implements ToggleListener {
    final SkinsActivity activity;

    SkinToggleCheckListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggled(CustomToggleButton img, boolean toggleValue) {
        if (toggleValue) {
            activity.selectSkin(img);
        }
    }
}
