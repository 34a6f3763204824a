/*
 * Declares the view-side operations of a person list screen built on FavoriteInfo rows: toolbar
 * and title setup, listeners for navigation, refresh, load-more and item taps, replacing or adding
 * list data, refresh and load-more completion, the load-more switch and footer state.
 */
package com.valnorix.higo.ui.praise;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.main.mvp.IActivityViewHolder;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.List;

public interface IVHPersonListActivity extends IActivityViewHolder
{
    void initToolBar(Menu menu);

    void setOnNavigateClickListener(View.OnClickListener listener);

    void setOnRefreshListener(RefreshListView.OnRefreshListener listener);

    void setOnLoadListener(RefreshListView.OnLoadMoreListener listener);

    void setAdapterData(List<FavoriteInfo> dates);

    void addAdapterData(List<FavoriteInfo> dates);

    void onRefreshComplete();

    void onLoadMoreComplete();

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    void setTitle(String title);

    void setCanLoadMore(boolean bool);

    /**
     * Takes the same total, page size and page values that ShowFooterUtil.showFooter receives in
     * the activities.
     */
    void showFooter(int total, int size, int currentIndex);

}
