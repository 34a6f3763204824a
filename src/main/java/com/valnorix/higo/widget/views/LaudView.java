/*
 * A reaction bar that shows an icon, a title and a count above a coloured bar whose height grows
 * with the count. setData fills in the contents and sizes both the whole view and the bar. It
 * scales the per-count step so that the count passed as max fits within 200dp. updateNum then
 * toggles the viewer's own reaction, changes the count by one and animates the bar. The favour
 * flag, 1 or 0, is the state the two methods share.
 */
package com.valnorix.higo.widget.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

public class LaudView extends FrameLayout {
    //like 2喜欢
    //startle 3震惊
    //smile 4开心
    //cry 5哭泣
    public static final String TYPE_INCREASE= "1";
    public static final String TYPE_LIKE= "2";
    public static final String TYPE_STARTLE= "3";
    public static final String TYPE_SMILE= "4";
    public static final String TYPE_CRY= "5";

    public static final int MAX_COUNT = 5;

    public LaudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LaudView(Context context) {
        this(context,null);
    }

    public LaudView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private View launView;
    private int favour;
    private int num;
    private ImageView logo;
    private TextView tvTitle;
    private TextView tvNum;

    /**
     * Heights are in pixels: the bar is 40dp at count zero and is capped at 200dp.
     */
    private void init(Context context) {
        maxHeight = DisplayUtil.dip2px(getContext(),200);
        defaultHeight = DisplayUtil.dip2px(getContext(), 40);
        LayoutInflater.from(context).inflate(R.layout.layout_laud_view, this);
        launView = findViewById(R.id.laud_view);
        logo = (ImageView)findViewById(R.id.iv_logo);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvNum = (TextView)findViewById(R.id.tv_num);
    }

    private String type;
    private int maxHeight;
    private int defaultHeight;
    /**
     * Pixels added per count. initSpace can lower this value but never raises it; it is a raw
     * pixel value, not dp.
     */
    private int space = 30;

    /**
     * The view must already have layout params, and the bar's params must be RelativeLayout
     * params, because both are changed in place. The bar turns pink when favoer equals type.
     */
    public void setData(int title,int resouse,int max,int total,int num,String favoer,String type){

        if(!TextUtils.isEmpty(favoer) && favoer.equals(type)){
            this.favour = 1;
            launView.setBackgroundResource(R.drawable.bg_laud_pink);
            tvNum.setTextColor(getResources().getColor(R.color.common_pink4));
        }else{
            this.favour = 0;
            launView.setBackgroundResource(R.drawable.bg_laud_gray);
            tvNum.setTextColor(getResources().getColor(R.color.common_gray2));
        }
        this.num = num;
        this.type = type;

        logo.setImageResource(resouse);
        tvTitle.setText(title);
        tvNum.setText(""+num);

        initSpace(max);
        // Sizes the whole view for one count more than max, so the bar still fits after updateNum
        // adds one, and adds a further 40dp.
        getLayoutParams().height = getMaxHeight(max+1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)launView.getLayoutParams();
        params.height = getLaudHeight(num);

    }

    /**
     * A linear height, clamped. Example, where 40dp is 120px and 200dp is 600px, with space 30:
     * num 5 gives 120+150=270px; num 20 gives 720px, clamped to 600px.
     */
    private int getLaudHeight(int num){
        int height = defaultHeight+num*space;
        if(height>maxHeight){
            height = maxHeight;
        }
        return height;
    }
    /**
     * Shrinks the step so that a count of max reaches maxHeight at most. With 480px available and
     * max 20, sp is 24 and replaces 30; with max 10, sp is 48 and 30 is kept. A max of zero or
     * less leaves the step unchanged. Since the step only ever goes down, a later call with a
     * smaller max does not restore a larger step.
     */
    private void initSpace(int max){
        if(max>0){
            int sp = (maxHeight-defaultHeight)/max;
            if(sp<space){
                space = sp;
            }
        }
    }
    private int getMaxHeight(int max){
        int height = getLaudHeight(max);
        return DisplayUtil.dip2px(getContext(),40)+height;
    }


    /**
     * Toggles the viewer's reaction: removing it decrements the count, adding it increments the
     * count, and the colours swap to match. The bar animates from 30px below its new height up to
     * that height over 300ms, so even a decrement shows a short rise.
     */
    public void updateNum(){
        if(favour ==1){
            favour = 0;
            num--;
            launView.setBackgroundResource(R.drawable.bg_laud_gray);
            tvNum.setTextColor(getResources().getColor(R.color.common_gray2));
        }else{
            favour = 1;
            num++;
            launView.setBackgroundResource(R.drawable.bg_laud_pink);
            tvNum.setTextColor(getResources().getColor(R.color.common_pink4));
        }
        tvNum.setText(""+num);
        int height = getLaudHeight(num);
        ValueAnimator animator = ValueAnimator.ofInt(height-30,height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)launView.getLayoutParams();
                params.height = height;
                // Called on every frame so the changed height is applied.
                launView.requestLayout();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }



    public String getType() {
        return type;
    }


    public int getFavour() {
        return favour;
    }
}
