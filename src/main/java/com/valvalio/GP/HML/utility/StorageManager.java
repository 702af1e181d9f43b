package com.valvalio.GP.HML.utility;

import android.os.StatFs;

public class StorageManager {

	/**
	 * Bytes free for the app in the file system that holds the install folder.
	 */
	public static long getDeviceAvailableStorageSize() {
		StatFs stat = new StatFs(Config.MIDLET_Install_PATH);
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
