package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a voice message; while the proximity sensor is listened to, a near ear switches the sound
 * to the earpiece and a far one back to the speaker.
 */
public class VoicePlayHelper implements SensorEventListener {

    private final AudioManager mAudioManager;
    private final SensorManager mSensorManager;
    private final Sensor mProximitySensor;
    private MediaPlayer mPlayer;
    private OnVoiceFinishListener mListener;
    private OnVoiceFinishListener mPlayingListener;

    public VoicePlayHelper(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setOnVoiceFinishListener(OnVoiceFinishListener listener) {
        mListener = listener;
    }

    public void startVoice(String path) {
        stopVoice();
        final OnVoiceFinishListener listener = mListener;
        mPlayingListener = listener;
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void stopVoice() {
        if (mPlayer != null) {
            OnVoiceFinishListener listener = mPlayingListener;
            release();
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void registerListener() {
        if (mProximitySensor != null) {
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        mSensorManager.unregisterListener(this);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean near = event.values[0] < mProximitySensor.getMaximumRange();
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
