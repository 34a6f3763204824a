/*
 * Shows a refreshable, pageable list of fans fetched through a PersonListModelHandler and drawn by
 * the VHPersonListActivityImpl view holder. The intent built by buildIntent carries a type and a
 * request string; onCreate reads them, picks the handler in initUI, then starts the first refresh.
 * Pull-to-refresh replaces the rows and load-more appends to them, both sending the request string
 * as the group id and getting back the page and size the handler used. The activity also finishes
 * when a FansMessageEvent arrives on the default EventBus, which the view holder's back button
 * posts.
 */
package com.valnorix.higo.ui.praise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.ui.main.mvp.PresenterBaseActivity;
import com.valnorix.higo.ui.praise.fans.FansMessageEvent;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonListActivity extends PresenterBaseActivity<IVHPersonListActivity> implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    public static final int FANS = 1;
    /**
     * Source-retention marker for the int list type passed to buildIntent; FANS is the only value
     * declared here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    private PersonListModelHandler mDataModelHandler;

    private int mType;
    private String mRequestData;

    /**
     * Stores the type and request string under the same extra keys that obtainIntentData reads
     * back, so the two key strings must stay in step.
     */
    public static Intent buildIntent(Context context, String requestData, @Type int type){
        Intent intent = new Intent(context, PersonListActivity.class);
        intent.putExtra("activity_type", type);
        intent.putExtra("request_data", requestData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first refresh so a FansMessageEvent is received for the whole life
        // of the screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Must run before initUI, which switches on mType, and initUI must run before onRefresh,
        // which calls into mDataModelHandler.
        obtainIntentData(getIntent());
        initUI();
        onRefresh();
    }

    private void obtainIntentData(Intent data){
        if(data != null){
            // A missing extra falls back to FANS; with no intent at all mType stays 0 and initUI
            // takes the default branch.
            mType = data.getIntExtra("activity_type", FANS);
            mRequestData = data.getStringExtra("request_data");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FansMessageEvent event){
        finish();
    }

    @Override
    protected Class createViewHolder() {
        return VHPersonListActivityImpl.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that was never registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getViewHolder().initToolBar(menu);
        return true;
    }

    protected void initUI() {
        switch (mType){
            case FANS:
                mDataModelHandler = new PersonListModelHandlerFans(this);
                getViewHolder().setTitle("粉丝");
                break;
            // Any other type also gets the fans handler, but no title is set for it.
            default:
                mDataModelHandler = new PersonListModelHandlerFans(this);
        }
        getViewHolder().setOnRefreshListener(this);
        getViewHolder().setOnLoadListener(this);
        getViewHolder().setOnNavigateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Appends the next page; on a non-success response load-more is switched off and the
        // server message is toasted, while a null response only ends the load indicator.
        mDataModelHandler.loadMorePersonList(mRequestData, new PersonListModelHandler.RequestPersonListListener<PersonListModel>() {
            @Override
            public void onException(RequestException e) {
                getViewHolder().onLoadMoreComplete();
                dismissDialog();
            }

            @Override
            public void onComplete(PersonListModel data, int page, int size) {
                if (data != null) {
                    if (data.isSuccess()) {
                        getViewHolder().addAdapterData(data.data.list);
                        getViewHolder().showFooter(data.data.total, page, size);
                    } else {
                        getViewHolder().setCanLoadMore(false);
                        ValnorixToast.makeShortText(data.message);
                    }
                }
                getViewHolder().onLoadMoreComplete();
                dismissDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        showDialog("正在刷新...");
        // Restarts from page 1 and replaces the adapter rows; the dialog shown above is dismissed
        // both on completion and on exception.
        mDataModelHandler.refreshPersonList(mRequestData, new PersonListModelHandler.RequestPersonListListener<PersonListModel>() {
            @Override
            public void onException(RequestException e) {
                getViewHolder().onRefreshComplete();
                dismissDialog();
            }

            @Override
            public void onComplete(PersonListModel dataInfo, int page, int size) {
                dismissDialog();
                if (dataInfo != null) {
                    if (dataInfo.isSuccess()) {
                        getViewHolder().setAdapterData(dataInfo.data.list);
                        getViewHolder().showFooter(dataInfo.data.total, page, size);
                    } else {
                        getViewHolder().setCanLoadMore(false);
                        ValnorixToast.makeShortText(dataInfo.message);
                    }
                }
                getViewHolder().onRefreshComplete();
            }
        });
    }
}
