/*
 * Shows one goods row of a shop's group in the cart list and handles the actions on it. setData
 * stores the group list, the goods, its positions and the owning ShopCartAdapter, then initView
 * fills every view: background by row position, checkbox state, image, SKU text, tags, two
 * countdowns, tips and quantity controls. The advance-notice countdown keeps its remaining seconds
 * in ShopCartItemManager under a position key, so a rebind resumes instead of restarting; the
 * promotion countdown instead shrinks the ttl on the goods model. Clicks go through onClick to
 * adapter dialogs, ShoppingCartBiz quantity changes, or a two-request SKU change that rewrites the
 * goods and refreshes the adapter. Both timers are cancelled when the view leaves the window.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.account.ShopCartMessage;
import com.valnorix.higo.ui.cart.CountDownEvent;
import com.valnorix.higo.ui.cart.shopcart.adapter.ShopCartAdapter;
import com.valnorix.higo.ui.cart.shopcart.biz.ShoppingCartBiz;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.cart.shopcart.model.GoodsSkuModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.cart.shopcart.util.ShopCartItemManager;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the add, reduce, parameter, delete and clean-goods views
 * registered in initView; onClick tells them apart by view id.
 */
public class ShopCartItemChildView extends LinearLayoutCompat implements View.OnClickListener {
    /**
     * Payload of the ShopCartMessage posted after a SKU change succeeds.
     */
    private static final String REFRESH = "1";
    /**
     * The adapter's full list of shops; initView indexes it by mGroupPosition to find how many
     * goods the row's group has.
     */
    private List<ShoppingCartBean.Data.Shoplist> mShoplist;
    @Bind(R.id.ivCheckGood)
    CheckBox mIvCheckGood;
    @Bind(R.id.childView)
    RelativeLayout rl;
    @Bind(R.id.view)
    View mview;
    @Bind(R.id.divider)
    View divider;
    @Bind(R.id.ivGoods)
    ImageView mIvGoods;
    @Bind(R.id.tvChildName)
    TextView mTvChildName;
    @Bind(R.id.tvGoodsParam)
    TextView mTvGoodsParam;
    @Bind(R.id.tvPriceNew)
    TextView mTvPriceNew;
    @Bind(R.id.tvCount)
    TextView mTvCount;

    @Bind(R.id.rightLayout)
    RelativeLayout mRightLayout;
    @Bind(R.id.ivReduce)
    ImageView mIvReduce;
    /**
     * Editable quantity field; its text watcher sends typed values to
     * ShoppingCartBiz.changeGoodsNum.
     */
    @Bind(R.id.tvNum)
    EditText mTvNum;
    @Bind(R.id.ivAdd)
    ImageView mIvAdd;
    @Bind(R.id.rl_delete)
    RelativeLayout mrlDelete;

    @Bind(R.id.tvParam)
    TextView mTvParam;
    @Bind(R.id.rlEditStatus)
    RelativeLayout mRlEditStatus;
    @Bind(R.id.tvTips1)
    TextView mTvTips1;
    @Bind(R.id.tvTips0)
    TextView mTvTips0;
    @Bind(R.id.tv_timedown)
    TextView mTvTimedown;
    @Bind(R.id.tv_notice)
    TextView tvNotice;
    /**
     * Promotion countdown, separate from mCountDownTimer, which drives the advance-notice text.
     */
    private CountDownTimer mTimer;

    @Bind(R.id.tvDisabled)
    TextView mTvDisabled;
    @Bind(R.id.childLayout)
    RelativeLayout childLayout;
    private Context mContext;
    @Bind(R.id.rlCheckGood)
    RelativeLayout rlCheckGood;
    /**
     * Ids passed to mAdapter.removeGoods when clearing is confirmed; null until setIds is called.
     */
    private List<String> mInvalidGoodsIds;

