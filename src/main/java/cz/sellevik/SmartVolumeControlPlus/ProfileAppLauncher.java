/*
 * Starts the launcher activity of each installed app in a profile's launch list, in list order.
 * Every installed package is followed by a 1.5 s sleep on the calling thread, even when it has no
 * launch intent, so n installed apps block for about n * 1.5 s.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;

import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;

class ProfileAppLauncher implements Runnable {
	
	final Profile profile;
	private final Context context;
	
	ProfileAppLauncher(Profile profile, Context context) {
		this.profile = profile;
		this.context = context;
	}
	
	@Override
	public void run() {
		
		for(AppInfo appInfo : profile.launchApps) {
			if(VolumeUtils.isPackageInstalled(context, appInfo.packageName)) {
				MainTabsActivity.finishOnLeave = false;
				Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
				if(appIntent != null) {
					context.startActivity(appIntent);
				}
				try {
					Thread.sleep(1500);
				} catch(InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
