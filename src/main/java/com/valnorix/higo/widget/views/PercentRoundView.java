/*
 * Circular progress ring around an avatar. onDraw fills a gray disc as the track, sweeps a pink
 * wedge clockwise from the top by percent times 360 degrees with a small dot at each end, draws
 * the avatar inset by twice diam, then paints a black_40 circle of that size over it. The avatar
 * starts as the default user icon and becomes a rounded copy when setImageUrl's fetch succeeds;
 * setPercent only stores the value, so the new sweep appears at the next redraw.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.squareup.picasso.ImageWrapper;

public class PercentRoundView extends View {
    private Paint grayPaint, pinkPaint, defalutPaint;
    private Paint bitmapPaint;
    /**
     * Fraction of the full circle; 0.25 gives a 90 degree wedge ending at three o'clock.
     */
    private float percent = 0;
    private Bitmap bitmap;
    /**
     * 4dp in pixels, used as the dot radius and, doubled, as the avatar inset.
     */
    private int diam;

    public PercentRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        diam = DisplayUtil.dip2px(context, 4);

        grayPaint = new Paint();
        grayPaint.setColor(getResources().getColor(R.color.line_color));
        grayPaint.setStyle(Style.FILL);
        grayPaint.setAntiAlias(true);

        pinkPaint = new Paint();
        pinkPaint.setColor(getResources().getColor(R.color.common_pink));
        pinkPaint.setStyle(Style.FILL);
        pinkPaint.setAntiAlias(true);

        defalutPaint = new Paint();
        defalutPaint.setColor(getResources().getColor(R.color.black_40));
        defalutPaint.setStyle(Style.FILL);
        defalutPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_user);
    }

    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageWrapper.with(getContext()).load(imageUrl).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    PercentRoundView.this.bitmap = BitmapUtil.getRoundBitmap(bitmap);
                    PercentRoundView.this.invalidate();
                }
            });
        }
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width != 0 && height != 0) {
            // Radius is half the shorter side: a 200 by 120 view gives radius 60 centred at (100,
            // 60).
            int radius = width > height ? height / 2 : width / 2;
            int cenX = width / 2;
            int cenY = height / 2;

            RectF arcRect = new RectF(cenX - radius, cenY - radius, cenX + radius, cenY + radius);
            canvas.drawArc(arcRect, 0, 360, true, grayPaint);

            float angle = percent * 360;
            if (percent > 0) {
                // Canvas angles start at three o'clock, so -90 starts the wedge at the top.
                canvas.drawArc(arcRect, -90, angle, true, pinkPaint);

                //两个小圆点
                canvas.drawCircle(cenX, cenY - radius + diam, diam, pinkPaint);
                // angle - 90 turns the top-based sweep into a canvas angle, and multiplying by
                // 3.14 / 180 gives radians; for percent 0.25 the angle is 0, so the end dot sits
                // at (cenX + radius - diam, cenY).
                double cosx = Math.cos((angle - 90) * 3.14 / 180);
                double siny = Math.sin((angle - 90) * 3.14 / 180);
                float cenx2 = (float) (cenX + (radius - diam) * cosx);
                float ceny2 = (float) (cenY + (radius - diam) * siny);
                canvas.drawCircle(cenx2, ceny2, diam, pinkPaint);
            }

            //头像
            if (null != bitmap) {
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Destination square inset by 2 * diam on each side; the whole bitmap is scaled
                // into it.
                RectF rectf = new RectF(cenX - radius + diam * 2, cenY - radius + diam * 2,
                        cenX + radius - diam * 2, cenY + radius - diam * 2);
                canvas.drawBitmap(bitmap, rect, rectf, bitmapPaint);
            }

            //覆盖在头像上的圆形遮罩
            canvas.drawCircle(cenX, cenY, radius - diam * 2, defalutPaint);
        }

    }
}
