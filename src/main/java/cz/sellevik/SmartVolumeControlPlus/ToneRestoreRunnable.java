/*
 * Undoes a sample tone: frees the tone generator and puts the stream back to the volume read
 * before the tone.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.ToneGenerator;

/**
 * Runs after the sample beep of playVolumeTone: releases the tone generator and puts the stream
 * back to the volume it had before it was raised to its maximum.
 */
class ToneRestoreRunnable implements Runnable {

    final ProfilesFragment fragment;
    private final ToneGenerator toneGenerator;
    private final int currentVolume;
    private final int maxVolume;
    private final int streamType;

    ToneRestoreRunnable(ProfilesFragment fragment, ToneGenerator toneGenerator, int currentVolume,
            int maxVolume, int streamType) {
        this.fragment = fragment;
        this.toneGenerator = toneGenerator;
        this.currentVolume = currentVolume;
        this.maxVolume = maxVolume;
        this.streamType = streamType;
    }

    @Override
    public void run() {
        toneGenerator.release();
        // When the stream already sat at its maximum nothing was raised, so no volume is set.
        if (currentVolume != maxVolume) {
            // Flag 0: no volume panel or sound comes with the restore.
            fragment.audioManager.setStreamVolume(streamType, currentVolume, 0);
        }
    }
}
