/*
 * Shows recommended applications in a grid and opens a link for the one the user taps. Static
 * parallel arrays hold resource ids for each item's image, caption, package name and URL, as flat
 * default arrays and as two-dimensional tables whose row is chosen by JAM's midlet index when the
 * show_type string resource is "1". onCreate attaches MyAdapter and records the screen size in
 * static fields that the adapter reads for cell sizes. A tap resolves a URL from string resources
 * or through an update-library lookup by package name, depending on the version integer resource,
 * then starts an ACTION_VIEW intent for it.
 */
package com.valvalio.GP.HML.recommend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvalio.GP.HML.CommonUtility;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.jam.NemoFamily_VasLib;
import com.valvalio.update.NemoConstant;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendView extends Activity
{
	/**
	 * The four default arrays are parallel: index i in each describes grid position i. They must
	 * all keep the length of a recom_imgRes row, because that length sets the item count.
	 */
	public static final int[] imgRes_default = new int[] {
															R.drawable.img01, 
															R.drawable.img02,
															R.drawable.img03, 
															R.drawable.img04,
															R.drawable.img05,
															R.drawable.img06
															};
	public static final int[] imgText_default = new int[] {
														R.string.mid_name_1,
														R.string.mid_name_2, 
														R.string.mid_name_3,
														R.string.mid_name_4, 
														R.string.mid_name_5, 
														R.string.mid_name_6
														};
	public static final int[] imgPack_default = new int[] {
														R.string.package_1, 
														R.string.package_2, 
														R.string.package_3,
														R.string.package_4, 
														R.string.package_5, 
														R.string.package_6
														};
	public static final int[] imgUri_default = new int[] {
													R.string.url_1, 
													R.string.url_2, 
													R.string.url_3, 
													R.string.url_4, 
													R.string.url_5, 
													R.string.url_6
													};
	/**
	 * Rows are chosen by midlet index and columns by grid position. This table, recom_imgText,
	 * recom_imgPack and imgUri each have five rows of six, and they must keep the same shape.
	 */
	public static final int[][] recom_imgRes = new int[][] 
			   { 
			     {
					  R.drawable.r_img_1_1, 
					  R.drawable.r_img_1_2,
					  R.drawable.r_img_1_3, 
					  R.drawable.r_img_1_4,
					  R.drawable.r_img_1_5,
					  R.drawable.r_img_1_6
					  },
				 { 
					  R.drawable.r_img_2_1, 
					  R.drawable.r_img_2_2,
					  R.drawable.r_img_2_3, 
					  R.drawable.r_img_2_4,
					  R.drawable.r_img_2_5,
					  R.drawable.r_img_2_6
					  },
				 {
					  R.drawable.r_img_3_1, 
					  R.drawable.r_img_3_2,
					  R.drawable.r_img_3_3, 
					  R.drawable.r_img_3_4,
					  R.drawable.r_img_3_5,
					  R.drawable.r_img_3_6
					  },
					  {
						  R.drawable.r_img_4_1, 
						  R.drawable.r_img_4_2,
						  R.drawable.r_img_4_3, 
						  R.drawable.r_img_4_4,
						  R.drawable.r_img_4_5,
						  R.drawable.r_img_4_6
						  },
					  {
					  R.drawable.r_img_5_1, 
					  R.drawable.r_img_5_2,
					  R.drawable.r_img_5_3, 
					  R.drawable.r_img_5_4,
					  R.drawable.r_img_5_5,
					  R.drawable.r_img_5_6
					   }
			  };
	public static final int[][] recom_imgText = new int[][] 
		        { 
					{
					  R.string.r_mid_name_1_1,
					  R.string.r_mid_name_1_2, 
					  R.string.r_mid_name_1_3,
					  R.string.r_mid_name_1_4, 
					  R.string.r_mid_name_1_5, 
					  R.string.r_mid_name_1_6
					  },
					  {
					  R.string.r_mid_name_2_1,
					  R.string.r_mid_name_2_2, 
					  R.string.r_mid_name_2_3,
					  R.string.r_mid_name_2_4, 
					  R.string.r_mid_name_2_5, 
					  R.string.r_mid_name_2_6
					  },
					  {
					  R.string.r_mid_name_3_1,
					  R.string.r_mid_name_3_2, 
					  R.string.r_mid_name_3_3,
					  R.string.r_mid_name_3_4, 
					  R.string.r_mid_name_3_5, 
					  R.string.r_mid_name_3_6
					  },
					  {
					  R.string.r_mid_name_4_1,
					  R.string.r_mid_name_4_2, 
					  R.string.r_mid_name_4_3,
					  R.string.r_mid_name_4_4, 
					  R.string.r_mid_name_4_5, 
					  R.string.r_mid_name_4_6
					  },
					  {
					  R.string.r_mid_name_5_1,
					  R.string.r_mid_name_5_2, 
					  R.string.r_mid_name_5_3,
					  R.string.r_mid_name_5_4, 
					  R.string.r_mid_name_5_5, 
					  R.string.r_mid_name_5_6
					  }
				   };
	public static final int[][] recom_imgPack = new int[][] 
				   { 
					 {
					  R.string.package_1_1, 
					  R.string.package_1_2, 
					  R.string.package_1_3,
					  R.string.package_1_4, 
					  R.string.package_1_5, 
					  R.string.package_1_6
					  },
					 {
					  R.string.package_2_1, 
					  R.string.package_2_2, 
					  R.string.package_2_3,
					  R.string.package_2_4, 
					  R.string.package_2_5, 
					  R.string.package_2_6
					  },
					 {
					  R.string.package_3_1, 
					  R.string.package_3_2, 
					  R.string.package_3_3,
					  R.string.package_3_4, 
					  R.string.package_3_5, 
					  R.string.package_3_6
					  },
					 {
					  R.string.package_4_1, 
					  R.string.package_4_2, 
					  R.string.package_4_3,
					  R.string.package_4_4, 
					  R.string.package_4_5, 
					  R.string.package_4_6
					  },
					 {
					  R.string.package_5_1, 
					  R.string.package_5_2, 
					  R.string.package_5_3,
					  R.string.package_5_4, 
					  R.string.package_5_5, 
					  R.string.package_5_6
					  }
			       };
	/**
	 * Unlike the other tables this one is not final, so the array reference can be replaced at run
	 * time. The click handler reads it for the local-URL versions.
	 */
	public static int[][] imgUri = new int[][] 
			   { 
				   {
					R.string.url_1_1, 
					R.string.url_1_2, 
					R.string.url_1_3,
					R.string.url_1_4, 
					R.string.url_1_5, 
					R.string.url_1_6
					},
				   {
					R.string.url_2_1, 
					R.string.url_2_2, 
					R.string.url_2_3,
					R.string.url_2_4, 
					R.string.url_2_5, 
					R.string.url_2_6
				   },
				   {
					R.string.url_3_1, 
					R.string.url_3_2, 
					R.string.url_3_3,
					R.string.url_3_4, 
					R.string.url_3_5, 
					R.string.url_3_6
					},
					{
					R.string.url_4_1, 
					R.string.url_4_2, 
					R.string.url_4_3,
					R.string.url_4_4, 
					R.string.url_4_5, 
					R.string.url_4_6
					},
					{
					R.string.url_5_1, 
					R.string.url_5_2, 
					R.string.url_5_3,
					R.string.url_5_4, 
					R.string.url_5_5, 
					R.string.url_5_6
					}
			 };
	/**
	 * Shared with MyAdapter, which sizes its cells from these values; they stay 0 until onCreate
	 * runs.
	 */
	public static int screen_width=0;
	public static int screen_height=0;
	private GridView grid_show;
	/**
	 * Passing true makes the timer's thread a daemon, so it does not keep the process alive;
	 * timerTask cancels this timer when it runs.
	 */
	Timer timer = new Timer(true);
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   	super.onCreate(savedInstanceState);
	   	setContentView(R.layout.recom_view);	   	
	   	grid_show = (GridView) this.findViewById(R.id.gridView1);
		MyAdapter adapter = new MyAdapter(this);
		grid_show.setAdapter(adapter);
		grid_show.setOnItemClickListener(myItemListener);
		// The adapter is attached before the screen size is read. This works because the grid lays
		// out its cells only after onCreate returns, and by then screen_width and screen_height
		// are set.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;		
	}
	
	/**
	 * Runs on each tap. position indexes the same columns the adapter used, so the link matches
	 * the cell shown.
	 */
	public AdapterView.OnItemClickListener myItemListener = new AdapterView.OnItemClickListener(){
		private Resources mResources = null;
        // url is kept between clicks. If version matches no case, the previous value (initially
        // empty) is opened; if the lookup throws, nothing is opened.
        String url = "";
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
        	mResources = getResources();
            // The version integer resource decides where the URL comes from; four NemoConstant
            // values are handled below.
            int version = mResources.getInteger(R.integer.version);
            int mSelectedIndx = 0;
    		String show_type = RecommendView.this.getResources().getString(R.string.show_type);
    		// The row is chosen the same way MyAdapter chooses it, so show_type and the midlet
    		// index must be the same when the cell was drawn and when it is tapped.
    		if (show_type.equals("1"))
    			mSelectedIndx = JAM.getInstance().getMidletIndx();
            switch(version){
            case NemoConstant.OVERSEA_APPLICATION_STORE:
            // These versions read the URL straight from string resources, making the same
            // row-or-default choice as for images.
            case NemoConstant.OVERSEA_ODM_OEM:
            	//show local url
            	if (show_type.equals("1"))
            		url = (String)RecommendView.this.getResources().getText(imgUri[mSelectedIndx][position]);
            	else
            		url = (String)RecommendView.this.getResources().getText(imgUri_default[position]);
            	break;
            case NemoConstant.CHINA_APPLICATION_STORE:
            case NemoConstant.CHINA_ODM_OEM: //look up the latest apk of the package
            	// These versions take the package name of the tapped item and ask the update
            	// library for its latest APK location, which becomes the URL.
            	String package_name = (String)RecommendView.this.getResources().getText(show_type.equals("1")
            			? recom_imgPack[mSelectedIndx][position] : imgPack_default[position]);
            	// A new library object is built on every tap.
            	NemoFamily_VasLib updateAgent = new NemoFamily_VasLib(false, false);
    
		        try {		        	
		        	// The call runs on the thread that delivers the click, which is the main
		        	// thread, so a slow lookup holds up the UI until it returns.
		        	url = updateAgent.NemoFamily_getLastApk(package_name, CommonUtility.getAppDevelopOS(RecommendView.this));
		        	 
				} catch (IOException e1) {
						e1.printStackTrace();							
						return; // no latest APK: nothing to open
				}
		        
		        break; 
            }            
            
        	// Uri.parse does not validate the string. If no installed app handles the resulting
        	// ACTION_VIEW intent, startActivity throws ActivityNotFoundException.
        	Intent intent_browser = new Intent(Intent.ACTION_VIEW, Uri   
				 	.parse(url));
			startActivity(intent_browser);     		
        }
    };
   

/**
 * Prints a line and then cancels the shared timer. cancel discards any tasks still scheduled on it
 * and lets its thread end, and a cancelled Timer rejects later schedule calls with
 * IllegalStateException.
 */
public class timerTask extends TimerTask {
	
	@Override
	public void run() {
		System.out.println("============Sam's S2 timer = ============");
		
        timer.cancel();	
			
	}// end run
}//end timerTask

}
