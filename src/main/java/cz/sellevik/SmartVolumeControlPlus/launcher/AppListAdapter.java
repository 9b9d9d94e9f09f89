/*
 * Adapts two lists for a ListView. allApps holds every entry, and shownApps holds what is
 * displayed. filter rebuilds shownApps by word-prefix match, or points it at allApps when the text
 * is empty. Until filter is first called, shownApps is empty and the list shows nothing.
 * getSelectedApps reads allApps, so selections in rows hidden by the filter still count. A
 * separator is drawn under the last saved app when a non-saved one follows it.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

	public static boolean sSelectionChanged = false;
	
	private Context context;
	ArrayList allApps;
	ArrayList shownApps;
	
    private int themeId;
    
    private Typeface lightFont;
    
	
	public AppListAdapter (Context c, ArrayList appsList) {
		this.context = c;
		this.allApps = appsList;
		this.shownApps = new ArrayList();
		
		lightFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		
		this.themeId = ThemeUtils.getThemeId(context);
		
	}
	
	@Override
	public int getCount() {
		return shownApps.size();
	}

	@Override
	public Object getItem(int position) {
		return shownApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((AppInfo)shownApps.get(position)).uid;
	}

	@Override
	public View getView(int position, View lView, ViewGroup parent) {
		View rowView = lView;
		AppInfo app = (AppInfo)shownApps.get(position);
		
		// Themes are applied only when a row is first inflated. Recycled rows keep them, and
		// everything else is rebound below on each call.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.app_picker_item_layout, null);
			ThemeUtils.applyTheme(context, rowView, themeId, true);
			ThemeUtils.applyTheme(context, (CheckBox) rowView.findViewById(R.id.app_chbox), themeId);
		}

		
		ImageView aphoto = (ImageView) rowView.findViewById(R.id.app_photo);
		
		TextView atext = (TextView) rowView.findViewById(R.id.app_name);
		CheckBox acheck = (CheckBox) rowView.findViewById(R.id.app_chbox);
		ImageView separator = (ImageView) rowView.findViewById(R.id.section_spacer);

		acheck.setChecked(((AppInfo)shownApps.get(position)).selected);
		
		atext.setTypeface(lightFont);
		
        rowView.setOnClickListener(null);
        
        // Replaced on every bind, so a recycled row toggles the app at its current position rather
        // than the one it showed before.
        rowView.setOnClickListener(new AppCheckClickListener (this, position));
        
		PackageManager pm = context.getPackageManager();
		Drawable ic = null;
		// An unknown package leaves ic null, in which case no icon is set.
		try {
				ic = pm.getApplicationIcon(app.packageName);
		} catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
		if (ic != null) aphoto.setImageDrawable(ic);
		
		// A null label falls back to the package name.
		if (app.label == null) atext.setText(app.packageName);
		else atext.setText(app.label);
		
		// Hidden by default. For shown rows A(saved), B(saved), C(not saved), only B gets the
		// separator, and the last row never does because it has no next row.
		separator.setVisibility(View.GONE);
		if (position != shownApps.size() - 1) {
			AppInfo nextApp = (AppInfo)shownApps.get(position+1);
			if (app.inSavedList && !nextApp.inSavedList) {
				separator.setVisibility(View.VISIBLE);
			}
		}
		
		
		
		return rowView;
		
	}

    public void filter(String text) {
  	  // An empty query makes shownApps the very same list as allApps, so every app is shown in
  	  // allApps order.
  	  if (!text.equals("")) {
  		shownApps = new ArrayList();
  		String name = null;
  		// Both the query and each label are lowercased with the default locale, and the label is
  		// split on whitespace. An app matches if any word starts with the query: "maps" matches
  		// "Google Maps", but "oogle" does not, and a query containing a space never matches.
  		text = text.toLowerCase();
  		for(Object app : this.allApps){
  			name = ((AppInfo)app).label.toLowerCase();
  			String[] nameParts = name.split("\\s+");
  			for (String part : nameParts) {
  				if (part.startsWith(text)) {
  					shownApps.add((AppInfo)app);
  					break;
  				}
  			}
      	 }
		this.notifyDataSetChanged();
  	  } else {
          shownApps = allApps;
  		this.notifyDataSetChanged();
  	  }
    }
    
    

    /**
     * Scans allApps rather than shownApps, so the result ignores the current filter and keeps
     * allApps order.
     */
    public ArrayList getSelectedApps() {
    	ArrayList selectedApps = new ArrayList();
    	for (AppInfo app : (ArrayList<AppInfo>) allApps) if (app.selected) {
    		Log.i("svc-app", "pridat: "+app.label);
    		selectedApps.add(app);
    	}
    	return selectedApps;
    }
    
}
