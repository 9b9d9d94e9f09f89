/*
 * Lets the user pick launchable apps for a profile. onCreate first sets a canceled result, reads
 * previously chosen apps from the "extra_aps" extra and starts LoadAppsTask. That task later
 * installs its own adapter both as the list adapter and in the adapter field. Text typed in the
 * search box is passed to adapter.filter, OK returns the selected apps under the same "extra_aps"
 * key, and Cancel returns RESULT_CANCELED. The static instance refers to this activity from
 * onCreate until onDestroy and is used by the tutorial dialog and its dismiss listener.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.a.a.a.n;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class AppPickerListActivity extends ListActivity {

	public static Context instance = null;
	
	private ProgressBar searchProgress;
	EditText searchBox;
	/**
	 * Null until LoadAppsTask.showResults assigns the adapter it built.
	 */
	public AppListAdapter adapter;
		
	private LoadAppsTask loadTask = null;

	private LinearLayout cancelButton;
	private LinearLayout okButton;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LanguageHelper.applyLanguage(this);
		
		instance = this;
		
		setContentView(R.layout.app_picker_layout);
		
		// Set first, so leaving by the back key or by Cancel reports a canceled result; only
		// OkClickListener replaces it.
		setResult(RESULT_CANCELED);
		
		TextView title = (TextView) findViewById(R.id.title);
		searchBox = (EditText) findViewById(R.id.app_picker_search);
		searchProgress = (ProgressBar) findViewById(R.id.app_picker_search_progress);
		okButton = (LinearLayout) findViewById(R.id.ok_btn);
		cancelButton = (LinearLayout) findViewById(R.id.cancel_btn);
		
		Typeface regularFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface lightFont = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		
		title.setTypeface(regularFont);
		searchBox.setTypeface(lightFont);

		TextView empty = (TextView) findViewById(android.R.id.empty);
		empty.setTypeface(lightFont);
		
		((TextView) okButton.getChildAt(0)).setTypeface(regularFont);
		((TextView) cancelButton.getChildAt(0)).setTypeface(regularFont);
		
		findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		
		int theme = ThemeUtils.getThemeId(this);
		ThemeUtils.applyTheme(this, searchBox, theme);
		
		ImageView titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleIcon.setImageResource(ThemeUtils.getActionBarIcon(theme));
		

		ArrayList savedApps = null;
		Bundle b = getIntent().getExtras();
		// With no extras, savedApps stays null, which LoadAppsTask treats as an empty saved list.
		if (b != null) savedApps = b.getParcelableArrayList("extra_aps");
		
		// The adapter passed here is still null; the task builds its own and hands it back in
		// showResults.
		loadTask = new LoadAppsTask(this, searchProgress, searchBox, adapter, savedApps);
		loadTask.execute();
		
		getListView().setDivider(this.getResources().getDrawable(R.drawable.section_divider));
		
		
		searchBox.addTextChangedListener(new TextWatcher(){         
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit with the box's full current text, so the list is refiltered
				// from allApps each time.
				adapter.filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		}); 
		
		
		searchBox.setOnEditorActionListener(new SearchActionListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
		
		// Defaults to true, so the tutorial appears until TutorialDismissListener stores false.
		if (PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("pref_apps_tutor_enabled", true)) {
			showTutorial();
		}
		
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (loadTask != null) {
            // cancel(true) may interrupt a running load, and a cancelled AsyncTask does not run
            // onPostExecute, so showResults never touches this destroyed activity.
            if (loadTask.getStatus() != AsyncTask.Status.FINISHED) loadTask.cancel(true);
        }
		// Cleared so the static field no longer refers to the destroyed activity.
		instance = null;
	}
	
	
	/**
	 * Builds the tutorial dialog with two buttons. One only closes the dialog, and the other
	 * closes it and stores the preference so the tutorial is not shown again.
	 */
	private void showTutorial() {
		Dialog dialog = new Dialog(instance, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_text_dialog);
		
		ImageView infoDialogIcon = (ImageView) dialog.findViewById(R.id.dialog_icon);
		TextView infoDialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView infoDialogText = (TextView) dialog.findViewById(R.id.dialog_text);
		LinearLayout infoButtonLayout = (LinearLayout) dialog.findViewById(R.id.ok_btn);
		LinearLayout infoButtonLayoutX = (LinearLayout) dialog.findViewById(R.id.not_show_again_btn);
		
		infoDialogIcon.setImageResource(R.drawable.applaunch_white);
		infoDialogTitle.setText(R.string.launch_app_label);
		infoDialogText.setText(R.string.profile_app_tutorial_msg);
		
		Typeface regularFont = Typeface.createFromAsset(instance.getAssets(), "Roboto-Regular.ttf");
		Typeface lightFont = Typeface.createFromAsset(instance.getAssets(), "Roboto-Light.ttf");
		
		infoDialogTitle.setTypeface(regularFont);
		infoDialogText.setTypeface(lightFont);
		((TextView)infoButtonLayout.getChildAt(0)).setTypeface(regularFont);
		((TextView)infoButtonLayoutX.getChildAt(0)).setTypeface(regularFont);
		
		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(instance));
		
		infoButtonLayout.setOnClickListener(new DialogDismissListener (this, dialog));
		infoButtonLayoutX.setOnClickListener(new TutorialDismissListener (this, dialog));
		
		// The back key closes the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
		
		// The window size is set after show(). Its width is 95% of the shorter display side: on an
		// 800x480 display, 480 * 0.95 rounds to 456, and the height wraps the content.
		int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int width  = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        if (height > width) height = width;
        int h = Math.round( (float) height * 0.95f);
        dialog.getWindow().setLayout(h, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		n.a().a(this);

	    // The same SDK check guards the paired call in onStop, so the start and stop calls run on
	    // the same devices.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) { 
	    	com.a.a.a.a(this, "YOUR_API_KEY");
	    }
	}


	@Override
	protected void onStop() {
		super.onStop();
		n.a().b(this);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) { 
	    	com.a.a.a.a(this);
	    }
	}
	
	
}
