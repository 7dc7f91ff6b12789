/*
 * One clip plays at a time. startVoice stops the current clip, then plays the file with a fresh
 * MediaPlayer. The listener active at that moment is kept for the clip, so its onStart, onError or
 * onFinish reach it even if setOnVoiceFinishListener runs meanwhile. registerListener and
 * unRegisterListener bracket proximity tracking. While tracking is on, each sensor change switches
 * audio mode and speakerphone.
 */
package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

/** Plays voice messages; the proximity sensor switches between earpiece and speaker. */
public class VoicePlayHelper implements SensorEventListener, MediaPlayer.OnCompletionListener {

    private final AudioManager mAudioManager;
    private final SensorManager mSensorManager;
    private MediaPlayer mPlayer;
    private OnVoiceFinishListener mListener;
    /**
     * The listener captured by the clip now playing, and the one that stopVoice reports to.
     */
    private OnVoiceFinishListener mPlayingListener;

    public VoicePlayHelper(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnVoiceFinishListener(OnVoiceFinishListener listener) {
        mListener = listener;
    }

    public void startVoice(String path) {
        // Stopping first lets the previous clip's listener get onFinish before the new clip's
        // onStart.
        stopVoice();
        // startVoice expects setOnVoiceFinishListener to have been called; the listener is used
        // without a null check.
        mPlayingListener = mListener;
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        try {
            mPlayer.setDataSource(path);
            // prepare is synchronous, so the caller's thread waits until the file is ready.
            mPlayer.prepare();
            mPlayer.start();
            mPlayingListener.onStart();
        } catch (Exception e) {
            // Release and null the player so a later stopVoice does not report onFinish for a clip
            // that never started; this listener gets only onError.
            mPlayer.release();
            mPlayer = null;
            mPlayingListener.onError();
        }
    }

    public void stopVoice() {
        // Guarded by the player, so onFinish fires once per started clip.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPlayingListener.onFinish();
        }
    }

    // also after a playing error
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Natural end goes through stopVoice, so the listener gets onFinish and the player is
        // released.
        stopVoice();
    }

    public void registerListener() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterListener() {
        mSensorManager.unregisterListener(this);
        // Ending tracking puts audio back to normal mode on the speaker, whatever the last reading
        // was.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A value below the sensor's maximum range counts as near. Example: maximum 5, reading 0
        // means earpiece in communication mode with the speaker off.
        boolean near = event.values[0] < event.sensor.getMaximumRange();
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
