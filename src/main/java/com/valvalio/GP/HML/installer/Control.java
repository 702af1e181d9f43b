package com.valvalio.GP.HML.installer;

import android.app.Activity;
import android.os.Handler;

import com.valvalio.GP.HML.utility.Logger;
import com.valvalio.GP.HML.view.MessageDialog;

/**
 * The figures of one install (JAD or JAR, sizes in bytes, URLs) that the install steps
 * (AbstractInstallProcess) read and write. Each step hands on to the next through the handler
 * that drives the install: triggerNext(step) sends it a message whose what is the step number.
 */
public class Control {

	private static final String TAG = "Control";

	public static enum InstallType {
		JAD,
		JAR
	}

	private Activity mActivity;
	private Handler mHandler;
	private InstallType mType;
	private String mJadUrl;
	private long mJadSize;
	private String mJarUrl;
	private long mJarSize;
	private long mMIDletSuiteDataSize;
	private long mMidletSuiteSize;

	public Control(Activity activity, Handler handler, InstallType type, String jadUrl, long jadSize,
			String jarUrl, long jarSize, long midletSuiteDataSize) {
		mActivity = activity;
		mHandler = handler;
		mType = type;
		mJadUrl = jadUrl;
		mJadSize = jadSize;
		mJarUrl = jarUrl;
		mJarSize = jarSize;
		mMIDletSuiteDataSize = midletSuiteDataSize;
	}

	public InstallType getType() {
		return mType;
	}

	public String getJadUrl() {
		return mJadUrl;
	}

	public long getJadSize() {
		return mJadSize;
	}

	public String getJarUrl() {
		return mJarUrl;
	}

	public long getJarSize() {
		return mJarSize;
	}

	public long getMIDletSuiteDataSize() {
		return mMIDletSuiteDataSize;
	}

	/**
	 * Suite size in KB, set by the storage step for the steps after it.
	 */
	public void setMidletSuiteSize(long size) {
		mMidletSuiteSize = size;
	}

	public long getMidletSuiteSize() {
		return mMidletSuiteSize;
	}

	/**
	 * Shows the error alert and clears the install's figures.
	 */
	public void showAlertAndReset(int titleId, int messageId, int buttonId) {
		Logger.setDebugLog(TAG, "install reset");
		new MessageDialog(mActivity).displayErrorDialog(titleId, messageId, buttonId, null);
		mJadUrl = null;
		mJadSize = 0L;
		mJarUrl = null;
		mJarSize = 0L;
		mMIDletSuiteDataSize = 0L;
		mMidletSuiteSize = 0L;
	}

	public void triggerNext(int step) {
		mHandler.sendEmptyMessage(step);
	}
}
