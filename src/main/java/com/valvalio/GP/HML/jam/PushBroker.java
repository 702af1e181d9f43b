package com.valvalio.GP.HML.jam;

import com.valvalio.GP.HML.utility.Logger;

/**
 * Whether pushes are brokered while the list screen is away. JAM turns it off when it starts,
 * as its own receiver takes the alarm and SMS pushes while it runs.
 */
public class PushBroker {
	private static final String TAG = "PushBroker";

	private static boolean sEnable = true;

	public static void setEnable(boolean enable) {
		Logger.setDebugLog(TAG, "setEnable " + enable);
		sEnable = enable;
	}
}
