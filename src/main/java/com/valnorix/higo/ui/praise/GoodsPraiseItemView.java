/*
 * Row view for one goods liker. It inflates its own layout once, then setInfo fills the avatar,
 * nickname, footprint count and VIP badge from a GoodsPraiseItemModel. The adapter reuses rows, so
 * setInfo writes the avatar, name, count and badge on every non-null call.
 */
package com.valnorix.higo.ui.praise;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.squareup.picasso.ImageWrapper;

/**
 * 物品点赞的列表项
 */
public class GoodsPraiseItemView extends FrameLayout
{
    public ImageView avatar;
    public TextView name;
    public TextView footPrintsCount;
    public ImageView logo;
    public ImageView vipIcon;

    /**
     * The model last passed to setInfo; a null call leaves it unchanged.
     */
    public GoodsPraiseItemModel info;

    public GoodsPraiseItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // All three constructors call init, so the child views exist whatever way the view is
        // created.
        init(context);
    }

    public GoodsPraiseItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public GoodsPraiseItemView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        // With attachToRoot set to true the inflated layout becomes this FrameLayout's child,
        // which is why findViewById below can find its views.
        LayoutInflater.from(context).inflate(R.layout.view_goods_praise_item, this, true);

        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        footPrintsCount = (TextView) findViewById(R.id.footPrintsCount);
        logo = (ImageView) findViewById(R.id.logo);
        vipIcon = (ImageView)findViewById(R.id.vip_icon);
    }

    public void setInfo(GoodsPraiseItemModel info)
    {
        // A null model leaves the row showing its previous content.
        if (info == null)
            return;

        this.info = info;

        // When the logo or its thumbnail is missing, an empty path is loaded with the default head
        // placeholder, so the avatar is written in every branch.
        if (info.buyer_logo != null) {
            if (!TextUtils.isEmpty(info.buyer_logo.image_thumbnail)) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(info.buyer_logo.image_thumbnail)
                        .into(avatar);
            } else {
                ImageWrapper.with(HiGo.getInstance())
                        .load("")
                        .placeholder(ImageWrapper.getHeadDefaultDrawable())
                        .into(avatar);
            }
        } else {
            ImageWrapper.with(HiGo.getInstance())
                    .load("")
                    .placeholder(ImageWrapper.getHeadDefaultDrawable())
                    .into(avatar);
        }
        name.setText(info.nickname);
        // Example: total_show 0 shows the no-footprint text, and 5 shows "5条足迹".
        if (info.total_show == 0)
            footPrintsCount.setText("没有足迹");
        else
            footPrintsCount.setText(info.total_show + "条足迹");

        // 空主图标
        if (info.vip_level > 0 && !TextUtils.isEmpty(info.vip_icon)) {
            // The badge shows only when vip_level is above 0 and vip_icon is non-empty; otherwise
            // it is set to GONE, which also clears it on a reused row.
            vipIcon.setVisibility(VISIBLE);
            ImageWrapper.with(getContext()).load(info.vip_icon).placeholder(ImageWrapper.getTransparentDrawable()).into(vipIcon);
        } else
            vipIcon.setVisibility(GONE);
    }
}
