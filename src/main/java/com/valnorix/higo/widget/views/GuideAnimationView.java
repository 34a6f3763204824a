/*
 * Pans a bitmap larger than the screen around in a loop, so that each edge slides into view in
 * turn. setBitmap supplies the image. The first onDraw scales the image up if needed and sets the
 * start rectangle. After that, a Handler message every spanTime ms moves the rectangle one step
 * and redraws.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;

public class GuideAnimationView extends View {


    protected Rect mDrawableSrc = new Rect();    //初始区域
    protected Rect mDrawableDst = new Rect();    //绘制区域

    private boolean isFirst = true;
    private int xMoveSpan = 1;                   //X偏移量
    private int yMoveSpan = 1;                   //Y偏移量
    private int spanTime = 50;                   //刷新间隔
    //初始方向为Top
    private Direction currDir = Direction.Top;
    private int bmpHeight;
    private int bmpWidth;
    private Drawable drawable;

    //方向
    public enum Direction{
        Top,
        Right,
        Bottom,
        Left
    }
    private int screenWidth;
    private int screenHeight;
    private int horSpan;
    private int verSpan;
    private Bitmap bmp;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            GuideAnimationView.this.invalidate();
            nextFrame();
        }
    };
    protected Activity mContext;

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, and the loop does not start, until setBitmap has supplied a drawable
        // with non-zero size.
        if(drawable == null || drawable.getIntrinsicHeight() == 0 || drawable.getIntrinsicWidth() == 0)
            return;

        if(isFirst){
            Debug.debug("now width--:" + this.getWidth());
            Debug.debug("now height--:" + this.getHeight());

            // An image that is too small is scaled to 1.2 times the screen on the short axis,
            // keeping its aspect ratio. For example, on a 1080 by 1920 screen a 1000 by 1000
            // bitmap becomes 1296 by 1296, then, still too short, 2304 by 2304.
            if(bmpWidth < screenWidth || bmpHeight < screenHeight){
                float bmpRadio = bmpWidth * 1.0f / bmpHeight;
                //如果图片过小，重新调整
                if(bmpWidth < screenWidth){
                    bmpWidth = (int) (screenWidth * 1.2f);
                    bmpHeight = (int) (bmpWidth / bmpRadio);
                }
                if(bmpHeight < screenHeight){
                    bmpHeight = (int) (screenHeight * 1.2f);
                    bmpWidth = (int) (bmpHeight * bmpRadio);
                }
            }
            // Starts with the image's right edge on the screen's right edge and its top on the
            // screen's top. In the example, left is 1080 - 2304 = -1224.
            int left = screenWidth - bmpWidth;
            int top = 0;
            int right = left + bmpWidth;
            int bottom = top + bmpHeight;

            mDrawableSrc.set(left, top, right, bottom);
            mDrawableDst.set(mDrawableSrc);

            // Each value is half the overhang on its axis, so twice it is the full overhang used
            // when snapping. The example gives 612 and 192.
            horSpan = Math.abs((screenWidth - bmpWidth) / 2);
            verSpan = Math.abs((screenHeight - bmpHeight) / 2);
            isFirst = false;

            nextFrame();
        }
        drawable.setBounds(mDrawableDst);
        drawable.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * 下一帧刷新
     */
    public void nextFrame(){

        move();
        Message message = Message.obtain();
        handler.sendMessageDelayed(message, spanTime);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after the first draw has set up the rectangles. Clearing queued messages
        // first keeps two chains of messages from running at once.
        if(!isFirst){
            handler.removeCallbacksAndMessages(null);
            nextFrame();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 进行移动操作
     */
    private void move() {
        int left = mDrawableDst.left;
        int right = mDrawableDst.right;
        int top = mDrawableDst.top;
        int bottom = mDrawableDst.bottom;

        int width = mDrawableSrc.width();
        int height = mDrawableSrc.height();

        //移动到底部了
        if(currDir == Direction.Top){
            // The checks are separate ifs, so a direction change and the first step in the new
            // direction can happen in one call. Moving up stops once the bottom edge would rise
            // above the screen bottom, and top then snaps to minus the full vertical overhang.
            if(bottom - yMoveSpan < screenHeight){
                currDir = Direction.Right;
                top = -2 * verSpan;
            }else{
                top -= yMoveSpan;
            }
        }
        //移动到最右边了
        if(currDir == Direction.Right){
            // Moving right stops once the left edge would pass 0, which leaves the image flush
            // with the screen's left side.
            if(left + xMoveSpan > 0){
                currDir = Direction.Bottom;
                left = 0;
            }else{
                left += xMoveSpan;
            }
        }
        //移到到最上面了
        if(currDir == Direction.Bottom){
            if(top + yMoveSpan > 0){
                currDir = Direction.Left;
                top = 0;
            }else{
                top += yMoveSpan;
            }
        }
        //移动到最左边了
        if(currDir == Direction.Left){
            // Moving left stops once the right edge would come inside the screen. Left then snaps
            // to minus the full horizontal overhang, and the cycle starts over by moving up.
            if(right - xMoveSpan < screenWidth){
                currDir = Direction.Top;
                left = -2 * horSpan;
            }else{
                left -= xMoveSpan;
            }
        }
        mDrawableDst.set(left, top, left + width, top + height);
    }


    public void releaseBmp(){
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
            Debug.debug("release bitmap");
        }
    }

    public GuideAnimationView(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws ClassCastException.
        mContext = (Activity) context;
        init();
    }

    public GuideAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    public GuideAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = (Activity) context;
        init();
    }

    private void init(){
        screenWidth = AppInfo.width;
        screenHeight = AppInfo.height;
    }

    /**
     * 设置移动的图片
     */
    public void setBitmap(Bitmap bmp) {
        // A null bitmap only shows a toast and keeps the previous image. Sizes reach the
        // rectangles only on the first draw, so a later call swaps the image but keeps the earlier
        // geometry.
        if (bmp == null) {
            ValnorixToast.makeShortText("内存不足...");
        }
        else {
            this.bmp = bmp;
            drawable = new BitmapDrawable(bmp);

            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();

            this.invalidate();
        }


    }
}
