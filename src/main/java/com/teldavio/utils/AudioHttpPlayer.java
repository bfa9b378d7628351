/*
 * Plays one network audio stream at a time through a single shared instance. play() releases any
 * current player, builds a fresh MediaPlayer and prepares it asynchronously; onPrepared starts it
 * and reports the duration, while completion or any error releases it and reports onComplete to
 * the listener. isPrepared marks that the current player has started and guards the position and
 * playing queries. The player methods and callbacks synchronize on the instance because the
 * prepare and completion callbacks arrive after the calls that set them up.
 */
package com.teldavio.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.teldavio.interfaces.PlayReadyListener;

import java.io.IOException;

/**
 * 描述: 播放题目的网络音频，同一时间只有一个MediaPlayer
 */
public class AudioHttpPlayer implements OnPreparedListener, OnCompletionListener, OnErrorListener {

    /**
     * Created lazily by getInstance, which locks the class so concurrent first calls still build
     * only one object.
     */
    private static AudioHttpPlayer mInstance = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * True only from onPrepared until the next release.
     */
    private boolean isPrepared = false;
    private PlayReadyListener mPlayReadyListener;

    private AudioHttpPlayer() {
    }

    public static synchronized AudioHttpPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new AudioHttpPlayer();
        }
        return mInstance;
    }

    public void setPlayReadyListener(PlayReadyListener listener) {
        this.mPlayReadyListener = listener;
    }

    /**
     * 播放url的音频，正在播放的先释放
     */
    public synchronized void play(String url) {
        releaseMediaPlayer();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(url);
            // Returns at once; onPrepared or onError follows later.
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Setup failures go through onError so the player is released and the listener still
            // hears onComplete.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (SecurityException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public synchronized void stop() {
        releaseMediaPlayer();
    }

    public synchronized boolean isPlaying() {
        // Checking isPrepared first skips the call when a release has already nulled the player.
        return isPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * 当前播放位置（毫秒），没有准备好的播放器时返回-1
     */
    public synchronized int getCurrentPosition() {
        if (!isPrepared) {
            return -1;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        mp.start();
        isPrepared = true;
        if (mPlayReadyListener != null) {
            mPlayReadyListener.onReady(mp.getDuration());
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        releaseMediaPlayer();
        if (mPlayReadyListener != null) {
            mPlayReadyListener.onComplete();
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        releaseMediaPlayer();
        if (mPlayReadyListener != null) {
            mPlayReadyListener.onComplete();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }
}
