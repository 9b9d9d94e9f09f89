/*
 * Keeps both thumbs as fractions of the range. normalize() and valueOf() convert between fractions
 * and values, and toX() and toNormalized() convert between fractions and pixels inside a
 * thumbRadius margin. A press picks a thumb, moves drag it, and release reports the values. The
 * setters clamp each thumb against the other one. To raise both thumbs above the current max, call
 * setSelectedMaxValue() first, or the min is held at the old max.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that picks a range between a fixed minimum and maximum. The chosen
 * range goes to the listener when a thumb is let go.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Kept only for its runtime type, which picks the number type valueOf() returns.
	 */
	private final T absoluteMinValue;
	private final double absoluteMin;
	private final double absoluteMax;

	// Thumb positions as fractions 0..1 of the range; min never passes max.
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;

	// 0 none, 1 the min thumb, 2 the max thumb.
	private int pressedThumb = 0;

	private RangeChangeListener<T> listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();
		this.thumbRadius = VolumeUtils.dpToPx(context, 12.0f);
		this.lineHeight = VolumeUtils.dpToPx(context, 4.0f);
	}

	public void setOnRangeSeekBarChangeListener(RangeChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMinValue(T value) {
		normalizedMin = Math.min(normalize(value), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(normalize(value), normalizedMin);
		invalidate();
	}

	private double normalize(T value) {
		// An empty range yields 0 instead of dividing by zero.
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		double n = (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
		// Example: with bounds 0 and 100, a value of 25 gives 0.25 and a value of 150 is clamped
		// to 1.
		return Math.max(0d, Math.min(1d, n));
	}

	// A fraction back to a value of the bar's own number type.
	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			// Integer and Long values are rounded, e.g. bounds 0..10 at 0.34 give 3.4, so 3. Any
			// type other than these three falls through to Double.
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toX(double normalized) {
		// Example: width 300 with thumbRadius 12 puts 0 at x 12, 1 at x 288 and 0.5 at x 150, so
		// end thumbs stay inside the view.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Before layout the width can be zero or less, which would break the division.
		if (width <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
				? MeasureSpec.getSize(widthMeasureSpec) : VolumeUtils.dpToPx(getContext(), 200.0f);
		// Fits the thumb diameter plus the line; only an EXACTLY height overrides this, and
		// AT_MOST is ignored.
		int height = Math.round(thumbRadius * 2 + lineHeight);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float minX = toX(normalizedMin);
		float maxX = toX(normalizedMax);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF808080);
		// A grey track spans the full inset width, then the blue selected part is painted over it.
		canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
		paint.setColor(0xFF33B5E5);
		canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

		drawThumb(canvas, minX, centerY, pressedThumb == 1);
		drawThumb(canvas, maxX, centerY, pressedThumb == 2);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? 0xFF33B5E5 : 0xFFFFFFFF);
		canvas.drawCircle(x, y, thumbRadius * 0.8f, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineHeight / 2);
		paint.setColor(0xFF0099CC);
		canvas.drawCircle(x, y, thumbRadius * 0.8f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Computed once, clamped to 0..1, and shared by every action below.
		double touched = toNormalized(event.getX());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The nearer thumb is taken; on a tie the one that can move that way.
				double toMin = Math.abs(touched - normalizedMin);
				double toMax = Math.abs(touched - normalizedMax);
				// Example: with both thumbs at 0.5, a touch at 0.3 takes the min thumb and a touch
				// at 0.7 takes the max thumb; a touch exactly on both takes the max thumb.
				pressedThumb = toMin < toMax || (toMin == toMax && touched < normalizedMin) ? 1 : 2;
				if (getParent() != null) {
					// Keeps a parent such as a scroll container from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// The press itself moves the chosen thumb to the touch point.
				moveThumb(touched);
				return true;
			case MotionEvent.ACTION_MOVE:
				moveThumb(touched);
				return true;
			case MotionEvent.ACTION_UP:
				moveThumb(touched);
				pressedThumb = 0;
				invalidate();
				if (listener != null) {
					// The only point where the listener is told. A cancelled drag keeps the
					// positions it reached but reports nothing.
					listener.onRangeChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedThumb = 0;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	private void moveThumb(double touched) {
		if (pressedThumb == 1) {
			// The thumbs can meet but never cross.
			normalizedMin = Math.min(touched, normalizedMax);
		} else if (pressedThumb == 2) {
			normalizedMax = Math.max(touched, normalizedMin);
		}
		invalidate();
	}
}
