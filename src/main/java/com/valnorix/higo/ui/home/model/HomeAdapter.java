/*
 * Feeds a ListView with one row per HomeFeed, choosing among six row views by the feed's type
 * string. getItemViewType maps the type to an index from 0 to 5, and getView uses that index to
 * call one builder method. Each builder reuses the recycled view when it already has the right
 * class, otherwise creates a new one, then binds the feed to it. Goods and collection rows also
 * get a floor number derived from the constructor's size, and every collection row shares one
 * RecycledViewPool created with the adapter.
 */
package com.valnorix.higo.ui.home.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.ui.home.ImageLive;
import com.valnorix.higo.ui.home.home_choice.ChoiceGoodsItemView;
import com.valnorix.higo.ui.home.home_choice.HomeChoiceFragmentHeader;
import com.valnorix.higo.ui.home.home_choice.home_buy_again.ViewHomeBuyAgain;
import com.valnorix.higo.ui.home.home_choice.home_rush.ViewHomeRush;
import com.valnorix.higo.ui.home.home_new.HomeBoardView;
import com.valnorix.higo.ui.main.BaseActivity;

import java.util.List;

public class HomeAdapter extends BaseAdapter{
    private List<HomeFeed> homeFeedList;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Goods and collection rows compute their floor as position / size + 1, so size must be
     * non-zero once such a row is shown.
     */
    private int size;      //一楼有多少个碎片

    private final static int TYPE_UNKNOW = 0;
    /**
     * Type strings as they arrive in HomeFeed.type; getItemViewType turns each one into a view
     * type index.
     */
    private static final String TYPE_BANNER = "banner";
    private static final String TYPE_HISTORY_BANNER = "history_banner";
    private static final String TYPE_SPIKE = "seconds_kill";
    private static final String TYPE_RECOMMEND_BANNER = "recommend_banner";
    private static final String TYPE_GOODS = "goods";
    private static final String TYPE_BROAD = "collection";
    private static final String TYPE_BUY_BACK = "buyback";   //帮你再选一次

    public HomeAdapter(List<HomeFeed> datas,BaseActivity activity, int size) {
        this.homeFeedList = datas;
        this.activity = activity;
        this.size = size;
        inflater = LayoutInflater.from(this.activity);
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getCount() {
        // A null feed list shows no rows.
        return homeFeedList == null ? 0 : homeFeedList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the HomeFeed; getView reads feeds straight from
        // homeFeedList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every index getItemViewType can return, 0 through 5, because ListView keeps
        // one recycle bin per view type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        HomeFeed homeFeed = homeFeedList.get(position);
        if(homeFeed != null){
            // A switch on a String throws NullPointerException for a null type. Banner and
            // history_banner share index 0, and any unlisted string also falls to 0, so it is
            // drawn as a banner.
            switch (homeFeed.type){
                case TYPE_RECOMMEND_BANNER:
                    return 2;
                case TYPE_BANNER:
                case TYPE_HISTORY_BANNER:
                    return 0;
                case TYPE_BROAD:
                    return 4;
                case TYPE_SPIKE:
                    return 1;
                case TYPE_GOODS:
                    return 3;
                case TYPE_BUY_BACK:
                    return 5;
                default:
                    return 0;
            }
        }
        return TYPE_UNKNOW;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HomeFeed homeFeed = homeFeedList.get(position);
        // These indices match getItemViewType, and the view passed in comes from ListView's bin
        // for the same index, which is why each builder can usually reuse it.
        switch (getItemViewType(position)) {
            case 0:
                view = getBannerView(view,homeFeed,position);
                break;
            case 1:
                view = getSpikeView(view,homeFeed);
                break;
            case 2:
                view = getLiveBannerView(view,homeFeed);
                break;
            case 3:
                view = getGoodsView(view,homeFeed,position);
                break;
            case 4:
                view = getBroadView(view,homeFeed,position);
                break;
            case 5:
                view = getBuyAgainView(view,homeFeed);
                break;
        }
        return view;
    }

    private View getBuyAgainView(View view, HomeFeed homeFeed) {
        ViewHomeBuyAgain viewFlashSales;
        if(view == null || !(view instanceof ViewHomeBuyAgain)){
            viewFlashSales = new ViewHomeBuyAgain(activity);
        }else{
            viewFlashSales = (ViewHomeBuyAgain)view;
        }
        viewFlashSales.setData(homeFeed);
        return viewFlashSales;
    }

    private View getBannerView(View view, HomeFeed homeFeed, int position) {
        HomeChoiceFragmentHeader viewHeader;
        if(view instanceof HomeChoiceFragmentHeader){
            viewHeader = (HomeChoiceFragmentHeader) view;
        }else{
            viewHeader = new HomeChoiceFragmentHeader(activity);
        }
        // Only the first row shows ads and hides its divider. Position 0 gives divider GONE and
        // ads VISIBLE; any later banner gives divider VISIBLE and ads GONE.
        int dividerVisibility = position == 0 ? View.GONE : View.VISIBLE;
        int ads = position == 0 ? View.VISIBLE : View.GONE;
        // The image always comes from the first feed in the list, not from this row's feed.
        viewHeader.setBannerData(homeFeed.items,homeFeedList.get(0).image,ads);
        viewHeader.setViewDividerVisible(dividerVisibility);
        return viewHeader;
    }

    private View getLiveBannerView(View view, HomeFeed homeFeed) {
        ImageLive liveBanner;
        // Casts any non-null recycled view to ImageLive; in this adapter, every view returned for
        // type 2 is one this method created.
        if (view == null) {
            liveBanner = new ImageLive(activity);
        } else {
            liveBanner = (ImageLive) view;
        }
        liveBanner.setData(homeFeed);
        return liveBanner;
    }
    private View getSpikeView(View view, HomeFeed homeFeed) {
        ViewHomeRush viewFlashSales;
        if(view == null || !(view instanceof ViewHomeRush)){
            viewFlashSales = new ViewHomeRush(activity);
        }else{
            viewFlashSales = (ViewHomeRush)view;
        }
        // setData is skipped when items is null or empty, and the view is returned without new
        // data.
        if(homeFeed.items != null && homeFeed.items.size() > 0){
            viewFlashSales.setData(homeFeed.items);
        }

        return viewFlashSales;
    }
    private View getGoodsView(View view, HomeFeed homeFeed, int position) {
        ChoiceGoodsItemView goodsItemView;
        if(view == null || (!(view instanceof ChoiceGoodsItemView))){
            goodsItemView = new ChoiceGoodsItemView(activity);
        }else{
            goodsItemView = (ChoiceGoodsItemView) view;
        }
        // Passes the row index and the floor. For example, position 23 with size 10 gives floor 23
        // / 10 + 1 = 3.
        goodsItemView.setInfo(homeFeed.item,position,position/size + 1);
        return goodsItemView;
    }
    private View getBroadView(View view, HomeFeed homeFeed, int position) {
        HomeBoardView boardInfoView;
        if(view == null || (!(view instanceof HomeBoardView))){
            boardInfoView = new HomeBoardView(activity);
        }else{
            boardInfoView = (HomeBoardView) view;
        }
        // Every collection row gets the same pool, so their inner RecyclerViews can share recycled
        // item views.
        boardInfoView.setRecycledViewPool(recycledViewPool);
        // Uses the same floor formula as goods rows, but here the floor comes before the position
        // in the call.
        boardInfoView.setInfo(homeFeed.item,position/size + 1,position);
        return boardInfoView;
    }
}
