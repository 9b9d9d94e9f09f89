/*
 * Holds one profile's sound, radio, display and contact settings and applies them to the device.
 * apply, applyWithDelay and applyOrShowDialog all end in applyProfileWithMode, except that
 * applyProfile may open SwitchProfileDialogActivity instead. Applying reads the previously active
 * profile id from the default SharedPreferences before overwriting it, so contacts muted by that
 * profile are restored before this profile mutes its own. Most switch fields use 0 to leave a
 * setting unchanged, 1 to turn it on and 2 to turn it off.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTItem;
import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCItem;
import cz.sellevik.SmartVolumeControlPlus.shell.RootAccess;
import cz.sellevik.SmartVolumeControlPlus.shell.RootCommands;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetUpdater;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;
import cz.sellevik.network.NetworkState;

import java.util.ArrayList;

public class Profile {
	/**
	 * Stays -1 until set. applyProfileWithMode stores it as pref_profile_id, and there -1 means no
	 * previous profile to restore from.
	 */
	public int profileId;
	/**
	 * Shown in the apply toast and the overview widget, and stored as pref_profile_name.
	 */
	public String profileName;
	public String description;

	/**
	 * Volume level for ring.
	 */
	public int ringVolume;

	/**
	 * Volume level for notification.
	 */
	public int notificationVolume;

	/**
	 * Volume level for music.
	 */
	public int musicVolume;

	/**
	 * Volume level for alarm.
	 */
	public int alarmVolume;

	/**
	 * Volume level for system event.
	 */
	public int systemVolume;

	/**
	 * Volume level for voice call.
	 */
	public int voiceCallVolume;

	/**
	 * Volume level for the Bluetooth SCO stream.
	 */
	public int btVolume;

	/**
	 * True if enable vibrate on phone in silent mode.
	 */
	public boolean vibrateOnSilent;

	/**
	 * Applied as the notification vibrate setting: on when true, off when false.
	 */
	public boolean vibrateOnRing;
	
	/**
	 * Id of the Preset whose speed-volume values are copied into preferences on apply. The value 1
	 * is also the fallback id written when the preset lookup throws SQLiteException.
	 */
	public int presetId;
	
	/**
	 * When true, the speed volume service is restarted on apply; when false, it is only stopped.
	 */
	public boolean speedVolumeEnabled;
	
	/**
	 * Only copied to pref_speed_volume_autostart on apply.
	 */
	public boolean speedVolumeAutostart;
	
	/**
	 * Follows the same start/stop rule as speedVolumeEnabled, but for the headphones service.
	 */
	public boolean headphonesEnabled;
	
	/**
	 * Only copied to pref_headphones_autostart on apply.
	 */
	public boolean headphonesAutostart;
	
	/**
	 * Wi-Fi switch: 0 leaves it as is, 1 enables it, 2 disables it; any other value also does
	 * nothing.
	 */
	public int wifiState;
	
	/**
	 * GPS switch, with the same 0/1/2 coding as wifiState.
	 */
	public int gpsState;
	
	/**
	 * Hotspot switch, with the same coding, applied through NetworkState.
	 */
	public int hotspotState;
	
	/**
	 * Bluetooth switch, with the same coding; it is ignored when the device has no default
	 * adapter.
	 */
	public int bluetoothState;
	
	/**
	 * Mobile data switch, with the same coding.
	 */
	public int mobileDataState;
	
	/**
	 * Airplane mode switch, with the same coding. The value 1 is skipped while the battery is
	 * charging if the charger exception preference is on.
	 */
	public int airplaneModeState;

	/**
	 * Incoming call ringtone uri.
	 */
	public Uri ringtoneUri;

	/**
	 * Incoming call ringtone title.
	 */
	public String ringtoneTitle;
	
	/**
	 * Notification sound. It is applied only when the sound at this URI still reports
	 * notificationRingtoneTitle as its title.
	 */
	public Uri notificationRingtoneUri;

	public String notificationRingtoneTitle;
	
	/**
	 * Brightness in percents, -1 keeps the current one, -2 means automatic.
	 */
	public int brightness;
	
	/**
	 * True starts WakeLockService on apply; false stops it.
	 */
	public boolean wakeLockEnabled;
	
	public ArrayList<Timer> timers;
	
	public ArrayList<ProfileLocation> locations;
	
	public ArrayList<WiFiItem> wifiNetworks;
	
	public ArrayList<BTItem> bluetoothDevices;
	
	public ArrayList<NFCItem> nfcItems;
	
	/**
	 * The default "1_!$;" makes apply dial nothing, and "2_!$;" dials the cancel code. Any other
	 * value is dialed as the forwarding number.
	 */
	public String callForwardingCode;
	
	public int flags;
	
	/**
	 * Contacts that get the silent ringtone while this profile is active and delay-mute is on.
	 * They are given back their saved ringtone when the next profile is applied.
	 */
	public ArrayList<Contact> mutedContacts;
	
	/**
	 * Apps started by ProfileAppLauncher at the end of every apply.
	 */
	public ArrayList<AppInfo> launchApps;
	
	/**
	 * Defaults leave radios, brightness and forwarding untouched on apply. However, all volumes
	 * are 0 and vibrateOnSilent is false, so applying an unedited profile sets the ringer to
	 * silent.
	 */
	public Profile() {
		profileId = -1;
		profileName = "";
		description = null;
		ringVolume = 0;
		notificationVolume = 0;
		musicVolume = 0;
		alarmVolume = 0;
		systemVolume = 0;
		voiceCallVolume = 0;
		btVolume = 0;
		vibrateOnSilent = false;
		vibrateOnRing = false;
		presetId = 1;
		speedVolumeEnabled = false;
		speedVolumeAutostart = false;
		headphonesEnabled = false;
		headphonesAutostart = false;
		wifiState = 0;
		gpsState = 0;
		hotspotState = 0;
		bluetoothState = 0;
		mobileDataState = 0;
		airplaneModeState = 0;
		ringtoneUri = null;
		ringtoneTitle = "";
		notificationRingtoneUri = null;
		notificationRingtoneTitle = "";
		brightness = -1;
		wakeLockEnabled = false;
		timers = new ArrayList<Timer>();
		locations = new ArrayList<ProfileLocation>();
		wifiNetworks = new ArrayList<WiFiItem>();
		bluetoothDevices = new ArrayList<BTItem>();
		nfcItems = new ArrayList<NFCItem>();
		callForwardingCode = "1_!$;";
		flags = 0;
		mutedContacts = new ArrayList<Contact>();
		launchApps = new ArrayList<AppInfo>();
	}
	
	/**
	 * Timers and locations are copied element by element; the other lists are new lists holding
	 * the same items.
	 */
	public Profile(Profile profile) {
		this.profileId = profile.profileId;
		this.profileName = profile.profileName;
		this.description = profile.description;
		this.ringVolume = profile.ringVolume;
		this.notificationVolume = profile.notificationVolume;
		this.musicVolume = profile.musicVolume;
		this.alarmVolume = profile.alarmVolume;
		this.systemVolume = profile.systemVolume;
		this.voiceCallVolume = profile.voiceCallVolume;
		this.btVolume = profile.btVolume;
		this.vibrateOnSilent = profile.vibrateOnSilent;
		this.vibrateOnRing = profile.vibrateOnRing;
		this.presetId = profile.presetId;
		this.speedVolumeEnabled = profile.speedVolumeEnabled;
		this.speedVolumeAutostart = profile.speedVolumeAutostart;
		this.headphonesEnabled = profile.headphonesEnabled;
		this.headphonesAutostart = profile.headphonesAutostart;
		this.wifiState = profile.wifiState;
		this.gpsState = profile.gpsState;
		this.hotspotState = profile.hotspotState;
		this.bluetoothState = profile.bluetoothState;
		this.mobileDataState = profile.mobileDataState;
		this.airplaneModeState = profile.airplaneModeState;
		this.ringtoneUri = profile.ringtoneUri;
		this.ringtoneTitle = profile.ringtoneTitle;
		this.notificationRingtoneUri = profile.notificationRingtoneUri;
		this.notificationRingtoneTitle = profile.notificationRingtoneTitle;
		this.brightness = profile.brightness;
		this.wakeLockEnabled = profile.wakeLockEnabled;
		this.flags = profile.flags;
		this.timers = new ArrayList<Timer>();
		for(Timer t : profile.timers) {
			this.timers.add(new Timer(t));
		}
		this.locations = new ArrayList<ProfileLocation>();
		for(ProfileLocation l : profile.locations) {
			this.locations.add(new ProfileLocation(l));
		}
		// Items are shared, so changing a field of an item shows in both profiles, while adding or
		// removing items does not.
		this.wifiNetworks = new ArrayList<WiFiItem>(profile.wifiNetworks);
		this.bluetoothDevices = new ArrayList<BTItem>(profile.bluetoothDevices);
		this.nfcItems = new ArrayList<NFCItem>(profile.nfcItems);
		this.mutedContacts = new ArrayList<Contact>(profile.mutedContacts);
		this.launchApps = new ArrayList<AppInfo>(profile.launchApps);
		this.callForwardingCode = profile.callForwardingCode;
	}

	/**
	 * Returns only the name, which is "" for a new profile.
	 */
	@Override
	public String toString() {
		return profileName;
	}
	
	/**
	 * Applies at once and shows the toast. fromObject is null, so the switch dialog is never
	 * shown, and delay -1 leaves contact restoring to the delay-mute preference.
	 */
	public void apply(Context context, boolean manual) {
		applyProfile(context, true, null, manual);
	}
	
	/**
	 * Skips the dialog check and the toast. A delay of 0 forces the old profile's muted contacts
	 * to be restored even when delay-mute is off; any other value changes nothing.
	 */
	public void applyWithDelay(Context context, int delay, boolean manual) {
		applyProfileWithMode(context, false, null, delay, manual);
	}
	
	/**
	 * Like apply, but a non-null fromObject lets the switch_profile_dialog preference replace
	 * applying with the dialog. fromObject is also passed to the widget refresh.
	 */
	public void applyOrShowDialog(Context context, Object fromObject, boolean manual) {
		applyProfile(context, true, fromObject, manual);
	}
	
	/**
	 * When both conditions hold, only the dialog activity is started, carrying this profileId, and
	 * nothing is applied here. FLAG_ACTIVITY_NEW_TASK is required because context need not be an
	 * Activity.
	 */
	public void applyProfile(Context context, boolean show, Object fromObject, boolean manual) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showDialog = prefs.getBoolean("switch_profile_dialog", false);
		if(fromObject != null && showDialog) {
			MainTabsActivity.finishOnLeave = false;
			Intent dialogIntent = new Intent(context, SwitchProfileDialogActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("profileId", profileId);
			dialogIntent.putExtras(extras);
			dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								  Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		    context.startActivity(dialogIntent);
		} else {
			applyProfileWithMode(context, show, fromObject, -1, manual);
		}
	}
	
	/**
	 * Steps run in a fixed order: profile and preset preferences, airplane mode, audio, services,
	 * radios, ringtones, brightness, wake lock, call forwarding, widgets and timer, contact
	 * restore then mute, hotspot, Wi-Fi, toast, and app launch. Each step is guarded by its own
	 * field.
	 */
	private void applyProfileWithMode(Context context, boolean show, Object fromObject, int delay, boolean manual) {
		RateDialogHelper.recordProfileChange(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		Profile oldProfile = null;
		// Read before pref_profile_id is overwritten below, so the restore step can undo the
		// contacts muted by the profile that was active until now.
		int oldProfileId = prefs.getInt("pref_profile_id", -1);
		if(oldProfileId != -1) {
			oldProfile = ProfileDatabase.getProfile(context, oldProfileId);
		}
		
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        editor.putInt("pref_profile_id", this.profileId);
        editor.putString("pref_profile_name", this.profileName);
        editor.putBoolean("pref_speed_volume_autostart", speedVolumeAutostart);
		editor.putBoolean("pref_headphones_autostart", headphonesAutostart);
		
		// 1 enables airplane mode unless the charger exception is on and the battery is charging;
		// 2 disables it. setAirplaneMode does nothing if the mode already matches.
		if(airplaneModeState != 0) {
			if(airplaneModeState == 1) {
				if(prefs.getBoolean("pref_aeroplane_mode_charger_exception_enabled", false)) {
					if(!VolumeUtils.isBatteryCharging(context)) {
						setAirplaneMode(context, true);
					}
				} else {
					setAirplaneMode(context, true);
				}
			} else if(airplaneModeState == 2) {
				setAirplaneMode(context, false);
			}
		}
        
        // If the lookup throws SQLiteException, only the preset id and name fall back, to 1 and
        // the default label. The min/max, option and threshold keys keep their previous values.
        try {
        	Preset selectedPreset = ProfileDatabase.getPreset(context, this.presetId);
        	editor.putInt("pref_preset_id", selectedPreset.presetId);
    		editor.putString("pref_preset_name", selectedPreset.presetName);
    		editor.putInt("pref_volume_min", selectedPreset.volumeMin);
    		editor.putInt("pref_volume_max", selectedPreset.volumeMax);
    		editor.putInt("pref_speed_min", selectedPreset.speedMin);
    		editor.putInt("pref_speed_max", selectedPreset.speedMax);
    		editor.putBoolean("pref_ringer_opt", selectedPreset.ringerOpt);
    		editor.putBoolean("pref_media_opt", selectedPreset.mediaOpt);
    		editor.putInt("pref_speed_treshold", selectedPreset.speedThreshold);
        } catch (SQLiteException ex) {
        	editor.putInt("pref_preset_id", 1);
    		editor.putString("pref_preset_name", context.getString(R.string.preset_default_label));
        }
	    
		// If volume is lowered and raise volume down is not supported
		int ringerMode = computeRingerMode();
		
		boolean raiseVolumeInManual = prefs.getBoolean("pref_raise_volume_in_manual", false);
	    
		// True only when the ringer is normal now and the profile will make it vibrate or silent.
		// A manual apply with pref_raise_volume_in_manual on never sets the flag.
		if(!(manual && raiseVolumeInManual) && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL 
				&& ringerMode != AudioManager.RINGER_MODE_NORMAL) {
			editor.putBoolean("pref_raise_volume_in_dont_show", true);
			editor.commit();
		}
        
        // Set new profile to system
		editor.commit();
		
		// volume_lock_svc_change is set and committed before each AudioManager change. commit()
		// writes synchronously, so the flag is stored before the change happens.
		editor.putBoolean("volume_lock_svc_change", true);
		editor.commit();
        VolumeUtils.setVibrateRinger(context, audioManager, vibrateOnSilent);
        
	    editor.putBoolean("volume_lock_svc_change", true);
	    editor.commit();
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrateOnRing ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
	    // With both lock preferences on, each stream is set after the flag is committed. With
	    // volume_lock off, streams are set directly. With volume_lock on but
	    // pref_volume_lock_profile off, no stream volume changes.
	    if(prefs.getBoolean("pref_volume_lock_profile", true) && prefs.getBoolean("volume_lock", false)) {
	    	Log.e("SVC", "apply lock");
			editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	    	audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
	    	editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
	        editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
	        editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
	        editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
	        editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceCallVolume, 0);
	        editor.putBoolean("volume_lock_svc_change", true);
		    editor.commit();
	        audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, btVolume, 0);
	    } else if(!prefs.getBoolean("volume_lock", false)) {
	    	Log.e("SVC", "apply lock false");
			audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
	        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
	        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
	        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
	        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
	        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceCallVolume, 0);
	        audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, btVolume, 0);
	    }

	    editor.putBoolean("volume_lock_svc_change", true);
	    editor.commit();
        // Applied after the stream volumes, using the result of computeRingerMode.
        audioManager.setRingerMode(ringerMode);
        
        // Stopping first means the service runs afterwards only if enabled, and any restart comes
        // after the preset preferences were committed.
        context.stopService(new Intent(context, SpeedVolumeService.class));
	    if(this.speedVolumeEnabled) {
	    	context.startService(new Intent(context, SpeedVolumeService.class));
	    }
	    
	    context.stopService(new Intent(context, HeadphonesService.class));
	    if(this.headphonesEnabled) {
	    	context.startService(new Intent(context, HeadphonesService.class));
	    }
	    
	    // GPS, Bluetooth and mobile data all use the 0/1/2 coding; 0 or any other value leaves the
	    // setting alone.
	    if(gpsState != 0) {
	    	if(gpsState == 1) {
	    		VolumeUtils.enableGps(context);
	    	} else if(gpsState == 2) {
	    		VolumeUtils.disableGps(context);
	    	}
	    }
	    
	    if(bluetoothState != 0) {
	    	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    	if(adapter != null) {
		    	if(bluetoothState == 1) {   
		    		adapter.enable();
		    	} else if(bluetoothState == 2) {
		    		adapter.disable();
		    	}
	    	}
	    }
	    
	    if(mobileDataState != 0) {
	    	if(mobileDataState == 1) {
	    		MobileDataUtils.setMobileDataEnabled(context, true);
	    	} else if(mobileDataState == 2) {
	    		MobileDataUtils.setMobileDataEnabled(context, false);
	    	}
	    }

	    /**
		 * Set ringtone if exists
		 */
		if(ringtoneUri != null) {
			// The ringtone is set only when the sound at ringtoneUri still has the stored title. A
			// missing ringtone or a null title skips this step.
			Ringtone r = RingtoneManager.getRingtone(context, ringtoneUri);
			if(r != null) {
				String ringtoneTitle = r.getTitle(context);
				if(ringtoneTitle != null) {
					if(r != null && this.ringtoneTitle.equals(ringtoneTitle)) {
						// While the mute flag from an earlier apply is still true, the saved
						// melody is also replaced, so the restore step below writes this one back.
						if(!prefs.getBoolean("mute_volume_for_db_added", false)) {
							Log.w("SVC", "zaloha melodie neprovedena");
						} else {
							editor.putString("mute_volume_for_melody", ringtoneUri.toString());
							editor.commit();
						}
						RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
					}
				}
			}
		}
		
		/**
		 * Set notification ringtone if exists
		 */
		if(notificationRingtoneUri != null) {
			Ringtone r = RingtoneManager.getRingtone(context, notificationRingtoneUri);
			if(r != null) {
				String ringtoneTitle = r.getTitle(context);
				// A null title from getTitle fails equals, so the notification sound is left as
				// is.
				if(this.notificationRingtoneTitle.equals(ringtoneTitle)) {
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, notificationRingtoneUri);
				}
			}
		}
		
		// -1 leaves brightness alone. -2 turns on automatic brightness only on devices with a
		// light sensor and, for an Activity context, resets that window's override with -1.
		if(brightness != -1) {
			if(brightness == -2) {
				if(BrightnessUtils.hasLightSensor(context)) {
					BrightnessUtils.setAutoBrightness(context, true);
					if(context instanceof Activity)
						BrightnessUtils.applyWindowBrightness((Activity)context, -1);
				}
			} else {
				// A minimum of -1 skips manual brightness entirely.
				int minimumBrightness = prefs.getInt("pref_min_brightness", 0);
				if(minimumBrightness != -1) {
					BrightnessUtils.setAutoBrightness(context, false);
					int brightnessValue = 0;
					// Increase real value with minimum brightness
					brightnessValue = Math.round(minimumBrightness + (((float)brightness / (float)100) * (255 - minimumBrightness)));
					BrightnessUtils.setBrightness(context, brightnessValue);
				}
			}
		} 
		
		if(wakeLockEnabled) {
			context.startService(new Intent(context, WakeLockService.class));
		} else {
			context.stopService(new Intent(context, WakeLockService.class));
		}
		
		// Forwarding is dialed only when pref_forwarding_enabled is on, which is the default. The
		// default code "1_!$;" dials nothing.
		boolean forwardCallEnabled = prefs.getBoolean("pref_forwarding_enabled", true);
		if(forwardCallEnabled) {
		    // The prefix defaults to "21" and can be replaced by pref_forwarding_prefix_disable.
		    // For example, prefix 21 dials "##21#", or "*21" with the one-star preference.
		    if(callForwardingCode.equals("2_!$;")) {
		    	String prefix = prefs.getString("pref_forwarding_prefix", "21");
		    	if(prefs.getBoolean("pref_forwarding_prefix_disable_enabled", false)) {
		    		prefix = prefs.getString("pref_forwarding_prefix_disable", prefix);
		    	}
		    	
				String phoneNumber = prefs.getBoolean("pref_forwarding_one_star_enabled", false) 
						? "*" + prefix : "##" + prefix + "#";
				
		        Uri uri = Uri.fromParts("tel", phoneNumber, "#");
		        Intent intent = new Intent(Intent.ACTION_CALL, uri);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        try {
		        	context.startActivity(intent);
		        	// The forwarding preferences change only if the call activity started;
		        	// ActivityNotFoundException leaves them untouched.
		        	editor.putBoolean("pref_call_forwarding_on", false);
		            editor.commit();
		        } catch(ActivityNotFoundException ex) {
		        	
		        }
		    } else if(!callForwardingCode.equals("1_!$;")) {
		    	// Any other code is the target number. For example, prefix 21 and code 123 dial
		    	// "**21*123#", or "*21123" with the one-star preference; the number is then stored
		    	// and forwarding is marked on.
		    	String prefix = prefs.getString("pref_forwarding_prefix", "21");
		    	String number = callForwardingCode;
	        	String phoneNumber = prefs.getBoolean("pref_forwarding_one_star_enabled", false) 
	        			? "*" + prefix + number
	        					: "**" + prefix + "*" + number + "#";
	        	
	            Uri uri = Uri.fromParts("tel", phoneNumber, "#");
	            Intent intent = new Intent(Intent.ACTION_CALL, uri);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            try {
		        	context.startActivity(intent);
		        	editor.putString("pref_call_forwarding_number", number);
		            editor.putBoolean("pref_call_forwarding_on", true);
		            editor.commit();
		        } catch(ActivityNotFoundException ex) {
		        }
		    }
		}
		
		// Whether GPSProfilesService is running is passed to the widget toggles together with the
		// headphones and speed volume flags.
		boolean gpsLocationsAreInstalled = VolumeUtils.isServiceRunning(context, GPSProfilesService.class.getName());
		
		WidgetUpdater.applyToggleStates(context, headphonesEnabled, speedVolumeEnabled,
				gpsLocationsAreInstalled);
		
		Widget1x1OverviewProfileProvider.refreshWidgets(context, profileName, fromObject);
	    
		// Reschedules the next timer now that the new profile is stored.
		NextTimerFinder.scheduleNextTimer(context);
		
		/**
		 * Restore contacts muted by the previous profile
		 */
		if(prefs.getBoolean("pref_delay_mute_for_enabled", false) || delay == 0) {
			if(oldProfile != null) {
				for(Contact contact : oldProfile.mutedContacts) {
					ContentValues values = new ContentValues();
					if(contact.sourceKey == null) {
						values.putNull(Contacts.CUSTOM_RINGTONE);
						Log.i("SVC", "profile nastavuji zpet defaultni vyzvaneni ke kontaktu");
					} else {
						values.put(Contacts.CUSTOM_RINGTONE, contact.sourceKey);
						Log.i("SVC", "nastavuji zpet: " + contact.sourceKey + " ke kontaktu");
					}
				    String where = "_ID=?";
				    if(context.getContentResolver().update(Contacts.CONTENT_URI, values,
				    		where, new String[]{String.valueOf(contact.contactId)}) > 0) { 
						Log.i("SVC", "upraveno");
					} else {
						Log.i("SVC", "neupraveno");
					}
				}
				/**
				 * Set main ringtone
				 */
				String melodyUri = prefs.getString("mute_volume_for_melody", null);
				if(melodyUri != null) {
					Uri uri = Uri.parse(melodyUri);
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
					Log.i("SVC", "obnovuji zpet hlavni vyzvaneni: " + uri);
				}
			}

			editor.putBoolean("mute_volume_for_db_added", false);
			editor.commit();
		}
		
		/**
		 * Mute for certain delay contacts
		 */
		if(prefs.getBoolean("pref_delay_mute_for_enabled", false) && ringVolume > 0) {
			if(mutedContacts != null && mutedContacts.size() > 0 && ringVolume > 0) {
				Uri silentRingtoneUri = VolumeUtils.getSilentRingtoneUri(context);
				for(Contact contact : mutedContacts) {
					ProfileDatabase.saveMutedContact(context, contact.contactId, this.profileId);
					ContentValues values = new ContentValues();
					values.put(Contacts.CUSTOM_RINGTONE, silentRingtoneUri.toString());
			        String where = "_ID=?";
			        context.getContentResolver().update(Contacts.CONTENT_URI, values, where,
			        		new String[]{String.valueOf(contact.contactId)});
				}
				Uri currentRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
				editor.putString("mute_volume_for_melody", currentRingtoneUri != null ? currentRingtoneUri.toString() : null);
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, silentRingtoneUri);
				editor.putBoolean("mute_volume_for_db_added", true);
				editor.commit();
			} else {
				editor.putBoolean("mute_volume_for_db_added", false);
				editor.commit();
			}
		}
	    
	    // A null access point configuration is logged and still passed to setWifiApEnabled.
	    if(hotspotState != 0) {
	    	NetworkState networkState = new NetworkState(context);
	    	if(networkState != null) {
	    		if(hotspotState == 1) {
	    			if(networkState.getWifiApConfiguration() == null) {
	    				Log.e("nelze najit ap", "null");
	    			}
			    	networkState.setWifiApEnabled(networkState.getWifiApConfiguration(), true);
	    		} else if(hotspotState == 2) {
			    	networkState.setWifiApEnabled(networkState.getWifiApConfiguration(), false);
		    	}
	    	}
	    }
	    
	    if(wifiState != 0) {
	    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    	if(wifiManager != null) {
		    	if(wifiState == 1) {
		    		wifiManager.setWifiEnabled(true);
		    	} else if(wifiState == 2) {
		    		wifiManager.setWifiEnabled(false);
		    	}
	    	}
	    }
	    
	    
	    // Only apply and applyOrShowDialog request this toast.
	    if(show) {
	        StringBuilder text = new StringBuilder();
	        text.append(context.getString(R.string.profile_apply_msg)).append(" ");
	        text.append(this.profileName);
	        Toast.makeText(context, text.toString(), Toast.LENGTH_SHORT).show();
	    }
	    
	    // run() is called directly, so the launches happen on this thread and each installed app
	    // adds a 1.5 s sleep before this method returns.
	    new ProfileAppLauncher(this, context).run();
	    
		Log.e("SVC", "test1");
		
		if(prefs.getBoolean("pref_volume_lock_profile", true) && prefs.getBoolean("volume_lock", false)) {
		}
	}
	
	/**
	 * Returns normal unless ring, notification and system volumes are all 0, in which case it
	 * returns vibrate if vibrateOnSilent is set and silent otherwise. For example, volumes 0/0/3
	 * stay normal.
	 */
	private int computeRingerMode() {
		int ringerMode = AudioManager.RINGER_MODE_NORMAL;
		if(ringVolume == 0 && notificationVolume == 0 && systemVolume == 0) {
			if(vibrateOnSilent) ringerMode = AudioManager.RINGER_MODE_VIBRATE;
			else ringerMode = AudioManager.RINGER_MODE_SILENT;
		}
		return ringerMode;
	}
	
	/**
	 * From API 17, the setting is changed through root shell commands plus a broadcast, and
	 * nothing happens without root. Below 17, it is written to Settings.System and
	 * ACTION_AIRPLANE_MODE_CHANGED is broadcast.
	 */
	@SuppressWarnings("deprecation")
	private void setAirplaneMode(Context context, boolean enable) {
		boolean state = (Settings.System.getInt(context.getContentResolver(), 
				Settings.System.AIRPLANE_MODE_ON, 0) != 0);
		if(enable != state) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && RootAccess.isAvailable()) {
				String command1[] = {"settings put global airplane_mode_on 1",
					        "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true"};
				String command2[] = {"settings put global airplane_mode_on 0",
					        "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false"};
				if(enable) {
					RootCommands.run(command1);
				} else RootCommands.run(command2);
			} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
						enable?1:0);
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED); 
				intent.putExtra("state", enable); 
				context.sendBroadcast(intent); 
			}
		}
	}
}
