package com.valvalio.GP.HML.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * A cover flow: the adapter's items in a row, the selected one in the middle and each other item
 * one item size plus the spacing further along (a negative spacing overlaps them; nearer items
 * lie on top). Orientation 0 makes the row horizontal, any other value vertical; the gravity
 * places the items across the row.
 * Dragging moves the row and the selection steps to the item that reaches the middle; a fling
 * moves the selection one item per 1000 px/s (at least one); the arrow keys move it by one. Each
 * step tells the selection listener (during a fling only when callback during fling is set,
 * otherwise once at its end). A tap selects and clicks the item under it; a long press opens the
 * context menu with that item's position (a key long press: the selected item's).
 */
public class View_CoverFlowView extends View_CoverFlowAdapterView<SpinnerAdapter> {
	public static final int HORIZONTAL = 0;

	private static final int FLING_SPEED_PER_ITEM = 1000;

	private SpinnerAdapter mAdapter;
	/** Set by setAdapter: the children are made from the adapter at the next measure. */
	private boolean mDataChanged = false;
	private int mSelection = 0;
	private int mSpacing = 0;
	private int mGravity = Gravity.CENTER_VERTICAL;
	private int mOrientation = HORIZONTAL;
	private boolean mCallbackDuringFling = true;
	/** How far the current drag has moved the row from its place, in pixels. */
	private float mDragOffset = 0;
	/** The item a touch long press opens the context menu for; -1: the selected one. */
	private int mMenuPosition = -1;
	private GestureDetector mGestureDetector;
	private final Rect mBounds = new Rect();
	private final Rect mCell = new Rect();

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public View_CoverFlowView(Context context) {
		this(context, null);
	}

	public View_CoverFlowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View_CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		setChildrenDrawingOrderEnabled(true);
		// the arrow keys reach the list after JAM's requestFocus, also on a touch screen
		setFocusableInTouchMode(true);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mDataChanged = true;
		mSelection = Math.min(Math.max(mSelection, 0), adapter.getCount() - 1);
		requestLayout();
		if (mSelection < 0)
			fireSelected(null, -1);
	}

	public void setSelection(int position) {
		select(position, true);
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
		requestLayout();
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
		requestLayout();
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	public void setCallbackDuringFling(boolean callback) {
		mCallbackDuringFling = callback;
	}

	private void select(int position, boolean notify) {
		mSelection = position;
		requestLayout();
		invalidate();
		if (notify)
			fireSelected(mDataChanged ? null : getChildAt(position), position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
			}
			mDataChanged = false;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mBounds.set(0, 0, width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			Gravity.apply(mGravity, w, h, mBounds, mCell);
			if (mOrientation == HORIZONTAL)
				mCell.offsetTo((width - w) / 2 + (i - mSelection) * (w + mSpacing) + (int) mDragOffset, mCell.top);
			else
				mCell.offsetTo(mCell.left, (height - h) / 2 + (i - mSelection) * (h + mSpacing) + (int) mDragOffset);
			child.layout(mCell.left, mCell.top, mCell.right, mCell.bottom);
		}
	}

	/** Child indexes, the selected one first, then outwards. */
	private int[] byNearness() {
		int count = getChildCount();
		int[] order = new int[count];
		int n = 0;
		for (int d = 0; n < count; d++) {
			if (mSelection - d >= 0)
				order[n++] = mSelection - d;
			if (d > 0 && mSelection + d < count)
				order[n++] = mSelection + d;
		}
		return order;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		// the farthest first, the selected one last (on top)
		return byNearness()[childCount - 1 - drawingPosition];
	}

	/** The item under a point, the one on top where they overlap; -1 for none. */
	private int pointToPosition(int x, int y) {
		for (int i : byNearness()) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return i;
		}
		return -1;
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return new AdapterContextMenuInfo(mMenuPosition >= 0 ? mMenuPosition : mSelection);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragOffset != 0) {
			// the row settles on the selected item
			mDragOffset = 0;
			requestLayout();
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean horizontal = mOrientation == HORIZONTAL;
		if (keyCode == (horizontal ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP) && mSelection > 0) {
			select(mSelection - 1, true);
			return true;
		}
		if (keyCode == (horizontal ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN)
				&& mSelection < getChildCount() - 1) {
			select(mSelection + 1, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return getChildCount() > 0;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mDragOffset -= mOrientation == HORIZONTAL ? distanceX : distanceY;
			View selected = getChildAt(mSelection);
			int step = (mOrientation == HORIZONTAL ? selected.getWidth() : selected.getHeight()) + mSpacing;
			while (mDragOffset <= -step / 2 && mSelection < getChildCount() - 1) {
				mDragOffset += step;
				select(mSelection + 1, true);
			}
			while (mDragOffset >= step / 2 && mSelection > 0) {
				mDragOffset -= step;
				select(mSelection - 1, true);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float velocity = mOrientation == HORIZONTAL ? velocityX : velocityY;
			int steps = Math.max(1, (int) Math.abs(velocity) / FLING_SPEED_PER_ITEM);
			int target = mSelection - (int) Math.signum(velocity) * steps;
			target = Math.max(0, Math.min(getChildCount() - 1, target));
			int from = mSelection;
			mDragOffset = 0;
			while (mSelection != target)
				select(mSelection + (target > mSelection ? 1 : -1), mCallbackDuringFling);
			if (!mCallbackDuringFling && from != target)
				fireSelected(getChildAt(target), target);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int position = pointToPosition((int) e.getX(), (int) e.getY());
			if (position < 0)
				return false;
			if (position != mSelection)
				select(position, true);
			return performItemClick(getChildAt(position), position);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int position = pointToPosition((int) e.getX(), (int) e.getY());
			if (position < 0)
				return;
			mMenuPosition = position;
			showContextMenu();
			mMenuPosition = -1;
		}
	}
}
