/*
 * A vertical list of comment rows: setData rebuilds a container from the given list, adding one
 * ViewGoodCommentItem per comment and using the hosting activity as each item's context.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;

import java.util.List;

public class ViewGoodComment extends LinearLayout {

    private LinearLayout container;
    private BaseActivity activity;

    public ViewGoodComment(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The context is cast to BaseActivity, so this view works only inside such an activity; any
     * other context throws ClassCastException here.
     */
    private void initView(Context context){
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goodinfo_comment, this, true);

        container = (LinearLayout) findViewById(R.id.container);

    }

    /**
     * Clears earlier rows first, so repeated calls replace rows rather than append them. A null or
     * empty list leaves the container empty.
     */
    public void setData(List<GoodsItemInfoModel.Comment> commentList){
        container.removeAllViews();

        if (commentList != null) {
            for (GoodsItemInfoModel.Comment comment : commentList) {
                ViewGoodCommentItem viewGoodCommentItem = new ViewGoodCommentItem(activity);
                viewGoodCommentItem.setData(comment);
                container.addView(viewGoodCommentItem);
            }
        }

    }

}
