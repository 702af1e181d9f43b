/*
 * Groups the platform's fixed settings: intent action names, feature switches, numeric mode and
 * resolution codes, sizes, and the paths of the files the MIDlet manager keeps. Literal constants
 * are compile-time constants that javac copies into every class using them, so changing one means
 * recompiling those classes. The path constants are computed when the class is first initialized,
 * from external storage and from JAM's context. JAM must therefore have a context before any
 * non-literal member is first read; otherwise the static initializer fails and the class cannot be
 * used.
 */
package com.valvalio.GP.HML.utility;

import android.os.Environment;

import com.valvalio.GP.HML.jam.JAM;

/**
 * This class contains all of the Run-time control flags of the Platform : 
 * Debugging level, Verbosity, Performance levels and related. 
 */
public class Config {

    /** Push Registry Alarm Control Settings */
    public static final String ACTION_J2ME_PUSH_ALARM = "J2MEPushAlarm";

    public static final String ACTION_PUSH_REGISTRATION = "PushRegistration";

    public static final String ACTION_PUSH_UNREGISTRATION = "PushUnregistration";

    public static final String ACTION_SET_PUSH_ENABLE = "J2MEPushEnable";

    /**
     * Matches Android's broadcast action for incoming data SMS messages.
     */
    public static final String ACTION_SMS_RECEIVE = "android.intent.action.DATA_SMS_RECEIVED";

    public static final boolean DISABLE_KEYSTORE = false;

	public static final boolean ENABLE_GAMING_NO_JAM = true;

    public static final String FOLDERLIST_FILE = "folderNames.lst";

	public static final boolean IsCMCCTest=false; 
	
	public static final boolean IsTCKMode=false;

    public static final int JAM_VIEW_COVER_FLOW_MODE = 1;

    public static final int JAM_VIEW_GRID_MODE = 0;

    /**
     * Install source codes are 0 for local and 1 for remote. They share values with the view modes
     * and resolution codes, so compare each code only against its own group.
     */
    public static final int LOCAL_INSTALL = 0;

    public static final int MAX_MIDLET_COUNTER = 1;

    /** MMS URL and SMS URL prefix */
    public static final String MMS_URL_PREFIX = "mms";    
    
	public static final String OTA_SERVER_HOST = "http://ota.example/midlets/";
    
    public static final int REMOTE_INSTALL = 1;
    
	public static final boolean RESUME_RUNNING_MIDLET = false;
	
	public static final boolean SHOW_CONFIRM_MSG = false;

    public static final String SMS_URL_PREFIX = "sms";
    
    /** Screen Resolution */
    public static final int Screen_Resolution_QVGA = 0;

    public static final int Screen_Resolution_HVGA = 1;

    public static final int Screen_Resolution_WVGA = 2;

    public static final boolean enableFolder = false; 
    
    public static final boolean isDebug = false;

	public static final boolean hasPreInstall = true;

	/**
	 * Not final, so it can be switched at run time, unlike the flags above.
	 */
	public static boolean useTCKLink = false;


    /** Path of SDCARD */
    public static final String MIDLET_SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/";

    /** Path of OPT (/data) */
    public static final String MIDLET_Install_PATH = JAM.getContext().getFilesDir().getPath() + "/";

	/**
	 * Every path below is the install directory, which already ends in a slash, plus a file name,
	 * so the names must not start with a slash.
	 */
	public static final String PUSH_REGISTRY_CONFIG_PATH = MIDLET_Install_PATH + "PRConnection.config";

	public static final String PUSH_REGISTRY_CONFIG_BAK_PATH = MIDLET_Install_PATH + "PRConnection.bak";

	public static final String KEYSTORE_FILEPATH = MIDLET_Install_PATH + "jam.keystore";

	public static final String SECURITY_POLICY_FILEPATH = MIDLET_Install_PATH + "security.policy";
 
	public static final String J2ME_KEYSTORE_FILEPATH = MIDLET_Install_PATH + "j2me.keystore";

    /** Path(s) of file(s) in OPT */
    public static final String PRConnection_config = MIDLET_Install_PATH + "PRConnection.config";

    /**
     * This is the same path as SUITEDETAIL_FILE. Likewise suitesDetail_utf_bak matches
     * SUITEDETAIL_BAK, PRConnection_config matches PUSH_REGISTRY_CONFIG_PATH, and SECURITY_POLICY
     * matches SECURITY_POLICY_FILEPATH. Each pair is two separate strings, so a rename must change
     * both.
     */
    public static final String suitesDetail_utf = MIDLET_Install_PATH + "suitesDetail.utf";
    
    public static final String suitesDetail_utf_bak = MIDLET_Install_PATH + "suitesDetail.utf.bak";

    public static final String suitesList_utf = MIDLET_Install_PATH + "suitesList.utf";

    /** Path(s) of file(s) in OPT */
    public static final String J_1_BIN = MIDLET_Install_PATH + "J0000001.bin";
    /**
     * Suites 1 to 5 each get the same eight file names, "J000000" followed by the suite number and
     * one extension. A sixth suite would need its own block.
     */
    public static final String J_1_DEU = MIDLET_Install_PATH + "J0000001.deu";
    public static final String J_1_DM = MIDLET_Install_PATH + "J0000001.dm";
    public static final String J_1_JAR = MIDLET_Install_PATH + "J0000001.jar";
    public static final String J_1_MF = MIDLET_Install_PATH + "J0000001.mf";
    public static final String J_1_RUU = MIDLET_Install_PATH + "J0000001.ruu";
    
