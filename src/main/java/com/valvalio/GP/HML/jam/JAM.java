/*
 * Runs the home screen that lists the installed MIDlet suites in a cover-flow view and starts,
 * reactivates, terminates or configures them through a shared static MIDletControl. onCreate shows
 * a progress dialog and runs JAMInitalizer, which reports back through onInitialize with the suite
 * detail and index; only then are the list, the push registry and the broadcast receiver set up.
 * The receiver turns alarm and data-SMS pushes into queued bundles or a pending registry entry and
 * brings the activity to the front, and onResume drains them into confirm dialogs that launch or
 * resume the target MIDlet. A self-update path is also here: CheckUpdateThread and UpdateTask do
 * network work off the UI thread and post message ids to ActivityHandler, which shows and
 * refreshes the update dialogs. Static fields such as currentInstance, MCtrl and the update state
 * are shared with other classes and outlive a single activity instance.
 */
package com.valvalio.GP.HML.jam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.GP.HML.CommonUtility;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.Control;
import com.valvalio.GP.HML.installer.DetailParseException;
import com.valvalio.GP.HML.installer.MIDletSuite;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail.MIDletSuiteIndex;
import com.valvalio.GP.HML.installer.PushRegistry;
import com.valvalio.GP.HML.jam.JAMInitalizer.InitalState;
import com.valvalio.GP.HML.jsr120.ModifiedSmsMessage;
import com.valvalio.GP.HML.jsr120.SmsEngine;
import com.valvalio.GP.HML.midp.BaseMIDPActivity;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;
import com.valvalio.GP.HML.utility.MsgHelper;
import com.valvalio.GP.HML.view.MessageDialog;
import com.valvalio.GP.HML.view.View_CoverFlowAdapterView;
import com.valvalio.GP.HML.view.View_CoverFlowView;
import com.valvalio.ad.AdHolder;
import com.valvalio.customize.ad.AdGenerator;
import com.valvalio.update.NemoConstant;
import com.valvalio.update.Updater;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements the initializer callback, a dialog click listener that several error dialogs use as
 * their button handler (it hides the error dialog), and AdHolder so ad code can ask for the
 * layouts that hold ads.
 */
