/*
 * A RelativeLayout that draws through a settable transform and clips its drawing to a circle sized
 * from the cover flow item dimensions. Callers change the transform by mutating the Matrix from
 * getImageMatrix, and each onDraw concatenates it first, so the circle is laid out in transformed
 * coordinates.
 */
package com.valvalio.GP.HML.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valvalio.GP.HML.R;

public class View_RelativeLayout extends RelativeLayout{
	private Context mContext;
	
	private static final String TAG = "View_RelativeLayout"; 
	private Matrix mMatrix;
	
	public View_RelativeLayout(Context context) {
		super(context);
		initRelativeLayout();
		mContext = context;
	}
	
	public View_RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRelativeLayout();
		mContext = context;
	}
	
	public View_RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRelativeLayout();
		mContext = context;
	}
	
    private void initRelativeLayout(){
        // ViewGroups skip onDraw by default, so without this the matrix and clip would never be
        // applied.
        setWillNotDraw(false);  
        mMatrix = new Matrix();
    }
    
    public Matrix getImageMatrix(){
    	return mMatrix;
    }
    
    @Override
    protected void onDraw (Canvas canvas){
		canvas.concat(mMatrix);
		   
		// Clip drawing to a circle inscribed in the cover flow item
		int mDefaultWidth = mContext.getResources().getDimensionPixelSize(R.dimen.cover_flow_item_width);
		int mDefaultHeight = mContext.getResources().getDimensionPixelSize(R.dimen.cover_flow_item_height);
		Path clipPath = new Path();
		// Centre is half the width and half the height, and the radius is the smaller half: a 200
		// by 300 pixel item gives centre (100, 150) and radius 100.
		clipPath.addCircle((float)mDefaultWidth/(float)2, (float)mDefaultHeight/(float)2,  Math.min((float)mDefaultWidth/(float)2,(float)mDefaultHeight/(float)2), Path.Direction.CCW);
		canvas.clipPath(clipPath);	
	
    }
}
