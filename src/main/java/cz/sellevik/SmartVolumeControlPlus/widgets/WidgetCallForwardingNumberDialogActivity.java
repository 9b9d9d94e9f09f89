/*
 * Shows a dialog anchored near the top of the screen, where the user edits the call forwarding
 * number kept in shared preferences. onCreate builds and themes the dialog, fills the field with
 * the stored number and attaches listener classes that hold this activity. It then sizes the
 * window and forces the keyboard open. saveNumber trims the input, stores it, refreshes the two
 * widgets that display it and dismisses the dialog.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.Preferences;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.Widget4x1CallForwardingToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.Widget4x4BigControllerProvider;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;
import cz.sellevik.SmartVolumeControlPlus.RateDialogHelper;

public class WidgetCallForwardingNumberDialogActivity extends Activity {

	private Dialog dialog;
	private SharedPreferences prefs;
	private EditText numberEdit;
	private Button saveButton;
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String source = getIntent().getStringExtra("source");
		if(source != null) {
			ao tracker = ao.a(this);
			tracker.a(VolumeUtils.trackingId).a("Widget", source, "click", 0L);
		}
		
		RateDialogHelper.recordLaunch(this);
		LanguageHelper.applyLanguage(this);
		
        dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);

        // setting content view of the dialog from res/layout/widget_call_forwarding_number_dialog.xml
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.widget_call_forwarding_number_dialog);
        
        numberEdit = (EditText) dialog.findViewById(R.id.widget_call_forwarding_dialog_number);
        saveButton = (Button) dialog.findViewById(R.id.widget_call_forwarding_dialog_btn);
        
        Typeface mRobotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        numberEdit.setTypeface(mRobotoLight);
        saveButton.setTypeface(mRobotoLight);
        
        View root = dialog.findViewById(R.id.root);
		root.setBackgroundResource(ThemeUtils.getBackgroundResource(this));
		
		ThemeUtils.applyTheme(this, numberEdit, ThemeUtils.getThemeId(this));
        
        // Load current phone number
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String number = prefs.getString("pref_call_forwarding_number", null);
        // A missing number shows as an empty field, not as the text null.
        if(number == null) number = "";
        numberEdit.setText(number);
        
        numberEdit.setOnEditorActionListener(new CallForwardingEditorActionListener(this));
        
        saveButton.setOnClickListener(new CallForwardingClickListener(this));
        
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new CallForwardingCancelListener(this));
        dialog.setOnDismissListener(new CallForwardingDismissListener(this));
        
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.gravity = Gravity.TOP ;
	    // With TOP gravity this is a top offset: 192 px on a 1920 px tall display. It is set
	    // before show(), so the window opens there.
	    lp.y =  Math.round(getWindowManager().getDefaultDisplay().getHeight() * 0.10f); //top margin: 10 % of screen height
		
	    dialog.show();
	    
	    int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		
		int smaller;
		if(height > width) smaller = width; else smaller = height;
		int newWidth = Math.round(smaller*0.95f);
		// Sized after show(): the width is 95 % of the display's shorter side, so the dialog fits
		// in both orientations. On 1080 x 1920 the shorter side is 1080, giving a width of 1026
		// px; the height wraps the content.
		dialog.getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	    
	    numberEdit.requestFocus();
		numberEdit.selectAll();
		// The field gets focus with all of its text selected and the soft keyboard is forced
		// visible, so typing replaces the old number.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	@Override
    public void onStart() {
		super.onStart();
		
		ThemeUtils.onActivityStart(this);
		Preferences.setDefaults(this);
		VolumeUtils.showHelpCenterDialog(this);
    }
	
	/**
	 * Trims the input and turns whitespace-only or empty input into null, so clearing the field
	 * stores no number rather than an empty string; the next opening shows it as empty again.
	 */
	final void saveNumber() {
		String number = numberEdit.getText().toString().trim();
		if(number.equals("")) {
			number = null;
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("pref_call_forwarding_number", number);
		edit.commit();
		
		// Both widgets are refreshed after the commit, so they read the new value.
		Widget4x1CallForwardingToggleProvider.refresh(this);
		// The 4x4 widget shows the number too.
		Widget4x4BigControllerProvider.updateWidgets(this);
		
		dialog.dismiss();
	}

}
