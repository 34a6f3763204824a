/*
 * Inflates the header of the wish-list detail page and caches its avatar, title, description and
 * VIP views. The context must be an Activity. Both constructors need an AttributeSet, so the view
 * is meant to be created with attributes, as from XML.
 */
package com.valnorix.higo.ui.mine.xinyuan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;

/**
 * 心愿单详情页顶部的UserInfoView
 */
public class XinYuanDanDetailHeaderView extends FrameLayout {

    private Activity activity;
    private ImageView avatarView;
    private TextView titleView;
    private TextView descView;
    private View vipIcon;

    public XinYuanDanDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XinYuanDanDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The default body runs only when this dispatch returns null; the call after it always
        // runs.
        if (PatchDispatcher.dispatch(this, 18091, new Object[]{context}) == null) {
            // Throws ClassCastException when the view is inflated with a context that is not an
            // Activity.
            this.activity = (Activity) context;
            LayoutInflater.from(context).inflate(R.layout.xinyuandan_detail_header_view, this, true);
            avatarView = (ImageView)findViewById(R.id.avatar);
            titleView = (TextView)findViewById(R.id.title);
            descView = (TextView)findViewById(R.id.simpleDesc);
            vipIcon = findViewById(R.id.vip_icon);
        }
        PatchDispatcher.dispatch(this, 18092, new Object[]{context});
    }
}
