/*
 * Plain holder for one event entry. An itemId and sortOrder of -1 mark an unset entry, and
 * toString gives the name for list display.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class CalendarEvent {

    public int itemId;
    public String name;
    public String description;
    public int sortOrder;

    public CalendarEvent() {
        this.itemId = -1;
        this.name = "";
        this.description = "";
        this.sortOrder = -1;
    }

    @Override
    public String toString() {
        return name;
    }

}
