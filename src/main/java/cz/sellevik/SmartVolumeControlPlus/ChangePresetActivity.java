/*
 * Shows a cancelable picker dialog that lists the stored presets, themed and sized for the current
 * screen. onCreate may report the launch source, applies defaults and language, and loads the
 * presets, falling back to an empty list. It then builds the dialog and attaches the adapter and
 * click listener only when presets exist. onStart and onStop make paired calls behind the same
 * API-level check.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChangePresetActivity extends Activity {

	/**
	 * Assigned in onCreate before the dialog is built, and never null after that, because a
	 * database error leaves an empty list.
	 */
	ArrayList<Preset> presets;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String source = getIntent().getStringExtra("source");
		// The event call runs only when the launching intent carries a "source" extra, and that
		// string is sent along with the fixed "Widget" and "click" values.
		if (source != null)
			com.google.a.a.a.ao.a(this).a(VolumeUtils.trackingId).a("Widget", source, "click", Long.valueOf(0));
		
		Preferences.setDefaults(this);
		LanguageHelper.applyLanguage(this);
		
		try {
			presets = ProfileDatabase.getPresets(this);
		} catch(SQLiteException ex) {
			
			// A SQLite failure counts as having no presets, so the dialog shows the empty-list
			// message.
			presets = new ArrayList();
		}
		
		Dialog dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_picker_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		tvTitle.setText(R.string.widget_presets_title);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		TextView tvEmptyList = (TextView) dialog.findViewById(R.id.empty_list);
		Typeface regularFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface boldFont = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		tvTitle.setTypeface(regularFont);
		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		int theme = ThemeUtils.getThemeId(this);
		if (presets.size() > 0)
		{
			list.setAdapter(new PresetListAdapter(this, theme, boldFont));
			list.setOnItemClickListener(new PresetItemClickListener(this, dialog));
			list.setDivider(getResources().getDrawable(R.drawable.section_divider));
		}
		else
		{
			list.setVisibility(View.GONE);
			tvEmptyList.setVisibility(View.VISIBLE);
		}
		
		dialog.setOnCancelListener(new PresetCancelListener(this));
		dialog.setCancelable(true);
		// Back cancels the dialog and runs PresetCancelListener, but a touch outside the dialog
		// does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
		
		// the dialog takes 95 % of the shorter display side
		int displayHeight = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int displayWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// On a 1080 x 1920 display the shorter side is 1080, so the width is round(1026.0) = 1026
		// while the height still wraps the content.
		int dialogSize = (displayHeight > displayWidth) ? displayWidth : displayHeight;
		
		int width = Math.round(dialogSize * 0.95f);
		
		dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		ThemeUtils.onActivityStart(this);

		com.google.a.a.a.n.a().a(this);

		VolumeUtils.showHelpCenterDialog(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
			com.a.a.a.a(this, "YOUR_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		com.google.a.a.a.n.a().b(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
			com.a.a.a.a(this);
	}
	
}
