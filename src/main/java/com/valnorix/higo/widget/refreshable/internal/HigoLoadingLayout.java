/*
 * Hides the loading layout's own content and draws a line-and-arc animation in onDraw, one step
 * per frame, with animIndex selecting the stage and index counting frames. Pull and release states
 * call restart for stage 0, and the refreshing state calls startCircle for stage 1.
 * refreshComplete only sets a flag that lets stage 2 or 4 move on to stage 5. Frames keep being
 * requested while the pull scale stored by onPullImpl is above zero; refreshListener fires at the
 * end of stage 2, and refreshCompleteListener at the end of stage 5 or on reverse.
 */
package com.valnorix.higo.widget.refreshable.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

/**
 * 下拉刷新时以线和弧绘制的加载动画
 */
public class HigoLoadingLayout extends LoadingLayout {

	//线的宽度
	private float paint_width;
	//弧的半径
	private int radius;

	private Paint paint;
	private Context mContext;
	private int width;
	private int height;
	private int margin;
	private int animIndex;//第几步动画
	private RectF arcRect;
	private int arcStep;
	private int index;
	private int reverseIndex;
	private boolean refreshComplete;//刷新是否已经完成
	private int refreshRounds;
	private int maxHeight;
	private int lineStepLess;
	private PullToRefreshBase.OnRefreshListener refreshListener;
	private final int ROUND = 360;
	private float paddingTop = 0;

	private PullToRefreshBase.OnRefreshComplete refreshCompleteListener;

