/*
 * Declares what a MIDP activity expects from its framework. This includes canvas locking for
 * drawing, media tables, event posting with int or float coordinates, SMS confirmation, editor,
 * alarm, error-box and audio notifications, and startup and lifecycle control. Because it extends
 * SurfaceHolder.Callback, every implementation also receives the surface lifecycle callbacks.
 */
package com.valvalio.GP.HML.framework;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.valvalio.GP.HML.jsr120.SmsEngine;
import com.valvalio.GP.HML.jsr135.MediaType;
import com.valvalio.GP.HML.midp.BaseMIDPActivity;

import java.util.Hashtable;

public interface IFramework extends SurfaceHolder.Callback {
	/**
	 * Binds the framework to the activity that hosts it, together with that activity's ID.
	 */
	public void initFramework(BaseMIDPActivity careActivity, int activityID);

	/**
	 * The canvas obtained here is meant to be handed back through unlockCanvas.
	 */
	public Canvas lockCanvas();

	public void unlockCanvas(Canvas canvas);

	public Hashtable<Integer, MediaType.MediaBase> getMediaTables();

	public void post(int type, float xPos, float yPos);

	public void post(int type, int xPos, int yPos);

	public void setKeepAlive(boolean isKeepAlive);

	public void destroy();

	public void setStartupString(String[] startupString);

	public void notifyErrBoxDone();

	public void editorFinish(int editType, int dataLen, String mmiText);

	public void nativetriggerAlarmPush(int alarmId);

	public void startMidlet();

	public void launchWindowResizeEvt();

	public SmsEngine.SmsConfirm getSmsConfirm();

	public void setSmsConfirm(SmsEngine.SmsConfirm smsconfirm);

	public void triggerRecordStopped(int isFail, int recordId);

	public void triggerAudioPlayerComplete(int playerId, int isFail,
			int playedBytes);

	public void setMMIText(String mmiText);

	public void triggleAudioPlayerPause();

	public void triggleAudioPlayerResume();
}
