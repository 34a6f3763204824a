/*
 * Shows one order-status entry with an icon, a label, a number badge and a red dot, filled by
 * setData, setOrderData or setCount. A tap opens scheme_url, either in the web view when it is an
 * http link with a share URL or through scheme handling, and then logs two analytics events. With
 * no scheme_url the tap does nothing. The setters store pos and title, which the tap handler reads
 * later, so a tap before any setter is ignored.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.mine.model.MineCenterModel;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

/**
 * 个人主页的item页，包括，全部订单，待付款，待发货，待收货，待晒单，客服
 */
public class ViewMineOrderMenuItem extends LinearLayout {
    private ImageView icon;
    private TextView name;
    private TextView messageCount;
    /**
     * Target of a tap; when it is empty or null, taps are ignored.
     */
    private String scheme_url;
    private View redDot;
    /**
     * 1-based position; the analytics spm index is pos - 1, so pos 1 becomes index 0.
     */
    private int pos;
    /**
     * Only setOrderData writes this; setData leaves any earlier share in place.
     */
    private ShareInfoModel share;
    private String title;

    //全部订单，待付款，待发货，待收货，待晒单，客服
    public static final String kAllOrder = "全部订单";
    public static final String kNotPayOrder = "待付款";
    public static final String kNotSendOrder = "待发货";
    public static final String kNotGetOrder = "待收货";
    public static final String kNotShowOrder = "待晒单";
    public static final String kServiceOrder = "售后";

    public ViewMineOrderMenuItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewMineOrderMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        // Inflates into this view itself, so the child views below are found on this view.
        LayoutInflater.from(context).inflate(R.layout.view_mine_order_menu_item, this);
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        messageCount = (TextView) findViewById(R.id.messageCount);
        redDot = findViewById(R.id.red_dot);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(scheme_url)) {
                    // An http link goes to the in-app web view only when share info with a
                    // non-empty shareUrl exists; every other case, including an http link without
                    // share, goes to scheme handling.
                    if (scheme_url.startsWith("http") && share != null && !TextUtils.isEmpty(share.shareUrl)) {
                        //为了防止出现如果是http链接，但是又要跳到webview内部的情况，那么就需要下面这个判断
                        ActivityWebView.open(share, scheme_url, context);
                    } else {
                        // The constructor's context must be an Activity, or this cast throws on
                        // tap.
                        SchemeUtils.openSchemeNew((Activity) context, scheme_url);
                    }

                    // 埋点
                    BIUtil.onMinePageOrderStatus(pos, title);
                    // Second analytics event; for example, the item at pos 3 reports spm index 2
                    // under "order", with the title as the "name" value.
                    BIUtils.create().actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal", "order", pos - 1))
                            .setCtx(CTXBuilder.create()
                                    .kv("name", title)
                                    .build())
                            .execute();
                }
            }
        });
    }

    /**
     * Sets a bundled icon, label and target; the badge, red dot and share are left untouched.
     */
    public void setData(int id, String title, String scheme_url, int pos) {
        icon.setImageResource(id);
        name.setText(title);
        this.scheme_url = scheme_url;
        this.pos = pos;
        this.title = title;
    }

    public void setOrderData(MineCenterModel.Options model, int pos) {
        if (model != null) {
            name.setText(model.title);
            // Type 2 shows only a red dot when count is positive; type 1 shows the count as a
            // badge, so type 1 with count 5 shows "5". Any other type changes neither.
            if (model.type == 2) {
                if (model.count > 0) {
                    redDot.setVisibility(VISIBLE);
                } else {
                    redDot.setVisibility(GONE);
                }
            } else if (model.type == 1) {
                if (model.count > 0) {
                    messageCount.setText(model.count + "");
                    messageCount.setVisibility(VISIBLE);
                } else {
                    messageCount.setVisibility(GONE);
                }
            }
            // Overwritten even when the option has none, so a null here disables taps.
            scheme_url = model.scheme_url;
            share = model.share;

            // A remote icon takes precedence; without one, pos 1 to 5 pick a bundled drawable, and
            // any other pos keeps the current image.
            if (!TextUtils.isEmpty(model.icon)) {
                ImageWrapper.with(getContext()).load(model.icon).placeholder(ImageWrapper.getTransparentDrawable()).into(icon);
            } else if (pos == 1) {
                icon.setImageResource(R.drawable.icon_orders_all);
            } else if (pos == 2) {
                icon.setImageResource(R.drawable.icon_order_not_pay);
            } else if (pos == 3) {
                icon.setImageResource(R.drawable.icon_order_not_send);
            } else if (pos == 4) {
                icon.setImageResource(R.drawable.icon_order_not_get);
            } else if (pos == 5) {
                icon.setImageResource(R.drawable.icon_order_not_show);
            }
        }
        // Runs even for a null model, leaving title null and the old scheme_url in place.
        this.pos = pos;
        this.title = model != null ? model.title : null;
    }

    public void setCount(String count) {
        // An empty string or exactly "0" hides the badge; any other string, such as "00", is shown
        // as given.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            messageCount.setVisibility(GONE);
        } else {
            messageCount.setText(count);
            messageCount.setVisibility(VISIBLE);
        }
    }

}
