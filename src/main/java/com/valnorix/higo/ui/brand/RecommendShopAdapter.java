/*
 * Shows a list of recommended shops and collapses a row out of the list when its follow button is
 * tapped. Each row shows an avatar, name, fan count and badge. bindView fills a row from a
 * ShopInfo and wires its clicks. follow slides the row out, shrinks its height to zero and removes
 * the item, then resizes or hides the list and the views passed to the constructor. A flag shared
 * by follow and its animator lets only one collapse run at a time. A group-state request for the
 * shop's group is sent at the same moment, and its result does not change the list.
 */
package com.valnorix.higo.ui.brand;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.utils.ColorUtil;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.squareup.picasso.ImageWrapper;
import com.squareup.picasso.Transformation;

public class RecommendShopAdapter extends SimpleListAdapter {
    private ListView mListView;
    private View mFollowView;
    /**
     * listView is the list this adapter fills, and followView is hidden together with the list's
     * parent once the last row is gone; every row uses item_shopinfo.
     */
    public RecommendShopAdapter(Context context,ListView listView, View followView) {
        super(context, R.layout.item_shopinfo);
        mListView = listView;
        mFollowView = followView;
    }

    @Override
    protected ViewHolder createViewHolder(View convertView, int position) {
        // The follow button's background and text colors are styled once per new holder, with a 2
        // dp value converted to pixels, so bindView need not restyle recycled rows.
        final Holder holder = new Holder(convertView);
        ButterKnife.bind(holder,convertView);
        int cornerPixels = DisplayUtil.dipToPixels(convertView.getContext(), 2);
        ColorUtil.background(holder.followBtn).pressed(false).color("#ffffff", "#ff5555", 1, cornerPixels).apply();
        ColorUtil.textColor(holder.followBtn).pressed(false).color("#ff5555").apply();
        return holder;
    }

