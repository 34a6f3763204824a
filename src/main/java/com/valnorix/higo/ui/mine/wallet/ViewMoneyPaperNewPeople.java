/*
 * Shows a coupon card from view_money_paper_new_people, whose whole background and a logo beside
 * the title change with status. setData fills the time, name and amount and sizes the amount. It
 * then calls updateCanAble, which sets the status icon, background, text colors and the title's
 * left drawable, and finally sets the title text. Unlike the other cards no model is kept, since
 * updateCanAble needs only the status code.
 */
package com.valnorix.higo.ui.mine.wallet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewMoneyPaperNewPeople extends LinearLayout {

    public ViewMoneyPaperNewPeople(Context context) {
        super(context);
        initView(context);
    }

    public ViewMoneyPaperNewPeople(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private TextView value;
    private TextView desc;
    private TextView time;
    private ImageView canAble;

    private TextView title;
    /**
     * The inner view found by R.id.rootView, whose background updateCanAble switches between
     * common_red and common_white.
     */
    private View rootView;

    private TextView symbol;
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_money_paper_new_people, this);
        value = (TextView) findViewById(R.id.value);
        desc = (TextView) findViewById(R.id.desc);
        time = (TextView) findViewById(R.id.time);
        title = (TextView) findViewById(R.id.title);
        canAble = (ImageView) findViewById(R.id.canAble);
        rootView = findViewById(R.id.rootView);
        symbol = (TextView) findViewById(R.id.symbol);
    }

    /**
     * Status 10 gives a common_red background with the amount, description, time, title and symbol
     * in white, plus the icon_new_logo drawable. Statuses 30, 20 and 40 give a common_white
     * background with those texts in 999999 and the gray logo, and differ only in the status icon.
     */
    private void updateCanAble(int status) {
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
            case 20:
                canAble.setImageResource(R.drawable.icon_money_paper_used);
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
        // Unknown status leaves no logo drawable
        if (drawable != null) {
            // setCompoundDrawables draws a drawable within its own bounds, so without setBounds
            // the logo would have empty bounds and not appear. Here it is fixed at 80 by 30
            // pixels.
            drawable.setBounds(0, 0, 80, 30);
        }
        // The padding and the left drawable are applied for every status, so passing a null
        // drawable removes a logo set by an earlier call while the colors from that call remain.
        title.setCompoundDrawablePadding(10);
        title.setCompoundDrawables(drawable, null, null, null);
    }

    public void setData(ModelMoneyPaper modelMoneyPaper) {
        time.setText(modelMoneyPaper.show_desc);
        desc.setText(modelMoneyPaper.coupon_name);
        value.setText(modelMoneyPaper.face_value + "");
        // Amounts longer than four characters get 22 and 10, and four-character ones get 26 and
        // 12. Shorter amounts keep the current sizes.
        if (modelMoneyPaper.face_value.length() > 4) {
            value.setTextSize(22);
            symbol.setTextSize(10);
        } else if (modelMoneyPaper.face_value.length() > 3) {
            value.setTextSize(26);
            symbol.setTextSize(12);
        }
        updateCanAble(modelMoneyPaper.status);
        // The title text is set after updateCanAble. Text and compound drawables are set
        // separately on a TextView, so this order leaves the logo in place.
        title.setText(modelMoneyPaper.coupon_title );
    }
}
