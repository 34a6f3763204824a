/*
 * Shows a product's image-and-text details as one ListView whose rows are built from a
 * GoodsItemInfoModel: a header of texts, the product images after the first, a related-shows row,
 * a slide banner, a brand card and recommended goods two per row. setGoodInfo supplies the model,
 * and loadData sends a request only once that model is set. loadData is called from
 * onActivityCreated. GoodInfoResponseHandler writes the answer into goodInfo.goods_related and
 * refreshes the adapter. The adapter works out where each section starts each time getCount runs,
 * and getItemViewType and getView read those starts, so the rows follow the model after every
 * notifyDataSetChanged. Taps on product or banner images go to a GoodInfoClickListener.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityAboutGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ProPeoplesModel;
import com.valnorix.higo.ui.home.goodinfo.ImageViewAutoScale;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoRecommendItem;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoShows;
import com.valnorix.higo.ui.home.goodinfo.ViewProPeples;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DensityUtils;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.views.FixValueFrameLayoutForScaleHeight;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * As its own click listener, the fragment handles only the brandIcon and goto_brand_goods ids, and
 * both open the brand page.
 */
public class FragmentGoodInfoImageText extends BaseFragment implements View.OnClickListener {

    /**
     * Set by findViews during onCreateView, and null before that; onActivityCreated adds a footer
     * to it and gives it the adapter.
     */
    private ListView listView;

    /**
     * Null until onActivityCreated, so setGoodInfo and the response handler refresh it only when
     * it exists.
     */
    GoodInfoAdapter adapter;

    /**
     * Model shared by every row, replaced only by a non-null value. The adapter's row builders
     * dereference it without checks, but getCount returns 0 while it is null, so no row is asked
     * for then.
     */
    GoodsItemInfoModel goodInfo;

    BaseActivity activity;

    /**
     * When non-null it forces the header row to show and is handed to the people view inside that
     * header.
     */
    ProPeoplesModel listener;

    /**
     * Receives taps on gallery and banner images; both tap handlers skip the call while it is
     * null.
     */
    GoodInfoClickListener clickListener;

