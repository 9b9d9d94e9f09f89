/*
 * Forwards a tap in the week's combined list to the fragment, which highlights the row using that
 * list and its adapter.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

class AllListItemClickListener implements AdapterView.OnItemClickListener {
	final TimersWeekListFragment fragment;

	AllListItemClickListener(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the shared header; the fragment maps the others to adapter rows.
		fragment.highlightItem(fragment.allList, fragment.allAdapter, position);
	}
}
