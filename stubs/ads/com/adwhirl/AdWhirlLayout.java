/*
 * Stand-in for com.adwhirl.AdWhirlLayout of the AdWhirl SDK. With no AdWhirl server, the
 * manager holds the five networks in a fixed order: the layout hands the first its ration,
 * rolls over to the next when a network fails, shows the banner a network received, and after
 * the cycle time that an adapter starts rotates back to the first.
 */
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adwhirl.adapters.AdWhirlAdapter;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;

import java.lang.ref.WeakReference;

public class AdWhirlLayout extends RelativeLayout {
	private static final String TAG = "AdWhirl SDK";

	public final WeakReference<Activity> activityReference;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final AdWhirlManager adWhirlManager;
	public final Extra extra = new Extra();

	private AdWhirlAdapter currentAdapter;
	private int maxWidth;
	private int maxHeight;

	private final Runnable rotateRunnable = new Runnable() {
		public void run() {
			handleRation(adWhirlManager.getRation());
		}
	};

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
		activityReference = new WeakReference<Activity>(context);
		adWhirlManager = new AdWhirlManager(keyAdWhirl);
		handler.post(rotateRunnable);
	}

	public void setMaxWidth(int width) {
		maxWidth = width;
	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}

	/** The current network failed: the next one in the order gets its ration. */
	public void rollover() {
		final Ration ration = adWhirlManager.getRollover();
		if (ration == null) {
			Log.d(TAG, "No network left to roll over to");
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				handleRation(ration);
			}
		});
	}

	/** After cycleTime seconds the layout rotates to the first network again. */
	public void startDeamon(int cycleTime) {
		handler.removeCallbacks(rotateRunnable);
		handler.postDelayed(rotateRunnable, cycleTime * 1000L);
	}

	/** A full-screen ad holds the rotation until it closes. */
	public void onFullScreenAction(boolean fullScreen) {
		if (fullScreen) {
			handler.removeCallbacks(rotateRunnable);
		} else {
			startDeamon(extra.cycleTime);
		}
	}

	private void handleRation(Ration ration) {
		Log.d(TAG, "Showing ad from " + ration.type);
		if (currentAdapter != null) {
			currentAdapter.willDestroy();
		}
		currentAdapter = AdWhirlAdapter.handle(this, ration);
	}

	private void pushSubView(View view) {
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, params);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(rotateRunnable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		}
		if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Shows the banner that a network received in place of what the layout showed. */
	public static class ViewAdRunnable implements Runnable {
		private final WeakReference<AdWhirlLayout> adWhirlLayoutReference;
		private final View nextView;

		public ViewAdRunnable(AdWhirlLayout adWhirlLayout, View nextView) {
			adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
			this.nextView = nextView;
		}

		public void run() {
			AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
			if (adWhirlLayout != null) {
				adWhirlLayout.pushSubView(nextView);
			}
		}
	}
}
