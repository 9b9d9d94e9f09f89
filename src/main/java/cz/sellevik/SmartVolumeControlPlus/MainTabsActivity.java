/*
 * Main screen. On creation it updates license and plugin flags in shared preferences, applies the
 * theme and language, and builds five action-bar tabs. One MainPagerAdapter keeps those tabs and
 * the ViewPager pages in step. It then picks the starting tab, starts background services and may
 * show backup-transfer and news dialogs. The skin values and language name read in onCreate are
 * checked again in onResume, and any change restarts the activity and the process. The static
 * finishOnLeave flag and justCreated together make leaving the app finish this activity, except
 * when checkPlugins has just launched the plugin's activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import cz.sellevik.SmartVolumeControlPlus.util.EventTracker;

import java.io.File;

public class MainTabsActivity extends SherlockFragmentActivity {

    //ViewPager pro záložky
    private ViewPager pager;
    
    private ActionBar actionBar;
    
    private MainPagerAdapter tabsAdapter;
    
    /**
     * Skin type snapshot taken in onCreate; onResume compares it with the stored preference to
     * detect a skin change made while this activity existed.
     */
    private int skinType;
    
    /**
     * Skin background snapshot, compared in onResume together with skinType; a difference in
     * either one triggers a restart.
     */
    private int skinBackground;
    
    private LicenseManager configLoader;
    
    /**
     * Value returned by LanguageHelper.applyLanguage in onCreate and handed back to
     * LanguageHelper.changeLanguage in onResume.
     */
    private String skinName = null;

    /**
     * Read in onUserLeaveHint: while true, leaving the app finishes this activity. checkPlugins
     * sets it false before launching the plugin activity, and onResume sets it back to true on
     * every resume except the one right after creation.
     */
    public static boolean finishOnLeave = true;
    
    /**
     * Marks the next onResume as the first one after onCreate or after the plugin launch, so that
     * resume does not reset finishOnLeave.
     */
    private boolean justCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        justCreated = true;
        
        Log.i("MainTabsActivity", "onCreate");

        configLoader = new LicenseManager(this);
        configLoader.checkLicense(true);

        VolumeUtils.detectVolumeLinks(this);
        
        checkPlugins();
        
        RateDialogHelper.recordLaunch(this);
        
        //nacteni nastaveni motivu (pred setContentView)
        ThemeUtils.applyTheme(this);
        
        //uvedeni do vychozich nastaveni aplikace
        cz.sellevik.SmartVolumeControlPlus.Preferences.setDefaults(this);

        //nastaveni lokalizace
        skinName = LanguageHelper.applyLanguage(this);
        
        LanguageHelper.saveDefaultLanguage(this);

        setContentView(R.layout.main_tabs_activity);

        //Zkontroluju a nastavím typ skinu
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Read after the language and theme setup and kept in fields; both default to 0 when the
        // preference has never been written.
        skinType = preferences.getInt("pref_skin_type", 0);
        skinBackground = preferences.getInt("pref_skin_bg", 0);
        
        actionBar = getSupportActionBar();

        pager = (ViewPager) findViewById(R.id.main_pager);
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        //nastaveni loga aplikace
        actionBar.setTitle("");
        actionBar.setIcon(R.drawable.ic_home);
        
        //vlastni view pro vykresleni nadpisu aplikace
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.actionbar_title_layout, null);
        TextView headerTitle = (TextView) customView.findViewById(R.id.actionbar_title);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        // The app name comes from resources after applyLanguage ran, so the title is localized
        // before being uppercased.
        headerTitle.setText(this.getString(R.string.app_name).toUpperCase());
        Typeface roboto = Typeface.createFromAsset(this.getAssets(), "Roboto-Bold.ttf");
        headerTitle.setTypeface(roboto);
        //nastavi out minimum brightness
        int currBrightness = preferences.getInt("pref_min_brightness", 0);

        // A stored -1 is replaced once by BrightnessUtils' default and committed, so later
        // launches skip this branch and the service start inside it.
        if (currBrightness == -1) {
            int defaultBrightness = BrightnessUtils.getDefaultBrightness();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("pref_min_brightness", defaultBrightness);
            editor.commit();

            Intent syncIntent = new Intent(this, CalendarProfilesService.class);
            startService(syncIntent);
        }
        
        // The same adapter serves as the listener of every tab and, further down, as the
        // page-change listener, so selecting a tab moves the pager and swiping a page selects the
        // tab.
        tabsAdapter = new MainPagerAdapter(this, this.getSupportFragmentManager(), pager, actionBar);
        
        //Vytvoreni 1. tabu
        Tab tab = actionBar.newTab().setText(R.string.tab_controls_label).setTabListener(tabsAdapter);
        //pridani indentifikatoru tabu
        tab.setTag(0);
        
        actionBar.addTab(tab);
 	   
         //Vytvoreni 2. tabu
        tab = actionBar.newTab().setText(R.string.tab_volume_label).setTabListener(tabsAdapter);
        tab.setTag(1);
             
        actionBar.addTab(tab);
        
        //Vytvoreni 3. tabu
        tab = actionBar.newTab().setText(R.string.tab_profiles_label).setTabListener(tabsAdapter);
        tab.setTag(2);
        
        actionBar.addTab(tab);
        
        // Vytvoreni 4. tabu
        tab = actionBar.newTab().setText(R.string.tab_speed_volume_label).setTabListener(tabsAdapter);
        tab.setTag(3);
        
        actionBar.addTab(tab);

        //Vytvoreni 5. tabu
        tab = actionBar.newTab().setText(R.string.tab_headphones_mode_label).setTabListener(tabsAdapter);
        tab.setTag(4);
        
        actionBar.addTab(tab);
        
        //ulozeni adapteru k pagru
        pager.setAdapter(tabsAdapter);
        
        //pridani listeneru na stranky, aby se smenila zalozka vcetne scrollovani
        pager.setOnPageChangeListener(tabsAdapter);

        //obnova posledni aktivni zalozky (pokud existuje)
        if (savedInstanceState != null)
        {
        	// Uses the index stored by onSaveInstanceState, so a recreated activity reopens on the
        	// same tab; saved state takes priority over intent data and the default.
        	int lastSelectedTabPos = savedInstanceState.getInt("selected_tab_pos", 0);
        	actionBar.setSelectedNavigationItem(lastSelectedTabPos);
        }
        else
        {
        	// For a fresh start, intent data chooses the tab: the scheme-specific part is parsed
        	// as the position, so data whose part is "2" opens the third tab. A non-numeric part
        	// makes parseInt throw.
        	Uri intentData = getIntent().getData();
        	
        	if (intentData != null)
			{
	        	//zalozka podle dat intentu
	        	int defaultTabPos = Integer.parseInt(intentData.getSchemeSpecificPart());
	    		
	    		actionBar.setSelectedNavigationItem(defaultTabPos);
			}
        	else
        	{
        		//vychozi zalozka z nastaveni
	        	int defaultTabPos = Integer.parseInt(preferences.getString("pref_default_tab", "0"));
	    		
	    		actionBar.setSelectedNavigationItem(defaultTabPos);
        	}
        }
        
        NextTimerFinder.scheduleNextTimer(this);
        
        startService(new Intent(this, SystemSettingsChangeObserverService.class));
        
        // Start the headphones service if needed
        if (!VolumeUtils.isServiceRunning(this, HeadphonesService.class.getName()))
        {
        	// Started only when VolumeUtils.isServiceRunning reports false for the checked class
        	// name.
        	startService(new Intent(this, HeadphonesUnplugService.class));
        }

        // Both dialogs can appear on the same launch; the news dialog is created second.
        showLiteBackupDialog();
        
        showNewsDialog(this);
        
        // Check for rate dialog
        RateDialogHelper.onAppLaunch(this);
    }
    
    @Override
    protected void onUserLeaveHint()
    {
    	Log.e("SVC", "User leave hint");
    	// Leaving through Home or a similar action finishes the activity, so the next launch runs
    	// onCreate again with fresh preferences.
    	if (finishOnLeave)
    	{
    		Log.e("SVC", "kill it with fire!");
    		finish();
    	}
    	super.onUserLeaveHint();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	isFinishing();
    }

    /**
     * The transfer dialog appears only when three things hold: the lite package is installed, the
     * "lite1" event was recorded, and the backup file exists under external storage. The yes
     * handler receives that file and the dialog.
     */
    private void showLiteBackupDialog() {
        //nacteni sdileneho objektu s nastavenim
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean isLiteInstalled = isPackageInstalled("cz.sellevik.SmartVolumeControl");
        if (isLiteInstalled) {
            Log.i("SVC", "lite show");
                boolean restorred = EventTracker.hasEvent(this, "lite1");
                if (restorred) {
                    Log.e("SVC", "lite backup nalezen");
                    File backFile = null;
                    File root = android.os.Environment.getExternalStorageDirectory();
                    File dir = new File (root, "Smart Volume Control Plus/backup");
                    backFile = new File(dir, "autobackupLite.svc");
                    if(backFile.exists()) {
                        Log.i("SVC", "lite show");
                        LinearLayout transferDialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.transfer_layout, null);
                        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(transferDialogLayout);

                        LinearLayout yesBtn = (LinearLayout) transferDialogLayout.findViewById(R.id.news_show_btn);
                        LinearLayout noBtn = (LinearLayout) transferDialogLayout.findViewById(R.id.news_no_btn);

                        yesBtn.setOnClickListener(new AppSettingsClickListener(this, this, backFile, dialog));
                        noBtn.setOnClickListener(new DialogDismissListener2(this, dialog));

                        dialog.show();
                    }
                } else {
                    Log.e("SVC", "lite backup nenalezen");
                }
        }
    }

    /**
     * Rewrites the NFC plugin flags. Without the full plugin, the full flag is cleared and the
     * lite flag is set only if the lite plugin is installed and the device reports NFC. With the
     * full plugin installed but not yet flagged, its activity is launched with request code 1212,
     * and onActivityResult sets the flag.
     */
    private void checkPlugins() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Log.e("SVC", "kontrola pluginu");

        //jestli neni plugin nainstalovany nastavi na plugin-unavilable
        SharedPreferences.Editor editor = preferences.edit();
        Boolean isNfcPlusInstalled = isPackageInstalled("cz.sellevik.nfcplus");

        if (!isNfcPlusInstalled)
        {
            editor.putBoolean("pref_plugin_nfc_full", false);
            editor.commit();


            Boolean isNfcLiteInstalled = isPackageInstalled("cz.sellevik.nfclite");
            if (!isNfcLiteInstalled) {
                editor.putBoolean("pref_plugin_nfc_lite", false);
                editor.commit();
            }
            else
            {
                PackageManager pm = getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                    editor.putBoolean("pref_plugin_nfc_lite", true);
                    editor.commit();
                } else {
                    editor.putBoolean("pref_plugin_nfc_lite", false);
                    editor.commit();
                }
            }
        }
        else
        {
            //kontrola nfc plus pluginu
            if (!preferences.getBoolean("pref_plugin_nfc_full", false))
            {
                Intent intent1 = new Intent();
                intent1.putExtra("isChecking", true);
                intent1.setComponent(new ComponentName("cz.sellevik.nfcplus", "cz.sellevik.nfcplus" + ".MainActivity"));

                // Keeps onUserLeaveHint from finishing this activity when the plugin activity
                // comes to the front.
                MainTabsActivity.finishOnLeave = false;
                justCreated = true;
                startActivityForResult(intent1, 1212);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, and that exception
     * is turned into false.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            installed =true;
        } catch (PackageManager.NameNotFoundException e) {
            installed =false;
        }
        return installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent result) {

        Log.i("MainTabsActivity", "activity onResume");

        super.onActivityResult(requestCode, resultCode, result);
        // Only a RESULT_OK answer to request 1212 changes anything; a cancelled check leaves the
        // full-plugin flag as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1212) {
                boolean isPayed = result.getBooleanExtra("is_payed", false);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                PackageManager pm = getPackageManager();
                // Both conditions must hold: the is_payed extra, defaulting to false, and device
                // NFC support. Otherwise the full-plugin flag is cleared.
                if (isPayed && pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                    //restart aplikace s aktivnim pluginem
                    if (!preferences.getBoolean("pref_plugin_nfc_full", false)) {
                        editor.putBoolean("pref_plugin_nfc_full", true);
                        editor.commit();

                        finish();
                        Intent intent1 = new Intent(this, MainTabsActivity.class);
                        startActivity(intent1);
                        System.exit(0);
                        
                        Log.e("SVC", "pager refresh");
                    }
                }
                else {
                    editor.putBoolean("pref_plugin_nfc_full", false);
                    editor.commit();
                }
            }

        }
    }
    
    @Override
    public void onResume() {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// The help center dialog is shown on resume only after the cached flag was set.
    	if (preferences.getBoolean("pref_help_center_cached", false)) {
    		VolumeUtils.showHelpCenterDialog(this);
		}

        // The resume right after creation just clears justCreated. Every later resume sets
        // finishOnLeave back to true.
        if (!justCreated)
        {
            finishOnLeave = true;
            Log.i("svc", "kill app true");
        }
        else
        {
            justCreated = false;
        }

    	Log.i("MainTabsActivity", "onResume");
		
		super.onResume();
		
		// The skin comparison runs only when changeLanguage returns false.
		if (!LanguageHelper.changeLanguage(this, skinName)) {
		
			//testuje se typ skinu
			int preferencesSkinType = preferences.getInt("pref_skin_type", 0);
			int preferencesSkinBackground = preferences.getInt("pref_skin_bg", 0);
			
			//pokud doslo behem hlavni aktivity ke zmene skinu
			if (preferencesSkinType != skinType || preferencesSkinBackground != skinBackground)
			{
				Log.e("SVC", "zmena skinu");
				finish();
	            Intent intent = new Intent(this, MainTabsActivity.class);
	            startActivity(intent);
	            System.exit(0);
			}
		}
		
	}
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	ThemeUtils.onActivityStart(this);
    	com.google.a.a.a.n.a().a(this);
		// The help center cache is checked before showHelpCenterDialog is called in the same step.
		WifiConnectionBroadcastReceiver.checkHelpCenterCache(this);
		
		VolumeUtils.showHelpCenterDialog(this);

			//spusteni trackeru
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				com.a.a.a.a(this, "YOUR_API_KEY");
			}
    }
    
    @Override
    public void onSaveInstanceState (Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	
    	//ulozi aktualni vybranou zalozku
    	if (outState != null)
    	{
    		// Written here and read back under the same key in onCreate.
    		outState.putInt("selected_tab_pos", actionBar.getSelectedNavigationIndex());
    	}
    }
    

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	    int action = event.getAction();
    	    int keyCode = event.getKeyCode();
    	        // Volume up refreshes on key release and volume down on key press. In both cases
    	        // the event still goes to super, so normal volume handling is unchanged.
    	        switch (keyCode) {
    	        case KeyEvent.KEYCODE_VOLUME_UP:
    	            if (action == KeyEvent.ACTION_UP) {
    	            	Log.i("SVC", "stisk hlasitosti");
    	            	
						// Position 1 is the volume tab. The refresh is posted to the main-thread
						// queue, so it runs only after this key dispatch has returned.
						VolumeFragment volumeFragment = (VolumeFragment) tabsAdapter.getItem(1);

						//refresh fragmentu hlasitosti, pokud je vytvoren
						if(volumeFragment != null)
						{   
							Handler handler = new Handler();
							handler.post(new VolumeFragmentRefresher(this, volumeFragment));
						}
    	            }
    	            break;
    	        case KeyEvent.KEYCODE_VOLUME_DOWN:
    	            if (action == KeyEvent.ACTION_DOWN) {
    	            	Log.i("SVC", "stisk hlasitosti");
    	            	
						VolumeFragment volumeFragment = (VolumeFragment) tabsAdapter.getItem(1);

						//refresh fragmentu hlasitosti, pokud je vytvoren
						if(volumeFragment != null)
						{   
							Handler handler = new Handler();
							handler.post(new VolumeFragmentRefresher(this, volumeFragment));
						}
    	            }
    	            break;

    	        default:
    	            break;
    	        }
    	    return super.dispatchKeyEvent(event);
    	}
    
    @Override
    protected void onDestroy() {
		Log.i("SVC", "MainTabsActivity onDestroy");
        super.onDestroy();

        // The license manager created in onCreate is released here, after super.onDestroy, and an
        // automatic backup is started afterwards.
        configLoader.destroy();
        
        BackupManager.startAutoBackup(this);
        
    }
    
    /**
     * Zobrazi dialog s novinkami ve verzi.
     * Dialog se zobrazi pouze jednou.
     */
    private void showNewsDialog(Context context)
    {
    	SharedPreferences preferences = getSharedPreferences("news", Context.MODE_PRIVATE);
        boolean noNews = preferences.getBoolean("dontshowagain", false);
        
    	if (!noNews)
    	{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("dontshowagain", true);
            editor.commit();
            
            LinearLayout newsDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.news_layout, null);
            final Dialog dialog = new Dialog(this, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(newsDialog);
            
    		LinearLayout showNews = (LinearLayout) newsDialog.findViewById(R.id.news_show_btn);
    		LinearLayout closeNews = (LinearLayout) newsDialog.findViewById(R.id.news_no_btn);
    		
    		showNews.setOnClickListener(new NewsClickListener(this, context, dialog));
    		closeNews.setOnClickListener(new DialogCloseListener(this, dialog));
    		dialog.show();
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Undoes the matching call made in onStart.
    	com.google.a.a.a.n.a().b(this);
    	Log.e("SVC", "onstop");
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
    			com.a.a.a.a(this);
    	}
    }

}
