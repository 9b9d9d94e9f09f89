/*
 * Static fan-out that pushes changes to the app's home screen widget providers. applyToggleStates
 * hands the headphones, power and GPS states to each widget that shows them, then asks the preset,
 * profile, controller and call forwarding widgets to redraw. refreshAllWidgets asks each provider
 * to redraw from whatever state it reads itself. Neither method keeps state between calls.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.Context;

import cz.sellevik.SmartVolumeControlPlus.Widget1x1APToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1BrightnessProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1CalendarSyncProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1CallForwardingToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1LastToBlacklistProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1MultiToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1OverviewProfileProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1OverviewProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1PresetsProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1ProfileShortcutProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1ProfilesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1ToggleGPSProfilesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1ToggleHeadphonesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget1x1ToggleSpeedProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget2x1BrightnessVolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget2x1PresetsProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget2x1ProfilesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget2x1TogglePrefsProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget2x1ToggleToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget3x1BrightnessVolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget3x1Provider;
import cz.sellevik.SmartVolumeControlPlus.Widget4x1BrightnessVolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget4x1CallForwardingToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget4x1VolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget4x4BigControllerProvider;

public class WidgetUpdater {
	/**
	 * Each provider receives only the flags it displays; for example, the 2x1 preferences widget
	 * gets just enabledPower.
	 */
	public static void applyToggleStates(Context context, boolean enabledHeadphones, boolean enabledPower, boolean enabledGps) {
		// 4x4 controller widget
		Widget4x4BigControllerProvider.updateAllToggles(context, enabledHeadphones, enabledPower, enabledGps);
		// 3x1 widget with toggles
		Widget3x1Provider.setToggleStates(context, enabledHeadphones, enabledPower);
		// 2x1 widget with toggles
		Widget2x1ToggleToggleProvider.setToggleStates(context, enabledHeadphones, enabledPower);
        // 2x1 widget with preferences
        Widget2x1TogglePrefsProvider.setToggleState(context, enabledPower);
		// 1x1 headphones widget
		Widget1x1ToggleHeadphonesProvider.setToggleState(context, enabledHeadphones);
		// 1x1 speed widget
		Widget1x1ToggleSpeedProvider.setToggleState(context, enabledPower);
		// 1x1 gps widget
		Widget1x1ToggleGPSProfilesProvider.setToggleState(context, enabledGps);
		// 1x1 multi toggle widget
		if (enabledPower) {
			// The multi toggle gets a single active index by priority: power wins over headphones,
			// and with neither on, index 2 is set whatever enabledGps is. Example: power and
			// headphones both on select index 1.
			Widget1x1MultiToggleProvider.setActiveToggle(context, 1);
		} else if (enabledHeadphones) {
			Widget1x1MultiToggleProvider.setActiveToggle(context, 0);
		} else {
			Widget1x1MultiToggleProvider.setActiveToggle(context, 2);
		}
		// 2x1 presets widget
		Widget2x1PresetsProvider.refreshWidgets(context);
		// 1x1 presets widget
		Widget1x1PresetsProvider.refreshWidgets(context);
		// 4x4 controller widget
		Widget4x4BigControllerProvider.refreshAllWidgets(context);
		// The 4x4 controller already received the new toggle values at the top, before both of
		// these redraw calls.
		Widget4x4BigControllerProvider.updateWidgets(context);
		// update 2x1 widget with profiles
		Widget2x1ProfilesProvider.refreshWidgets(context);
		// update 1x1 widget with profiles
		Widget1x1ProfilesProvider.refreshWidgets(context);
        // 1x1 call forwarding toggle widget
        Widget1x1CallForwardingToggleProvider.updateWidgets(context);

    }

	/**
	 * Passes no state; each provider redraws on its own. The calls run in a fixed order, mostly
	 * from 1x1 to 4x4 sizes.
	 */
	public static void refreshAllWidgets(Context context) {
		Widget1x1BrightnessProvider.refreshAllWidgets(context);
		Widget1x1CalendarSyncProvider.refreshAllWidgets(context);
		Widget1x1LastToBlacklistProvider.refreshAllWidgets(context);
        Widget1x1CallForwardingToggleProvider.refreshAllWidgets(context);
        Widget1x1MultiToggleProvider.refreshAllWidgets(context);
		Widget1x1OverviewProfileProvider.refreshAllWidgets(context);
		Widget1x1OverviewProvider.refreshAllWidgets(context);
		Widget1x1PresetsProvider.refreshAllWidgets(context);
		Widget1x1ProfileShortcutProvider.refreshAllWidgets(context);
		Widget1x1ProfilesProvider.refreshAllWidgets(context);
		Widget1x1ToggleGPSProfilesProvider.refreshAllWidgets(context);
		Widget1x1ToggleHeadphonesProvider.refreshAllWidgets(context);
		Widget1x1ToggleSpeedProvider.refreshAllWidgets(context);
		Widget2x1BrightnessVolumesProvider.refreshAllWidgets(context);
		Widget2x1PresetsProvider.refreshAllWidgets(context);
		Widget2x1ProfilesProvider.refreshAllWidgets(context);
		Widget2x1TogglePrefsProvider.refreshWidgets(context);
		Widget2x1ToggleToggleProvider.refreshWidgets(context);
		// Some providers are reached through requestRefresh, refreshWidgets or refresh instead of
		// refreshAllWidgets, and each provider in this method is called exactly once.
		Widget2x1VolumesProvider.requestRefresh(context);
		Widget3x1VolumesProvider.requestRefresh(context);
		Widget3x1BrightnessVolumesProvider.refreshAllWidgets(context);
		Widget3x1Provider.refreshWidgets(context);
		Widget4x1BrightnessVolumesProvider.refreshAllWidgets(context);
        Widget4x1CallForwardingToggleProvider.refreshAllWidgets(context);
        Widget4x1VolumesProvider.refreshAllWidgets(context);
		Widget4x4BigControllerProvider.refreshWidgets(context);
        Widget1x1APToggleProvider.refreshAllWidgets(context);

        Widget1x1VolumeLockToggleProvider.refresh(context);
        Widget1x1WifiProfilesToggleProvider.refresh(context);
        Widget1x1GpsToggleProvider.refresh(context);
        Widget1x1BtProfilesToggleProvider.refresh(context);
	}
}
