/*
 * Shows a coupon card from view_money_paper_group, a layout that adds a group TextView to the
 * amount, symbol, description and time. setData stores the model, fills the time, amount and group
 * text from coupon_desc, and sizes the amount. It ends with updateCanAble, which reads the stored
 * model's title and name to build the description as colored HTML and recolors every text view by
 * status. The stored field links the two methods, so updateCanAble works only after setData has
 * assigned it.
 */
package com.valnorix.higo.ui.mine.wallet;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewMoneyPaperForGroup extends LinearLayout {

    public ViewMoneyPaperForGroup(Context context) {
        super(context);
        initView(context);
    }

    public ViewMoneyPaperForGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private TextView value;
    private TextView desc;
    private TextView time;
    private TextView group;

    private TextView symbol;
    private ImageView canAble;
    /**
     * Assigned at the top of setData and read by updateCanAble when it builds the description
     * spans.
     */
    private ModelMoneyPaper modelMoneyPaper;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_money_paper_group, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
        group = (TextView) findViewById(R.id.group);
        symbol = (TextView) findViewById(R.id.symbol);
    }

    /**
     * Status 10 shows icon_money_paper_enable and draws the amount and symbol in common_red. It
     * draws the time, the group and all three description spans in 666666, so the title span is
     * not red here, unlike the category card. Statuses 30, 20 and 40 differ only in icon and put
     * every text in 999999.
     */
    private void updateCanAble(int status) {
        StringBuffer stringBuffer = new StringBuffer();
        // desc and the group color are written only inside these cases, so an unrecognized status
        // keeps the icon, colors and description from the previous call.
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                symbol.setTextColor(getResources().getColor(R.color.common_red));
                time.setTextColor(getResources().getColor(R.color.common_666666));
                // Each span wraps its text in a font tag whose color is the decimal int from
                // Color.parseColor. The middle span holds four spaces between the title and the
                // name.
                stringBuffer.append("<font color = " + Color.parseColor("#666666") + ">"
                        + modelMoneyPaper.coupon_title + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#666666") + ">"
                        + "    " + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#666666") + ">"
                        + modelMoneyPaper.coupon_name + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                group.setTextColor(getResources().getColor(R.color.common_666666));
                break;
            case 30:
                canAble.setImageResource(R.drawable.icon_money_paper_unable);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_title + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + "    " + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_name + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                group.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_title + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + "    " + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_name + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                group.setTextColor(getResources().getColor(R.color.common_999999));
                break;
            case 40:
                canAble.setImageResource(R.drawable.icon_money_paper_using);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_title + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + "    " + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#999999") + ">"
                        + modelMoneyPaper.coupon_name + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                group.setTextColor(getResources().getColor(R.color.common_999999));
                break;
        }
    }

    public void setData(ModelMoneyPaper modelMoneyPaper) {
        this.modelMoneyPaper = modelMoneyPaper;
        time.setText(modelMoneyPaper.show_desc);
        // Long amounts shrink: a five-character amount such as "12345" gets 22 and 10, and a
        // four-character one gets 26 and 12. Shorter amounts keep the current sizes. face_value is
        // read as a String here and must not be null.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        } else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }
        // face_value goes straight to setText without concatenation, after the sizes are chosen.
        value.setText(modelMoneyPaper.face_value);
        // Set visible on every call, so the group line shows even if the layout or an earlier
        // state had hidden it.
        group.setVisibility(View.VISIBLE);
        group.setText(modelMoneyPaper.coupon_desc);
        updateCanAble(modelMoneyPaper.status);
    }
}
