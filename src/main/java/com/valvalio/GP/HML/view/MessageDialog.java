package com.valvalio.GP.HML.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * The dialogs of a screen: one error dialog, one progress dialog and one confirm dialog at a
 * time. Showing one of a type replaces the one of that type that is up; hide(type) dismisses it.
 */
public class MessageDialog {
	public enum Type {
		ERROR, PROGRESS, CONFIRM
	}

	private Activity mActivity;
	private AlertDialog mErrorDialog = null;
	private ProgressDialog mProgressDialog = null;
	private AlertDialog mConfirmDialog = null;

	public MessageDialog(Activity activity) {
		mActivity = activity;
	}

	public void displayErrorDialog(int titleId, int messageId, int buttonId, OnClickListener listener) {
		displayErrorDialog(mActivity, mActivity.getString(titleId), mActivity.getString(messageId),
				mActivity.getString(buttonId), listener);
	}

	public void displayErrorDialog(Activity activity, String title, String message, String button,
			OnClickListener listener) {
		hide(Type.ERROR);
		mErrorDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).create();
		mErrorDialog.show();
	}

	/** An endless progress with one button (Cancel). */
	public void displayProgress(int titleId, int messageId, int buttonId, OnClickListener listener) {
		hide(Type.PROGRESS);
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setTitle(titleId);
		mProgressDialog.setMessage(mActivity.getString(messageId));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(buttonId), listener);
		mProgressDialog.show();
	}

	/** A question with two buttons; a null second button text shows the first one alone. */
	public void displayConfirm(Activity activity, String title, String message, String button1,
			OnClickListener listener1, String button2, OnClickListener listener2) {
		hide(Type.CONFIRM);
		mConfirmDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button1, listener1).setNegativeButton(button2, listener2).create();
		mConfirmDialog.show();
	}

	public void hide(Type type) {
		switch (type) {
		case ERROR:
			if (mErrorDialog != null)
				mErrorDialog.dismiss();
			mErrorDialog = null;
			break;
		case PROGRESS:
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			mProgressDialog = null;
			break;
		case CONFIRM:
			if (mConfirmDialog != null)
				mConfirmDialog.dismiss();
			mConfirmDialog = null;
			break;
		}
	}

	public void close() {
		hide(Type.ERROR);
		hide(Type.PROGRESS);
		hide(Type.CONFIRM);
	}
}
