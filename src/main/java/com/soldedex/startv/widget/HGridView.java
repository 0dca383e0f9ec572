/*
 * Lays out focusable tiles in two rows inside a FrameLayout by giving each child absolute left and
 * top margins, with rowOffset holding the next free x position for each row. Callers add tiles in
 * display order through addItemView or addGridItemView. Each tile gets its insertion index as its
 * tag and this view as its focus, click, key and touch listener, and is optionally wrapped in a
 * MirrorItemView when mMirror is set. On focus change, a CursorView is told which tile has focus
 * if one is set; otherwise the tile is scaled up. The last focused tile is remembered so focus
 * re-entering the grid returns to it, and clearItems resets all of this before repopulating.
 */
package com.soldedex.startv.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldedex.startv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HGridView extends FrameLayout implements View.OnFocusChangeListener,
		View.OnClickListener, View.OnTouchListener, View.OnKeyListener {

	/**
	 * Default horizontal gap between tiles; it is static, so a value read from resources in one
	 * instance's init is shared by all instances.
	 */
	static int DIVIDE_SIZE = 6;
	public static final int Horizontal = 1;
	public static final int Normal = 2;
	public static final int Vertical = 0;
	private static final float DEFAULT_SCALE_VALUE = 1.0f;
	/**
	 * These static sizes stay -1 until the first init loads them from dimension resources.
	 */
	private static int ITEM_H_HEIGHT = -1;
	private static int ITEM_H_WIDTH = -1;
	private static int ITEM_NORMAL_SIZE = -1;
	private static int mirrorReflectionHeight = -1;

	CursorView mMetroCursorView;
	private OnKeyAndTouchModeListener mOnKeyAndTouchModeListener;
	View mLeftView;
	View mRightView;
	private float scaleX = 1.2f;
	private float scaleY = 1.2f;
	AnimatorSet mScaleAnimator;
	/**
	 * Next left margin for row 0 and row 1.
	 */
	int[] rowOffset = new int[2];
	boolean mMirror = false;
	/**
	 * Holds the original tiles, never the mirror wrappers, in insertion order, so index n matches
	 * the tag n set in addItemView and getItemView(n) returns that tile.
	 */
	List<WeakReference<View>> mViewList = new ArrayList<WeakReference<View>>();
	/**
	 * Maps an original tile to its MirrorItemView so that onFocusChange can hand the wrapper, not
	 * the inner tile, to the cursor view.
	 */
	HashMap<View, WeakReference<MirrorItemView>> mViewMirrorMap = new HashMap<View, WeakReference<MirrorItemView>>();
	/**
	 * Multiplies the Vertical and Horizontal sizes; init sets it to 1, so those sizes are used as
	 * loaded.
	 */
	float mDensityScale = 1.0f;

	public HGridView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * itemVWidth is an instance field starting at -1, so the resource block runs on every
	 * construction. Turning off child and padding clipping lets scaled-up tiles and reflections
	 * draw beyond their own bounds.
	 */
	private void init() {
		if (itemVWidth == -1) {
			DIVIDE_SIZE = getResources().getDimensionPixelSize(
					R.dimen.hm_divide_size);
			itemVWidth = getResources().getDimensionPixelSize(
					R.dimen.hm_item_v_width);
			itemVHeight = getResources().getDimensionPixelSize(
					R.dimen.hm_item_v_height);
			ITEM_H_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.hm_item_h_width);
			ITEM_H_HEIGHT = getResources().getDimensionPixelSize(
					R.dimen.hm_item_h_height);
			ITEM_NORMAL_SIZE = getResources().getDimensionPixelSize(
					R.dimen.hm_item_normal_size);
			mirrorReflectionHeight = getResources().getDimensionPixelSize(R.dimen.mirror_reflection_max_height);
		}
		mDensityScale = 1;
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * margin becomes vMargin, the vertical gap between the two rows, while dp is the horizontal
	 * gap after this tile.
	 */
	public View addGridItemView(View item, int row, int dp, int margin) {
		this.vMargin = margin;
		return addItemView(item, Normal, row, dp);
	}

	public View addGridItemView(View item, int row, int dp, int margin,
			boolean doubleHeight) {
		this.vMargin = margin;
		return addItemView(item, Normal, row, dp, doubleHeight);
	}

	public View addItemView(View item, int type, int row) {
		return addItemView(item, type, row, DIVIDE_SIZE);
	}

	public View addItemView(View item, int type, int row, int dp) {
		return addItemView(item, type, row, dp, false);
	}

	/**
	 * Returns the view actually added as a child, which is the MirrorItemView wrapper when
	 * mirroring applies and the tile itself otherwise.
	 */
	public View addItemView(View item, int type, int row, int dp,
			boolean doubleHeight) {
		// mLeftView is the first tile ever added, while mRightView ends up as the most recent tile
		// added with row 0.
		if (mLeftView == null) {
			mLeftView = item;
		}

		if(row == 0) {
			mRightView = item;
		}
		// The tag must remain an Integer because onClick and onFocusChange cast it to report the
		// tile's position.
		item.setTag(position);
		position++;
		item.setFocusable(true);
		item.setOnFocusChangeListener(this);
		item.setOnClickListener(this);
		item.setOnKeyListener(this);
		item.setOnTouchListener(this);
		mViewList.add(new WeakReference<View>(item));
		switch (type) {
		case Vertical: {
			FrameLayout.LayoutParams lp = new LayoutParams((int) (itemVWidth
					* mDensityScale), (int) (itemVHeight * mDensityScale));
			if (mMirror) {
				// 添加镜像
				MirrorItemView mirrorItemView = new MirrorItemView(mContext);

				mirrorItemView.setContentView(item, lp);
				// The bottom margin on the content's params reserves room inside the wrapper for
				// the reflection.
				lp.bottomMargin = mirrorReflectionHeight;
				LayoutParams mirrorLp = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mirrorLp.leftMargin = rowOffset[0];
				mirrorLp.topMargin = getPaddingTop();
				mirrorLp.rightMargin = getPaddingRight();
				mirrorItemView.setOnFocusChangeListener(this);
				item.setTag(R.id.mirror_string_key, Vertical);
				addView(mirrorItemView, mirrorLp);
				mViewMirrorMap.put(item,
						new WeakReference<MirrorItemView>(mirrorItemView));
				item = mirrorItemView;
			} else {
				item.setFocusable(true);
				item.setOnFocusChangeListener(this);
				item.setTag(R.id.mirror_string_key, Vertical);
				lp.leftMargin = rowOffset[0];
				lp.topMargin = getPaddingTop();
				lp.rightMargin = getPaddingRight();
				addView(item, lp);
			}
			// Vertical tiles span both rows, so row 1 is pulled level with row 0; with itemVWidth
			// 300 and dp 6, both offsets move from 0 to 306.
			rowOffset[0] += (itemVWidth * mDensityScale + dp);
			rowOffset[1] = rowOffset[0];
			break;
		}
		case Normal: {
			int height = itemVHeight;

			if (doubleHeight) {
				// A double-height tile covers both rows and the gap between them; with itemVHeight
				// 200 and vMargin 10 the height is 410.
				height = 2 * itemVHeight + vMargin;
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					itemVWidth, height);
			// Normal tiles with a row other than 0 or 1 are registered and tagged but never added
			// as children.
			switch (row) {

			case 0:
				lp.leftMargin = rowOffset[0];

				item.setFocusable(true);
				item.setOnFocusChangeListener(this);

				item.setTag(R.id.mirror_string_key, Vertical);
				lp.topMargin = 46;
				lp.rightMargin = getPaddingRight();
				addView(item, lp);

				rowOffset[0] += itemVWidth + dp;

				// A double-height tile in row 0 also occupies row 1, so row 1 advances by the same
				// width.
				if (doubleHeight) {
					rowOffset[1] += itemVWidth + dp;
				}
				break;
			case 1:
				if (mMirror) {
					// 添加镜像
					MirrorItemView mirrorItemView = new MirrorItemView(mContext);
					mirrorItemView.setContentView(item, lp);
					lp.bottomMargin = mirrorReflectionHeight;
					LayoutParams mirrorLp = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mirrorLp.leftMargin = rowOffset[1];
					mirrorLp.topMargin = getPaddingTop();
					mirrorLp.rightMargin = getPaddingRight();
					// The mirrored row 1 tile sits ITEM_NORMAL_SIZE plus dp below the top padding,
					// whereas the unmirrored one below uses itemVHeight plus vMargin.
					mirrorLp.topMargin += ITEM_NORMAL_SIZE * mDensityScale + dp;
					addView(mirrorItemView, mirrorLp);

					item.setTag(R.id.mirror_string_key, Horizontal);
					mirrorItemView.setOnFocusChangeListener(this);
					mViewMirrorMap.put(item,
							new WeakReference<MirrorItemView>(mirrorItemView));
					item = mirrorItemView; // 判定新item
				} else {
					item.setFocusable(true);
					item.setTag(R.id.mirror_string_key, Horizontal);
					item.setOnFocusChangeListener(this);
					lp.leftMargin = rowOffset[1];
					lp.topMargin = getPaddingTop();
					lp.rightMargin = getPaddingRight();
					lp.topMargin += itemVHeight + vMargin;
					addView(item, lp);
				}
				// Only row 1 advances here; row 0 keeps its own offset.
				rowOffset[1] += itemVWidth + dp;
				break;
			}
			break;
		}
		case Horizontal: {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					(int) (ITEM_H_WIDTH * mDensityScale),
					(int) (ITEM_H_HEIGHT * mDensityScale));
			switch (row) {
			case 0:
				lp.leftMargin = rowOffset[0];
				lp.topMargin = getPaddingTop();
				lp.rightMargin = getPaddingRight();
				item.setFocusable(true);
				item.setOnFocusChangeListener(this);
				item.setTag(R.id.mirror_string_key, Vertical);
				addView(item, lp);
				// Horizontal tiles advance only their own row, so the two rows can hold different
				// numbers of tiles.
				rowOffset[0] += (ITEM_H_WIDTH * mDensityScale + dp);
				break;
			case 1:
				// 横向最后一行
				if (mMirror) {
					// 添加镜像
					MirrorItemView mirrorItemView = new MirrorItemView(mContext);
					mirrorItemView.setContentView(item, lp);
					lp.bottomMargin = mirrorReflectionHeight;
					LayoutParams mirrorLp = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mirrorLp.leftMargin = rowOffset[1];
					mirrorLp.topMargin = getPaddingTop();
					mirrorLp.rightMargin = getPaddingRight();
					mirrorLp.topMargin += ITEM_NORMAL_SIZE * mDensityScale + dp;
					item.setTag(R.id.mirror_string_key, Horizontal);
					addView(mirrorItemView, mirrorLp);
					mirrorItemView.setOnFocusChangeListener(this);
					mViewMirrorMap.put(item,
							new WeakReference<MirrorItemView>(mirrorItemView));
					item = mirrorItemView;
				} else {
					item.setFocusable(true);
					item.setOnFocusChangeListener(this);
					item.setTag(R.id.mirror_string_key, Horizontal);
					lp.leftMargin = rowOffset[1];
					lp.topMargin = getPaddingTop();
					lp.rightMargin = getPaddingRight();
					lp.topMargin += ITEM_NORMAL_SIZE * mDensityScale + dp;
					addView(item, lp);
				}
				rowOffset[1] += (ITEM_H_WIDTH * mDensityScale + dp);
				break;

			default:
				break;
			}

			break;
		}

		// An unknown type still receives a tag, listeners and a list entry, but the view is not
		// added as a child.
		default:
			break;
		}
		return item;
	}

	/**
	 * pos is the tile's insertion index taken from its tag.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int pos);
	}

	public interface OnItemFocusCallBackListener {
		public void onItemFocusChange(View v, int pos, boolean hasFocus);
	}

	public interface OnKeyAndTouchModeListener {
		public boolean setOnKey(View v, int pos, KeyEvent event);

		public boolean setOnTouchListener(View v, MotionEvent ev);
	}

	/**
	 * The tile that last gained focus; it is cleared by clearItems and restored by
	 * focusMoveToPreFocused and onRequestFocusInDescendants.
	 */
	private View mLastFocusedView;
	private int vMargin;

	public class Item {
		public int mRow;

		public int mType;

		public Item(int type, int pos) {
			mType = type;
			mRow = pos;
		}
	}

	/**
	 * Empties the grid so the next tile starts at x 0 with tag 0; listeners, the cursor view and
	 * the mirror flag are kept.
	 */
	public void clearItems() {
		removeAllViews();
		rowOffset[0] = rowOffset[1] = 0;
		mViewList.clear();
		mViewMirrorMap.clear();
		mLeftView = mRightView = null;
		mLastFocusedView = null;
		position = 0;
	}

	// 根据键盘事件处理预览页面（焦点滚出上下边框时）
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are inspected, and only up and down matter: when no focusable view
		// lies that way from the current focus, the cursor view shows its indicator. The event
		// always continues to super, so normal focus movement still happens.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int directionVal = 0;
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (event.hasNoModifiers()) {
					directionVal = View.FOCUS_UP;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (event.hasNoModifiers()) {
					directionVal = View.FOCUS_DOWN;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (event.hasNoModifiers()) {
					directionVal = View.FOCUS_LEFT;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (event.hasNoModifiers()) {
					directionVal = View.FOCUS_RIGHT;
				}
				break;
			case KeyEvent.KEYCODE_TAB:
				if (event.hasNoModifiers()) {
					directionVal = View.FOCUS_FORWARD;

				} else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
					directionVal = View.FOCUS_BACKWARD;
				}
				break;
			}
			if (directionVal == View.FOCUS_DOWN
					|| directionVal == View.FOCUS_UP) {
				View currentFocusedView = findFocus();

				if (currentFocusedView != null) {
					if (currentFocusedView.focusSearch(directionVal) == null
							&& mMetroCursorView != null) {
						mMetroCursorView.showIndicator();
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Throws if no tile has been added yet, since mLeftView is still null then.
	 */
	public void focusMoveToLeft() {
		// 触发焦点向左移动
		mLeftView.requestFocus();
	}

	public void focusMoveToPreFocused() {
		if (mLastFocusedView != null) {
			mLastFocusedView.requestFocus();
		} else {
			mLeftView.requestFocus();
		}
	}

	public void focusMoveToRight() {
		// 触发焦点向右移动
		mRightView.requestFocus();
	}

	/**
	 * Returns null for a position past the end or a tile already garbage-collected; a negative
	 * position makes the list throw.
	 */
	public View getItemView(int pos) {
		if (pos >= mViewList.size()) {
			return null;
		}
		return mViewList.get(pos).get();
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// end() jumps any running scale animation to its final values before the next focus change
		// starts a new one.
		if (mScaleAnimator != null) {
			mScaleAnimator.end();
		}
		if (mMetroCursorView != null) {
			if (hasFocus) {
				if (mViewMirrorMap.get(v) != null) {
					mMetroCursorView.setFocusView(mViewMirrorMap.get(v).get());
				} else {
					mMetroCursorView.setFocusView(v);
				}
				// The cursor view is stored on the tile under the metro_view key so code holding
				// only the tile can reach it.
				v.setTag(R.id.metro_view, mMetroCursorView);
				mLastFocusedView = v;
			} else {
				if (mViewMirrorMap.get(v) != null) {
					mMetroCursorView.setUnFocusView(mViewMirrorMap.get(v).get());
				} else {
					mMetroCursorView.setUnFocusView(v);
				}
			}
		} else {
			if (hasFocus) {
				mLastFocusedView = v;
				// Without a cursor view, the focused tile is raised above its siblings so its
				// 1.5x, 200 ms scale-up is not hidden beneath neighbours.
				bringChildToFront(v);
				this.invalidate();
				ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v,
						"ScaleX", 1f, 1.5f).setDuration(200);
				ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v,
						"ScaleY", 1f, 1.5f).setDuration(200);
				mScaleAnimator = new AnimatorSet();
				mScaleAnimator.playTogether(objectAnimatorX, objectAnimatorY);
				mScaleAnimator.start();
			} else {
				// Losing focus resets scale at once to 1, without animation.
				v.setScaleX(DEFAULT_SCALE_VALUE);
				v.setScaleY(DEFAULT_SCALE_VALUE);
			}
		}

		if (onItemFocusListener != null) {
			onItemFocusListener.onItemFocusChange(v, (Integer) v.getTag(),
					hasFocus);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The listener's return value is ignored and false is returned, so the tile's default key
		// handling always runs.
		if (mOnKeyAndTouchModeListener != null) {
			mOnKeyAndTouchModeListener.setOnKey(v, keyCode, event);
		}
		return false;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {

		if (mLastFocusedView != null) {
			if (mLastFocusedView.requestFocus(direction, previouslyFocusedRect)) {
				return true;
			}
		}
		int index;
		int increment;
		int end;
		int count = getChildCount();
		// FOCUS_DOWN (0x82) and FOCUS_RIGHT (0x42) contain the FOCUS_FORWARD bit (0x02) and scan
		// children first to last, while FOCUS_UP (0x21) and FOCUS_LEFT (0x11) lack it and scan
		// last to first.
		if ((direction & FOCUS_FORWARD) != 0) {
			index = 0;
			increment = 1;
			end = count;
		} else {
			index = count - 1;
			increment = -1;
			end = -1;
		}
		for (int i = index; i != end; i += increment) {
			View child = getChildAt(i);
			if (child.requestFocus(direction, previouslyFocusedRect)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// As with keys, false is returned so the tile still handles the touch itself.
		if (mOnKeyAndTouchModeListener != null) {
			mOnKeyAndTouchModeListener.setOnTouchListener(v, event);
		}
		return false;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}

	/**
	 * Only tiles added afterwards use the new size; tiles already placed keep their params.
	 */
	public void setItemHeight(int height) {
		itemVHeight = height;
	}

	public void setItemWidth(int width) {
		itemVWidth = width;
	}

	public void setMetroCursorView(CursorView cursorView) {
		mMetroCursorView = cursorView;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		onItemClickListener = itemClickListener;
	}

	public void setOnItemFocusCallBackListener(
			OnItemFocusCallBackListener itemFocusListener) {
		onItemFocusListener = itemFocusListener;
	}

	public void setOnKeyAndTouchModeListener(
			OnKeyAndTouchModeListener onKeyAndTouchModeListener) {
		mOnKeyAndTouchModeListener = onKeyAndTouchModeListener;
	}

	private int itemVWidth = -1;
	private int itemVHeight = -1;
	OnItemClickListener onItemClickListener;
	OnItemFocusCallBackListener onItemFocusListener;
	/**
	 * Next tag value to assign; it is incremented for every added tile and reset by clearItems.
	 */
	private int position = 0;
	Context mContext;
}
