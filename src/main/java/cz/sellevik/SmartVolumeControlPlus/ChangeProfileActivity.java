/*
 * Shows the same kind of themed picker dialog as the preset screen, but for profiles, and does not
 * build it in onCreate. onCreate only starts a thread that runs ChangeProfileLoader with this
 * activity. showProfilePicker then builds the dialog from the profiles field. onStart and onStop
 * make paired calls behind the same API-level check.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChangeProfileActivity extends Activity {
	
	/**
	 * Must be non-null before showProfilePicker runs, because that method reads its size; nothing
	 * in this class assigns it.
	 */
	ArrayList<Profile> profiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// No dialog is built here; the work is handed to a separate thread started right after.
		super.onCreate(savedInstanceState);
		
		(new Thread(new ChangeProfileLoader(this))).start();
		
	}
	
	/**
	 * Creates and shows views, so it has to be called on the main thread and not on the loader
	 * thread.
	 */
	final void showProfilePicker()
	{
		Dialog dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_picker_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		tvTitle.setText(R.string.widget_profiles_title);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		TextView tvEmptyList = (TextView) dialog.findViewById(R.id.empty_list);
		Typeface regularFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		Typeface boldFont = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		tvTitle.setTypeface(regularFont);
		
		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		int theme = ThemeUtils.getThemeId(this);
		// With no profiles the list is hidden and the empty-list text is shown, and no adapter or
		// click listener is attached.
		if (profiles.size() > 0)
		{
			list.setAdapter(new ProfileListAdapter(this, theme, boldFont));
			list.setOnItemClickListener(new ProfileItemClickListener(this, dialog));
			list.setDivider(getResources().getDrawable(R.drawable.section_divider));
		}
		else
		{
			list.setVisibility(View.GONE);
			tvEmptyList.setVisibility(View.VISIBLE);
		}
		
		dialog.setOnCancelListener(new ProfileCancelListener(this));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
		
		// the dialog takes 95 % of the shorter display side
		int displayHeight = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int displayWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// On a 720 x 1280 display the shorter side is 720, so the width is round(684.0) = 684
		// pixels.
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
