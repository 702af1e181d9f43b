package com.valvalio.GP.HML.jsr120;

import com.valvalio.GP.HML.installer.PushRegistry;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;

import java.util.Vector;

/**
 * Holds the received data SMS messages until a MIDlet reads them. A port is listened when a push
 * connection "sms://:port" is registered for it.
 */
public class SmsEngine {

	private static final String TAG = "SmsEngine";

	private static SmsEngine sInstance;

	private PushRegistry mPushRegistry;
	private Vector<ModifiedSmsMessage> mMsgQueue = new Vector<ModifiedSmsMessage>();

	/** The state of a MIDlet's last SMS send, filled in by the send confirmation. */
	public static class SmsConfirm {
		public boolean isMultipart;
		public boolean isCompleteSend;
		public boolean isFirstSend;
		public int statusCode;
	}

	private SmsEngine() {
	}

	/** The one engine; it answers for the registry given last. */
	public static synchronized SmsEngine getInstance(PushRegistry registry) {
		if (sInstance == null)
			sInstance = new SmsEngine();
		sInstance.mPushRegistry = registry;
		return sInstance;
	}

	public void addMessage(ModifiedSmsMessage msg) {
		Logger.setDebugLog(TAG, "addMessage port=" + msg.getPort());
		mMsgQueue.add(msg);
	}

	public boolean isPortListening(int port) {
		return mPushRegistry.getIntentMIDletInfo(Config.SMS_URL_PREFIX + "://:" + port) != null;
	}

	public void cleanMsgQueue() {
		mMsgQueue.clear();
	}
}