    @Bind(R.id.tag_rv)
    RecyclerView tagRv;
    private CartTagAdapter cartTagAdapter;
    @Bind(R.id.rl_cart_clean_goods)
    RelativeLayout mRlCleanGoods;
    @Bind(R.id.tv_cart_clean_btn)
    TextView mTvCleanGoods;
    @Bind(R.id.rl_cart_store_message)
    RelativeLayout mRlCartStoreMessage;
    @Bind(R.id.tv_cart_store_discount)
    TextView mTvCartStoreDiscount;
    @Bind(R.id.tv_cart_store_discount_content)
    TextView mTvCartStoreDiscountContent;

    /**
     * Advance-notice countdown; at most one runs per view, because startTick and stopTick cancel
     * the previous one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Hours, minutes and seconds of the advance-notice time. initView parses them from the
     * formatted ttl, and ComputeTime decrements them once per tick.
     */
    private long mhour;
    private long mmin;
    private long msecond;
    private int mChildPosition;
    private int mGroupPosition;
    private ShoppingCartBean.Data.Goods mDatas;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private boolean enabledFlag = true;
    private int arg1;
    /**
     * Key for this row in ShopCartItemManager: the child position followed by the group position
     * as decimal text, for example child 3 in group 0 gives "30".
     */
    private String mCurrPosStr;
    private int unusedIndex;
    private ShopCartAdapter mAdapter;
    /**
     * Kept in a field so the next setData can remove it from mTvNum before adding its own.
     */
    private TextWatcher mNumWatcher;
    /**
     * 初始化子View
     */
    public ShopCartItemChildView(Context context) {
        // Every constructor ends in init, so the layout and bound fields exist whichever one the
        // framework or code uses.
        super(context);
        init(context);
    }

    public void setV() {
    }

