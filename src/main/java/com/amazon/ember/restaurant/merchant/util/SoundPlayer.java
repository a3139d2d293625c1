package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.amazon.ember.restaurant.merchant.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages available sound resources.
 */
public class SoundPlayer {

    /**
     * Stream type constant to use for audio settings to know how to handle the sound.
     */
    private static final int STREAM_TYPE = AudioManager.STREAM_NOTIFICATION;

    /**
     * Enum for supported sounds
     */
    public enum SoundType{

       //The priority is passed to the sound pool when the sound is played
        Notification (100),
        NewOrder (100),
        CanceledOrder (50),
        Message(25),
        Battery(0);

        private int priority;

        SoundType(int priorityValue) {
            priority = priorityValue;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * The pool has a single stream, so starting a new sound stops whichever one is playing, with
     * priority deciding what gets dropped; a rate of 0.99 plays slightly slower than normal.
     */
    private static SoundPool soundPool = new SoundPool(1, STREAM_TYPE, 0);
    private static Map<SoundType, Integer> soundMap;

    /**
     * Plays a sound
     * @param context: Context
     * @param sound: the type of sound to play
     */
    public static void playSound(Context context, SoundType sound) {
        loopSound(context, 0, sound);
    }

    /**
     * Loop a sound a number of times
     * @param context: Context
     * @param numLoops: number of loops to play, or -1 to loop infinitely
     * @param sound: the type of sound to play
     * @return: stream ID of the sound
     */
    public static int loopSound(Context context, int numLoops, SoundType sound) {
        // The sounds load lazily on the first play. SoundPool loads asynchronously, so playing
        // straight after init may return 0 (no stream) until loading finishes.
        if (soundMap == null) {
            initSoundPlayer(context);
        }
        // A numLoops of 0 plays once and -1 loops forever. The returned stream ID is what
        // cancelSound needs.
        return soundPool.play(soundMap.get(sound), 1, 1, sound.getPriority(), numLoops, 0.99f);
    }

    /**
     *  Stops a sound, identified by streamID
     * @param streamID: ID of the stream previously obtained when loopSound was called
     *
     */
    public static void cancelSound(int streamID) {
        soundPool.stop(streamID);
    }

    /**
     * Initialize the sound pool and soundMap
     * @param context: Context
     */
    public static void initSoundPlayer(Context context) {
        // The application context is used because the pool is static and outlives any single
        // activity.
        Context applicationContext = context.getApplicationContext();
        soundMap = new HashMap<SoundType, Integer>();
        // Notification and NewOrder share the same raw resource but get separate load IDs.
        soundMap.put(SoundType.Notification, soundPool.load(applicationContext, R.raw.new_order, 1));
        soundMap.put(SoundType.NewOrder, soundPool.load(applicationContext, R.raw.new_order, 1));
        soundMap.put(SoundType.CanceledOrder, soundPool.load(applicationContext, R.raw.cancellation, 1));
        soundMap.put(SoundType.Message, soundPool.load(applicationContext, R.raw.message, 1));
        soundMap.put(SoundType.Battery, soundPool.load(applicationContext, R.raw.battery, 1));
    }

    /**
     *
     * @param context: Context
     * @return percentage value of notification volume
     */
    public static int getVolumePercentage(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(STREAM_TYPE);
        int maxVolume = audioManager.getStreamMaxVolume(STREAM_TYPE);
        // Example: a volume of 5 out of a maximum of 7 gives 71.4, which rounds to 71.
        int volumePercentage = Math.round(currentVolume/ (float) maxVolume * 100f);

        ALog.debug("current volume percentage is " + volumePercentage + "%. ");

        return volumePercentage;
    }
}
