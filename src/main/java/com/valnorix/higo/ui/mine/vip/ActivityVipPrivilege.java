/*
 * Shows a list whose header holds a swipeable pager of membership cards, with a paged list of
 * activity banners below it. onCreate reads an optional level from the intent and starts the card
 * and banner requests. When cards arrive, the pager gets its adapter, the card matching the wanted
 * level is selected, and the header title, tips and rights grid are filled for it. Swiping to
 * another page refills the header for that card. Banners load page by page through the p counter,
 * each page appended to activityList, with later pages driven by the list's load-more callback.
 */
package com.valnorix.higo.ui.mine.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.dialog.BuyerApproveDialog;
import com.valnorix.higo.ui.discovery.category.ViewContainer;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.views.LoadMoreListView;
import com.valnorix.higo.widget.views.PercentRoundView;
import com.valnorix.higo.widget.views.ViewIconTextItem;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 优尚客权益中心
 */
public class ActivityVipPrivilege extends BaseActivity implements View.OnClickListener {

    /**
     * Card pager inside the list header; it only gets an adapter once the card request succeeds.
     */
    private ViewPager bannerImages;
    private LoadMoreListView listView;
    private TextView tvHeadRight;

    private ViewContainer viewContainer;
    private TextView tvName;
    private TextView tvTips;

    /**
     * Row adapter for the banner list, backed by activityList.
     */
    private CardAdapter cardAdapter;

    /**
     * Cards from the last successful card request; null until then, which the pager count and
     * changeCardItemView both treat as no cards.
     */
    private List<VipCardListModel.CardList> mCardList;
    /**
     * Banner rows accumulated across pages; each successful page is appended, never replacing
     * earlier ones.
     */
    private List<VipActivitysListModel.BannerList> activityList = new ArrayList<>();

    /**
     * With -1 the screen selects the card matching the user's current level.
     */
    public static void open(Context context) {
        open(context, -1);
    }

    /**
     * The card whose vip_level equals this value is selected when cards load; if none matches, the
     * first card is shown.
     */
    public static void open(Context context, int vip_level) {
        Intent intent = new Intent(context, ActivityVipPrivilege.class);
        intent.putExtra("vip_level", vip_level);
        context.startActivity(intent);
    }

