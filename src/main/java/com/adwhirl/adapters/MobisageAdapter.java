/*
 * Plugs a MobiSageAdBanner into AdWhirl rotation. handle reads the display width to pick a banner
 * type, sets the banner's refresh interval and animation, registers this adapter as the listener,
 * adds the banner at full width and starts the daemon. Unlike the other adapters, a failure is
 * signalled through the hide callback, which calls rollover. The error callback only logs the
 * class of the error object. The show callback resets rollover and posts the banner for display,
 * and update does nothing.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;
import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdBanner;

public class MobisageAdapter extends AdWhirlAdapter implements IMobiSageAdViewListener{
	MobiSageAdBanner adv;
	
	public MobisageAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
        super(adWhirlLayout, ration);
    }
	
	@Override
	public void handle() {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }

        Activity activity = adWhirlLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        
        Extra extra = adWhirlLayout.extra;

        DisplayMetrics dm = new DisplayMetrics();
        // The width is read in pixels from the activity's default display, so the choice below
        // depends on the device's actual resolution.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// banner size chosen by screen width
		switch (dm.widthPixels) {
		// Only an exact match counts: 320 gives type 3, 480 gives type 9, and any other width,
		// such as 720 or 240, falls to type 7.
		case 320:
			adv = new MobiSageAdBanner(activity, 3,
					ration.key, null, null);
			break;
		case 480:
			adv = new MobiSageAdBanner(activity, 9,
					ration.key, null, null);
			break;
		default:
			adv = new MobiSageAdBanner(activity, 7,
					ration.key, null, null);
			break;
		}
		// The refresh interval and animation type are fixed values and are not taken from extra.
		adv.setAdRefreshInterval(5);
	    adv.setAnimeType(67);
		
		adv.setMobiSageAdViewListener(this);
	    LinearLayout.LayoutParams paramContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    adWhirlLayout.addView(adv, paramContent);
	    adWhirlLayout.startDeamon(extra.cycleTime);
	}
	
	@Override
	public void onMobiSageAdViewError(Object e) {
		// Only the class of the error object is logged, and no rollover happens, so an error alone
		// leaves rotation waiting on the daemon or a later hide.
		Log.e("adwhirl",""+e.getClass());
	}
	@Override
	public void onMobiSageAdViewHide(Object adView) {
    	AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout != null) {
        	// A hidden banner moves the rotation on. The listener is not cleared, so a later hide
        	// from the same banner rolls over again.
        	adWhirlLayout.rollover();
        }
	}
	@Override
	public void onMobiSageAdViewShow(Object adView) {
		if (adWhirlLayoutReference == null) {
            return;
        }
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout != null) {
        	adWhirlLayout.adWhirlManager.resetRollover();
            // The field adv is posted for display, not the callback's argument.
            adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, adv));
        }
	}
	@Override
	public void onMobiSageAdViewUpdate(Object adView) {
	}

}
