/*
 * Lists the signed-in account's albums, either owned or favorited depending on the "title"
 * argument, in a list with pull-to-refresh and load-more paging, and lets the user swipe a row to
 * delete or unfollow it. Each request goes through getData, which fetches one page of `size` rows.
 * Its callback appends the rows to the shared mDatas list, updates the paging flag isHasMore and
 * tells the list and refresh view through doSuccess that loading has finished. When there are no
 * rows, the list area is swapped for a block of popular albums loaded by initHeadView. An EventBus
 * event, a pull gesture or a successful delete all reload the list from page 1.
 */
package com.valnorix.higo.ui.album;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.PopularAlbumAdapter;
import com.valnorix.higo.ui.album.model.AlbumCollectModel;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.LoaddingMoreListview;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.swipe.SwipeMenu;
import com.valnorix.higo.widget.swipe.SwipeMenuCreator;
import com.valnorix.higo.widget.swipe.SwipeMenuItem;
import com.valnorix.higo.widget.swipe.SwipeMenuListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the RefreshView's refresh listener, and between onCreate and onDestroy it is
 * also an EventBus subscriber.
 */
public class AlbumManagementFragment extends Fragment implements PullToRefreshBase.OnRefreshListener{
    private LoaddingMoreListview swipeListView;
    private LinearLayout llBottom;
    private LinearLayout ll;
    private RelativeLayout rl;
    private AlbumManageFragmentAdapter mAlbumManagementAdapter;
    /**
     * Sent as the "size" parameter of every list request. Paging stops by comparing against the
     * server total, not this value.
     */
    private int size =20;
    private RecyclerView rv;
    private View mHeaderView;
    private TextView mMoreTitle;
    private RelativeLayout rvDetail;
    private RefreshView mHigoRefreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_album_management, container, false);

        // The order matters: getViews finds mHigoRefreshView and swipeListView, which initViews
        // and setListeners use, and initData needs the list view to set its adapter before the
        // first request.
        getViews(view);
        initViews();
        setListeners();
        initData();

        return view;
    }

    /**
     * Runs on the main thread because it touches views. Only ALBUM_SUCCESS_EVENT is handled, with
     * a full reload from page 1, and every other event value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(AlbumEventMessage event){
        switch (event.event){
            case ALBUM_SUCCESS_EVENT:
                getData(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are delivered for the fragment's whole
        // life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stays the empty string until initData picks an endpoint. It is chosen once per view creation
     * and reused by every later getData call.
     */
    private String url;
    private String mTitle;
    private void initData() {
        // The adapter keeps a reference to this same mDatas list, so changing mDatas and then
        // calling notifyDataSetChanged is how rows are updated. mDatas must never be reassigned to
        // a new list.
        mAlbumManagementAdapter = new AlbumManageFragmentAdapter(mDatas, getActivity());
        swipeListView.setAdapter(mAlbumManagementAdapter);

        url = "";
        // Only the two title values below select an endpoint; any other title leaves url empty.
        // The title also picks the delete-or-unfollow branch in deleteAction and the spm name in
        // click tracking.
        mTitle = getArguments().getString("title");
        if("我的专辑".equals(mTitle)){
            url = ServerConfig.URL_COLLECTION_GET_LISI_BY_OWNER;
        } else if("喜欢".equals(mTitle)){
            url = ServerConfig.URL_COLLECTION_GET_FAVORITE_BY_OWNER;
        }

        getData(true);
    }

    private void getViews(View view) {
        swipeListView = (LoaddingMoreListview) view.findViewById(R.id.fragment_album_management_swipelistview);
        llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll = (LinearLayout) view.findViewById(R.id.liner_layout);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        rv = (RecyclerView)view.findViewById(R.id.rv);
        mMoreTitle = (TextView) view.findViewById(R.id.layout_album_detail_more_album_title);
        rvDetail = (RelativeLayout)view.findViewById(R.id.rv_detail);

        swipeListView.setVerticalScrollBarEnabled(false);
        swipeListView.setFastScrollEnabled(false);

        // The header makes ListView positions one greater than mDatas indexes, which is why the
        // item click handler subtracts 1.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mywishlist_headerview, null, false);
        swipeListView.addHeaderView(headerView);

        swipeListView.setOnLoaddingMoreStateListener(new LoaddingMoreListview.LoaddingStateListener() {
            @Override
            public void startLoaddingMore() {
                // When isHasMore is false, no request is sent; doSuccess(false, false) only tells
                // the list that nothing more follows, so its loading state ends.
                if(isHasMore){
                    getData(false);
                } else {
                    doSuccess(false, false);
                }
            }
        });

        // Every row gets the same single right-side item, 110dp wide, whose tap is routed to
        // deleteAction.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setWidth(DisplayUtil.dipToPixels(getActivity(), 110));
                deleteItem.setTitle("取消收藏");
                deleteItem.setTitleColor(R.color.white);
                deleteItem.setTitleSize(14);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF5555")));
                menu.addRightMenuItem(deleteItem);
            }
        };

        swipeListView.setMenuCreator(swipeMenuCreator);

        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The click goes ahead only when FastClickUtils.check() returns true.
                if(FastClickUtils.check()) {
                    // the list header takes position 0
                    Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                    intent.putExtra("collection_id", mDatas.get(position - 1).getCollectionId());
                    getActivity().startActivity(intent);

                    // The spm section is "list" for the owned-albums title and "followedList"
                    // otherwise. The raw ListView position is logged, so the first album is
                    // reported as 1.
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_PersonalCollection")
                            .setSpm(BIBuilder.createSpm("A_PersonalCollection", ("我的专辑".equals(mTitle)? "list": "followedList"), position))
                            .setCtx(CTXBuilder.create().kv("collection_id",mDatas.get(position - 1).getCollectionId()+"").build())
                            .execute();
                }

            }
        });

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, boolean isReightMenu, SwipeMenu menu, SwipeMenuItem item) {
                // The menu position is passed as-is to deleteAction, which uses it directly as an
                // mDatas index.
                deleteAction(position);
                return false;
            }
        });

        // The refresh view is looked up here because initViews and setListeners both depend on it.
        mHigoRefreshView = (RefreshView) view.findViewById(R.id.fragment_album_management_refresh_view);
    }

    private void initViews(){
        // Connects the pull gesture of the refresh view to the list's scrolling.
        mHigoRefreshView.setSlidablyView(swipeListView);
        // This view is inflated once and reused for every empty-state load in initHeadView.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_my_detail_album_list_empty, null);
    }

    private void setListeners() {
        mHigoRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh gesture reloads from page 1, which also resets isHasMore.
        getData(true);
    }

    /**
     * The 1-based page number. It is reset to 1 on a refresh and incremented before each load-more
     * request, so the third page is requested with p=3 after two load-mores.
     */
    private int p = 1;
    private List<AlbumModel.DataBean.Album> mDatas = new ArrayList<>();
    private boolean isHasMore = true;
    /**
     * Builds the paged request for the current url and the account id, then merges the response
     * into mDatas. A refresh replaces the rows, while a load-more appends them.
     */
    private void getData(final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        if(isRefresh){
            p = 1;
            isHasMore = true;
        }else{
            p += 1;
        }
        // The logged-in account supplies target_account_id, so the list shown is always the
        // current user's own.
        Account account = HiGo.getInstance().getAccount();

        params.add(new BasicNameValuePair("target_account_id", account.account_id));
        params.add(new BasicNameValuePair("p", p + ""));
        params.add(new BasicNameValuePair("size", size + ""));

        APIWrapper.get(getActivity(), params, url, new RequestListener<AlbumModel>() {

            @Override
            public void onException(RequestException e) {
                // A network failure still goes through doSuccess so that the refresh indicator and
                // the load-more footer stop, with no more pages reported.
                doSuccess(isRefresh, false);
            }

            @Override
            public void onComplete(AlbumModel result) {
                // The clear happens before the response is validated. A refresh whose response
                // fails the checks below therefore leaves the list empty.
                if(isRefresh){
                    mDatas.clear();
                    mAlbumManagementAdapter.notifyDataSetChanged();
                }

                // A response counts as success only when code is 0 and both data and its list are
                // non-null. Anything else is reported like a failure.
                if(result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                    BIUtils.
                            create()
                            .actionShow()
                            .setPage("A_PersonalCollection")
                            .execute();
                    // This is called on every valid response, including load-more ones; doSuccess
                    // calls it again for refreshes.
                    mHigoRefreshView.onRefreshComplete();
                    // The empty state is used when no rows are loaded and either the page is empty
                    // or the server total is 0. In that case the popular-albums block is loaded and
                    // the user list area is hidden.
                    if (mDatas.isEmpty() && (result.getData().getList().size() == 0 || result.getData().getTotal() == 0)){
                        // rl holds the user's list, while ll and llBottom hold the popular-albums
                        // block. The two are always shown as opposites.
                        rl.setVisibility(View.GONE);
                        initHeadView(mHeaderView);

                        llBottom.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.VISIBLE);

                    }else {
                        rl.setVisibility(View.VISIBLE);
                        llBottom.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                    }

                    // Rows are appended even on the empty path, where the list adds nothing and
                    // the visibility swap above decides what the user sees.
                    mDatas.addAll(result.getData().getList());
                    mAlbumManagementAdapter.notifyDataSetChanged();
                    // Paging ends once the loaded rows reach the server total. For example, a
                    // total of 20 with a full first page of 20 stops; a total of 45 stops after
                    // the third page. A refresh sets isHasMore back to true.
                    if(mDatas.size() >= result.getData().getTotal()){
                        isHasMore = false;
                    }
                    // The list's load-more footer is told more may follow. Whether another request
                    // is actually sent is decided by the isHasMore field in startLoaddingMore.
                    doSuccess(isRefresh, true);
                }else {
                    doSuccess(isRefresh, false);
                }
            }
        });
    }

    /**
     * Fetches the first 10 hot albums into a horizontal RecyclerView and makes the "more" row open
     * HotAlbumActivity. It is called whenever the album list becomes empty.
     */
    private void initHeadView(View view){
        // These locals shadow the paging fields, so loading popular albums never disturbs the user
        // list's page or size.
        int p = 1;
        int size = 10;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", p + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(getActivity(), params, ServerConfig.URL_HOT_ALBUM_LIST, new RequestListener<AlbumModel>() {
            @Override
            public void onException(RequestException e) {
                // On failure the trace is only printed, and rvDetail keeps whatever visibility it
                // had.
                e.printStackTrace();
            }

            @Override
            public void onComplete(AlbumModel result) {
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {

                    List<AlbumModel.DataBean.Album> list = result.getData().getList();
                    if(list != null){
                        // A new adapter and layout manager are created on each successful load,
                        // replacing any earlier ones.
                        PopularAlbumAdapter adapter = new PopularAlbumAdapter(getContext(),null,list);
                        rv.setAdapter(adapter);
                        LinearLayoutManager ms = new LinearLayoutManager(getContext());
                        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv.setLayoutManager(ms);

                        // The click listener is set and the row made visible only after a valid
                        // response, so the "more" entry appears only when popular albums were
                        // loaded.
                        rvDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HotAlbumActivity.open(getActivity(), null);

                                BIUtils.
                                        create().
                                        actionClick().
                                        setPage("A_PersonalCollection").
                                        setSpm(BIBuilder.createSpm("A_PersonalCollection", "moreHotCollection")).
                                        execute();

                            }
                        });
                        rvDetail.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Caches a row's child views in the convertView tag so recycled rows skip findViewById.
     */
    public final class ViewHolder{
        public ImageView albumImage;
        public TextView title;
        public TextView description;
        public TextView goodsNumber;
        public LinearLayout ll;
        public View divider;
    }

    /**
     * Binds mDatas rows to item_album_management. Positions here are data indexes, because the
     * ListView adds its header separately.
     */
    public class AlbumManageFragmentAdapter extends BaseAdapter{

        private List<AlbumModel.DataBean.Album> mDatas;
        private Context context;

        public AlbumManageFragmentAdapter(List<AlbumModel.DataBean.Album> mDatas, Context context){
            this.mDatas = mDatas;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids change whenever rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated only when the ListView has no recycled view. Otherwise the
            // cached holder is reused, so every field below must be set on each call.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_management, null);
                holder.albumImage = (ImageView) convertView.findViewById(R.id.item_album_management_album_image);
                holder.title = (TextView) convertView.findViewById(R.id.item_album_management_album_title);
                holder.description = (TextView) convertView.findViewById(R.id.item_album_management_album_description);
                holder.goodsNumber = (TextView) convertView.findViewById(R.id.item_album_management_album_goods_number);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }

            if(mDatas != null && mDatas.get(position) != null) {
                // The divider is hidden on the first row. Other rows set it visible again because
                // a recycled view may come from row 0 with it hidden.
                if (position == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else if (holder.divider.getVisibility() == View.GONE) {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                // Rounded backgrounds are used only when there are two or more rows. For 3 rows,
                // row 0 gets the top-rounded shape, row 1 the plain shape and row 2 the
                // bottom-rounded shape. With a single row this branch is skipped.
                if(mDatas.size() > 1){
                    if(position == 0){
                        holder.ll.setBackgroundResource(R.drawable.white_bg_fillet_top);
                    }else if(position == mDatas.size() - 1){
                        holder.ll.setBackgroundResource(R.drawable.white_bg_fillet_bottom);
                    }else{
                        holder.ll.setBackgroundResource(R.drawable.white_cart_bg_shape);
                    }
                }

                // Both branches call load into the ImageView, so a recycled row is always rebound
                // rather than keeping the previous cover.
                if(mDatas.get(position).getCoverImage() != null && !TextUtils.isEmpty(mDatas.get(position).getCoverImage().getImagePoster())){
                    ImageWrapper.with(getActivity())
                            .load(mDatas.get(position).getCoverImage().getImagePoster())
                            .into(holder.albumImage);
                }else{
                    ImageWrapper.with(getActivity())
                            .load("")
                            .into(holder.albumImage);
                }

                if (!TextUtils.isEmpty(mDatas.get(position).getTitle())){
                    holder.title.setText(mDatas.get(position).getTitle());
                } else {
                    holder.title.setText("");
                }

                if (!TextUtils.isEmpty(mDatas.get(position).getDescription())){
                    holder.description.setText(mDatas.get(position).getDescription());
                } else {
                    holder.description.setText("");
                }

                // Builds HTML with the goods count in red, rendered through Html.fromHtml. For
                // example, a goodsCount of 5 shows "共 5 件商品" with the 5 colored #FF5555.
                String content = "共 <font color=\"#FF5555\">" + mDatas.get(position).getGoodsCount() + "</font> 件商品";
                if (!TextUtils.isEmpty(mDatas.get(position).getGoodsCount()+"")){
                    holder.goodsNumber.setText(Html.fromHtml(content));
                } else {
                    holder.goodsNumber.setText("");
                }
            }
            return convertView;
        }
    }

    /**
     * The title decides the action: the owned-albums title deletes the album, and any other title
     * unfollows it. Each branch also logs a click carrying the collection id.
     */
    private void deleteAction(int postion) {
        if("我的专辑".equals(mTitle)){
            deleteAlbum(getActivity(), mDatas.get(postion).getCollectionId(), postion);

            BIUtils.
                    create().
                    actionClick().
                    setPage("A_PersonalCollection").
                    setSpm(BIBuilder.createSpm("A_PersonalCollection", "delete", postion)).
                    setCtx(CTXBuilder.create().
                            kv("collection_id",mDatas.get(postion).getCollectionId()+"").build()).
                    execute();
        } else {
            unCollect(getActivity(), mDatas.get(postion).getCollectionId(), postion);

            BIUtils.
                    create().
                    actionClick().
                    setPage("A_PersonalCollection").
                    setSpm(BIBuilder.createSpm("A_PersonalCollection", "follow", postion)).
                    setCtx(CTXBuilder.create().
                            kv("collection_id",mDatas.get(postion).getCollectionId()+"").
                            kv("type","unfollow").build()).
                    execute();

        }
    }

    /**
     * Sends a GET to the unfollow endpoint, skipping an empty id. On code 0 with status 0, it
     * removes the row locally without reloading and recomputes the empty state. A non-zero code
     * shows the server message, a null model does nothing, and a non-zero status also does
     * nothing.
     */
    public void unCollect(final Activity activity, final String collectionId, final int position){
        if (TextUtils.isEmpty(collectionId))return;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("collection_id",collectionId));
        APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_FAVORITE_ALBUM_UNFOLLOW, new RequestListener<AlbumCollectModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("取消收藏失败");
            }

            @Override
            public void onComplete(AlbumCollectModel model) {
                if (model == null) return;
                if (model.getCode() == 0 && model.getData() != null){

                    if(model.getData().getStatus() == 0){
                        mDatas.remove(position);
                        mAlbumManagementAdapter.notifyDataSetChanged();

                        // This is the same empty-state swap as in getData. Removing the last row
                        // loads popular albums and hides the list area.
                        if(mDatas.size() == 0){
                            rl.setVisibility(View.GONE);
                            initHeadView(mHeaderView);

                            llBottom.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.VISIBLE);

                        }else {
                            rl.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.GONE);
                            ll.setVisibility(View.GONE);
                        }
                        ValnorixToast.makeShortText("取消收藏成功");
                    }
                }else {
                    ValnorixToast.makeShortText(model.getMessage());
                }
            }
        });
    }

    /**
     * Sends a POST to delete an owned album and parses the raw string response with Gson into
     * CommonModel; a parse that yields null stops silently. On success the row is removed and
     * onRefresh reloads page 1, which also recomputes the empty state from the server.
     */
    public void deleteAlbum(final Activity activity, String collectionId, final int position){
        if (TextUtils.isEmpty(collectionId))return;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("collection_id",collectionId));
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_COLLECTION_DELETE, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "删除专辑失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,CommonModel.class);
                if (commonModel == null) return;

                // Success needs code 0 and data that casts to Boolean true.
                if (commonModel.code == 0 && (Boolean)commonModel.data){
                    mDatas.remove(position);
                    mAlbumManagementAdapter.notifyDataSetChanged();
                    onRefresh();
                }else {
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating. For example, 10dp
     * at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Shared by every outcome of getData and load-more. Refreshes stop the pull indicator, and the
     * list is always given the hasMore flag and the current row count, which is 0 if mDatas is
     * null.
     */
    private void doSuccess(boolean isRefresh, boolean isHasMore) {
        if(isRefresh) {
            mHigoRefreshView.onRefreshComplete();
        }
        swipeListView.loadMoreComplete(isHasMore, mDatas != null ? mDatas.size() : 0);
    }

}
