/*
 * An ImageView whose measured size comes only from the fields width and height, ignoring the
 * parent's measure specs. reDraw fills them by scaling the current bitmap's aspect ratio to
 * AppInfo.width and then invalidates, so it has to run after a BitmapDrawable is set; until then
 * both fields are 0.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.background.config.AppInfo;

//调整到图片的真实比例
public class FixWidthFreeHeightImageView extends ImageView {

    int width ;
    int height ;


    public FixWidthFreeHeightImageView(Context context){
        super(context);
    }
    public FixWidthFreeHeightImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    public void reDraw(){

            BitmapDrawable bd = (BitmapDrawable) this.getDrawable();

            if(bd == null) return;

            Bitmap bitmap = bd.getBitmap();

            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            width = bitmap.getWidth();
            height = bitmap.getHeight();

            int swidth = AppInfo.width;

            // The multiplication happens before the integer division. A 750x500 bitmap with
            // AppInfo.width 1080 gives height 1080*500/750 = 720 and width 1080.
            height = (swidth * height) / width;
            width = swidth;

            invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int mHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        setMeasuredDimension(mWidth, mHeight);
    }

}