    // hot-patch hooks: a non-null result of the entry hook skips the method body
    public void setClickListener(GoodInfoClickListener listener){
        if (PatchDispatcher.dispatch(this, 11285, new Object[]{listener}) == null) {
            this.clickListener = listener;
        }
        // The exit hook runs whether or not the entry hook skipped the assignment.
        PatchDispatcher.dispatch(this, 11286, new Object[]{listener});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 11287, new Object[]{savedInstanceState}) == null) {
            this.closeActionShow();
            super.onCreate(savedInstanceState);
        }
        PatchDispatcher.dispatch(this, 11288, new Object[]{savedInstanceState});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The entry hook's result is ignored here, so the view is always inflated and returned.
        // attachToRoot is false because the fragment's view is attached by the framework, not by
        // inflate.
        PatchDispatcher.dispatch(this, 11289, new Object[]{inflater, container, savedInstanceState});
        View view = inflater.inflate(R.layout.fragment_goodinfo_image_text, container, false);
        // listView must be found here, because onActivityCreated uses it right away.
        findViews(view);
        PatchDispatcher.dispatch(this, 11290, new Object[]{inflater, container, savedInstanceState});
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 11291, new Object[]{savedInstanceState}) == null) {
            super.onActivityCreated(savedInstanceState);
            // The host activity must be a BaseActivity, or this cast throws ClassCastException;
            // later inflation and requests all use this reference.
            activity = (BaseActivity)getActivity();
            // An empty 70dp footer leaves blank space below the last row. It is added before
            // setAdapter, because on older Android versions a footer added after the adapter is
            // set causes an exception.
            TextView textView = new TextView(this.getActivity());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(activity, 70.0F));
            textView.setLayoutParams(layoutParams);
            listView.addFooterView(textView);
            adapter = new GoodInfoAdapter();
            listView.setAdapter(adapter);
            // If setGoodInfo has not yet given a model, this call sends nothing and the recommend
            // rows come only from the model's own goods_related.
            this.loadData();
        }
        PatchDispatcher.dispatch(this, 11292, new Object[]{savedInstanceState});
    }

    private void findViews(View view) {
        if (PatchDispatcher.dispatch(this, 11293, new Object[]{view}) == null) {
            listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        }
        PatchDispatcher.dispatch(this, 11294, new Object[]{view});
    }

    public void setGoodInfo(GoodsItemInfoModel goodInfo){
        // A null model is ignored, so the earlier one stays. If the adapter does not exist yet, it
        // will read the new model when onActivityCreated creates it.
        if (PatchDispatcher.dispatch(this, 11295, new Object[]{goodInfo}) == null && goodInfo != null){
            this.goodInfo = goodInfo;
            if (this.adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
        PatchDispatcher.dispatch(this, 11296, new Object[]{goodInfo});
    }

    public void loadData(){
        // Asks the recommend endpoint for page 1 with six goods related to goods_id. The handler
        // keeps the fragment so that it can write the result back into goodInfo.
        if (PatchDispatcher.dispatch(this, 11297, new Object[0]) == null && goodInfo != null) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("goods_id", goodInfo.goods_id));
            params.add(new BasicNameValuePair("size", "6"));
            params.add(new BasicNameValuePair("p", "1"));
            HttpUtils.request(activity, params, ServerConfig.URL_GOODS_GET_RECOMMEND, "get", new GoodInfoResponseHandler(this));
        }
        PatchDispatcher.dispatch(this, 11298, new Object[0]);
    }

    @Override
    public void onClick(View v) {
        // The click trace is recorded before the hook, so it is logged even when the hook skips
        // the body.
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 11299, new Object[]{v}) == null) {
            switch (v.getId()) {
                case R.id.brandIcon:
                case R.id.goto_brand_goods:
                    // Taps that arrive before a model is set do nothing.
                    if (this.goodInfo != null){
                        ActivityAboutGoodInfo.open(activity, goodInfo.brand_name, goodInfo.brand_id, goodInfo.brand_info);
                    }
                    break;
            }
        }
        PatchDispatcher.dispatch(this, 11300, new Object[]{v});
    }

    /**
     * Rows come in a fixed order: header, gallery, shows, banner, brand, recommend. Each index
     * field below holds the first row of its section, or -1 when that section is absent.
     */
    class GoodInfoAdapter extends BaseAdapter{

        /**
         * Written only in getCount, which ListView calls after each data change before it asks for
         * types or views; getItemViewType compares positions against these values.
         */
        private int headerIndex = -1;
        private int galleryIndex = -1;
        private int brandIndex = -1;
        private int showsIndex = -1;
        private int bannerIndex = -1;
        private int recommendIndex = -1;

        private GoodInfoAdapter(){
        }

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 11261, new Object[0]);
            // With no model, the list has no rows and none of the index fields are updated.
            int count = 0;
            if(FragmentGoodInfoImageText.this.goodInfo != null) {
                // The header appears if any of the three texts is non-empty or a people listener
                // is present, and it always takes row 0.
                if (!TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.merchant_lightspot)
                        || !TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.return_goods)
                        || !TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.goods_desc)
                        || FragmentGoodInfoImageText.this.listener != null) {
                    headerIndex = 0;
                    count++;
                }else{
                    headerIndex = -1;
                }
                // One row for each image except the first, and only when there are at least two
                // images. Example: header present and 4 images gives galleryIndex 1 and rows 1 to
                // 3, so count becomes 4.
                if (FragmentGoodInfoImageText.this.goodInfo.goods_image != null && FragmentGoodInfoImageText.this.goodInfo.goods_image.size() > 1){ // 第一张图不在此列表中
                    galleryIndex = count;
                    count = count + FragmentGoodInfoImageText.this.goodInfo.goods_image.size() - 1;
                }else{
                    galleryIndex = -1;
                }
                // A positive total or a non-empty list is enough for the single shows row.
                if ((FragmentGoodInfoImageText.this.goodInfo.related_shows_total > 0)
                        || (FragmentGoodInfoImageText.this.goodInfo.related_shows != null && FragmentGoodInfoImageText.this.goodInfo.related_shows.size() > 0)){
                    showsIndex = count;
                    count ++;
                }else{
                    showsIndex = -1;
                }
                if (FragmentGoodInfoImageText.this.goodInfo.slide_image_list != null
                        && FragmentGoodInfoImageText.this.goodInfo.slide_image_list.size() > 0) {
                    bannerIndex = count;
                    count ++;
                }else{
                    bannerIndex = -1;
                }
                // The brand card needs both a non-empty name and a non-empty id.
                if (FragmentGoodInfoImageText.this.goodInfo.brand_info != null
                        && !TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.brand_info.name)
                        && !TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.brand_info.id)) {
                    brandIndex = count;
                    count++;
                }else{
                    brandIndex = -1;
                }
                // Two goods per row, with an extra row for an odd count. Example: 5 ids give 5 / 2
                // = 2 rows plus 1 for the remainder, so 3 rows.
                if (FragmentGoodInfoImageText.this.goodInfo.goods_related != null
                        && FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids != null
                        && FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids.size() > 0){
                    recommendIndex = count;
                    count = count + FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids.size() / 2;
                    if(FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids.size() % 2 == 1){
                        count++;
                    }

                }else{
                    recommendIndex = -1;
                }
            }
            PatchDispatcher.dispatch(this, 11262, new Object[0]);
            return count;
        }

        @Override
        public int getViewTypeCount() {
            // Types 0 to 6 are used, and ListView needs every type returned by getItemViewType to
            // be below this count.
            PatchDispatcher.dispatch(this, 11263, new Object[0]);
            PatchDispatcher.dispatch(this, 11264, new Object[0]);
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            PatchDispatcher.dispatch(this, 11265, new Object[]{new Integer(position)});
            // Checks run in section order, and 0 is returned only when no section matches.
            int type = 0;
            if (position == headerIndex){
                type = 1;
            }else if (galleryIndex != -1 && position < galleryIndex + FragmentGoodInfoImageText.this.goodInfo.goods_image.size() - 1){
                type = 2;
            }else if (position == showsIndex){
                type = 3;
            }else if (position == bannerIndex){
                type = 4;
            }else if (position == brandIndex) {
                type = 5;
            }else if (recommendIndex != -1){
                type = 6;
            }
            PatchDispatcher.dispatch(this, 11266, new Object[]{new Integer(position)});
            return type;
        }

        @Override
        public Object getItem(int position) {
            PatchDispatcher.dispatch(this, 11267, new Object[]{new Integer(position)});
            // The position itself serves as both item and id; rows are bound by position, not by a
            // stored object.
            Integer item = position;
            PatchDispatcher.dispatch(this, 11268, new Object[]{new Integer(position)});
            return item;
        }

        @Override
        public long getItemId(int position) {
            PatchDispatcher.dispatch(this, 11269, new Object[]{new Integer(position)});
            long id = position;
            PatchDispatcher.dispatch(this, 11270, new Object[]{new Integer(position)});
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchDispatcher.dispatch(this, 11271, new Object[]{new Integer(position), convertView, parent});
            // ListView hands back a recycled convertView only for a row of the same type, so each
            // builder can reuse it as its own layout.
            switch (this.getItemViewType(position)){
                case 1:
                    convertView = createHeaderView(convertView);
                    break;
                case 2:
                    convertView = createGalleryView(convertView, position);
                    break;
                case 3:
                    convertView = createShowsView(convertView);
                    break;
                case 4:
                    convertView = createBannerView(convertView);
                    break;
                case 5:
                    convertView = createBrandView(convertView);
                    break;
                case 6:
                    convertView = createRecommendView(convertView, position);
            }
            PatchDispatcher.dispatch(this, 11272, new Object[]{new Integer(position), convertView, parent});
            return convertView;
        }

        /**
         * The texts are rebound on every call. The people view is given its data only when it
         * holds a different goods id, so rebinding the same row does not reload it. goods_id must
         * be non-null here.
         */
        private View createHeaderView(View convertView){
            PatchDispatcher.dispatch(this, 11273, new Object[]{convertView});
            if (convertView == null){
                convertView = LayoutInflater.from(FragmentGoodInfoImageText.this.activity).inflate(R.layout.view_header_goodinfo_image_text, null);
            }
            TextView lightSpot = (TextView)convertView.findViewById(R.id.lightspot);
            TextView Introduction = (TextView)convertView.findViewById(R.id.Introduction);
            TextView retrunGood = (TextView)convertView.findViewById(R.id.retrunGood);
            ViewProPeples peoplesView = (ViewProPeples)convertView.findViewById(R.id.proPeoplesView);
            Introduction.setText(FragmentGoodInfoImageText.this.goodInfo.goods_desc);
            if (TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.merchant_lightspot)){
                lightSpot.setVisibility(View.GONE);
            }else{
                lightSpot.setVisibility(View.VISIBLE);
                lightSpot.setText(FragmentGoodInfoImageText.this.goodInfo.merchant_lightspot);
            }
            if (TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.return_goods)){
                retrunGood.setVisibility(View.GONE);
            }else{
                retrunGood.setVisibility(View.VISIBLE);
                retrunGood.setText(FragmentGoodInfoImageText.this.goodInfo.return_goods);
            }
            if (FragmentGoodInfoImageText.this.listener != null && !FragmentGoodInfoImageText.this.goodInfo.goods_id.equals(peoplesView.getGoodsId())) {
                peoplesView.setData( FragmentGoodInfoImageText.this.listener,
                        FragmentGoodInfoImageText.this.activity,
                        FragmentGoodInfoImageText.this.goodInfo.goods_id);
            }
            PatchDispatcher.dispatch(this, 11274, new Object[]{convertView});
            return convertView;
        }

        private View createGalleryView(View convertView, int position){
            PatchDispatcher.dispatch(this, 11275, new Object[]{convertView, new Integer(position)});
            // This turns the list row into an index into goodInfo.goods_image that skips the first
            // image. For example, with galleryIndex 1, row 1 maps to image 1.
            position = position - this.galleryIndex + 1;
            // A new row is a white LinearLayout around one auto-scaling image with id img, which
            // is how a recycled row finds its image again.
            ImageViewAutoScale singleImg;
            if (convertView == null){
                LinearLayout imgLayout = new LinearLayout(FragmentGoodInfoImageText.this.activity);
                imgLayout.setBackgroundColor(Color.WHITE);
                singleImg = new ImageViewAutoScale(FragmentGoodInfoImageText.this.activity);
                singleImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                singleImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                singleImg.setId(R.id.img);
                imgLayout.addView(singleImg);
                convertView = imgLayout;
            }else{
                singleImg = (ImageViewAutoScale) convertView.findViewById(R.id.img);
            }
            // The tag holds the goods_image index (1 or more), which GalleryClickListener reads. A
            // new listener is set on each bind.
            singleImg.setTag(position);
            singleImg.setOnClickListener(new GalleryClickListener());
            singleImg.setData(goodInfo.goods_image.get(position), 0);
            PatchDispatcher.dispatch(this, 11276, new Object[]{convertView, new Integer(position)});
            return convertView;
        }

        /**
         * The brand texts and click listener are set only when the view is first inflated; the
         * counts become text by concatenation with an empty string.
         */
        private View createBrandView(View convertView){
            PatchDispatcher.dispatch(this, 11277, new Object[]{convertView});
            if (convertView == null) {
                convertView = LayoutInflater.from(FragmentGoodInfoImageText.this.activity).inflate(R.layout.view_brand_goodinfo_image_text, null);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tv_num_goods = (TextView) convertView.findViewById(R.id.tv_num_goods);
                TextView tv_num_attention = (TextView) convertView.findViewById(R.id.tv_num_attention);
                TextView tv_num_black_book = (TextView) convertView.findViewById(R.id.tv_num_black_book);
                tv_name.setText(FragmentGoodInfoImageText.this.goodInfo.brand_info.name);
                tv_num_goods.setText(FragmentGoodInfoImageText.this.goodInfo.brand_info.goods_num + "");
                tv_num_attention.setText(FragmentGoodInfoImageText.this.goodInfo.brand_info.user_num + "");
                tv_num_black_book.setText(FragmentGoodInfoImageText.this.goodInfo.brand_info.blackbook_num + "");
                convertView.setOnClickListener(new BrandClickListener());
            }
            PatchDispatcher.dispatch(this, 11278, new Object[]{convertView});
            return convertView;
        }

        private View createShowsView(View convertView){
            PatchDispatcher.dispatch(this, 11279, new Object[]{convertView});
            if (convertView == null){
                // The shows view receives the whole model once, when it is created.
                convertView = new ViewGoodInfoShows(FragmentGoodInfoImageText.this.activity);
                convertView.setBackgroundColor(Color.WHITE);
                ((ViewGoodInfoShows)convertView).setData(FragmentGoodInfoImageText.this.goodInfo);
            }
            PatchDispatcher.dispatch(this, 11280, new Object[]{convertView});
            return convertView;
        }

        private View createBannerView(View convertView){
            PatchDispatcher.dispatch(this, 11281, new Object[]{convertView});
            if (convertView == null){
                convertView = LayoutInflater.from(FragmentGoodInfoImageText.this.activity).inflate(R.layout.layout_goodinfo_brand, null);
                FixValueFrameLayoutForScaleHeight layout_banner = (FixValueFrameLayoutForScaleHeight)convertView.findViewById(R.id.layout_banner);
                // The banner's height ratio comes from the first slide. For example, 750 wide and
                // 300 high gives 0.4. If either size is 0, setRatio is skipped so there is no
                // division by zero, and the layout keeps its own ratio.
                int width = FragmentGoodInfoImageText.this.goodInfo.slide_image_list.get(0).image_width;
                int height = FragmentGoodInfoImageText.this.goodInfo.slide_image_list.get(0).image_height;
                if (width != 0 && height != 0) {
                    layout_banner.setRatio((float)height / width);
                }
                ViewPager bannerImages = (ViewPager)convertView.findViewById(R.id.bannerImages);
                CirPageIndicator cirPageIndicator = (CirPageIndicator)convertView.findViewById(R.id.cirPageIndicator);
                // The pager adapter builds its image views from slide_image_list here, and the
                // indicator follows the pager.
                bannerImages.setAdapter(new ImagePagerAdapter());
                cirPageIndicator.setViewPager(bannerImages);
            }
            PatchDispatcher.dispatch(this, 11282, new Object[]{convertView});
            return convertView;
        }

        private View createRecommendView(View convertView, int position){
            PatchDispatcher.dispatch(this, 11283, new Object[]{convertView, new Integer(position)});
            // Turns the row into the index of its left item. Example: recommendIndex 4 and row 6
            // give index 4, so the row shows goods 4 and 5. The exit hook receives this index
            // rather than the row.
            position = (position - recommendIndex) * 2;
            if (convertView == null){
                convertView = LayoutInflater.from(FragmentGoodInfoImageText.this.activity).inflate(R.layout.layout_goodinfo_recommend, null);
            }
            ViewGoodInfoRecommendItem goodInfoRecommendItem_left = (ViewGoodInfoRecommendItem)convertView.findViewById(R.id.goods_left);
            ViewGoodInfoRecommendItem goodInfoRecommendItem_right = (ViewGoodInfoRecommendItem)convertView.findViewById(R.id.goods_right);
            // Only the first recommend row, with index 0, shows the section header.
            if (position == 0){
                convertView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
            }else{
                convertView.findViewById(R.id.layout_header).setVisibility(View.GONE);
            }
            goodInfoRecommendItem_left.setData(FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids.get(position), position, "imageGoods");
            // With an odd count, the last row hides its right item as INVISIBLE, which keeps that
            // item's space in the layout. Example: 5 ids and index 4 gives 5 < 5 as false.
            if (position + 1 < FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids.size()) {
                goodInfoRecommendItem_right.setVisibility(View.VISIBLE);
                goodInfoRecommendItem_right.setData(FragmentGoodInfoImageText.this.goodInfo.goods_related.goods_ids.get(position + 1), position + 1, "imageGoods");
            }else{
                goodInfoRecommendItem_right.setVisibility(View.INVISIBLE);
            }
            PatchDispatcher.dispatch(this, 11284, new Object[]{convertView, new Integer(position)});
            return convertView;
        }
    }

    /**
     * Reports the tapped image's goods_image index plus one. Example: the second image in the
     * model has tag 1 and is reported as 2.
     */
    class GalleryClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (clickListener != null){
                clickListener.onClick((int)v.getTag()+1);
            }
        }
    }

    /**
     * Opens the brand page with the model's brand fields when the brand card is tapped.
     */
    class BrandClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            ActivityAboutGoodInfo.open(activity, goodInfo.brand_name, goodInfo.brand_id, goodInfo.brand_info);
        }
    }

    /**
     * Builds one ImageView per slide when it is constructed and keeps them for its whole life.
     * Each stored view is also the page object, so isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter{

        private ArrayList<ImageView> imageViews;

        public ImagePagerAdapter(){
            this.fillViews();
        }

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 11245, new Object[0]);
            int count = imageViews == null ? 0 : imageViews.size();
            PatchDispatcher.dispatch(this, 11246, new Object[0]);
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            PatchDispatcher.dispatch(this, 11247, new Object[]{arg0, arg1});
            boolean same = arg0 == arg1;
            PatchDispatcher.dispatch(this, 11248, new Object[]{arg0, arg1});
            return same;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PatchDispatcher.dispatch(this, 11249, new Object[]{container, new Integer(position)});
            // The stored view is added when its page is created and removed in destroyItem, so it
            // has at most one parent at a time.
            container.addView(imageViews.get(position));
            Object item = imageViews.get(position);
            PatchDispatcher.dispatch(this, 11250, new Object[]{container, new Integer(position)});
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchDispatcher.dispatch(this, 11251, new Object[]{container, new Integer(position), object}) == null) {
                container.removeView((View) object);
            }
            PatchDispatcher.dispatch(this, 11252, new Object[]{container, new Integer(position), object});
        }

        /**
         * Clears the list and rebuilds it in slide order, so index i in imageViews always matches
         * slide i.
         */
        private void fillViews(){
            if (PatchDispatcher.dispatch(this, 11253, new Object[0]) == null) {
                if (imageViews == null){
                    imageViews = new ArrayList<ImageView>();
                }
                imageViews.clear();
                for (int i = 0; i < FragmentGoodInfoImageText.this.goodInfo.slide_image_list.size(); i ++){
                    ImageView imageView = this.createImageView(i);
                    imageViews.add(imageView);
                }
            }
            PatchDispatcher.dispatch(this, 11254, new Object[0]);
        }

        /**
         * Loads image_original into the view through the image loader only when it is non-empty;
         * otherwise the view stays blank but still takes clicks.
         */
        private ImageView createImageView(int position){
            PatchDispatcher.dispatch(this, 11255, new Object[]{new Integer(position)});
            ImageView createImageView = new ImageView(FragmentGoodInfoImageText.this.activity);
            createImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            createImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(FragmentGoodInfoImageText.this.goodInfo.slide_image_list.get(position).image_original)){
                ImageWrapper.with(HiGo.getInstance()).load(FragmentGoodInfoImageText.this.goodInfo.slide_image_list.get(position).image_original).into(createImageView);
            }
            createImageView.setOnClickListener(new PagerClickListener(position));
            PatchDispatcher.dispatch(this, 11256, new Object[]{new Integer(position)});
            return createImageView;
        }

        /**
         * Remembers the slide index fixed at creation and reports it plus one, so the first slide
         * is reported as 1.
         */
        class PagerClickListener implements View.OnClickListener {

            int position;

            public PagerClickListener(int position){
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onClick(position+1);
                }
            }
        }
    }


    /**
     * Callback for image taps; it receives the shifted index described in the two tap listeners.
     */
    public interface GoodInfoClickListener{
        public void onClick(int position);
    }

    /** The goods related to this one (data of the answer) fill the recommend rows. */
    static class GoodInfoResponseHandler extends StringCallback {
        /**
         * Holds the fragment directly, so the handler can update the fragment's model and adapter
         * when the answer arrives.
         */
        private final FragmentGoodInfoImageText fragment;

        GoodInfoResponseHandler(FragmentGoodInfoImageText fragment) {
            this.fragment = fragment;
        }

        /**
         * Failed requests are ignored, so the recommend rows stay as the model already had them.
         */
        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
        }

        @Override
        public void onResponse(String response, com.squareup.okhttp.Response response2) {
            try {
                // optJSONObject returns null when "data" is missing or is not an object, and then
                // nothing changes. Text that is not valid JSON throws JSONException, which is
                // caught and printed below.
                org.json.JSONObject data = new org.json.JSONObject(response).optJSONObject("data");
                if (data != null && fragment.goodInfo != null) {
                    // The parsed result replaces goods_related completely, and the refresh makes
                    // getCount recompute how many recommend rows there are.
                    fragment.goodInfo.goods_related = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data.toString(), GoodsItemInfoModel.GoodsRecommendModel.class);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
