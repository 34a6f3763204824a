/*
 * Shows a live session's details with a refreshable goods list and offers sharing of that session.
 * On creation and on each pull-to-refresh, onRefresh posts the stored live id to the info
 * endpoint. A reply with code 0 replaces the goods list shown by GoodsListAdapter, fills the
 * header and keeps the share data. If that share data has an image URL, the image is fetched into
 * a bitmap that the WeChat and Weibo callbacks pass on, while the QQ callbacks pass the URL. The
 * toolbar share item opens a share dialog whose callbacks are the listener methods below, and the
 * bitmap is recycled on destroy.
 */
package com.valnorix.higo.ui.home.onlive;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrggForMargin;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityOnLiveInfoAfter extends BaseActivity implements RefreshListViewForStrggForMargin.OnRefreshListener, HGShareView.HGShareViewListener {

    /**
     * The id goes through a static field, not the Intent, so it is read once in onCreate and is
     * kept in the saved state for when the activity is recreated.
     */
    public static void open(BaseActivity activity, String live_id) {
        // The static slot is set before startActivity so the new instance's onCreate can read it;
        // only the last value set before that onCreate runs is seen.
        desk_live_id = live_id;
        Intent intent = new Intent(activity, ActivityOnLiveInfoAfter.class);
        activity.startActivity(intent);
    }

    /**
     * Handoff slot filled by open and cleared in onCreate once copied into live_id.
     */
    private static String desk_live_id;
    /**
     * Id sent with every info request and written to the saved state so it survives recreation.
     */
    private String live_id;

    private RefreshListViewForStrggForMargin listView;
    private GoodsListAdapter adapter;
    private ViewOnLiveInfoHeader header;

    /**
     * Backing list for GoodsListAdapter; it is refilled in place on each successful refresh, so
     * the adapter always reads the same list object.
     */
    private List<OnLiveInfoGoodItemModel> models = new ArrayList<>();
    private ShareUtil shareUtil;
    /**
     * Share image from the latest fetch; null until a fetch succeeds, and share calls made before
     * then get a null bitmap.
     */
    private Bitmap shareBmp;
    /**
     * Share data from the latest successful reply; null until then, which each share callback
     * checks first.
     */
    private ShareInfoModel mShareModel;

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Reuses a share dialog view that getDlgView returns for this activity, or
                    // else builds one with this activity as its listener.
                    HGShareView view = HGShareView.getDlgView(ActivityOnLiveInfoAfter.this);
                    if (view == null) {
                        view = new HGShareView(ActivityOnLiveInfoAfter.this, ActivityOnLiveInfoAfter.this);
                    }
                    view.show();
                    break;
            }
            // Returns true for every item id, so all menu clicks count as handled.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareUtil = HiGo.getInstance().getShareUtil();

        // Saved state wins on recreation and the static value is used on first launch; for example
        // open(a, "42") gives "42" here, and after recreation "42" comes back from the bundle.
        live_id = savedInstanceState != null ? savedInstanceState.getString("live_id") : desk_live_id;
        // Clearing the slot means a later open that leaves it unset does not reuse this id.
        desk_live_id = null;

        setContentView(R.layout.activity_onlive_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putString("live_id", live_id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_with_cart_menu, menu);

        return true;
    }

    @Override
    protected void getViews() {
        listView = (RefreshListViewForStrggForMargin) findViewById(R.id.listView);
    }

    @Override
    protected void initViews() {
        header = new ViewOnLiveInfoHeader(this);

        // The header sits above the goods rows; load-more is off, so onRefresh is the only fetch.
        listView.addHeaderView(header);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setOnRefreshListener(this);
        adapter = new GoodsListAdapter();
        listView.setAdapter(adapter);

        // First fetch; the callbacks use listView, header and adapter, so these must be assigned
        // above before it runs.
        onRefresh();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        // Frees the share bitmap's pixels; the isRecycled check avoids recycling twice.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("live_id", live_id));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_ONLIVE_GET_INFO, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // On failure a toast is shown and the refresh indicator stops; the list shown
                // before stays.
                ValnorixToast.showErrorMessage(e, "获取详情失败");
                listView.onRefreshComplete();
            }

            @Override
            public void onComplete(String response) {
                // The indicator stops before parsing, so it ends even when the reply is unusable.
                listView.onRefreshComplete();
                // The parse does not throw on bad JSON; it returns null, which is skipped here.
                OnLiveInfoModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, OnLiveInfoModel.class);
                // Only code 0 counts as success; any other code or a null parse leaves the list,
                // header and share data as they were.
                if (model != null && model.code == 0) {
                    models.clear();
                    models.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                    // The header receives live_tail, group_info and the address from live_tail.
                    header.setData(model.data.live_tail, model.data.group_info, model.data.live_tail.live_addr);

                    // Replaced on every success, so it becomes null if a reply has no share_info.
                    mShareModel = model.data.share_info;

                    if (mShareModel != null && !TextUtils.isEmpty(mShareModel.shareImage)) {
                        // The fetch is asynchronous and its callback only sets shareBmp, so until
                        // it runs shareBmp keeps its old value (null on the first load).
                        ImageWrapper.with(HiGo.getInstance()).load(mShareModel.shareImage).fetch(new ImageWrapper.CallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                shareBmp = bitmap;
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void onWeChatClicked() {
        // The WeChat targets do nothing, with no toast, when getWxApi returns null.
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                ValnorixToast.makeShortText("分享数据不全");
            } else {
                shareUtil.shareToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
            }
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                ValnorixToast.makeShortText("分享数据不全");
            } else {
                shareUtil.shareToWechatCircle(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
            }
        }
    }

    @Override
    public void onQZoneClicked() {
        // The QQ targets pass the image URL instead of the bitmap, so they do not depend on the
        // image fetch having finished.
        if (mShareModel == null) {
            ValnorixToast.makeShortText("分享数据不全");
        } else {
            shareUtil.shareToQQZoneUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
    }

    @Override
    public void onQFriendClicked() {
        if (mShareModel == null) {
            ValnorixToast.makeShortText("分享数据不全");
        } else {
            shareUtil.shareToQQUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
    }

    @Override
    public void onWeiboClicked() {
        if (mShareModel == null) {
            ValnorixToast.makeShortText("分享数据不全");
        } else {
            // Weibo passes the bitmap, which may still be null if the fetch has not finished.
            shareUtil.shareToWeibo(this, mShareModel.shareTitle, mShareModel.shareDesc, shareBmp,  mShareModel.shareUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the handler from getTecent.
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads models directly, so any change to that list must be followed by notifyDataSetChanged,
     * as the refresh callback does.
     */
    private class GoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewOnLiveGoodItem item;
            // A recycled view is reused only when it is a ViewOnLiveGoodItem; otherwise a new one
            // is built, and either way it gets the row's model.
            if (convertView != null && convertView instanceof ViewOnLiveGoodItem) {
                item = (ViewOnLiveGoodItem) convertView;
            } else {
                item = new ViewOnLiveGoodItem(ActivityOnLiveInfoAfter.this);
            }

            item.setData(models.get(position));
            return item;
        }
    }

}
