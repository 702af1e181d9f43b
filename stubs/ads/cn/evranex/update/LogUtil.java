/*
 * Stand-in for cn.evranex.update.LogUtil of the Casee SDK: its debug log.
 */
package cn.evranex.update;

import android.util.Log;

public class LogUtil {
	public static void log(String tag, String label, String message) {
		Log.d(tag, label + " " + message);
	}
}
