/*
 * Header shown when a shop is closed, filling a title from the group status code and an optional
 * tip line.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

public class BuyCircleCloseHeader extends FrameLayout {

    private TextView closeTitle;
    private TextView closeTip;

    public BuyCircleCloseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BuyCircleCloseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyCircleCloseHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_close_header, this, true);
        closeTitle = (TextView) findViewById(R.id.close_title);
        closeTip = (TextView) findViewById(R.id.close_tip);
    }

    public void setHeaderData(int groupStatus, String tipText) {

        // Codes -8 to -6 get one title and -5 to 0 get another. Any other code leaves the title as
        // it was.
        switch (groupStatus) {
            case -8:
            case -7:
            case -6:
                closeTitle.setText("暂停营业");
                break;
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
            case 0:
                closeTitle.setText("店铺关闭");
                break;
        }
        // An empty or null tip keeps the previous tip text instead of clearing it.
        if (!TextUtils.isEmpty(tipText)) {
            closeTip.setText(tipText);
        }
    }
}
