/*
 * Shows an order's progress horizontally: a ViewLineCircieGroup track above a row of step labels,
 * plus an optional carrier row with a help link. The view stays GONE until setData receives a
 * non-empty progress list. setData then passes the step count and the current index to the track,
 * and initTexts builds one equal-weight label slot per step. Those slots line up with the circles,
 * which the track centers in width/count slices.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNew;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class ViewLogisticsHorizontal extends LinearLayout {

    /**
     * Width of each step label in dp; initTexts converts it to pixels.
     */
    private final int twoSizeDPValue=24;
    private ViewLineCircieGroup lineCicle;
    private LinearLayout textLayout;
    private Context context;
    private View layoutLogistics;
    private TextView tvName;
    private TextView tvMore;

    private OrderInfoModelNew.OrderProgress orderProgress;
    public ViewLogisticsHorizontal(Context context) {
        super(context);
        initView(context);
    }

    public ViewLogisticsHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context c) {
        this.context=c;
        LayoutInflater.from(context).inflate(R.layout.view_logistics_horizontal,this,true);
        textLayout=(LinearLayout)findViewById(R.id.textLayout);
        lineCicle=(ViewLineCircieGroup)findViewById(R.id.lineCicle);
        layoutLogistics=findViewById(R.id.layout_logistics);
        tvName=(TextView) findViewById(R.id.tv_logistics_name);
        tvMore=(TextView) findViewById(R.id.tv_logistics_more);
        // The view stays hidden until setData has a non-empty progress list.
        this.setVisibility(GONE);
    }

    public void setData(OrderInfoModelNew.OrderProgress oProgress, final OrderInfoModelNew.PlatformLogistics platform_logistics){
        orderProgress=oProgress;
        // A null or empty progress list leaves visibility and content as they were, so an earlier
        // result stays on screen.
        if (orderProgress!=null&&orderProgress.progress!=null&&orderProgress.progress.size()>0){
            // orderProgress.now is used as the index of the current step; circles up to it are
            // drawn filled.
            lineCicle.setCountIndex(orderProgress.progress.size(), orderProgress.now);
            initTexts();
            this.setVisibility(VISIBLE);

            // With no carrier name, both the carrier row and its separator line are hidden.
            if(platform_logistics==null || TextUtils.isEmpty(platform_logistics.name)){
                layoutLogistics.setVisibility(GONE);
                findViewById(R.id.line).setVisibility(GONE);
            }else{
                layoutLogistics.setVisibility(VISIBLE);
                findViewById(R.id.line).setVisibility(VISIBLE);
                tvName.setText(platform_logistics.name);

                // The listener is set only when a title or a scheme URL is present. If help_title
                // is empty, tvMore keeps the text from the layout.
                if(!TextUtils.isEmpty(platform_logistics.help_title) || !TextUtils.isEmpty(platform_logistics.help_scheme_url)){
                    if(!TextUtils.isEmpty(platform_logistics.help_title)){
                        tvMore.setText(platform_logistics.help_title);
                    }
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast requires the view to have been created with an Activity
                            // context; any other context throws ClassCastException on click.
                            SchemeUtils.openSchemeNew((Activity)context, platform_logistics.help_scheme_url);
                        }
                    });
                }
            }
        }
    }

    private int randomColor(){
        int color=(int)((Math.random() * 0xffffff)+1)*(-1);
        String c=Integer.toHexString(color);
        return Color.parseColor("#"+c);
    }

    /**
     * Clears the old labels, then adds one weight-1 FrameLayout per step with a fixed-width
     * TextView centered in it. The equal weights split the row into the same width/count slots the
     * circles are centered in.
     */
    private void initTexts(){
        textLayout.removeAllViews();
        int wid=DisplayUtil.dip2px(context, twoSizeDPValue);
        for (int i=0;i<orderProgress.progress.size();i++){
            FrameLayout frameLayout=new FrameLayout(context);
            // A zero width with weight 1 makes every slot take an equal share of the row width.
            LinearLayout.LayoutParams paramsFram=new LayoutParams(0,LayoutParams.MATCH_PARENT,1);
            frameLayout.setLayoutParams(paramsFram);
            textLayout.addView(frameLayout);
            TextView textView=new TextView(context);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(wid,LayoutParams.MATCH_PARENT);
            params.gravity= Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(params);
            textView.setText(orderProgress.progress.get(i).name);
            textView.setTextColor(getResources().getColor(R.color.common_555555));
            textView.setTextSize(10);
            frameLayout.addView(textView);
        }
    }
}
