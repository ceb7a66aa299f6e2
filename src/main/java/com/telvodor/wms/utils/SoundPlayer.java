/*
 * Plays short feedback sounds through one shared SoundPool. The first call to init or getInstance
 * loads five raw clips and keeps the sample IDs the pool returns. After that, play and playSound
 * map a flag from 0 to 4 onto one of those IDs. playSound throws unless an instance already
 * exists, so init or getInstance must run first.
 */
package com.telvodor.wms.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.telvodor.wms.R;

public class SoundPlayer {

    /**
     * These starting values are replaced in the constructor by the IDs that SoundPool.load
     * returns, so they do not link a flag to a clip.
     */
    private int successId = 0;
    private int errorId = 1;
    private int findError = 2;
    private int nextGood = 3;
    private int success2Id = 4;
    private SoundPool mSoundPool;
    private static volatile SoundPlayer sInstance;


    private SoundPlayer(Context context) {
        // At most four streams play at once on the system stream. Loading is asynchronous, so a
        // clip played right after construction may not be ready yet.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
        successId = mSoundPool.load(context, R.raw.success, 1);
        errorId = mSoundPool.load(context, R.raw.fail, 1);
        findError = mSoundPool.load(context, R.raw.error, 1);
        nextGood = mSoundPool.load(context, R.raw.next_good, 1);
        success2Id = mSoundPool.load(context, R.raw.success2, 1);
    }

    /**
     * The volatile field and the second null check inside the lock stop two threads from each
     * building a pool. Later calls return the existing instance and ignore their context.
     */
    public static SoundPlayer init(Context context) {
        if (sInstance == null) {
            synchronized (SoundPlayer.class) {
                if (sInstance == null) {
                    sInstance = new SoundPlayer(context);
                }
            }
        }
        return sInstance;
    }


    public static void playSound(int flag) {
        if (sInstance == null) {
            throw new NullPointerException("SoundPlayer must be init before playSound!");
        }
        sInstance.play(flag);
    }


    public static SoundPlayer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SoundPlayer.class) {
                if (sInstance == null) {
                    sInstance = new SoundPlayer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Flags map to clips as follows: 0 success, 1 fail, 2 error, 3 next_good, 4 success2. Any
     * other value plays nothing. Each clip plays at full volume on both channels, with priority 1,
     * no loop and normal rate.
     */
    public void play(int flag) {
        switch (flag) {
            case 0:
                mSoundPool.play(successId, 1, 1, 1, 0, 1);
                break;
            case 1:
                mSoundPool.play(errorId, 1, 1, 1, 0, 1);
                break;
            case 2:
                mSoundPool.play(findError, 1, 1, 1, 0, 1);
                break;
            case 3:
                mSoundPool.play(nextGood, 1, 1, 1, 0, 1);
                break;
            case 4:
                mSoundPool.play(success2Id, 1, 1, 1, 0, 1);
                break;
            default:
                break;
        }
    }
}
