/*
 * A horizontal row of three goods cards; `setData` fills them from the first three goods and gives
 * each a click listener that logs a tracking event and then opens that goods' link.
 */
package com.valnorix.higo.ui.home.home_choice.home_rush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.List;

public class ViewHomeRushItem extends LinearLayout {
    private ViewHomeRushGoodItem one;
    private ViewHomeRushGoodItem two;
    private ViewHomeRushGoodItem three;

    public ViewHomeRushItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewHomeRushItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_home_rush_item, this, true);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
    }

    /**
     * A null or empty list does nothing. Goods past the third are ignored, and with fewer than
     * three goods the unused cards keep their earlier data and listeners.
     */
    public void setData(List<HomeFeed.HomeGoods> goods, final int page) {
        if (goods != null && goods.size() > 0) {
            for (int i = 0; i < goods.size(); i++) {
                if (i == 0) {
                    one.setData(goods.get(i));
                    // Positions passed on are one-based: 1, 2 and 3 for the three cards.
                    initView(one, goods.get(i), 1, page);
                }
                if (i == 1) {
                    two.setData(goods.get(i));
                    initView(two, goods.get(i), 2, page);
                }
                if (i == 2) {
                    three.setData(goods.get(i));
                    initView(three, goods.get(i), 3, page);
                }
            }
        }
    }

    /**
     * This overload only binds a click listener; the other `initView` inflates the layout.
     */
    private void initView(ViewHomeRushGoodItem itemView, final HomeFeed.HomeGoods good, final int pos, final int page) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spm gets the zero-based slot (`pos - 1`) and the page. Example: the second
                // card on page 1 reports slot 1.
                BIUtils.create().actionClick().setPage("A_Index")
                        .setSpm(BIBuilder.createSpm("A_Index", "worthBuy", pos - 1, page))
                        .setCtx(CTXBuilder.single("url", good.url))
                        .execute();

                // The cast requires the view's context to be a `BaseActivity`; any other context
                // fails on click.
                SchemeUtils.openSchemeNew((BaseActivity) getContext(), good.url);
            }
        });
    }
}
