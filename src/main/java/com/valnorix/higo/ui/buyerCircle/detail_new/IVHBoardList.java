/*
 * Declares what a board-list screen's view holder exposes to the code that drives it: setting the
 * title and total, loading goods into the list either by setting or by adding, building the
 * toolbar menu, and registering listeners for navigation, pull-to-refresh, waterfall events and
 * toolbar actions. It also includes completion calls for refresh and load-more.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.view.Menu;
import android.view.View;

import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.mvp.IActivityViewHolder;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

import java.util.List;

public interface IVHBoardList extends IActivityViewHolder {
    void setOnNavigateClickListener(View.OnClickListener listener);

    void setTitle(int titleResId);

    void setDataTotal(int dataTotalNumber);

    void setAdapterData(List<CommonMessageModel.Goods> models);

    void addAdapterData(List<CommonMessageModel.Goods> models);

    void initToolsBar(Menu menu);

    void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener);

    void onRefreshComplete();

    void onLoadMoreComplete();

    void setWaterFallEventListener(BaseWaterFallView.WaterFallEventListener listener);

    void setOnToolsBarClickListener(OnToolsBarClickListener listener);

    /**
     * Callbacks for the four toolbar actions; none of them carries arguments, so handlers read any
     * needed state themselves.
     */
    interface OnToolsBarClickListener {
        void onWeChatClicked();

        void onWeXinClicked();

        void onShareClicked();

        void onCollectionGoods();
    }
}
