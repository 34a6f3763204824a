/*
 * A FrameLayout that shows a shop avatar with an optional franchise flag badge. Each setGroupData
 * call inflates a fresh child, replaces any previous one, and binds the two image views.
 * setFranchiseState later updates the flag on those bound views. setGroupData must therefore run
 * before setFranchiseState, or ivFranchiseFlag is still null.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.squareup.picasso.ImageWrapper;

public class ViewOrderGroupAdapter extends FrameLayout {

    private Context context;
    private ImageView ivGroup;
    private int kAvatarWidth = 40;
    private int kSuperAvatarWidth = 22;
    private ImageView ivFranchiseFlag;
    public ViewOrderGroupAdapter(Context context) {
        this(context, null);
    }

    public ViewOrderGroupAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setGroupData(NewModelOrderListItem.Shop shop, boolean isShowFranchisePrice) {
        removeAllViews();
        // Inflated without attaching, then added at the end, after the images and flag are set up.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_allgroup_image, this, false);
        ivGroup = (ImageView) view.findViewById(R.id.img_order_group);
        ivFranchiseFlag = (ImageView) view.findViewById(R.id.img_franchise_flag);
        // With an empty avatar no image is loaded; because the child is new, no old image remains.
        if (!TextUtils.isEmpty(shop.avatar)) {
            ImageWrapper.with(getContext()).load(shop.avatar).into(ivGroup);
        }
        //以创客版式展示礼物列表金额 && 是创客
        if (isShowFranchisePrice && shop.is_franchise == 1) {
            ImageWrapper.with(getContext()).load(shop.franchise_flag_image_info.path).into(ivFranchiseFlag);
            ivFranchiseFlag.setVisibility(VISIBLE);
        } else {
            ivFranchiseFlag.setVisibility(INVISIBLE);
        }
        addView(view);
    }

    /**
     * 更新创客标识
     */
    public void setFranchiseState(NewModelOrderListItem.Shop shop, boolean isShowFranchisePrice) {
        //以创客版式展示礼物列表金额 && 是创客
        if (isShowFranchisePrice && shop.is_franchise == 1) {
            ImageWrapper.with(getContext()).load(shop.franchise_flag_image_info.path).into(ivFranchiseFlag);
            ivFranchiseFlag.setVisibility(VISIBLE);
        } else {
            ivFranchiseFlag.setVisibility(INVISIBLE);
        }
    }
}
