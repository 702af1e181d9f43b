package com.valvalio.GP.HML.jsr135;

import android.app.Activity;
import android.media.MediaPlayer;

import com.valvalio.GP.HML.utility.Logger;

/**
 * Audio player of a VM slot. pause() stops a playing sound while the MIDlet screen is away and
 * resume() plays on what pause() stopped.
 */
public class JAMAudioPlayer {

	private static final String TAG = "JAMAudioPlayer";

	private Activity mActivity;
	private MediaPlayer mMediaPlayer = null;
	private boolean mIsPaused = false;

	public JAMAudioPlayer(Activity activity) {
		mActivity = activity;
	}

	public void pause() {
		Logger.setDebugLog(TAG, "pause");
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resume() {
		Logger.setDebugLog(TAG, "resume");
		if (mMediaPlayer != null && mIsPaused) {
			mMediaPlayer.start();
			mIsPaused = false;
		}
	}
}
