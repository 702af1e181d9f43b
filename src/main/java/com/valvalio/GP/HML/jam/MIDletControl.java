package com.valvalio.GP.HML.jam;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.MIDletSuite;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail.MIDletSuiteIndex;
import com.valvalio.GP.HML.installer.securitypolicy.Domain;
import com.valvalio.GP.HML.installer.securitypolicy.FunctionGroup;
import com.valvalio.GP.HML.installer.securitypolicy.SecurityPolicy;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.utility.Logger;
import com.valvalio.GP.HML.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts, brings back and ends the MIDlets that JAM lists, and keeps the running ones. JAM makes
 * a new MIDletControl in every onResume, so the running MIDlets and their count are static.
 * A MIDlet runs in a slot (0-based, at most Config.MAX_MIDLET_COUNTER, so only slot 0): slot n
 * is shown by MidpActivity(n + 1), started for request code n + 1; that activity id is the
 * EmulatorID its results carry. The running count is kept apart: JAM lowers it itself.
 */
public class MIDletControl {
	private static final String TAG = "MIDletControl";

	static final String MIDP_ACTIVITY = "com.valvalio.GP.HML.midp.MidpActivity";

	private static MIDletObject[] sRunningMIDlets = new MIDletObject[Config.MAX_MIDLET_COUNTER];

	private static int sRunningCount = 0;

	private JAM mJam;

	public MIDletControl(JAM jam) {
		mJam = jam;
	}

	public int getCurrentRunningMidlet() {
		return sRunningCount;
	}

	/** Changes the running count by delta. */
	public void setCurrentRunningMidlet(int delta) {
		sRunningCount += delta;
	}

	public JAMAdapter getMIDletList(Context context, MIDletSuiteIndex[] suiteIndex, MIDletSuiteDetail detail) {
		return new JAMAdapter(context, sRunningMIDlets, suiteIndex, detail);
	}

	/** Starts the suite at the list position; midletName is the name the list shows for it. */
	public void startMidletApplication(MIDletControl control, int position, String midletName,
			MIDletSuiteDetail detail) {
		try {
			launch(mJam, detail.getMIDletSuiteByIndex(position), midletName);
		} catch (Exception e) {
			Logger.setErrorLog(TAG, "In startMidletApplication(), can't read suite " + position);
			e.printStackTrace();
		}
	}

	public void startMidletApplication(MIDletControl control, String storageName, MIDletSuiteDetail detail) {
		int position = indexOf(detail.getMIDletSuiteIndex(), storageName);
		if (position < 0) {
			Logger.setErrorLog(TAG, "In startMidletApplication(), no suite " + storageName);
			return;
		}
		startMidletApplication(control, position, detail.getMIDletSuiteIndex()[position].getMIDletName(), detail);
	}

	/**
	 * Starts a suite for a push. The suite's MIDlet (MIDlet-1) is started; it is kept under the
	 * name the list shows for the suite, so that the list finds it running.
	 */
	public void startMidletInSuite(String storageName, String suiteName, String midletName, JAM jam) {
		Logger.setDebugLog(TAG, "startMidletInSuite ", storageName, " ", suiteName, " ", midletName);
		try {
			MIDletSuiteDetail detail = openDetail();
			int position = indexOf(detail.getMIDletSuiteIndex(), storageName);
			if (position < 0) {
				Logger.setErrorLog(TAG, "In startMidletInSuite(), no suite " + storageName);
				return;
			}
			launch(jam, detail.getMIDletSuiteByIndex(position),
					detail.getMIDletSuiteIndex()[position].getMIDletName());
		} catch (Exception e) {
			Logger.setErrorLog(TAG, "In startMidletInSuite(), can't read suite " + storageName);
			e.printStackTrace();
		}
	}

	/** Brings the running MIDlet of that name back, with the startup strings and isReactivate. */
	public void reactivateMidletApplication(MIDletControl control, int position, String midletName,
			MIDletSuiteDetail detail) {
		MIDletObject midlet = findMidletObjectByEmulatorMidletName(midletName);
		try {
			Intent intent = midpIntent(mJam, detail.getMIDletSuiteByIndex(position), midlet.getUseEmulator());
			intent.putExtra("isReactivate", true);
			mJam.startActivityForResult(intent, midlet.getUseEmulator() + 1);
		} catch (Exception e) {
			Logger.setErrorLog(TAG, "In reactivateMidletApplication(), can't read suite " + position);
			e.printStackTrace();
		}
	}

	/** Tells the running MIDlet of that name to finish; JAM clears it. */
	public MIDletObject terminateMidletApplication(MIDletControl control, String midletName) {
		MIDletObject midlet = findMidletObjectByEmulatorMidletName(midletName);
		Intent intent = new Intent();
		intent.setClassName(mJam, MIDP_ACTIVITY + (midlet.getUseEmulator() + 1));
		intent.putExtra("finish", "");
		mJam.startActivity(intent);
		return midlet;
	}

	private void launch(JAM jam, MIDletSuite suite, String midletName) {
		int slot = 0;
		while (slot < sRunningMIDlets.length && sRunningMIDlets[slot] != null)
			slot++;
		if (slot == sRunningMIDlets.length) {
			Logger.setErrorLog(TAG, "No free slot to start " + midletName);
			new MessageDialog(jam).displayErrorDialog(R.string.title_start_midlet_error,
					R.string.message_start_midlet_error, R.string.btn_start_midlet_error, null);
			return;
		}
		MIDletObject midlet = new MIDletObject(midletName, suite.getRoot(), slot, slot + 1);
		midlet.setClsName(suite.getMIDletClass());
		sRunningMIDlets[slot] = midlet;
		setCurrentRunningMidlet(1);
		Logger.setDebugLog(TAG, "Start ", midletName, " in slot ", Integer.toString(slot));
		jam.startActivityForResult(midpIntent(jam, suite, slot), slot + 1);
	}

