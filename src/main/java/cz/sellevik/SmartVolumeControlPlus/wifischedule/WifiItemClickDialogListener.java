/*
 * Replaces the clicked dialog with a two-button delete chooser styled to the app theme. The
 * original dialog is dismissed, and a new untitled dialog is inflated from the delete layout. Its
 * title and buttons get the font from the Roboto-Regular.ttf asset, and its root gets the theme
 * background. The profile button starts the profile-removal flow and the database button starts
 * the database-deletion flow, each holding the same owner, item and position. After it is shown,
 * the dialog's width is set to 95% of the shorter screen side.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

class WifiItemClickDialogListener implements View.OnClickListener
{
	private final Dialog dialog;
	
	private final Context context;
	
	private final Object owner;
	
	private final int position;
	
	private final WiFiItem item;
	
	private final int profileIndex;

	WifiItemClickDialogListener(Dialog dialog, Context context, Object owner,
			int position, WiFiItem item, int profileIndex)
	{
		this.dialog = dialog;
		this.context = context;
		this.owner = owner;
		this.position = position;
		this.item = item;
		this.profileIndex = profileIndex;
	}
	
	@Override
	public void onClick(View v) 
	{				
		dialog.dismiss();
		
		// A fresh dialog is built on every click, so buttons and listeners are never reused
		// between clicks.
		final Dialog deleteDialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.delete_wifi_dialog_layout);
                        
        TextView dialogTitle = (TextView)deleteDialog.findViewById(R.id.dialog_title);
        Button deleteFromProfileBtn = (Button)deleteDialog.findViewById(R.id.wifi_delete_from_profile_btn);
        Button deleteFromDbBtn = (Button)deleteDialog.findViewById(R.id.wifi_delete_from_db_btn);
        
        // The typeface is loaded from assets on each click and applied to all three text views.
        Typeface fontRobotoLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        dialogTitle.setTypeface(fontRobotoLight);
        deleteFromProfileBtn.setTypeface(fontRobotoLight);
        deleteFromDbBtn.setTypeface(fontRobotoLight);
                        
        View rootLayout = deleteDialog.findViewById(R.id.root);
        rootLayout.setBackgroundResource(ThemeUtils.getBackgroundResource(context));

        deleteFromProfileBtn.setOnClickListener(
        		 new WifiDeleteFromProfileListener(this, deleteDialog, context, owner, position,
        				item, profileIndex));
           	 
        deleteFromDbBtn.setOnClickListener(
           	 new WifiDeleteFromDbListener(this,
           			deleteDialog, context, owner, item, position));
                                    
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
           	 
        deleteDialog.show();
           	 	
        //Manage layout for all screen sizes
        int screenHeight = deleteDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = deleteDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
           	 	
        // Example: on a 720x1280 portrait screen the shorter side is 720, so the dialog is
        // round(720 * 0.95) = 684 pixels wide, with its height wrapping the content.
        int dialogWidth = 0;
        // Taking the smaller of the two dimensions lets the dialog fit in either orientation.
        if(screenHeight > screenWidth)
        {
           		dialogWidth = screenWidth;
        }
        else
        {
           		dialogWidth = screenHeight;
        }

        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
           	 	
        deleteDialog.getWindow().setLayout(Math.round(dialogWidth * 0.95f), dialogHeight);
	}
}
