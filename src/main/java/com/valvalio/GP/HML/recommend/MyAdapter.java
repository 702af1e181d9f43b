/*
 * Supplies the cells of the recommendation grid. Each cell holds an image and a caption taken from
 * RecommendView's static arrays. When the show_type string resource is "1", the row picked by
 * JAM's midlet index is used; otherwise the flat default arrays are. Cell sizes come from the
 * screen size that RecommendView stores in static fields.
 */
package com.valvalio.GP.HML.recommend;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.jam.JAM;

public class MyAdapter extends BaseAdapter
{	
	private LayoutInflater myInflater;
	
	public MyAdapter(Context c)
	{
		myInflater = LayoutInflater.from(c);
	}
	
	public int getCount()
	{
		// The count is the length of row 0, which is six, and it is used in both modes. The
		// default arrays also hold six entries, so position stays in range either way.
		return RecommendView.recom_imgRes[0].length;
	}

	/**
	 * getItem gives null and getItemId gives 0 for every position, so RecommendView's click
	 * handler works from the position alone.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		int mSelectedIndx = 0;
		View view = myInflater.inflate(R.layout.recom_view_adapter,null);
		String show_type = view.getResources().getString(R.string.show_type);
		if (show_type.equals("1"))
			mSelectedIndx = JAM.getInstance().getMidletIndx();
		ImageView imgLogo = (ImageView) view.findViewById(R.id.img_logo);
		
		// In mode "1" the midlet index picks one of the five rows, so it must lie between 0 and 4.
		if (show_type.equals("1"))
			imgLogo.setImageResource(RecommendView.recom_imgRes[mSelectedIndx][position]);
		else
			imgLogo.setImageResource(RecommendView.imgRes_default[position]);
		
		// Two cells fit across with 20 pixels left over: a 480-pixel-wide screen gives (480-20)/2
		// = 230.
		imgLogo.getLayoutParams().width=(RecommendView.screen_width-20)/2;
		// Height is a third of three quarters of the screen: 800 pixels gives (800-200)/3 = 200.
		imgLogo.getLayoutParams().height=(RecommendView.screen_height-(RecommendView.screen_height/4))/3;
		imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		TextView txt_scription = (TextView) view.findViewById(R.id.txt_scription);
		txt_scription.setBackgroundColor(Color.BLUE);
		txt_scription.setTextColor(Color.WHITE);
				 		
		String midlet_name;
		if (show_type.equals("1"))
			midlet_name = (String) view.getResources().getText(RecommendView.recom_imgText[mSelectedIndx][position]);
		else
			midlet_name = (String) view.getResources().getText(RecommendView.imgText_default[position]);
		
			txt_scription.getLayoutParams().width=(RecommendView.screen_width-20)/2;
			txt_scription.setText(midlet_name);
			txt_scription.setSelected(true);
		
		return view;
	}
}
