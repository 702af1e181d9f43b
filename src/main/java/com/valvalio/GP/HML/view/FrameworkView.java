package com.valvalio.GP.HML.view;

import android.content.Context;
import android.view.SurfaceView;

import com.valvalio.GP.HML.framework.IFramework;

/**
 * The VM's screen. Its surface callbacks go to the framework, which starts the VM on it and draws
 * through its holder.
 */
public class FrameworkView extends SurfaceView {

	public FrameworkView(Context context, IFramework framework) {
		super(context);
		getHolder().addCallback(framework);
	}
}
