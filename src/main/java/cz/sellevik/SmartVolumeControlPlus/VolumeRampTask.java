/*
 * Raises the ring and notification volumes step by step in the background, keeping an optional
 * ringtone playing, and then puts both volumes back. doInBackground records the starting levels
 * and maximums and waits 7 s. After that, every 2 s it raises each non-zero stream by one step, up
 * to its maximum, until the task is cancelled. Completion or cancellation restores the recorded
 * levels and stops the ringtone.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.AsyncTask;

public class VolumeRampTask extends AsyncTask<Context, Void, Void> {

	/**
	 * These stay -1 until doInBackground reads the real levels; the restore writes these values
	 * back.
	 */
	private int ringVolume = -1;
	private int notifVolume = -1;
	
	private final int repeatStep = 1; // basic count on how much you'd like to increment a volume at a time.
	private final long initialDelay = 7 * 1000;
	private final long intervalDelay = 2 * 1000;
	
	private Ringtone ringtone = null;

	private AudioManager audioManager;
	private Context context;
	
	public VolumeRampTask(Ringtone r) {
		super();
		this.ringtone = r;
	}
	
	@Override
	protected Void doInBackground(Context... params) {
		this.context = params[0];
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		this.ringVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
		this.notifVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		final int ringerVolumeMax = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		final int notifVolumeMax = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

		int newRingVol = this.ringVolume;
		int newNotifVolume = this.notifVolume;

		try {
			// An interrupt here is only logged. The loop still checks isCancelled, so cancel(true)
			// ends the ramp at the next check.
			Thread.sleep(this.initialDelay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		while(!this.isCancelled())
		{
			// The ringtone is restarted on each pass if it stopped, so short tones keep sounding
			// while the volume rises.
			if(this.ringtone != null && !ringtone.isPlaying()) ringtone.play();

			// A stream that started at 0 stays at 0, so a silenced stream is not turned up.
			// Example: ring 3 with a maximum of 7 becomes 4, 5, 6 and 7, then holds at 7.
			if(newRingVol != 0) newRingVol = newRingVol + this.repeatStep;
			if(newNotifVolume != 0) newNotifVolume = newNotifVolume + this.repeatStep;

			if(newRingVol >= ringerVolumeMax) newRingVol = ringerVolumeMax;
			if(newNotifVolume >= notifVolumeMax) newNotifVolume = notifVolumeMax;

			this.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, newNotifVolume, 0);
			this.audioManager.setStreamVolume(AudioManager.STREAM_RING, newRingVol, 0);
			try {
				Thread.sleep(this.intervalDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		this.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, this.notifVolume, 0);
		this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.ringVolume, 0);
		if(ringtone != null && ringtone.isPlaying()) ringtone.stop();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the restore path is
		// reused here. audioManager is still null if the task was cancelled before doInBackground
		// ran, and then there is nothing to restore.
		if(this.audioManager != null) onPostExecute(null);
		super.onCancelled();
	}
}
