/*
 * Bound service that plays one audio source at a time through a single static MediaPlayer, which
 * bound clients drive with start, pause, stop and release calls. playAudio builds a fresh player
 * and prepares it asynchronously. Playback begins in the prepared listener, and on completion a
 * local broadcast reports the end along with any delay that was passed in. Each control method
 * records a numeric state code, so clients can ask where the player is.
 */
package com.teldavio.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teldavio.utils.Constants;

import java.io.IOException;

public class AudioPlayerService extends Service implements OnCompletionListener, OnErrorListener {

	private static final String TAG = "AudioPlayerService---------------";
	/**
	 * Static, so every instance of the service shares one player; each playAudio call releases the
	 * previous player first.
	 */
	public static MediaPlayer mMediaPlayer = null;
	private AudioPlayerBinder myBinder = new AudioPlayerBinder();
	
	// -1: initial, 0: start, 1: pause, 2: stop, 3: release
	// 4: complete, 5: error
	private int state = -1;
	/**
	 * Delay passed to the two-argument playAudio; it is echoed in the completion broadcast and
	 * then cleared.
	 */
	private Long mDelay = null;
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean pauseMediaPlayer() {
		
		try {
			if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				setState(1);
				return true;
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Resumes a prepared or paused player. Returns false when no player exists or when start
	 * throws IllegalStateException, and the state code is left unchanged in either case.
	 */
	public boolean startPlayer() {
		boolean startSuccess = false;
		if(null != mMediaPlayer) {
			try {
				mMediaPlayer.start();
				startSuccess = true;
				setState(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return startSuccess;
	}
	
	/**
	 * this method stops the audio that was playing or paused.
	 */
	public void stopMediaPlayer() {
		if (null != mMediaPlayer) {
			try {
				mMediaPlayer.stop();
				setState(2);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void releaseMediaPlayer() {
	
		if (null != mMediaPlayer) {
			mMediaPlayer.release();
			// Nulling the field makes the null checks in the other control methods skip the
			// released player.
			mMediaPlayer = null;
			setState(3);
		}
	
	}
	
	/**
	 * audio file can play from the url or sd card
	 * @param audioFile
	 */
	public void playAudio(String audioFile) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		createNewMediaPlayer();
		
		try {
			mMediaPlayer.setDataSource(audioFile);
			// Returns at once. Playback starts in the OnPreparedListener set in
			// createNewMediaPlayer, so the state code is unchanged until then.
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playAudio(String audioFile, Long delay) {
	    // For example, playAudio(url, 3000L) makes the completion broadcast carry TASK_DELAY 3000.
	    // The one-argument form leaves mDelay as it is.
	    mDelay = delay;
	    playAudio(audioFile);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		setState(4);
		
		Intent intent = new Intent(Constants.ACTION_PLAY_COMPLETE);
		intent.putExtra(Constants.ACTION_PLAY_COMPLETE, true);
		intent.putExtra(Constants.TASK_DELAY, mDelay);
		// LocalBroadcastManager delivers only to receivers inside this app's process.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.sendBroadcast(intent);
		
		mDelay = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.release();
		setState(5);
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	/**
	 * @desc: if you want to use MediaPlayer to get ready to play fully, use 
	 * OnPreparedListener to get notified when MediaPlayer is ready.
	 */
	private void createNewMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				
				try {
					mp.start();
					setState(0);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.e(TAG, "can't start mediaPlayer!");
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	@Override
	public void sendBroadcast(Intent intent) {
	    super.sendBroadcast(intent);
	}
	
	public class AudioPlayerBinder extends Binder {
		
		public AudioPlayerService getService(){
			return AudioPlayerService.this;
		}
	}
}
