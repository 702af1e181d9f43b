/*
 * Asks NemoFamily_VasLib whether a newer build exists, sending the package name, version name,
 * version code, build date and OS string, and keeps the returned URL when the answer is "update".
 * getUpdateUrl returns null until such a check succeeds.
 */
package com.valvalio.update;

import android.content.res.Resources;

import com.valvalio.GP.HML.CommonUtility;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.jam.NemoFamily_VasLib;

import java.io.IOException;

public class Updater {
    
    private String mUpdateUrl;
    
    public Updater() {
        mUpdateUrl = null;
    }

    public boolean checkUpdate(Resources resources) throws IOException {
        boolean isUpdate = false;
        String packageName = resources.getString(R.string.packageName);
        int version = resources.getInteger(R.integer.version);
        String version_name = resources.getString(R.string.version_name);
        int version_code = resources.getInteger(R.integer.version_code);
        String build_date = resources.getString(R.string.build_date);
        String Android_os = CommonUtility.getAppDevelopOS(JAM.getInstance());

        NemoFamily_VasLib update;
        // Channel codes 0 and 1 pass true as the second constructor argument; 2, 3 and any other
        // value pass false.
        if ((version == NemoConstant.OVERSEA_APPLICATION_STORE) || (version == NemoConstant.OVERSEA_ODM_OEM)) {
            update = new NemoFamily_VasLib(false, true);
        } else {
            update = new NemoFamily_VasLib(false, false);
        }   
            
        String returnVal = update.NemoFamily_Update(packageName, version_name, ""+ version_code, build_date, Android_os);
        
        // Calling equals on the literal avoids a NullPointerException if the call returns null.
        if ("update".equals(returnVal)) {
            isUpdate = true;
            // A negative result leaves any URL from an earlier positive check in place.
            mUpdateUrl = update.getUpdateURL();
        }
        
        return isUpdate;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

}
