/*
 * Forwards an incoming intent to JAMLauncher and then closes itself at once.
 */
package com.valvalio.GP.HML.jam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valvalio.GP.HML.utility.Logger;

public class JAMExternalLauncher extends Activity {
	
	private static final String TAG = "JAMExternalLauncher";
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	
    	Intent intent = getIntent();
    	Uri uri = intent.getData();
    	String scheme = uri.getScheme();
    	
    	Logger.setDebugLog(TAG, "onCreate() intent=" + intent + ", uri=" + uri + ", scheme=" + scheme);
    	
    	// The same intent is redirected, so its data URI and any extras travel with it. The two
    	// added flags mark it as an outside install request that is not yet installed.
    	intent.setClassName(this, "com.valvalio.GP.HML.jam.JAMLauncher");
    	intent.putExtra("extenalInstallMidlet", true);
    	intent.putExtra("midletInstalled", false);
    	startActivity(intent);
    	
    	finish();
    	
    }
    
    @Override
	protected void onDestroy() {
    	
		super.onDestroy();

		Logger.setDebugLog(TAG, "onDestroy()");

	}
     
}
