/*
 * Draws the header row of one shop group in the shopping cart and handles clicks on it. The host
 * adapter calls setData with the group list, the group, its position and itself. initView then
 * fills the checkbox, logo, franchise flag, name, coupon link and edit label from the group, and
 * stores ids and URLs as view tags. onClick reads those tags back to open the shop, fetch coupons,
 * or toggle edit mode for the group and its goods, and then tells the adapter to redraw. Several
 * paths cast the context to Activity or BaseActivity, so the view must be hosted in such an
 * activity.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.cart.shopcart.adapter.ShopCartAdapter;
import com.valnorix.higo.ui.cart.shopcart.dialog.NewMaterialDialog;
import com.valnorix.higo.ui.cart.shopcart.model.CouponModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.RoundRectangleImageView;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("ALL")
public class ShopCartItemGroupView extends LinearLayout implements View.OnClickListener {
    // Join point describing onClick, reported to the click-tracking aspect
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private List<ShoppingCartBean.Data.Shoplist> mDatas;
    private ShoppingCartBean.Data.Shoplist mGroup;
    private ShopCartAdapter mAdapter;
    @Bind(R.id.ivCheckGroup)
    CheckBox mIvCheckGroup;
    @Bind(R.id.ivShopLogo)
    RoundRectangleImageView mIvShopLogo;
    @Bind(R.id.isGoodBuyer)
    ImageView mIsGoodBuyer;
    @Bind(R.id.tvCoupon)
    TextView mTvCoupon;
    @Bind(R.id.tvEdit)
    TextView mTvEdit;
    @Bind(R.id.tvShopNameGroup)
    TextView mTvShopNameGroup;
    @Bind(R.id.bottom)
    LinearLayout mBottom;
    @Bind(R.id.img_franchise_flag)
    ImageView mImgFranchiseFlag;
    @Bind(R.id.ivDivider)
    View mIvDivider;
    private Context mContext;
    private int mPosition;
    private NewMaterialDialog newMaterialDialog;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ShopCartItemGroupView.java", ShopCartItemGroupView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.cart.shopcart.view.ShopCartItemGroupView",
                "android.view.View", "v", "", "void"), 197);
    }

    public ShopCartItemGroupView(Context context) {
        super(context);
        init(context);
    }

    public ShopCartItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopCartItemGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot set to true returns this view itself, so ButterKnife.bind
        // fills this view's @Bind fields from the inflated children; every constructor calls init,
        // so the fields are set before setData runs.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopcart_group, this, true);
        ButterKnife.bind(view);
    }

    /**
     * The listener is supplied from outside and can read the group position that initView stores
     * as the checkbox tag.
     */
    public void setGroupCheckListener(OnClickListener onClickListener) {
        mIvCheckGroup.setOnClickListener(onClickListener);
    }

    public void setData(List<ShoppingCartBean.Data.Shoplist> datas, ShoppingCartBean.Data.Shoplist data, int groupPosition, ShopCartAdapter adapter) {
        this.mDatas = datas;
        this.mGroup = data;
        this.mPosition = groupPosition;
        this.mAdapter = adapter;
        initView();
    }

    private void initView() {
        mIvCheckGroup.setChecked(mGroup.isGroupSelected());

        // temp counts the goods whose advance notice status is nonzero. The checkbox state is
        // reapplied on every pass, so the last pass, which sees the full count, decides it. For
        // example, 3 goods that all have a notice disable the checkbox, while 3 goods with 2
        // notices leave it enabled when is_can_selected is nonzero. With an empty goods list the
        // loop never runs, and the checkbox keeps its earlier state.
        int temp = 0;
        for (int i = 0; i < mGroup.goodsList.size(); i++) {
            if (mGroup.goodsList.get(i).advance_notice.advance_notice_status != 0) {
                temp = temp + 1;
            }
            if (mGroup.goodsList.size() != temp && mGroup.is_can_selected != 0) {
                mIvCheckGroup.setEnabled(true);
                if (mGroup.isGroupSelected()) {
                    mIvCheckGroup.setBackgroundResource(R.drawable.icon_cart_selector_selected);
                } else {
                    mIvCheckGroup.setBackgroundResource(R.drawable.icon_cart_selector_default);
                }
            } else {
                mIvCheckGroup.setEnabled(false);
                mIvCheckGroup.setBackgroundResource(R.drawable.icon_cart_selector_disable);
            }
        }

        // Franchise shops show the flag. The image is loaded only when a path is given; otherwise
        // the flag view is still made visible.
        if (mGroup.is_franchise == 1) {//加盟
            mImgFranchiseFlag.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(mGroup.franchise_flag_image_info.path)) {
                ImageWrapper.with(mContext).load(mGroup.franchise_flag_image_info.path).into(mImgFranchiseFlag);
            }
        } else {
            mImgFranchiseFlag.setVisibility(GONE);
        }

        if (mGroup.groupHeader != null) {
            if (mGroup.isSuperGreat == 1) {
                ImageWrapper.with(mContext).load(mGroup.groupHeader).into(mIvShopLogo);
            } else {
                ImageWrapper.with(mContext).load(mGroup.groupHeader).into(mIvShopLogo);
            }
        }
        mTvShopNameGroup.setText(mGroup.groupName);
        // The coupon link and the divider use the same test: both show only when hasCoupon is
        // exactly "1", and null, empty or any other value hides both.
        mTvCoupon.setVisibility(!TextUtils.isEmpty(mGroup.hasCoupon) && "1".equals(mGroup.hasCoupon) ? VISIBLE : GONE);
        mIvDivider.setVisibility(TextUtils.isEmpty(mGroup.hasCoupon) || !"1".equals(mGroup.hasCoupon) ? GONE : VISIBLE);

        boolean isEditing = mGroup.isEditing();
        // The label follows the current edit state and is refreshed when the adapter rebinds after
        // a toggle in onClick.
        mTvEdit.setText(isEditing ? "完成" : "编辑");

        // The tags carry the data that the click handlers read. The checkbox gets the group
        // position. Both the logo and the name get the scheme URL under tag_first and the group id
        // under the ivShopLogo key. The coupon link gets the shop id.
        mIvCheckGroup.setTag(mPosition);
        mIvShopLogo.setTag(R.id.tag_first, mGroup.scheme_url);
        mIvShopLogo.setTag(R.id.ivShopLogo, mGroup.groupId);
        mIvShopLogo.setOnClickListener(this);
        mTvShopNameGroup.setTag(R.id.ivShopLogo, mGroup.groupId);
        mTvShopNameGroup.setTag(R.id.tag_first, mGroup.scheme_url);
        mTvShopNameGroup.setOnClickListener(this);
        mTvCoupon.setTag(mGroup.shopId);
        mTvCoupon.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to the aspect helper before dispatch, including clicks whose id
        // matches no case.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            case R.id.ivShopLogo:
            case R.id.tvShopNameGroup:
                stepShopDetail(v);
                break;
            case R.id.tvCoupon:
                String shopId = (String) v.getTag();
                getCoupons(shopId);
                break;
            case R.id.tvEdit:
                {
                    // Edit mode flips for the group and for each of its goods together.
                    // notifyDataSetChanged then makes the adapter rebind its rows, which redraws
                    // this header's label.
                    boolean isEditing = !mGroup.isEditing();
                    mGroup.setIsEditing(isEditing);
                    for (int i = 0; i < mGroup.goodsList.size(); i++) {
                        mGroup.goodsList.get(i).setIsEditing(isEditing);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void stepShopDetail(View v) {
        String scheme_url = (String) v.getTag(R.id.tag_first);
        // A nonempty scheme URL takes priority. Otherwise, shop type "2" opens the main activity
        // with type home and index 1, and any other type opens the buyer circle for the group id
        // read from the tag.
        if (!TextUtils.isEmpty(scheme_url)) {
            SchemeUtils.openSchemeNew((Activity) mContext, scheme_url);
        } else {
            if ("2".equals(mGroup.shopType)) {
                Intent intent = new Intent(mContext, ActivityMain.class);
                intent.putExtra("type", "home");
                intent.putExtra("index", 1);
                mContext.startActivity(intent);
            } else {
                ActivityBuyerCircle.open(mContext, (String) v.getTag(R.id.ivShopLogo));
            }
        }
    }

    private void getCoupons(String shopid) {
        ((BaseActivity) mContext).showDialog();
        // The host's progress dialog is shown before the request, and both callbacks dismiss it,
        // so it closes whether the request succeeds or fails.
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("shop_id", shopid));
        APIWrapper.get(null, nameValuePairList, "shop_coupon/ViewShopCoupons",
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        ((BaseActivity) mContext).dismissDialog();
                        ValnorixToast.showErrorMessage(e, "获取优惠券失败");
                    }

                    @Override
                    public void onComplete(String jsonString) {
                        ((BaseActivity) mContext).dismissDialog();
                        // The response is parsed into a CouponModel, which is shown together with
                        // the group name in a new dialog kept in newMaterialDialog.
                        CouponModel couponModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), jsonString, CouponModel.class);
                        newMaterialDialog = NewMaterialDialog.showDlg((Activity) getContext());
                        newMaterialDialog.show();
                        newMaterialDialog.setData(couponModel,mGroup.groupName);
                    }
                });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the bottom
     * container.
     */
    public void setBottomVisiable(int visiable) {
        mBottom.setVisibility(visiable);
    }

    /**
     * Also applies the value to the bottom container, so it has the same effect as
     * setBottomVisiable.
     */
    public void setGroupVIsiable(int visiable) {
        mBottom.setVisibility(visiable);
    }

}
