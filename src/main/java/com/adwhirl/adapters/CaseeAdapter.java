/*
 * Plugs a CaseeAdView banner into AdWhirl rotation. handle needs both the layout and its activity,
 * builds the view with fixed values (60000, black, white, false), adds it at full width and starts
 * the daemon with extra.cycleTime. The first-load callbacks drive the rotation: success resets
 * rollover and posts the view for display, and failure detaches the listener and rolls over. Both
 * refresh callbacks do nothing, so later refresh results never change the rotation.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;

import cn.casee.adsdk.CaseeAdView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;

public class CaseeAdapter extends AdWhirlAdapter implements
        CaseeAdView.AdListener {
    CaseeAdView cav;

    public CaseeAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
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

        // Unlike the other adapters, the interval here is the constant 60000 and is not derived
        // from extra.cycleTime; cycleTime is used only for startDeamon.
        cav = new CaseeAdView(activity, ration.key, AdWhirlTargeting
                .getTestMode(), 60000, Color.BLACK, Color.WHITE, false);

        cav.setListener(this);

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adWhirlLayout.addView(cav, layout);

        adWhirlLayout.startDeamon(extra.cycleTime);
    }

    @Override
    public void onReceiveAd(CaseeAdView adView) {
        if (adWhirlLayoutReference == null) {
            return;
        }
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }

        adWhirlLayout.adWhirlManager.resetRollover();
        // The field cav is posted, not the adView parameter. This relies on the callback coming
        // from the view this adapter created.
        adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, cav));
    }

    @Override
    public void onReceiveRefreshAd(CaseeAdView adView) {
    }

    @Override
    public void onFailedToReceiveAd(CaseeAdView adView) {
        cav.setListener(null);
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }
        // Moves the layout on to its next ad source after a failed first load.
        adWhirlLayout.rollover();
    }

    @Override
    public void onFailedToReceiveRefreshAd(CaseeAdView adView) {
    }
}
