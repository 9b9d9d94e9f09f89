package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Part of the small replacement for the kankan wheel picker library, which no registry serves:
 * the numbers min..max, each written with an optional String.format pattern.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        // Context unused here; the library's adapter keeps it to build each item's view.
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = min + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
