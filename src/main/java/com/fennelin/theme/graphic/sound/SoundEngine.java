package com.fennelin.theme.graphic.sound;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared holder of the theme's effects (a SoundPool and the streams it plays) and sounds
 * (MediaPlayers). This theme loads none, so both stay empty.
 */
public class SoundEngine {

    private static SoundEngine sharedEngine;

    private SoundPool effectPool;
    private List<Integer> effectStreams = new ArrayList<Integer>();
    private List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();

    public static SoundEngine sharedEngine() {
        if (sharedEngine == null) {
            sharedEngine = new SoundEngine();
        }
        return sharedEngine;
    }

    public static void purgeSharedEngine() {
        sharedEngine = null;
    }

    public void stopAllEffect() {
        if (effectPool != null) {
            for (int streamId : effectStreams) {
                effectPool.stop(streamId);
            }
        }
        effectStreams.clear();
    }

    public void pauseSound() {
        for (MediaPlayer mp : sounds) {
            if (mp.isPlaying()) {
                mp.pause();
            }
        }
    }

    public void realesAllSounds() {
        for (MediaPlayer mp : sounds) {
            mp.release();
        }
        sounds.clear();
    }

    public void realesAllEffects() {
        stopAllEffect();
        if (effectPool != null) {
            effectPool.release();
            effectPool = null;
        }
    }
}
