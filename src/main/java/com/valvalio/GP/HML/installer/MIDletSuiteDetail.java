package com.valvalio.GP.HML.installer;

import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The installed suites, read from the suite details file (suitesDetail.utf).
 * <p>
 * Format: UTF-8 text, one block of "Key: Value" lines per suite, blocks separated by blank
 * lines, suites in list order. The key ends at the first colon; key and value are trimmed. Every
 * block holds these keys (JAD attribute names where JAD has one):
 * <pre>
 * Storage-Name: J0000001
 * MIDlet-Name: Puzzle Box
 * MIDlet-Vendor: Brightside Games
 * MIDlet-Version: 1.0.2
 * MIDlet-Description: Slide the tiles back into order.
 * MIDlet-1: Puzzle Box, /icons/puzzle.png, puzzlebox.PuzzleBox
 * MIDlet-Jar-URL: http://ota.example/midlets/J0000001.jar
 * MIDlet-Jar-Size: 612
 * Domain: operator
 * </pre>
 * MIDlet-1 is name, icon path in the jar (may be empty), class. Domain is a domain name of the
 * security policy. A file with no block, a line without a colon, a missing key, a MIDlet-1
 * without three parts or a jar size that is not a number is a DetailParseException.
 */
public class MIDletSuiteDetail {

	private static final String TAG = "MIDletSuiteDetail";

	private MIDletSuite[] mSuites;
	private MIDletSuiteIndex[] mIndex;

	private MIDletSuiteDetail(MIDletSuite[] suites) {
		mSuites = suites;
		mIndex = new MIDletSuiteIndex[suites.length];
		for (int i = 0; i < suites.length; i++) {
			mIndex[i] = new MIDletSuiteIndex(suites[i]);
		}
	}

	/**
	 * Reads file, or bak when file can't be read or parsed. When neither gives the details, an
	 * IOException if neither could be read, otherwise a DetailParseException. tmp is where a
	 * writer stages a new version; reading leaves it alone.
	 */
	public static MIDletSuiteDetail connect(String file, String bak, String tmp)
			throws DetailParseException, IOException {
		try {
			return new MIDletSuiteDetail(read(file));
		} catch (IOException e) {
			Logger.setErrorLog(TAG, "Unable to read " + file + ", reading backup: " + e);
			return new MIDletSuiteDetail(read(bak));
		} catch (DetailParseException e) {
			Logger.setErrorLog(TAG, "Unable to parse " + file + ", reading backup: " + e);
			try {
				return new MIDletSuiteDetail(read(bak));
			} catch (IOException e2) {
				throw e;
			}
		}
	}

	private static MIDletSuite[] read(String file) throws DetailParseException, IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			Vector<MIDletSuite> suites = new Vector<MIDletSuite>(5);
			Hashtable<String, String> block = new Hashtable<String, String>();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					if (!block.isEmpty()) {
						suites.add(toSuite(block));
						block.clear();
					}
					continue;
				}
				int colon = line.indexOf(':');
				if (colon < 0)
					throw new DetailParseException("No ':' in line \"" + line + "\" of " + file);
				block.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
			if (!block.isEmpty())
				suites.add(toSuite(block));
			if (suites.isEmpty())
				throw new DetailParseException("No suite in " + file);
			MIDletSuite[] result = new MIDletSuite[suites.size()];
			suites.copyInto(result);
			return result;
		} finally {
			in.close();
		}
	}

	private static MIDletSuite toSuite(Hashtable<String, String> block) throws DetailParseException {
		String[] midlet1 = value(block, "MIDlet-1").split(",", -1);
		if (midlet1.length != 3)
			throw new DetailParseException("MIDlet-1 is not \"name, icon, class\": " + block.get("MIDlet-1"));
		long jarSize;
		try {
			jarSize = Long.parseLong(value(block, "MIDlet-Jar-Size"));
		} catch (NumberFormatException e) {
			throw new DetailParseException("MIDlet-Jar-Size is not a number: " + block.get("MIDlet-Jar-Size"));
		}
		return new MIDletSuite(value(block, "Storage-Name"), value(block, "MIDlet-Name"),
				value(block, "MIDlet-Vendor"), value(block, "MIDlet-Version"),
				value(block, "MIDlet-Description"), value(block, "Domain"),
				value(block, "MIDlet-Jar-URL"), jarSize, midlet1[0].trim(), midlet1[1].trim(),
				midlet1[2].trim());
	}

	private static String value(Hashtable<String, String> block, String key) throws DetailParseException {
		String value = block.get(key);
		if (value == null)
			throw new DetailParseException("Missing " + key + " in suite " + block.get("Storage-Name"));
		return value;
	}

	/**
	 * One entry per suite, in the order of the file.
	 */
	public MIDletSuiteIndex[] getMIDletSuiteIndex() {
		return mIndex;
	}

	public MIDletSuite getMIDletSuiteByIndex(int i) throws DetailParseException, IOException {
		return mSuites[i];
	}

	/**
	 * What the suite list shows of a suite.
	 */
	public static class MIDletSuiteIndex {

		private MIDletSuite mSuite;

		MIDletSuiteIndex(MIDletSuite suite) {
			mSuite = suite;
		}

		public String getMIDletName() {
			return mSuite.getName();
		}

		public String getMIDletVendor() {
			return mSuite.getVendor();
		}

		public String getStorageName() {
			return mSuite.getRoot();
		}

		/**
		 * The icon that the suite's MIDlet-1 names, read from its jar in the install folder; null
		 * when MIDlet-1 names none or the jar or the entry can't be read.
		 */
		public byte[] getMIDletIcon() {
			String icon = mSuite.getMIDletIcon();
			if (icon.length() == 0)
				return null;
			if (icon.startsWith("/"))
				icon = icon.substring(1);
			ZipFile jar = null;
			try {
				jar = new ZipFile(Config.MIDLET_Install_PATH + mSuite.getRoot() + ".jar");
				ZipEntry entry = jar.getEntry(icon);
				if (entry == null)
					return null;
				InputStream in = jar.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				return out.toByteArray();
			} catch (IOException e) {
				Logger.setErrorLog(TAG, "Unable to read icon of " + mSuite.getRoot() + ": " + e);
				return null;
			} finally {
				try {
					if (jar != null)
						jar.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
