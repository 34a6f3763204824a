/*
 * Shows a paged, single-column list of street style videos loaded from "street/Get_list".
 * initViews wires pull-to-refresh and the list's load-more callback to getData. getData keeps the
 * page counter and requests 20 items per page. On success it either replaces or appends the
 * adapter's items. Until one page has loaded, showing the fragment again or touching the root view
 * retries the first page. The title scrolls the list to the top on a double tap, and the brand
 * image opens the brand page and clears the shared A-Z red-dot flag.
 */
package com.valnorix.higo.ui.street;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.brand.ActivityBrand;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.street.model.StreetListModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 全球时尚列表
 * 视频列表
 */
public class FragmentStreetList extends BaseFragment implements View.OnTouchListener{
    public static final String kFragmentStreetList = "fragment_street_list";
    private static final String BI_PAGE_NAME = "A_StreetStyle";



    /**
     * Time of the last single tap on the title, used to detect a second tap within one second.
     */
    private long preTime = 0l;
    private StreetAdapter adapter;
    private HigoWaterFallView listView;
    private TextView tvTitle;
    private RefreshView refreshView;
    private ViewCartMenuItem cartMenu; // 购物车
    private View redTip; // A_Z 频道红点

    /**
     * Page size sent as the "page" parameter.
     */
    private static final int page = 20;
    /**
     * Current page number, starting at 1.
     */
    private int p = 1;
    private List<HomeFeed> homeFeedList = new ArrayList<>();

