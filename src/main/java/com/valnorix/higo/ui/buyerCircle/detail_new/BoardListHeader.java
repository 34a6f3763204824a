/*
 * Shows the header at the top of a buyer circle board: the group avatar, member count or
 * super-seller flag, group name, an item and deal summary, and a horizontal row of shop coupons.
 * The views are inflated and the coupon width is fixed once at construction. setData then fills
 * every view from one GroupInfo and rebuilds the coupon row. Each coupon view reports clicks back
 * to this header, which passes them on to the listener set by setListener, if any.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class BoardListHeader extends FrameLayout implements ShopCouponView.ShopCouponViewListener {
    private ImageView headerImage;
    private TextView groupPeopleNum;
    private View peopleCountView;
    private TextView groupName;
    private TextView boardDec;
    private BoardListModel.GroupInfo groupInfo;
    private LinearLayout quanLL;
    private LinearLayout quanContainer;  //容纳优惠券的容器
    private List<ShopCouponModel> shop_coupon_list;
    /**
     * Pixel width given to each coupon view; computed once in init from the screen width, so a
     * later rotation does not change it.
     */
    private int couponViewWidth = 0;
    private ImageView superSellerFlag;
    /**
     * Receives coupon taps passed on from onCouponClicked; taps that arrive while no listener is
     * set are dropped.
     */
    public interface BorderListHeaderListener {
        public void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel couponModel);
    }

    private BorderListHeaderListener listener;

    public void setListener(BorderListHeaderListener listener) {
        this.listener = listener;
    }

    private void init(Context activity) {
        //根据屏幕宽度动态计算优惠券控件的宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Takes 15dp from each side of the screen, converted to pixels by DisplayUtil.dip2px.
        int screenDipWidth = screenWidth - DisplayUtil.dip2px(activity, 15 * 2);
        // 3.5 makes three full coupons and half of a fourth visible; e.g. a 1080px screen with
        // 90px of padding gives 990 / 3.5 = 282.857, truncated to 282.
        couponViewWidth = (int) (screenDipWidth * 1.0f / 3.5f); //优惠券控件的宽度

        // attachToRoot is true, so the layout becomes this FrameLayout's child and the
        // findViewById calls below search inside it.
        LayoutInflater.from(activity).inflate(R.layout.border_list_header, this, true);
        headerImage = (ImageView) findViewById(R.id.headerImage);
        superSellerFlag = (ImageView) findViewById(R.id.superSellerFlag);
        groupPeopleNum = (TextView) findViewById(R.id.groupPeopleNum);
        peopleCountView = findViewById(R.id.peopleCountView);
        groupName = (TextView) findViewById(R.id.groupName);
        boardDec = (TextView) findViewById(R.id.boardDec);
        quanLL = (LinearLayout) findViewById(R.id.quanLL);
        quanContainer = (LinearLayout) findViewById(R.id.quanContainer);

        //点击头像，进入买手圈
        headerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupInfo is null until setData has been called, so a tap before that shows the empty-id toast.
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.group_id)) {
                    ActivityBuyerCircle.open(getContext(), groupInfo.group_id);
                } else {
                    ValnorixToast.makeShortText("群id为空");
                }
            }
        });
    }

    public BoardListHeader(Context context) {
        super(context);
        init(context);
    }

    public BoardListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing null only stores null. All views keep their previous content, and later avatar taps
     * show the empty-id toast.
     */
    public void setData(BoardListModel.GroupInfo data) {
        groupInfo = data;
        if (groupInfo != null) {
            //优惠券
            shop_coupon_list = groupInfo.shop_coupon_list;
            // Both branches call load, so an empty header still resets headerImage to the
            // transparent placeholder instead of leaving an older avatar.
            if (!TextUtils.isEmpty(groupInfo.group_header)) {
                ImageWrapper.with(HiGo.getInstance()).load(groupInfo.group_header).placeholder(ImageWrapper.getTransparentDrawable()).into(headerImage);
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getTransparentDrawable()).into(headerImage);
            }

            if (!TextUtils.isEmpty(groupInfo.members_count)) {
                groupPeopleNum.setText(groupInfo.members_count);
            } else {
                groupPeopleNum.setText("");
            }
            // Only the value 1 shows the flag; 0, which Gson leaves when the field is missing,
            // shows the member count. INVISIBLE rather than GONE keeps the hidden views' space, so
            // the layout does not shift.
            if(groupInfo.is_super_great == 1){//是超值好货
                peopleCountView.setVisibility(View.INVISIBLE);
                groupPeopleNum.setVisibility(View.INVISIBLE);
                superSellerFlag.setVisibility(View.VISIBLE);
            }else{
                peopleCountView.setVisibility(View.VISIBLE);
                groupPeopleNum.setVisibility(View.VISIBLE);
                superSellerFlag.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(groupInfo.group_name)) {
                groupName.setText(groupInfo.group_name);
            } else {
                groupName.setText("");
            }
            // Empty counts are shown as 0; e.g. goods_nums "12" and an empty dealnums give
            // "单品12/成交0".
            StringBuffer sb = new StringBuffer();
            sb.append("单品");
            if (!TextUtils.isEmpty(groupInfo.goods_nums)) {
                sb.append(groupInfo.goods_nums);
            } else {
                sb.append("0");
            }
            sb.append("/").append("成交");
            if (!TextUtils.isEmpty(groupInfo.dealnums)) {
                sb.append(groupInfo.dealnums);
            } else {
                sb.append("0");
            }
            boardDec.setText(sb.toString());

            if(shop_coupon_list !=null && shop_coupon_list.size()> 0){ //有数据，显示
                quanLL.setVisibility(View.VISIBLE);
                // Clears coupons from an earlier setData call so that repeated calls do not stack
                // duplicate rows.
                quanContainer.removeAllViews();

                int dp6 = DisplayUtil.dip2px(getContext(), 6);
                //每个优惠券控件宽度固定，一屏约显示3.5个
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // param is shared by every coupon except the last one and adds a 6dp gap on its
                // right.
                param.rightMargin = dp6;
                param.width = couponViewWidth;

                // param2 has the same width but no margin, so the row ends flush with the last
                // coupon.
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param2.width = couponViewWidth;
                for(int i=0; i< shop_coupon_list.size(); i ++){
                    ShopCouponView shopCouponView = new ShopCouponView(getContext());
                    shopCouponView.setData(shop_coupon_list.get(i));

                    // The header is the listener of each coupon, so clicks go through
                    // onCouponClicked below.
                    shopCouponView.setListener(this);

                    if (i != shop_coupon_list.size() - 1) {
                        quanContainer.addView(shopCouponView, param);
                    } else { //最后一个优惠券的右外边距是0
                        quanContainer.addView(shopCouponView, param2);
                    }
                }
            }else{
                quanLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel data) {
        if(listener != null){
            listener.onCouponClicked(shopCouponView, data);
        }
    }

}
