/*
 * A view holder for a board list screen. init inflates the screen's layout, makes its toolbar the
 * activity's support action bar, links a RefreshView to a waterfall list, and sets a
 * CommonWaterFallAdapter with a 10dp spacer header. A controller then sets the title and
 * listeners, pushes goods in through the adapter methods, and reports when refresh or load more
 * has finished. init must run before any other method, because the toolbar, refresh view, list and
 * adapter are all assigned there.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.List;

public class VHBoardListImpl implements IVHBoardList {
    private View mActivityView;
    private Toolbar mToolbar;
    private RefreshView mRefreshView;
    private HigoWaterFallView waterFallView;
    private CommonWaterFallAdapter mAdapter;
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    if (mOnToolsBarClickListener != null)
                        mOnToolsBarClickListener.onShareClicked();
                    break;
                case R.id.action_collect:
                    if (mOnToolsBarClickListener != null) {
                        mOnToolsBarClickListener.onCollectionGoods();
                    }
                    break;
            }
            return true;
        }
    };
    private OnToolsBarClickListener mOnToolsBarClickListener;

    /**
     * Calling inflate with a non-null container attaches the layout and returns the container
     * itself, so mActivityView is the container in that case. The inflater's context must be an
     * AppCompatActivity, or the cast below fails.
     */
    public void init(LayoutInflater inflater, ViewGroup container) {
        mActivityView = inflater.inflate(R.layout.activity_board_list, container);
        mToolbar = (Toolbar) mActivityView.findViewById(R.id.toolbar);
        mToolbar.setSubtitle("");
        mToolbar.setTitle("");
        ((AppCompatActivity) mActivityView.getContext()).setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(Util.getNavigationIcon(mActivityView.getContext()));
        mRefreshView = (RefreshView) mActivityView.findViewById(R.id.refresh_view);
        waterFallView = (HigoWaterFallView) mActivityView.findViewById(R.id.goodsList_water_fall);

        mRefreshView.setSlidablyView(waterFallView);

        // A blank 10dp tall, full-width TextView used as a header so the first row of goods sits
        // 10dp below the top. It needs StaggeredGridLayoutManager.LayoutParams to sit in the
        // waterfall list.
        TextView headTextView = new TextView(inflater.getContext());
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(inflater.getContext(), 10.0F));
        headTextView.setLayoutParams(layoutParams);
        mAdapter = new CommonWaterFallAdapter(mActivityView.getContext());
        mAdapter.addHeader(headTextView);
        waterFallView.setAdapter(mAdapter);
    }

    public View getView() {
        return mActivityView;
    }

    /**
     * A type of 1 shows "NEW IN" and 2 shows "热销单品". Any other value leaves the subtitle as it
     * was, which is empty after init.
     */
    public void setTitle(int type) {
        switch (type){
            case 1:
                mToolbar.setSubtitle("NEW IN");
                break;
            case 2:
                mToolbar.setSubtitle("热销单品");
                break;
        }
    }

    public void setOnNavigateClickListener(View.OnClickListener listener) {
        mToolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Both menu actions are hidden as soon as they are inflated, and nothing in this class makes
     * them visible again.
     */
    public void initToolsBar(Menu menu) {
        ((AppCompatActivity) mActivityView.getContext()).getMenuInflater().inflate(R.menu.borad_list_menu, menu);
        menu.findItem(R.id.action_collect).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
    }

    public void onLoadMoreComplete() {
        waterFallView.loadMoreComplete();
    }

    /**
     * Only the pull-to-refresh indicator is ended here. The waterfall's load-more state is ended
     * separately in onLoadMoreComplete.
     */
    public void onRefreshComplete() {
        mRefreshView.onRefreshComplete();
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener){
        mRefreshView.setOnRefreshListener(listener);
    }

    /**
     * Forwards the total count straight to the waterfall list.
     */
    public void setDataTotal(int total) {
        waterFallView.setDataTotal(total);
    }

    /**
     * Replaces the adapter's goods. Unlike addAdapterData, this method does not call
     * notifyDataSetChanged itself.
     */
    public void setAdapterData(List<CommonMessageModel.Goods> data) {
        mAdapter.setContents(data);
    }

    /**
     * Appends the goods to what the adapter already holds, then notifies the adapter so the new
     * rows are drawn.
     */
    public void addAdapterData(List<CommonMessageModel.Goods> data) {
        mAdapter.addContents(data);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnToolsBarClickListener(OnToolsBarClickListener listener){
        mOnToolsBarClickListener = listener;
    }

    @Override
    public void setWaterFallEventListener(BaseWaterFallView.WaterFallEventListener listener) {
        waterFallView.setWaterFallEventListener(listener);
    }

}
