/*
 * Process-wide holder of two lists of MediaPlayers, one for effects and one for sounds, reached
 * through a lazily created shared instance. Effects can be stopped and sounds paused. The release
 * methods free each player and empty its list.
 */
package com.fennelin.theme.graphic.sound;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared holder of the theme's short effects and longer sounds. This theme loads none, so both
 * stay empty.
 */
public class SoundEngine {

    /**
     * Created on the first sharedEngine call. After purgeSharedEngine, the next call creates a
     * fresh engine with empty lists.
     */
    private static SoundEngine sharedEngine;

    private List<MediaPlayer> effects = new ArrayList<MediaPlayer>();
    private List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();

    public static SoundEngine sharedEngine() {
        if (sharedEngine == null) {
            sharedEngine = new SoundEngine();
        }
        return sharedEngine;
    }

    public static void purgeSharedEngine() {
        // This only drops the reference. Players still in the lists are not released here;
        // realesAllSounds and realesAllEffects do that.
        sharedEngine = null;
    }

    public void stopAllEffect() {
        for (MediaPlayer mp : effects) {
            mp.stop();
        }
    }

    public void pauseSound() {
        for (MediaPlayer mp : sounds) {
            // Only players that are playing are paused, so players that are already paused or
            // stopped are left as they are.
            if (mp.isPlaying()) {
                mp.pause();
            }
        }
    }

    public void realesAllSounds() {
        release(sounds);
    }

    public void realesAllEffects() {
        release(effects);
    }

    private static void release(List<MediaPlayer> players) {
        for (MediaPlayer mp : players) {
            mp.release();
        }
        // Clearing after release means a second call finds an empty list and does nothing.
        players.clear();
    }
}
