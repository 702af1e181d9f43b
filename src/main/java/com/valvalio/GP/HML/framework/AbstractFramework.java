package com.valvalio.GP.HML.framework;

import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.view.SurfaceHolder;

import com.valvalio.GP.HML.jsr120.SmsEngine;
import com.valvalio.GP.HML.jsr135.MediaType;
import com.valvalio.GP.HML.midp.BaseMIDPActivity;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;

import java.util.Hashtable;

/**
 * The Java side of a VM slot. It is the callback of the slot's FrameworkView surface: the first
 * surface size starts the VM, later sizes are sent to the running VM as a resize event. Events,
 * editor results and player notices go down through the natives that FrameworkN declares.
 */
public abstract class AbstractFramework implements IFramework {

	private static final String TAG = "AbstractFramework";

	/** Event type of a window resize; x and y carry the new width and height. */
	private static final int EVENT_WINDOW_RESIZE = 29;

	/** Screen-off time handed to the VM when the system setting can't be read, in ms. */
	private static final int DEFAULT_BACKLIGHT_TIME = 60000;

	private BaseMIDPActivity mActivity = null;
	private SurfaceHolder mHolder = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mIsStarted = false;
	private boolean mIsKeepAlive = false;
	private String[] mStartupString = null;
	private String mMMIText = null;
	private SmsEngine.SmsConfirm mSmsConfirm = null;
	private Hashtable<Integer, MediaType.MediaBase> mMediaTables = new Hashtable<Integer, MediaType.MediaBase>();

	protected abstract int startFramework(int sdkVer, int width, int height, String[] startupArgs, int backLightTime, int mode, String sdcardPath);

	protected abstract void postInteger(int type, int xPos, int yPos);

	protected abstract void postFloat(int type, float xPos, float yPos);

	protected abstract void closeCanvas();

	protected abstract void closeFramework(boolean isPause);

	public abstract void notifyMMIEditorDone(int editType, int dataLen, String reserved);

	protected abstract void nativetriggerRecordStopped(int isFail, int recordId);

	protected abstract void nativetriggerAudioPlayerComplete(int playerId, int isFail, int playedbytes);

	/**
	 * A null activity detaches the framework from its screen (the MIDlet is leaving).
	 */
	public void initFramework(BaseMIDPActivity careActivity, int activityID) {
		Logger.setDebugLog(TAG, "initFramework activity=" + careActivity + ", id=" + activityID);
		mActivity = careActivity;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Logger.setDebugLog(TAG, "surfaceCreated");
		mHolder = holder;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.setDebugLog(TAG, "surfaceChanged width=" + width + ", height=" + height);
		mHolder = holder;
		mWidth = width;
		mHeight = height;
		if (mActivity != null) {
			mActivity.setContainnerWidth(width);
			mActivity.setContainnerHeight(height);
		}

		if (mIsStarted) {
			launchWindowResizeEvt();
		} else {
			startMidlet();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.setDebugLog(TAG, "surfaceDestroyed");
		closeCanvas();
		mHolder = null;
	}

	/**
	 * Starts the VM on the current surface; it runs once until destroy() closes it.
	 */
	public void startMidlet() {
		if (mIsStarted || mHolder == null) {
			return;
		}
		mIsStarted = true;
		int backLightTime = Settings.System.getInt(mActivity.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, DEFAULT_BACKLIGHT_TIME);
		int ret = startFramework(Build.VERSION.SDK_INT, mWidth, mHeight, mStartupString,
				backLightTime, getScreenMode(), Config.MIDLET_SDCARD_PATH);
		Logger.setDebugLog(TAG, "startFramework returned " + ret);
	}

	/**
	 * QVGA up to 240x320, HVGA up to 320x480, WVGA above.
	 */
	private int getScreenMode() {
		int area = mWidth * mHeight;
		if (area <= 240 * 320) {
			return Config.Screen_Resolution_QVGA;
		} else if (area <= 320 * 480) {
			return Config.Screen_Resolution_HVGA;
		}
		return Config.Screen_Resolution_WVGA;
	}

	public void launchWindowResizeEvt() {
		postInteger(EVENT_WINDOW_RESIZE, mWidth, mHeight);
	}

	public Canvas lockCanvas() {
		if (mHolder == null) {
			return null;
		}
		return mHolder.lockCanvas();
	}

	public void unlockCanvas(Canvas canvas) {
		if (mHolder != null) {
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public Hashtable<Integer, MediaType.MediaBase> getMediaTables() {
		return mMediaTables;
	}

	public void post(int type, float xPos, float yPos) {
		postFloat(type, xPos, yPos);
	}

	public void post(int type, int xPos, int yPos) {
		postInteger(type, xPos, yPos);
	}

	/**
	 * Kept for destroy(): true pauses the VM so that a reactivated MIDlet goes on, false ends it.
	 */
	public void setKeepAlive(boolean isKeepAlive) {
		mIsKeepAlive = isKeepAlive;
	}

	public void destroy() {
		Logger.setDebugLog(TAG, "destroy keepAlive=" + mIsKeepAlive);
		closeFramework(mIsKeepAlive);
		mIsStarted = false;
	}

	public void setStartupString(String[] startupString) {
		mStartupString = startupString;
	}

	public void editorFinish(int editType, int dataLen, String mmiText) {
		mMMIText = mmiText;
		notifyMMIEditorDone(editType, dataLen, mmiText);
	}

	public SmsEngine.SmsConfirm getSmsConfirm() {
		return mSmsConfirm;
	}

	public void setSmsConfirm(SmsEngine.SmsConfirm smsconfirm) {
		mSmsConfirm = smsconfirm;
	}

	public void triggerRecordStopped(int isFail, int recordId) {
		nativetriggerRecordStopped(isFail, recordId);
	}

	public void triggerAudioPlayerComplete(int playerId, int isFail, int playedBytes) {
		nativetriggerAudioPlayerComplete(playerId, isFail, playedBytes);
	}

	public void setMMIText(String mmiText) {
		mMMIText = mmiText;
	}

	public void triggleAudioPlayerPause() {
		if (mActivity != null) // null once the MIDlet has left
			mActivity.getAudioPlayer().pause();
	}

	public void triggleAudioPlayerResume() {
		mActivity.getAudioPlayer().resume();
	}
}
