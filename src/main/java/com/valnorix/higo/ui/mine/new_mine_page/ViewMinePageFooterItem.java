/*
 * Shows one footer row of the personal page with a title and an optional divider line. setData
 * stores the cell model. The click listener, bound once in initView, hands that model to
 * MinePageCellOnClickUtil with pos -1, so footer taps are routed by code but not logged.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;

/**
 * 个人主页的底部的item
 */
public class ViewMinePageFooterItem extends LinearLayout {
    private TextView title;
    private MinePageCellModel model;
    private View line;
    private BaseActivity activity;

    public ViewMinePageFooterItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewMinePageFooterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a BaseActivity, or construction throws.
        this.activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_mine_page_footer_item, this, true);
        title = (TextView) findViewById(R.id.title);
        line = findViewById(R.id.line);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData runs, model is null and the router returns at once.
                MinePageCellOnClickUtil.getInstance().minePageCellOnClick(model, activity, -1);
            }
        });
    }

    public void setData(MinePageCellModel minePageCellModel, boolean isHasLine) {
        this.model = minePageCellModel;
        if (!isHasLine) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
        // minePageCellModel must be non-null here, even though it is stored before this line.
        title.setText(minePageCellModel.title);
    }

}
