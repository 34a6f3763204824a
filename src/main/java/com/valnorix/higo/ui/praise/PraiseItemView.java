/*
 * Row view for one person in the list: it inflates its own layout into itself, keeps references to
 * the child views, and fills the avatar, nickname and VIP badge from a FavoriteInfo in setInfo.
 */
package com.valnorix.higo.ui.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.squareup.picasso.ImageWrapper;

public class PraiseItemView extends FrameLayout{
    public ImageView avatar;
    public ImageView vipIcon;
    public TextView name;
    public TextView footPrintsCount;
    public ImageView logo;
    public FavoriteInfo info;

    public PraiseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PraiseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public PraiseItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor runs this, so the children are found however the view is created;
     * attaching to this makes the FrameLayout the layout's parent.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_goods_praise_item, this, true);
        avatar = (ImageView) this.findViewById(R.id.avatar);
        name = (TextView) this.findViewById(R.id.name);
        footPrintsCount = (TextView) this.findViewById(R.id.footPrintsCount);
        logo = (ImageView) this.findViewById(R.id.logo);
        vipIcon = (ImageView) this.findViewById(R.id.vip_icon);
    }

    public void setInfo(FavoriteInfo info){
        // A null info leaves both the view and the stored info unchanged.
        if(info != null){
            this.info = info;
            // Null, empty, or the literal text "null" all count as no avatar, and the default head
            // drawable is shown instead.
            if(info.avatar != null && !info.avatar.equals("")
                    && !info.avatar.equals("null")){
                ImageWrapper.with(HiGo.getInstance()).load(info.avatar).into(avatar);
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getHeadDefaultDrawable()).into(avatar);
            }
            name.setText(info.nick_name);
            // Both branches set the visibility, so a row reused by the adapter does not keep the
            // badge state of an earlier person.
            if(info.vip_status > 0){
                vipIcon.setVisibility(VISIBLE);
                ImageWrapper.with(getContext()).load(info.vip_icon).placeholder(ImageWrapper.getTransparentDrawable()).into(vipIcon);
            }
            else{
                vipIcon.setVisibility(GONE);
            }
        }
    }
}