    /**
     * Level requested by the caller, or -1 when none was given.
     */
    private int vip_level = -1;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_vip_privilege);

        // A missing extra reads as -1, the same as opening without a level.
        vip_level = getIntent().getIntExtra("vip_level", -1);

        // Both requests run independently; either may finish first, and each shows and dismisses
        // the loading dialog on its own.
        getCardData();
        getVipActivitysData();
    }

    @Override
    protected void getViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        tvHeadRight = (TextView) findViewById(R.id.tv_head_right);
    }

    @Override
    protected void initViews() {
        // The header scrolls together with the banner rows because it is added as a list header
        // view.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_head_vip_privilege, null);
        bannerImages = (ViewPager) headView.findViewById(R.id.bannerImages);
        // 20dp gaps between card pages; the offscreen limit keeps up to five pages on each side of
        // the current one attached instead of destroying them.
        bannerImages.setPageMargin(DisplayUtil.dipToPixels(this, 20));
        bannerImages.setOffscreenPageLimit(5);

        viewContainer = (ViewContainer) headView.findViewById(R.id.viewContainer);
        // The rights grid is given four columns.
        viewContainer.columns = 4;

        tvName = (TextView) headView.findViewById(R.id.tv_name);
        tvTips = (TextView) headView.findViewById(R.id.tv_tips);

        cardAdapter = new CardAdapter();

        listView.addHeaderView(headView);
        listView.setAdapter(cardAdapter);
        GradientImageView ivBack = (GradientImageView) findViewById(R.id.action_back);
        ivBack.setImageDrawable(Util.getNavigationIcon(this));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.action_back).setOnClickListener(this);
        // Only page selection matters: each one refills the header text and rights grid for the
        // newly shown card.
        bannerImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float pageX, int pageSpace) {

            }

            @Override
            public void onPageSelected(int i) {
                changeCardItemView(i);
            }

            @Override
            public void onPageScrollStateChanged(int pageState) {

            }
        });

        // Reaching the list end requests the next banner page with the current value of p.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getVipActivitysData();
            }
        });
    }

    /**
     * Fills the header for card i. An index beyond the list, a null list or a null card leaves the
     * header untouched. The grid is rebuilt only when the card has rights: each right becomes one
     * icon tile and one dialog entry in the same order, so a card with three rights shows three
     * tiles and a click anywhere on the grid opens a dialog listing all three.
     */
    private void changeCardItemView(int i) {
        if (mCardList != null && mCardList.size() > i) {
            VipCardListModel.CardList cardData = mCardList.get(i);
            if (cardData != null) {
                tvName.setText(cardData.rights_title);
                tvTips.setText(cardData.rights_sub_title);

                if (cardData.rights_list != null && cardData.rights_list.size() > 0) {
                    // Drops the previous card's tiles so they do not pile up as the user swipes
                    // between cards.
                    viewContainer.removeAllViews();
                    final List<BuyerApproveDialog.Approve> approveList = new ArrayList<>();
                    for (VipCardListModel.RightList rightsData : cardData.rights_list) {
                        ViewIconTextItem view = new ViewIconTextItem(this);
                        view.setData(rightsData.icon, rightsData.rights_name);
                        viewContainer.addView(view);

                        BuyerApproveDialog.Approve approve = new BuyerApproveDialog.Approve(rightsData.rights_name, rightsData.rights_desc, rightsData.detail_hint, rightsData.url);
                        approveList.add(approve);
                    }
                    // The listener is replaced on each rebuild, so the dialog lists the rights of
                    // the card now shown.
                    viewContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new BuyerApproveDialog(ActivityVipPrivilege.this, approveList).show();
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here.
        switch (v.getId()) {
            case R.id.action_back:
                this.finish();
                break;
        }
    }


    /**
     * 权益卡列表
     */
    private class BannerAdapter extends PagerAdapter {
        /**
         * Pool of pages detached by destroyItem; instantiateItem takes from it before inflating a
         * new page.
         */
        private ArrayList<View> viewList = new ArrayList();

        @Override
        public int getCount() {
            return mCardList == null ? 0 : mCardList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A pooled page may still show another card, so it is always rebound to the card at
         * position before being attached.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (viewList.size() > 0) {
                view = viewList.remove(0);
            } else {
                view = LayoutInflater.from(ActivityVipPrivilege.this).inflate(R.layout.layout_head_vip_privilege_card_item, null);
            }
            initViewList(view, mCardList.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The detached page goes back to the pool for reuse.
            container.removeView((View) object);
            viewList.add((View) object);
        }

        /**
         * Binds one card page. Level 0 shows the round layout with the user's avatar, order total
         * and round progress; every other level shows the banner layout with card number, end
         * date, name, a level-specific background and a bar. The upgrade tips are set for all
         * levels.
         */
        private void initViewList(View convertView, VipCardListModel.CardList cardData) {
            View banner = convertView.findViewById(R.id.layout_banner);
            View layout_card_round = convertView.findViewById(R.id.layout_card_round);
            PercentRoundView percent_round_view = (PercentRoundView) convertView.findViewById(R.id.percent_round_view);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            TextView tvCardNum = (TextView) convertView.findViewById(R.id.tv_card_num);
            TextView tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

            if (cardData.vip_level == 0) {
                banner.setVisibility(View.GONE);
                layout_card_round.setVisibility(View.VISIBLE);

                // The avatar comes from the current account, not from the card data.
                percent_round_view.setImageUrl(HiGo.getInstance().getAccount().avatar);
                tv_price.setText(StringUtil.formatMoneyUnit(cardData.order_sum));
                percent_round_view.setPercent(cardData.upgrade_progress);
            } else {
                banner.setVisibility(View.VISIBLE);
                layout_card_round.setVisibility(View.GONE);

                Drawable progress_bg = progressBar.getResources().getDrawable(R.drawable.progress_bar_white);
                progressBar.setProgressDrawable(progress_bg);

                tvCardNum.setText(cardData.card_number);
                tv_end_time.setText(cardData.end_date);
                tv_name.setText(cardData.user_name);

                banner.setBackgroundResource(VipCardUtils.getVipCardBg(cardData.vip_level));
                // The float progress is scaled by 1000 and truncated, so 0.25 becomes 250.
                progressBar.setProgress((int) (1000 * cardData.upgrade_progress));
            }
            tv_desc.setText(cardData.upgrade_tips);
        }
    }


    /**
     * 优尚客活动列表
     */
    private class CardAdapter extends BaseAdapter {

        /**
         * Row count follows activityList, which grows by one page per successful load.
         */
        @Override
        public int getCount() {
            return activityList == null ? 0 : activityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the recycled row view when one is passed in, then rebinds the image, tap target
         * and overlays from the item at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final VipActivitysListModel.BannerList data = activityList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityVipPrivilege.this).inflate(R.layout.layout_vip_activitys_item, null);
            }

            ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            View iv_float = convertView.findViewById(R.id.iv_float);
            View iv_active = convertView.findViewById(R.id.iv_active);

            if (data.banner_image != null) {
                // The middle-size variant of the banner image is loaded.
                ImageWrapper.with(ActivityVipPrivilege.this).load(data.banner_image.image_middle).into(iv_image);
            }

            // A new listener is set on every bind so a recycled row opens the url of its current
            // item.
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openSchemeNew(ActivityVipPrivilege.this, data.url);
                }
            });

            // An is_active value above zero hides both overlays; zero or below shows them.
            if (data.is_active > 0) {
                iv_float.setVisibility(View.GONE);
                iv_active.setVisibility(View.GONE);
            } else {
                iv_float.setVisibility(View.VISIBLE);
                iv_active.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }


    /**
     * Next banner page to request, starting at 1; it is incremented after every completed
     * response.
     */
    private int p = 1;
    /**
     * Rows requested per banner page.
     */
    private int size = 20;

    /**
     * Requests every card at once, with no paging parameters.
     */
    private void getCardData() {
        showDialog();
        String url = "vip/get_cards";
        APIWrapper.get(this, null, url, new RequestListener<VipCardListModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
            }

            @Override
            public void onComplete(final VipCardListModel result) {
                dismissDialog();
                if (result != null) {
                    // A non-zero code or missing card list shows the server message instead; a
                    // null result only closes the dialog.
                    if (result.code == 0 && result.data != null && result.data.card_list != null) {
                        mCardList = result.data.card_list;

                        // A fresh adapter is built each time the card request succeeds.
                        BannerAdapter adapter = new BannerAdapter();
                        bannerImages.setAdapter(adapter);

                        // 默认选中传入等级的卡，未传入时选中当前等级的卡
                        int index = 0;
                        // This local shadows the field: the caller's level wins over my_level
                        // unless it is -1. With my_level 2 and no requested level, the first card
                        // with vip_level 2 is chosen; a requested 4 with no level-4 card leaves
                        // index 0.
                        int vip_level = result.data.my_level;
                        if (ActivityVipPrivilege.this.vip_level != -1) {
                            vip_level = ActivityVipPrivilege.this.vip_level;
                        }
                        for (int i = 0; i < mCardList.size(); i++) {
                            if (mCardList.get(i) != null && vip_level == mCardList.get(i).vip_level) {
                                index = i;
                                break;
                            }
                        }
                        bannerImages.setCurrentItem(index);

                        // Called directly so the header is filled even if selecting index 0 fires
                        // no page-change callback.
                        changeCardItemView(index);

                        // The top-right text shows the rule title, and tapping it opens
                        // rule_scheme from this same response.
                        tvHeadRight.setText(result.data.vip_rule);
                        tvHeadRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The scheme is opened only when this check passes.
                                if (FastClickUtils.check()) {
                                    SchemeUtils.openSchemeNew(ActivityVipPrivilege.this, result.data.rule_scheme);
                                }
                            }
                        });
                    } else {
                        ValnorixToast.makeShortText(result.message);
                    }
                }
            }
        });
    }

    /**
     * Requests one banner page using p and size; the response appends rows rather than replacing
     * them.
     */
    private void getVipActivitysData() {
        showDialog();
        String url = "vip/get_activities";
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("p", "" + p));
        valuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(this, valuePairs, url, new RequestListener<VipActivitysListModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                // Load-more is reset on failure too, so the list can request again.
                listView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(VipActivitysListModel result) {
                dismissDialog();
                listView.onLoadMoreComplete();
                // Advances even when the response carries an error code.
                p++;
                if (result != null) {
                    if (result.code == 0 && result.data != null && result.data.list != null) {

                        activityList.addAll(result.data.list);
                        cardAdapter.notifyDataSetChanged();

                        // Whether more pages remain comes from the server's total, size and p, not
                        // from the local counter.
                        boolean isHasMore = ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p);
                        listView.setIsHasMore(isHasMore);
                    } else {
                        ValnorixToast.makeShortText(result.message);
                    }
                }
            }
        });
    }

}
