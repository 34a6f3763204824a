/*
 * Builds a vertical list of shop cards from Shop models. setData clears layoutGroups and inflates
 * one card per shop, filling in the header image, name, location and member count. The owner line
 * and badge appear only for franchise shops, and up to three goods thumbnails are filled through
 * initGoodsItem. Tapping a card opens the buyer circle for the shop's groupId, and tapping a
 * thumbnail opens the goods page for that item's goodsId. Only a Context constructor exists, so
 * the view is created in code rather than from XML.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class SearchShopSuggestView extends LinearLayout {

    private LinearLayout layoutGroups;

    public SearchShopSuggestView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_shop_suggest, this);
        layoutGroups = (LinearLayout) findViewById(R.id.layout_groups);
    }

    public void setData(List<CommonMessageModel.Shop> list) {
        // A null list leaves the current cards untouched, while an empty list removes them all.
        if (list != null) {
            layoutGroups.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (final CommonMessageModel.Shop shop : list) {
                // The card is inflated without a parent, so its layout params are supplied when it
                // is added: full width, height wrapping its content.
                View view = inflater.inflate(R.layout.layout_search_shop_suggest_shop, null);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                ImageView imgIsFranchise = (ImageView) view.findViewById(R.id.img_isfranchise);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvShopowner = (TextView) view.findViewById(R.id.tv_shopowner);
                TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
                TextView tvMember = (TextView) view.findViewById(R.id.tv_member_num);
                ImageWrapper.with(getContext()).load(shop.shopHeader).into(image);
                // Only the value 1 marks a franchise and shows both the owner name and the badge.
                // Any other value hides both.
                if (1 == shop.isFranchise) {
                    tvShopowner.setText(shop.shopOwner);
                    tvShopowner.setVisibility(View.VISIBLE);
                    imgIsFranchise.setVisibility(VISIBLE);
                } else {
                    tvShopowner.setVisibility(View.GONE);
                    imgIsFranchise.setVisibility(GONE);
                }

                tvName.setText(shop.shopName);
                // Country and city are joined with a single space, so "Japan" and "Tokyo" become
                // "Japan Tokyo".
                tvAddress.setText(shop.country + " " + shop.city);
                tvMember.setText(shop.memberNum);
                ImageView iv_goods_01 = (ImageView) view.findViewById(R.id.iv_goods_01);
                ImageView iv_goods_02 = (ImageView) view.findViewById(R.id.iv_goods_02);
                ImageView iv_goods_03 = (ImageView) view.findViewById(R.id.iv_goods_03);
                // The goods row is hidden when the list is null or empty. Otherwise the three
                // fixed slots are filled from indexes 0 to 2, and any goods beyond the third are
                // not shown.
                if (shop.goodsList != null && shop.goodsList.size() > 0) {
                    view.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    initGoodsItem(shop.goodsList, iv_goods_01, 0);
                    initGoodsItem(shop.goodsList, iv_goods_02, 1);
                    initGoodsItem(shop.goodsList, iv_goods_03, 2);
                } else {
                    view.findViewById(R.id.layout_goods).setVisibility(View.GONE);
                }

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityBuyerCircle.open(getContext(), shop.groupId);
                    }
                });
                layoutGroups.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * A slot is shown only when the list has a non-null entry at its position. Otherwise it is set
     * to INVISIBLE, which keeps its space so the row layout does not shift. With two goods, slots
     * 0 and 1 show and slot 2 stays blank.
     */
    private void initGoodsItem(final List<CommonMessageModel.GoodsList> goods, ImageView imageView, final int position) {
        if (goods.size() > position && goods.get(position) != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageWrapper.with(getContext()).load(goods.get(position).goodsPic).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads goods.get(position) when the tap happens, using the list and
                    // index captured when the card was built.
                    ActivityGoodInfo.open(getContext(), goods.get(position).goodsId);
                }
            });
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

    }
}
