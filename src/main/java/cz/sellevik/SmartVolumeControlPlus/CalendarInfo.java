/*
 * Plain holder for a calendar's id and name, shown by name in lists.
 */
package cz.sellevik.SmartVolumeControlPlus;

public class CalendarInfo {

    public int itemId;
    public String name;

    public CalendarInfo() {
        this.itemId = -1;
        this.name = "";
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another CalendarInfo with the same id and name. A null name here would
        // throw.
        if (o instanceof CalendarInfo) {
            CalendarInfo other = (CalendarInfo) o;

            if (itemId == other.itemId && name.equals(other.name)) {
                return true;
            }
        }

        return false;
    }
}
