/*
 * Shows one coupon as a card inflated from view_money_paper. setData copies the model's show_desc,
 * coupon_name and face_value into three TextViews, then hands the status code to updateCanAble,
 * which picks the icon and the amount's color. Both constructors inflate the layout and look up
 * the child views, so setData can be called right after the view is built, whether in code or from
 * XML.
 */
package com.valnorix.higo.ui.mine.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewMoneyPaper extends LinearLayout {

    public ViewMoneyPaper(Context context) {
        super(context);
        initView(context);
    }

    public ViewMoneyPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private TextView value;
    private TextView desc;
    private TextView time;
    private ImageView canAble;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_money_paper, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
    }

    /**
     * Status 10, 20, 30 and 40 select the enable, used, unable and using icons; only 10 draws the
     * amount in common_red, and the other three use common_666666. Any other code matches no case,
     * so the icon and color from an earlier call stay as they were.
     */
    private void updateCanAble(int status) {
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                break;
            case 30:
                canAble.setImageResource(R.drawable.icon_money_paper_unable);
                value.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
                value.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            case 40:
                canAble.setImageResource(R.drawable.icon_money_paper_using);
                value.setTextColor(getResources().getColor(R.color.common_666666));
                break;
        }
    }

    /**
     * All text is written before updateCanAble runs, and that method only touches the icon and the
     * amount's color.
     */
    public void setData(ModelMoneyPaper modelMoneyPaper) {
        time.setText(modelMoneyPaper.show_desc);
        desc.setText(modelMoneyPaper.coupon_name);
        value.setText(modelMoneyPaper.face_value + "");
        updateCanAble(modelMoneyPaper.status);
    }
}
