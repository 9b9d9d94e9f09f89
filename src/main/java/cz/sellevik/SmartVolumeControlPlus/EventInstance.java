/*
 * Mutable record of one scheduled event occurrence: start, end and last-run times in millis, a
 * profile id and an enabled flag. A value of -1 marks a field as unset.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class EventInstance {

    public int id;
    public long startMillis;
    public long endMillis;
    public long lastRunMillis;
    public int profileId;
    public boolean enabled;

    public EventInstance() {
        id = -1;
        startMillis = -1;
        endMillis = -1;
        lastRunMillis = -1;
        profileId = -1;
        enabled = false;
    }

}
