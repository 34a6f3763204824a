/*
 * Screen listing the signed-in user's shared orders in a pull-to-refresh waterfall list, with a
 * link to orders not yet shared. getViews finds the widgets and initViews wires them. Each
 * onResume reloads page 1 through onRefresh, and reaching the list's end calls getData(false) for
 * the next page. diaryPage holds the page counter across requests and is rolled back when a
 * load-more fails. onActivityResult routes album, camera and crop results into the publishing flow
 * by filling the static fields of PubFootprintsManager before it opens ActivityMyEverBuyGoods.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.group_chat.ActivityMyEverBuyGoods;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.home.other_footprint.ActivityOtherFootPrintAdapter;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.timeline.TimeLineItemModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineListModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMyShowList extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    protected TextView emptyText;
    protected TextView notShowTv;

    /**
     * Request codes come in pairs for two flows. A normal album pick (1003) leads to a crop
     * (1002). An order album pick (1006) leads to a crop (1005). onActivityResult branches on
     * these values, so they must stay distinct.
     */
    public static final int CropImageRequestCode = 1002;
    public static final int CropImageRequestCodeForOrder = 1005;
    public static final int HomeFragmentAlbumRequestCode = 1003;
    public static final int HomeFragmentAlbumRequestCodeForOrder = 1006;
    public static final int OrderInfoRequestCode = 1004;

    /**
     * 1-based page counter shared by refresh and load-more; getData changes it before each
     * request.
     */
    private int diaryPage = 1;
    /**
     * Page size sent as the "size" parameter on every request.
     */
    private static final int size = 20;
    public HigoWaterFallView mHigoRecyclerView;
    private ActivityOtherFootPrintAdapter adapter;
    public DiaryMinePagerViewListener listener;
    public RefreshView refreshView;
    /**
     * Holds only the most recent page received, not the whole list shown in the adapter.
     */
    private List<TimeLineItemModel> showList;

    public interface DiaryMinePagerViewListener {
        public void onCameraIconClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_ViewMineShareOrder");
        // The tracking context is attached only when an account exists, so a signed-out start does
        // not touch a null account here.
        if(HiGo.getInstance().getAccount() != null) setCtx(CTXBuilder.create().kv("accout_id", HiGo.getInstance().getAccount().account_id).build());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_show_list);
        initToolBar();
    }

    private void initToolBar(){
        ImageView backImage = (ImageView)findViewById(R.id.album_detail_back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void getViews() {
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) findViewById(R.id.emptyText);
        notShowTv = (TextView) findViewById(R.id.not_show);
    }

    /**
     * This uses the views found in getViews, so getViews must already have run or these calls fail
     * on null fields.
     */
    @Override
    protected void initViews() {
        refreshView.setSlidablyView(mHigoRecyclerView);
        refreshView.setOnRefreshListener(this);
        adapter = new ActivityOtherFootPrintAdapter(this);
        mHigoRecyclerView.setAdapter(adapter);
        // The view's own empty tip is switched off; emptyText and showEmptyTips are the separate
        // route for empty-state text.
        mHigoRecyclerView.setCanShowEmptyTip(false);
        mHigoRecyclerView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {

            @Override
            public void onScroll(int dx, int dy) {
            }

            @Override
            public void onReachBottom() {
            }

            // This is the only path to later pages: each call moves diaryPage forward by one and
            // appends the results.
            @Override
            public void onHasMore() {
                //下一页请求
                getData(false);
            }
        });

        initData();

    }

    @Override
    protected void setListeners() {
    }

    public void setListener(DiaryMinePagerViewListener listener) {
        this.listener = listener;
    }



    /**
     * Despite its name, this loads nothing; it only wires the not-shown link to open
     * ActivityNotShowList.
     */
    public void initData() {
        notShowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNotShowList.open(ActivityMyShowList.this);
            }
        });
    }

    /**
     * Each span of a staggered grid reports its own visible positions; these are merged into one
     * overall range.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager lst) {
        int[] firstVisiblePositions = new int[lst.getSpanCount()];
        int[] lastVisiblePositions = new int[lst.getSpanCount()];
        lst.findFirstVisibleItemPositions(firstVisiblePositions);
        lst.findLastVisibleItemPositions(lastVisiblePositions);
        return findRange(firstVisiblePositions, lastVisiblePositions);
    }

    /**
     * Returns {smallest first position, largest last position}. Both arrays must be non-empty,
     * because index 0 seeds min and max. Example: first {4, 3} and last {9, 10} give {3, 10}.
     */
    private int[] findRange(int[] firstPositions, int[] lastPositions) {
        int min = firstPositions[0], max = lastPositions[0];
        for (int i = 1; i < firstPositions.length; i++) {
            if (min > firstPositions[i]) {
                min = firstPositions[i];
            }
        }
        for (int i = 1; i < lastPositions.length; i++) {
            if (max < lastPositions[i]) {
                max = lastPositions[i];
            }
        }

        int[] ret = {min, max};
        return ret;
    }

    /**
     * 获取晒单列表
     *
     * @param isRefresh 是否刷新列表（否则加载下一页）
     */
    public void getData(final boolean isRefresh) {
        // A refresh goes back to page 1, and a load-more moves forward before the request.
        // Example: page 3 becomes 4, and if the request fails the rollback returns it to 3.
        if (isRefresh) {
            diaryPage = 1;
        } else {
            diaryPage++;
        }
        // A signed-in account is required here: account_id is read without a null check, unlike in
        // onCreate.
        String userId = HiGo.getInstance().getAccount().account_id;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("p", "" + diaryPage));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(this, params, ServerConfig.URL_SHOW_GET_LIST, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                // Only load-more moved the counter forward, so only load-more rolls it back; a
                // refresh stays on page 1.
                if (!isRefresh) {
                    diaryPage--;
                }
                // Both loading indicators are cleared on failure too, so the list can request
                // again.
                mHigoRecyclerView.loadMoreComplete();
                refreshView.onRefreshComplete();
                e.printStackTrace();
            }

            @Override
            public void onComplete(String response) {
                // The parse returns a model or null, and the null check below guards against that
                // case.
                TimeLineListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, TimeLineListModel.class);

                if (model != null) {
                    if (model.code == 0) {
                        if (model.data != null && model.data.list != null) {
                            // The whole data block goes to the adapter first; then a refresh
                            // replaces the items and a load-more appends the new page to those
                            // already shown.
                            adapter.setListModelData(model.data);
                            showList = model.data.list;
                            if (isRefresh) {
                                adapter.setContents(model.data.list);
                            } else {
                                adapter.addContents(model.data.list);
                            }

                            adapter.setType(3);
                        }
                        // The adapter is notified even when data or list is null, so the current
                        // contents are redrawn unchanged.
                        adapter.notifyDataSetChanged();
                        if (model.data != null) {
                            // The server total is handed to the waterfall view along with the
                            // loaded items.
                            mHigoRecyclerView.setDataTotal(model.data.total);
                        }
                        mHigoRecyclerView.loadMoreComplete();
                        refreshView.onRefreshComplete();
                    } else {
                        // A non-zero code is treated like a failed request: the load-more page is
                        // rolled back and the server message is shown.
                        if(!isRefresh){
                            diaryPage --;
                        }
                        ValnorixToast.makeShortText(model.message);
                        mHigoRecyclerView.loadMoreComplete();
                        refreshView.onRefreshComplete();

                    }
                }
            }
        });
    }

    private void isShowTips() {
    }

    public void showEmptyTips(boolean isShow, String tips) {
        if (isShow) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(tips);
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh() {
        getData(true);
    }

    /**
     * Every return to this screen reloads from page 1, for example after coming back from
     * ActivityNotShowList or from the publishing flow.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == HomeFragmentAlbumRequestCode && resultCode == Activity.RESULT_OK) {
            String pathArray[]=data.getStringArrayExtra("select_paths");
            if(data.getStringExtra("where_from").equals("from_album")){
                if(!TextUtils.isEmpty(pathArray[0])){
                    ActivityCropImage.openForResult(this, pathArray[0], 750, 750,false,CropImageRequestCode,false);
                }
            }else if(data.getStringExtra("where_from").equals("from_camera")){
                // The normal flow marks the source as FromNormal, sets shop id "0" and opens goods
                // selection with "0". The static manager state is set before the next screen is
                // opened.
                PubFootprintsManager.WhereFrom = PubFootprintsManager.FromNormal;
                PubFootprintsManager.setImagePath(pathArray[0]);
                PubFootprintsManager.setShopId("0");
                ActivityMyEverBuyGoods.open(this, "0");
            }
        }else if(requestCode == CropImageRequestCode && resultCode == Activity.RESULT_OK){
            String path = data.getStringExtra(ActivityCropImage.kCropImagePath);
            PubFootprintsManager.WhereFrom = PubFootprintsManager.FromNormal;
            PubFootprintsManager.setImagePath(path);
            PubFootprintsManager.setShopId("0");
            ActivityMyEverBuyGoods.open(this, "0");

        }else if (requestCode == HomeFragmentAlbumRequestCodeForOrder && resultCode == Activity.RESULT_OK) {
            String pathArray[]=data.getStringArrayExtra("select_paths");
            if(data.getStringExtra("where_from").equals("from_album")){
                if(!TextUtils.isEmpty(pathArray[0])){
                    ActivityCropImage.openForResult(this, pathArray[0], 750, 750,false,CropImageRequestCodeForOrder,false);
                }
            }else if(data.getStringExtra("where_from").equals("from_camera")){
                // The order flow marks the source as FromOrder and sets no shop id, then opens
                // goods selection without a shop argument.
                PubFootprintsManager.WhereFrom = PubFootprintsManager.FromOrder;
                PubFootprintsManager.setImagePath(pathArray[0]);
                ActivityMyEverBuyGoods.open(this);
            }
        }else if(requestCode == CropImageRequestCodeForOrder && resultCode == Activity.RESULT_OK){
            String path = data.getStringExtra(ActivityCropImage.kCropImagePath);
            PubFootprintsManager.WhereFrom = PubFootprintsManager.FromOrder;
            PubFootprintsManager.setImagePath(path);
            ActivityMyEverBuyGoods.open(this);

        }
    }
}
