/*
 * Shows a screen of live sessions loaded from the server, with today's sessions, then a "tomorrow"
 * title row, then tomorrow's sessions. onCreate calls onRefresh, which posts page 1 with size 100
 * and, when logged in, the access token. On success the callback rebuilds models, redraws the
 * adapter and sets whether the list can load more. A one-second timer counts ticks in timeAdd,
 * which is reset on each successful load. getView subtracts that count from each item's toend, so
 * countdowns advance without a new request. Coming back from ActivityOnLiveInfo with its request
 * code loads the list again.
 */
package com.valnorix.higo.ui.home.onlive;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityOnLiveList extends BaseActivity implements RefreshListView.OnRefreshListener {

    private RefreshListView listView;
    private OnLiveListAdapter adapter;
    private boolean showFooter = false;
    private List<OnLiveItemModel> models = new ArrayList<>();
    /**
     * p is set back to 1 on every refresh, so each load replaces the list rather than appending a
     * page; size is sent with the request and also passed to ShowFooterUtil.
     */
    private int p = 1, size = 100;//网络请求页数
    private CountDownTimer mCountDownTimer;
    /**
     * Timer ticks since the last successful load, subtracted from every item's toend when a row is
     * drawn.
     */
    private long timeAdd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlive_list);
        onRefresh();
    }

    private void initTimeDown() {
        // Runs for 100000000 ms with a tick every 1000 ms, so timeAdd rises by one per second for
        // about 27.7 hours; onFinish does nothing, so counting stops after that span.
        mCountDownTimer = new CountDownTimer(100000000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeAdd++;
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void getViews() {
        listView = (RefreshListView) findViewById(R.id.listView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("直播现场");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.onlive_list_menu, menu);
        return true;
    }

    @Override
    protected void initViews() {

        adapter = new OnLiveListAdapter();
        listView.setAdapter(adapter);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setOnRefreshListener(this);

        initTimeDown();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onRefresh() {
        p = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + p));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        // The token is sent only when the account does not need to log in; otherwise the request
        // goes without it.
        if (!HiGo.getInstance().needToLogin()) {
            nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        }
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_ONLIVE_GET_LIST, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                listView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取直播列表失败");
            }

            @Override
            public void onComplete(String responseBody) {
                listView.onRefreshComplete();
                // The toend values in this response are current as of now, so the elapsed count
                // starts again from zero.
                timeAdd = 0;
                OnLiveListModel onLiveListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseBody, OnLiveListModel.class);
                // Any code other than 0 keeps the old models on screen, shows the server message
                // and turns off load-more.
                if (onLiveListModel.code == 0) {
                    models.clear();
                    models.addAll(onLiveListModel.data.list);

                    // Marker row with status -10 placed between the two lists. For example, 3
                    // today items and 2 tomorrow items give 6 models, with the marker at index 3,
                    // which getView draws as the tomorrow title.
                    OnLiveItemModel onLiveItemModel = new OnLiveItemModel();
                    onLiveItemModel.status = -10;
                    models.add(onLiveItemModel);

                    models.addAll(onLiveListModel.data.tomorrow_list);
                    adapter.notifyDataSetChanged();
                    showFooter = ShowFooterUtil.showFooter(onLiveListModel.data.total, size, p);
                }else {
                    ValnorixToast.makeShortText(onLiveListModel.message);
                    showFooter = false;
                }
                // Runs for both success and error codes, so load-more always follows the latest
                // showFooter value.
                listView.setCanLoadMore(showFooter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clear();
        }
        if (mCountDownTimer != null) {
            // Stops the ticks once the screen is destroyed; the field is then nulled.
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityOnLiveInfo.kRequestCode) {
            onRefresh();
        }
    }

    private class OnLiveListAdapter extends BaseAdapter {

        private List<ViewOnLiveItem> viewOnLiveItems = new ArrayList<>();

        @Override
        public int getCount() {
            // One row more than models for the trailing empty footer; with no models there are no
            // rows at all, not even the footer. Example: 6 models give 7 rows, and row 6 is the
            // footer.
            return models.size() == 0 ? 0 : models.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemView = null;
            // The position one past the last model is the footer row.
            if (position == models.size()) { // 最后添加空的item
                itemView = new ViewListViewEmptyFooter(ActivityOnLiveList.this);
            } else {
                OnLiveItemModel itemModel = models.get(position);
                if (itemModel.status == -10) { //明日直播提示
                    itemView = new ViewListViewTomorrowTitle(ActivityOnLiveList.this);
                }  else {
                    ViewOnLiveItem view;
                    // A recycled view is reused only when it is a ViewOnLiveItem; footer and title
                    // rows are always created anew, and a title or footer passed in as convertView
                    // is never reused for an item.
                    if (convertView == null || !(convertView instanceof ViewOnLiveItem)) {
                        view = new ViewOnLiveItem(ActivityOnLiveList.this);
                    } else {
                        view = (ViewOnLiveItem) convertView;
                    }
                    // Remaining time is the server's toend minus ticks since the last load; for
                    // example toend 65602099 with timeAdd 30 gives 65602069.
                    long itemTimeAdd = itemModel.toend - timeAdd;
                    view.setData(itemModel, itemTimeAdd);
                    itemView = view;
                }
            }
            return itemView;
        }

        public void clear() {
            for (int i = 0; i < viewOnLiveItems.size(); i++) {
                viewOnLiveItems.get(i).clear();
            }
        }
    }
}
