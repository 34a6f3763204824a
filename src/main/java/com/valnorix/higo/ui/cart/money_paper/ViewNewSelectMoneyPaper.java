/*
 * Concrete coupon row: inflates the item layout into the base row and fills its text views from
 * the coupon that the base class stores in setData.
 */
package com.valnorix.higo.ui.cart.money_paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewNewSelectMoneyPaper extends ViewSelectMoneyPaper {

    private TextView value;
    private TextView desc;
    private TextView time;
    private TextView symbol;
    private TextView title;
    private TextView tvContent;

    public ViewNewSelectMoneyPaper(Context context) {
        super(context);
        initView(context);
    }

    public ViewNewSelectMoneyPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * Inflating into this view lets the base class's setData find selectImage and rl, so the item
     * layout must contain both ids.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_new_select_money_paper_item, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        symbol = (TextView) findViewById(R.id.symbol);
        title = (TextView) findViewById(R.id.title);
        tvContent = (TextView)findViewById(R.id.tv_content);
    }

    /**
     * The body is empty, so calls have no effect.
     */
    public void updateCanAble(int i) {
    }
    @Override
    public void setInfo() {
        title.setText(modelMoneyPaper.coupon_title);
        time.setText(modelMoneyPaper.show_desc);
        desc.setText(modelMoneyPaper.coupon_name);
        // Appending "" turns face_value into text whatever its type; the symbol view is never set
        // here.
        value.setText(modelMoneyPaper.face_value + "");
        tvContent.setText(modelMoneyPaper.coupon_desc);
    }
}
