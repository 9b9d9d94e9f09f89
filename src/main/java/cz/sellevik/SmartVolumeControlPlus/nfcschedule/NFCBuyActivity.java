/*
 * Shows a dialog-styled screen that offers the full version, with a get-full button and a cancel
 * button. onCreate applies the language, inflates the layout and sets the window width to 95% of
 * the shorter screen side. It then hands this activity to the click listeners of both buttons and
 * sets a themed background. onStart and onStop make matching calls tied to the activity's visible
 * lifetime.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.a.a.a.ao;

import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;
import cz.sellevik.SmartVolumeControlPlus.LanguageHelper;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

public class NFCBuyActivity extends SherlockActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView, so any locale it sets is already in place when the layout's
		// texts load.
		LanguageHelper.applyLanguage(this);
		
		// Android requires window features to be requested before content is added, so this must
		// stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nfc_plugin_layout);
		
        ao.a(this).a(VolumeUtils.trackingId).c("NFC buy dialogActivity");
        
        // size the dialog
    	int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
    	int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
    	
    	// The shorter side is used, e.g. a 1080x1920 portrait screen gives h = 1080, then 1080 *
    	// 0.95 = 1026.
    	if(h > w) {
    		h = w;
    	}
    	
    	h = Math.round(((float)h) * .95f);
    	
    	// The computed h is the width; the height follows the content.
    	getWindow().setLayout(h, LayoutParams.WRAP_CONTENT);
		
		LinearLayout btn = (LinearLayout) findViewById(R.id.buy_get_full_btn);
		LinearLayout btn1 = (LinearLayout) findViewById(R.id.buy_cancel_btn);
		
		btn.setOnClickListener(new BuyFullClickListener(this));
		btn1.setOnClickListener(new BuyCancelClickListener(this));
		
		// The background is chosen from the current theme after the layout exists, since R.id.root
		// must already be inflated.
		findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this));
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		com.google.a.a.a.n.a().a(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    com.a.a.a.a(this, "YOUR_API_KEY");
		} 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		com.google.a.a.a.n.a().b(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    com.a.a.a.a(this);
		}
	}
}