    /**
     * Set true once a page has loaded; until then showing the fragment again or touching the root
     * starts a fresh first-page load.
     */
    private boolean isLoadedData = false;
    private View rootView;
    private ImageView brand_az_image;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page name and spm are set before super.onCreate.
        closeActionShow();
        setPageName(BI_PAGE_NAME);
        setSpm(BIBuilder.createSpm("parentpage", "StreetStyle"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_street_list, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews has already requested page one, so this requests it again.
        getData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(cartMenu != null){
            cartMenu.updateCount();
        }

        // The flag is shared, so a red dot cleared from the brand image stays hidden when this
        // fragment resumes.
        if(HiGo.isShowAToZRedhot == 0){
            redTip.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isLoadedData) {
            getData(true);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a press starts a retry, and only before any data has loaded.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isLoadedData) {
            getData(true);
        }
        // Returning true consumes every touch that reaches the root view itself.
        return true;
    }

    public void initViews(View view){
        rootView = view.findViewById(R.id.root_view);
        rootView.setOnTouchListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        /** 购物车按钮 */
        cartMenu = (ViewCartMenuItem) view.findViewById(R.id.cartMenu);
        cartMenu.setPage(BI_PAGE_NAME);
        redTip = view.findViewById(R.id.red_dot);
        brand_az_image = (ImageView) view.findViewById(R.id.brand_az_image);


        // 双击标题回到顶部
        view.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A second tap within 1000ms scrolls up. preTime is not reset here, so a third
                // quick tap scrolls again.
                if(System.currentTimeMillis() - preTime < 1000){
                    scrollToTop();
                }else{
                    preTime = System.currentTimeMillis();
                }
            }
        });


        if(1 == HiGo.isShowAToZRedhot){
            redTip.setVisibility(View.VISIBLE);
        }

        brand_az_image.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The check gates the click, so rapid repeat taps do not open the brand page
                // twice.
                if (FastClickUtils.check()){
                    ActivityBrand.open(getActivity());

                    // 设置 A-Z频道隐藏红点
                    HiGo.isShowAToZRedhot = 0;
                    if(redTip.getVisibility() == View.VISIBLE){
                        redTip.setVisibility(View.GONE);
                    }

                    // BI 统计
                    BIUtils.create().actionClick()
                            .setPage(BIBuilder.create().name("A_Street").build())
                            .setSpm(BIBuilder.createSpm("A_Street", "brandAZ"))
                            .execute();
                }
            }
        });

        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        listView = (HigoWaterFallView) view.findViewById(R.id.listview);
        refreshView.setSlidablyView(listView);

        adapter = new StreetAdapter();
        listView.setAdapter(adapter);
        // One column, so the waterfall view acts as a plain vertical list with a 5dp gap.
        listView.setSpanCount(1);
        listView.setGap(Util.dip2px(getActivity(), 5F));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });

        listView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                // Load-more moves on to the next page.
                getData(false);
            }

            @Override
            public void onScroll(int scrollX, int scrollY) {
            }
        });

        getData(true);


    }

    /**
     * Refresh resets p to 1. Load-more increases p before the request, and p is decreased again
     * if the request fails.
     */
    private void getData(final boolean refresh){
        // Example: after two successful load-mores p is 3; a refresh sets it back to 1.
        if(refresh){
            p = 1;
        }else{
            ++p;
        }
        showDialog();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", p + ""));
        params.add(new BasicNameValuePair("page", page + ""));
        // The style filter is sent empty.
        params.add(new BasicNameValuePair("style", ""));

        params.add(new BasicNameValuePair("backup", "2"));


        APIWrapper.get(getActivity(), "street/Get_list", params, false, new RequestListener<StreetListModel>() {
            @Override
            public void onException(RequestException e) {

                dismissDialog();
                // A failed refresh leaves p at 1 and stops both the refresh and load-more
                // indicators.
                if(refresh){
                    refreshView.onRefreshComplete();
                    listView.loadMoreComplete();
                }else{
                    // Undoes the increment so that the next load-more asks for the same page
                    // again.
                    --p;
                    listView.loadMoreComplete();
                }
            }
            @Override
            public void onComplete(StreetListModel result) {
                // Only a non-empty list changes the adapter. An empty or error result leaves the
                // shown items and isLoadedData as they were.
                if(result != null && result.code == 0){
                    if(result.data != null){
                        if(result.data.list != null && result.data.list.size() > 0){
                            isLoadedData = true;
                            if(refresh){
                                // A refresh replaces all items, while a later page is appended.
                                adapter.setContents(result.data.list);
                            }else{
                                adapter.addContents(result.data.list);
                            }
                            adapter.notifyDataSetChanged();
                            // The total from the server is passed to the list along with the
                            // items.
                            listView.setDataTotal(result.data.total);

                            if(!TextUtils.isEmpty(result.data.title)){
                            }
                        }
                    }
                }

                // The dialog and indicators are closed on every completion, whether or not data
                // arrived.
                dismissDialog();
                if(refresh){
                    refreshView.onRefreshComplete();
                    listView.loadMoreComplete();
                }else{
                    listView.loadMoreComplete();
                }
            }
        });
    }

    public void scrollToTop(){
        listView.scrollToTop();
    }

    private class StreetAdapter extends HigoWaterFallViewAdapter{

        @Override
        public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_shopping, null);
            StreetViewHolder holder = new StreetViewHolder(view);
            return holder;
        }

        @Override
        public int _getItemViewType(int position) {
            // A single view type, so every row uses the video item layout.
            return 0;
        }

        @Override
        public void _onBindViewHolder(ViewHolder viewHolder, int position, int viewType) {
            final StreetViewHolder holder = (StreetViewHolder) viewHolder;
            // A null item leaves the holder with whatever the last bind put in it.
            final StreetListModel.StreetListItem item = getItem(position, StreetListModel.StreetListItem.class);
            if(item != null){

                if(!TextUtils.isEmpty(item.title)){
                    holder.tvTitle.setText(item.title);
                }else{
                    // Text is cleared on empty values so a recycled holder does not show the
                    // previous row's title.
                    holder.tvTitle.setText("");
                }
                if(!TextUtils.isEmpty(item.video_duration)){
                    holder.tvTime.setText("时长"+" " + item.video_duration);
                }else{
                    holder.tvTime.setText("");
                }
                holder.tvNum.setText("播放" + " " + item.ev_num);
                if(!TextUtils.isEmpty(item.image)){

                    ImageWrapper.with(getActivity()).load(item.image).into(holder.image);
                }else{

                    // Loading an empty path still goes through the image loader, which replaces
                    // the recycled holder's previous image load.
                    ImageWrapper.with(getActivity()).load("").into(holder.image);
                }

                // The listener is set again on each bind, so it holds this row's item and
                // position.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is logged on the tap itself, not on each bind.
                        BIUtils.create().actionClick().setPage("A_Street")
                                .setSpm(BIBuilder.createSpm("A_Street", "addLike", position))
                                .setCtx(CTXBuilder.create().kv("street_id", item.id).kv("is_favour", "" + item.is_favour).build()).execute();
                        // The tap is logged first, then the row's URL opens through the scheme
                        // handler when it is present.
                        if(!TextUtils.isEmpty(item.url)){
                            SchemeUtils.openSchemeNew(getActivity(), item.url);
                        }
                    }
                });
            }
        }


    }

    /**
     * Caches the image and three text views of one video row, which saves a lookup on each bind.
     */
    private class StreetViewHolder extends HigoWaterFallViewAdapter.ViewHolder {
        public View view;
        private ImageView image;
        private TextView tvTitle, tvTime, tvNum;
        public StreetViewHolder(View ItemView) {
            super(ItemView);
            this.view = ItemView;
            image = (ImageView) ItemView.findViewById(R.id.image);
            tvTitle = (TextView) ItemView.findViewById(R.id.tv_title);
            tvTime = (TextView) ItemView.findViewById(R.id.tv_time);
            tvNum = (TextView) ItemView.findViewById(R.id.tv_num);
        }
    }
}
