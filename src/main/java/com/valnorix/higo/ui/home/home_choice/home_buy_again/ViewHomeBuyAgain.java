/*
 * A titled, horizontally scrolling strip of goods cards for the home feed. Every constructor runs
 * init, which inflates the layout into this LinearLayout and finds the list and title views. It
 * then gives the list a horizontal LinearLayoutManager with a 15 dp spacing decoration. setData
 * then hands the whole HomeFeed to a fresh ViewHomeBuyAgainAdapter and shows the feed title.
 */
package com.valnorix.higo.ui.home.home_choice.home_buy_again;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.home_new.MyRecyclerView;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.BaseActivity;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ViewHomeBuyAgain extends LinearLayout {


    private BaseActivity activity;
    private MyRecyclerView rvBuyAgain;
    private TextView buy_again_title;

    public ViewHomeBuyAgain(Context context) {
        super(context);
        init(context);
    }

    public ViewHomeBuyAgain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHomeBuyAgain(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast means the view must be inflated with a BaseActivity as its context; any other
        // Context throws ClassCastException here.
        activity = (BaseActivity) context;
        // attachToRoot is true, so the layout's children are added under this LinearLayout and
        // rootView is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_home_buy_again, this, true);
        rvBuyAgain = (MyRecyclerView) rootView.findViewById(R.id.rv_buy_again);
        buy_again_title = (TextView) rootView.findViewById(R.id.buy_again_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The 15 dp gap is converted to pixels once here; the decoration applies it to every item
        // of the strip.
        rvBuyAgain.addItemDecoration(new SpaceItemDecorationForBuyAgain(DensityUtil.dp2px(15)));
        rvBuyAgain.setLayoutManager(linearLayoutManager);
    }

    public void setData(HomeFeed homeFeed) {
        // Each call builds a new adapter from scratch, so repeated calls rebind every card.
        ViewHomeBuyAgainAdapter viewHomeBuyAgainAdapter = new ViewHomeBuyAgainAdapter(activity, homeFeed);
        rvBuyAgain.setAdapter(viewHomeBuyAgainAdapter);
        buy_again_title.setText(homeFeed.title);
    }
}
