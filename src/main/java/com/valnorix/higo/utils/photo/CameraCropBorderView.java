/*
 * Draws a camera crop frame: a rectangle with the proportions given by setWidthHeight, scaled to
 * fit the view, centred horizontally and placed 56dp from the top, with the area outside it shaded
 * and grid lines across it. The rectangle is computed on the first draw after construction or
 * after setWidthHeight and then reused. getRect returns that same Rect instance, so callers read
 * the crop area in view pixels.
 */
package com.valnorix.higo.utils.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 自定义一个显示边框的View
 */
public class CameraCropBorderView extends View {
	/**
	 * 焦点框的宽度
	 */
	private int mWidth = 640;
	/**
	 * 焦点框的高度
	 */
	private int mHeight = 640;

	/**
	 * 边框的颜色
	 */
	private int mBorderColor = Color.parseColor("#FFFFFF");

	/*
	 * 用于填充的颜色
	 */
	private int mFillColor = Color.parseColor("#d6000000");
	/*
	 * 用于填充的颜色
	 */
	private int mFillBlackColor = Color.parseColor("#ff000000");

	/**
	 * 边框的宽度，单位dp
	 */
	private int mBorderWidth = 1;

	/**
	 * 焦点框的位置
	 */
	private Rect rect = new Rect();

	/**
	 * 画笔
	 */
	private Paint mPaint;
	private Paint mPaintFill;

	public CameraCropBorderView(Context context, AttributeSet one, int def) {
		super(context, one, def);

		// Converts the 1dp border to pixels; at density 3 the stroke is 3 px.
		mBorderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources()
						.getDisplayMetrics());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mBorderColor);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		/*
		 * 填充
		 */
		mPaintFill = new Paint();
		mPaintFill.setAntiAlias(true);
		mPaintFill.setColor(mBorderColor);
		mPaintFill.setStyle(Paint.Style.FILL);

	}

	public CameraCropBorderView(Context context) {
		this(context, null);
	}

	public CameraCropBorderView(Context context, AttributeSet one) {
		this(context, one, 0);
	}

	public Rect getRect() {
		return rect;
	}

	public void setWidthHeight(int width, int height) {
		this.mWidth = height;
		this.mHeight = width;
		// Clearing this makes the next onDraw recompute the frame for the new size.
		isFirst = true;
		this.invalidate();

	}

	private boolean isFirst = true;

	@Override
	protected void onDraw(Canvas canvas) {
		int SreenW = this.getWidth();
		if (isFirst) {
			int SreenH = this.getHeight();
			// The larger ratio is used so the frame fits both dimensions; e.g. a 640x640 target on
			// a 1080x1920 view gives 0.59 and 0.33, scale 0.59, and a 1080x1080 frame with left 0.
			float sW = (float)mWidth/(float)SreenW;
			float sH = (float)mHeight/(float)SreenH;
			float scale = Math.max(sW, sH);
			int currWidth = (int) (mWidth / scale);
			int currHeight = (int) (mHeight / scale);
			int left = (SreenW - currWidth) / 2;
			// The top edge is fixed at 56dp rather than centred vertically.
			int top = DensityUtil.dp2px(56);
			int right = left + currWidth;
			int bottom = top + currHeight;
			rect.set(left, top, right, bottom);
			isFirst = false;
		}

		canvas.drawRect(rect, mPaint);
		// 填充焦点框外的四个区域
		canvas.drawRect(0, 0, this.getWidth(), rect.top, mPaintFill);
		canvas.drawRect(0, rect.bottom, this.getWidth(), this.getHeight(),
				mPaintFill);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, mPaintFill);
		canvas.drawRect(rect.right, rect.top, this.getWidth(), rect.bottom,
				mPaintFill);
		// 画两横两纵
		canvas.drawLine(0, rect.top + SreenW / 3, SreenW, rect.top + SreenW / 3, mPaintFill);
		canvas.drawLine(0, rect.top + SreenW / 3 * 2, SreenW, rect.top + SreenW / 3 * 2, mPaintFill);
		canvas.drawLine(SreenW / 3, rect.top, SreenW / 3, rect.bottom, mPaintFill);
		canvas.drawLine(SreenW / 3 * 2, rect.top, SreenW / 3 * 2, rect.bottom, mPaintFill);
	}

}
