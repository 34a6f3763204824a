/*
 * Lays out up to four shop avatars in one row that is one avatar high, and lets the user drag them
 * between an overlapping, collapsed row and a spread-out one. Children sit left to right with a
 * shared gap, space, which runs from -26 dp (overlap) to +26 dp. A ViewDragHelper moves the
 * touched avatar; onViewPositionChanged turns its x into mDragOffset from -1 to 1 and into space,
 * and the relayout then moves the others to match. Releasing, tapping a collapsed avatar or
 * calling smoothSlideTo settles the row at one end, and mDragOffsetLast records which end. setData
 * must run before smoothSlideTo, which moves the last child it sets as mRightView.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *	滚动的头像布局
 */
public class SlideAvatarDragLayout extends ViewGroup {
	private final ViewDragHelper mDragHelper;

	public static final int kAvatarWidthDp = 40;
	public static final int spaceDpValue = 26;

	private int kAvatarWidth;
	private int maxSpace; // 头像之间最大距离
	private int minSpace; // 头像之间最小距离
	private int space; // 当前的距离

	private View mRightView;
	/**
	 * Drag ranges handed to ViewDragHelper, refreshed on every layout.
	 */
	private int mHorDranRange;
	private int mVerDragRange;

	private List<ViewOrderGroupAdapter> avatarList = new ArrayList<>();
    private List<NewModelOrderListItem.Shop> mShops;
	private OnSlideToLeftAndRightListener listener;

    private Context context;
    private BaseActivity activity;

	public interface OnSlideToLeftAndRightListener {
		void onSlide(double mDragOffset);
	}

	public void register(OnSlideToLeftAndRightListener leftAndRightListener) {
		this.listener = leftAndRightListener;
	}

	public SlideAvatarDragLayout(Context context) {
		this(context, null);
	}

	public SlideAvatarDragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideAvatarDragLayout(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		kAvatarWidth = DisplayUtil.dip2px(context, kAvatarWidthDp);
		maxSpace = DisplayUtil.dip2px(context, spaceDpValue);
		// Symmetric bounds: with 40 dp avatars and 26 dp spacing, a collapsed neighbour starts 14
		// dp after the previous one, and an expanded one 66 dp after it.
		minSpace = -maxSpace;
		// Starting at minSpace makes the first layout show the collapsed row, matching mDragOffset
		// = -1.
		space = minSpace;

		mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
        this.context = context;
        this.activity = (BaseActivity)context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height is fixed to one avatar width whatever the parent asks; width takes the spec size
		// as is.
		setMeasuredDimension(maxWidth, kAvatarWidth);
	}

	public void setData(List<NewModelOrderListItem.Shop> shops) {
		// Old avatars are removed first, so each call replaces the row.
		removeAllViews();
		initChildViews(shops);
		requestLayout();
		invalidate();
	}

