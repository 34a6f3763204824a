/*
 * One header row in the vertical logistics timeline. It shows a title and an optional formatted
 * time, and lets the user copy the tracking number. Copying works by long press on the title, or
 * through a copy button shown only when a number exists. setFullOrStorke picks a filled or
 * outlined circle background for the row's marker.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;

/**
 * 物流
 */
public class ViewLogisticsVerticalOneSection extends LinearLayout {

    private TextView title;
    private TextView time;
    private View circle;
    private TextView copy;

    public ViewLogisticsVerticalOneSection(Context context) {
        super(context);
        initView(context);
    }
    public ViewLogisticsVerticalOneSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context c){
        LayoutInflater.from(c).inflate(R.layout.view_logistics_vertical_one_section, this, true);
        title=(TextView)findViewById(R.id.title);
        time=(TextView)findViewById(R.id.time);
        circle=findViewById(R.id.circle);
        copy=(TextView)findViewById(R.id.copy);
    }

    /**
     * str_title must be non-null because it is trimmed. An empty str_time hides the time view;
     * otherwise the time is formatted with StringUtil.getDateToStringOrder.
     */
    public void setData(String str_title,String str_time,final String number){
        title.setText(str_title.trim());
        if(TextUtils.isEmpty(str_time)){
            time.setVisibility(View.GONE);
        }else{
            time.setVisibility(View.VISIBLE);
            time.setText(StringUtil.getDateToStringOrder(str_time));
        }
        // The long-press listener is always set and returns true, consuming the press even when
        // there is no number to copy.
        title.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(number)) {
                    StringUtil.copy(number, getContext());
                    ValnorixToast.makeShortText("\u7269\u6d41\u5355\u53f7\u590d\u5236\u6210\u529f");
                }
                return true;
            }
        });

        // The copy button is shown and wired only when there is a number; otherwise it is hidden
        // and takes no space.
        if (!TextUtils.isEmpty(number)) {
            copy.setVisibility(VISIBLE);
            copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.copy(number, getContext());
                    ValnorixToast.makeShortText("\u7269\u6d41\u5355\u53f7\u590d\u5236\u6210\u529f");
                }
            });
        } else {
            copy.setVisibility(View.GONE);
        }
    }

    /**
     * true selects the filled circle and false the outlined one.
     */
    public void setFullOrStorke(boolean b){
        if(b){
            circle.setBackgroundResource(R.drawable.logistics_cicle_full);
        }else{
            circle.setBackgroundResource(R.drawable.logistics_cicle_stoke);
        }
    }
}
