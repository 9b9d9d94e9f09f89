/*
 * A background service that switches the active profile by location. onCreate reads which location
 * sources to use, records whether Wi-Fi was on, loads all profiles into a static list, reports the
 * widget states and starts a GpsLocationTimerTask at once. It stops itself if neither GPS nor
 * network is allowed or the profiles cannot be read. handleLocation matches each fix against the
 * profiles' active locations, applies the matching or default profile, and saves the applied pair
 * so change-once mode skips it later. onDestroy cancels the timer and listeners, may turn Wi-Fi
 * back off, and reports the widget states again.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cz.sellevik.network.NetworkState;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetUpdater;

import java.util.ArrayList;
import java.util.TimerTask;

public class GPSProfilesService extends Service  {
	LocationManager locationManager;
	/**
	 * Public and static; replaced by each onCreate and read by handleLocation.
	 */
	public static ArrayList profiles;
	final Handler handler = new Handler();
	/**
	 * Interval in milliseconds, read from a string preference; the default of 300000 is five
	 * minutes.
	 */
	long frequencyMs;
	Context context;
	java.util.Timer timer = null;
	LocationListener gpsListener = new GpsLocationListener(this);
	LocationListener networkListener = new WifiLocationListener(this);
	
	boolean useGps;
	boolean useNetwork;
	/**
	 * True only when network location is allowed, the device has no connection, and
	 * pref_gps_profiles_use_network_wifi is set.
	 */
	boolean useNetworkWifi; 
	/**
	 * Wi-Fi state at start. onDestroy turns Wi-Fi off only when this is false and useNetworkWifi
	 * is true, and handleLocation overwrites it when an applied profile sets Wi-Fi.
	 */
	boolean wifiWasEnabled; 
	private SharedPreferences preferences;
	
	@Override
    public IBinder onBind(Intent intent) {
    	return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.e("SVC", "oncreate");
        
        context = this;
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        useGps = preferences.getBoolean("pref_gps_profiles_use_gps", true);
        useNetwork = preferences.getBoolean("pref_gps_profiles_use_network", true);
        
        if(useNetwork){
        	// connected?
        	NetworkState networkState = new NetworkState(context);
        	boolean isConnected = networkState.isConnected();
        	
        	boolean useWifi = preferences.getBoolean("pref_gps_profiles_use_network_wifi", true);
        	
        	if(!isConnected && useWifi){
        		useNetworkWifi = true;
        	} else {
        		useNetworkWifi = false;
        	}
        } else {
        	useNetworkWifi = false;
        }
        
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiWasEnabled = wifiManager.isWifiEnabled();
        
        // With both sources off the service stops before loading anything, so locationManager and
        // timer stay null, which onDestroy checks for.
        if(!useGps && !useNetwork){
        	stopSelf();
        	
        } else {
	        // Long.parseLong throws NumberFormatException if the stored string is not a whole
	        // number.
	        frequencyMs = Long.parseLong(preferences.getString("pref_gps_profiles_frequency", "300000"));
	        
	        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	
	    	
	    	// get available profiles
			try {
				// On failure the user sees a toast and the service stops without starting the
				// timer.
				profiles = ProfileDatabase.getProfiles(this);
			} catch (SQLiteException e) {
				Toast.makeText(this, R.string.pref_profiles_getall_error, Toast.LENGTH_LONG).show();
				stopSelf();
				return;
			}
			
			
			boolean dynamicService = VolumeUtils.isServiceRunning(this, SpeedVolumeService.class.getName());
			boolean isHeadphonesServiceRunning = VolumeUtils.isServiceRunning(this, HeadphonesService.class.getName());
			// Called with true here and false in onDestroy, each time along with whether the
			// speed-volume and headphones services are running.
			WidgetUpdater.applyToggleStates(this, isHeadphonesServiceRunning, dynamicService, true);
			
			
			
			// run in background
	    	startTimer();
        }
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if(timer!=null){
        	timer.cancel();
        }
        if(locationManager!=null && gpsListener!=null){
        	locationManager.removeUpdates(gpsListener);
        }
        if(locationManager!=null && networkListener!=null){
        	locationManager.removeUpdates(networkListener);
        }
        
        // Wi-Fi is switched off only when the service was using Wi-Fi for location and Wi-Fi was
        // off at start, or an applied profile has set the flag to false.
        if(useNetworkWifi && !wifiWasEnabled){
        	WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        	wifiManager.setWifiEnabled(false);
        }
        
        boolean dynamicService = VolumeUtils.isServiceRunning(this, SpeedVolumeService.class.getName());
    	boolean isHeadphonesServiceRunning = VolumeUtils.isServiceRunning(this, HeadphonesService.class.getName());
		WidgetUpdater.applyToggleStates(this, isHeadphonesServiceRunning, dynamicService, false);
        
        Log.e("SVC", "destroy");
        
        
    }
	
	// Timer
	private void startTimer(){
    	timer = new java.util.Timer();
    	// A delay of 0 runs the first task at once on the timer's own thread.
    	timer.schedule(  createGpsTask(), 0 );
		Log.e("SVC", "GPS work");
	}
	
	/**
	 * Each factory returns a new task bound to this service, because a TimerTask can be scheduled
	 * only once.
	 */
	final TimerTask createGpsTask(){
		return new GpsLocationTimerTask(this);
	}
	
	final TimerTask createNetworkTask(){
		return new GpsTimeoutTask(this);
	}
	
	final TimerTask createWifiTask(){
		return new LocationTimerTask(this);
	}
	
	
	
	/**
	 * Scans profiles and their locations in list order, and the first active location whose centre
	 * lies within its radius of the fix decides. The method returns there even when that profile
	 * is already current. Example: a fix 120 m from a centre with radius 150 is inside, while one
	 * 200 m away is not. Locations with radius -2 are defaults and are never tested by distance;
	 * if several are active, the last one seen is kept.
	 */
	final void handleLocation(final Location location){
		Profile profile;
		ProfileLocation profileLocation;
		Location checkLocation;
		
		// default profile
		Profile defaultProfile = null;
		ProfileLocation defaultProfileLocation = null;

		// for all profiles
		for(int i=0;i<profiles.size();i++){
			profile = (Profile) profiles.get(i);
			// for all profile's locations
			for(int j=0;j<profile.locations.size();j++){
				profileLocation = profile.locations.get(j);
				// default location (radius -2)
				if(profileLocation.radius==-2 && profileLocation.active){
					defaultProfile = profile;
					defaultProfileLocation = profileLocation;
					continue;
				}
				
				if(profileLocation.active){
					checkLocation = new Location("");
					checkLocation.setLatitude(profileLocation.latitude);
					checkLocation.setLongitude(profileLocation.longitude);
					
					if(location.distanceTo(checkLocation) <= profileLocation.radius){
						
						// Inside some location
						if( (preferences.getInt("pref_profile_id", 1) != profile.profileId) ){
							
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor ed = prefs.edit();
							
							final String KEY_GPS_PROFILES_ONCE = "pref_gps_profiles_change_once";
							boolean changeOnce = prefs.getBoolean(KEY_GPS_PROFILES_ONCE, true);
							boolean stateIsSaved = isOnceStateSaved(profile, profileLocation);
							// Change-once example: after the service applies profile 2 at location
							// A, the user picks profile 1 by hand. The next fix in A sees that
							// profile 2 is not current, but the pair (2, A) is saved and
							// change-once defaults to true, so the manual choice is kept.
							if(stateIsSaved && changeOnce){
								// pokud jiz stav v tomto profilu jiz byl proveden a chtel by zmenit jen jednou
								return;
							}
							
							// apply profile or offer dialog
							profile.applyOrShowDialog(GPSProfilesService.this, profileLocation, false);
							
							ed.putString("gps_last_gps", profileLocation.label);
							ed.putString("gps_last_profile", profile.profileName);
							ed.commit();
							
							// When the service turned Wi-Fi on for location, a wifiState of 1 or 2
							// decides whether onDestroy leaves Wi-Fi on or turns it off; any other
							// value leaves the flag alone.
							if(useNetwork && useNetworkWifi){
								if(profile.wifiState == 1 ){
									wifiWasEnabled = true;
								} else if (profile.wifiState == 2 ){
									wifiWasEnabled = false;
								}
							}
							
							RaiseVolumeInActivity.cancelRaiseVolumeIn(GPSProfilesService.this);
							
							VolumeUtils.playChangeProfileSound(GPSProfilesService.this);
							// This is the action ControlsFragment registers its refresh receiver
							// for.
							sendBroadcast(new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION"));
							
							// Saved after applying, so the change-once check at the next fix can
							// find this pair.
							saveOnceState(profile, profileLocation);
							
						}
						Log.v("jsme", "v lokaci");
						return;
					}
				}
			}
		}
		
		
		Log.v("jsme", "mimo lokaci");
		// Outside every location with no active default, the saved pair is cleared, so re-entering
		// a location applies its profile again.
		if(defaultProfile==null && defaultProfileLocation==null){
			clearOnceState();
		} else if (!defaultProfileLocation.active){
			clearOnceState();
		} else {
			// The same steps as for a matched location, using the default profile and its
			// location.
			if( (preferences.getInt("pref_profile_id", 1) != defaultProfile.profileId) ){
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor ed = prefs.edit();
				
				final String KEY_GPS_PROFILES_ONCE = "pref_gps_profiles_change_once";
				boolean changeOnce = prefs.getBoolean(KEY_GPS_PROFILES_ONCE, true);
				boolean stateIsSaved = isOnceStateSaved(defaultProfile, defaultProfileLocation);
				if(stateIsSaved && changeOnce){
					// pokud jiz stav v tomto profilu jiz byl proveden a chtel by zmenit jen jednou
					return;
				}
				
				// apply profile or offer dialog
				defaultProfile.applyOrShowDialog(GPSProfilesService.this, defaultProfileLocation, false);

				ed.putString("gps_last_gps", defaultProfileLocation.label);
				ed.putString("gps_last_profile", defaultProfile.profileName);
				ed.commit();
				
				if(useNetwork && useNetworkWifi){
					if(defaultProfile.wifiState == 1 ){
						wifiWasEnabled = true;
					} else if (defaultProfile.wifiState == 2 ){
						wifiWasEnabled = false;
					}
				}
				
				RaiseVolumeInActivity.cancelRaiseVolumeIn(GPSProfilesService.this);
				
				VolumeUtils.playChangeProfileSound(GPSProfilesService.this);
				sendBroadcast(new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION"));
				
				saveOnceState(defaultProfile, defaultProfileLocation);
			}
		}
		
	}
	
	/**
	 * Setting -1 in both ids means nothing is saved, which isOnceStateSaved treats as no match.
	 */
	private void clearOnceState(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("gps_once_profil_id", -1);
		ed.putInt("gps_once_location_id", -1);
		ed.putBoolean("gps_once_location_is_changed", false);
		ed.commit();
	}
	
	private void saveOnceState(Profile profile, ProfileLocation location){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("gps_once_profil_id", profile.profileId);
		// The location's profileId field is what gets stored as its location id.
		ed.putInt("gps_once_location_id", location.profileId);
		ed.putBoolean("gps_once_location_is_changed", true);
		ed.commit();
	}
	
	/**
	 * True only when both saved ids are set and equal the given profile's id and the location's
	 * profileId.
	 */
	private boolean isOnceStateSaved(Profile profile, ProfileLocation location){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int savedProfileId = prefs.getInt("gps_once_profil_id", -1);
		int savedLocationId = prefs.getInt("gps_once_location_id", -1);
		if(savedProfileId!=-1 && savedLocationId!=-1){
			if(savedProfileId == profile.profileId && savedLocationId == location.profileId){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
