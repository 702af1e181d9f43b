/*
 * Checks how AdGenerator's AdWhirl layout fills a slot. In the started JAM, the bottom slot's last
 * child is an AdWhirlLayout holding exactly one CaseeAdView. An AdWhirlLayout with an empty key,
 * placed in a bare activity, moves past networks that fail until one shows a banner.
 */
package com.adwhirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.casee.adsdk.CaseeAdView;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.jam.JAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AdGenerator's AdWhirl layout and the adapters it hands its rations to. */
@RunWith(RobolectricTestRunner.class)
public class AdWhirlLayoutTest {
	@Test
	public void jamBottomSlotShowsTheFirstNetworksBanner() {
		JAM jam = Host.startApp();
		// Slot 1 is the bottom slot, since AdHolder treats any value other than 0 that way.
		RelativeLayout slot = jam.getAdLayout(1);
		// The test finds the AdWhirl layout as the slot's last child.
		AdWhirlLayout adWhirl = (AdWhirlLayout) slot.getChildAt(slot.getChildCount() - 1);
		assertEquals(1, adWhirl.getChildCount());
		CaseeAdView casee = (CaseeAdView) adWhirl.getChildAt(0);
		assertEquals("Casee", ((TextView) casee.getChildAt(0)).getText().toString());
	}

	@Test
	public void networksThatFailRollOverToTheNext() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdWhirlLayout adWhirl = new AdWhirlLayout(activity, "");
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(adWhirl);
		// The rollover happens in work queued on the main looper, so nothing is shown until it is
		// idled.
		Host.idle();
		// Casee, Domob, MobiSage and Adwo have no key and fail; SmartMad has its ad space id.
		assertEquals(1, adWhirl.getChildCount());
		assertTrue(adWhirl.getChildAt(0) instanceof com.madhouse.android.ads.AdView);
	}
}
