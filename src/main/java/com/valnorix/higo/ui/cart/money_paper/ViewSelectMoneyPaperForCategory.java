/*
 * Renders one coupon row from the inherited modelMoneyPaper: the amount with its currency symbol,
 * a rich-text title and name line, validity text, a group line and a status icon. The constructors
 * inflate the layout and cache its child views. setInfo fills the plain texts, shrinks long
 * amounts, and ends by calling updateCanAble, which colours the row by status and builds the
 * description. modelMoneyPaper must be assigned before setInfo runs, because every step reads from
 * it.
 */
package com.valnorix.higo.ui.cart.money_paper;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewSelectMoneyPaperForCategory extends ViewSelectMoneyPaper {

    private TextView value;
    private TextView desc;
    private TextView time;
    private TextView group;//品牌或分组
    private ImageView canAble;
    private TextView symbol;

    public ViewSelectMoneyPaperForCategory(Context context) {
        super(context);
        initView(context);
    }

    public ViewSelectMoneyPaperForCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the shared for_group layout with this view as parent, so the children attach
        // here and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_select_money_paper_for_group, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
        group = (TextView) findViewById(R.id.group);
        symbol = (TextView) findViewById(R.id.symbol);
    }


    /**
     * Status 10 shows the enable icon with a red amount and symbol and 666666 secondary text.
     * Statuses 20, 30 and 40 show the used, unable and using icons with everything in 999999. Any
     * other value matches no case, so the icon, the colours and the desc text keep whatever an
     * earlier call set.
     */
    public void updateCanAble(int status) {
        StringBuffer stringBuffer = new StringBuffer();
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                symbol.setTextColor(getResources().getColor(R.color.common_red));
                time.setTextColor(getResources().getColor(R.color.common_666666));
                // Color.parseColor returns an ARGB int, and concatenation writes it as signed
                // decimal, so "#ff5555" (0xFFFF5555) enters the tag as -43691.
                stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">"
                        + modelMoneyPaper.coupon_title
                        + "</font>");
                // A span of spaces in the title colour that separates coupon_title from
                // coupon_name within the single desc line.
                stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">    </font>");
                stringBuffer.append("<font color = " + Color.parseColor("#666666") + ">"
                        + modelMoneyPaper.coupon_name
                        + "</font>");
                // Html.fromHtml turns the three spans into styled text, and coupon_title and
                // coupon_name are inserted as raw markup.
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                group.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            // From here the cases differ only in the icon: title, spacer and name all use 999999.
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_title
                        + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">    </font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_name
                        + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                group.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 30:
                canAble.setImageResource(R.drawable.icon_money_paper_unable);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_title
                        + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">    </font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_name
                        + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                group.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 40:
                canAble.setImageResource(R.drawable.icon_money_paper_using);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_title
                        + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">    </font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_name
                        + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                group.setTextColor(getResources().getColor(R.color.common_999999));
                break;
        }


    }

    /**
     * Sets the plain texts first, then calls updateCanAble last, which applies the colours and the
     * desc line.
     */
    @Override
    public void setInfo() {

        time.setText(modelMoneyPaper.show_desc);
        value.setText(modelMoneyPaper.face_value + "");
        // The amount font shrinks with character count: "12345" (length 5) gets sizes 22 and 10,
        // and "1234" gets 26 and 12. Three or fewer characters change nothing, so a recycled view
        // keeps any smaller size from an earlier value.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        }else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }

        // The group line is made visible on every bind and shows coupon_desc.
        group.setVisibility(VISIBLE);
        group.setText(modelMoneyPaper.coupon_desc);
        updateCanAble(modelMoneyPaper.status);

    }
}
