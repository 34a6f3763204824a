/*
 * Screen listing the brands the signed-in account follows, fetched from
 * ServerConfig.URL_FOLLOW_LIST ten per page into the shared items list that the inner
 * AboutBrandShopAdapter renders. getViews wires up the RefreshListView, shows the loading dialog
 * and starts the first load through onRefresh. A pull to refresh resets to page 1 and replaces
 * items, while onLoadMore appends the next page. Neither request is sent when there is no account.
 * Each row shows the brand name, follower and update counts and up to four goods thumbnails.
 * Tapping a row opens the brand's url scheme or a brand search, and tapping a thumbnail opens that
 * good.
 */
package com.valnorix.higo.ui.mine.about_brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.care_me.shop_me.EverBuyGoodsOrBoardItemView;
import com.valnorix.higo.ui.search.ActivitySearchResultBrand;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as both refresh and load-more listener of its own RefreshListView in getViews.
 */
public class ActivityAboutBrand extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {

    private RefreshListView mListView;
    /**
     * Page size, sent as the "size" parameter and passed to ShowFooterUtil together with page and
     * the response total.
     */
    private static final int size = 10;
    /**
     * 1-based index of the page last asked for. onRefresh resets it to 1, and onLoadMore raises it
     * before the request and lowers it again when the request fails or returns a nonzero code, so
     * after a failure it points at the last page actually loaded.
     */
    private int page = 1;
    /**
     * Starts false, so load-more stays off until a response's total has been checked by
     * ShowFooterUtil.
     */
    private boolean showFooter = false;
    private TextView empty_text;
    /**
     * The single backing list read by the adapter's getCount and getView. Refresh replaces its
     * contents and load-more appends to them.
     */
    private List<FollowerBrandListModel.FollowerBrandModel> items = new ArrayList<FollowerBrandListModel.FollowerBrandModel>();
    private AboutBrandShopAdapter mAboutBrandShopAdapter;


    /**
     * Starts this screen with no extras; the list loads by itself once the views are set up.
     */
    public static void open(Context activity) {
        Intent intent = new Intent(activity, ActivityAboutBrand.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the page name is in place before the base class runs its
        // own onCreate.
        setPageName("A_AttentionBrand");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_brand);
    }

    @Override
    protected void getViews() {
        mListView = (RefreshListView) findViewById(R.id.about_brand_listView);
        empty_text = (TextView) findViewById(R.id.empty_text);
        // The adapter is attached before any data arrives, so it first reports zero rows until
        // onRefresh fills items.
        mAboutBrandShopAdapter = new AboutBrandShopAdapter(this);
        mListView.setAdapter(mAboutBrandShopAdapter);
        mListView.setCanRefresh(true);
        mListView.setOnRefreshListener(this);
        // showFooter is still false here, so load-more starts disabled.
        mListView.setCanLoadMore(showFooter);
        mListView.setOnLoadListener(this);
        // Paired with the dismissDialog calls in both callbacks of onRefresh.
        showDialog();
        onRefresh();
    }

    @Override
    protected void initViews() {
        initTooBar();
    }

    @Override
    protected void setListeners() {

    }

