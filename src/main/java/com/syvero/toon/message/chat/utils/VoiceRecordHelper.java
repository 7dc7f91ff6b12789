package com.syvero.toon.message.chat.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message into an AMR file, reporting the sound level every 100 ms.
 */
public class VoiceRecordHelper implements Runnable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private OnCallBackSoundDecibel mCallBackSoundDecibel;

    public VoiceRecordHelper(Activity activity) {
    }

    public void setCallBackSoundDecibel(OnCallBackSoundDecibel callBackSoundDecibel) {
        mCallBackSoundDecibel = callBackSoundDecibel;
    }

    public void startVoiceRecord(String path) throws IOException {
        stopVoiceRecord(false, null);
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        mRecorder.prepare();
        mRecorder.start();
        mHandler.post(this);
    }

    @Override
    public void run() {
        int amplitude = mRecorder.getMaxAmplitude();
        if (mCallBackSoundDecibel != null) {
            mCallBackSoundDecibel.callBackSoundDecibel(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
        }
        mHandler.postDelayed(this, 100);
    }

    /** Ends the recording; with delete set, the file at path is removed (cancelled or too short). */
    public void stopVoiceRecord(boolean delete, String path) {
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
            new File(path).delete();
        }
    }

    public interface OnCallBackSoundDecibel {
        void callBackSoundDecibel(double decibel);
    }
}
