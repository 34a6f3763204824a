/*
 * Shows a coupon card in view_money_paper with its own title line. setData writes coupon_title,
 * show_desc, coupon_desc and the amount as plain text, shrinks long amounts, then lets
 * updateCanAble pick the status icon and colors. Status recolors only the amount, symbol and time
 * here; the title and description keep their layout colors.
 */
package com.valnorix.higo.ui.mine.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewMoneyPaperForHIGO extends LinearLayout {

    public ViewMoneyPaperForHIGO(Context context) {
        super(context);
        initView(context);
    }

    public ViewMoneyPaperForHIGO(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private TextView value;
    private TextView desc;
    private TextView time;
    private ImageView canAble;
    private TextView symbol;
    private TextView title;

    private ModelMoneyPaper modelMoneyPaper;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_money_paper, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
        title = (TextView) findViewById(R.id.title);
        symbol = (TextView) findViewById(R.id.symbol);
    }

    /**
     * Status 10 shows icon_money_paper_enable with the amount and symbol in common_red and the
     * time in 666666. Statuses 30, 20 and 40 show the unable, used and using icons with all three
     * texts in 999999. Any other value changes nothing.
     */
    private void updateCanAble(int status) {
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                symbol.setTextColor(getResources().getColor(R.color.common_red));
                time.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            case 30:
                canAble.setImageResource(R.drawable.icon_money_paper_unable);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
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

    public void setData(ModelMoneyPaper modelMoneyPaper) {
        this.modelMoneyPaper = modelMoneyPaper;
        title.setText(modelMoneyPaper.coupon_title);
        time.setText(modelMoneyPaper.show_desc);
        desc.setText(modelMoneyPaper.coupon_desc);
        value.setText(modelMoneyPaper.face_value + "");
        // Five or more characters give sizes 22 and 10, and exactly four, as in "1000", give 26
        // and 12. Fewer characters keep whatever sizes are already on the views.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        } else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }
        updateCanAble(modelMoneyPaper.status);
    }
}
