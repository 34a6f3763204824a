/*
 * Shows the shopping cart's horizontal strip of recommended goods and handles liking them.
 * setDatas merges the goods of every passed shop into one list and builds a new adapter. The
 * adapter's convert fills each card and wires its like button and its click-through to the detail
 * page. The like button calls setFavoriteState, which posts to the create or delete URL and then
 * updates the item, the card text and the adapter. All constructors call init, which inflates the
 * layout and binds the layout, v and mRecyclerView fields used everywhere else.
 * onInterceptTouchEvent decides from finger motion whether the parent may take over the gesture.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.base.adapter.recylerview.BaseRVAdapter;
import com.valnorix.higo.base.adapter.recylerview.ViewHolder;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopCartRecommendView extends LinearLayout {

    @Bind(R.id.layout)
    LinearLayout layout;

    /**
     * Shown only when setDatas receives null and hidden otherwise; setVisiable does not touch it.
     */
    @Bind(R.id.v)
    View     v;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Context saved by init and used for the layout manager, the adapter and opening the goods
     * detail page.
     */
    private Context                   mContext;
    /**
     * Holds the URL chosen by the latest like-button click; all cards share it, and it is passed
     * on to setFavoriteState.
     */
    private String                    mUrl;
    /**
     * Backing list for the adapter; setDatas clears and refills it, so each call replaces the
     * shown goods rather than appending to them.
     */
    private List<ShoppingCartBean.Data.Goods> mGuessShoplist       = new ArrayList<>();
    /**
     * X coordinate of the ACTION_DOWN event, the origin for the horizontal distance measured in
     * onInterceptTouchEvent.
     */
    private int                       firstX;
    /**
     * 第一次触摸屏幕时的Y坐标
     */
    private int                       firstY;
    /**
     * Obtained on the first ACTION_DOWN and then reused, being cleared on each later down, up or
     * cancel.
     */
    private VelocityTracker           vTracker;
    /**
     * Rebuilt on every non-null setDatas call; setFavoriteState calls notifyDataSetChanged on
     * whichever adapter is current at that time.
     */
    private BaseRVAdapter<ShoppingCartBean.Data.Goods> mAdapter;

    public ShopCartRecommendView(Context context) {
        this(context, null);
    }

    public ShopCartRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopCartRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Called from every constructor; sets vertical orientation, inflates the footer layout into
     * this view and binds the annotated fields.
     */
    public void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true, inflate returns the root passed in, so view is this layout
        // itself and the inflated children become its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shopcart_footview, this, true);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        ll.setBackgroundColor(getResources().getColor(R.color.unboxing_edit_background));
        // Because view is this ShopCartRecommendView, ButterKnife uses the binder for its class
        // and fills layout, v and mRecyclerView; they stay null until this line runs.
        ButterKnife.bind(view);
    }

    /**
     * Applies the given visibility, such as View.GONE, to both the header layout and the list.
     */
    public void setVisiable(int visiable) {
        layout.setVisibility(visiable);
        mRecyclerView.setVisibility(visiable);
    }

    /**
     * A null list shows only v and hides the header and the list; any non-null list, even an empty
     * one, hides v and shows both. For two shops with 3 and 2 goods, the strip holds 5 cards in
     * shop order.
     */
    public void setDatas(List<ShoppingCartBean.Data.Shoplist> guessShoplist) {
        if(guessShoplist!=null) {
            v.setVisibility(View.GONE);
            mGuessShoplist.clear();
            for (ShoppingCartBean.Data.Shoplist shoplist : guessShoplist) {
                // Goods of all shops are merged into one flat list, and the shop grouping is not
                // kept.
                mGuessShoplist.addAll(shoplist.goodsList);
            }
            layout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // A new horizontal layout manager and a new adapter over mGuessShoplist are set on
            // every call.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new BaseRVAdapter<ShoppingCartBean.Data.Goods>(mContext, mGuessShoplist, new int[]{R.layout.layout_item_recommend}) {
                @Override
                protected void convert(final ViewHolder holder, final int position, final int type, final ShoppingCartBean.Data.Goods item) {
                    // A null item renders nothing, so a recycled holder keeps the previous card's
                    // content.
                    if (item != null) {
                        if (item.goodsImage != null) {
                            holder.setImageByUrl(R.id.iv_img, item.goodsImage.imageMiddle);
                        }

                        // The coupon label is shown only with non-empty text and is hidden
                        // otherwise, so a recycled card does not keep an old coupon.
                        if (!TextUtils.isEmpty(item.available_coupon_text)) {
                            holder.setVisible(R.id.tv_coupon, true);
                            holder.setText(R.id.tv_coupon, item.available_coupon_text);
                        } else {
                            holder.setVisible(R.id.tv_coupon, false);
                        }

                        // Promoted goods show the new price in red and others in grey; the same
                        // flag also decides below whether the list price is shown.
                        if (item.promo_flag) {
                            holder.setTextColor(R.id.tv_new_price, getResources().getColor(R.color.common_red));
                        } else {
                            holder.setTextColor(R.id.tv_new_price, getResources().getColor(R.color.common_666666));
                        }

                        // Sales are shown only when positive; 12 gives 已售12件, while 0 or less
                        // clears the text so a recycled card shows nothing.
                        if (item.goods_sales > 0) {
                            holder.setText(R.id.tv_sold, "已售" + item.goods_sales + "件");
                        } else {
                            holder.setText(R.id.tv_sold, "");
                        }

                        // The like count follows the same rule: it is shown only when positive and
                        // cleared otherwise.
                        if (item.hearts_number > 0) {
                            holder.setText(R.id.priseNum, "" + item.hearts_number);
                        } else {
                            holder.setText(R.id.priseNum, "");
                        }

                        // Defaults used when the item has a spotUrl but no goods_mark: a 30 by 30
                        // dp image with 10 dp margins in location type 2, aligned right.
                        int default_width = 30,
                                default_height = 30,
                                default_padding_h = 10,
                                default_padding_v = 10;
                        int location_type = 2;

                        String spotUrl = "";
                        if (!TextUtils.isEmpty(item.spotUrl)) {
                            spotUrl = item.spotUrl;
                        }
                        // A goods_mark with a non-empty url overrides all six values and the
                        // spotUrl, so its size, position and image win over item.spotUrl.
                        if (item.goods_mark != null
                                && !TextUtils.isEmpty(item.goods_mark.url)) {
                            default_width = item.goods_mark.width;
                            default_height = item.goods_mark.height;
                            spotUrl = item.goods_mark.url;
                            location_type = item.goods_mark.location_type;
                            default_padding_h = item.goods_mark.padding_h;
                            default_padding_v = item.goods_mark.padding_v;
                        }
                        // The layout params are changed in place and only when a mark exists. A
                        // recycled holder keeps the previous item's size and gravity for the mark
                        // when the new item has none, and the mark is hidden.
                        if (!TextUtils.isEmpty(spotUrl)) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getView(R.id.iv_notice).getLayoutParams();
                            // Sizes and margins are given in dp and converted to pixels for the
                            // current display.
                            lp.width = AppInfo.dpToPx(getContext(), default_width);
                            lp.height = AppInfo.dpToPx(getContext(), default_height);
                            // location_type picks the placement: 1 sets left and top margins, 2
                            // aligns right with right and top margins, 3 centres without margins,
                            // and 4 aligns bottom with left and top margins. Values outside 1 to 5
                            // change only the size and keep the old gravity and margins.
                            switch (location_type) {
                                case 1:
                                    lp.leftMargin = AppInfo.dpToPx(getContext(), default_padding_h);
                                    lp.topMargin = AppInfo.dpToPx(getContext(), default_padding_v);
                                    break;
                                case 2:
                                    lp.gravity = Gravity.RIGHT;
                                    lp.rightMargin = AppInfo.dpToPx(getContext(), default_padding_h);
                                    lp.topMargin = AppInfo.dpToPx(getContext(), default_padding_v);
                                    break;
                                case 3:
                                    lp.gravity = Gravity.CENTER;
                                    break;
                                case 4:
                                    lp.gravity = Gravity.BOTTOM;
                                    lp.leftMargin = AppInfo.dpToPx(getContext(), default_padding_h);
                                    lp.topMargin = AppInfo.dpToPx(getContext(), default_padding_v);
                                    break;
                                case 5:
                                    lp.gravity = Gravity.BOTTOM;
                                    lp.gravity = Gravity.RIGHT;
                                    lp.leftMargin = AppInfo.dpToPx(getContext(), default_padding_h);
                                    lp.topMargin = AppInfo.dpToPx(getContext(), default_padding_v);
                                    break;
                            }
                            holder.getView(R.id.iv_notice).setLayoutParams(lp);
                            holder.setImageByUrl(R.id.iv_notice, spotUrl);
                            holder.setVisible(R.id.iv_notice, true);
                        } else {
                            holder.setVisible(R.id.iv_notice, false);
                        }
                        TextView tvNotice = (TextView) holder.getView(R.id.tv_notice);
                        tvNotice.getBackground().setAlpha(230);
                        // Status 0 hides the presale notice; any other status shows text1, the
                        // date and text2 joined with no separators.
                        if (item.advance_notice.advance_notice_status == 0) {
                            tvNotice.setVisibility(View.GONE);
                        } else {
                            tvNotice.setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_notice, item.advance_notice.advance_notice_text1
                                    + item.advance_notice.advance_notice_date
                                    + item.advance_notice.advance_notice_text2);
                        }

                        //是否有标
                        if (item.promo_flag) {
                            // The list price appears only for promoted goods that also have a
                            // display list price.
                            if (!TextUtils.isEmpty(item.goods_display_list_price_cny)) {
                                holder.setVisible(R.id.tv_price, true);
                                holder.setText(R.id.tv_price, "¥ " + item.goods_display_list_price_cny);
                            } else {
                                holder.setVisible(R.id.tv_price, false);
                            }
                        } else {
                            holder.setVisible(R.id.tv_price, false);
                        }

                        holder.setText(R.id.tv_name, item.goodsName);

                        //显示优惠的价格
                        if (!TextUtils.isEmpty(item.goods_display_final_price_cny)) {
                            holder.setText(R.id.tv_new_price, String.format("¥ %s", item.goods_display_final_price_cny));
                        }
                        // When both prices are set, skuFinalPrice is applied second and so is the
                        // one shown; if neither is set, the text from the previous binding stays.
                        if (!TextUtils.isEmpty(item.skuFinalPrice)) {
                            holder.setText(R.id.tv_new_price, String.format("¥ %s", item.skuFinalPrice));
                        }

                        holder.setStrikeoutText(R.id.tv_old_price, String.format("¥ %s", item.skuListPrice));


                        // pro equal to 1 shows the pressed heart, and any other value shows the
                        // white one.
                        holder.setImageResource(R.id.ibtn_collect, item.pro == 1 ? R.drawable.icon_praise_pressed : R.drawable.icon_praise_white);
                        holder.setOnClickListener(R.id.ibtn_collect, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pro 0 means not liked, so the click creates the favorite; any
                                // other value deletes it.
                                if (item.pro == 0) {
                                    mUrl = ServerConfig.URL_FAVORITE_CREATE;
                                } else {
                                    mUrl = ServerConfig.URL_FAVORITE_DELETE;
                                }
                                // The shared mUrl is read right after being set, and the holder
                                // and button are passed so the response can update this very card.
                                setFavoriteState(holder, mUrl, item, holder.getView(R.id.ibtn_collect));
                            }
                        });

                        //点击进入详情
                        holder.setOnClickListener(R.id.itemView, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click is logged with the card's adapter position before the
                                // detail page opens for the goods id.
                                BIUtils
                                        .create()
                                        .actionClick()
                                        .setPage("A_ShopCart")
                                        .setSpm(BIBuilder.createSpm("A_ShopCart", "recommend", position))
                                        .setCtx(CTXBuilder.create().kv("twitter_id", item.goodsId).build())
                                        .execute();
                                BIUtil.addParamsR("shopcart");
                                String goodsId = item.goodsId;
                                ActivityGoodInfo.open(mContext, goodsId);
                            }
                        });
                    }
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }else{
            //没有推荐商品时
            v.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * 收藏监听
     *
     * @param holder
     * @param url
     * @param goods
     */
    private void setFavoriteState(final ViewHolder holder, final String url, final ShoppingCartBean.Data.Goods goods, final View tagetView) {
        // Posts goods_id and ttype 1 to url, the create or delete favorite endpoint. An exception
        // shows an error toast, code 0 updates the goods and the card, and any other code shows
        // the server message.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods.goodsId));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(null, nameValuePairs, url,
                new RequestListener<String>() {

                    @Override
                    public void onException(RequestException ex) {
                        ValnorixToast.showErrorMessage(ex, "操作失败");
                    }

                    @Override
                    public void onComplete(String s) {
                        CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, CommonModel.class);
                        // If the parse yields null, no toast and no state change follow.
                        if (commonModel != null) {
                            if (commonModel.code == 0) {
                                // The branch is chosen by the url argument of this request, not
                                // by the shared field mUrl.
                                if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                                    goods.pro = 1;
                                    // The local count moves with the state, so 7 becomes 8 after a
                                    // create or 6 after a delete, and the new value is written to
                                    // the card at once.
                                    goods.hearts_number++;
                                    holder.setText(R.id.priseNum, "" + goods.hearts_number);
                                    ValnorixToast.makeShortText("已加入心愿单");
                                    HiGo.getInstance().refreshXinYuanDan();
                                } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                                    goods.pro = 0;
                                    goods.hearts_number--;
                                    holder.setText(R.id.priseNum, "" + goods.hearts_number);
                                    HiGo.getInstance().refreshXinYuanDan();
                                }

                                // The adapter is refreshed through the listener passed to
                                // AnimationUtil, and that refresh rebinds the cards so the heart
                                // image follows the new pro value.
                                AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                                    @Override
                                    public void notifyDataSetChanged() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });

                            } else {
                                // A non-zero code leaves the goods unchanged and shows the
                                // server's message.
                                ValnorixToast.makeShortText(commonModel.message);
                            }
                        }

                    }
                });
    }

    /**
     * Only steers the parent: it keeps the parent out of horizontal drags and lets it intercept
     * vertical ones. The return value is always whatever LinearLayout's own interception returns.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = x;
                firstY = y;
                if (vTracker==null){
                    //初始化速率跟踪器
                    vTracker = VelocityTracker.obtain();
                }else{
                    //重置参数
                    vTracker.clear();
                }
                //向速率追踪器添加event。
                vTracker.addMovement(event);
                // On a press the parent is told not to intercept. With no break, the down event
                // then also runs the move steps and is added to the tracker a second time; both
                // deltas are 0, so isScrollVertical is false and 0 does not exceed minMove,
                // leaving the parent flag as set.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - firstX;
                int deltaY = y - firstY;
                // Direction comes from the total offset since the press, not from the last step;
                // deltaX 3 with deltaY 20 counts as vertical, while deltaX 40 with deltaY 10 does
                // not.
                boolean isScrollVertical = Math.abs(deltaX) < Math.abs(deltaY);
                //向速率追踪器添加event。
                vTracker.addMovement(event);
                //单位。1000表示在1秒内多少像素。
                vTracker.computeCurrentVelocity(1000);
                int minMove = 5;//最小的滑动距离
                //获取x,y轴的速率
                if(Math.abs(vTracker.getYVelocity())>Math.abs(vTracker.getXVelocity()) && isScrollVertical){
                    if (getParent() != null){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else if(Math.abs(deltaX)>minMove){
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the gesture returns interception to the parent and clears
                // the tracker for the next press.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (vTracker != null) {
                    //重置速率跟踪器
                    vTracker.clear();
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


}
