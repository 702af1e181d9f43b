package com.valvalio.GP.HML.jsr135;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.valvalio.GP.HML.utility.Logger;

/**
 * Tone player of a VM slot (Manager.playTone). open() takes a tone generator, close() frees it.
 */
public class J2METone {

	private static final String TAG = "J2METone";

	private ToneGenerator mToneGenerator = null;

	public void open() {
		Logger.setDebugLog(TAG, "open");
		if (mToneGenerator == null) {
			mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		}
	}

	public void close() {
		Logger.setDebugLog(TAG, "close");
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
	}
}
