package com.valvalio.GP.HML.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the cover flow: a view group over an adapter, with its own selection and click
 * listeners and the context menu info that a long press on an item hands to the menu.
 */
public abstract class View_CoverFlowAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(View_CoverFlowAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(View_CoverFlowAdapterView<?> parent);
	}

	public interface OnItemClickListener {
		void onItemClick(View_CoverFlowAdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * The menu info of a context menu opened on an item: the item's adapter position.
	 */
	public static class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {
		public int position;

		public AdapterContextMenuInfo(int position) {
			this.position = position;
		}
	}

	private OnItemSelectedListener mOnItemSelectedListener;
	private OnItemClickListener mOnItemClickListener;

	public View_CoverFlowAdapterView(Context context) {
		super(context);
	}

	public View_CoverFlowAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_CoverFlowAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Tells the selection listener about the selected item, or that an empty adapter has none
	 * (position < 0).
	 */
	protected void fireSelected(View view, int position) {
		if (mOnItemSelectedListener == null)
			return;
		if (position < 0)
			mOnItemSelectedListener.onNothingSelected(this);
		else
			mOnItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
	}

	protected boolean performItemClick(View view, int position) {
		if (mOnItemClickListener == null)
			return false;
		mOnItemClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		return true;
	}
}
