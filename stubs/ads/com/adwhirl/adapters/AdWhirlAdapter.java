/*
 * Stand-in for com.adwhirl.adapters.AdWhirlAdapter of the AdWhirl SDK: the base of the network
 * adapters, and the factory that makes the adapter of a ration's network and lets it handle.
 */
package com.adwhirl.adapters;

import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdWhirlAdapter {
	protected final WeakReference<AdWhirlLayout> adWhirlLayoutReference;
	protected Ration ration;

	public AdWhirlAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		this.adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
		this.ration = ration;
	}

	public static AdWhirlAdapter handle(AdWhirlLayout adWhirlLayout, Ration ration) {
		AdWhirlAdapter adapter;
		switch (ration.type) {
		case "casee":
			adapter = new CaseeAdapter(adWhirlLayout, ration);
			break;
		case "domob":
			adapter = new DomobAdapter(adWhirlLayout, ration);
			break;
		case "mobisage":
			adapter = new MobisageAdapter(adWhirlLayout, ration);
			break;
		case "adwo":
			adapter = new AdwoAdapter(adWhirlLayout, ration);
			break;
		default:
			adapter = new SmartMadAdapter(adWhirlLayout, ration);
			break;
		}
		adapter.handle();
		return adapter;
	}

	public abstract void handle();

	public void willDestroy() {
		Log.d("AdWhirl SDK", "Generic adapter will get destroyed");
	}
}
