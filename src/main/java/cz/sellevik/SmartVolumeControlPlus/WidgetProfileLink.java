/*
 * Plain holder pairing a widget id with a profile; both ids start at -1 and the name empty until
 * filled in.
 */
package cz.sellevik.SmartVolumeControlPlus;

/**
 * Ties a 1x1 profile shortcut widget to the profile it applies.
 */
public class WidgetProfileLink {
	public int appWidgetId = -1;
	public int profileId = -1;
	public String profileName = "";
}
