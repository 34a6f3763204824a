/*
 * Binds a coupon from the inherited modelMoneyPaper into the new_people layout. The whole row
 * background, not just the text, follows the status, and a logo drawable sits beside the title.
 * setInfo writes time, name, amount and title, sizes the amount by length, and calls updateCanAble
 * last. updateCanAble sets the status icon, the colours and the background, then picks a colour or
 * grey logo and attaches it to the left of the title. modelMoneyPaper has to be set before
 * setInfo.
 */
package com.valnorix.higo.ui.cart.money_paper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewSelectMoneyPaperForNewPeople extends ViewSelectMoneyPaper {

    private TextView value;
    private TextView desc;
    private TextView time;
    private ImageView canAble;
    private TextView symbol;
    private View rootView;
    private TextView title;

    public ViewSelectMoneyPaperForNewPeople(Context context) {
        super(context);
        initView(context);
    }

    public ViewSelectMoneyPaperForNewPeople(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this view, and rootView is its inner container whose
        // background the status colours.
        LayoutInflater.from(context).inflate(R.layout.view_select_money_paper_new_people, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        title = (TextView) findViewById(R.id.title);
        canAble = (ImageView) findViewById(R.id.canAble);
        rootView = findViewById(R.id.rootView);
        symbol = (TextView) findViewById(R.id.symbol);
        canAble = (ImageView) findViewById(R.id.canAble);
    }


    /**
     * Status 10 inverts the row, with a red background and white text. Status 20 uses a white
     * background with a 666666 amount, and statuses 30 and 40 use 999999 for the amount. Every
     * status except 10 takes the grey logo.
     */
    public void updateCanAble(int status) {
        Drawable drawable = null;
        switch (status) {
            case 10:
                canAble.setImageResource(R.drawable.icon_money_paper_enable);
                value.setTextColor(getResources().getColor(R.color.white));
                rootView.setBackgroundColor(getResources().getColor(R.color.common_red));
                desc.setTextColor(getResources().getColor(R.color.common_white));
                time.setTextColor(getResources().getColor(R.color.common_white));
                title.setTextColor(getResources().getColor(R.color.common_white));
                symbol.setTextColor(getResources().getColor(R.color.common_white));
                drawable = getResources().getDrawable(R.drawable.icon_new_logo);
                break;
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
                value.setTextColor(getResources().getColor(R.color.common_666666));
                rootView.setBackgroundColor(getResources().getColor(R.color.common_white));
                desc.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                title.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                drawable = getResources().getDrawable(R.drawable.icon_new_logo_gray);

                break;
            case 30:
                canAble.setImageResource(R.drawable.icon_money_paper_unable);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                rootView.setBackgroundColor(getResources().getColor(R.color.common_white));
                desc.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                title.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                drawable = getResources().getDrawable(R.drawable.icon_new_logo_gray);

                break;
            case 40:
                canAble.setImageResource(R.drawable.icon_money_paper_using);
                value.setTextColor(getResources().getColor(R.color.common_999999));
                rootView.setBackgroundColor(getResources().getColor(R.color.common_white));
                desc.setTextColor(getResources().getColor(R.color.common_999999));
                time.setTextColor(getResources().getColor(R.color.common_999999));
                title.setTextColor(getResources().getColor(R.color.common_999999));
                symbol.setTextColor(getResources().getColor(R.color.common_999999));
                drawable = getResources().getDrawable(R.drawable.icon_new_logo_gray);

                break;
        }
        // unknown status leaves no logo drawable
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so a fixed 80 by 30
            // pixel box is set first.
            drawable.setBounds(0, 0, 80, 30);
        }
        // Ten pixels of space between the logo and the title text.
        title.setCompoundDrawablePadding(10);
        // Passing null here removes any logo left from an earlier bind, while the status colours
        // stay as they were.
        title.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The texts are written first, and updateCanAble then applies the colours, the background and
     * the logo that depend on status.
     */
    @Override
    public void setInfo() {

        time.setText(modelMoneyPaper.show_desc);
        // In this layout, desc carries coupon_name, and coupon_title goes to the title view below.
        desc.setText(modelMoneyPaper.coupon_name);
        value.setText(modelMoneyPaper.face_value + "");
        // "12345" gets sizes 22 and 10, and "1234" gets 26 and 12. Amounts of three or fewer
        // characters keep the previous sizes.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        } else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }
        title.setText(modelMoneyPaper.coupon_title);

        updateCanAble(modelMoneyPaper.status);

    }
}
