/*
 * View holder for the person list screen: it inflates the screen layout, wires the RefreshListView
 * to an inner adapter, and carries out the list operations the activity calls through
 * IVHPersonListActivity. Rows live in one shared list, mPraiseItemModels, which the adapter
 * replaces on refresh and appends to on load-more, and which onItemClick reads to open a person's
 * page. The back button posts a FansMessageEvent instead of finishing directly, and the activity
 * finishes when it receives that event.
 */
package com.valnorix.higo.ui.praise;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.praise.fans.FansMessageEvent;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VHPersonListActivityImpl implements IVHPersonListActivity, AdapterView.OnItemClickListener {
    public Toolbar mToolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Backing list shared by the adapter and onItemClick; the adapter keeps no other copy of the
     * rows.
     */
    private List<FavoriteInfo> mPraiseItemModels = new ArrayList<>();
    public RefreshListView mRefreshListView;
    private PraiseListAdapter mAdapter;
    private View mActivityView;

    @Override
    public void init(LayoutInflater inflater, ViewGroup container) {
        // Inflated into the container, and the result is what getView returns.
        mActivityView = inflater.inflate(R.layout.activity_goods_praise_personlist, container);
        mRefreshListView = (RefreshListView) mActivityView.findViewById(R.id.refreshListView);
        ivBack = (ImageView) mActivityView.findViewById(R.id.iv_back);
        tvTitle = (TextView) mActivityView.findViewById(R.id.tv_title);
        // The title text is fixed here.
        tvTitle.setText("粉丝");
        mRefreshListView.setCanRefresh(true);
        mRefreshListView.setCanLoadMore(true);
        // Item clicks are handled by this class, using the shared backing list.
        mRefreshListView.setOnItemClickListener(this);
        mAdapter = new PraiseListAdapter();
        mRefreshListView.setAdapter(mAdapter);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's EventBus subscriber finishes the screen when this event arrives.
                EventBus.getDefault().post(new FansMessageEvent(1));
            }
        });
    }

    @Override
    public View getView() {
        return mActivityView;
    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void setOnNavigateClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setOnRefreshListener(RefreshListView.OnRefreshListener listener) {
        mRefreshListView.setOnRefreshListener(listener);
    }

    @Override
    public void setOnLoadListener(RefreshListView.OnLoadMoreListener listener) {
        mRefreshListView.setOnLoadListener(listener);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshListView.setOnItemClickListener(listener);
    }

    @Override
    public void onLoadMoreComplete() {
        mRefreshListView.onLoadMoreComplete();
    }

    @Override
    public void onRefreshComplete() {
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void setCanLoadMore(boolean can) {
        mRefreshListView.setCanLoadMore(can);
    }

    @Override
    public void showFooter(int total, int p, int noItemLines) {
        // Passes the values on as total, size, page, swapping the last two from this method's
        // parameter order.
        ShowFooterUtil.showFooter(total, noItemLines, p, mRefreshListView);
    }

    @Override
    public void setAdapterData(List<FavoriteInfo> data) {
        mAdapter.setData(data);
        // notifyDataSetChanged must follow each change so the list re-reads the shared backing
        // list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the shared menu through the hosting AppCompatActivity, which the view's context is
     * cast to, then hides its collect, share and cart items.
     */
    @Override
    public void initToolBar(Menu menu) {
        ((AppCompatActivity)mActivityView.getContext()).getMenuInflater().inflate(R.menu.borad_list_menu, menu);
        menu.findItem(R.id.action_collect).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.cart).setVisible(false);
    }

    @Override
    public void addAdapterData(List<FavoriteInfo> data) {
        mAdapter.addData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is reduced by one before indexing the backing list, so position 1 maps to
        // the first row.
        FavoriteInfo model = mPraiseItemModels.get(i - 1);
        if (model != null) {
            // A non-empty home page URL opens through the scheme handler; otherwise the person's
            // footprint page opens by account id.
            if (!TextUtils.isEmpty(model.home_page_url)) {
                SchemeUtils.openSchemeNew(mActivityView.getContext(), model.home_page_url);
            } else {
                ActivityOthersFootPrint.open(model.account_id, mActivityView.getContext(), "enter_with_higo_id");
            }
        }
    }

    class PraiseListAdapter extends BaseAdapter {
        /**
         * A null list is ignored, leaving the previous rows in place; otherwise the rows are
         * replaced inside the same list object, so the shared reference never changes.
         */
        public void setData(List<FavoriteInfo> models) {
            if (models != null) {
                mPraiseItemModels.clear();
                mPraiseItemModels.addAll(models);
            }
        }

        public void addData(List<FavoriteInfo> models) {
            mPraiseItemModels.addAll(models);
        }

        @Override
        public int getCount() {
            return mPraiseItemModels.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an empty list instead of indexing into it.
            return mPraiseItemModels.size() == 0 ? null : mPraiseItemModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PraiseItemView praiseItemView;
            // Recycled views are cast back to PraiseItemView, the only view type this adapter
            // creates.
            if (view == null) {
                praiseItemView = new PraiseItemView(mActivityView.getContext());
            } else {
                praiseItemView = (PraiseItemView) view;
            }
            praiseItemView.setInfo(mPraiseItemModels.get(i));
            return praiseItemView;
        }
    }
}
