package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a voice message; while the proximity sensor is listened to, an ear near it switches the
 * sound to the earpiece and back to the speaker when it leaves.
 */
public class VoicePlayHelper implements SensorEventListener {

    private final AudioManager mAudioManager;
    private final SensorManager mSensorManager;
    private final Sensor mProximity;
    private MediaPlayer mPlayer;
    private OnVoiceFinishListener mListener;
    private OnVoiceFinishListener mPlayingListener;

    public VoicePlayHelper(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setOnVoiceFinishListener(OnVoiceFinishListener listener) {
        mListener = listener;
    }

    public void startVoice(String path) {
        stopVoice();
        mPlayingListener = mListener;
        mPlayer = new MediaPlayer();
        // also called after a playing error
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVoice();
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            if (mPlayingListener != null) {
                mPlayingListener.onStart();
            }
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
            if (mPlayingListener != null) {
                mPlayingListener.onError();
            }
        }
    }

    public void stopVoice() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            if (mPlayingListener != null) {
                mPlayingListener.onFinish();
            }
        }
    }

    public void registerListener() {
        if (mProximity != null) {
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        mSensorManager.unregisterListener(this);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean near = event.values[0] < mProximity.getMaximumRange();
        mAudioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(!near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnVoiceFinishListener {
        void onStart();

        void onError();

        void onFinish();
    }
}
