/*
 * Shows one function cell of the personal page, built on ViewContainerItem with the inherited
 * radio set to 1.21. setData fills the cell from a server option (title, badge or red dot, icon)
 * and binds a tap that opens the option's link and logs two analytics events. setNativeData binds
 * a fixed icon, name and scheme instead. Each setter replaces the click listener, so the last call
 * decides what a tap does.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.model.MineCenterModel;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

/**
 * 我的页面单个子项
 */
public class ViewMinePageCell extends ViewContainerItem {
    private ImageView image;
    private TextView title;
    private BaseActivity activity;
    private View redDot;
    private TextView tvTips;

    public ViewMinePageCell(Context context) {
        super(context);
        initView(context);
    }

    public ViewMinePageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        radio = 1.21f;
        // The context must be a BaseActivity, or construction throws; it is kept for navigation
        // from taps.
        this.activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_mine_page_cell, this, true);
        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        redDot = findViewById(R.id.red_dot);
        tvTips = (TextView) findViewById(R.id.red_tip);
    }

    public void setData(final MineCenterModel.Options model, final int pos) {

        // A null model returns early and leaves the previous text, icon and listener in place.
        if (model == null) {
            return;
        }
        title.setText(model.title);

        // Type 2 toggles only the red dot and type 1 only the number tip; for example, type 1 with
        // count 0 hides the tip.
        if (model.type == 2) {
            if (model.count > 0) {
                redDot.setVisibility(VISIBLE);
            } else {
                redDot.setVisibility(GONE);
            }
        } else if (model.type == 1) {
            if (model.count > 0) {
                tvTips.setText(model.count + "");
                tvTips.setVisibility(VISIBLE);
            } else {
                tvTips.setVisibility(GONE);
            }
        }

        // A remote icon takes precedence and is loaded with the application instance as context;
        // otherwise pos 1 to 6 pick a bundled drawable.
        if (!TextUtils.isEmpty(model.icon)) {
            ImageWrapper.with(HiGo.getInstance()).load(model.icon).placeholder(ImageWrapper.getTransparentDrawable()).into(image);
        } else if (pos == 1) {
            image.setImageResource(R.drawable.icon_personal_money);
        } else if (pos == 2) {
            image.setImageResource(R.drawable.icon_personal_goods);
        } else if (pos == 3) {
            image.setImageResource(R.drawable.icon_personal_shop);
        } else if (pos == 4) {
            image.setImageResource(R.drawable.icon_personal_favorite);
        } else if (pos == 5) {
            image.setImageResource(R.drawable.icon_personal_show);
        } else if (pos == 6) {
            image.setImageResource(R.drawable.mine_brand);
        }

        // 埋点
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClickUtils.check returns false, the tap is dropped before any
                // navigation or logging.
                if (!FastClickUtils.check()) return;
                if (!TextUtils.isEmpty(model.scheme_url)) {
                    // Same rule as the order item: the web view is used only for an http link with
                    // a non-empty share URL.
                    if (model.scheme_url.startsWith("http") && model.share != null && !TextUtils.isEmpty(model.share.shareUrl)) {
                        //为了防止出现如果是http链接，但是又要跳到webview内部的情况，那么就需要下面这个判断
                        ActivityWebView.open(model.share, model.scheme_url, activity);
                    } else {
                        SchemeUtils.openSchemeNew(activity, model.scheme_url);
                    }

                    BIUtil.onMinePage9Function(pos, model.title);
                    // The spm index is pos - 1 under "function", so pos 6 logs index 5.
                    BIUtils.create().actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal", "function", pos - 1))
                            .setCtx(CTXBuilder.create()
                                    .kv("name", model.title)
                                    .build())
                            .execute();
                }
            }
        });
    }

    /**
     * Unlike setData, this has no fast-click check and no web-view branch, and it makes one
     * analytics call; scheme_url always goes to scheme handling.
     */
    public void setNativeData(int icon, final String name, final String scheme_url, final int pos) {
        this.title.setText(name);
        this.image.setImageResource(icon);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.openSchemeNew(activity, scheme_url);
                BIUtil.onMinePage9Function(pos, name);
            }
        });
    }
}
