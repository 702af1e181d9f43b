package com.valvalio.GP.HML.jsr135;

import android.app.Activity;

import com.valvalio.GP.HML.framework.IFramework;

/**
 * Video player of a VM slot; it shows on the activity's video surface.
 */
public class JAMVideoPlayer {

	private Activity mActivity;
	private IFramework mFramework;

	public JAMVideoPlayer(Activity activity, IFramework framework) {
		mActivity = activity;
		mFramework = framework;
	}
}
