/*
 * Stand-in for com.adwhirl.AdWhirlManager of the AdWhirl SDK. With no AdWhirl server to send a
 * key's rations, every key gets the five networks in a fixed order, each ration with the key.
 */
package com.adwhirl;

import com.adwhirl.obj.Ration;

import java.util.ArrayList;
import java.util.List;

public class AdWhirlManager {
	private static final String[] NETWORKS = { "casee", "domob", "mobisage", "adwo", "smartmad" };

	private final List<Ration> rations = new ArrayList<Ration>();
	private int rollover = -1;

	AdWhirlManager(String keyAdWhirl) {
		for (String network : NETWORKS) {
			Ration ration = new Ration();
			ration.type = network;
			ration.key = keyAdWhirl;
			rations.add(ration);
		}
	}

	/** The first network; rolling over starts again after it. */
	Ration getRation() {
		resetRollover();
		return getRollover();
	}

	/** The next network in the order, or null when none is left. */
	Ration getRollover() {
		rollover++;
		return rollover < rations.size() ? rations.get(rollover) : null;
	}

	/** A network served: the next rollover starts from the first network. */
	public void resetRollover() {
		rollover = -1;
	}
}