    @Override
    protected void bindView(final ViewHolder vh, final int position) {
        final RecommendShopModel.Data.ShopInfo shopInfo = (RecommendShopModel.Data.ShopInfo) getItem(position);
        final Holder holder = (Holder) vh;
        holder.nameTxt.setText(shopInfo.shopName);
        // memberNum is a String, so it is shown as text rather than read as a resource id.
        holder.fanscount.setText(shopInfo.memberNum);
        // Only isSuperGreat equal to 1 shows the badge; any other value sets it to GONE, which
        // also resets a recycled row.
        if(shopInfo.isSuperGreat==1){
            holder.greatbuyer.setVisibility(View.VISIBLE);
        }else{
            holder.greatbuyer.setVisibility(View.GONE);
        }
        Transformation transformation = ImageUtils.getRoundTransformation();
        ImageWrapper.with(mContext).load(shopInfo.shopHeader)
                .placeholder(ImageWrapper.getHeadDefaultDrawable()).transform(transformation).into(holder.iconImg);

        ((Holder) vh).followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position and item belong to this binding, and the row view itself
                // is what follow animates.
                follow(vh.convertView,position,shopInfo);
            }
        });
        // A tap anywhere else on the row opens the buyer circle page for the shop's groupLongId.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBuyerCircle.open(v.getContext(), shopInfo.groupLongId);
            }
        });
    }
    /**
     * True while a row collapse runs; follow sets it and the animator clears it only once the
     * height reaches zero.
     */
    private boolean animRuning = false;
    private void follow(final View view,final int pos,final RecommendShopModel.Data.ShopInfo shopInfo) {
        // A tap during a running collapse is ignored, so two rows never collapse at once and no
        // second request is sent.
        if (animRuning) return;
        animRuning = true;
        // The platform slide-out-right animation runs for 100 ms, and fillAfter keeps the row at
        // its end state until clearAnimation is called below.
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(),android.R.anim.slide_out_right);
        animation.setDuration(100);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        // The row height is 55 dp, the same value getHeight uses; at density 2.0 that is 110 px,
        // so the animator counts down from 110 to 0.
        final int itemHeight = DisplayUtil.dipToPixels(mContext, 55);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(itemHeight,0);
        // The shrink starts 80 ms in, just before the slide ends, and lasts 200 ms, so the whole
        // collapse takes about 280 ms.
        valueAnimator.setStartDelay(80);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated value into the row's layout params and sets them
                // again, so the list lays out again with the smaller row.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer)valueAnimator.getAnimatedValue();
                view.setLayoutParams(params);

                // The last value of ofInt(itemHeight, 0) is 0, so this block runs once, at the end
                // of the collapse.
                if(params.height==0){
                    animRuning = false;
                    // The flag is cleared first so that a later follow can start; remove is given
                    // the position captured when the row was bound.
                    remove(pos);
                    view.clearAnimation();
                    // The full height is put back on the same params object, so the recycled view
                    // is not left at zero for the next item it shows.
                    params.height = itemHeight;
                    // With no rows left, the list's parent and followView are hidden, and the
                    // follow_state and desc views found from the root view get a new width and
                    // padding.
                    if(getCount()==0){
                        ViewGroup group = (ViewGroup) mListView.getParent();
                        group.setVisibility(View.GONE);
                        mFollowView.setVisibility(View.GONE);

                        //重新设置关注状态的宽度
                        int removeest= DisplayUtil.dip2px(mContext, 200);
                        View followstate = mFollowView.getRootView().findViewById(R.id.follow_state);
                        followstate.setMinimumWidth(removeest);
                        //重新设置desc在竖直方向上的padding
                        View viewDesc = mFollowView.getRootView().findViewById(R.id.desc);
                        viewDesc.setPadding(viewDesc.getPaddingLeft(),0,viewDesc.getPaddingRight(),viewDesc.getPaddingBottom());
                    }else if(getCount()<3){
                        //重新设定ListView的高度
                        int listViewHeight = getHeight();
                        // With one or two rows left, the list and its parent are both set to
                        // getHeight so they shrink to fit; with three or more they keep their
                        // height.
                        ViewGroup group = (ViewGroup) mListView.getParent();
                        ViewGroup.LayoutParams param = (ViewGroup.LayoutParams) mListView.getLayoutParams();
                        param.height = listViewHeight;
                        mListView.setLayoutParams(param);
                        param = (ViewGroup.LayoutParams) group.getLayoutParams();
                        param.height = listViewHeight;
                        group.setLayoutParams(param);
                    }
                }
            }
        });
        valueAnimator.start();
        
        // The request for the shop's groupId runs alongside the animation, and its id goes to
        // APIWrapper.blockRequest as soon as it starts. Completion and errors are both ignored, so
        // the row is removed whatever the outcome.
        GroupStateManager.groupState(null, false, shopInfo.groupId, new RequestListener<GroupStateInfo>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                APIWrapper.blockRequest(requestId);
            }

            @Override
            public void onComplete(GroupStateInfo data) {
            }
            @Override
            public void onException(RequestException e) {
            }
        });
    }

    /**
     * 获取adapter的高度
     */
    public int getHeight(){
        // The height covers at most three rows: min(3, count) times 55 dp, plus the list's top and
        // bottom padding. At density 2.0 with 2 items and 8 px padding on each side this gives 2 ×
        // 110 + 16 = 236 px; with 5 items it stays at 3 × 110 + 16 = 346 px.
        int normalCount = Math.min(3,getCount());
        int itemHeight = DisplayUtil.dipToPixels(mContext, 55);
        return normalCount*itemHeight+mListView.getPaddingTop()+mListView.getPaddingBottom();
    }

    static class Holder extends ViewHolder {
        @Bind(R.id.shop_avatar)
        public ImageView iconImg;
        @Bind(R.id.shop_name)
        public TextView nameTxt;
        @Bind(R.id.shop_follow)
        public Button followBtn;
        @Bind(R.id.shop_greatbuyer)
        public View greatbuyer;
        @Bind(R.id.shop_fanscount)
        public TextView fanscount;

        public Holder(View convertView) {
            super(convertView);
        }
    }
}