	public HigoLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		mInnerLayout.setVisibility(INVISIBLE);//隐藏原来的内容布局
		paint_width = DisplayUtil.dip2px(context, 1);
		radius = DisplayUtil.dip2px(context, 17);
		mContext = context;
		paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.common_red));
		paint.setStrokeWidth(paint_width);
		paint.setAntiAlias(true);

		margin = DisplayUtil.dip2px(context, 30);

		// Needed because a ViewGroup skips onDraw by default; stages 6 and 7 turn drawing off
		// again and restart turns it back on.
		setWillNotDraw(false);

		animIndex = 0;
		arcRect = new RectF();

		arcStep = 15;//弧角步进
		index = 0;//动画帧计数
		reverseIndex = 0;
		refreshComplete = false;
		refreshRounds = 0;
		maxHeight = 0;//本次下拉的最大高度值

		lineStepLess = 10;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		// Do Nothing
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		paddingTop = scaleOfLayout;
	}

	@Override
	protected void refreshingImpl() {
		startCircle();
	}

	@Override
	protected void resetImpl() {
		// Do Nothing
	}

	@Override
	protected void pullToRefreshImpl() {
		restart();
	}

	@Override
	protected void releaseToRefreshImpl() {
		restart();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_indicator_rotate;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getWidth();
		height = getHeight();

		// maxHeight keeps the tallest height seen since the last restart, capped at 100dp.
		maxHeight = Math.max(maxHeight, height);
		maxHeight = Math.min(maxHeight, DisplayUtil.dip2px(mContext, 100));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		index++;//动画步进

		float left = width / 2 - 0.35f;

		canvas.save();
		// Stage 0 draws the line only once the view is taller than margin.
		if (animIndex == 0 && height > margin) {//画竖线
			canvas.drawLine(left, 0, left, height - margin, paint);
		} else if (animIndex == 1) {//准备开始换成动画
			canvas.drawLine(left, 0, left, height - margin, paint);
			// Stage 1 keeps the line until the pull scale drops to 1 or below.
			if (getPaddingTopSize() <= 1) {//要开始换圈圈啦
				index = 0;//进入第三阶段，重置计数
				animIndex = 2;
			}

		} else if (animIndex == 2) {//向下画弧
			int rotate = index * arcStep;//每一次转圈的角度
			// sp is how far the top of the line moves down per frame. With 330 px above margin, sp
			// = (int)(330 * 15 * 1.3 / 330) = 19, so the line is drawn up to index 17.
			int sp = (int) ((height - margin) * arcStep * 1.3 / (ROUND - arcStep * 2));
			if (((index * sp) <= (height - margin))) {
				canvas.drawLine(left, index * sp, left, height - margin, paint);
			}

			canvas.rotate(180 - rotate, width / 2 + radius / 2, height - margin);
			canvas.translate(width / 2, height - margin - radius / 2);//将原点平移到(width/2,height-margin),圆心

			paint.setStyle(Paint.Style.STROKE);
			arcRect.set(0, 0, radius, radius);//以原点为基础进行绘图
			canvas.drawArc(arcRect, 0, rotate, false, paint);
			paint.setStyle(Paint.Style.FILL);

			// With arcStep 15, a finished refresh seen at index 12 (180 degrees) jumps straight to
			// stage 5; otherwise index 22 reaches 330 degrees and moves to stage 3.
			if (rotate == 180 && refreshComplete) {//已经自然转了一半了，然后转好了
				animIndex = 5;
				index = -1;
			} else if (rotate >= ROUND - arcStep * 2) {//进入第四阶段动画
				animIndex = 3;
				index = 0;

				if (refreshListener != null)
					refreshListener.onRefresh();
			}
		} else if (animIndex == 3) {//向上画弧
			// Starts just under 330 and shrinks by 15 per frame, reaching 180 at index 10. index
			// is not reset on entering stage 4, so that stage continues from it.
			int rotate = ROUND - arcStep * 2 - index * arcStep;
			canvas.rotate(180 - rotate - index * arcStep * 2, width / 2 + radius / 2, height - margin);
			canvas.translate(width / 2, height - margin - radius / 2);//将原点平移到(width/2,height-margin)

			paint.setStyle(Paint.Style.STROKE);
			arcRect.set(0, 0, radius, radius);
			canvas.drawArc(arcRect, 0, rotate, false, paint);
			paint.setStyle(Paint.Style.FILL);

			if (rotate <= 180) {//画到头，准备向下
				animIndex = 4;
			}
		} else if (animIndex == 4) {//向下整个圈
			// The first frame after index 10 gives -315; rotate hits -360 at index 14 and another
			// multiple of 360 every 24 frames, each counted in refreshRounds.
			int rotate = (-180 - (index - 2) * arcStep);
			canvas.rotate(rotate, width / 2 + radius / 2, height - margin);
			canvas.translate(width / 2, height - margin - radius / 2);//将原点平移到(width/2,height-margin)

			paint.setStyle(Paint.Style.STROKE);
			arcRect.set(0, 0, radius, radius);
			canvas.drawArc(arcRect, 0, 180, false, paint);
			paint.setStyle(Paint.Style.FILL);

			if (rotate % ROUND == 0) {//走完第四阶段的一圈
				refreshRounds++;
				// Stage 4 is left only on these full turns; index -1 becomes 0 at the next frame's
				// increment.
				if (refreshComplete) {
					animIndex = 5;
					index = -1;
				}
			}
		} else if (animIndex == 5) {//向右画弧
			// The sweep shrinks by 15 degrees a frame while the line grows upward by lineStepLess
			// pixels; rotate passes 180 at index 13.
			int rotate = index * arcStep;

			//画杆
			canvas.drawLine(width / 2 + radius, height - margin - radius / 2 - index * lineStepLess, width / 2 + radius, height - margin, paint);

			canvas.translate(width / 2, height - margin - radius / 2);//将原点平移到(width/2,height-margin),圆心

			paint.setStyle(Paint.Style.STROKE);
			arcRect.set(0, 0, radius, radius);//以原点为基础进行绘图
			canvas.drawArc(arcRect, 0, 180 - rotate, false, paint);
			paint.setStyle(Paint.Style.FILL);

			if (rotate > 180) {//已经完成了，准备回烟
				animIndex = 6;
				reverseIndex = 0;

				if (refreshCompleteListener != null)
					refreshCompleteListener.refreshComplete();
			}
		} else if (animIndex == 6) {//原地收烟
			//杆子
			canvas.drawLine(width / 2 + radius, height - margin - radius / 2 - index * 20, width / 2 + radius, height - margin - reverseIndex * 20, paint);

			// Stage 6 stops drawing only once the pull scale goes negative.
			if (getPaddingTopSize() < 0) {
				setWillNotDraw(true);
			}
		} else if (animIndex == 7) {//倒着返回，并向上移出
			reverseIndex++;
			canvas.drawLine(width / 2, height - margin - radius / 2 - index * 20, width / 2, height - margin - reverseIndex * 20, paint);
			// Each stage 7 frame shifts the view up 20 px through its top padding until that
			// padding is negative.
			setPadding(0, getPaddingTop() - 20, 0, 0);
			if (getPaddingTop() < 0) {
				setWillNotDraw(true);
			}
		}

		canvas.restore();

		// The per-frame loop continues only while the pull scale is positive.
		if (getPaddingTopSize() > 0)
			postInvalidate();

		super.onDraw(canvas);
	}

	private float getPaddingTopSize() {
		return paddingTop;
	}

	/**
	 * 开始倒着返回
	 */
	public void reverse() {
		animIndex = 7;

		postInvalidate();

		if (refreshCompleteListener != null)
			refreshCompleteListener.refreshComplete();
	}

	/**
	 * 开始画圈
	 */
	public void startCircle() {
		animIndex = 1;
		index = 0;
		postInvalidate();
	}

	/**
	 * 标记刷新已完成
	 */
	@Override
	public void refreshComplete() {
		refreshComplete = true;
	}

	/**
	 * Resets the stage and counters so the next pull starts from the plain line, and re-enables
	 * drawing that stages 6 and 7 may have disabled.
	 */
	public void restart() {
		animIndex = 0;//第几步动画

		arcStep = 15;//弧角步进
		index = 0;//动画帧计数
		reverseIndex = 0;
		refreshComplete = false;
		refreshRounds = 0;
		maxHeight = 0;//本次下拉的最大高度值

		setWillNotDraw(false);

		postInvalidate();
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener refreshListener, PullToRefreshBase.OnRefreshComplete refreshCompleteListener) {
		this.refreshListener = refreshListener;
		this.refreshCompleteListener = refreshCompleteListener;
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshComplete refreshCompleteListener) {
		this.refreshCompleteListener = refreshCompleteListener;
	}
}
