/*
 * Stand-in for cn.casee.update.LogUtil of the Casee SDK: its debug log.
 */
package cn.casee.update;

import android.util.Log;

public class LogUtil {
	public static void log(String tag, String label, String message) {
		Log.d(tag, label + " " + message);
	}
}
