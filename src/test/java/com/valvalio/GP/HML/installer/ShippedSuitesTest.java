/*
 * After the app starts, reads the copied suite details and the security policy from the paths in
 * Config. It checks five suites, J0000001 to J0000005, each with its string-resource name. Each
 * suite's recorded jar size must equal the length of its jar in the install folder, and its domain
 * must exist in the policy. The five vendors must be distinct, the first suite's icon must decode
 * as a bitmap, and the fourth suite must have no icon.
 */
package com.valvalio.GP.HML.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.securitypolicy.SecurityPolicy;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.utility.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The start copies the five shipped suites, whose details, jars and domains agree. */
@RunWith(RobolectricTestRunner.class)
public class ShippedSuitesTest {
	/**
	 * String resources of the suite names, in list order.
	 */
	private static final int[] NAMES = { R.string.c_mid_name_1, R.string.c_mid_name_2,
			R.string.c_mid_name_3, R.string.c_mid_name_4, R.string.c_mid_name_5 };

	@Test
	public void startListsTheFiveShippedSuites() throws Exception {
		JAM jam = Host.startApp();
		MIDletSuiteDetail detail = MIDletSuiteDetail.connect(Config.SUITEDETAIL_FILE,
				Config.SUITEDETAIL_BAK, Config.SUITEDETAIL_TEMP);
		SecurityPolicy policy = new SecurityPolicy(Config.SECURITY_POLICY_FILEPATH);
		MIDletSuiteDetail.MIDletSuiteIndex[] index = detail.getMIDletSuiteIndex();
		assertEquals(5, index.length);
		Set<String> vendors = new HashSet<String>();
		for (int i = 0; i < 5; i++) {
			MIDletSuite suite = detail.getMIDletSuiteByIndex(i);
			assertEquals("J000000" + (i + 1), index[i].getStorageName());
			assertEquals(jam.getString(NAMES[i]), index[i].getMIDletName());
			// The jar is found as the suite root plus ".jar" in the install folder; File.length
			// gives 0 for a missing file, so a missing jar fails unless its size was also recorded
			// as 0.
			assertEquals(new File(Config.MIDLET_Install_PATH + suite.getRoot() + ".jar").length(), suite.getJarSize());
			// The domain name is the failure message, so a failure shows which domain the policy
			// lacks.
			assertNotNull(suite.getDomain(), policy.getDomain(suite.getDomain()));
			vendors.add(index[i].getMIDletVendor());
		}
		// A set of size five means no two suites share a vendor.
		assertEquals(5, vendors.size());
		byte[] icon = index[0].getMIDletIcon();
		assertNotNull(BitmapFactory.decodeByteArray(icon, 0, icon.length));
		assertNull(index[3].getMIDletIcon());
	}
}
