/*
 * Fills a full-width waterfall list of goods waiting for approval and lets the user approve each
 * one in place. _onBindViewHolder copies one GetApproveGoodsListModel.ListItem into a
 * CommonViewHolder and shows either an approve button or an approved stamp, depending on
 * is_approve. Tapping the button sends a buyer/Create_approve request. On code 0 the item is
 * marked approved, an ORDER_CHANGE event is posted on EventBus, and approveSuccessAnim swaps the
 * button for the stamp. The adapter requires its Context to be the ActivityGoodsToApproveList,
 * because it casts to both Activity and that class.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.mine.new_order.OrderEventMessage;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 待宙批商品adapter
 */
public class GoodsToApproveListAdapter extends HigoWaterFallViewAdapter {
    /**
     * The only view type _getItemViewType returns, so every row uses the same holder.
     */
    public static final int TYPE_ITEM = 1;

    /**
     * Used as the Activity for the API call and cast to ActivityGoodsToApproveList after approval,
     * so it must be that activity, not an application context.
     */
    private Context mContext;
    private HigoWaterFallView mRecyclerView;
    private OnItemClickLitener mOnItemClickLitener;

    public GoodsToApproveListAdapter(Context context, HigoWaterFallView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are dropped; the lines
        // below supply new ones.
        View view = View.inflate(parent.getContext(), R.layout.layout_goods_to_approve_list_item, null);

        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        // Full span makes each item fill the whole row of the staggered grid, so the waterfall
        // shows as a single-column list.
        layoutParams.setFullSpan(true);
        view.setLayoutParams(layoutParams);

        CommonViewHolder viewHolder = new CommonViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void _onBindViewHolder(ViewHolder holder, final int realPosition, int viewType) {
        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Fetches the row by its real position, typed as ListItem; a null result leaves the
        // recycled holder's previous contents untouched.
        final GetApproveGoodsListModel.ListItem listItem = getItem(realPosition, GetApproveGoodsListModel.ListItem.class);

        // Each field is written only when it is present, so a recycled holder keeps the old row's
        // text or image wherever the new item has none.
        if (listItem != null) {
            if (listItem.goodinfo != null) {
                if (listItem.goodinfo.main_image != null && !TextUtils.isEmpty(listItem.goodinfo.main_image.image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(listItem.goodinfo.main_image.image_middle).into(viewHolder.ivImage);
                }
                if (!TextUtils.isEmpty(listItem.goodinfo.brand_name)) {
                    // Concatenating with "" turns the value into a String before it is passed to
                    // setText.
                    viewHolder.tvBrandName.setText("" + listItem.goodinfo.brand_name);
                }
                if (!TextUtils.isEmpty(listItem.goodinfo.goods_name)) {
                    viewHolder.tvGoodsName.setText("" + listItem.goodinfo.goods_name);
                }
                if (!TextUtils.isEmpty(listItem.goodinfo.goods_display_final_price_cny)) {
                    // The yuan sign is prefixed to the server's display price, so a value of
                    // 128.00 shows as ¥128.00.
                    viewHolder.tvGoodsPrice.setText("¥" + listItem.goodinfo.goods_display_final_price_cny);
                }
            }

            // The stamp image is loaded even when it is hidden, so it is ready if this row becomes
            // approved later.
            if (!TextUtils.isEmpty(listItem.approve_image_url)) {
                ImageWrapper.with(mContext).load(listItem.approve_image_url).into(viewHolder.ivApprovedStamp);
            }

            // A value of 1 means approved, so the row shows only the stamp. Any other value shows
            // the button.
            if (listItem.is_approve == 1) {
                viewHolder.tvApproveAtOnce.setVisibility(View.GONE);
                viewHolder.ivApprovedStamp.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvApproveAtOnce.setVisibility(View.VISIBLE);
                // Alpha is reset because the success animation fades the button to 0 on whatever
                // view it ran on. A recycled holder would otherwise show an invisible button.
                viewHolder.tvApproveAtOnce.setAlpha(1.0f);
                viewHolder.ivApprovedStamp.setVisibility(View.GONE);

                // The listener captures this bind's listItem and viewHolder, so the reply updates
                // the model object that was clicked.
                viewHolder.tvApproveAtOnce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no goodinfo there is no goods_id or order_id to send, so the tap
                        // does nothing.
                        if (listItem.goodinfo != null) {
                            List<NameValuePair> listParams = new ArrayList<>();
                            listParams.add(new BasicNameValuePair("goods_id", listItem.goodinfo.goods_id));
                            listParams.add(new BasicNameValuePair("orderid", listItem.goodinfo.order_id));
                            // The Context is cast to Activity here, which fails at runtime if the
                            // adapter was built with any other Context.
                            APIWrapper.get((Activity) mContext, "buyer/Create_approve", listParams, false, new RequestListener<CommonModel>() {
                                @Override
                                public void onException(RequestException e) {

                                }

                                @Override
                                public void onComplete(CommonModel result) {
                                    // A null result and request exceptions both leave the button
                                    // as it was, so the user can tap again.
                                    if (result == null) {
                                        return;
                                    }
                                    // Only code 0 counts as success; setting is_approve to 1 in
                                    // the model keeps the stamp showing when this row is bound
                                    // again, without a reload.
                                    if (result.code == 0) {
                                        listItem.is_approve = 1;
                                        //待宙批订单状态变化
                                        EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                                        // The animation runs on the holder captured at bind time,
                                        // and it hides the button only when the fade ends.
                                        approveSuccessAnim(viewHolder.ivApprovedStamp, viewHolder.tvApproveAtOnce);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // Every position maps to the single item type.
        return TYPE_ITEM;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The button fades out over 300 ms. When the fade ends, the stamp becomes visible and then
     * shrinks from 1.5x to normal size with an overshoot.
     */
    private void approveSuccessAnim(final View ivApprovedStamp, final View tvApproveAtOnce) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(ivApprovedStamp, "scaleX", 1.5f, 1.0f);
        animatorScaleX.setDuration(300);
        animatorScaleX.setInterpolator(new OvershootInterpolator());
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(ivApprovedStamp, "scaleY", 1.5f, 1.0f);
        animatorScaleY.setDuration(300);
        animatorScaleY.setInterpolator(new OvershootInterpolator());
        // The fade targets the button, not the stamp; its end listener below performs the
        // visibility swap.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(tvApproveAtOnce, "alpha", 1.0f, 0.0f);
        animatorAlpha.setDuration(300);

        animatorAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE after the fade frees the button's space, and the stamp is made
                // visible just before its scale animations start.
                tvApproveAtOnce.setVisibility(View.GONE);
                ivApprovedStamp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The scale animations are chained after the fade, so they begin only once the stamp has
        // been made visible. Both scale animators run together for 300 ms, so the whole sequence
        // lasts about 600 ms. start returns at once, so the activity's finish-status update below
        // runs while the animation is still playing.
        animatorSet.play(animatorScaleX).after(animatorAlpha).with(animatorScaleY);
        animatorSet.start();

        ((ActivityGoodsToApproveList)mContext).updateTvFinishStatus();
    }

    /**
     * Holds the six views found in layout_goods_to_approve_list_item, so binding does not repeat
     * findViewById.
     */
    public static class CommonViewHolder extends ViewHolder {

        public ImageView ivImage;
        public TextView tvBrandName;
        public TextView tvGoodsName;
        public TextView tvGoodsPrice;
        public TextView tvApproveAtOnce;
        public ImageView ivApprovedStamp;

        public CommonViewHolder(View itemView, int viewType) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_brand_name);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tvApproveAtOnce = (TextView) itemView.findViewById(R.id.tv_approve_at_once);
            ivApprovedStamp = (ImageView) itemView.findViewById(R.id.iv_approved_stamp);
        }
    }

    /**
     * Callback contract for item clicks; it is stored through setOnItemClickLitener.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
