/*
 * Shows the signed-in user's diary timeline as a paged list, with a header tile that starts a
 * pick-and-crop flow for posting a new entry. onActivityCreated builds the adapter and header,
 * wires the list, and then calls onRefresh, which posts page 1 to ServerConfig.URL_SHOWLIST.
 * onLoadMore then GETs later pages with the account token and appends them. The inner DiaryAdapter
 * reads straight from the shared diaryItems list, so changes to that list are followed by
 * notifyDataSetChanged. onActivityResult puts album, camera and crop results into
 * PubFootprintsManager's static state before opening ActivityMyEverBuyGoods, using separate
 * request codes for the normal flow and the order flow.
 */
package com.valnorix.higo.ui.album;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.group_chat.ActivityMyEverBuyGoods;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityMyShowList;
import com.valnorix.higo.ui.mine.timeline.TimeLineAdd;
import com.valnorix.higo.ui.mine.timeline.TimeLineCommon;
import com.valnorix.higo.ui.mine.timeline.TimeLineItemModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineListModel;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered in setListeners as both the refresh listener and the load-more listener of
 * refreshListView.
 */
public class UnboxingFragment extends BaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    /**
     * 日记页与 日记页的关联类
     */
    public ActivityMyShowList.DiaryMinePagerViewListener listener;
    public RefreshListView refreshListView;
    protected TextView emptyText;
    private Toolbar mToolbar;
    /**
     * One-based page number sent as "p". A refresh resets it to 1, and load-more increments it
     * before sending. On an exception or a non-zero code it is decremented, so after 1 → 2 →
     * failure the next attempt asks for page 2 again.
     */
    private int diaryPage = 1;
    /**
     * Page size passed to ShowFooterUtil; requests send the literal 10 separately, so the two must
     * be kept equal.
     */
    private static final int size = 10;
    /**
     * Used only by onLoadMore; onRefresh posts to ServerConfig.URL_SHOWLIST directly.
     */
    private String currentURL = ServerConfig.URL_SHOWLIST;
    private DiaryAdapter diaryAdapter;
    /**
     * Backing list shared by the fragment's request callbacks and DiaryAdapter.
     */
    private List<TimeLineItemModel> diaryItems = new ArrayList<>();
    /**
     * Its initial false is what setCanLoadMore receives in setListeners, before any page has
     * loaded; later responses overwrite it with ShowFooterUtil's result.
     */
    private boolean showFooter = false;
    /**
     * Captured once in initData; onLoadMore checks the token on a fresh HiGo account but sends
     * this cached account's token.
     */
    private Account account;
    /**
     * Album picks (1003, 1006) lead to crops (1002, 1005); the ForOrder codes route results into
     * the FromOrder branch of onActivityResult.
     */
    public static final int CropImageRequestCode = 1002;
    public static final int CropImageRequestCodeForOrder = 1005;
    public static final int HomeFragmentAlbumRequestCode = 1003;
    public static final int HomeFragmentAlbumRequestCodeForOrder = 1006;
    public static final int OrderInfoRequestCode = 1004;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.view_mine_pager_footprints, container, false);
        getViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run before setListeners, because setListeners hands the list the
        // diaryAdapter that initData creates.
        initData();
        setListeners();
        // The list is still empty here, so the placeholder tip shows until the first response
        // arrives.
        isShowTips();
        onRefresh();
    }

    private void getViews(View view) {
        refreshListView = (RefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    private void setListeners() {
        // The TimeLineAdd header was already added in initData, before this adapter is set.
        refreshListView.setAdapter(diaryAdapter);
        // Pull-to-refresh is disabled, so onRefresh only runs from the direct call in
        // onActivityCreated.
        refreshListView.setCanRefresh(false);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setCanLoadMore(showFooter);
        refreshListView.setOnLoadListener(this);
    }

    public void setListener(ActivityMyShowList.DiaryMinePagerViewListener listener) {
        this.listener = listener;
    }

    public void initData() {
        mToolbar.setVisibility(View.GONE);
        account = HiGo.getInstance().getAccount();
        diaryAdapter = new DiaryAdapter(getActivity());
        // Header tile: tapping it clears PubFootprintsManager and opens the album picker for a
        // single image.
        TimeLineAdd mTimeLineAdd = new TimeLineAdd(getActivity());
        mTimeLineAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PubFootprintsManager.clear();
                //点击加号，打开相册选择图片，结果在 onActivityResult 中按 requestCode 处理
                Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, getActivity());
                startActivityForResult(intent, HomeFragmentAlbumRequestCode);
            }
        });
        refreshListView.addHeaderView(mTimeLineAdd);
    }

    private void isShowTips() {
        // diaryItems is initialised at declaration, so in practice only the size test decides.
        if (diaryItems != null && diaryItems.size() == 0) {
            showEmptyTips(true, "赶快定制你的专属日记吧~");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean show, String tips) {
        if (show) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // refreshListView is assigned in getViews, so a call made before the view exists does
        // nothing.
        if (refreshListView != null) {
            diaryPage = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("p", diaryPage + ""));
            nameValuePairs.add(new BasicNameValuePair("size", 10 + ""));
            // Refresh is a POST without access_token, while load-more is a GET that adds it.
            APIWrapper.post(getActivity(), nameValuePairs, ServerConfig.URL_SHOWLIST, new RequestListener<String>() {
                @Override
                public void onException(RequestException ex) {
                    refreshListView.onRefreshComplete();
                    ValnorixToast.makeShortText("获取日记失败");
                }

                @Override
                public void onComplete(String body) {
                    refreshListView.onRefreshComplete();
                    // A null parse result falls through silently: the old rows stay, and the
                    // refresh indicator has already been completed above.
                    TimeLineListModel tlModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), body, TimeLineListModel.class);
                    if (tlModel != null) {
                        if (tlModel.code == 0) {
                            // Clearing first makes a refresh replace the rows rather than append
                            // to them; a code-0 response with no list leaves the list empty and
                            // shows the tip.
                            diaryItems.clear();
                            if (tlModel.data == null || tlModel.data.list == null || tlModel.data.list.size() == 0){
                                showEmptyTips(true, "赶快定制你的专属日记吧~");
                            } else {
                                diaryItems.addAll(tlModel.data.list);
                                showEmptyTips(false, "");
                            }
                            // Notified as changed so the list rebinds the replaced data set.
                            diaryAdapter.notifyDataSetChanged();
                            // footer
                            if (tlModel.data != null) {
                                // The footer state is recomputed from the server's total, the page
                                // size and the current page, and only when data is present.
                                showFooter = ShowFooterUtil.showFooter(tlModel.data.total, size, diaryPage, refreshListView);
                            }
                        } else {
                            // On a non-zero code, diaryItems is not cleared, so earlier rows stay
                            // in the adapter while the tip is shown.
                            showEmptyTips(true, "获取日记失败");
                            ValnorixToast.makeShortText(tlModel.message);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        diaryPage++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", diaryPage + ""));
        nameValuePairs.add(new BasicNameValuePair("size", 10 + ""));
        // The token is checked on the current HiGo account. The login screen is started from the
        // application context, which is why FLAG_ACTIVITY_NEW_TASK is needed; SINGLE_TOP reuses a
        // login screen that is already on top.
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            // 若未登录，则打开登录界面
            Intent loginIntent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            HiGo.getInstance().startActivity(loginIntent);
            ValnorixToast.makeShortText("获取日记失败,请先登录");
        } else {
            nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
            APIWrapper.get(getActivity(), nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException ex) {
                    ValnorixToast.makeShortText("获取日记失败");
                    // Rolling the page back makes the next load-more request the same page again.
                    diaryPage--;
                    refreshListView.onLoadMoreComplete();
                }

                @Override
                public void onComplete(String body) {
                    // An empty body skips parsing entirely; only the load-more state below is
                    // completed.
                    if (!TextUtils.isEmpty(body)) {
                        TimeLineListModel tlModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), body, TimeLineListModel.class);
                        if (tlModel != null) {
                            if (tlModel.code == 0) {

                                // Rows are appended, not replaced, and the footer is recomputed
                                // from the new page number.
                                if (tlModel.data != null && tlModel.data.list != null) {
                                    diaryItems.addAll(tlModel.data.list);
                                    diaryAdapter.notifyDataSetChanged();
                                    showFooter = ShowFooterUtil.showFooter(tlModel.data.total, size, diaryPage, refreshListView);
                                }
                                showEmptyTips(false, "");
                            } else {
                                ValnorixToast.makeShortText(tlModel.message);
                                diaryPage--;
                                showEmptyTips(true, "获取日记失败");
                            }
                        }
                    }
                    // Runs for every onComplete outcome, including an empty body, a parse failure
                    // and a non-zero code, so the loading indicator is always released.
                    refreshListView.onLoadMoreComplete();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; the list changes only through onRefresh and onLoadMore.
        super.onResume();
    }

    /**
     * 日记的adapter
     *
     */
    public class DiaryAdapter extends BaseAdapter {
        private final Context mContext;
        public DiaryAdapter(Context c) {
            mContext = c;
        }
        @Override
        public int getCount() {
            // Counts only diary rows; the TimeLineAdd header is added to the list separately.
            return diaryItems.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns no model; clicks are handled by the per-row listener set in getView instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TimeLineCommon mTimeLineCommon;
            // Recycled views can be cast safely, because this adapter only ever returns
            // TimeLineCommon views.
            if (convertView == null) {
                mTimeLineCommon = new TimeLineCommon(mContext);
            } else {
                mTimeLineCommon = (TimeLineCommon)convertView;
            }
            mTimeLineCommon.setData(diaryItems.get(position));
            // The tail is shown only on the last row: with 3 items, only position 2 gets it.
            if (position == diaryItems.size()-1) {
                mTimeLineCommon.setTailVisible(true);
            } else {
                mTimeLineCommon.setTailVisible(false);
            }
            // A new listener is attached on each bind, replacing the one from the view's previous
            // position, and it captures the current position.
            mTimeLineCommon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Bounds are checked again at click time because a refresh may have shrunk
                    // diaryItems since this row was bound.
                    if (diaryItems != null && diaryItems.size() > position) {
                        TimeLineItemModel mTimeLineItemModel = diaryItems.get(position);
                        if (mTimeLineItemModel != null && !TextUtils.isEmpty(mTimeLineItemModel.show_id)) {
                            ActivityShowDetail.open(getActivity(), mTimeLineItemModel.show_id);
                        }
                    }
                }
            });
            return mTimeLineCommon;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册或相机选图返回
        if (requestCode == HomeFragmentAlbumRequestCode && resultCode == Activity.RESULT_OK) {
            String[] Paths = data.getStringArrayExtra("select_paths");
            if (data.getStringExtra("where_from").equals("from_album")) {
                if (!TextUtils.isEmpty(Paths[0])){
                    ActivityCropImage.openForResult(UnboxingFragment.this, Paths[0], 750, 750, false, CropImageRequestCode,false);
                }
            } else if (data.getStringExtra("where_from").equals("from_camera")) {
                // PubFootprintsManager's static state (source, image path and shop id "0") is
                // filled before ActivityMyEverBuyGoods opens with "0".
                PubFootprintsManager.WhereFrom = PubFootprintsManager.FromNormal;
                PubFootprintsManager.setImagePath(Paths[0]);
                PubFootprintsManager.setShopId("0");
                ActivityMyEverBuyGoods.open(getActivity(), "0");

            }


        } else if (requestCode == CropImageRequestCode && resultCode == Activity.RESULT_OK) {
            // A crop result carries its output path under ActivityCropImage.kCropImagePath and is
            // then treated like a camera image in the normal flow.
            String path = data.getStringExtra(ActivityCropImage.kCropImagePath);
            PubFootprintsManager.WhereFrom = PubFootprintsManager.FromNormal;
            PubFootprintsManager.setImagePath(path);
            PubFootprintsManager.setShopId("0");
            ActivityMyEverBuyGoods.open(getActivity(), "0");
        }else if(requestCode == HomeFragmentAlbumRequestCodeForOrder && resultCode == Activity.RESULT_OK){
            String[] Paths = data.getStringArrayExtra("select_paths");
            if (data.getStringExtra("where_from").equals("from_album")) {
                if (!TextUtils.isEmpty(Paths[0])){
                    ActivityCropImage.openForResult(UnboxingFragment.this, Paths[0], 750, 750, false, CropImageRequestCodeForOrder,false);
                }
            } else if (data.getStringExtra("where_from").equals("from_camera")) {
                PubFootprintsManager.WhereFrom = PubFootprintsManager.FromOrder;
                PubFootprintsManager.setImagePath(Paths[0]);

                ActivityMyEverBuyGoods.open(getActivity());
            }
        }else if(requestCode == CropImageRequestCodeForOrder && resultCode == Activity.RESULT_OK){
            String path = data.getStringExtra(ActivityCropImage.kCropImagePath);
            PubFootprintsManager.WhereFrom = PubFootprintsManager.FromOrder;
            PubFootprintsManager.setImagePath(path);
            ActivityMyEverBuyGoods.open(getActivity());
        }
    }

    /**
     * A separate nested interface; the listener field uses
     * ActivityMyShowList.DiaryMinePagerViewListener instead.
     */
    public interface DiaryMinePagerViewListener {
        void onCameraIconClicked();
    }
}
