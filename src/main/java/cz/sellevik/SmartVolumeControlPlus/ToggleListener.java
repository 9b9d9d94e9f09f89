/*
 * Callback that receives a CustomToggleButton and its new checked value.
 */
package cz.sellevik.SmartVolumeControlPlus;

/**
 * interface pro listenery
 */
public interface ToggleListener {
    public abstract void onToggled(CustomToggleButton img, boolean toggleValue);
}
