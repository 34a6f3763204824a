/*
 * Shows a coupon card in the shared view_money_paper layout, with a currency-symbol TextView and a
 * two-part description whose colors follow the status. setData stores the model in a field, sets
 * the time text and amount, shrinks the amount and symbol for long values, and then calls
 * updateCanAble. updateCanAble reads coupon_title and coupon_name back from that stored model to
 * build the description as HTML. The model must be assigned before updateCanAble runs, and a null
 * model fails at the first field access in setData.
 */
package com.valnorix.higo.ui.mine.wallet;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewMoneyPaperForCategory extends LinearLayout {

    public ViewMoneyPaperForCategory(Context context) {
        super(context);
        initView(context);
    }

    public ViewMoneyPaperForCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private TextView value;
    private TextView desc;
    private TextView time;
    private ImageView canAble;

    private TextView symbol;

    /**
     * Assigned at the start of each setData call so that updateCanAble can read the title and
     * name.
     */
    private ModelMoneyPaper modelMoneyPaper;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_money_paper, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        canAble = (ImageView) findViewById(R.id.canAble);
        symbol = (TextView) findViewById(R.id.symbol);
    }

    /**
     * Each known status sets the icon and recolors the amount, symbol and time. It also replaces
     * desc with three font spans: coupon_title, a four-space gap and coupon_name. Each color is
     * inserted as the decimal int returned by Color.parseColor, not as the hex string. Status 10
     * shows icon_money_paper_enable with the amount and symbol in common_red, the title span in
     * ff5555, and the name and time in 666666. Statuses 30, 20 and 40 differ only in icon and put
     * everything in 999999.
     */
    private void updateCanAble(int status) {
        StringBuffer stringBuffer = new StringBuffer();
        // desc is written only inside these cases, so an unrecognized status leaves the
        // description, icon and colors from the previous call.
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.common_red));
                symbol.setTextColor(getResources().getColor(R.color.common_red));
                stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">"
                        + modelMoneyPaper.coupon_title + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#ff5555") + ">"
                        + "    " + "</font>");
                stringBuffer.append("<font color = " + Color.parseColor("#666666") + ">"
                        + modelMoneyPaper.coupon_name + "</font>");
                desc.setText(Html.fromHtml(stringBuffer.toString()));
                time.setTextColor(getResources().getColor(R.color.common_666666));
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
                break;
        }
    }

    public void setData(ModelMoneyPaper modelMoneyPaper) {
        this.modelMoneyPaper = modelMoneyPaper;
        time.setText(modelMoneyPaper.show_desc);
        value.setText(modelMoneyPaper.face_value + "");
        // Sizes follow the amount's character count. "12345" (five characters) gives 22 for the
        // amount and 10 for the symbol, and "1000" (four) gives 26 and 12. Three characters or
        // fewer leave both sizes as they are, including sizes shrunk by an earlier call on this
        // view. setTextSize takes sp units.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        } else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }
        // Runs last because it reads the model stored at the top of this method.
        updateCanAble(modelMoneyPaper.status);
    }
}
