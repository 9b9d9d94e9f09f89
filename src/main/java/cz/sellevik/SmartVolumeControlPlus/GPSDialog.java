/*
 * An activity shown as a dialog with OK and cancel buttons, handled by GpsDialogSettingsListener
 * and GpsDialogCloseListener. onCreate sizes the window to 95% of the display's shorter side with
 * wrapped height, sets Roboto Regular on both button labels and applies the themed background.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class GPSDialog extends SherlockActivity {
	private LinearLayout okButton, cancelButton;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	int width, height;
	
	LanguageHelper.applyLanguage(this);
    // The no-title feature is requested through both the int and the long overloads, and both
    // requests must come before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
	requestWindowFeature((long) Window.FEATURE_NO_TITLE);

	setContentView(R.layout.gps_dialog_layout);
	int smallSide;
	height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
	width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
	smallSide = height>width ? width : height;
	// Example: a 480 x 800 display gives smallSide 480 and a width of 456, the same in portrait
	// and landscape.
	width = Math.round(0.95f * smallSide);
	height = ViewGroup.LayoutParams.WRAP_CONTENT;
			
	getWindow().setLayout(width, height);

    okButton = (LinearLayout) findViewById(R.id.about_ok_btn);
    cancelButton = (LinearLayout) findViewById(R.id.cancel_btn);

	Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

	LinearLayout ll = okButton;
	// Each button's first child must be its TextView label.
	TextView textView = (TextView) ll.getChildAt(0);
	textView.setTypeface(tf);

	ll = cancelButton;
	textView = (TextView) ll.getChildAt(0);
	textView.setTypeface(tf);
	
	View v = findViewById(R.id.root);
    v.setBackgroundResource(ThemeUtils.getBackgroundResource(this));

	cancelButton.setOnClickListener(new GpsDialogCloseListener(this));
    okButton.setOnClickListener(new GpsDialogSettingsListener(this));

}

}