    public ShopCartItemChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopCartItemChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates item_shopcart_child into this view with attachToRoot true, so inflate returns this
     * view and ButterKnife.bind fills its fields. It must finish before setData or any setter that
     * touches a bound view.
     */
    public void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // A divider drawable is drawn only between children, not before the first or after the
        // last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider));
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopcart_child, this, true);
        ButterKnife.bind(view);
    }

    /**
     * 加载数据，初始化
     */
    public void setData(List<ShoppingCartBean.Data.Shoplist> Shoplist, ShoppingCartBean.Data.Goods datas, int groupPosition, int childPosition, ShopCartAdapter shopCartAdapter) {
        // Stores every input first, because initView reads all of these fields.
        this.mShoplist = Shoplist;
        this.mDatas = datas;
        this.mGroupPosition = groupPosition;
        this.mChildPosition = childPosition;
        mCurrPosStr = String.valueOf(mChildPosition) + String.valueOf(mGroupPosition);
        mAdapter = shopCartAdapter;
        initView();
    }
    /**
     * Shows or hides the row content and the edit-state area together.
     */
    public void childLayoutVisibility(int visibility){
        childLayout.setVisibility(visibility);
        mRlEditStatus.setVisibility(visibility);
    }
    /**
     * Gives the row the rounded-bottom background and 10 dp of left, top and bottom padding,
     * matching what initView does for the last row of a group.
     */
    public void setBottomBackGround(){
        childLayout.setBackgroundResource(R.drawable.white_bg_fillet_bottom);
        childLayout.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 10), 0, DisplayUtil.dip2px(getContext(), 10));

    }
    /**
     * Fills all views from mDatas and mShoplist; setData must run first. Because views are reused,
     * each branch sets visibility explicitly rather than relying on the layout defaults.
     */
    private void initView() {
        // The last row of a group, for example child 3 of a 4-goods group, gets rounded bottom
        // corners and bottom padding; other rows get no bottom padding.
        if (mChildPosition == mShoplist.get(mGroupPosition).goodsList.size() - 1) {// 是最后一个加一个圆角矩形背景
            childLayout.setBackgroundResource(R.drawable.white_bg_fillet_bottom);
            childLayout.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 10), 0, DisplayUtil.dip2px(getContext(), 10));

        } else {
            childLayout.setPadding(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 10), 0, 0);
            childLayout.setBackgroundResource(R.drawable.white_cart_bg_shape);
            // When the adapter's isMakeDownList flag is set, the loop scans the group's goods from
            // index listCount-1 down to 1. If any of them has priceReduction == 1, this row is
            // also given the rounded bottom.
            if (mAdapter.isMakeDownList) {
                int listCount = mAdapter.getChildrenCount(mGroupPosition);

                for (int i = listCount - 1; i > 0; i--) {
                    int priceReduction = mShoplist.get(mGroupPosition).goodsList.get(i).priceReduction;
                    if (priceReduction == 1) {
                       setBottomBackGround();
                        break;
                    }
                }

            }


        }
        // Group and child positions joined by a comma, for example group 2 child 0 gives "2,0"; it
        // is stored as the checkbox tag.
        final String childTag = String.format("%s,%s", mGroupPosition, mChildPosition);

        mIvCheckGood.setChecked(mDatas.isChildSelected());
        // The checkbox is disabled whenever the goods has any advance-notice status other than 0
        // or is marked not selectable. Its checked state still mirrors isChildSelected.
        if (mDatas.advance_notice.advance_notice_status != 0 || mDatas.is_can_selected == 0) {
            mIvCheckGood.setEnabled(false);
            mIvCheckGood.setBackgroundResource(R.drawable.icon_cart_selector_disable);

        }else {
            mIvCheckGood.setEnabled(true);
            if (mDatas.isChildSelected()) {
                mIvCheckGood.setBackgroundResource(R.drawable.icon_cart_selector_selected);
            }else {
                mIvCheckGood.setBackgroundResource(R.drawable.icon_cart_selector_default);
            }

        }
        mIvCheckGood.setTag(childTag);

        if (mDatas.goodsImage != null) {
            ImageWrapper.with(mContext).load(mDatas.goodsImage.imageThumbnail).into(mIvGoods);
        }

        mTvChildName.setText(mDatas.goodsName);
        mTvPriceNew.setText(mDatas.sku_show_price);

        // Joins every key/value pair of every map in skuPropsStr as "key：value" with no separator.
        // For example [{Color=Red}, {Size=M}] gives "Color：RedSize：M". The same text is shown
        // again in mTvParam.
        StringBuffer sb = new StringBuffer();
        if (mDatas.skuPropsStr != null) {
            for (LinkedHashMap<String, String> hashpMap : mDatas.skuPropsStr) {
                for (Map.Entry<String, String> entry : hashpMap.entrySet()) {
                    String format = String.format("%s：%s", entry.getKey(), entry.getValue());
                    sb.append(format);
                }
            }
        }
        mTvGoodsParam.setText(sb);

        // The tag list is cleared when the new goods has no tags.
        if (mDatas.tags_list != null && mDatas.tags_list.size() > 0) {
            // A new adapter and a horizontal layout manager are created on each bind with this
            // goods' tags.
            cartTagAdapter = new CartTagAdapter(getContext(), mDatas.tags_list);
            tagRv.setAdapter(cartTagAdapter);
            LinearLayoutManager linearLayoutManagerMs = new LinearLayoutManager(getContext());
            linearLayoutManagerMs.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRv.setLayoutManager(linearLayoutManagerMs);
        } else {
            tagRv.setAdapter(null);
        }
        tvNotice.getText().toString();
        // Remaining advance-notice time in seconds.
        long ttl ;
        // Status 0 hides the notice and stops any countdown left from a previous bind.
        if (mDatas.advance_notice.advance_notice_status == 0) {
            tvNotice.setVisibility(GONE); //立即订购商品隐藏
            stopTick();
        } else if (mDatas.advance_notice.advance_notice_status == 1) {
            // ShopCartItemManager 中保存有剩余时间就沿用，否则使用数据中的时间
            if (0 != mDatas.advance_notice.advance_notice_ttl) {
                // A saved value counts only when it is non-null and non-zero. Otherwise the
                // countdown is stopped and the goods' own ttl is saved, so the first bind seeds
                // the store and later binds resume from it.
                if (ShopCartItemManager.newInstance().get(mCurrPosStr)!=null&& ShopCartItemManager.newInstance().get(mCurrPosStr)!=0) {
                    ttl =ShopCartItemManager.newInstance().get(mCurrPosStr);
                }else {
                    stopTick();
                    ttl = mDatas.advance_notice.advance_notice_ttl;
                    ShopCartItemManager.newInstance().put(mCurrPosStr,ttl);
                }
                // A ttl of zero or less leaves tvNotice as it was and starts no timer.
                if (ttl>0) {
                    tvNotice.setVisibility(VISIBLE);
                    String advanceText1 = mDatas.advance_notice.advance_notice_text1;
                    String advanceText2 = mDatas.advance_notice.advance_notice_text2;
                    String advanceTtl = StringUtil.getDateToString10(ttl);
                    String[] split = advanceTtl.split(":");
                    // The formatted ttl must split on ":" into exactly three numbers, for example
                    // "01:02:03" gives 1 h, 2 min and 3 s. Any other shape zeroes the fields,
                    // blanks the text and starts no timer.
                    if (split.length == 3) {
                        mhour = Long.parseLong(split[0]);
                        mmin = Long.parseLong(split[1]);

                        msecond = Long.parseLong(split[2]);
                        startTick(advanceText1, advanceText2, ttl);//开定时器
                    } else {
                        mhour = 0;
                        mmin = 0;

                        msecond = 0;
                        tvNotice.setText("");
                    }

                }
            }
        } else if (mDatas.advance_notice.advance_notice_status == 2) {
            // 有具体的时间
            stopTick();
            // With status 2, the date is shown between text1 and text2 with no added spaces; an
            // empty date hides the notice.
            if (!TextUtils.isEmpty(mDatas.advance_notice.advance_notice_date)) {
                tvNotice.setVisibility(VISIBLE);
                tvNotice.setText(
                        mDatas.advance_notice.advance_notice_text1 + mDatas.advance_notice.advance_notice_date + mDatas.advance_notice.advance_notice_text2
                );
            } else {
                tvNotice.setVisibility(GONE);

            }
        }
        // The promotion countdown runs only when a description exists and ttl is positive;
        // otherwise mTvTimedown is hidden.
        if (mDatas.promote_tips != null && !TextUtils.isEmpty(mDatas.promote_tips.promo_desc)) {
            if (mDatas.promote_tips.ttl > 0) {
                mTvTimedown.setVisibility(VISIBLE);
                startDownTime(mDatas.promote_tips);
            } else {
                mTvTimedown.setVisibility(GONE);
            }
        } else {
            mTvTimedown.setVisibility(GONE);
        }
        // A non-empty changePrice is shown in mTvTips1. When it is empty, both tip views end up
        // hidden in every branch below.
        if (!TextUtils.isEmpty(mDatas.changePrice)) {
            mTvTips1.setText(String.format("%s", mDatas.changePrice));
            mTvTips1.setVisibility(VISIBLE);
        } else {
            if (!TextUtils.isEmpty(mDatas.changePrice)&&mDatas.changePrice.equals("限时折扣")) {
                mTvTips0.setText(String.format("%s", mDatas.changePrice));
                mTvTips0.setVisibility(GONE);
            } else {
                mTvTips0.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(mDatas.specialTips)) {
                mTvTips1.setText(String.format("%s", mDatas.specialTips));
                mTvTips1.setVisibility(GONE);
            } else {
                mTvTips1.setVisibility(GONE);
            }


        }

        // Quantity shown with an "X" prefix, for example "3" gives "X3".
        mTvCount.setText(String.format("X%s", mDatas.shoppingQuantity));

        boolean editing = mDatas.isEditing();
        // INVISIBLE keeps the normal right layout's space while the edit controls in mRlEditStatus
        // take its place.
        mRightLayout.setVisibility(editing ? INVISIBLE : VISIBLE);
        mRlEditStatus.setVisibility(editing ? VISIBLE : GONE);

        // Child views can take focus only in edit mode, so the quantity EditText accepts input
        // only then.
        if (editing) {
            setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        } else {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        // The watcher from the previous bind is still attached here. It compares against the field
        // mDatas, which already holds this goods, so the text it sees equals shoppingQuantity and
        // it does nothing.
        mTvNum.setText(mDatas.shoppingQuantity);

        // 将光标移动到最后
        mTvNum.setSelection(mDatas.shoppingQuantity.length());

        // With quantity 1 and stock 5, reduce is turned off and add on; with quantity 5 and stock
        // 5, reduce is on and add off. If the quantity is empty, both buttons keep their previous
        // state.
        if (!TextUtils.isEmpty(mDatas.shoppingQuantity)) {
            if (Integer.parseInt(mDatas.shoppingQuantity) <= 1) {
                mIvReduce.setEnabled(false);
                mIvReduce.setImageResource(R.drawable.icon_minus_disable);
                if (Integer.parseInt(mDatas.shoppingQuantity) < Integer.parseInt(mDatas.skuRepertory)) {
                    mIvAdd.setEnabled(true);

                    mIvAdd.setImageResource(R.drawable.icon_plus_enable);
                } else {
                    mIvAdd.setEnabled(false);

                    mIvAdd.setImageResource(R.drawable.icon_plus_disable);
                }
            } else {
                // At or over the stock, the reduce button is turned on and the add button off.
                if (Integer.parseInt(mDatas.shoppingQuantity) >= Integer.parseInt(mDatas.skuRepertory)) {
                    mIvReduce.setEnabled(true);
                    mIvReduce.setImageResource(R.drawable.icon_minus_enable);
                    mIvAdd.setEnabled(false);

                    mIvAdd.setImageResource(R.drawable.icon_plus_disable);
                } else {
                    mIvReduce.setEnabled(true);
                    mIvAdd.setEnabled(true);
                    mIvReduce.setImageResource(R.drawable.icon_minus_enable);
                    mIvAdd.setImageResource(R.drawable.icon_plus_enable);
                }
            }
        }




        // Listeners are registered on every bind; all of them point to this view, so reassigning
        // them is harmless.
        mIvAdd.setOnClickListener(this);
        mIvReduce.setOnClickListener(this);
        rlCheckGood.setOnClickListener(this);
        mTvParam.setText(sb);
        mTvParam.setOnClickListener(this);
        mrlDelete.setOnClickListener(this);
        mTvCleanGoods.setOnClickListener(this);

        // isAdd reads the goods back from these tags, so they must be reset on each bind to match
        // the current row.
        mIvAdd.setTag(mDatas);
        mIvReduce.setTag(mDatas);

        // The watcher from the previous bind is removed before a new one is added, so a reused
        // row runs only one.
        if (mNumWatcher != null) {
            mTvNum.removeTextChangedListener(mNumWatcher);
        }
        mNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored. Only a value different from the model's quantity is
                // passed to changeGoodsNum, and the settlement totals are then recomputed.
                if (s.length() > 0) {
                    if (!s.toString().equals(mDatas.shoppingQuantity)) {
                        ShoppingCartBiz.changeGoodsNum(mDatas, mTvNum);
                        mAdapter.setSettleInfo();
                    }
                }
            }
        };
        mTvNum.addTextChangedListener(mNumWatcher);

    }

    /**
     * Counts pLong seconds at one-second intervals, after cancelling any earlier countdown. The
     * text comes from mhour, mmin and msecond, which must be set before this call.
     */
    private void startTick(String statusTxt1, String statusTxt2, long pLong) {

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // pLong is in seconds, so it is multiplied by 1000 for the millisecond-based
        // CountDownTimer.
        mCountDownTimer = new CountDownTimer(pLong * 1000, 1000) {

            // Local copy of the remaining seconds, saved to ShopCartItemManager after each tick so
            // a rebind resumes from it.
            private long ttl = pLong;

            @Override
            public void onTick(long millisUntilFinished) {
                // The fields are decremented before formatting, so parsed values of 00:01:00
                // display first as 00:00:59.
                ComputeTime();
                String h = "";
                String m = "";
                String s = "";
                // Each part is padded to two digits, for example 5 gives "05" and 12 stays "12".
                if (mhour < 10)
                    h = "0" + mhour;
                else
                    h = "" + mhour;
                if (mmin < 10)
                    m = "0" + mmin;
                else
                    m = "" + mmin;
                if (msecond < 10)
                    s = "0" + msecond;
                else
                    s = "" + msecond;
                tvNotice.setText(statusTxt1 + " "
                        + h + ":" + m + ":" + s
                        + " " + statusTxt2);
                ttl--;
                // Once the count passes zero, 0 is stored, which initView treats as no saved
                // value.
                if (ttl >= 0) {
                    ShopCartItemManager.newInstance().put(mCurrPosStr,ttl);
                } else {
                    ShopCartItemManager.newInstance().put(mCurrPosStr,0L);

                }

            }

            @Override
            public void onFinish() {

                // When the countdown ends, it posts CountDownEvent(1) and hides the notice.
                EventBus.getDefault().post(new CountDownEvent(1));

                tvNotice.setVisibility(GONE);
            }

        };
        mCountDownTimer.start();
    }

    private void stopTick() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

    }

    // 重新计算时间
    private void ComputeTime() {
        // Borrows like a clock: 01:00:00 becomes 00:59:59. The hour is not clamped, so it can go
        // below zero.
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    // 倒计时结束
                }
            }
        }
    }

    /**
     * Starts the promotion timer. A timer still running from an earlier bind is cancelled first,
     * so only the current PromoteTips is shown.
     */
    private void startDownTime( final ShoppingCartBean.Data.Goods.PromoteTips promoteTips) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null) {
            // promoteTips.ttl is in seconds; the display uses millisUntilFinished, so it follows
            // the timer rather than the model field.
            mTimer = new CountDownTimer(promoteTips.ttl * 1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String daoJiShi = StringUtil.getDateToString11((millisUntilFinished / 1000));

                    // A desc_type of 1 puts the description before the time; any other value puts
                    // the time first.
                    if (promoteTips.desc_type ==1) {
                        mTvTimedown.setText( promoteTips.promo_desc + " " + daoJiShi);
                    } else {
                        mTvTimedown.setText( daoJiShi+" "+ promoteTips.promo_desc);
                    }
                    // The model's ttl shrinks each tick, so a later bind starts the timer from
                    // about the remaining time, and hides it once ttl reaches 0.
                    promoteTips.ttl --;
                }

                @Override
                public void onFinish() {
                    // Clears the field, shows a zero time in the same order used by onTick, and
                    // posts CountDownEvent(1).
                    mTimer = null;

                    if (promoteTips.desc_type ==1) {
                        mTvTimedown.setText( promoteTips.promo_desc + " " + "00:00:00" );
                    } else {
                        mTvTimedown.setText( "00:00:00" +" "+ promoteTips.promo_desc);
                    }
                    EventBus.getDefault().post(new CountDownEvent(1));
                }
            }.start();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both countdowns stop so they no longer update a detached row. The advance-notice seconds
        // already saved in ShopCartItemManager are kept for the next bind.
        if (mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDetachedFromWindow();

    }

    /**
     * 每个子元素中点击事件监听
     */
    public void setChildCheckListener(OnClickListener listener) {
        // Replaces the listener on the checkbox itself; checkbox clicks then go to this listener,
        // not to onClick.
        mIvCheckGood.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cart_clean_btn:
                // Asks for confirmation first. On confirm, the ids from setIds are removed through
                // the adapter and the whole group is cleared.
                DialogUtil.showDialog(v.getContext(), "确认清空失效商品", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAdapter.removeGoods(mInvalidGoodsIds);
                        mAdapter.clear(mGroupPosition); // 移除子节点的数据 （清除失效商品全组移除数据）


                    }
                });
                break;
            case R.id.tvParam:
                // Loads every SKU of this goods and opens the picker; the current skuId is passed
                // as the old SKU.
                getDetail(mDatas.shopId, mDatas.skuId, mDatas.goodsId);
                break;
            case R.id.rl_delete:
                // The adapter shows the delete dialog and receives this row's positions.
                mAdapter.showDelDialog(mGroupPosition, mChildPosition);
                break;
            case R.id.ivReduce:
                isAdd(v, false);
                break;
            case R.id.ivAdd:
                isAdd(v, true);
                break;
            default:
                break;
        }

    }

    /**
     * Sends a GET to goods/get_all_sku with goods_id. Request errors are ignored, and the picker
     * opens only when the response parses, has code 0 and contains goodsSku. The view's context
     * must be an Activity for the cast below.
     */
    private void getDetail(final String shopId, final String oldSkuId, String goodsId) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", goodsId));
        APIWrapper.get(null, params,
                "goods/get_all_sku", new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {

                    }

                    @Override
                    public void onComplete(String data) {
                        GoodsSkuModel skuModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, GoodsSkuModel.class);
                        if (skuModel != null && skuModel.code == 0) {
                            if (skuModel.data != null && skuModel.data.goodsSku != null) {
                                GoodsSkuPicker picker = GoodsSkuPicker.showDlg((Activity) mContext, new GoodsSkuPicker.GoodsSkuListener() {
                                    @Override
                                    public void onSureClicked(String skuId, String goodsId, String price, String number, List<LinkedHashMap<String, String>> skuStr, boolean isFlag) {
                                        // shopId and oldSkuId come from this row as captured at
                                        // request time; the picker supplies the new SKU, goods,
                                        // price, quantity and properties.
                                        chooseConfirm(shopId, price, number, skuId, oldSkuId, goodsId, skuStr);
                                    }
                                });
                                picker.show();
                                // The picker is filled with the SKU list, the price tags and the
                                // current final price, then preselected from this goods.
                                picker.setData(skuModel.data.goodsSku, mDatas.price_tags_list, mDatas.skuFinalPrice);
                                picker.setOriginSelectState(mDatas);
                            }
                        }
                    }
                });
    }

    /**
     * Posts shop, quantity, new SKU, old SKU and goods to shopping_trolley/Change_goods. On code 0
     * it rewrites the goods locally, with the price stored as both the final and the shown price,
     * then redraws the list, recomputes totals and posts a refresh message. A non-zero code shows
     * the server message if there is one; a response that does not parse does nothing.
     */
    private void chooseConfirm(String shopId, final String price, final String num, final String skuId, String oldSkuId, String goodsId, final List<LinkedHashMap<String, String>> skuStr) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", shopId));
        params.add(new BasicNameValuePair("shopping_quantity", num));
        params.add(new BasicNameValuePair("sku_id", skuId));
        params.add(new BasicNameValuePair("old_sku_id", oldSkuId));
        params.add(new BasicNameValuePair("goods_id", goodsId));
        APIWrapper.post(null, params,
                "shopping_trolley/Change_goods", new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        ValnorixToast.showErrorMessage(e, "操作失败");
                    }

                    @Override
                    public void onComplete(String data) {
                        CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                mDatas.skuId = skuId;//属于规格
                                mDatas.shoppingQuantity = num;
                                mDatas.skuFinalPrice = price;
                                mDatas.sku_show_price = price;
                                mDatas.skuPropsStr = skuStr;
                                mAdapter.notifyDataSetChanged();
                                mAdapter.setSettleInfo();
                                EventBus.getDefault().post(new ShopCartMessage(REFRESH));
                            } else {
                                if (model.message != null) {
                                    Toast.makeText(mContext, model.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
    }

    /**
     * 添加减少购物车商品
     *
     * @param v     加减按钮
     * @param isAdd 是否为加
     */
    private void isAdd(View v, boolean isAdd) {
        // The goods comes from the tag set in initView. ShoppingCartBiz adjusts it and mTvNum, and
        // totals are recomputed only when this row is checked.
        ShoppingCartBean.Data.Goods goods = (ShoppingCartBean.Data.Goods) v.getTag();
        ShoppingCartBiz.addOrReduceGoodsNum(isAdd, goods, mTvNum);
        if(mIvCheckGood.isChecked()){
            mAdapter.setSettleInfo();
        }
    }

    public void setDivider(int visiable) {
    }

    /**
     * VISIBLE shows the disabled label and hides the checkbox while keeping its space; GONE
     * restores the checkbox. Any other value changes only the label.
     */
    public void setDisabled(int visiable) {
        mTvDisabled.setVisibility(visiable);
        switch (visiable) {
            case VISIBLE:
                mIvCheckGood.setVisibility(INVISIBLE);
                break;
            case GONE:
                mIvCheckGood.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setClearVisiable(int visiable) {
        mRlCleanGoods.setVisibility(visiable);
    }

    /**
     * Must be called before the clean button is confirmed, because the dialog passes this list to
     * the adapter.
     */
    public void setIds(List<String> ids) {
        mInvalidGoodsIds = ids;
    }

    public void setTipsVisiable(int visiable) {
        mTvTips1.setVisibility(visiable);
    }

    /**
     * 设置购物车底部商品优惠信息
     *
     * @param infos 以 "+" 分隔的标题和内容
     */
    public void setCartCalcuPriceMapInfo(String infos) {
        if (TextUtils.isEmpty(infos)) {
            mRlCartStoreMessage.setVisibility(GONE);
        } else {
            if (infos.contains("+")) {
                // The limit -1 keeps trailing empty parts, so "label+" gives ["label", ""] and
                // split[1] always exists after a "+". Only the first two parts are used.
                String[] split = infos.split("\\+", -1);
                // "label+20" shows both the label and the content; "+20" shows only the content;
                // "label+" shows only the label; "+" hides the whole area.
                if (!TextUtils.isEmpty(split[1])) { // 有这个纯数字的内容
                    if (!TextUtils.isEmpty(split[0])) {//如果label内容有数据就显示 没有就不显示
                        mTvCartStoreDiscount.setText(split[0]);
                    } else {
                        mTvCartStoreDiscount.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(split[1])) {
                        mTvCartStoreDiscountContent.setText(split[1]);
                    } else {
                        mTvCartStoreDiscountContent.setVisibility(View.GONE);
                    }

                    mRlCartStoreMessage.setVisibility(View.VISIBLE);
                } else {// 没有这个纯数字内容
                    if (!TextUtils.isEmpty(split[0])) {
                        mTvCartStoreDiscount.setText(split[0]);
                        mTvCartStoreDiscount.setVisibility(View.VISIBLE);
                        mRlCartStoreMessage.setVisibility(View.VISIBLE);

                    } else {
                        mRlCartStoreMessage.setVisibility(View.GONE);

                    }
                }
            } else {
                // With no "+", the whole string is shown as the content and the label is hidden.
                if (!TextUtils.isEmpty(infos)) {//如果label内容有数据就显示 没有就不显示
                    mTvCartStoreDiscountContent.setText(infos);
                    mRlCartStoreMessage.setVisibility(View.VISIBLE);
                    mTvCartStoreDiscount.setVisibility(View.GONE);
                } else {
                    mRlCartStoreMessage.setVisibility(View.GONE);
                }
            }
        }

    }

    //adapter
    public class CartTagAdapter extends RecyclerView.Adapter<CartTagAdapter.MyHolder> {

        /**
         * Holds the most recently inflated item view; each holder keeps its own reference.
         */
        private View view;
        private Context mContext;
        private List<String> tagsList;

        public CartTagAdapter(Context context, List<String>  list) {
            mContext = context;
            this.tagsList = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params from the item's root are not applied by
            // the RecyclerView's parent.
            view = View.inflate(parent.getContext(), R.layout.item_cart_tag, null);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // An empty or null tag leaves the holder's current text unchanged.
            if (!TextUtils.isEmpty(tagsList.get(position))) {
                holder.tvTag.setText("" + tagsList.get(position));
            }

        }

        @Override
        public int getItemCount() {
            // The adapter is given only non-empty lists by initView, so this is at least 1.
            return tagsList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView tvTag;

            public MyHolder(View itemView) {
                super(itemView);
                // Looked up once when the holder is created and reused for every bind.
                tvTag = (TextView) itemView.findViewById(R.id.tv_tag);

            }
        }

    }

}
