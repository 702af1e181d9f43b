/*
 * Shared constants for the update check: the check interval, distribution channel codes and the
 * player data folder paths.
 */
package com.valvalio.update;

import android.os.Environment;

public class NemoConstant {
    /**
     * The product is 1,209,600,000, which fits in an int, so the int multiplication does not
     * overflow before widening to long.
     */
    public static final long UPDATE_INTERVAL = 7 * 24 * 60 * 60 * 1000 * 2; // two weeks
    
    public static final int OVERSEA_APPLICATION_STORE = 0;
    public static final int OVERSEA_ODM_OEM           = 1;
    
    public static final int CHINA_APPLICATION_STORE   = 2;
    public static final int CHINA_ODM_OEM             = 3;
    
    public static final String EXTERNAL_STORAGE_ROOT  = Environment.getExternalStorageDirectory().getPath();
    public static final String NEMOPLAYER_FOLDER      = "/nemoPlayer";
    public static final String NEMOPLAYER_DATA_FOLDER = EXTERNAL_STORAGE_ROOT + NEMOPLAYER_FOLDER;
    public static final String NEMOPLAYER_UPDATE_CACHE= "cache_1";
    
    public static final String EmptyString = "";
}
