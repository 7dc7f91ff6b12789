package com.syvero.toon.message.chat.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message as an AMR file and reports the sound level while recording.
 */
public class VoiceRecordHelper {

    private static final int DECIBEL_INTERVAL = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private OnCallBackSoundDecibel mCallBackSoundDecibel;

    private final Runnable mDecibelTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            int amplitude = mRecorder.getMaxAmplitude();
            double decibel = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (mCallBackSoundDecibel != null) {
                mCallBackSoundDecibel.callBackSoundDecibel(decibel);
            }
            mHandler.postDelayed(this, DECIBEL_INTERVAL);
        }
    };

    public VoiceRecordHelper(Activity activity) {
    }

    public void setCallBackSoundDecibel(OnCallBackSoundDecibel callBackSoundDecibel) {
        mCallBackSoundDecibel = callBackSoundDecibel;
    }

    public void startVoiceRecord(String path) throws IOException {
        stopRecorder();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            stopRecorder();
            throw e;
        }
        mHandler.post(mDecibelTask);
    }

    /**
     * Ends the recording; with delete set, the file at path is removed (a cancelled or too short
     * recording).
     */
    public void stopVoiceRecord(boolean delete, String path) {
        stopRecorder();
        if (delete && path != null) {
            new File(path).delete();
        }
    }

    private void stopRecorder() {
        mHandler.removeCallbacks(mDecibelTask);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data was recorded
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    public interface OnCallBackSoundDecibel {
        void callBackSoundDecibel(double decibel);
    }
}