    private void initTooBar(){
        ImageView backImage = (ImageView) findViewById(R.id.album_detail_back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAboutBrand.this.finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (null != mListView && HiGo.getInstance().getAccount() != null) {
            page = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The first page is always requested here, for example p=1 with size=10.
            nameValuePairs.add(new BasicNameValuePair("p", "" + page));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));
            APIWrapper.get(ActivityAboutBrand.this, nameValuePairs, ServerConfig.URL_FOLLOW_LIST, new RequestListener<FollowerBrandListModel>() {
                @Override
                public void onException(RequestException e) {
                    // On failure the list is left as it was, and only the dialog and the refresh
                    // indicator are ended.
                    dismissDialog();
                    mListView.onRefreshComplete();
                    ValnorixToast.showErrorMessage(e,"获取数据失败");
                }

                @Override
                public void onComplete(FollowerBrandListModel model) {
                    if (null != model) {
                        if(model.code == 0 ){
                            // Cleared before adding, so a refresh replaces the old rows instead of
                            // appending to them.
                            items.clear();
                            // A null data, a null list or an empty list all count as "no follows"
                            // and show the empty text.
                            if(model.data == null || model.data.list == null || model.data.list.size() == 0){
                                empty_text.setVisibility(View.VISIBLE);
                            }else{
                                items.addAll(model.data.list);
                                empty_text.setVisibility(View.GONE);
                            }
                            mAboutBrandShopAdapter.notifyDataSetChanged();
                            // Only recomputed when data is present. The helper is given the list
                            // view itself, along with total, size and page.
                            if (model.data != null) {
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, mListView);
                            }
                        }else{
                            // On a nonzero code the server's message is shown in the empty text,
                            // and the old items stay on screen.
                            empty_text.setText(model.message);
                            empty_text.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for a null model too, so the refresh indicator and the dialog always
                    // end.
                    mListView.onRefreshComplete();
                    dismissDialog();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        if (HiGo.getInstance().getAccount() != null) {
            // Raised before the request, so after the first page this asks for p=2.
            page++;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p", "" + page));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));
            APIWrapper.get(ActivityAboutBrand.this, nameValuePairs, ServerConfig.URL_FOLLOW_LIST, new RequestListener<FollowerBrandListModel>() {
                @Override
                public void onException(RequestException e) {
                    ValnorixToast.showErrorMessage(e,"获取数据失败");
                    // Undoes the increment, so the next load-more asks for the same page again.
                    page--;
                    mListView.onLoadMoreComplete();
                }

                @Override
                public void onComplete(FollowerBrandListModel model) {
                    if (null != model) {
                        if (model.code == 0) {
                            // A missing list appends nothing and leaves the load-more state
                            // unchanged.
                            if (null != model.data && model.data.list != null) {
                                items.addAll(model.data.list);
                                mAboutBrandShopAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, mListView);
                            }
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            // Same rollback as in onException.
                            page--;
                        }
                    }
                    // Ends the load-more indicator on every completion, including a null model.
                    mListView.onLoadMoreComplete();
                }
            });
        }
    }


    /**
     * A non-static inner class, because it reads the activity's items list directly and opens
     * screens with the activity as context.
     */
    public class AboutBrandShopAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AboutBrandShopAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Rows are recycled; a new row is inflated only when none is offered, and its subviews
            // are cached in a ViewHolder stored as the view's tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.about_brand_item_view, null);
                holder.brandIcon = (ImageView) convertView.findViewById(R.id.brandIcon);
                holder.goodsOne = (EverBuyGoodsOrBoardItemView) convertView.findViewById(R.id.goodsOne);
                holder.goodsTwo = (EverBuyGoodsOrBoardItemView) convertView.findViewById(R.id.goodsTwo);
                holder.goodsThree = (EverBuyGoodsOrBoardItemView) convertView.findViewById(R.id.goodsThree);
                holder.goodsFour = (EverBuyGoodsOrBoardItemView) convertView.findViewById(R.id.goodsFour);
                holder.titleLine = (View) convertView.findViewById(R.id.titleLine);
                holder.goodsContainer = convertView.findViewById(R.id.goodsContainer);
                holder.brandTitle = (TextView) convertView.findViewById(R.id.brandTitle);
                holder.about_num = (TextView) convertView.findViewById(R.id.about_num);
                holder.new_num = (TextView) convertView.findViewById(R.id.new_num);
                holder.btnAll = (TextView) convertView.findViewById(R.id.btn_brand_all);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //第一个item没有padding top
            if (position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            }

            final FollowerBrandListModel.FollowerBrandModel mFollowerBrandModel = items.get(position);

            if(mFollowerBrandModel != null ){
                // The "all" button appears only when there are more updates than the four
                // thumbnail slots: a newCount of 6 shows it, and a newCount of 4 hides it.
                if(mFollowerBrandModel.newCount > 4){
                    holder.btnAll.setVisibility(View.VISIBLE);
                }else{
                    holder.btnAll.setVisibility(View.GONE);
                }
                holder.brandTitle.setText(mFollowerBrandModel.brand_name);
                holder.about_num.setText("关注者 " + mFollowerBrandModel.follower);

                // The update count and its divider line show only when newCount is nonzero.
                if (mFollowerBrandModel.newCount != 0) {
                    holder.new_num.setText("更新 " + mFollowerBrandModel.newCount);
                    holder.titleLine.setVisibility(View.VISIBLE);
                    holder.new_num.setVisibility(View.VISIBLE);
                }else{
                    holder.titleLine.setVisibility(View.GONE);
                    holder.new_num.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(mFollowerBrandModel.brand_logo)){
                    holder.brandTitle.setVisibility(View.INVISIBLE);
                    holder.brandIcon.setVisibility(View.VISIBLE);
                    ImageWrapper.with(HiGo.getInstance()).load(mFollowerBrandModel.brand_logo).placeholder(ImageWrapper.getTransparentDrawable()).into(holder.brandIcon);
                }else{
                    holder.brandIcon.setVisibility(View.GONE);
                    holder.brandTitle.setVisibility(View.VISIBLE);
                }
                holder.brandIcon.setVisibility(View.GONE);
                holder.brandTitle.setVisibility(View.VISIBLE);
                // The same model as mFollowerBrandModel, looked up again by position.
                initImageViews(holder, items.get(position));
                // A new listener is set on every bind, capturing this row's model, so a recycled
                // view opens the brand it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toBrandDetaiilActivity(mFollowerBrandModel);
                    }
                });
            }
            return convertView;
        }


        /**
         * A non-empty url is opened as a scheme; otherwise a brand search is opened with the
         * brand's name and id.
         */
        private void toBrandDetaiilActivity(FollowerBrandListModel.FollowerBrandModel mFollowerBrandModel) {
            if (!TextUtils.isEmpty(mFollowerBrandModel.url)) {
                SchemeUtils.openSchemeNew(ActivityAboutBrand.this, mFollowerBrandModel.url);
            } else {
                ActivitySearchResultBrand.open(ActivityAboutBrand.this,mFollowerBrandModel.brand_name,mFollowerBrandModel.brandId);
            }

        }

        /**
         * Fills the four thumbnail slots from the first four goods in the model's list. Any slot
         * past the list size keeps its empty image string and gets no click listener. With two
         * goods, for example, slots one and two get urls and listeners, while slots three and four
         * get neither.
         */
        private void initImageViews(ViewHolder holder, final FollowerBrandListModel.FollowerBrandModel shopModel) {
            String image1 = "";
            String image2 = "";
            String image3 = "";
            String image4 = "";
            // With no goods the container is hidden, but the four setImage calls at the end still
            // run.
            if(shopModel.list == null || shopModel.list.size() == 0 ){
                holder.goodsContainer.setVisibility(View.GONE);
            }else{
                holder.goodsContainer.setVisibility(View.VISIBLE);
                holder.goodsOne.hideMaskLayout();
                holder.goodsTwo.hideMaskLayout();
                holder.goodsThree.hideMaskLayout();
                holder.goodsFour.hideMaskLayout();
                // Listeners are cleared first, so a recycled row does not keep clicks from the
                // previous brand's goods.
                holder.goodsOne.setOnClickListener(null);
                holder.goodsTwo.setOnClickListener(null);
                holder.goodsThree.setOnClickListener(null);
                holder.goodsFour.setOnClickListener(null);
                if (shopModel.list.size() > 0) {
                    image1 = shopModel.list.get(0).goodsPicUrl;
                    holder.goodsOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The good is read from shopModel.list again at tap time, by a fixed
                            // index.
                            ActivityGoodInfo.open(ActivityAboutBrand.this, shopModel.list.get(0).goodsId);
                        }
                    });
                }
                if (shopModel.list.size() > 1) {
                    image2 = shopModel.list.get(1).goodsPicUrl;
                    holder.goodsTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityGoodInfo.open(ActivityAboutBrand.this, shopModel.list.get(1).goodsId);
                        }
                    });
                }
                if (shopModel.list.size() > 2) {
                    image3 = shopModel.list.get(2).goodsPicUrl;
                    holder.goodsThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityGoodInfo.open(ActivityAboutBrand.this, shopModel.list.get(2).goodsId);
                        }
                    });
                }
                if (shopModel.list.size() > 3) {
                    image4 = shopModel.list.get(3).goodsPicUrl;
                    holder.goodsFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityGoodInfo.open(ActivityAboutBrand.this, shopModel.list.get(3).goodsId);
                        }
                    });
                }

            }

            holder.goodsOne.setImage(image1);
            holder.goodsTwo.setImage(image2);
            holder.goodsThree.setImage(image3);
            holder.goodsFour.setImage(image4);
        }

    }

    /**
     * Kept as the row view's tag, so each subview is looked up only once, when the row is
     * inflated.
     */
    class ViewHolder {
        private ImageView brandIcon;
        private EverBuyGoodsOrBoardItemView goodsOne;
        private EverBuyGoodsOrBoardItemView goodsTwo;
        private EverBuyGoodsOrBoardItemView goodsThree;
        private EverBuyGoodsOrBoardItemView goodsFour;
        private View goodsContainer;
        private View titleLine;
        private TextView brandTitle;
        private TextView about_num;
        private TextView new_num;
        private View btnAll;
    }
}