public class JAM extends Activity implements JAMInitalizer.ICallBack,
		OnClickListener, AdHolder {
	/**
	 * Name of the suite last touched or long-pressed; the start, terminate and reactivate paths
	 * act on this name, so it must be set by the click or context-menu code before those actions
	 * run.
	 */
	private String CurrentTouchMidletName = "";

	/**
	 * Set to true in onStop and never set back here, so after the first stop every onResume
	 * rebuilds the list adapter.
	 */
	private boolean IsJAMRunning = false;

	/**
	 * Returns null before the first onCreate and again after onDestroy clears currentInstance.
	 */
	public static JAM getInstance() {
		return currentInstance;
	}

	/**
	 * Always the same object as this once onCreate has run; anonymous classes and the handler use
	 * it as the Context for inflating views and building intents.
	 */
	private JAM jam_view = null;
	private static JAM currentInstance;
	/**
	 * Starts at 0 and nothing in this class changes it.
	 */
	private static int JAMViewMode = 0;

	private static final int SELECT_PAGE_PHOTO = 0;
	private static final int SELECT_PAGE_MUSIC = 1;
	private static final int SELECT_PAGE_VIDEO = 2;
	private static final int SELECT_PAGE_MORE = 3;

	/**
	 * Parallel to cover_imgText: five entries each, indexed by list position.
	 */
	public static final int[] cover_imgRes = new int[] { R.drawable.c_img01,
			R.drawable.c_img02, R.drawable.c_img03, R.drawable.c_img04,
			R.drawable.c_img05 };
	/**
	 * When an item is selected, positions 0 to 4 take their title from this array and any later
	 * position falls back to the suite's own name.
	 */
	public static final int[] cover_imgText = new int[] {
			R.string.c_mid_name_1, R.string.c_mid_name_2,
			R.string.c_mid_name_3, R.string.c_mid_name_4,
			R.string.c_mid_name_5 };
	/**
	 * Filled from DisplayMetrics at the end of onCreate; both stay 0 until then.
	 */
	public static int screen_width = 0;
	public static int screen_height = 0;

	public static int getJAMViewMode() {
		return JAMViewMode;
	}

	private static final String TAG = "JAM";

	// /////////////////////////////////////
	// IMEI
	// /////////////////////////////////////
	public static String IMEI;

	// /////////////////////////////////////
	// SIM ID
	// /////////////////////////////////////
	public static String IMSI;

	// /////////////////////////////////////
	// check root exist
	// /////////////////////////////////////
	public boolean checkRootExist() {

		// Returns true only when the install directory exists; otherwise it shows an error dialog
		// whose button stops running MIDlets, waits 500 ms on the UI thread and finishes the
		// activity, so callers must do nothing more when false comes back.
		boolean exec = false;

		Logger.setDebugLog(TAG, "In checkRootExist(),it start to check.");
		File rootDir = new File(Config.MIDLET_Install_PATH);
		if (rootDir != null && !rootDir.exists()) {
			totalDialog.displayErrorDialog(R.string.title_run_no_sd,
					R.string.message_run_no_sd, R.string.btn_run_no_sd,
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doExit();

							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							JAM.this.finish();
						}
					});
		} else {
			exec = true;
		}

		return exec;
	}

	// /////////////////////////////////////
	// Major View handler
	// /////////////////////////////////////
	private static final int HANDLE_UPDATE_RECENTLY_PLAYED = 0;
	// /////////////////////////////////////
	// Major View main menu
	// /////////////////////////////////////
	private View_CoverFlowView MIDletList;
	/**
	 * Static so other classes can reach it through getMCtrl; onCreate and every onResume replace
	 * it with a fresh MIDletControl bound to this activity.
	 */
	private static MIDletControl MCtrl = null;
	// /////////////////////////////////////
	// context menu items
	// /////////////////////////////////////
	private static final int RENAME_APPLICATION = Menu.FIRST + 5;
	/**
	 * onContextItemSelected switches on the item order, and onCreateContextMenu passes each id as
	 * its own order, so order and id stay equal; RENAME and UPDATE are never added to the menu.
	 */
	private static final int START_APPLICATION = Menu.FIRST + 2;
	private static final int DELETE_APPLICATION = Menu.FIRST + 3;
	private static final int UPDATE_APPLICATION = Menu.FIRST + 4;
	private static final int TERMINATE_APPLICATION = Menu.FIRST + 9;
	private static final int REACTIVATE_APPLICATION = Menu.FIRST + 8;
	private static final int SHOW_INFORMATION = Menu.FIRST + 7;
	private static final int APPLICATION_SETTINGS = Menu.FIRST + 6;

	/**
	 * PUSH_REGISTRY_BACK and UPDATE_MIDLET_LIST share the value 2 without clashing: the first is
	 * an activity request or result code, the second a message id for the inner handler.
	 */
	public static final int PUSH_REGISTRY_BACK = 2;
	public static final int UPDATE_MIDLET_LIST = 2;
	/**
	 * Works out to 11, the handler message that starts the suite named by
	 * justInstallMIDletStorageName.
	 */
	public static final int START_INSTALL_APPLICATION = UPDATE_MIDLET_LIST + 9;

	// ///////////////////////////////////////////////
	// private variables
	// ///////////////////////////////////////////////
	private LayoutInflater layoutFactory;

	private View firstView;

	// /////////////////////////////////////
	// MIDlet control variables
	// /////////////////////////////////////
	public static String justInstallMIDletStorageName = null;
	private Control installControl;

	/**
	 * Loaded by onInitialize or connected lazily by the handler; the index arrays hold suite
	 * positions that line up with the cover-flow adapter.
	 */
	private MIDletSuiteDetail detail = null;
	/**
	 * Click, selection and context-menu handlers index this array by list position, so it must
	 * stay in step with the adapter built from it.
	 */
	private MIDletSuiteIndex[] suiteIndex = null;
	private ArrayList<MIDletSuiteIndex>[] suiteCats;
	private ArrayList<String> folderNameList = new ArrayList<String>();
	private MIDletSuiteIndex[] totalSuiteIndex = null;
	private int suiteCatNums = 1;
	private int mSelectedPosition;
	private int folder_index = 0;
	private boolean isInFolder = false;
	// /////////////////////////////////////
	// for application settings
	// /////////////////////////////////////
	private boolean midletSetting = false;

	// /////////////////////////////////////
	// dialog control
	// /////////////////////////////////////
	private MessageDialog totalDialog = null;
	private static final int defaultCatPos = 0;
	/**
	 * Cleared when onResume finds the SD card path missing; onInitialize then skips hiding the
	 * progress dialog.
	 */
	private boolean existSDCardInJAMRunning = true;
	// //////////////////////////////////////
	// auto-update
	// //////////////////////////////////////
	private static final int HANDLE_UPDATE_DIALOG = 1;
	/**
	 * Message ids for ActivityHandler; they live in a separate handler from UPDATE_MIDLET_LIST, so
	 * the shared value 2 is never confused.
	 */
	private static final int HANDLE_UPDATE_DOWNLOAD_START = 2;
	private static final int HANDLE_UPDATE_DOWNLOAD_PROGRESS = 3;
	private static final int HANDLE_UPDATE_DOWNLOAD_FINISH_SUCCESS = 4;
	private static final int HANDLE_UPDATE_DOWNLOAD_FINISH_FAIL = 5;
	private static final int HANDLE_CHECK_UPDATE_DIALOG = 6;
	private static final int HANDLE_REMOVE_CHECK_UPDATE_DIALOG = 7;
	/**
	 * The update fields are static, so a download and its dialog state outlive a re-created
	 * activity.
	 */
	private static AlertDialog mUpdateDialog = null;
	private static ProgressDialog mUpdateInstallDialog = null;
	private static Bundle mUpdateBundle = null;
	private static String mUpdateUrl = null;
	private static File mUpdateFile = null;
	private static UpdateTask mUpdateTask = null;
	/**
	 * Non-null while an update check is in progress; checkUpdate starts no second thread until
	 * this is cleared by the result message or by cancelling.
	 */
	private static CheckUpdateThread mCheckUpdateThread = null;
	private Resources mResources = null;
	/**
	 * Ids passed to showDialog and removeDialog; onCreateDialog has no case for DIALOG_ID_WAIT and
	 * returns null for it.
	 */
	private static final int DIALOG_ID_WAIT = 0;
	private static final int DIALOG_ID_ABOUT = 1;
	private static final int DIALOG_ID_SDCARD_NOT_EXISTED = 2;
	private static final int DIALOG_ID_UPDATE_INSTALL = 3;
	private static final int DIALOG_ID_UPDATE = 4;
	private static final int DIALOG_ID_CHECK_UPDATE = 5;
	private SharedPreferences mGeneralSettings = null;
	/**
	 * Built when the activity object is constructed on the main thread, so messages from the
	 * update thread and task are handled on the UI thread.
	 */
	private ActivityHandler mHandler = new ActivityHandler();
	private int numMidletInstalled = 0;

	/**
	 * Main-thread handler used to rebuild the MIDlet list and to start a just-installed suite;
	 * posting here lets callers on other threads change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.setDebugLog(TAG, "Starting to dispatch event ...");
			switch (msg.what) {
			case UPDATE_MIDLET_LIST:
				try {
					Logger.setDebugLog(TAG, "Update JAM MIDlet list begin.");
					// The whole layout is inflated again, so every view reference is stale
					// afterwards and MIDletList plus the listeners must be looked up and bound
					// once more.
					LayoutInflater factory = LayoutInflater.from(jam_view);
					firstView = factory.inflate(R.layout.jam_cover_flow, null);
					setContentView(firstView);
					MIDletList = (View_CoverFlowView) findViewById(R.id.cover_flow_view);
					// Used when initialization never provided a detail; it connects with the main,
					// backup and temp detail file paths from Config.
					if (detail == null) {
						detail = MIDletSuiteDetail.connect(Config.SUITEDETAIL_FILE,
								Config.SUITEDETAIL_BAK, Config.SUITEDETAIL_TEMP);
					}
					suiteIndex = detail.getMIDletSuiteIndex();
					MIDletList.setAdapter(MCtrl.getMIDletList(jam_view, suiteIndex, detail));
					// RegistMIDletList must follow setAdapter because it binds the text views and
					// listeners of the view just inflated.
					RegistMIDletList();
					registerForContextMenu(MIDletList);
					Logger.setDebugLog(TAG, "Update JAM MIDlet list end.");
				} catch (Exception e) {
					Logger.setErrorLog("JAM-Main-Handler", "Update JAM MIDlet list exception");
					e.printStackTrace();
				}
				break;
			// justInstallMIDletStorageName must be set before message 11 is sent, because the
			// start call reads it here.
			case START_INSTALL_APPLICATION:
				Logger.setDebugLog(TAG, "start just install midlet.....");
				// A count of 1 means a MIDlet is already running and only one may run; the
				// dialog's button goes to this activity's onClick, which hides the error.
				if (MCtrl.getCurrentRunningMidlet() == 1) {
					totalDialog.displayErrorDialog(R.string.title_start_midlet_error,
							R.string.message_start_midlet_error, R.string.btn_start_midlet_error, jam_view);
				} else {
					MCtrl.startMidletApplication(MCtrl, justInstallMIDletStorageName, detail);
					Logger.setDebugLog(TAG, "In onContextItemSelected(),it start ", CurrentTouchMidletName, " success!!");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * UI side of the update flow: each message id either shows or removes a dialog or refreshes
	 * the download progress dialog.
	 */
	private class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_UPDATE_DIALOG:
				// Clearing the thread reference here lets a later checkUpdate start a new check.
				mCheckUpdateThread = null;

				// onCreateDialog builds this dialog from mUpdateBundle; both of its cancel
				// listeners call removeDialog, so the next result builds a fresh dialog instead of
				// reusing the old one.
				showDialog(DIALOG_ID_UPDATE);

				break;
			case HANDLE_UPDATE_DOWNLOAD_START:
				// Every progress case checks for null because the install dialog is reset to null
				// before each new download.
				if (mUpdateInstallDialog != null) {
					mUpdateInstallDialog.setMessage(mResources.getString(R.string.downloading));
					mUpdateInstallDialog.setProgress(0);
					// Install stays disabled until the success message arrives.
					mUpdateInstallDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				}
				break;
			case HANDLE_UPDATE_DOWNLOAD_PROGRESS:
				if (mUpdateInstallDialog != null) {
					int progress = msg.arg1;
					mUpdateInstallDialog.setMessage(mResources.getString(R.string.downloading));
					mUpdateInstallDialog.setProgress(progress);
					mUpdateInstallDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				}
				break;
			case HANDLE_UPDATE_DOWNLOAD_FINISH_SUCCESS:
				if (mUpdateInstallDialog != null) {
					mUpdateInstallDialog.setMessage(mResources.getString(R.string.downloaded));
					// Only a finished download enables Install, which opens the saved file.
					mUpdateInstallDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				}
				break;
			case HANDLE_UPDATE_DOWNLOAD_FINISH_FAIL:
				if (mUpdateInstallDialog != null) {
					mUpdateInstallDialog.setMessage(mResources.getString(R.string.download_fail));
					// On failure Install stays disabled and Cancel is relabelled Close.
					mUpdateInstallDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.close);
				}
				break;
			case HANDLE_CHECK_UPDATE_DIALOG:
				showDialog(DIALOG_ID_CHECK_UPDATE);
				break;


			case HANDLE_REMOVE_CHECK_UPDATE_DIALOG:
				removeDialog(DIALOG_ID_CHECK_UPDATE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * One receiver serves alarm pushes, push on/off, SMS send results, data SMS and media changes;
	 * onInitialize registers it under three filters.
	 */
	private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		private static final String LOG_TAG = "MajorView-PushReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.setDebugLog(LOG_TAG, "In OnReceive,it recv Message.");

			// Only UNMOUNTED is acted on; MOUNTED and EJECT also reach this receiver but match no
			// branch.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				Logger.setDebugLog(LOG_TAG, "In onReceive(),it recv the USB connected event.");
				checkRootExist();
			} else if (intent.getAction().equals("J2MEPushAlarm")) {
				if (isPushEnable) {
					Logger.setDebugLog(LOG_TAG, "Alarm Push has been received.");
					Bundle alarmBundle = intent.getExtras();
					// Only alarm bundles with run equal to 5 pass; run is rewritten to 4 before
					// queueing, and onAlarmReceive handles only run 4, so each alarm bundle that
					// gets past this check is prompted for once.
					if (alarmBundle.containsKey("pushRegistry"))
						if ("alarm".equals(alarmBundle.getString("pushRegistry")))
							if (alarmBundle.getInt("run") == 5) {
								alarmBundle.putInt("run", 4);
								mReceiveBundles.add(alarmBundle);

								Intent alarmTrigger = new Intent();
								alarmTrigger.setClass(context, JAM.this.getClass());
								// REORDER_TO_FRONT brings the existing instance forward;
								// onNewIntent stores the new intent and onResume then drains
								// mReceiveBundles.
								alarmTrigger.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								context.startActivity(alarmTrigger);
							}
				}
			} else if (intent.getAction().equals(
					"android.intent.action.DATA_SMS_RECEIVED")) {
				Logger.setDebugLog(LOG_TAG, "An SMS for push has been received.");
				int port = 0;
				Uri uri = intent.getData();
				Logger.setDebugLog(LOG_TAG, "SMS uri.toString=" + uri.toString());
				final int lastIndex = uri.toString().lastIndexOf(":");
				int tmpIndex = uri.toString().indexOf(":");
				if (lastIndex > tmpIndex) {
					String portString = uri.toString().substring(
							lastIndex + 1, uri.toString().length());
					// parseInt throws NumberFormatException if the text after the last colon is
					// not a number.
					port = Integer.parseInt(portString);
				}
				Logger.setDebugLog(LOG_TAG, "SMS port=" + port);

				Bundle smsBundle = intent.getExtras();
				if (smsBundle != null) {
					Object[] pdus = (Object[]) smsBundle.get("pdus");

					final ModifiedSmsMessage smsMsg = new ModifiedSmsMessage(pdus);

					String smsUrl = "sms://" + ":" + port;

					// Stored in the field so that onSmsReceive, run from onResume, can prompt for
					// the registered MIDlet.
					registEntry = mPushRegistry.getIntentMIDletInfo(smsUrl);

					if (registEntry != null) {
						if (isPushEnable) {
							// With an entry and push enabled, the message waits in SmsEngine and
							// the activity is brought forward so onResume shows the launch prompt.
							mSmsEngine.addMessage(smsMsg);

							Logger.setDebugLog(LOG_TAG, "Send Intent to start class MajorView.");
							Intent smsTrigger = new Intent();
							smsTrigger.setClass(context, JAM.this.getClass());
							smsTrigger.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							context.startActivity(smsTrigger);
						}
					} else if (registEntry == null) {
						// With no registered entry, the message goes to SmsEngine only if
						// something is listening on that port; otherwise it is dropped.
						Logger.setDebugLog(LOG_TAG, "No entry was found in the registration table.");
						if (!mSmsEngine.isPortListening(port)) {
							Logger.setDebugLog(LOG_TAG, "Port: " + port +
									" is not listened by any MIDlet or JAM, drop message.");
						} else {
							// The port parsed from the URI is set on the message before it is
							// queued.
							smsMsg.setPort(port);
							mSmsEngine.addMessage(smsMsg);
							Logger.setDebugLog(LOG_TAG, "Port: " + port +
									" is listened by some MIDlet, add the message to SmsEngine.");
						}
					}
				}
			} else if (intent.getAction().equals("J2MEPushEnable")) {
				Bundle enableBundle = intent.getExtras();

				synchronized (JAM.this) {
					// Turns push handling off or on; the alarm and SMS branches and onResume check
					// this flag before acting.
					isPushEnable = enableBundle.getBoolean("pushEnable");
				}
			} else if (intent.getAction().equals("sms_send_action")) {

				Logger.setDebugLog(LOG_TAG, "SMS send intent has been received.");

				Bundle bundle = intent.getExtras();
				// Extras of an SMS send-status broadcast: multipart flag, port and emulator id.
				boolean isMultipart = bundle.getBoolean("isMultipart");
				int port = bundle.getInt("port");
				// The extra holds a zero-based emulator id and getSmsConfirm takes a one-based
				// one, so 0 becomes 1.
				int emulatorID = bundle.getInt("emulatorID") + 1;

				// The result code the sender's PendingIntent set for this broadcast, stored as the
				// send status.
				int statusCode = getResultCode();

				SmsEngine.SmsConfirm confirm = BaseMIDPActivity.getSmsConfirm(emulatorID);

				// The send is confirmed only when a pending confirm exists for that emulator and
				// its multipart flag matches the broadcast's.
				if (confirm == null)
					Logger.setErrorLog(LOG_TAG, "No SMS send action is found.");
				else if (confirm.isMultipart != isMultipart)
					Logger.setErrorLog(LOG_TAG, "SMS multipart is not matched.");
				else {
					if (isMultipart) {
						// Both branches set the same three fields on the confirm object, which is
						// how the sending side learns the outcome.
						confirm.isCompleteSend = true;
						confirm.statusCode = statusCode;
						confirm.isFirstSend = true;

						Logger.setDebugLog(LOG_TAG, "SMS send: emulator=" + emulatorID
								+ ",port=" + port + ",isMultipart=" + isMultipart
								+ ",state=" + statusCode);
					} else {
						// single part
						confirm.isCompleteSend = true;
						confirm.statusCode = statusCode;
						confirm.isFirstSend = true;

						Logger.setDebugLog(LOG_TAG, "SMS send: emulator=" + emulatorID
								+ ",port=" + port + ",isMultipart=" + isMultipart
								+ ",state=" + statusCode);
					}
				}
			}
		}
	};

	// ///////////////////////////////////////
	// Methods of JAM
	// ///////////////////////////////////////
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: dialogs and MIDletControl first, then the initializer, which calls
		// back onInitialize, then update checks and screen size.
		super.onCreate(savedInstanceState);

		Logger.setDebugLog("JAM", "Process in onCreate()");

		jam_view = this;
		currentInstance = this;
		// totalDialog must exist before the initializer runs, because onInitialize hides its
		// progress dialog.
		totalDialog = new MessageDialog(this);

		MCtrl = new MIDletControl(this);
		MCtrl.getCurrentRunningMidlet();

		try {
			// create UI
			MCtrl = new MIDletControl(this);
		} catch (Exception e) {
			// On failure the error is shown and onCreate returns before initialization, so
			// onInitialize never runs and no list is built.
			totalDialog.displayErrorDialog(R.string.title_create_jam_error, R.string.message_create_jam_error, R.string.btn_create_jam_error, new OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					totalDialog.hide(MessageDialog.Type.ERROR);
				}
			});
			Logger.setErrorLog(TAG, "Create UI fail.");
			e.printStackTrace();
			return;
		}

		// initialize

		totalDialog.displayProgress(R.string.title_initialize_progress, R.string.message_initialize_progress, R.string.btn_initialize_progress, null);
		JAMInitalizer initalizer = new JAMInitalizer(this, this);
		// run() is called directly on this thread; the result arrives through onInitialize, which
		// hides the progress shown just above.
		initalizer.run();

		MsgHelper.setRootView(this);

		Config.useTCKLink = false;

		// ///////////////////////////////////////
		// Set up for auto-update
		// ///////////////////////////////////////
		mResources = getResources();
		mGeneralSettings = getSharedPreferences(mResources.getString(R.string.general_preferences_name), MODE_PRIVATE);
		long currentTime = System.currentTimeMillis();
		// A stored value of -1 means no check was ever made, so the first launch always checks.
		long lastUpdateTime = mGeneralSettings.getLong(mResources.getString(R.string.last_update_time_key), -1);
		// Example: last check at time T means an automatic check runs on the first onCreate at or
		// after T plus UPDATE_INTERVAL.
		if (lastUpdateTime < 0 || currentTime >= lastUpdateTime + NemoConstant.UPDATE_INTERVAL) {
			// Silent check: no progress dialog, and no dialog when there is no update.
			checkUpdate(false, false);
		}

		// Screen resolution
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes come from the default display in pixels at creation time and are not refreshed on
		// rotation here.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
	}

	@Override
	public void onInitialize(MIDletSuiteDetail inDetail, MIDletSuiteIndex[] inSuiteIndex, InitalState execState) {
		Logger.setDebugLog("JAM", "onInitialize start execState=" + execState);
		if (inDetail == null) {
			if (existSDCardInJAMRunning) {
				// When onResume reports the missing SD card there is no progress dialog to hide,
				// so the flag skips the call.
				totalDialog.hide(MessageDialog.Type.PROGRESS);
			}

			String msg = "";
			// States with no case here leave the message empty, and the dialog still shows with
			// the title alone.
			switch (execState) {
			case STATUS_NO_SD:
				msg = getString(R.string.message_initalize_no_sd);
				break;
			case STATUS_CREATE_POLICY_ERROR:
				msg = getString(R.string.message_initalize_init_secure_policy_error);
				break;
			case STATUS_CREATE_KEYSTORE_ERROR:
				msg = getString(R.string.message_initalize_init_keystore_error);
				break;
			default:
				break;
			}

			// Confirming the initialization error closes the activity.
			totalDialog.displayErrorDialog(this, getString(R.string.title_initialize_error), msg, getString(R.string.btn1_error_message_confirm), new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		} else {
			detail = inDetail;
			suiteIndex = inSuiteIndex;
			totalDialog.hide(MessageDialog.Type.PROGRESS);

			// The registry is created before the list so the receiver and onResume can use it; a
			// fresh one replaces any earlier one on each successful call.
			mPushRegistry = new PushRegistry();
			BaseMIDPActivity.constructJAM();

			try {
				// createFirstView must run first: it sets the content view that findViewById
				// searches and requests the custom title before any content is added.
				createFirstView();
				// ////////////////////////////////////
				// Load menu list
				// ////////////////////////////////////

				MIDletList = (View_CoverFlowView) findViewById(R.id.cover_flow_view);
				MIDletList.setAdapter(MCtrl.getMIDletList(this, suiteIndex, detail));

				RegistMIDletList();

				registerForContextMenu(MIDletList);

				// The return value is only logged; the activity carries on either way.
				if (mPushRegistry.loadPushRegistryConnConfig())
					Logger.setDebugLog("JAM", "onInitialize, loadPushRegistryConnConfig: true");
				else
					Logger.setDebugLog("JAM", "onInitialize, loadPushRegistryConnConfig: false");

				// Passes this as both Context and AdHolder; ad code then finds its containers
				// through getAdLayout.
				AdGenerator.createAd(this, this, -1);

			} catch (Exception e) {
				totalDialog.displayErrorDialog(R.string.title_create_jam_error, R.string.message_create_jam_error, R.string.btn_create_jam_error, new OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						totalDialog.hide(MessageDialog.Type.ERROR);
					}
				});
				Logger.setErrorLog("JAM", "In onInitialize(),Construct MIDlet suite menu fail.");
				e.printStackTrace();
				return;
			}

			// Registering only once per instance keeps the receiver from being added twice;
			// onDestroy unregisters it and clears the flag.
			if (!isReceiverRegist) {
				IntentFilter iFilter = new IntentFilter();
				iFilter.addAction("J2MEPushAlarm");
				iFilter.addAction("J2MEPushEnable");
				iFilter.addAction("sms_send_action");

				// Push alarm, push enable and SMS send-result actions.
				registerReceiver(mPushReceiver, iFilter);

				IntentFilter sdcardFilter = new IntentFilter();
				sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
				sdcardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
				sdcardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
				// Media broadcasts carry file URIs, so without the file scheme this filter would
				// match none of them.
				sdcardFilter.addDataScheme("file");

				registerReceiver(mPushReceiver, sdcardFilter);

				IntentFilter smsFilter = new IntentFilter(
						"android.intent.action.DATA_SMS_RECEIVED");
				// Data SMS broadcasts carry an sms URI, which the receiver parses for the port.
				smsFilter.addDataScheme("sms");

				registerReceiver(mPushReceiver, smsFilter);

				// Taken inside this block, so it is set whenever the registration flag is true,
				// which onDestroy depends on.
				mSmsEngine = SmsEngine.getInstance(mPushRegistry);

				isReceiverRegist = true;
			}
		}

	}

	/**
	 * Inflates the cover-flow layout with a cached inflater and makes it the content view under a
	 * custom title.
	 */
	private void createFirstView() {
		// //////////////////////////////////////////////////////
		// create title bar
		// //////////////////////////////////////////////////////
		if (layoutFactory == null)
			layoutFactory = LayoutInflater.from(this);

		firstView = layoutFactory.inflate(R.layout.jam_cover_flow, null);

		// Window features must be requested before setContentView; the custom title is later
		// filled by the selection listener through setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(firstView);

	}

	/**
	 * Position last touched in the list, also restored by RegistMIDletList after each rebuild.
	 */
	public int getMidletIndx() {
		return this.mSelectedPosition;
	}

	// ////////////////////////////////////////////////////////////////////
	// options menu
	// ////////////////////////////////////////////////////////////////////
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.setDebugLog("JAM", "onCreateOptionsMenu parent=" + getParent());
		// Items come from the major_menu resource and are handled in onOptionsItemSelected.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.major_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.setDebugLog("JAM", "Process in onSaveInstanceState()");
	}

	public void onStart() {
		super.onStart();
		Logger.setDebugLog("JAM", "Process in onStart()");

		// Push brokering is switched off each time the activity becomes visible.
		PushBroker.setEnable(false);

		// A show_type of "0" starts the first suite on every onStart; suiteIndex must already hold
		// at least one entry, or this throws.
		if (getResources().getString(R.string.show_type).equals("0")) {
			// only one midlet
			MCtrl.startMidletApplication(MCtrl, 0,
					suiteIndex[0].getMIDletName(), detail);
		}
	}

	/**
	 * Same object as getInstance, typed as Context, and null after onDestroy.
	 */
	public static Context getContext() {
		return JAM.currentInstance;
	}

	/**
	 * Called when a MIDlet agent returns; the list rebuild is posted through the handler so it
	 * runs on the UI thread.
	 */
	public void onAgentBack(int emulatorID) {
		Logger.setDebugLog("JAM", "In OnAgentBack(),refresh midlet list.");
		MCtrl.setCurrentRunningMidlet(-1);
		MCtrl.clearMidletInfoByMidletEmulatorID(emulatorID);
		handler.sendEmptyMessage(UPDATE_MIDLET_LIST);
	}

	public void updateMIDletListView() {
		handler.sendEmptyMessage(UPDATE_MIDLET_LIST);
	}

	public void onResume() {
		super.onResume();

		// getIntent returns the latest intent, because onNewIntent stores each one with setIntent.
		Intent intent = getIntent();
		// A fresh controller is created on each resume.
		MCtrl = new MIDletControl(this);
		MCtrl.getCurrentRunningMidlet();

		Logger.setDebugLog("JAM", "Process in onResume() intent=" + intent);

		Logger.setDebugLog("JAM", "Process in onResume() file uri=" + intent.getData());
		// Checks the SD card path, which differs from the install path used by checkRootExist;
		// when missing, the initialization error dialog is shown.
		File rootDir = new File(Config.MIDLET_SDCARD_PATH);
		if (rootDir != null && !rootDir.exists()) {
			existSDCardInJAMRunning = false;
			this.onInitialize(null, null, InitalState.STATUS_NO_SD);
		}

		// After a stop, the list is rebuilt from the existing suiteIndex and detail so running
		// states are shown again.
		if (IsJAMRunning) {
			MIDletList.setAdapter(MCtrl.getMIDletList(this, suiteIndex, detail));

			RegistMIDletList();

			registerForContextMenu(MIDletList);

			Logger.setDebugLog("JAM", "IsJAMRunning == ture");
		}

		// Queued alarms are prompted first, then the pending SMS entry, if any.
		onAlarmReceive();
		onSmsReceive();

		MCtrl.getCurrentRunningMidlet();

		Logger.setDebugLog("JAM", "Process in onResume() intent!=null");

		if (MCtrl != null) {
		}

		MCtrl.getCurrentRunningMidlet();
		Logger.setDebugLog("JAM", "intent.getAction()=" + intent.getAction());
		// An alarm intent that reaches the activity directly is rebroadcast with its extras so the
		// receiver's run check and queueing apply to it.
		if (intent.getAction() != null && intent.getAction().equals("J2MEPushAlarm")) {
			Logger.setDebugLog("JAM", "Process in onResume(),create broadcast for alarm push");

			Intent it = new Intent();
			it.setAction("J2MEPushAlarm");
			it.putExtras(intent.getExtras());

			sendBroadcast(it);
		} else if (intent.getAction() != null && mPushRegistry != null
				&& intent.getAction().equals("android.intent.action.DATA_SMS_RECEIVED")) {
			// A data SMS intent handed to the activity is handled only before the first onStop;
			// here the port comes from the message itself, not from the URI.
			if (!IsJAMRunning) {
				Logger.setDebugLog("JAM", "Process in onResume(), ACTION_SMS_RECEIVE");

				Bundle smsBundle = intent.getExtras();
				if (smsBundle != null) {
					Object[] pdus = (Object[]) smsBundle.get("pdus");
					final ModifiedSmsMessage smsMsg = new ModifiedSmsMessage(pdus);

					String smsUrl = "sms://" + ":" + smsMsg.getPort();

					registEntry = mPushRegistry.getIntentMIDletInfo(smsUrl);
					if (registEntry == null) {
						Logger.setDebugLog("JAM", "No entry was found in the registration table.");
						if (!mSmsEngine.isPortListening(smsMsg.getPort())) {
							Logger.setDebugLog("JAM", "Port: " + smsMsg.getPort() +
									" is not listened by any MIDlet or JAM, drop message.");
						} else {
							mSmsEngine.addMessage(smsMsg);
							Logger.setDebugLog("JAM", "Port: " + smsMsg.getPort() +
									" is listened by some MIDlet, add the message to SmsEngine.");
						}
						// Leaves onResume early, skipping the final controller call.
						return;
					}

					// With push enabled, the message is queued and the activity brought forward;
					// registEntry stays set for the prompt on the next resume.
					if (isPushEnable) {
						mSmsEngine.addMessage(smsMsg);

						Logger.setDebugLog("JAM", "Send Intent to start class MajorView.");
						Intent smsTrigger = new Intent();
						smsTrigger.setClass(this, this.getClass());
						smsTrigger.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						this.startActivity(smsTrigger);
						return;
					}
				}
			}
		}

		MCtrl.getCurrentRunningMidlet();
	}

	public void onPause() {
		super.onPause();
		Logger.setDebugLog("JAM", "Process in onPause()");
	}

	public void onStop() {
		super.onStop();
		// Marks that the activity has been stopped once, so later resumes rebuild the list.
		this.IsJAMRunning = true;
		Logger.setDebugLog("JAM", "Process in onStop()");
	}

	public void onRestart() {
		super.onRestart();
		Logger.setDebugLog("JAM", "Process in onRestart()");
	}

	public void onDestroy() {
		super.onDestroy();

		// mSmsEngine is assigned in the same block that sets the flag, so it is non-null here.
		if (isReceiverRegist) {
			// One call removes the receiver from all three filters it was registered with.
			unregisterReceiver(mPushReceiver);
			mSmsEngine.cleanMsgQueue();
			isReceiverRegist = false;
		}

		if (totalDialog != null) {
			totalDialog.close();
			totalDialog = null;
		}

		// After this, getInstance and getContext return null.
		currentInstance = null;

		Logger.setDebugLog("JAM", "Process in onDestroy()");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.setDebugLog("JAM", "Process in onOptionsItemSelected(),item = " + item.getItemId());
		switch (item.getItemId()) {
			case R.id.check_update:
				// A manual check shows the progress dialog and also reports when there is no
				// update.
				checkUpdate(true, true);
				break;
			case R.id.aboutValvaLio:
				// The About text joins the version and date strings on two lines.
				final String aboutString = mResources.getString(R.string.version) + " : " + mResources.getString(R.string.vm_version) + "\n" +
						mResources.getString(R.string.date) + " : " + mResources.getString(R.string.vm_date);

				totalDialog.displayConfirm(this, mResources.getString(R.string.aboutValvaLio),
						aboutString, mResources.getString(R.string.btn_OK),
						new OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}, null, null);

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stops running MIDlets by emulator id, from 0 up to VM_AGENT_SIZE - 1, and stops early once
	 * the controller reports none running.
	 */
	private void doExit() {
		Logger.setDebugLog(TAG, "In doExit(),it start to exit.");

		int emulator_id = 0;
		while (MCtrl.getCurrentRunningMidlet() > 0 && emulator_id < BaseMIDPActivity.VM_AGENT_SIZE) {
			Logger.setDebugLog(TAG, "In doExit(), while loop emulator_id=" + emulator_id + ", CurrentRunningMidlet=" + MCtrl
					.getCurrentRunningMidlet());
			// Slots with no MIDlet object are skipped and the loop moves on to the next id.
			MIDletObject midletobj = MCtrl
					.findMidletObjectByEmulatorID(emulator_id);
			if (midletobj != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A "finish" extra tells the agent activity to close its MIDlet.
				bundle.putString("finish", "");
				// Agent activity classes are numbered from 1 while emulator ids start at 0:
				// useEmulator 0 targets MIDP_ACTIVITY + "1".
				intent.setClassName(jam_view, MIDletControl.MIDP_ACTIVITY +
						(MCtrl.findMidletObjectByEmulatorID(emulator_id)
								.getUseEmulator() + 1));
				intent.putExtras(bundle);
				startActivity(intent);
				MCtrl.setCurrentRunningMidlet(-1);
				MCtrl.clearMidletInfoByMidletEmulatorID(emulator_id + 1);
			}
			emulator_id++;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In the settings screen, Back rebuilds the cover-flow list and is consumed; otherwise
		// running MIDlets are stopped and the default Back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (midletSetting) {
				setContentView(R.layout.jam_cover_flow);

				MIDletList = (View_CoverFlowView) findViewById(R.id.cover_flow_view);
				MIDletList.setAdapter(MCtrl
						.getMIDletList(this, suiteIndex, detail));

				RegistMIDletList();

				registerForContextMenu(MIDletList);

				midletSetting = false;
				return true;
			}

			doExit();

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			boolean is_long_press = event.isLongPress();
			// A long press of Menu is consumed so it opens nothing.
			if (is_long_press == true) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the result codes that MIDP agent activities return; the extras must hold an
	 * EmulatorID, which is one-based.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Logger.setDebugLog("JAM",
				"In onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			switch (resultCode) {
			// Back to home: the result bundle is saved as the MIDlet's instance status so it can
			// be resumed later.
			case 0: // Back
			{
				Logger.setDebugLog(TAG, "MidletEmulator(" + bundle.getInt("EmulatorID") + ") Back to home");
				// EmulatorID 1 looks up object 0, because objects are indexed from zero.
				if (MCtrl.findMidletObjectByEmulatorID(bundle.getInt("EmulatorID") - 1) != null) {
					Logger.setDebugLog(TAG, "Back home midlet name: ", MCtrl
							.findMidletObjectByEmulatorID(bundle.getInt("EmulatorID") - 1).getMidletName());
					MCtrl
							.findMidletObjectByEmulatorID(bundle.getInt("EmulatorID") - 1)
							.setInstanceStatus(bundle);
				}
				break;
			}
			case 1: // Finished
			{
				Logger.setDebugLog(TAG, "MidletEmulator(" + bundle.getInt("EmulatorID") + ") midlet died");

				MCtrl.setCurrentRunningMidlet(-1);
				MCtrl.clearMidletInfoByMidletEmulatorID(bundle
						.getInt("EmulatorID"));
				// A MIDlet that finished ends the whole home screen: the others are stopped and
				// the activity closes.
				doExit();
				finish();
				break;
			}
			// A push agent came back: its slot is cleared, then the suite, MIDlet and storage
			// names from the result start the target MIDlet.
			case PUSH_REGISTRY_BACK: {
				Logger.setDebugLog(TAG, "Prepare to start target MIDlet.");
				MCtrl.setCurrentRunningMidlet(-1);
				MCtrl.clearMidletInfoByMidletEmulatorID(bundle
						.getInt("EmulatorID"));

				String midletSuiteName = bundle.getString("suiteName");
				String midletName = bundle.getString("midlet");
				String storageName = bundle.getString("storageName");

				try {
					// Pauses the UI thread for 700 ms before the new start.
					Thread.sleep(700);
				} catch (InterruptedException e) {
				}

				MCtrl.startMidletInSuite(storageName, midletSuiteName, midletName, this);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Deletes files in the install directory that belong to one suite, matching the name before
	 * the first dot against the suite root without regard to case.
	 */
	private void deleteMidletSettingFile(int selectedMidletID) {
		try {
			MIDletSuite ms = null;
			ms = detail.getMIDletSuiteByIndex(selectedMidletID);

			File InstalledMidletList = new File(Config.MIDLET_Install_PATH);
			for (File f : InstalledMidletList.listFiles()) {

				// Names with no dot or with a dot first make indexOf not positive, so such files
				// are deleted whatever the suite: for root "game", "game.rms" and "readme" go,
				// "other.rms" stays.
				if (f.getName().indexOf(".") > 0) {
					if (f.getName().substring(0, f.getName().indexOf("."))
							.equalsIgnoreCase(ms.getRoot())) {
						f.delete();
					}
				} else {
					f.delete();
				}
			}
			Logger.setDebugLog("JAM", "In deleteMidletSettingFile(),detlte midlet setting file success!");
		} catch (DetailParseException e) {
			Logger.setErrorLog("JAM", "In deleteMidletSettingFile(),exception has been occured.");
			e.printStackTrace();
		} catch (IOException e) {
			Logger.setErrorLog("JAM", "In deleteMidletSettingFile(),exception has been occured.");
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////
	// Regist to callback functions
	// ///////////////////////////////////////
	private TextView mMidletName;
	/**
	 * Looked up again after each layout change, and then the selection listener uses them to
	 * decide whether to set the title.
	 */
	private TextView mMidletVendor;
	private TextView mMidletVersion;
	private TextView mMidletDescription;

	/**
	 * Binds the current cover-flow view: spacing, selection and click listeners, orientation and
	 * the restored selection; it must run after each setAdapter or content-view change.
	 */
	private void RegistMIDletList() {

		mMidletName = (TextView) findViewById(R.id.midlet_name);
		mMidletVendor = (TextView) findViewById(R.id.midlet_vendor);
		mMidletVersion = (TextView) findViewById(R.id.midlet_version);
		mMidletDescription = (TextView) findViewById(R.id.midlet_description);

		// Selection callbacks also fire during a fling, so the title follows the item in the
		// centre.
		MIDletList.setCallbackDuringFling(true);
		MIDletList.setSpacing(
				getResources().getDimensionPixelSize(R.dimen.cover_flow_item_gap));
		MIDletList
				.setOnItemSelectedListener(new View_CoverFlowAdapterView.OnItemSelectedListener() {

					public void onItemSelected(View_CoverFlowAdapterView<?> parent,
							View view, int position, long id) {
						// Position indexes suiteIndex directly, so adapter order and array order
						// must match.
						MIDletSuiteIndex midletSuiteIndex = JAM.this.suiteIndex[position];

						if (mMidletName != null) {
							midletSuiteIndex.getMIDletName();

							// show the selected item's name in the custom title
							getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
							TextView title01 = (TextView) findViewById(R.id.title01);
							// Position 2 shows c_mid_name_3; position 7 shows the suite's own
							// name.
							title01.setText(position < cover_imgText.length ? getString(cover_imgText[position])
									: midletSuiteIndex.getMIDletName());
						}
					}

					public void onNothingSelected(View_CoverFlowAdapterView<?> parent) {
					}
				});
		MIDletList
				.setOnItemClickListener(new View_CoverFlowAdapterView.OnItemClickListener() {
					public void onItemClick(View_CoverFlowAdapterView<?> parent, View v,
							int position, long id) {
						// Clicking stores the position so the next rebuild restores the selection.
						String vendorName = "";
						String suiteName = "";
						// Start MIDlet suite by touch
						mSelectedPosition = position;

						vendorName = JAM.this.suiteIndex[position]
								.getMIDletVendor();
						suiteName = JAM.this.suiteIndex[position].getMIDletName();
						// Touch Emulator name
						CurrentTouchMidletName = JAM.this.suiteIndex[position].getMIDletName();
						// checkRootExist
						if (checkRootExist()) {
							// When the install directory is missing, checkRootExist has already
							// shown its dialog and nothing is started.
							Logger.setDebugLog(TAG,
									"In RegistMIDletList() 1,run MIDletsuite:vendor=" + vendorName + ",suite=" + suiteName + ", CurrentTouchMidletName=" + CurrentTouchMidletName);
							// A suite that is already running is brought back instead of started a
							// second time.
							if (MCtrl.IsRunning(CurrentTouchMidletName)) {
								MIDletObject midletobj = MCtrl.findMidletObjectByEmulatorMidletName(CurrentTouchMidletName);
								if (midletobj != null) {
									MCtrl.reactivateMidletApplication(MCtrl, position, CurrentTouchMidletName, detail);
									Logger.setDebugLog(TAG, "In RegistMIDletList(),reactivate ", CurrentTouchMidletName, " success!!");
								} else {
									Logger.setErrorLog(TAG, "In RegistMIDletList(),it can't find midlet: " + CurrentTouchMidletName);
								}
							} else {
								// only one MIDlet may run at a time
								if (MCtrl.getCurrentRunningMidlet() == 1) {
									// Only one MIDlet may run at a time, so a running count of 1
									// blocks a new start.
									totalDialog.displayErrorDialog(
											R.string.title_start_midlet_error,
											R.string.message_start_midlet_error,
											R.string.btn_start_midlet_error, new OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													totalDialog.hide(MessageDialog.Type.ERROR);
												}
											});

								} else {
									MCtrl.startMidletApplication(MCtrl, position, CurrentTouchMidletName, detail);
									Logger.setDebugLog(TAG, "In RegistMIDletList(),it start ", CurrentTouchMidletName, " success!!");
								}
							}
						}
					}

				});

		// rotation is 0 here, so the horizontal, vertically centred layout always applies.
		int rotation = 0;
		if (Surface.ROTATION_0 == rotation || Surface.ROTATION_180 == rotation) {
			MIDletList.setOrientation(View_CoverFlowView.HORIZONTAL);
			MIDletList.setGravity(Gravity.CENTER_VERTICAL);
		} else if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			MIDletList.setOrientation(View_CoverFlowView.HORIZONTAL);
			MIDletList.setGravity(Gravity.CENTER_VERTICAL);
		}

		// Restores the last touched position and gives the list focus for key navigation.
		MIDletList.setSelection(mSelectedPosition);
		MIDletList.setSelected(true);
		MIDletList.setFocusable(true);
		MIDletList.requestFocus();
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// the items below act on the pressed suite
		mSelectedPosition = ((View_CoverFlowAdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The long-pressed position and name are stored here for the item chosen next.
		CurrentTouchMidletName = suiteIndex[mSelectedPosition].getMIDletName();

		// Each item's order equals its id, which onContextItemSelected depends on.
		menu.add(Menu.NONE, START_APPLICATION, START_APPLICATION, R.string.value_midlet_operation_start_application);
		menu.add(Menu.NONE, TERMINATE_APPLICATION, TERMINATE_APPLICATION, R.string.value_midlet_operation_terminate_application);
		menu.add(Menu.NONE, REACTIVATE_APPLICATION, REACTIVATE_APPLICATION, R.string.value_midlet_operation_reactivate_application);
		menu.add(Menu.NONE, APPLICATION_SETTINGS, APPLICATION_SETTINGS, R.string.value_midlet_operation_application_settings);
		menu.add(Menu.NONE, SHOW_INFORMATION, SHOW_INFORMATION, R.string.value_midlet_operation_show_information);
	}

	/**
	 * Index-based calls use the position from the menu info, while name-based calls use
	 * CurrentTouchMidletName from onCreateContextMenu.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo cm = item.getMenuInfo();
		int order = item.getOrder();
		int selectedPosition = ((View_CoverFlowAdapterView.AdapterContextMenuInfo) cm).position;

		switch (order) {
		case START_APPLICATION:
			// Starting needs the install directory and no MIDlet already running.
			if (checkRootExist()) {
				if (MCtrl.getCurrentRunningMidlet() == 1) {
					totalDialog.displayErrorDialog(R.string.title_start_midlet_error,
							R.string.message_start_midlet_error, R.string.btn_start_midlet_error, jam_view);
				} else {
					MCtrl.startMidletApplication(MCtrl, selectedPosition, CurrentTouchMidletName, detail);
					Logger.setDebugLog(TAG, "In onContextItemSelected(),it start ", CurrentTouchMidletName, " success!!");
				}
			}

			break;
		case RENAME_APPLICATION:
			break;
		case UPDATE_APPLICATION:
			break;
		case TERMINATE_APPLICATION:
			Logger.setDebugLog("JAM", "start terminate application process !");
			// Terminating needs a running object for the name; the slot is then cleared with the
			// one-based id (useEmulator + 1) and the list rebuilt to show the new state.
			if (MCtrl.findMidletObjectByEmulatorMidletName(CurrentTouchMidletName) != null) {
				MIDletObject midletobj = MCtrl.terminateMidletApplication(MCtrl, CurrentTouchMidletName);

				MCtrl.setCurrentRunningMidlet(-1);
				MCtrl.clearMidletInfoByMidletEmulatorID(midletobj
						.getUseEmulator() + 1);

				MIDletList.setAdapter(MCtrl.getMIDletList(this, suiteIndex, detail));
				RegistMIDletList();
				Logger.setDebugLog("JAM", "terminate application success !");
			} else
				Logger.setErrorLog("JAM", "can't find midlet: " + CurrentTouchMidletName);

			break;
		case REACTIVATE_APPLICATION:
			if (MCtrl.findMidletObjectByEmulatorMidletName(CurrentTouchMidletName) != null) {
				MCtrl.reactivateMidletApplication(MCtrl, selectedPosition, CurrentTouchMidletName, detail);
				Logger.setDebugLog("JAM", "reactivate " + CurrentTouchMidletName + " success!!");
			} else {
				Logger.setErrorLog("JAM", "It can't find midlet: " + CurrentTouchMidletName);
			}
			break;
		case APPLICATION_SETTINGS:
			Logger.setDebugLog("JAM", "start application settings process !");

			// The next Back key rebuilds the cover-flow list instead of exiting.
			midletSetting = true;
			try {
				MIDletSuite suite = detail
						.getMIDletSuiteByIndex(selectedPosition);
				// Settings are opened for the suite root at the long-pressed position; failures
				// are only printed.
				MCtrl.settingMidletApplication(this, MCtrl, suite.getRoot());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Logger.setDebugLog("JAM", "application settings success !");
			break;
		case SHOW_INFORMATION:
			try {
				MIDletSuite suite = detail
						.getMIDletSuiteByIndex(selectedPosition);
				// Shows the suite's details through the shared dialog; failures are only printed.
				MCtrl.showMIDletInfo(suite, totalDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		return super.onContextItemSelected(item);
	}

	public boolean allowInstall() {
		// Installing is always allowed.
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Used as the button listener for error dialogs given jam_view; it hides the error dialog.
		totalDialog.hide(MessageDialog.Type.ERROR);
	}

	public static MIDletControl getMCtrl() {
		return MCtrl;
	}

	private static final int PUSH_HOME_KEY = 0;
	private static final int PUSH_BACK_KEY = 1;

	// push registry variables
	private PushRegistry mPushRegistry = null;
	/**
	 * The receiver fields and the pending-push fields tie the receiver to onResume: the receiver
	 * fills them and onResume consumes them.
	 */
	private boolean isReceiverRegist = false;
	/**
	 * Alarm bundles queued by the receiver with run equal to 4; onAlarmReceive removes them in
	 * arrival order.
	 */
	private Vector<Bundle> mReceiveBundles = new Vector<Bundle>();
	private Vector<byte[][]> receivedPdus = new Vector<byte[][]>();

	/**
	 * Only one pending SMS push entry is kept: a newer SMS replaces it, and onSmsReceive clears it
	 * after prompting.
	 */
	private PushRegistry.RegistryMIDletEntry registEntry = null;
	private Vector<ModifiedSmsMessage> receivedSmsMessages = new Vector<ModifiedSmsMessage>();

	private SmsEngine mSmsEngine;
	/**
	 * Push handling starts on; a J2MEPushEnable broadcast can switch it off.
	 */
	private boolean isPushEnable = true;

	public PushRegistry getPushRegistry() {
		return mPushRegistry;
	}

	public SmsEngine getSMSEngine() {
		return this.mSmsEngine;
	}

	/**
	 * Empties the alarm queue; each run-4 alarm bundle shows a confirm dialog to launch or resume
	 * its MIDlet.
	 */
	private void onAlarmReceive() {
		while (mReceiveBundles.size() > 0) {
			final Bundle awakeBundle = mReceiveBundles.remove(0);
			// Null entries and bundles without a run-4 alarm token are removed without a prompt.
			if (awakeBundle != null)
				if (awakeBundle.containsKey("pushRegistry")) {
					String token = awakeBundle.getString("pushRegistry");
					if ("alarm".equals(token))
						if (awakeBundle.getInt("run") == 4) {
							Logger.setDebugLog("JAM", "In onAlarmReceive(),it receive the alarm notify message.");
							final String midletSuiteName = awakeBundle
									.getString("suiteName");
							final String midletName = awakeBundle
									.getString("midlet");
							final String storageName = awakeBundle
									.getString("storageName");
							// The agent number is whatever follows the first 12 characters of the
							// startAgent extra; parseInt throws if that text is not a number.
							final int startAgent = Integer
									.parseInt(awakeBundle.getString(
											"startAgent").substring(12));

							final Bundle intentBundle = awakeBundle;

							totalDialog.displayConfirm(
									JAM.this,
									getString(R.string.title_push_registry_alarm),
									getString(R.string.message_push_registry_alarm)
											+ " "
											+ midletSuiteName
											+ " "
											+ "?",
									getString(R.string.btn1_push_registry),
									new OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// A non-negative id means the suite already runs on
											// that emulator.
											int emulatorID = MCtrl.getRunningIDByStorageName(storageName);

											if (emulatorID >= 0) {
												Logger.setDebugLog("JAM",
														"In onAlarmReceive(),"
																+ "Start Agent:",
														Integer.toString(startAgent),
														",Emulator:",
														Integer.toString(emulatorID));

												// Agent numbers start at 1 and emulator ids at 0, so
												// agent 2 matches emulator 1.
												if (emulatorID == (startAgent - 1)) // Recall by push
												{
													Logger.setDebugLog("JAM",
															"Recall by push,"
																	+ "MIDlet:", midletName,
															",StorageName:", storageName,
															",startAgent:", Integer.toString(startAgent));
													Intent intent = new Intent();
													// The bundle goes to the agent activity with run set
													// to 3 and a resume key, started with
													// PUSH_REGISTRY_BACK as the request code.
													intentBundle.putInt("run", 3);
													intentBundle.putString("resume", "");
													intent.setClassName(jam_view,
															MIDletControl.MIDP_ACTIVITY
																	+ (startAgent));
													intent.putExtras(intentBundle);

													startActivityForResult(intent, PUSH_REGISTRY_BACK);
												} else {
													Logger.setErrorLog("JAM", "In onAlarmReceive(),agnet id and emulator are not match.");
												}
											} else
											// Launch by push
											{
												Logger.setDebugLog("JAM",
														"Launch by push,MIDletSuite:",
														midletSuiteName,
														",MIDlet:", midletName,
														",StorageName:", storageName);
												// Not running: every MIDlet is stopped, the UI
												// thread waits 1.5 s, then the suite is started.
												doExit();

												try {
													Thread.sleep(1500);
												} catch (Exception e) {
												}
												MCtrl.startMidletInSuite(storageName, midletSuiteName,
														midletName, JAM.this);
											}
										}
									},
									getString(R.string.btn2_push_registry),
									new OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											totalDialog.hide(MessageDialog.Type.CONFIRM);
											// Cancel resumes the MIDlet in the first running slot,
											// if there is one.
											MIDletObject[] runningMIDlets = MCtrl.getRunningMIDletObjs();
											if (runningMIDlets[0] == null) {
												return;
											}

											String runningMIDletName = runningMIDlets[0]
													.getMidletName();

											Logger.setDebugLog("JAM", "In onAlarmReceive(),cancel pressed, resume runningMIDletName=" + runningMIDletName);

											// Finds that MIDlet's list position by storage name;
											// with no match idx ends at suiteIndex.length.
											int idx = 0;
											for (idx = 0; idx < suiteIndex.length; idx++) {
												if (suiteIndex[idx].getStorageName()
														.compareTo(
																runningMIDlets[0]
																		.getStorageName()) == 0) {
													Logger.setDebugLog(
															"JAM",
															"In onAlarmReceive(),match! getStorageName[" + idx + "]=" + suiteIndex[idx].getStorageName());
													break;
												}
											}

											MCtrl.reactivateMidletApplication(MCtrl,
													idx, runningMIDletName,
													detail);
										}
									});
						}
				}
		}

	}

	/**
	 * Shows at most one prompt per pending entry, then clears the entry at once so the next resume
	 * does not prompt again.
	 */
	private void onSmsReceive() {
		if (registEntry != null) {
			final String midletSuiteName = registEntry.SuiteName;
			final String midletName = registEntry.mMIDletName;
			final String storageName = registEntry.StorageName;

			totalDialog.displayConfirm(
					JAM.this,
					getString(R.string.title_push_registry_sms),
					getString(R.string.message_push_registry_sms) + " "
							+ midletSuiteName + " " + "?",
					getString(R.string.btn1_push_registry),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// A non-negative id means the target suite is already running, so it
							// is brought back rather than started.
							int emulatorID = MCtrl
									.getRunningIDByStorageName(storageName);

							if (emulatorID >= 0) {
								Logger.setDebugLog("JAM", "In onSmsReceive(),"
										+ " Emulator:", Integer.toString(emulatorID));

								if (emulatorID >= 0) // Recall by push
								{
									Logger.setDebugLog("JAM", "Recall by push,"
											+ " MIDlet:", midletName,
											", StorageName:", storageName);
									// back on its running machine; the SMS waits in the SmsEngine
									MCtrl.reactivateMidletApplication(MCtrl, MIDletControl.indexOf(suiteIndex, storageName),
											MCtrl.getRunningMIDletObjs()[emulatorID].getMidletName(), detail);
								} else {
									Logger.setErrorLog("JAM", "In onAlarmReceive(),agnet id and emulator are not match.");
								}
							} else
							// Launch by push
							{
								Logger.setDebugLog("JAM",
										"Launch by push,MIDletSuite:", midletSuiteName,
										",MIDlet:", midletName, ",StorageName:",
										storageName);
								// Not running: the suite is started with the MIDlet named in the
								// registry entry.
								MCtrl.startMidletInSuite(storageName, midletSuiteName,
										midletName, JAM.this);
							}
						}
					},
					getString(R.string.btn2_push_registry),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							totalDialog.hide(MessageDialog.Type.CONFIRM);
							// Cancelling also clears the entry.
							registEntry = null;
						}
					});
			registEntry = null;
		}
	}

	/**
	 * Jar file name taken from the last downloaded JAD.
	 */
	private static String PARSED_JAR_FILE_NAME;

	/**
	 * With isJad, copies the descriptor line by line, rewrites the first MIDlet-Jar-URL line to
	 * hold only the file name and returns the URL value; otherwise copies raw bytes and returns
	 * null.
	 */
	String downloadJadJar(String target, String savedFileLocation, Boolean isJad) {
		String ret = null;
		if (isJad) {
			URL url;
			String line;
			String targetStr = "MIDlet-Jar-URL:";

			try {
				url = new URL(target);
				// An existing file is deleted first so the copy starts empty.
				File newFile = new File(savedFileLocation);
				if (newFile != null) {
					try {
						if (newFile.exists()) {
							newFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				FileOutputStream fos = new FileOutputStream(newFile, false);
				BufferedReader in = new BufferedReader(new InputStreamReader(url
						.openStream()), 8192);

				while ((line = in.readLine()) != null) {
					if (ret == null) {
						// Only the first matching line is rewritten: "MIDlet-Jar-URL: dir/app.jar"
						// returns "dir/app.jar" and is written as "MIDlet-Jar-URL:app.jar".
						ret = parseJad(line, targetStr);
						if (ret != null) {
							PARSED_JAR_FILE_NAME = parseJarFileName(ret);
							line = targetStr + PARSED_JAR_FILE_NAME;
						}
					}
					// Each line is written with the platform's default charset and ends with a
					// single newline.
					fos.write(line.getBytes());
					fos.write('\n');
				}

				in.close();
				fos.close();

				return ret;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		} else {
			URL url;

			try {
				url = new URL(target);
				File newFile = new File(savedFileLocation);
				if (newFile != null) {
					try {
						if (newFile.exists()) {
							newFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				FileOutputStream fos = new FileOutputStream(newFile);
				DataInputStream dis = new DataInputStream(url
						.openStream());

				// The jar is copied in 1 KB chunks until end of stream.
				byte[] data = new byte[1024];
				int readByte;
				while ((readByte = dis.read(data)) != -1) {
					fos.write(data, 0, readByte);
				}
				fos.close();
				dis.close();

				return ret;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		}

	}

	/**
	 * Returns the trimmed text after the key when the line contains it, or null; the cut is made
	 * at the key's length, so the key must start the line.
	 */
	String parseJad(String src, String target) {
		String ret = null;

		if (src.indexOf(target) != -1) {
			// For "MIDlet-Jar-URL: a.jar" the key is 15 characters long, giving "a.jar".
			ret = src.substring(target.length()).trim();
		}
		return ret;
	}

	/**
	 * Keeps the text after the last slash: "dir/sub/app.jar" gives "app.jar", and a name with no
	 * slash comes back unchanged.
	 */
	String parseJarFileName(String src) {
		String ret = src;

		if (src.lastIndexOf('/') != -1) {
			ret = src.substring(src.lastIndexOf('/') + 1);
		}
		return ret;

	}

	private void startTCK() {

	}

	protected void onNewIntent(Intent intent) {
		Logger.setDebugLog("JAM", "onNewIntent intent=" + intent);
		// Storing the intent lets onResume see the alarm or SMS intent that brought the activity
		// forward.
		setIntent(intent);
	}

	/**
	 * Rebuilds folderNameList with "default" first, then one entry for each line of
	 * folderNames.lst when that file exists.
	 */
	private int openFolderList() {
		File folderListFile = new File(Config.MIDLET_Install_PATH,
				"folderNames.lst");

		folderNameList.clear();

		if (folderListFile != null && folderListFile.exists()) {
			Logger.setDebugLog("JAM", "FOLDER_LIST_FILE exist");
			folderNameList.add("default");

			try {
				// A file with lines "Games" and "Tools" gives default, Games, Tools.
				BufferedReader br = new BufferedReader(new FileReader(folderListFile));
				String str;

				while ((str = br.readLine()) != null) {
					folderNameList.add(str);
				}
				br.close();
			} catch (Exception e) {
				// On a read error the list keeps "default" plus the lines read so far and -1 is
				// returned; otherwise 0.
				return -1;
			}
		} else {
			folderNameList.add("default");
		}
		return 0;
	}

	private void categorizeFolder(MIDletSuiteIndex[] inSuiteIndex) {

	}

	// /////////////////////////////////////////////////////////////////////
	// Dialogs
	// /////////////////////////////////////////////////////////////////////
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog only when no dialog with that id is cached; removeDialog forces a
		// rebuild next time.
		Dialog result = null;

		switch (id) {
		case DIALOG_ID_ABOUT: {
			// The About text is built from one format resource with name, version and build date
			// filled in.
			String content = mResources.getString(R.string.about_content,
					mResources.getString(R.string.app_name),
					mResources.getString(R.string.version_name),
					mResources.getString(R.string.build_date));
			result = new AlertDialog.Builder(this).setTitle(R.string.about).setMessage(content).create();
			break;
		}
		case DIALOG_ID_SDCARD_NOT_EXISTED:
			result = new AlertDialog.Builder(this).setMessage(R.string.nosdcard).setPositiveButton(R.string.btn_OK, new OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean is_long_press = event.isLongPress();

					// a short menu press and every key but search may finish on center key release
					if (keyCode == KeyEvent.KEYCODE_MENU ? !is_long_press : keyCode != KeyEvent.KEYCODE_SEARCH) {
						// Only a release of the centre key closes the activity, and only when the
						// condition above allows it.
						int action = event.getAction();

						if ((KeyEvent.ACTION_UP == action) && (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)) {
							finish();
						}
					}

					// Returning true consumes every key, Back included, so the dialog is left only
					// through OK or the centre key.
					return true;
				}
			}).create();
			break;
		case DIALOG_ID_UPDATE_INSTALL:
			result = createUpdateInstallDialog();
			break;
		case DIALOG_ID_UPDATE:
			result = createUpdateDialog();
			break;
		case DIALOG_ID_CHECK_UPDATE: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			result = progressDialog;
			progressDialog.setMessage(getResources().getString(R.string.check_update));
			progressDialog.setIndeterminate(true);
			// Cancelling the check dialog marks the thread cancelled and drops the reference; the
			// thread still finishes its check but posts no result dialog.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (null != mCheckUpdateThread) {
						mCheckUpdateThread.cancel();
					}
					mCheckUpdateThread = null;
				}
			});
			break;
		}
		default:
			break;
		}

		return result;
	}

	private void checkUpdate(boolean showProgressDialog, boolean showUpdateDialog) {
		if (null == mCheckUpdateThread) {
			// The time is saved before the check starts, so a failed check also waits a full
			// interval before the next automatic one.
			mGeneralSettings.edit().putLong(mResources.getString(R.string.last_update_time_key), System.currentTimeMillis()).commit();

			mCheckUpdateThread = new CheckUpdateThread(showProgressDialog, showUpdateDialog);
			mCheckUpdateThread.start();
		}
	}

	/**
	 * Runs the update check off the UI thread and reports only through mHandler messages.
	 */
	private class CheckUpdateThread extends Thread {

		private boolean mShowProgressDialog;
		private boolean mShowUpdateDialog;
		private boolean mIsCancel = false;

		public CheckUpdateThread(final boolean showProgressDialog, final boolean showUpdateDialog) {
			mShowProgressDialog = showProgressDialog;
			mShowUpdateDialog = showUpdateDialog;
			mIsCancel = false;
		}

		public void run() {
			final Updater updater;
			boolean isUpdate = false;
			String updateUrl = null;

			// Any failure, network or otherwise, is swallowed and leaves isUpdate false and the
			// URL null, which reads as no update.
			try {
				if (mShowProgressDialog) {
					Message msg = Message.obtain();
					msg.what = HANDLE_CHECK_UPDATE_DIALOG;
					mHandler.sendMessage(msg);
				}

				updater = new Updater();
				isUpdate = updater.checkUpdate(mResources);
				updateUrl = updater.getUpdateUrl();
			} catch (Throwable t) {
			}

			// The result bundle is written before HANDLE_UPDATE_DIALOG is sent, so
			// createUpdateDialog reads this check's result.
			mUpdateBundle = new Bundle();
			mUpdateBundle.putBoolean("is_update", isUpdate);
			mUpdateBundle.putString("update_url", updateUrl);
			mUpdateBundle.putBoolean("show_update_dialog", mShowUpdateDialog);

			// The progress dialog is removed before the result dialog appears.
			if (mShowProgressDialog) {
				Message msg = Message.obtain();
				msg.what = HANDLE_REMOVE_CHECK_UPDATE_DIALOG;
				mHandler.sendMessage(msg);
			}

			// A cancelled check posts nothing and leaves the thread reference already cleared by
			// the cancel listener.
			if (!mIsCancel) {
				Message msg = Message.obtain();
				msg.what = HANDLE_UPDATE_DIALOG;
				mHandler.sendMessage(msg);
			}
		}

		public void cancel() {
			mIsCancel = true;
		}
	}

	private DialogInterface.OnClickListener mUpdateInstallDialogClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Install opens the downloaded file with the package-archive MIME type so the system
			// installer handles it.
			if (DialogInterface.BUTTON_POSITIVE == which) { // Install
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(mUpdateFile), "application/vnd.android.package-archive");
				startActivity(intent);
			} else if (DialogInterface.BUTTON_NEGATIVE == which) { // Cancel
				// Cancel sets the task's stop flag, which ends the read loop, and then cancels the
				// AsyncTask.
				mUpdateTask.stopDownload();
				mUpdateTask.cancel(true);
			}

			dialog.dismiss();
		}
	};

	private DialogInterface.OnCancelListener mUpdateInstallDialogCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			mUpdateTask.stopDownload();
			mUpdateTask.cancel(true);

			dialog.dismiss();
		}
	};

	private AlertDialog createUpdateInstallDialog() {
		if (null == mUpdateInstallDialog) {
			// Built once and reused until it is set back to null; the max of 100 matches the
			// percentage UpdateTask publishes.
			mUpdateInstallDialog = new ProgressDialog(this);

			mUpdateInstallDialog.setTitle(R.string.update);
			mUpdateInstallDialog.setMessage(mResources.getString(R.string.downloading));
			mUpdateInstallDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mUpdateInstallDialog.setMax(100);
			mUpdateInstallDialog.setButton(DialogInterface.BUTTON_POSITIVE, mResources.getString(R.string.install), mUpdateInstallDialogClickListener);
			mUpdateInstallDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mResources.getString(R.string.btn_Cancel), mUpdateInstallDialogClickListener);
			mUpdateInstallDialog.setOnCancelListener(mUpdateInstallDialogCancelListener);
		}

		return mUpdateInstallDialog;
	}

	private AlertDialog createUpdateDialog() {
		// Without a check result there is nothing to show and null is returned.
		if (null == mUpdateBundle) {
			return null;
		}
		mUpdateDialog = null; // no update and no dialog asked for: show none, not the last one

		try {
			final boolean isUpdate = mUpdateBundle.getBoolean("is_update");
			final String updateUrl = mUpdateBundle.getString("update_url");
			// CheckUpdateThread always writes this key; the true default applies only to a bundle
			// without it.
			final boolean isShowUpdateDialog = mUpdateBundle.getBoolean("show_update_dialog", true);

			if (isUpdate) {
				DialogInterface.OnClickListener updateDialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							// The version integer chooses the update path: one group opens a store
							// page, the other downloads the file inside the app; any other value
							// only closes the dialog.
							switch (mResources.getInteger(R.integer.version)) {
							case NemoConstant.OVERSEA_APPLICATION_STORE:
							case NemoConstant.OVERSEA_ODM_OEM:
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(mResources.getString(R.string.google_play_address)));
									startActivity(intent);
								} catch (Throwable t) {
									String toastMessage = null;

									if (t instanceof ActivityNotFoundException) {
										toastMessage = mResources.getString(R.string.activity_not_found) + mResources.getString(R.string.update).toLowerCase();
									} else {
										toastMessage = t.getMessage();
									}

									CommonUtility.showToast(getApplicationContext(), toastMessage);
								}
								break;
							case NemoConstant.CHINA_APPLICATION_STORE:
							case NemoConstant.CHINA_ODM_OEM:
								try {
									// The old install dialog is removed and dropped so
									// createUpdateInstallDialog builds a new one for this
									// download.
									removeDialog(DIALOG_ID_UPDATE_INSTALL);
									mUpdateInstallDialog = null; // made anew for this activity

									if (null != updateUrl) {
										mUpdateUrl = updateUrl;

										// From API 8 the file goes in the app's external cache
										// dir; earlier releases use the app's own data folder
										// after making sure it exists.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
											mUpdateFile = new File(getExternalCacheDir(), NemoConstant.NEMOPLAYER_UPDATE_CACHE);
										} else {
											CommonUtility.checkDataDirectory();
											mUpdateFile = new File(NemoConstant.NEMOPLAYER_DATA_FOLDER, NemoConstant.NEMOPLAYER_UPDATE_CACHE);
										}

										// A leftover file from an earlier download is deleted
										// before the new one starts.
										if (mUpdateFile.exists()) {
											mUpdateFile.delete();
										}

										// The dialog is shown before the task starts so the first
										// progress messages find it.
										showDialog(DIALOG_ID_UPDATE_INSTALL);

										mUpdateTask = new UpdateTask();
										mUpdateTask.execute();
									} else {
										CommonUtility.showToast(getApplicationContext(), R.string.no_update_url);
									}
								} catch (Throwable t) {
									String toastMessage = null;

									if (t instanceof ActivityNotFoundException) {
										toastMessage = mResources.getString(R.string.activity_not_found) + mResources.getString(R.string.update).toLowerCase();
									} else {
										toastMessage = t.getMessage();
									}

									CommonUtility.showToast(getApplicationContext(), toastMessage);
								}
								break;
							}

							dialog.cancel();
						} else if (DialogInterface.BUTTON_NEGATIVE == which) {
							dialog.cancel();
						}
					}
				};

				// Update found: Update follows the path chosen above and Cancel closes; cancelling
				// removes the dialog so the next check builds a new one.
				mUpdateDialog = new AlertDialog.Builder(this).setTitle(R.string.update_title).setMessage(R.string.update_content).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_ID_UPDATE);
					}
				}).setPositiveButton(R.string.update, updateDialogClickListener).setNegativeButton(R.string.btn_Cancel, updateDialogClickListener).create();
			} else if (isShowUpdateDialog) {
				DialogInterface.OnClickListener updateDialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							dialog.cancel();
						}
					}
				};

				// No update, on a manual check: an information dialog with OK, removed on cancel
				// as above.
				mUpdateDialog = new AlertDialog.Builder(this).setTitle(R.string.title_Information).setMessage(R.string.update_content_none).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_ID_UPDATE);
					}
				}).setPositiveButton(R.string.btn_OK, updateDialogClickListener).create();
			}
		} catch (Throwable t) {
			mUpdateDialog = null;
		}

		return mUpdateDialog;
	}

	/**
	 * Downloads the update file in the background and forwards start, progress and result to
	 * mHandler as messages.
	 */
	private class UpdateTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Set from the UI thread through stopDownload and read in the download loop.
		 */
		private boolean stopDownload = false;

		@Override
		protected Boolean doInBackground(Void... params) {
			// The start message resets the progress dialog to 0 and disables Install.
			Message msg = Message.obtain();
			msg.what = HANDLE_UPDATE_DOWNLOAD_START;
			JAM.this.mHandler.sendMessage(msg);

			return downloadUpdateAPK(mUpdateUrl);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Progress is forwarded as a handler message with the percentage in arg1.
			Message msg = Message.obtain();
			msg.what = HANDLE_UPDATE_DOWNLOAD_PROGRESS;
			msg.arg1 = progress[0];
			JAM.this.mHandler.sendMessage(msg);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Message msg = Message.obtain();

			// A false result covers both failure and a stop made by the user.
			if (result) {
				msg.what = HANDLE_UPDATE_DOWNLOAD_FINISH_SUCCESS;
			} else {
				msg.what = HANDLE_UPDATE_DOWNLOAD_FINISH_FAIL;
			}

			JAM.this.mHandler.sendMessage(msg);
		}

		public void stopDownload() {
			stopDownload = true;
		}

		private Boolean downloadUpdateAPK(String downloadFileUrl) {

			try {
				// Creates the file, then streams the GET response into it, publishing progress
				// only when the whole-number percentage rises.
				mUpdateFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(mUpdateFile);

				URL url = new URL(downloadFileUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();

				InputStream is = connection.getInputStream();

				// The content length is -1 when the server sends none, which makes every ratio
				// negative, so no progress is published.
				int totalLength = connection.getContentLength();
				int len;
				byte[] buffer = new byte[1024];
				int lengthSum = 0;
				int percentage = 0;
				int tmp_percentage;

				while ((len = is.read(buffer)) != -1) {
					// The stop flag is checked before each chunk is written, so a stop leaves a
					// partial file and returns false.
					if (stopDownload) {
						break;
					}

					lengthSum += len;
					// With 200000 bytes in total, 50000 bytes read gives 25; publishing only on a
					// rise caps progress calls at about 100.
					tmp_percentage = (int) (((float) lengthSum / (float) totalLength) * 100);
					if (tmp_percentage > percentage) {
						percentage = tmp_percentage;
						publishProgress(percentage);
					}
					fos.write(buffer, 0, len);
				}

				fos.close();
				is.close();

				// True only when the stream ended without a stop request.
				return !stopDownload;
			} catch (Throwable t) {
			}

			// Any exception during the download is swallowed and reported as a failed download.
			return false;
		}
	}

	@Override
	public RelativeLayout getAdLayout(int direct) {
		// Direction 0 returns the upper ad layout; any other value returns the lower one.
		if(direct == 0)
			return (RelativeLayout) findViewById(R.id.ad_layout_up);
		else
			return (RelativeLayout) findViewById(R.id.ad_layout_down);
	}
}
