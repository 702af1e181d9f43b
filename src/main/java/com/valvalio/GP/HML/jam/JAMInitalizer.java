/*
 * Prepares the MIDlet install directory when run is called, on the calling thread. It makes sure
 * the directory exists and copies the keystore, the security policy and the J2ME keystore from raw
 * resources. It then copies the bundled suite files and loads the suite detail file. Each return
 * path of runInitializer hands the detail, its suite index and a status code to the callback once,
 * so callers get results through ICallBack and not from run.
 */
package com.valvalio.GP.HML.jam;

import android.app.Activity;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.DetailParseException;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JAMInitalizer {
	
	private static final String TAG = "JAMInitializer";
	
	private Activity mActivity;
	private boolean isRunOnAndroid;
	private ICallBack mCallback; 
	private MIDletSuiteDetail detail=null;
	private MIDletSuiteDetail.MIDletSuiteIndex[] suiteIndex = null;
	/**
	 * The status given to the callback. It starts as STATUS_OK and is changed only on the
	 * directory and copy failures.
	 */
	private InitalState execCode;
	
	public interface ICallBack {
		
		public void onInitialize(MIDletSuiteDetail detail, MIDletSuiteDetail.MIDletSuiteIndex[]	suiteIndex, InitalState initialExecuteCode);

	}
	
	/**
	 * A directory failure gives STATUS_NO_SD. A failed policy copy and a failed J2ME keystore copy
	 * both give STATUS_CREATE_POLICY_ERROR.
	 */
	public static enum InitalState {
		STATUS_OK,
		STATUS_NO_SD,
		STATUS_CREATE_POLICY_ERROR,
		STATUS_CREATE_KEYSTORE_ERROR
	}
	
	public JAMInitalizer(Activity activity, ICallBack callback) {
		this.mActivity = activity;
		this.isRunOnAndroid = false;
		this.mCallback = callback;
		execCode = InitalState.STATUS_OK;
	}
	
	/**
	 * Copies only if the file is missing, so a file already on storage is left as it is.
	 */
	private boolean install(int resourceID, String filename ) {
		return install(resourceID, filename, false);
	}
	
	/**
	 * An existing file is kept unless force is set, whatever its content. Otherwise the resource
	 * is copied in 256-byte chunks, overwriting the file; a copy that fails is deleted. Any
	 * exception makes the result false.
	 */
	private boolean install(int resourceID, String filename , boolean force) {
		try {
			File f = new File(filename);
			
			if ( f != null && f.exists() && (!force) ) {
				return true;
			}else {
				
				byte buf[] = new byte[256];
				InputStream in = null;
				FileOutputStream fos = null;
				try {
					 in = mActivity.getResources()
						.openRawResource(resourceID);
				    fos = new FileOutputStream(f);
					int len = 0;
					// Copies until read returns zero or -1 at the end of the resource.
					while ((len = in.read(buf)) > 0) {
						fos.write(buf, 0, len);
					}
				} catch (IOException e) {
					f.delete(); // a part copy would pass for the whole file at the next start
					throw e;
				} finally {
					// Each stream is closed in its own try, so a failure while closing the output
					// still lets the input close.
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
				}
				
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}	
	
	
	
	/**
	 * Only logs the outcome. The callback has already received the result by the time this logs.
	 */
	public void run() {
		
		Logger.setDebugLog(TAG, "run JAM Initializer");
		
		if(runInitializer())
			Logger.setDebugLog(TAG, "Initialize and parepare file [OK]");
		else 
			Logger.setErrorLog(TAG, "Initialize and parepare file [Fail]");
	}
	
	/**
	 * The results are ignored, so a failed copy does not stop initialisation. The detail and list
	 * files are in place before runInitializer loads them.
	 */
	private void checkPreInstallMidlets() {
		
		/*****************************
		 *  Install predefined midlets
		 ******************************/
		install(R.raw.prconnection_config, Config.PRConnection_config,false);
		
		install(R.raw.suitesdetail_utf, Config.suitesDetail_utf,false);
		install(R.raw.suitesdetail_utf_bak, Config.suitesDetail_utf_bak,false);
		install(R.raw.suiteslist_utf, Config.suitesList_utf,false);
		
		install(R.raw.j0000001_bin, Config.J_1_BIN,false);
		install(R.raw.j0000001_jar, Config.J_1_JAR,false);
		install(R.raw.j0000001_mf, Config.J_1_MF,false);
		install(R.raw.j0000001_ruu, Config.J_1_RUU,false);
		install(R.raw.j0000002_bin, Config.J_2_BIN,false);
		install(R.raw.j0000002_deu, Config.J_2_DEU,false);
		install(R.raw.j0000002_jar, Config.J_2_JAR,false);
		install(R.raw.j0000002_mf, Config.J_2_MF,false);
		install(R.raw.j0000002_ruu, Config.J_2_RUU,false);
		install(R.raw.j0000003_bin, Config.J_3_BIN,false);
		install(R.raw.j0000003_deu, Config.J_3_DEU,false);
		install(R.raw.j0000003_duu, Config.J_3_DUU,false);
		install(R.raw.j0000003_jad, Config.J_3_JAD,false);
		install(R.raw.j0000003_jar, Config.J_3_JAR,false);
		install(R.raw.j0000003_mf, Config.J_3_MF,false);
		install(R.raw.j0000003_ruu, Config.J_3_RUU,false);
		install(R.raw.j0000004_bin, Config.J_4_BIN,false);
		install(R.raw.j0000004_jad, Config.J_4_JAD,false);
		install(R.raw.j0000004_jar, Config.J_4_JAR,false);
		install(R.raw.j0000004_mf, Config.J_4_MF,false);
		install(R.raw.j0000005_bin, Config.J_5_BIN,false);
		install(R.raw.j0000005_jad, Config.J_5_JAD,false);
		install(R.raw.j0000005_jar, Config.J_5_JAR,false);
		install(R.raw.j0000005_mf, Config.J_5_MF,false);
	}
	
	private boolean runInitializer() {
		
		Logger.setDebugLog(TAG, "runInitializer start");
		
		final  File f = new File(Config.MIDLET_Install_PATH);
		Logger.setDebugLog(TAG, "rootDir=" + Config.MIDLET_Install_PATH);
		// A missing directory is created, and a plain file standing in its place is deleted and
		// replaced by a directory. mkdir creates only the last path element, so a missing parent
		// also makes it fail, which is reported as STATUS_NO_SD.
		if (f != null && (!f.exists()) ) {
			if( !f.mkdir() ) {
				Logger.setInformationLog(TAG, "runOnThread 3 no SD Card");
				execCode = InitalState.STATUS_NO_SD;
				mCallback.onInitialize(detail, suiteIndex, execCode);
				return false;
			}
		} else if( f.isDirectory() == false ) {
			f.delete();
			if( !f.mkdir() ) {
				Logger.setInformationLog(TAG, "runOnThread 5 no SD Card");
				execCode = InitalState.STATUS_NO_SD;
				mCallback.onInitialize(detail, suiteIndex, execCode);
				return false;
			}
		}
		
		// The else-if chain copies in order and stops at the first failed copy, so the later files
		// are not attempted.
		if ( !this.install(R.raw.jam_keystore, Config.KEYSTORE_FILEPATH    ) ) {
			Logger.setErrorLog(TAG, "runOnThread 6 Install keystore fail");
			execCode = InitalState.STATUS_CREATE_KEYSTORE_ERROR;
			mCallback.onInitialize(detail, suiteIndex, execCode);
			return false;
		} else if ( !this.install(R.raw.security_policy, Config.SECURITY_POLICY_FILEPATH ) ) {
			Logger.setErrorLog(TAG, "runOnThread 7 Install security policy file fail");
			execCode = InitalState.STATUS_CREATE_POLICY_ERROR;
			mCallback.onInitialize(detail, suiteIndex, execCode);
			return false;
		} else if ( !this.install(R.raw.j2me_keystore    , Config.J2ME_KEYSTORE_FILEPATH   ) ) {
			Logger.setErrorLog(TAG, "runOnThread 8 Install security policy file fail");
			execCode = InitalState.STATUS_CREATE_POLICY_ERROR;
			mCallback.onInitialize(detail, suiteIndex, execCode);
			return false;
		} else {
			
			// Runs before the detail load, so the bundled detail files exist on a first start.
			checkPreInstallMidlets();
			
		/// load suitesdetail.utf into memory ////
			try {
				// On success, the index and the detail are both stored before the callback
				// receives them.
				MIDletSuiteDetail inDetail =	 MIDletSuiteDetail.connect(  Config.SUITEDETAIL_FILE,
                        												 Config.SUITEDETAIL_BAK,
                        												 Config.SUITEDETAIL_TEMP );
				suiteIndex = inDetail.getMIDletSuiteIndex();
				detail=inDetail;	
			} catch (DetailParseException e) {
				Logger.setErrorLog( TAG, "runOnThread 10 Parse suitesdetail.utf fail," + e.toString());
				mCallback.onInitialize(detail, suiteIndex, execCode);
				return false;
			} catch (IOException e) {
				Logger.setErrorLog( TAG, "runOnThread 11 Unable to read suitesdetail.utf," + e.toString());
				mCallback.onInitialize(detail, suiteIndex, execCode);
				return false;
			}
			
			execCode = InitalState.STATUS_OK;
			mCallback.onInitialize(detail, suiteIndex, execCode);
			Logger.setDebugLog(TAG, "runInitializer end");
			return true;
		}
		
	}

}
