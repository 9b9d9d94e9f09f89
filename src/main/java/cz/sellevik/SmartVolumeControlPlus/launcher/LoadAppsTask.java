/*
 * Builds the picker's app list on a background thread and hands it to AppPickerListActivity on the
 * UI thread. It drops saved apps that are no longer installed and marks the rest as saved. It then
 * collects every installed app that has a launch intent and is not already saved, sorts those by
 * label, and places them after the saved block. showResults casts the context to
 * AppPickerListActivity, installs the new adapter, shows everything through filter(""), hides the
 * progress bar and enables the search box.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoadAppsTask extends AsyncTask<Void, Void, Void>{
	

	private Context context;
	private EditText searchBox;
	private ArrayList newApps;
	private ProgressBar progressBar;
	private AppListAdapter adapter;
	private ArrayList mergedApps; 
	private ArrayList savedApps;
	
    /**
     * The adapter argument is overwritten by the one doInBackground builds.
     */
    public LoadAppsTask (Context context, ProgressBar progressBar, EditText searchBox, AppListAdapter adapter, ArrayList savedApps) {
    	super();
		this.context = context;
		this.searchBox = searchBox;
		this.progressBar = progressBar;
		this.adapter = adapter;
		this.savedApps = savedApps;
	}
    
    @Override
    protected Void doInBackground(Void... s) { 
    	
  	  newApps = new ArrayList();

  	  // pro jistotu overim, zda je v upravene listu jiz i opravdu nainstalovana
	  if (savedApps != null) {
	  	// The iterator's remove deletes from the caller's list while walking it, without a
	  	// ConcurrentModificationException.
	  	Iterator<AppInfo> it = savedApps.iterator();
	  	while (it.hasNext()) {
	  		AppInfo ai = it.next();
	  		if (!VolumeUtils.isPackageInstalled(context, ai.packageName)) it.remove();
	  		else ai.inSavedList = true;	// marks where AppListAdapter draws the separator
	  	}
	  }
  	  
  	  final PackageManager pm = context.getPackageManager();
  	  // Flag 0 lists every installed application; the launch-intent check below keeps only the
  	  // launchable ones.
  	  List<ApplicationInfo> packages = pm.getInstalledApplications(0);
  	  for (ApplicationInfo packageInfo : packages) {
  		 if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
  			 boolean alreadySaved = false;
   			// Linear search of the saved list for each package, so the cost grows as installed ×
   			// saved.
   			if (savedApps != null) {
  				Iterator savedIt = savedApps.iterator();
  				while (savedIt.hasNext()) {
  					AppInfo saved = (AppInfo)savedIt.next();
  					if (saved.packageName.equals(packageInfo.packageName)) {
  						alreadySaved = true;
  						break;
  					}
  				}
  			}
  			if (!alreadySaved) {
  	  			AppInfo aplikace = new AppInfo();
  				aplikace.label = (String) pm.getApplicationLabel(packageInfo);
  				aplikace.packageName = packageInfo.packageName;
  				aplikace.inSavedList = false;
  				aplikace.selected = false;
  				newApps.add(aplikace);
  			}
  		 }
  	  }
  	  
  	  // Sorts only the new apps, using AppInfo.compareTo; saved apps keep the order they arrived
  	  // in.
  	  Collections.sort(newApps);
  	
      mergedApps = new ArrayList();
      // Saved apps come first so the adapter's separator falls between the two groups: saved [X]
      // and new [A, B] give [X, A, B], with a line under X.
      if (savedApps != null) mergedApps.addAll(savedApps);
      mergedApps.addAll(newApps);
      
      adapter = new AppListAdapter(context, mergedApps);
      
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
    	showResults(result);
    }

    protected void showResults(Void result) {
    	
    	AppPickerListActivity main = (AppPickerListActivity)context;
   	  	main.setListAdapter(adapter);
 		main.adapter = adapter;
 		// Required because a new adapter's shownApps is empty; filter("") points it at the merged
 		// list and notifies the ListView.
 		adapter.filter("");

		progressBar.setVisibility(View.GONE);
		
		searchBox.setEnabled(true);	
		searchBox.setClickable(true); 
		searchBox.setFocusable(true); 
		searchBox.setFocusableInTouchMode(true);
    	
    }
    
    
    
}