    public static final String J_1_JAD = MIDLET_Install_PATH + "J0000001.jad";
    public static final String J_1_DUU = MIDLET_Install_PATH + "J0000001.duu";
   
    public static final String J_2_BIN = MIDLET_Install_PATH + "J0000002.bin";
    public static final String J_2_DEU = MIDLET_Install_PATH + "J0000002.deu";
    public static final String J_2_DM = MIDLET_Install_PATH + "J0000002.dm";
    public static final String J_2_JAR = MIDLET_Install_PATH + "J0000002.jar";
    public static final String J_2_MF = MIDLET_Install_PATH + "J0000002.mf";
    public static final String J_2_RUU = MIDLET_Install_PATH + "J0000002.ruu";

    public static final String J_2_JAD = MIDLET_Install_PATH + "J0000002.jad";
    public static final String J_2_DUU = MIDLET_Install_PATH + "J0000002.duu";
    
    public static final String J_3_BIN = MIDLET_Install_PATH + "J0000003.bin";
    public static final String J_3_DEU = MIDLET_Install_PATH + "J0000003.deu";
    public static final String J_3_DM = MIDLET_Install_PATH + "J0000003.dm";
    public static final String J_3_DUU = MIDLET_Install_PATH + "J0000003.duu";
    public static final String J_3_JAD = MIDLET_Install_PATH + "J0000003.jad";
    public static final String J_3_JAR = MIDLET_Install_PATH + "J0000003.jar";
    public static final String J_3_MF = MIDLET_Install_PATH + "J0000003.mf";
    public static final String J_3_RUU = MIDLET_Install_PATH + "J0000003.ruu";

    public static final String J_4_BIN = MIDLET_Install_PATH + "J0000004.bin";
    public static final String J_4_DEU = MIDLET_Install_PATH + "J0000004.deu";
    public static final String J_4_DM = MIDLET_Install_PATH + "J0000004.dm";
    public static final String J_4_DUU = MIDLET_Install_PATH + "J0000004.duu";
    public static final String J_4_JAD = MIDLET_Install_PATH + "J0000004.jad";
    public static final String J_4_JAR = MIDLET_Install_PATH + "J0000004.jar";
    public static final String J_4_MF = MIDLET_Install_PATH + "J0000004.mf";
    public static final String J_4_RUU = MIDLET_Install_PATH + "J0000004.ruu";
    
    public static final String J_5_BIN = MIDLET_Install_PATH + "J0000005.bin";
    public static final String J_5_DEU = MIDLET_Install_PATH + "J0000005.deu";
    public static final String J_5_DM = MIDLET_Install_PATH + "J0000005.dm";
    public static final String J_5_DUU = MIDLET_Install_PATH + "J0000005.duu";
    public static final String J_5_JAD = MIDLET_Install_PATH + "J0000005.jad";
    public static final String J_5_JAR = MIDLET_Install_PATH + "J0000005.jar";
    public static final String J_5_MF = MIDLET_Install_PATH + "J0000005.mf";
    public static final String J_5_RUU = MIDLET_Install_PATH + "J0000005.ruu";
    
    public static final String SUITEDETAIL_FILE = MIDLET_Install_PATH + "suitesDetail.utf";
    public static final String SUITEDETAIL_BAK = MIDLET_Install_PATH + "suitesDetail.utf.bak";
    /**
     * A third name beside the file and its backup; all three share the suitesDetail.utf stem.
     */
    public static final String SUITEDETAIL_TEMP = MIDLET_Install_PATH + "suitesDetail.utf.tmp";

    /** Path(s) of file(s) in OPT */
    public static final String SECURITY_POLICY = MIDLET_Install_PATH + "security.policy";

    /**
     * A temp directory inside the install path; the audio and video paths below start out equal to
     * it.
     */
    public static final String MIDLET_TEMP_STORAGE = MIDLET_Install_PATH + "temp/";
    
    /**
     * Not final, so they can be pointed elsewhere at run time. They copy MIDLET_TEMP_STORAGE once,
     * so reassigning one leaves the others unchanged.
     */
    public static String AUDIO_STORAGE_PATH = MIDLET_TEMP_STORAGE;
    public static String VIDEO_STORAGE_PATH = MIDLET_TEMP_STORAGE;

    /**
     * Non-final bare file names with no directory part.
     */
    public static String TEMP_JAD_FILENAME = "jadtmp.jad";
    public static String TEMP_JAR_FILENAME = "jartmp.jar";

    public static final int maxMidletsAllow = -1;
    
    /** Default buffer size for read/write files */
    public static final int defaultBufferSize = 8192;

    /**
     * Set to grid mode, code 0; the other view mode is JAM_VIEW_COVER_FLOW_MODE, code 1.
     */
    public static final int defaultJAMViewMode = JAM_VIEW_GRID_MODE;
	
	/**
	 * 1024 * 1024 = 1,048,576 bytes, one mebibyte.
	 */
	public static final int minMidletStorageSize = 1024 * 1024;

 	public static final int numMidletsPreInstalled = 1;
	
	public static final String buildDate = "2012-05-03";
	public static final String buildVersion = "4.0.1.13.03";
	
	public static final String tckServerIP = "203.0.113.126";

    /**
     * Declared native, so its body must come from a native library loaded into the process; a call
     * made before that throws UnsatisfiedLinkError. Being private, it can only be called from
     * inside Config.
     */
    private static native boolean getGamingFeature();

}
