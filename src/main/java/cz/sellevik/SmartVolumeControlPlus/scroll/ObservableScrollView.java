/*
 * Forwards every scroll change, after the base class has handled it, to the one listener set with
 * setScrollViewListener, passing itself as source; with no listener it behaves as a plain
 * HorizontalScrollView.
 */
package cz.sellevik.SmartVolumeControlPlus.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports each scroll change to its ScrollChangeListener.
 */
public class ObservableScrollView extends HorizontalScrollView {

	private ScrollChangeListener scrollViewListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollChangeListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
