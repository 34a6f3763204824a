/*
 * Binds a coupon from the inherited modelMoneyPaper into the for_higo layout, which has a plain
 * title and description instead of a group line. setInfo writes title, time, description and
 * amount, sizes the amount by length, then calls updateCanAble. updateCanAble only recolours the
 * amount, symbol and time and swaps the status icon. modelMoneyPaper must be assigned before
 * setInfo runs.
 */
package com.valnorix.higo.ui.cart.money_paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewSelectMoneyPaperForHIGO extends ViewSelectMoneyPaper {

    private TextView value;
    private TextView desc;
    private TextView time;
    private ImageView canAble;
    private TextView symbol;
    private TextView title;

    public ViewSelectMoneyPaperForHIGO(Context context) {
        super(context);
        initView(context);
    }

    public ViewSelectMoneyPaperForHIGO(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as parent attaches the children, so the lookups below resolve
        // against this view.
        LayoutInflater.from(context).inflate(R.layout.view_select_money_paper_for_higo, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
        symbol = (TextView) findViewById(R.id.symbol);
        title = (TextView) findViewById(R.id.title);
    }


    /**
     * Status 10 gives the enable icon, a red amount and symbol, and 666666 time text. Statuses 20,
     * 30 and 40 give the used, unable and using icons with 999999. The title and desc colours are
     * never changed here, and an unlisted status changes nothing.
     */
    public void updateCanAble(int status) {
        StringBuffer stringBuffer = new StringBuffer();
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                symbol.setTextColor(getResources().getColor(R.color.common_red));
                time.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 30:
                canAble.setImageResource(R.drawable.icon_money_paper_unable);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 40:
                canAble.setImageResource(R.drawable.icon_money_paper_using);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                break;
        }


    }

    @Override
    public void setInfo() {

        // Both the title and the description are plain text here, with no HTML composition.
        title.setText(modelMoneyPaper.coupon_title);

        time.setText(modelMoneyPaper.show_desc);
        desc.setText(modelMoneyPaper.coupon_desc);
        value.setText(modelMoneyPaper.face_value + "");
        // Five or more characters give sizes 22 and 10, and exactly four give 26 and 12. Shorter
        // amounts keep whatever sizes the views already have.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        }else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }

        updateCanAble(modelMoneyPaper.status);

    }
}
