/*
 * Shows a list of like ("赞") notices. On creation it sets the title, attaches a single-column
 * adapter to the waterfall view and requests the first page, and a pull to refresh repeats that
 * request. Each request builds p/size parameters from the shared page counter. The callback either
 * passes the returned list and total to the adapter and view, or puts in one empty placeholder
 * item with a total of 1. Both outcomes end the refresh and load-more indicators and notify the
 * adapter.
 */
package com.valnorix.higo.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThumbUpActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private ImageView mBack;
    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    private TextView mTitle;
    private NewFriendsAdapter mNewFriendsAdapter;
    /**
     * Page number sent as "p"; it is reset to 1 on every refresh.
     */
    private int page = 1;
    /**
     * Fixed page size sent as "size".
     */
    private int size = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_up);
        initData();
    }

    /**
     * Uses mTitle and mHigoRecyclerView, which are only assigned in getViews, so those views must
     * already be found when this runs from onCreate.
     */
    private void initData() {
        mTitle.setText("赞");
        mNewFriendsAdapter = new NewFriendsAdapter(this, mHigoRecyclerView);
        mHigoRecyclerView.setAdapter(mNewFriendsAdapter);
        // One span makes the waterfall view lay items out as a single list.
        mHigoRecyclerView.setSpanCount(1);
        getData(true);
    }


    @Override
    protected void getViews() {
        mBack= (ImageView) findViewById(R.id.activity_new_friends_back_image);
        mHigoRecyclerView= (HigoWaterFallView) findViewById(R.id.activity_new_friends_recycler_view);
        mHigoRefreshView = (RefreshView) findViewById(R.id.activity_new_friends_refresh_view);
        mTitle= (TextView) findViewById(R.id.activity_new_friends_tv_title);

    }

    @Override
    protected void initViews() {
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        mHigoRefreshView.setOnRefreshListener(this);
    }

    @Override
    protected void setListeners() {
        mBack.setOnClickListener(this);
    }

    @AspectHelper.AutoClearLogForViewClick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_new_friends_back_image:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull to refresh always reloads from the first page rather than appending.
        getData(true);
    }

    /**
     * With isRefresh true the page goes back to 1, otherwise it advances by one; for example, the
     * first call sends p=1 and size=20.
     */
    private void getData(final boolean isRefresh){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(isRefresh){
            page=1;
        }else{
            page++;
        }
        params.add(new BasicNameValuePair("p",page+""));
        params.add(new BasicNameValuePair("size",size+""));
        APIWrapper.get(this, "v7/im/notice/Favorite_list", params, false, new RequestListener<ThumbUpModel>() {
            @Override
            public void onException(RequestException e) {
                // On a request failure the list is replaced by a single empty placeholder and the
                // total is set to 1, so the adapter has exactly one row to render.
                List<NewFriendsModel.DataBean.Empty> list = new ArrayList<NewFriendsModel.DataBean.Empty>();
                NewFriendsModel.DataBean.Empty model = new NewFriendsModel.DataBean.Empty();
                list.add(model);
                mHigoRecyclerView.setDataTotal(1);
                mNewFriendsAdapter.setContents(list);
                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
                //反馈刷新
                mNewFriendsAdapter.notifyDataSetChanged();
                e.printStackTrace();
            }

            @Override
            public void onComplete(ThumbUpModel result) {
                // Only a non-null result with code 0 and a non-empty list counts as data; any
                // other reply falls through to the same placeholder as a failure.
                if(result!=null
                        &&result.getCode()==0
                        &&result.getData()!=null
                        &&result.getData().getList()!=null
                        &&result.getData().getList().size()>0
                        ){
                    List<ThumbUpModel.DataBean.ListBean> list = result.getData().getList();
                    // The server-reported total is handed to the view together with the current
                    // page's items.
                    mHigoRecyclerView.setDataTotal(result.getData().getTotal());
                    mNewFriendsAdapter.setContents(list);
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                    //反馈刷新
                    mNewFriendsAdapter.notifyDataSetChanged();
                }else{
                    // Same placeholder as in onException: one empty item and a total of 1.
                    List<NewFriendsModel.DataBean.Empty> list = new ArrayList<NewFriendsModel.DataBean.Empty>();
                    NewFriendsModel.DataBean.Empty model = new NewFriendsModel.DataBean.Empty();
                    list.add(model);
                    mHigoRecyclerView.setDataTotal(1);
                    mNewFriendsAdapter.setContents(list);
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                    //反馈刷新
                    mNewFriendsAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
