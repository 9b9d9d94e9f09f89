/*
 * Plain holder pairing a profile id with a timestamp and an enabled flag.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class AlarmInfo {
    public int profileId;
    public long timestamp;
    public boolean enabled;
}
