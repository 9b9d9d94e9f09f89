/*
 * Builds one HiddenFunctionEntry per widget provider found and shows their labels in a
 * multiple-choice list checked by each component's enabled state. Taps update the entries, and
 * each pause starts ComponentToggleRunnable with this activity on a new thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.ArrayList;

/**
 * Lets the user hide the app's widgets from the launcher's widget list: a checked entry stays
 * enabled. The choice is applied to the components (ComponentToggleRunnable) when the screen is
 * left.
 */
public class HideFunctionsActivity extends SherlockListActivity {
	/**
	 * Entries in list order: entry.position equals both its index here and its row, which
	 * onListItemClick relies on.
	 */
	ArrayList<HiddenFunctionEntry> functionEntries = new ArrayList<HiddenFunctionEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.applyTheme(this);
		LanguageHelper.applyLanguage(this);
		setTitle(R.string.pref_hide_functions_label);

		// Every widget provider of this package, hidden ones included.
		PackageManager pm = getPackageManager();
		// Widget providers are broadcast receivers for APPWIDGET_UPDATE; limiting the intent to
		// this package keeps other apps' widgets out.
		Intent query = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(getPackageName());
		ArrayList<String> labels = new ArrayList<String>();
		for (ResolveInfo ri : pm.queryBroadcastReceivers(query, PackageManager.GET_DISABLED_COMPONENTS)) {
			HiddenFunctionEntry entry = new HiddenFunctionEntry(this);
			try {
				entry.componentClass = Class.forName(ri.activityInfo.name);
			} catch (ClassNotFoundException e) {
				// A provider whose class cannot be loaded gets no row, so positions stay
				// contiguous.
				continue;
			}
			String name = ri.activityInfo.name;
			// Without a label resource the simple class name is shown, e.g. a.b.VolumeWidget
			// becomes VolumeWidget.
			entry.label = ri.activityInfo.labelRes != 0 ? ri.loadLabel(pm).toString() : name.substring(name.lastIndexOf('.') + 1);
			entry.position = functionEntries.size();
			// Anything but explicitly disabled counts as enabled, the default state included.
			entry.enabled = pm.getComponentEnabledSetting(new ComponentName(this, entry.componentClass)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			functionEntries.add(entry);
			labels.add(entry.label);
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (HiddenFunctionEntry entry : functionEntries) {
			getListView().setItemChecked(entry.position, entry.enabled);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		functionEntries.get(position).enabled = l.isItemChecked(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The component changes run off the main thread on every pause, not only when the screen
		// finishes.
		new Thread(new ComponentToggleRunnable(this)).start();
	}
}
