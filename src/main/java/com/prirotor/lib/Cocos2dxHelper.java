package com.prirotor.lib;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

/**
 * The engine's Java helpers: the sound-effect player it keeps for the game and facts about the
 * device. init runs on the GL thread right before NativeInit.
 */
public class Cocos2dxHelper {
    public static Cocos2dxSound sCocos2dSound;

    /** An expansion (OBB) file that sound paths are read from before the APK's assets. */
    public interface ObbFile {
        AssetFileDescriptor getAssetFileDescriptor(String path);
    }

    public static synchronized void init(Activity activity) {
        if (sCocos2dSound == null) {
            sCocos2dSound = new Cocos2dxSound(activity);
        }
    }

    // The engine's sound-effect calls, handed to the player that init made.

    public static int preloadEffect(String path) {
        return sCocos2dSound.preloadEffect(path);
    }

    public static int playEffect(String path, boolean loop, int priority, float pitch, float pan, float gain) {
        return sCocos2dSound.playEffect(path, loop, priority, pitch, pan, gain);
    }

    public static void stopEffect(int streamID) {
        sCocos2dSound.stopEffect(streamID);
    }

    public static float getEffectsVolume() {
        return sCocos2dSound.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        sCocos2dSound.setEffectsVolume(volume);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The game ships no expansion file, so sounds come from the APK's assets. */
    public static ObbFile getObbFile() {
        return null;
    }

    public static void pauseAllEffects() {
        if (sCocos2dSound != null) {
            sCocos2dSound.pauseAllEffects();
        }
    }

    public static void resumeAllEffects() {
        if (sCocos2dSound != null) {
            sCocos2dSound.resumeAllEffects();
        }
    }

    /** The Java side holds no music player (the engine plays its music itself): nothing to pause. */
    public static void pauseBackgroundMusic() {
    }

    public static void resumeBackgroundMusic() {
    }
}
