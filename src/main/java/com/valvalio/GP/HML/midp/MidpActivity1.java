package com.valvalio.GP.HML.midp;

import android.os.Bundle;

/**
 * The screen of VM slot 1, started by JAM as "MidpActivity" + (slot + 1).
 */
public class MidpActivity1 extends BaseMIDPActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		init("MidpActivity1", this, 1);
		super.onCreate(savedInstanceState);
	}
}
