package kankan.wheel.widget.adapters;

/**
 * Part of the small replacement for the kankan wheel picker library, which no registry serves:
 * the items a WheelView shows.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * Library's interface lacks this.
     */
    CharSequence getItemText(int index);
}
