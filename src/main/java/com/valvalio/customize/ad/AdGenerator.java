/*
 * Attaches banner ads to the top, bottom or both ad containers of an AdHolder, choosing the
 * containers from mAdType and the ad library from mAdArea. The oversea area builds Google AdMob
 * AdView banners and loads each with a fresh AdRequest, while the China area builds AdWhirlLayout
 * views capped at 320 by 52 density-independent pixels. In every branch the ad ID is a string
 * resource picked from KII_ADWHIRL_KEY by mSelected. Each call adds new views, so calling it twice
 * on the same holder stacks a second set of ads.
 */
package com.valvalio.customize.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.valvalio.GP.HML.R;
import com.valvalio.ad.AdHolder;

public class AdGenerator {
    
    /**
     * Placement selectors compared against mAdType; AD_NONE, like any value other than the three
     * handled ones, makes createAd add nothing.
     */
    public static final int   AD_NONE   = 0;
    public static final int   AD_TOP    = 1;
    public static final int   AD_BOTTOM = 2;
    public static final int   AD_ALL    = 3;
    
    /**
     * Area selectors for mAdArea; any other value adds no ad even when a placement is chosen.
     */
    public static final int   AD_AREA_OVERSEA    = 0;
    public static final int   AD_AREA_CHINA      = 1;

    private static final String GOOGLE_ADMOB_KEY = "YOUR_ADMOB_KEY";
    /**
     * String resource IDs of the ad keys, shared by the AdMob and AdWhirl branches; mSelected
     * indexes it directly, so valid values are -1 and 0 through 4, and anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] KII_ADWHIRL_KEY = {R.string.midlet1_AdMob_ID, R.string.midlet2_AdMob_ID, R.string.midlet3_AdMob_ID, R.string.midlet4_AdMob_ID, R.string.midlet5_AdMob_ID};
    /**
     * With these defaults createAd takes the bottom-only, China-area branch.
     */
    private static int mAdType = AD_BOTTOM;
    private static int mAdArea = AD_AREA_CHINA;
    
    /**
     * The activity supplies both the context for the new views and the resources for the key
     * lookup; an mSelected of -1 falls back to the first key.
     */
    public static void createAd(Activity activity , AdHolder adHolder , int mSelected){
        if(AD_TOP == mAdType){
            // Index 0 of the holder serves as the top container and index 1 as the bottom one,
            // matching the AD_ALL branch.
            RelativeLayout mAdLayout = adHolder.getAdLayout(0);
            
            if(mAdArea == AD_AREA_OVERSEA){
                AdView adView;
                if(mSelected == -1){
                    // getText returns a CharSequence, so the String cast holds only while the
                    // resource has no styling markup.
                    adView = new AdView(activity, AdSize.BANNER, (String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adView = new AdView(activity, AdSize.BANNER,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected])); 
                }
                mAdLayout.addView(adView);                
                AdRequest adReq = new AdRequest();
                // An AdMob banner fetches nothing until loadAd is called; the AdWhirl branches
                // make no such call.
                adView.loadAd(adReq);                
            }else if(AD_AREA_CHINA == mAdArea){
                AdWhirlLayout adWhirl;               
                if(mSelected == -1){
                    adWhirl = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adWhirl = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected]));
                } 

                // The cap is 320 by 52 dp converted to pixels and truncated by the int cast:
                // density 1.5 gives 480 by 78, and density 1.33 gives 425 by 69.
                int diWidth = 320;
                int diHeight = 52;
                double density = activity.getResources().getDisplayMetrics().density;
                int maxWidth = (int)(diWidth*density);
                int maxHeight = (int)(diHeight*density);
                adWhirl.setMaxWidth(maxWidth);
                adWhirl.setMaxHeight(maxHeight);
                mAdLayout.addView(adWhirl);               
            }
            
        }else if(AD_BOTTOM == mAdType){
            RelativeLayout mAdLayout = adHolder.getAdLayout(1);
            
            if(mAdArea == AD_AREA_OVERSEA){
                AdView adView;
                if(mSelected == -1){
                    adView = new AdView(activity, AdSize.BANNER, (String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adView = new AdView(activity, AdSize.BANNER,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected])); 
                }
                mAdLayout.addView(adView);                
                AdRequest adReq = new AdRequest();
                adView.loadAd(adReq);                
            }else if(AD_AREA_CHINA == mAdArea){
                AdWhirlLayout adWhirl;              
                if(mSelected == -1){
                    adWhirl = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adWhirl = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected]));
                }
                
                int diWidth = 320;
                int diHeight = 52;
                double density = activity.getResources().getDisplayMetrics().density;
                int maxWidth = (int)(diWidth*density);
                int maxHeight = (int)(diHeight*density);
                adWhirl.setMaxWidth(maxWidth);
                adWhirl.setMaxHeight(maxHeight);
                mAdLayout.addView(adWhirl);             
            }                       
        }else if(AD_ALL == mAdType){
            RelativeLayout mAdLayoutTop = adHolder.getAdLayout(0);
            RelativeLayout mAdLayoutBottom = adHolder.getAdLayout(1);
            
            if(mAdArea == AD_AREA_OVERSEA){
                AdView adViewTop; 
                if(mSelected == -1){
                    adViewTop = new AdView(activity, AdSize.BANNER, (String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adViewTop = new AdView(activity, AdSize.BANNER,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected])); 
                }
                mAdLayoutTop.addView(adViewTop);                
                AdRequest adReq = new AdRequest();
                adViewTop.loadAd(adReq);
                
                // A second AdView is built rather than reusing the top one because an Android view
                // can have only one parent.
                AdView adViewBottom;
                if(mSelected == -1){
                    adViewBottom = new AdView(activity, AdSize.BANNER, (String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adViewBottom = new AdView(activity, AdSize.BANNER,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected])); 
                }               
                mAdLayoutBottom.addView(adViewBottom);                
                AdRequest adReq1 = new AdRequest();
                adViewBottom.loadAd(adReq1);
            }else if(AD_AREA_CHINA == mAdArea){
                // The pixel cap is computed once here and shared by both AdWhirl views.
                int diWidth = 320;
                int diHeight = 52;
                double density = activity.getResources().getDisplayMetrics().density;
                int maxWidth = (int)(diWidth*density);
                int maxHeight = (int)(diHeight*density);
                
                AdWhirlLayout adWhirlTop;
                if(mSelected == -1){
                    adWhirlTop = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adWhirlTop = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected]));
                }          
                adWhirlTop.setMaxWidth(maxWidth);
                adWhirlTop.setMaxHeight(maxHeight);
                mAdLayoutTop.addView(adWhirlTop);
                
                AdWhirlLayout adWhirlBottom;  
                if(mSelected == -1){
                    adWhirlBottom = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[0]));
                }else{
                    adWhirlBottom = new AdWhirlLayout(activity,(String)activity.getResources().getText(KII_ADWHIRL_KEY[mSelected]));
                }          
                adWhirlBottom.setMaxWidth(maxWidth);
                adWhirlBottom.setMaxHeight(maxHeight);
                mAdLayoutBottom.addView(adWhirlBottom);              
            } 
        }        
    }
}
