/*
 * Shows a dialog for typing the call-forwarding number, placed near the top of the screen with the
 * keyboard shown. The field is prefilled from the "pref_call_forwarding_number" preference.
 * saveNumber commits the trimmed text, refreshes the 4x1 call-forwarding widgets and dismisses the
 * dialog. The editor action and the confirm button are wired to listeners that take this activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class WidgetCallForwardingNumberDialogActivity extends Activity {

	private EditText numberEdit;
	private SharedPreferences prefs;
	private Button confirmButton;
	private Dialog dialog;

	/**
	 * Blank or whitespace-only input is stored as null. For SharedPreferences, putString with null
	 * removes the key, so the number is cleared.
	 */
	final void saveNumber() {
		String number = numberEdit.getText().toString().trim();
		if (number.equals(""))
			number = null;
		// save number
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_call_forwarding_number", number);
		editor.commit();

		Widget4x1CallForwardingToggleProvider.updateWidgets(this);
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtils.applyTheme(this);

		dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_call_forwarding_number_dialog);

		numberEdit = (EditText) dialog
				.findViewById(R.id.widget_call_forwarding_dialog_number);
		confirmButton = (Button) dialog
				.findViewById(R.id.widget_call_forwarding_dialog_btn);

		// fonts
		Typeface robotoR = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");
		numberEdit.setTypeface(robotoR);
		confirmButton.setTypeface(robotoR);

		// Handles root dialog layout
		dialog.findViewById(R.id.root).setBackgroundResource(
				ThemeUtils.getBackgroundResource(this));

		// skin
		ThemeUtils.applyTheme(this, numberEdit,
				ThemeUtils.getThemeId(this));

		// saved number
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String savedNumber = prefs.getString("pref_call_forwarding_number",
				null);

		// A missing preference shows as an empty field rather than the text "null".
		if (savedNumber == null) {
			savedNumber = "";
		}

		numberEdit.setText(savedNumber);

		// controls
		numberEdit.setOnEditorActionListener(new NumberEditorActionListener(
				this));
		confirmButton.setOnClickListener(new SaveNumberClickListener(this));

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnCancelListener(new NumberDialogCancelListener(this));
		dialog.setOnDismissListener(new NumberDialogDismissListener(this));

		// position
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The dialog's top offset is 10% of the display height, e.g. 80 px on an 800 px display.
		lp.y = Math.round(displayHeight * 0.1f);

		dialog.show();

		// resize dialog
		displayHeight = dialog.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		int displayWidth = dialog.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		// The width is 95% of the shorter display side, e.g. 480x800 gives 456 px. The height
		// wraps the content.
		int dialogWidth = displayHeight > displayWidth ? displayWidth : displayHeight;
		int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWidth = Math.round(dialogWidth * 0.95f);
		
		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		
		// Focusing and selecting all the text means the first keystroke replaces the saved number.
		// The soft input mode then keeps the keyboard open for the dialog.
		numberEdit.requestFocus();
		numberEdit.selectAll();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();

		ThemeUtils.onActivityStart(this);
	}

}
