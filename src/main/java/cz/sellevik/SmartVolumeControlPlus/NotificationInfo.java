/*
 * Notification fields with defaults: a null title, empty text and summary, and the profiles icon.
 */
package cz.sellevik.SmartVolumeControlPlus;

class NotificationInfo {
    public String title = null;
    public String text = "";
    public String summary = "";
    public int iconResId = R.drawable.ic_notif_profiles;
}
