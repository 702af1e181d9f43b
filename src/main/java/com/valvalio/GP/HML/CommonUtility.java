package com.valvalio.GP.HML;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.valvalio.update.NemoConstant;

import java.io.File;

public class CommonUtility {

	public static void showToast(Context context, int resId) {
		final String strMessage = context.getResources().getString(resId);
		showToast(context, strMessage);
	}
	
	public static void showToast(Context context, String toastString) {
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * True when the data folder already exists as a directory or mkdirs creates it. False when the
	 * path is a plain file or creation fails.
	 */
	public static boolean checkDataDirectory() {

        File dataDirectory = new File(NemoConstant.NEMOPLAYER_DATA_FOLDER);
        if ((dataDirectory.exists() && dataDirectory.isDirectory())
                || dataDirectory.mkdirs()) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Get this package's develop api version from the last part of its
	 * version name: 40 is API Level 14, 403 is API Level 15, 41 is API
	 * Level 16.
	 * 
	 * @param context
	 * @return Android api version - Level, or null if unknown
	 */
	public static String getAppDevelopOS(Context context) {
		String GoogleAPILevel = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// Only the last dot-separated part of versionName is checked, so "1.2.403" gives "15".
			// Any other suffix leaves the result null.
			String[] version_num = packageInfo.versionName.split("\\.");
			if (version_num[version_num.length - 1].equals("40")) {
				GoogleAPILevel = "14";
			} else if (version_num[version_num.length - 1].equals("403")) {
				GoogleAPILevel = "15";
			} else if (version_num[version_num.length - 1].equals("41")) {
				GoogleAPILevel = "16";
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package leaves the result null rather than throwing.
			e.printStackTrace();
		}

		return GoogleAPILevel;
	}
}
