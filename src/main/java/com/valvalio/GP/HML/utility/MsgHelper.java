package com.valvalio.GP.HML.utility;

import android.app.Activity;

/**
 * Keeps the activity that the app's messages are shown over: the list screen, which sets itself
 * when it is created.
 */
public class MsgHelper {
	private static Activity sRootView = null;

	public static void setRootView(Activity activity) {
		sRootView = activity;
	}
}
