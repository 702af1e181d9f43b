/*
 * Builds a fresh AdContentView from the holder's current adData and adds it to the ad view at
 * adWidth by adHeight with no margins. It then passes the previous view and the new one to
 * switchAdView, which decides how the change shows.
 */
package cn.casee.adsdk;

import android.view.View;
import android.widget.RelativeLayout;

class AddAdViewTask implements Runnable { // 创建新的广告视图并替换当前视图
    final CaseeAdView.AdViewHolder holder;

    AddAdViewTask(CaseeAdView.AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AdContentView acv = new AdContentView(this.holder.adView.getContext(),
                this.holder.adView.adData, this.holder.adView);

        // The new view starts hidden, so only switchAdView decides when it appears.
        acv.setVisibility(View.GONE);

        // The old reference must be read before currentAdView is overwritten, or switchAdView
        // could not be given the view being replaced.
        AdContentView oldView = this.holder.adView.currentAdView;
        this.holder.adView.currentAdView = acv;

        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                this.holder.adView.adWidth, this.holder.adView.adHeight);

        layParams.setMargins(0, 0, 0, 0);
        this.holder.adView.addView(acv, layParams);

        this.holder.adView.switchAdView(oldView, acv);
    }
}
