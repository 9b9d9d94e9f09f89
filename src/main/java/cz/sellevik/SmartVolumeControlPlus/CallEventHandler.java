/*
 * Dispatches a phone-state or SMS-received broadcast that CallAndSMSReceiver has handed over as a
 * Runnable. A ringing state goes to handleRingingCall. Off-hook and idle both restore the volume,
 * reset the call state, and stop and clear the receiver's static ringtone and media player. An SMS
 * goes to handleSmsReceived. A null action, null extras or a null state ends the run without any
 * effect.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

class CallEventHandler implements Runnable
{
	final CallAndSMSReceiver receiver;
	private final Intent intent;
	private final Context context;

	CallEventHandler(CallAndSMSReceiver receiver, Intent intent, Context context)
	{
		this.receiver = receiver;
		this.intent = intent;
		this.context = context;
	}

	public void run()
	{
		// Looper.prepare throws if the thread already has a Looper, so each run needs a fresh
		// thread.
		Looper.prepare();
		String action = intent.getAction();
		if (action != null)
		{
			if (action.equals("android.intent.action.PHONE_STATE"))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					String state = bundle.getString(TelephonyManager.EXTRA_STATE);
					
					if (state != null)
					{
						if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
						{
							receiver.handleRingingCall(context, bundle);
							
							
						}
						else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
						{
							// Off-hook means the call has been answered or placed. Restoring the
							// volume and dropping any custom ring here stops it playing during the
							// call.
							receiver.restoreVolume(context);
							receiver.resetCallState(context);
							if ( CallAndSMSReceiver.ringtone != null)
							{
								if ( CallAndSMSReceiver.ringtone.isPlaying())
								{
									 CallAndSMSReceiver.ringtone.stop();
								}
								
								 // Clearing the shared field lets later checks see that no
								 // ringtone is active.
								 CallAndSMSReceiver.ringtone = null;
							}
							if ( CallAndSMSReceiver.mediaPlayer != null)
							{
								 CallAndSMSReceiver.mediaPlayer.stop();
								 CallAndSMSReceiver.mediaPlayer.release();
								 // A released MediaPlayer cannot be reused, so the static
								 // reference is cleared as well.
								 CallAndSMSReceiver.mediaPlayer = null;
							}
						}
						else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
						{
							// Idle gets the same cleanup as off-hook. This covers a call that rang
							// and ended without ever being answered.
							receiver.restoreVolume(context);
							receiver.resetCallState(context);
							
							if ( CallAndSMSReceiver.ringtone != null)
							{
								if ( CallAndSMSReceiver.ringtone.isPlaying())
								{
									 CallAndSMSReceiver.ringtone.stop();
								}
								
								 CallAndSMSReceiver.ringtone = null;
							}
							if ( CallAndSMSReceiver.mediaPlayer != null)
							{
								 CallAndSMSReceiver.mediaPlayer.stop();
								 CallAndSMSReceiver.mediaPlayer.release();
								 CallAndSMSReceiver.mediaPlayer = null;
							}
						}
					}
				}
			}
			else if (action.equals("android.provider.Telephony.SMS_RECEIVED"))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					// The whole extras bundle is passed on, and the receiver reads the message
					// from it.
					receiver.handleSmsReceived(context, bundle);
				}
			}
		}
	}
}
