/*
 * Supplies cover-flow item views for installed MIDlet suites to an Android adapter view. The item
 * count and names come from the suite index array. Vendor, version and description are read per
 * position from the suite detail object, so both must list suites in the same order. Each view is
 * inflated once and then reused. Its icon area is sized from the screen, and every icon is clipped
 * into a circle by createCircularBitmap before display.
 */
package com.valvalio.GP.HML.jam;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.DetailParseException;
import com.valvalio.GP.HML.installer.MIDletSuite;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail;
import com.valvalio.GP.HML.utility.Logger;
import com.valvalio.GP.HML.view.View_CoverFlowView;
import com.valvalio.GP.HML.view.View_RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JAMAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private MIDletObject[] midletObjectArray;
	private static List<String> title = new ArrayList<String>();
	private static List<String> info = new ArrayList<String>();

	private Bitmap folderIcon;
	/**
	 * The bundled icon, decoded once in the constructor. It is used whenever a suite's own icon
	 * bytes do not decode.
	 */
	private Bitmap mMidletIcon;
	

	private MIDletSuiteDetail.MIDletSuiteIndex[] StorageMidletIndex = null;
	private MIDletSuiteDetail mMidletDetails = null;
	private Resources mResources;

	public JAMAdapter(  Context c, 
						MIDletObject[] midlets,
						MIDletSuiteDetail.MIDletSuiteIndex[] base,
						MIDletSuiteDetail details) {
		
		// title and info are static, so clearing them here empties the lists shared by every
		// adapter instance.
		title.clear();
		info.clear();
		setContext(c);
		mInflater = LayoutInflater.from(c);
		mMidletIcon = BitmapFactory.decodeResource(c.getResources(), R.drawable.android);
		midletObjectArray = midlets;
		StorageMidletIndex = base;
		mResources = c.getResources();
		mMidletDetails = details;
	}

	/**
	 * The count follows the suite index array, not the MIDlet object array.
	 */
	public int getCount() {
			return StorageMidletIndex.length;
	}
	public Object getItem(int position) {
	    return StorageMidletIndex[position].getMIDletName();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A view is inflated only when none is offered for reuse, and the holder stored as its tag
		// marks it. Every call, new or reused, still looks up the child views by id.
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.jam_cover_flow_item, null);
				
			ProgressBar state = (ProgressBar) convertView.findViewById(R.id.midlet_progress);
			
			holder = new ViewHolder();
			
			holder.setHolderMember(null,
								   null,
					               (View_RelativeLayout)convertView,
					               state );
					               
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		int fit_len = 0;

		ImageView iconView = (ImageView)convertView.findViewById(R.id.midlet_icon);
		
		RelativeLayout mainLayout = (RelativeLayout)convertView.findViewById(R.id.IconLayout);
		

		// The icon area is a square whose side is the shorter screen side divided by 2.5. For
		// example, 720 by 1280 gives 288 pixels, and the cast drops any fraction.
		if( JAM.screen_width < JAM.screen_height )
			fit_len = (int)(JAM.screen_width /2.5 );
		else
		    fit_len = (int)(JAM.screen_height/2.5);

		mainLayout.getLayoutParams().width = fit_len;
		mainLayout.getLayoutParams().height = fit_len;

		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

	    TextView version;
		TextView description;
		TextView vendor;
		
		byte[] iconByteArray =StorageMidletIndex[position].getMIDletIcon();
					
		// With no embedded icon, a default is taken from JAM.cover_imgRes by position. A suite
		// past that array's end, and bytes that fail to decode, fall back to the bundled android
		// icon.
		if(  iconByteArray == null && position < JAM.cover_imgRes.length )
			iconView.setImageResource(JAM.cover_imgRes[position]);
		else {
			
			Bitmap selfIcon = iconByteArray == null ? null : BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length);
			
			if ( selfIcon == null )  {
				iconView.setImageBitmap(createCircularBitmap(mMidletIcon));
			} else {
				iconView.setImageBitmap(createCircularBitmap(selfIcon));
			}	
		}

		try {
			// Details are looked up by list position. On a parse or read failure the stack trace
			// is printed and the text views keep whatever they already show.
			MIDletSuite suite = mMidletDetails.getMIDletSuiteByIndex(position);			
			vendor = (TextView) convertView.findViewById(R.id.midlet_vendor);
                        
			if( vendor != null ) {
				String midletVendor =suite.getVendor();
				vendor.setText( midletVendor );
			}
			version = (TextView) convertView.findViewById(R.id.midlet_version);
			
			if( version != null ) {
				String midletVersion = suite.getVersion().toString();
				version.setText( midletVersion );
			}
			
			description = (TextView) convertView.findViewById(R.id.midlet_description);
			
			if( description != null ) {
				String midletDescription = suite.getDescription();
				description.setText( midletDescription );
			}
			
		} catch (DetailParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Replaces the item's layout parameters with the cover flow's own type on every call,
		// sized from the dimension resources.
		convertView.setLayoutParams( new View_CoverFlowView.LayoutParams( 	mResources.getDimensionPixelSize(R.dimen.cover_flow_item_width),
				mResources.getDimensionPixelSize(R.dimen.cover_flow_item_height)));
					
		return convertView;
	}


/// check midlet is running /////
	private boolean IsMidletRunning( String midletName ){
		for( int i = 0;i < 1;i++){
			if( midletObjectArray[i] != null ){
				if( midletObjectArray[i].getMidletName().equalsIgnoreCase(midletName) ) {
					Logger.setDebugLog("EfficientAdapter", midletName + " is MidletRunning");
					return true;
				}
			}
		}
		return false;
	}

	public void setContext(Context c) {
		mContext = c;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Created once per inflated view. The title and icon are left null, and the panel is the
	 * inflated root view.
	 */
	static class ViewHolder{
	    TextView mTitle;
	    ImageView mIcon;
	    View_RelativeLayout mMidletPanelLayout;
	    ProgressBar  mState;

	    public void setHolderMember( TextView title,
                						    ImageView icon,
                						    View_RelativeLayout midletPanelLayout,
                						    ProgressBar state) {

	    	mTitle  = title;
			mIcon   = icon;
			mMidletPanelLayout = midletPanelLayout;
			mState  = state;
	    }
	 }
    
    /**
     * Draws the source bitmap, scaled to the icon dimensions, into a new ARGB bitmap clipped to a
     * centred circle whose radius is half the shorter side. For example, 100 by 80 gives centre
     * (50, 40) and radius 40. The whole source is stretched to fill the target, so its aspect
     * ratio is not kept. A null source is returned unchanged.
     */
    private Bitmap createCircularBitmap(Bitmap bitmap) {
        if (bitmap != null){
            int mDefaultWidth = mResources.getDimensionPixelSize(R.dimen.cover_flow_midlet_icon_width);
            int mDefaultHeight = mResources.getDimensionPixelSize(R.dimen.cover_flow_midlet_icon_height);
            
            Bitmap targetBitmap = Bitmap.createBitmap(mDefaultWidth, mDefaultHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            Path path = new Path();
            path.addCircle(   ((float) mDefaultWidth  / 2),
                    ((float) mDefaultHeight / 2),
                               Math.min(((float) mDefaultWidth / 2), ((float) mDefaultHeight / 2)), Path.Direction.CCW);
            
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, mDefaultWidth, mDefaultHeight), null);
            return targetBitmap;
        } 
        else {
            return bitmap;
        }
    }

}
