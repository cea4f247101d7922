/*
 * Wraps a single-stream SoundPool that plays one loaded sound, the bundled confirmation clip by
 * default; play does nothing until load has set an id.
 */
package com.torveria.duapp.scan.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torveria.scan.R;

public class SoundPoolUtil {
    private int mSoundId = -1;
    private SoundPool mSoundPool;

    public SoundPoolUtil() {
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    public void loadDefault(Context context) {
        load(context, R.raw.voice_correct);
    }

    public void load(Context context, int id) {
        mSoundId = mSoundPool.load(context, id, 1);
    }

    public void play() {
        if (mSoundId == -1) {
            return;
        }
        // Full volume on both channels, priority 1, no loop, normal playback rate.
        mSoundPool.play(mSoundId, 1, 1, 1, 0, 1f);
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }
}
