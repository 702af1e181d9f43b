package com.valvalio.GP.HML.installer;

import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The push connections that launch a MIDlet, read from {@link Config#PUSH_REGISTRY_CONFIG_PATH}
 * (copied from res/raw/prconnection_config).
 * <p>
 * The file is UTF-8 text, one registration per line, four fields separated by commas:
 * <pre>
 * connection URL,storage name,suite name,MIDlet name
 * sms://:5000,J0000001,Puzzle Box,Puzzle Box
 * </pre>
 * Blank lines are skipped. A URL registered twice keeps its last line.
 */
public class PushRegistry {

	private static final String TAG = "PushRegistry";

	private HashMap<String, RegistryMIDletEntry> mEntries = new HashMap<String, RegistryMIDletEntry>();

	/** The MIDlet that a push connection launches. */
	public static class RegistryMIDletEntry {
		public String SuiteName;
		public String mMIDletName;
		public String StorageName;
	}

	public PushRegistry() {
	}

	/** Reads the registrations; false when the file can't be read or a line doesn't hold four fields. */
	public boolean loadPushRegistryConnConfig() {
		mEntries.clear();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					Config.PUSH_REGISTRY_CONFIG_PATH), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				String[] fields = line.split(",");
				if (fields.length != 4) {
					Logger.setErrorLog(TAG, "Bad registration: " + line);
					mEntries.clear();
					return false;
				}
				RegistryMIDletEntry entry = new RegistryMIDletEntry();
				entry.StorageName = fields[1].trim();
				entry.SuiteName = fields[2].trim();
				entry.mMIDletName = fields[3].trim();
				mEntries.put(fields[0].trim(), entry);
			}
			return true;
		} catch (IOException e) {
			Logger.setErrorLog(TAG, "Can't read " + Config.PUSH_REGISTRY_CONFIG_PATH + ": " + e);
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The entry registered for the connection URL (e.g. "sms://:5000"), or null. */
	public RegistryMIDletEntry getIntentMIDletInfo(String url) {
		return mEntries.get(url);
	}
}
