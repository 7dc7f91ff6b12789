/*
 * startVoiceRecord ends any earlier recording, then sets up a MediaRecorder, starts it and begins
 * reporting levels. After that, run reschedules itself on mHandler every 100 ms until
 * stopVoiceRecord removes it. stopVoiceRecord then stops and releases the recorder and can delete
 * the file.
 */
package com.syvero.toon.message.chat.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/** Records a voice message into an AMR file, reporting the sound level every 100 ms. */
public class VoiceRecordHelper implements Runnable {

    /**
     * Bound to the Looper of the constructing thread, so the helper must be created on a thread
     * that has one, and run executes there.
     */
    private final Handler mHandler = new Handler();
    private MediaRecorder mRecorder;
    private OnCallBackSoundDecibel mCallBackSoundDecibel;

    public VoiceRecordHelper(Activity activity) {
    }

    public void setCallBackSoundDecibel(OnCallBackSoundDecibel callBackSoundDecibel) {
        mCallBackSoundDecibel = callBackSoundDecibel;
    }

    public void startVoiceRecord(String path) throws IOException {
        // Ends a previous recording without deleting its file.
        stopVoiceRecord(false, null);
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        mRecorder.prepare();
        mRecorder.start();
        // The first reading is sent at once; later ones follow every 100 ms.
        run();
    }

    @Override
    public void run() {
        if (mCallBackSoundDecibel != null) {
            // getMaxAmplitude gives the peak since its last call, and the floor of 1 keeps log10
            // away from zero. Example: 1000 gives 60, 32767 about 90.3, and 0 or 1 gives 0.
            mCallBackSoundDecibel.callBackSoundDecibel(20 * Math.log10(Math.max(1, mRecorder.getMaxAmplitude())));
        }
        mHandler.postDelayed(this, 100);
    }

    public void stopVoiceRecord(boolean delete, String path) {
        // Removing the callback first stops run from reading a recorder that is being released.
        mHandler.removeCallbacks(this);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was recorded
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (delete) {
            // With delete true, path must be non-null; whether the file was removed is not
            // checked.
            new File(path).delete();
        }
    }

    public interface OnCallBackSoundDecibel {
        void callBackSoundDecibel(double decibel);
    }
}
