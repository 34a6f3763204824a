/*
 * Adapter that keeps the list it is given, so changes the owner makes to that list appear after
 * notifyDataSetChanged. Rows are reused through convertView, so getView rewrites every field each
 * time. That includes hiding empty text lines and clearing the picture, so nothing carries over
 * from an earlier row. No click handling is set up here.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.R;

import java.util.List;

/**
 * Rows of liked goods (a wish list): picture, brand, name, price, state and tips. The list's
 * owner handles the clicks.
 */
public class WishListAdapter extends BaseAdapter {
    private final List<AccountWishListModel.DataBean.ListBean> items;
    private final Activity activity;

    public WishListAdapter(List<AccountWishListModel.DataBean.ListBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the position rather than the item when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, because the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_wish_list, parent, false);
        }
        AccountWishListModel.DataBean.ListBean item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_goods);
        if (item.mainImage != null && !TextUtils.isEmpty(item.mainImage.imageMiddle)) {
            ImageWrapper.with(activity).load(item.mainImage.imageMiddle).into(image);
        } else {
            // Clears a picture left by a reused row when this item has no image.
            image.setImageDrawable(ImageWrapper.getTransparentDrawable());
        }
        setText(convertView, R.id.tv_brand, item.brandName);
        setText(convertView, R.id.tv_name, item.goodsName);
        setText(convertView, R.id.tv_price, item.priceText);
        setText(convertView, R.id.tv_status, item.statusText);
        // The coupon text takes priority over the special tips. With no coupon text the tips are
        // shown, and the line hides when both are empty.
        setText(convertView, R.id.tv_tips, TextUtils.isEmpty(item.available_coupon_text) ? item.specialTips : item.available_coupon_text);
        return convertView;
    }

    private static void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // GONE rather than INVISIBLE, so empty lines take up no space in the row.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
