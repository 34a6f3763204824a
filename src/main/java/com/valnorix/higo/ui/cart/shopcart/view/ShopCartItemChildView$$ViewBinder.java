/*
 * Connects ShopCartItemChildView's view fields to the views in its inflated layout, and later
 * releases them. bind looks up each view by resource id inside source through the Butter Knife
 * Finder, requires that it exist, and casts it to the field's declared type before assigning it to
 * target. unbind sets every one of those same fields back to null. The view calls ButterKnife.bind
 * during init, so the fields are filled right after inflation and before any data is shown.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

/**
 * The type parameter lets the same binder fill any subclass of ShopCartItemChildView. The fields
 * it writes have no access modifier, so this binder must stay in the view's package.
 */
public class ShopCartItemChildView$$ViewBinder<T extends ShopCartItemChildView> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per view after inflation. source is the object searched for ids, here the view
     * itself. The string passed with each id names the field in the error Butter Knife raises when
     * the view is missing, so a layout that lacks any of these ids fails here, not later with a
     * null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // castView converts the found View to the field's type, here CheckBox. A layout element of
        // another type fails at this point with a message that names the field.
        target.mIvCheckGood = finder.castView(finder.findRequiredView(source, R.id.ivCheckGood, "field 'mIvCheckGood'"),
                R.id.ivCheckGood, "field 'mIvCheckGood'");

        // The field rl is filled from the childView id rather than an id matching its name, so
        // renaming that layout id means changing both this line and the @Bind annotation in the
        // view.
        target.rl = finder.castView(finder.findRequiredView(source, R.id.childView, "field 'rl'"), R.id.childView, "field 'rl'");
        // mview and divider are declared as plain View, so the found view is assigned without a
        // cast.
        target.mview = finder.findRequiredView(source, R.id.view, "field 'mview'");
        target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.mIvGoods = finder.castView(finder.findRequiredView(source, R.id.ivGoods, "field 'mIvGoods'"), R.id.ivGoods, "field 'mIvGoods'");
        target.mTvChildName = finder.castView(finder.findRequiredView(source, R.id.tvChildName, "field 'mTvChildName'"), R.id.tvChildName, "field 'mTvChildName'");
        target.mTvGoodsParam = finder.castView(finder.findRequiredView(source, R.id.tvGoodsParam, "field 'mTvGoodsParam'"), R.id.tvGoodsParam, "field 'mTvGoodsParam'");
        target.mTvPriceNew = finder.castView(finder.findRequiredView(source, R.id.tvPriceNew, "field 'mTvPriceNew'"), R.id.tvPriceNew, "field 'mTvPriceNew'");
        target.mTvCount = finder.castView(finder.findRequiredView(source, R.id.tvCount, "field 'mTvCount'"), R.id.tvCount, "field 'mTvCount'");

        target.mRightLayout = finder.castView(finder.findRequiredView(source, R.id.rightLayout, "field 'mRightLayout'"), R.id.rightLayout, "field 'mRightLayout'");
        target.mIvReduce = finder.castView(finder.findRequiredView(source, R.id.ivReduce, "field 'mIvReduce'"), R.id.ivReduce, "field 'mIvReduce'");
        target.mTvNum = finder.castView(finder.findRequiredView(source, R.id.tvNum, "field 'mTvNum'"), R.id.tvNum, "field 'mTvNum'");
        target.mIvAdd = finder.castView(finder.findRequiredView(source, R.id.ivAdd, "field 'mIvAdd'"), R.id.ivAdd, "field 'mIvAdd'");
        target.mrlDelete = finder.castView(finder.findRequiredView(source, R.id.rl_delete, "field 'mrlDelete'"), R.id.rl_delete, "field 'mrlDelete'");

        target.mTvParam = finder.castView(finder.findRequiredView(source, R.id.tvParam, "field 'mTvParam'"), R.id.tvParam, "field 'mTvParam'");
        target.mRlEditStatus = finder.castView(finder.findRequiredView(source, R.id.rlEditStatus, "field 'mRlEditStatus'"), R.id.rlEditStatus, "field 'mRlEditStatus'");
        target.mTvTips1 = finder.castView(finder.findRequiredView(source, R.id.tvTips1, "field 'mTvTips1'"), R.id.tvTips1, "field 'mTvTips1'");
        target.mTvTips0 = finder.castView(finder.findRequiredView(source, R.id.tvTips0, "field 'mTvTips0'"), R.id.tvTips0, "field 'mTvTips0'");
        target.mTvTimedown = finder.castView(finder.findRequiredView(source, R.id.tv_timedown, "field 'mTvTimedown'"), R.id.tv_timedown, "field 'mTvTimedown'");
        target.tvNotice = finder.castView(finder.findRequiredView(source, R.id.tv_notice, "field 'tvNotice'"), R.id.tv_notice, "field 'tvNotice'");
        target.mTvDisabled = finder.castView(finder.findRequiredView(source, R.id.tvDisabled, "field 'mTvDisabled'"), R.id.tvDisabled, "field 'mTvDisabled'");
        target.childLayout = finder.castView(finder.findRequiredView(source, R.id.childLayout, "field 'childLayout'"), R.id.childLayout, "field 'childLayout'");
        target.rlCheckGood = finder.castView(finder.findRequiredView(source, R.id.rlCheckGood, "field 'rlCheckGood'"), R.id.rlCheckGood, "field 'rlCheckGood'");
        // tagRv must be a RecyclerView in the layout, because initView sets an adapter and a
        // layout manager on it.
        target.tagRv = finder.castView(finder.findRequiredView(source, R.id.tag_rv, "field 'tagRv'"), R.id.tag_rv, "field 'tagRv'");
        target.mRlCleanGoods = finder.castView(finder.findRequiredView(source, R.id.rl_cart_clean_goods, "field 'mRlCleanGoods'"),R.id.rl_cart_clean_goods, "field 'mRlCleanGoods'");
        target.mTvCleanGoods = finder.castView(finder.findRequiredView(source, R.id.tv_cart_clean_btn, "field 'mTvCleanGoods'"),R.id.tv_cart_clean_btn, "field 'mTvCleanGoods'");
        target.mRlCartStoreMessage = finder.castView(finder.findRequiredView(source, R.id.rl_cart_store_message, "field 'mRlCartStoreMessage'"), R.id.rl_cart_store_message, "field 'mRlCartStoreMessage'");
        target.mTvCartStoreDiscount = finder.castView(finder.findRequiredView(source, R.id.tv_cart_store_discount, "field 'mTvCartStoreDiscount'"), R.id.tv_cart_store_discount, "field 'mTvCartStoreDiscount'");
        target.mTvCartStoreDiscountContent = finder.castView(finder.findRequiredView(source, R.id.tv_cart_store_discount_content, "field 'mTvCartStoreDiscountContent'"), R.id.tv_cart_store_discount_content, "field 'mTvCartStoreDiscountContent'");

    }
    /**
     * Clears every field that bind set, so the view stops holding its child views; any use of
     * these fields afterwards sees null.
     */
    @Override
    public void unbind(T target) {
        target.mIvCheckGood = null;
        target.rl = null;
        target.mview = null;
        target.divider = null;
        target.mIvGoods = null;
        target.mTvChildName = null;
        target.mTvGoodsParam = null;
        target.mTvPriceNew = null;
        target.mTvCount = null;
        target.mRightLayout = null;
        target.mIvReduce = null;
        target.mTvNum = null;
        target.mIvAdd = null;
        target.mrlDelete = null;
        target.mTvParam = null;
        target.mRlEditStatus = null;
        target.mTvTips1 = null;
        target.mTvTips0 = null;
        target.mTvTimedown = null;
        target.tvNotice = null;
        target.mTvDisabled = null;
        target.childLayout = null;
        target.rlCheckGood = null;
        target.tagRv = null;
        target.mRlCleanGoods = null;
        target.mTvCleanGoods = null;
        target.mRlCartStoreMessage = null;
        target.mTvCartStoreDiscount = null;
        target.mTvCartStoreDiscountContent = null;
    }
}
