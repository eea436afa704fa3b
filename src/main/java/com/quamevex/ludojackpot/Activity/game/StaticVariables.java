/*
 * Builds one shared SoundPool for the game's five sound effects and publishes it as a SoundUtil in
 * a static field. initSoundPool must run with a Context before any code plays through soundUtil.
 * The loaded flag flips to true once a sample finishes loading.
 */
package com.quamevex.ludojackpot.Activity.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quamevex.ludojackpot.R;

import java.util.HashMap;

public class StaticVariables {
    public static  SoundUtil soundUtil;
    public static boolean loaded=false;
    public static void initSoundPool(Context mContext){
        SoundPool mSoundPool;
        HashMap<Integer, Integer> mSoundMap;
        AudioManager mgr;
        // At most two streams play at once. The third argument is the sample-rate converter
        // quality, which SoundPool does not use.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        mSoundMap = new HashMap<Integer, Integer>();
        mgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        mSoundPool.setOnLoadCompleteListener(new LoadCompleteListener());
        // Keys 1 to 5 are the sound numbers callers pass to SoundUtil.playSound. The values are
        // the sample IDs that SoundPool.load returns.
        mSoundMap.put(1, mSoundPool.load(mContext, R.raw.tic_1, 1));
        mSoundMap.put(2, mSoundPool.load(mContext, R.raw.toc_1, 1));
        mSoundMap.put(3, mSoundPool.load(mContext, R.raw.drop_1, 1));
        mSoundMap.put(4, mSoundPool.load(mContext, R.raw.ladup, 1));
        mSoundMap.put(5, mSoundPool.load(mContext, R.raw.success_1, 1));
        soundUtil= new SoundUtil(mSoundPool, mSoundMap, mgr);


    }
    static class LoadCompleteListener implements SoundPool.OnLoadCompleteListener{
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Set on every completion callback whatever its status, so true means at least one
            // sample finished, not all five.
            loaded=true;
        }
    }
}
