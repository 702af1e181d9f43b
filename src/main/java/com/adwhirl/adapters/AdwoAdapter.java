/*
 * Plugs an AdwoAdView banner into AdWhirl rotation. handle creates the view with this adapter as
 * its listener, adds it to the layout and starts the layout's daemon with extra.cycleTime. On
 * success the rollover state is reset and a ViewAdRunnable is posted to the layout's handler. Each
 * of the three failure callbacks detaches the listener and calls rollover. The layout is reached
 * through adWhirlLayoutReference, whose get() may return null, and each callback gives up quietly
 * in that case.
 */
package com.adwhirl.adapters;

import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;
import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

public class AdwoAdapter extends AdWhirlAdapter implements AdListener {

    private AdwoAdView adView;

    public AdwoAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
        super(adWhirlLayout, ration);
    }

    @Override
    public void handle() {
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }

        Extra extra = adWhirlLayout.extra;

        // The last argument is four times cycleTime, so a cycleTime of 30 passes 120.
        adView = new AdwoAdView(adWhirlLayout.activityReference.get(), ration.key, AdWhirlTargeting.getTestMode(), 4 * extra.cycleTime);
        adView.setListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adWhirlLayout.addView(adView, params);

        adWhirlLayout.startDeamon(extra.cycleTime);
    }

    @Override
    public void onFailedToReceiveAd(AdwoAdView view) {
        // Clearing the listener first means a view that has failed sends no further callbacks that
        // could trigger a second rollover.
        adView.setListener(null);
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }
        adWhirlLayout.rollover();
    }

    @Override
    public void onFailedToReceiveAd(AdwoAdView view, ErrorCode errorCode) {
        adView.setListener(null);
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }
        adWhirlLayout.rollover();

    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdwoAdView view) {
        adView.setListener(null);
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }
        adWhirlLayout.rollover();
    }

    @Override
    public void onReceiveAd(AdwoAdView view) {
        // Unlike the failure callbacks, this one also guards against the reference itself being
        // null.
        if (adWhirlLayoutReference == null) {
            return;
        }

        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }

        adWhirlLayout.adWhirlManager.resetRollover();
        // Showing the view is posted to the layout's handler rather than done here, so the view
        // change runs on that handler's thread.
        adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, adView));
    }

    @Override
    public void willDestroy() {
        super.willDestroy();
    }
}
