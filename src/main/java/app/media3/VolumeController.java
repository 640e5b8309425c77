/*
 * Reads and changes the device's music stream volume through AudioManager. Every call that takes
 * flags passes 0, so no system volume UI is shown.
 */
package app.media3;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * This class provides api to functionally related to device audio volume
 */

public class VolumeController {

    private final Context context;
    private final AudioManager audioManager;

    public VolumeController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMuted(boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // API 23 and later mute with ADJUST_MUTE and unmute with ADJUST_UNMUTE; older releases
        // fall back to setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        }
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Levels run from 0 up to the value returned by getMaxVolume.
     */
    public void setVolume(int volumeLevel) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
    }
}
