package com.valvalio.GP.HML.view;

import com.valvalio.GP.HML.midp.BaseMIDPActivity;

/**
 * A MIDlet command that the VM hands to the screen (BaseMIDPActivity.addCommandButtons). Choosing
 * it posts its command id back to the VM.
 */
public class CommandButton {

	/** Event type of a chosen command; x carries the command id. */
	public static final int EVENT_COMMAND = 8;

	private BaseMIDPActivity mRootActivity;
	private String mLabel;
	private String mLongLabel;
	private int mCommandId;

	/**
	 * @param longLabel "" when the command has none; the short label is shown then.
	 */
	public CommandButton(BaseMIDPActivity rootActivity, String label, String longLabel, int commandId) {
		mRootActivity = rootActivity;
		mLabel = label;
		mLongLabel = longLabel;
		mCommandId = commandId;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getLongLabel() {
		return mLongLabel;
	}

	/**
	 * A reactivated MIDlet's buttons are bound to its new screen.
	 */
	public void setRootActivity(BaseMIDPActivity rootActivity) {
		mRootActivity = rootActivity;
	}

	public void sendCommand() {
		mRootActivity.postEventInteger(EVENT_COMMAND, mCommandId, 0);
	}
}
