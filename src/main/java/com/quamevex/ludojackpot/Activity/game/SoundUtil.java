package com.quamevex.ludojackpot.Activity.game;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundUtil {

        private SoundPool mSoundPool;
        private HashMap<Integer, Integer> mSoundMap;
         AudioManager mgr;

        public SoundUtil(SoundPool pool, HashMap<Integer, Integer> soundMap, AudioManager mgr) {
            mSoundPool = pool;
            mSoundMap = soundMap;
            this.mgr=mgr;
        }

        /**
         * Plays the sound stored under key sound, at a volume that follows the device's current
         * music volume.
         */
        public void playSound(int sound,int loop) {
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);//STREAM_MUSIC represents the music which you currently listen to
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//STREAM_MUSIC represents the music which you currently listen to
            // Fraction of the maximum music volume. For example, 6 of 15 gives 0.4, which is used
            // for both the left and right channels.
            float value = streamVolumeCurrent / streamVolumeMax;
            if (mSoundPool != null) {
                // Priority 1, the caller's loop count (0 plays once) and rate 1f (normal speed).
                mSoundPool.play(mSoundMap.get(sound), value , value , 1, loop, 1f );
            }
        }


}
