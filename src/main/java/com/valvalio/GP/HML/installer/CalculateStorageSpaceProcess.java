/*
 * Installer step that estimates a MIDlet suite's footprint in kilobytes and stores it on the
 * Control. It then checks device storage and either advances the install or shows an error alert
 * and resets.
 */
package com.valvalio.GP.HML.installer;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;
import com.valvalio.GP.HML.utility.StorageManager;

public class CalculateStorageSpaceProcess extends AbstractInstallProcess {

	private static final String TAG = "CalculateStorageSpaceProcess";

	@Override
	protected void process() {

		try {
			Logger.setDebugLog(TAG,
					"Process is starting ...");
			// Example: a JAR install with URL length 20, JAR size 10000 and data size 0 gives
			// 14116 bytes, which rounds up to 14 KB.
			long midletSuiteSize = 0L;
			// JAD installs count the JAD size twice and its URL three times. JAR installs count
			// only the JAR URL once.
			if (rootControl.getType() == Control.InstallType.JAD) {
				midletSuiteSize = rootControl.getJadSize() * 2L
						+ rootControl.getJadUrl().length() * 3
						+ rootControl.getJarSize()
						+ rootControl.getMIDletSuiteDataSize() + 4096L;
				// midletSuiteSize = jad + jad url + jar + data size + header.
			} else {
				midletSuiteSize = rootControl.getJarUrl().length()
						+ rootControl.getJarSize()
						+ rootControl.getMIDletSuiteDataSize() + 4096L;
			}
			// B --> KB, rounded up
			midletSuiteSize = (midletSuiteSize + 0x3FFL) / 1024L;

			// Set midlet suite size for the next process
			rootControl.setMidletSuiteSize(midletSuiteSize);

			// add the threshold value of 1 MB
			long midletSuiteLimitSize = rootControl.getMIDletSuiteDataSize()
					+ Config.minMidletStorageSize;

			// This check uses the data size plus the configured minimum, not the suite size
			// computed above.
			if (midletSuiteLimitSize > StorageManager
					.getDeviceAvailableStorageSize()) {
				Logger.setDebugLog(TAG,
						"memory space insufficient");
				rootControl.showAlertAndReset(R.string.title_error_install, R.string.MESSAGE_901_INFO_INSUFFICIENT_MEM_MSG,
						R.string.btn_error_install);
				// Returning here skips triggerNext, so the install goes no further.
				return;
			}

			rootControl.triggerNext(6);
		} catch (Exception e) {
			Logger.setDebugLog(TAG,
					"calculateing exception.......");
			e.printStackTrace();
			rootControl.showAlertAndReset(R.string.title_error_install,
					R.string.message_error_install_calculate_memory_exception,
					R.string.btn_error_install);
		}

	}

}