	/*
	 *	初始化组织列表
	 */
	private void initChildViews(final List<NewModelOrderListItem.Shop> shops) {
        mShops = shops;
		int size = 0;
		// Only the first four shops get avatars. The last shown avatar is created with the flag
		// true and the others with false, so six shops give four avatars with only index 3
		// flagged.
		if (shops.size() > 4) {
			size = 4;
		}else {
			size = shops.size();
		}
		avatarList.clear();
		for (int i = 0; i < size; i++) {
			final ViewOrderGroupAdapter avatar = new ViewOrderGroupAdapter(context);
			avatarList.add(avatar);
			if (size < 4) {
				if (shops.size() - 1 == i) {
					avatar.setGroupData(shops.get(i), true);
				}else {
					avatar.setGroupData(shops.get(i), false);
				}
			}else {
				if (i == 3) {
					avatar.setGroupData(shops.get(i), true);
				}else {
					avatar.setGroupData(shops.get(i), false);
				}
			}
			final int finalI = i;
			avatar.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// An avatar tap on the collapsed row (offset -1) only expands it; a tap opens
					// the group once fully expanded (offset 1), or at once when only one avatar is shown.
					if (mDragOffset == -1.0 && getChildCount() > 1) {
						smoothSlideTo(1.0f);
						mDragOffsetLast = 1.0;
					}
					if (mDragOffset == 1.0 || getChildCount() == 1) {
						ActivityBuyerCircle.open(activity, shops.get(finalI).group_id);
					}
				}
			});

			addView(avatar);
		}

		// mRightView is the avatar smoothSlideTo moves; it stays unset until a call adds at least
		// one child.
		if (getChildCount() > 0) {
			mRightView = getChildAt(getChildCount() - 1);
		}

	}

	/**
	 * true flags every avatar; false restores the initChildViews pattern, where only the last
	 * visible avatar is flagged. avatarList and mShops share indexes because the avatars were
	 * built from the first shops in order.
	 */
	public void setFranchiseVisibility(boolean b) {
		if (b) {
			for (int i = 0; i < avatarList.size(); i++) {
				avatarList.get(i).setFranchiseState(mShops.get(i), b);
			}
		}else {
			for (int i = 0; i < avatarList.size(); i++) {
				if (avatarList.size() < 4) {
					if (avatarList.size() - 1 == i) {
						avatarList.get(i).setFranchiseState(mShops.get(i), true);
					} else {
						avatarList.get(i).setFranchiseState(mShops.get(i), false);
					}
				} else {
					if (i == 3) {
						avatarList.get(i).setFranchiseState(mShops.get(i), true);
					} else {
						avatarList.get(i).setFranchiseState(mShops.get(i), false);
					}
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child starts at the previous child's right edge plus space, so child i lands at i ×
		// (width + space). A negative space makes the avatars overlap; 0 makes them touch.
		int wid = 0;
		int viewHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			viewHeight = view.getMeasuredHeight();
			view.layout(wid, 0, wid + view.getMeasuredWidth(), view.getMeasuredHeight());
			wid += view.getWidth() + space;
		}

		mHorDranRange = r;
		mVerDragRange = b - viewHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN and MOVE are offered to the helper, and MOVE is also fed to processTouchEvent so a
		// drag can start while an avatar holds the touch. Any other action cancels the helper and
		// returns false, which lets an UP reach the avatar's click listener.
		boolean interceptTap = mDragHelper.shouldInterceptTouchEvent(ev);

		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE){
			if (action == MotionEvent.ACTION_MOVE) {
				mDragHelper.processTouchEvent(ev);
			}
		}else {
			mDragHelper.cancel();
			interceptTap = false;
		}

		return interceptTap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		// Returning true keeps the rest of an intercepted gesture coming here.
		return true;
	}

	/**
	 * Converts the layout-relative point to screen coordinates and tests it against the view's
	 * on-screen bounds, excluding the right and bottom edges.
	 */
	private boolean isViewHit(View view, int x, int y) {
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		int[] parentLocation = new int[2];
		this.getLocationOnScreen(parentLocation);
		int screenX = parentLocation[0] + x;
		int screenY = parentLocation[1] + y;

		return screenX >= viewLocation[0] && screenX < viewLocation[0]
				+ view.getWidth() && screenY >= viewLocation[1]
				&& screenY < viewLocation[1] + view.getHeight();

	}

	/**
	 * Expanded x for a child is index × (width + maxSpace). For index 3 with 40 px avatars and
	 * maxSpace 26, that is 198; getCurrentViewLeft gives the collapsed 3 × 14 = 42.
	 */
	private int getCurrentViewRight(View view) {
		int index = indexOfChild(view);
		int right = view.getWidth() * index + maxSpace * index;
		return right;
	}

	private int getCurrentViewLeft(View view) {
		int index = indexOfChild(view);
		int left = view.getWidth() * index + minSpace * index;
		return left;
	}

	@Override
	public void computeScroll() {
		// Keeps requesting frames until a settle started by smoothSlideTo or onViewReleased
		// finishes.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public boolean smoothSlideTo(float slideOffset) {
		boolean result = false;
		// Only 0.0 selects the collapsed position; any other value, such as the 1.0 used by the
		// avatar tap, targets the expanded one.
		final int targetX = slideOffset == 0.0f ? getCurrentViewLeft(mRightView) : getCurrentViewRight(mRightView);

		if (mDragHelper.smoothSlideViewTo(mRightView, targetX, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
			result = true;
		}
		return result;
	}

    /**
     * Drag position from -1 (collapsed) to 1 (expanded), readable from outside; mDragOffsetLast
     * holds the end the row last settled at.
     */
    public double mDragOffset = -1.0;
    private double mDragOffsetLast = -1.0;
    private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return mVerDragRange;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mHorDranRange;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward movement since the last settle expands the row, and anything else
            // collapses it. From -1, letting go at -0.9 still settles expanded.
            if (mDragOffset - mDragOffsetLast > 0) {
                int right = getCurrentViewRight(releasedChild);
                mDragHelper.settleCapturedViewAt(right, 0);
                invalidate();
                mDragOffsetLast = 1.0;
            }else {
                int left = getCurrentViewLeft(releasedChild);
                mDragHelper.settleCapturedViewAt(left, 0);
                invalidate();
                mDragOffsetLast = -1.0;
            }
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the dragged child between its collapsed and expanded x.
			int newLeft = Math.min(Math.max(left, getCurrentViewLeft(child)), getCurrentViewRight(child));
			return newLeft;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {

			int minLeft = getCurrentViewLeft(changedView);
			int maxRight = getCurrentViewRight(changedView);

			// Maps x linearly. With 42 and 198, halfStep is 78 and the midpoint is 120, so x 198
			// gives offset 1 and space 26, x 120 gives 0 and 0, and x 42 gives -1 and -26. Because
			// child i is laid at i × (width + space), the relayout keeps the dragged child where
			// it was dragged.
			int step = maxRight - minLeft;
			int halfStep = step / 2;
			int byOriginValue = (left - (minLeft + maxRight) / 2);
			double spaceValue = (byOriginValue * 1.0 / halfStep) * maxSpace;

            mDragOffset = byOriginValue * 1.0 / halfStep;
			space = (int) spaceValue;
			if (space > maxSpace) {
				space = maxSpace;
			}
			if (space < minSpace) {
				space = minSpace;
			}
			if (listener != null) {
				listener.onSlide(mDragOffset);
				// Franchise flags switch only when a listener is registered, and only at the exact
				// ends: all avatars at the expanded end, only the last at the collapsed end.
				if (left == maxRight) {
					setFranchiseVisibility(true);
				}else if (left == minLeft) {
					setFranchiseVisibility(false);
				}
			}

			// The relayout applies the new space to every avatar.
			requestLayout();
		}
	}

}
