/*
 * Binds one coupon from the inherited modelMoneyPaper into the for_group layout: amount, symbol,
 * validity text, a group line and a status icon. initView caches the child views once per
 * construction. setInfo then writes the texts and sizes and hands off to updateCanAble, which
 * colours the row by status code and composes the HTML title and name line. The field reads mean
 * modelMoneyPaper has to be set before setInfo is called.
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

public class ViewSelectMoneyPaperForGroup extends ViewSelectMoneyPaper {

    /**
     * Child views found in initView; they stay null until both constructors have called it after
     * super.
     */
    private TextView value;
    private TextView desc;
    private TextView time;
    private TextView group;//品牌或分组
    private ImageView canAble;
    private TextView symbol;

    public ViewSelectMoneyPaperForGroup(Context context) {
        super(context);
        initView(context);
    }

    public ViewSelectMoneyPaperForGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated children directly, which is why findViewById
        // works on this view.
        LayoutInflater.from(context).inflate(R.layout.view_select_money_paper_for_group, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
        group = (TextView) findViewById(R.id.group);
        symbol = (TextView) findViewById(R.id.symbol);
    }


    /**
     * Code 10 gets the enable icon, a red amount and symbol, and 666666 for time, name and group.
     * Codes 20, 30 and 40 get the used, unable and using icons and 999999 throughout. Unlisted
     * codes fall through the switch untouched, leaving the earlier styling and desc text.
     */
    public void updateCanAble(int status) {
        StringBuffer stringBuffer = new StringBuffer();
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                symbol.setTextColor(getResources().getColor(R.color.common_red));
                time.setTextColor(getResources().getColor(R.color.common_666666));
                // The parsed colour is an int, so the tag receives decimal text such as -43691 for
                // "#ff5555", not the hex form.
                stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">"
                        + modelMoneyPaper.coupon_title
                        + "</font>");
                // A run of spaces in the title colour, placed between the title and the name.
                stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">    </font>");
                stringBuffer.append("<font color = " + Color.parseColor("#666666") + ">"
                        + modelMoneyPaper.coupon_name
                        + "</font>");
                // The title and name strings go into the markup unescaped, so any tags inside them
                // are parsed as HTML.
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                group.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            // The grey cases share one colour for every span and view; only the icon resource
            // changes.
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
     * Expects the view to be inflated and modelMoneyPaper to be set. updateCanAble runs last
     * because it sets the colours and the desc text, which the lines above leave alone.
     */
    @Override
    public void setInfo() {

        time.setText(modelMoneyPaper.show_desc);
        value.setText(modelMoneyPaper.face_value + "");
        // A five-character amount such as "12345" drops to 22 and 10, and a four-character one to
        // 26 and 12. Anything shorter keeps the current sizes, including ones shrunk by an earlier
        // bind.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        }else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }

            // The group line is always shown and carries coupon_desc.
            group.setVisibility(VISIBLE);
            group.setText(modelMoneyPaper.coupon_desc);
        updateCanAble(modelMoneyPaper.status);

    }
}
