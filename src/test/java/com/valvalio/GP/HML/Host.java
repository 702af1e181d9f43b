package com.valvalio.GP.HML;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.update.NemoConstant;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/**
 * Does for the tests and the start what Android does and Robolectric leaves undone: the SD card
 * and the app's files folder are there, the activity an intent names is built from that intent,
 * a finished activity's result goes back to its caller, and a surface view's holder reports its
 * surface.
 */
public final class Host {
	/** Config keeps the paths of the first JAM in this class loader; later tests find them gone. */
	private static boolean configLoaded;

	private Host() {
	}

	/** Starts the app as the launcher does: Starter is built and the JAM it opens follows. */
	public static JAM startApp() {
		storage();
		Starter starter = Robolectric.buildActivity(Starter.class).setup().get();
		JAM jam = (JAM) follow(starter);
		configLoaded = true;
		return jam;
	}

	/** The SD card and the app's files folder exist, as they do on a phone. */
	public static void storage() {
		Environment.getExternalStorageDirectory().mkdirs();
		if (configLoaded) {
			new File(Config.MIDLET_SDCARD_PATH).mkdirs();
			new File(Config.MIDLET_Install_PATH).mkdirs();
			new File(NemoConstant.EXTERNAL_STORAGE_ROOT).mkdirs();
		}
	}

	/** Builds and shows the activity that {@code from} started last; null when it started none. */
	public static Activity follow(Activity from) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : build(intent);
	}

	/** Builds the activity that the intent names and takes it through create, start and resume. */
	public static Activity build(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			if (!controller.get().isFinishing()) // as Android: one that finished in onCreate goes no further
				controller.start().postCreate(null).resume().visible();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result that {@code callee} finished with back to {@code caller}. */
	public static void returnResult(Activity caller, Activity callee) {
		ShadowActivity result = shadowOf(callee);
		shadowOf(caller).receiveResult(callee.getIntent(), result.getResultCode(), result.getResultIntent());
		idle();
	}

	/** Reports a created surface of the given size to every callback of the view's holder. */
	public static void showSurface(SurfaceView view, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
		idle();
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
