package com.valvalio.GP.HML.installer;

/**
 * One installed MIDlet suite as the suite details file describes it. Its files in the install
 * folder are named after its root (storage name), e.g. J0000001.jar.
 */
public class MIDletSuite {

	private String mRoot;
	private String mName;
	private String mVendor;
	private String mVersion;
	private String mDescription;
	private String mDomain;
	private String mJarURL;
	private long mJarSize;
	private String mMIDletName;
	private String mMIDletIcon;
	private String mMIDletClass;

	MIDletSuite(String root, String name, String vendor, String version, String description,
			String domain, String jarURL, long jarSize, String midletName, String midletIcon,
			String midletClass) {
		mRoot = root;
		mName = name;
		mVendor = vendor;
		mVersion = version;
		mDescription = description;
		mDomain = domain;
		mJarURL = jarURL;
		mJarSize = jarSize;
		mMIDletName = midletName;
		mMIDletIcon = midletIcon;
		mMIDletClass = midletClass;
	}

	public String getRoot() {
		return mRoot;
	}

	public String getName() {
		return mName;
	}

	public String getVendor() {
		return mVendor;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * The security domain name, as SecurityPolicy.getDomain finds it.
	 */
	public String getDomain() {
		return mDomain;
	}

	public String getJarURL() {
		return mJarURL;
	}

	public long getJarSize() {
		return mJarSize;
	}

	/**
	 * Name of the MIDlet that the suite's MIDlet-1 attribute declares.
	 */
	public String getMIDletName() {
		return mMIDletName;
	}

	/**
	 * Icon path inside the jar that MIDlet-1 names; "" when it names none.
	 */
	String getMIDletIcon() {
		return mMIDletIcon;
	}

	/**
	 * Class of the MIDlet that MIDlet-1 declares.
	 */
	public String getMIDletClass() {
		return mMIDletClass;
	}
}
