package com.valvalio.GP.HML.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview surface of the MIDlet screen.
 */
public class CameraView extends SurfaceView {

	public CameraView(Context context) {
		super(context);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
}
