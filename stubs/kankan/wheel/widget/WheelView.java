package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Small replacement for the kankan wheel picker library, which no registry serves: a view that
 * shows its adapter's current item with its neighbours, scrolls by a vertical drag (wrapping when
 * cyclic) and keeps the current item.
 */
public class WheelView extends View {

    /**
     * Fixed at three; the library's WheelView defaults to five and lets setVisibleItems change it.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private float lastY;
    private float dragged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        // With no items the index is still stored here; the library returns without storing it.
        if (count == 0) {
            currentItem = Math.max(0, index);
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Out-of-range indices are clamped here; the library ignores them on a non-cyclic
            // wheel.
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    private int itemHeight() {
        return (int) (paint.getTextSize() * 1.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (paint.getTextSize() * 3), widthMeasureSpec);
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Moves one item per full item height dragged, with no fling or animation as the
                // library has.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int h = itemHeight();
        int top = (getHeight() - h) / 2;
        paint.setColor(Color.argb(60, 128, 128, 128));
        canvas.drawRect(0, top, getWidth(), top + h, paint);
        int count = adapter.getItemsCount();
        for (int i = -1; i <= 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float baseline = top + i * h + (h - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(text.toString(), getWidth() / 2f, baseline, paint);
        }
    }
}
