/*
 * Waits delay milliseconds on a background thread, releases the given MediaPlayer, then restores
 * the volume through the receiver on the UI thread. For example, 3000 releases the player after
 * about three seconds. If the sleep is interrupted, the release is skipped, but onPostExecute
 * still restores the volume.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

class PlayerReleaseTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        return releasePlayerAfterDelay(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onFinished(result);
    }

    private MediaPlayer player;
    private int delay;
    private Context context;

    final CallAndSMSReceiver receiver;

    public PlayerReleaseTask(CallAndSMSReceiver smsreceiver, Context appContext, int miliseconds, MediaPlayer mp) {
        super();
        receiver = smsreceiver;
        player = mp;
        delay = miliseconds;
        context = appContext;
    }

    protected Void releasePlayerAfterDelay(Void... params) {
        try {
            Thread.sleep(delay);
            // A null player only skips the release; the volume is still restored afterwards.
            if (player != null) {
                player.release();
            }
        } catch (InterruptedException e) {
            // do nothing
        }
        return null;
    }

    protected void onFinished(Void result) {
        receiver.restoreVolume(context);
        super.onPostExecute(result);
    }
}
