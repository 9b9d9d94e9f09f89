/*
 * Switches mobile data on or off through hidden platform methods reached by reflection, choosing
 * the route by API level. Above Froyo it calls setMobileDataEnabled on the ConnectivityManager's
 * internal mService object. Otherwise it calls enableDataConnectivity or disableDataConnectivity
 * on the object returned by TelephonyManager's getITelephony. Both routes print and swallow every
 * exception, so callers get no sign of failure.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MobileDataUtils {

	public static void setMobileDataEnabled(Context context, boolean enabled) {
		
		// SDK_INT above FROYO (API 8) means API 9 or later takes the service route, while API 8
		// and below use telephony.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) setMobileDataViaService(context, enabled);
		else setMobileDataViaTelephony(context, enabled);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void setMobileDataViaService(Context context, boolean enabled) {
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Class.forName on the runtime class name gives the concrete implementation class.
			// getDeclaredMethod then finds only methods declared on that exact class, not
			// inherited ones.
			Class connmanager = Class.forName(connectivityManager.getClass().getName());
			Field connectivityManagerField = connmanager.getDeclaredField("mService");
			connectivityManagerField.setAccessible(true);
			Object connectivityManagerObject = connectivityManagerField.get(connectivityManager);
			Class connectivityManagerClass =  Class.forName(connectivityManagerObject.getClass().getName());
			
			Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
	
			setMobileDataEnabledMethod.invoke(connectivityManagerObject, enabled);
		} catch (Exception ex) {
			ex.printStackTrace();
		}                             
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void setMobileDataViaTelephony(Context context, boolean enabled) {

		TelephonyManager telephonyService = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		
        try {                                   

            Method getITelephonyMethod = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);

            Object ITelephonyStub = getITelephonyMethod.invoke(telephonyService);
            
            Class ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());
            Method toggleDataConnectionMethod;
            // The method is chosen by the flag; neither one takes arguments, so invoke passes only
            // the target object.
            if (enabled) toggleDataConnectionMethod = ITelephonyClass.getDeclaredMethod("enableDataConnectivity");
            else toggleDataConnectionMethod = ITelephonyClass.getDeclaredMethod("disableDataConnectivity");
            
            toggleDataConnectionMethod.setAccessible(true);
            toggleDataConnectionMethod.invoke(ITelephonyStub);          
        } catch (Exception ex) {
        	ex.printStackTrace();
        }		
	}
}
