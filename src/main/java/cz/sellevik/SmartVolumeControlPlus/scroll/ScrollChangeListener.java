/*
 * Callback contract for an ObservableScrollView's new and previous scroll offsets.
 */
package cz.sellevik.SmartVolumeControlPlus.scroll;

public interface ScrollChangeListener {
	void onScrollChanged(ObservableScrollView view, int l, int t, int oldl,
			int oldt);
}