	/** The startup strings: the machine's arguments (jar, MIDlet class, storage name), then the suite name. */
	private static Intent midpIntent(JAM jam, MIDletSuite suite, int slot) {
		Intent intent = new Intent();
		intent.setClassName(jam, MIDP_ACTIVITY + (slot + 1));
		intent.putExtra("startup", new String[] { Config.MIDLET_Install_PATH + suite.getRoot() + ".jar",
				suite.getMIDletClass(), suite.getRoot(), suite.getName() });
		return intent;
	}

	private static MIDletSuiteDetail openDetail() throws Exception {
		return MIDletSuiteDetail.connect(Config.SUITEDETAIL_FILE, Config.SUITEDETAIL_BAK, Config.SUITEDETAIL_TEMP);
	}

	static int indexOf(MIDletSuiteIndex[] suiteIndex, String storageName) {
		for (int i = 0; i < suiteIndex.length; i++)
			if (suiteIndex[i].getStorageName().equals(storageName))
				return i;
		return -1;
	}

	public boolean IsRunning(String midletName) {
		return findMidletObjectByEmulatorMidletName(midletName) != null;
	}

	/** The MIDlet in a slot (0-based), or null. */
	public MIDletObject findMidletObjectByEmulatorID(int slot) {
		if (slot < 0 || slot >= sRunningMIDlets.length)
			return null;
		return sRunningMIDlets[slot];
	}

	public MIDletObject findMidletObjectByEmulatorMidletName(String midletName) {
		for (MIDletObject midlet : sRunningMIDlets)
			if (midlet != null && midlet.getMidletName().equalsIgnoreCase(midletName))
				return midlet;
		return null;
	}

	/** The slot (0-based) of the running MIDlet from that suite, or -1. */
	public int getRunningIDByStorageName(String storageName) {
		for (int slot = 0; slot < sRunningMIDlets.length; slot++)
			if (sRunningMIDlets[slot] != null && sRunningMIDlets[slot].getStorageName().equals(storageName))
				return slot;
		return -1;
	}

	/** Forgets the MIDlet of an activity id (1-based, slot + 1). */
	public void clearMidletInfoByMidletEmulatorID(int emulatorID) {
		sRunningMIDlets[emulatorID - 1] = null;
	}

	public MIDletObject[] getRunningMIDletObjs() {
		return sRunningMIDlets;
	}

	/** Shows the suite's details in the confirm dialog. */
	public void showMIDletInfo(MIDletSuite suite, MessageDialog dialog) {
		Resources res = mJam.getResources();
		String info = res.getString(R.string.title_suite_info_midlet_name) + " " + suite.getName() + "\n"
				+ res.getString(R.string.title_suite_info_midlet_vendor) + " " + suite.getVendor() + "\n"
				+ res.getString(R.string.title_suite_info_midlet_version) + " " + suite.getVersion() + "\n"
				+ res.getString(R.string.title_suite_info_midlet_description) + " " + suite.getDescription() + "\n"
				+ res.getString(R.string.title_suite_info_midlet_class) + " " + suite.getMIDletClass() + "\n"
				+ res.getString(R.string.title_suite_info_midlet_authorized) + " " + suite.getDomain() + "\n"
				+ res.getString(R.string.title_suite_info_midlet_size) + " " + (suite.getJarSize() + 1023) / 1024
				+ " " + res.getString(R.string.suite_info_midlet_kbyte) + "\n"
				+ res.getString(R.string.title_suite_info_midlet_url) + " " + suite.getJarURL();
		dialog.displayConfirm(mJam, res.getString(R.string.title_show_midlet_suite_information), info,
				res.getString(R.string.btn1_show_midlet_suite_information), new OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}, null, null);
	}

	/**
	 * Shows the settings of a suite (storage name root): one row per function group of the
	 * security policy, with the level that the suite's domain gives it. JAM's BACK key returns to
	 * the list.
	 */
	public void settingMidletApplication(JAM jam, MIDletControl control, String root) {
		try {
			MIDletSuiteDetail detail = openDetail();
			MIDletSuite suite = detail.getMIDletSuiteByIndex(indexOf(detail.getMIDletSuiteIndex(), root));
			SecurityPolicy policy = new SecurityPolicy(Config.SECURITY_POLICY_FILEPATH);
			Domain domain = policy.getDomain(suite.getDomain());

			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (FunctionGroup group : policy.getFunctionGroups()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("group", group.getName());
				row.put("level", domain.getLevel(group.getName()).toString());
				rows.add(row);
			}

			jam.setContentView(R.layout.setting_view);
			ListView list = (ListView) jam.findViewById(R.id.ListView01);
			list.setAdapter(new SimpleAdapter(jam, rows, R.layout.setting_item, new String[] { "group", "level" },
					new int[] { R.id.settingtitle, R.id.settingstatus }));
		} catch (Exception e) {
			Logger.setErrorLog(TAG, "In settingMidletApplication(), can't show the settings of " + root);
			e.printStackTrace();
		}
	}
}
