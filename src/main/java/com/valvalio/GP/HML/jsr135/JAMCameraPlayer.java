package com.valvalio.GP.HML.jsr135;

import android.app.Activity;

import java.util.Hashtable;

/**
 * Camera player of a VM slot; its media sit in the framework's media table.
 */
public class JAMCameraPlayer {

	private Activity mActivity;
	private Hashtable<Integer, MediaType.MediaBase> mMediaTables;

	public JAMCameraPlayer(Activity activity, Hashtable<Integer, MediaType.MediaBase> mediaTables) {
		mActivity = activity;
		mMediaTables = mediaTables;
	}
}
