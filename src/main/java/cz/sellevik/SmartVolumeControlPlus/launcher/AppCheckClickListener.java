/*
 * Flips the selected flag of the app at a fixed row position and copies the new value to the entry
 * with the same package name in the full list, then redraws.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.view.View;

import java.util.ArrayList;

class AppCheckClickListener implements View.OnClickListener {
	
	final AppListAdapter adapter;
	private final int position;
	
	AppCheckClickListener(AppListAdapter adapter, int position) { 
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {	
		
		((AppInfo) adapter.shownApps.get(position)).selected = !((AppInfo) adapter.shownApps.get(position)).selected;
		
		// When a filter is active, shownApps holds the same objects as allApps. Without a filter
		// it is allApps itself. Either way the first package match is updated.
		for (AppInfo app : (ArrayList<AppInfo>) adapter.allApps) {
			if (app.packageName.equals( ((AppInfo) adapter.shownApps.get(position)).packageName )) {
				app.selected = ((AppInfo) adapter.shownApps.get(position)).selected;
				break;
			}
		}
		
		adapter.notifyDataSetChanged();
		
	}

}
