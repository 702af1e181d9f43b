package com.valvalio.ad;

import android.widget.RelativeLayout;

/**
 * A screen with ad slots: 0 is the top slot, any other value the bottom one.
 */
public interface AdHolder {
	public RelativeLayout getAdLayout(int direct);
}
