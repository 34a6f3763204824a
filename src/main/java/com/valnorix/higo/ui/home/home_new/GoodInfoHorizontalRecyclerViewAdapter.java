/*
 * Builds the horizontal list of show posts on a goods detail page, with an optional approve header
 * in front and an optional view-all card at the end. The show posts come from the contents of the
 * base HigoWaterFallViewAdapter, while the header and view-all data come from the
 * GoodsItemInfoModel passed to the constructor. getItemCount adds one cell for each optional part
 * present, and _getItemViewType picks the type by position. _onCreateViewHolder inflates a
 * fixed-size cell and CommonViewHolder looks up that type's views, then _onBindViewHolder fills
 * the cell and sets its click target. Show cells shift their position back by one when the header
 * is present, so they index contents from zero.
 */
package com.valnorix.higo.ui.home.home_new;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityApproveGoodsDetail;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfoShows;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.CircleImageView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

/**
 * Description : 商品详情展示列表adapter
 */
public class GoodInfoHorizontalRecyclerViewAdapter extends HigoWaterFallViewAdapter {

    /**
     * Type of the header cell, which only position 0 gets and only while model.approve is
     * non-null.
     */
    public final static int TYPE_APPROVE = 1;
    /**
     * 晒单样式
     */
    public final static int TYPE_SHOW_ITEM = 2;
    /**
     * 查看全部那项
     */
    public final static int TYPE_MORE = 3;

    /**
     * Holds views for all three types, but each constructor branch looks up only its own type's
     * ids; the other fields stay null, so binding must use the type the holder was created for.
     */
    public static class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

        /**
         * 晒单样式点击区域
         */
        public View layout1;
        /**
         * 晒单底图
         */
        public ImageView image;
        /**
         * 是否是视频
         */
        public ImageView ivPlayButton;

        /**
         * 查看全部点击区域
         */
        public View layout2;
        /**
         * 晒单样式卡片
         */
        public CardView cardView1;
        /**
         * 查看全部样式卡片
         */
        public CardView cardView2;
        /**
         * 头像
         */
        public CircleImageView avatar;
        /**
         * 晒单描述
         */
        public TextView desc;
        /**
         * 查看全部样式相关
         */
        public TextView total_text;

        /**
         * 用户昵称
         */
        public TextView nick_name;


        /**
         * approve头部那项 start
         */
        private View approveRootView;
        private ImageView ivImage;
        private ImageView ivApproveIcon;
        private TextView tvApproveTitle;
        private TextView tvApproveDesc;
        /**
         * approve头部那项 end
         */

        public CommonViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_APPROVE) {
                //approve头部 初始化
                approveRootView = itemView.findViewById(R.id.rootView);
                ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
                ivApproveIcon = (ImageView) itemView.findViewById(R.id.iv_approve_icon);
                tvApproveTitle = (TextView) itemView.findViewById(R.id.tv_approve_title);
                tvApproveDesc = (TextView) itemView.findViewById(R.id.tv_approve_desc);
            } else if (viewType == TYPE_MORE) {
                // The view-all card uses the same layout as a show cell but only needs the two
                // cards, the click areas and total_text.
                layout1 = itemView.findViewById(R.id.layout1);
                layout2 = itemView.findViewById(R.id.layout2);
                cardView1 = (CardView) itemView.findViewById(R.id.cardview1);
                cardView2 = (CardView) itemView.findViewById(R.id.cardview2);
                total_text = (TextView) itemView.findViewById(R.id.total_text);
            } else {
                layout1 = itemView.findViewById(R.id.layout1);
                layout2 = itemView.findViewById(R.id.layout2);
                cardView1 = (CardView) itemView.findViewById(R.id.cardview1);
                cardView2 = (CardView) itemView.findViewById(R.id.cardview2);
                image = (ImageView) itemView.findViewById(R.id.image);
                ivPlayButton = (ImageView) itemView.findViewById(R.id.ivPlayButton);
                avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
                desc = (TextView) itemView.findViewById(R.id.desc);
                nick_name = (TextView) itemView.findViewById(R.id.nick_name);
            }

        }
    }

    /**
     * 布局inflater
     */
    private LayoutInflater mInflater;
    /**
     * Obtained by casting the constructor's context, so the adapter must be built with a
     * BaseActivity; it is used for dp conversion and for opening pages.
     */
    BaseActivity activity;
    /**
     * 数据模型
     */
    private GoodsItemInfoModel model;
    /**
     * Passed in by the caller and stored; the cell count is computed from contents and model
     * instead.
     */
    private int total;
    /**
     * 点击监听器
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Item的个数
     */
    private int itemCount;

    Context context;
    /**
     * 商品ID
     */
    private String good_id;

    public GoodInfoHorizontalRecyclerViewAdapter(Context _context, GoodsItemInfoModel model, int total, String good_id) {
        this.model = model;
        this.total = total;
        this.good_id = good_id;
        this.context = _context;
        // Throws ClassCastException when _context is not a BaseActivity.
        this.activity = (BaseActivity) _context;

        mInflater = LayoutInflater.from(context);
    }


    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        if (viewType == TYPE_APPROVE) {
            itemView = View.inflate(viewGroup.getContext(), R.layout.layout_goods_info_shows_header, null);
        } else if (viewType == TYPE_MORE) {
            itemView = View.inflate(viewGroup.getContext(), R.layout.view_goodinfo_show_item, null);
        } else {
            // TYPE_MORE and TYPE_SHOW_ITEM inflate the same layout, which holds both cards; the
            // bind step decides which card is visible.
            itemView = View.inflate(viewGroup.getContext(), R.layout.view_goodinfo_show_item, null);
        }

        // Every cell gets the same fixed size of 190 by 270 dp, converted to pixels for the
        // current activity, whatever its type.
        StaggeredGridLayoutManager.LayoutParams itemViewLayoutParams = new StaggeredGridLayoutManager.LayoutParams(
                DisplayUtil.dip2px(activity, 190),
                DisplayUtil.dip2px(activity, 270)
        );

        // false keeps each cell in a single span of the StaggeredGridLayoutManager instead of
        // stretching it across all spans.
        itemViewLayoutParams.setFullSpan(false);
        itemView.setLayoutParams(itemViewLayoutParams);

        CommonViewHolder viewHolder = new CommonViewHolder(itemView, viewType);

        return viewHolder;
    }

    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder holder, final int position, int viewType) {
        /**
         * 以下是瀑布流页面
         */
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        if (viewType == TYPE_APPROVE) {
            //approve头部数据及点击跳转 start
            if (model != null && model.approve != null) {
                // Each approve field is set only when present; an empty field leaves whatever the
                // view already showed.
                if (model.approve.main_image != null && !TextUtils.isEmpty(model.approve.main_image.image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(model.approve.main_image.image_middle).into(viewHolder.ivImage);
                }

                if (!TextUtils.isEmpty(model.approve.watermark_url)) {
                    ImageWrapper.with(HiGo.getInstance()).load(model.approve.watermark_url).into(viewHolder.ivApproveIcon);
                }

                if (!TextUtils.isEmpty(model.approve.approve_title)) {
                    viewHolder.tvApproveTitle.setText(model.approve.approve_title + "");
                }
                if (!TextUtils.isEmpty(model.approve.approve_desc)) {
                    viewHolder.tvApproveDesc.setText(model.approve.approve_desc + "");
                }

                // A header click opens the approve detail page for the good_id given to the
                // constructor and does nothing when that id is empty.
                viewHolder.approveRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(good_id)) {
                            ActivityApproveGoodsDetail.open(activity, good_id);
                        }
                    }
                });
            }
            //approve头部数据及点击跳转 end
        } else if (viewType == TYPE_MORE) {
            // 查看全部模块
            viewHolder.cardView1.setVisibility(View.GONE);
            // Both cards live in the shared layout, so each branch sets both visibilities:
            // view-all shows cardView2 here, and the show branch below shows cardView1.
            viewHolder.cardView2.setVisibility(View.VISIBLE);
            // The view-all title comes from related_shows_more; a click opens the full show list
            // for model.goods_id only when that id is non-empty.
            viewHolder.total_text.setText(model.related_shows_more.title);

            viewHolder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(model.goods_id)) {
                        ActivityGoodInfoShows.open(model.goods_id, activity);
                    }
                }
            });

        } else {
            // 晒单模块
            viewHolder.cardView1.setVisibility(View.VISIBLE);
            viewHolder.cardView2.setVisibility(View.GONE);
            // Show cells come after the header when it exists: with an approve header, position 1
            // reads content 0, and without one, position 0 reads content 0.
            int positionOffset = model.approve == null ? position : position - 1;// 计算偏移

            // When getItem returns null, the cell's views keep their previous content and only the
            // click listener below is set.
            final GoodsItemInfoModel.RelatedShows relatedShows = getItem(positionOffset, GoodsItemInfoModel.RelatedShows.class);
            if (relatedShows != null) {
                //描述
                if (!TextUtils.isEmpty(relatedShows.title)) {
                    viewHolder.desc.setText(relatedShows.title);
                    viewHolder.desc.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }

                //图片
                if (relatedShows.main_img_id != null && !TextUtils.isEmpty(relatedShows.main_img_id.image_middle)) {
                    ImageWrapper.with(context).load(relatedShows.main_img_id.image_middle).into(viewHolder.image);
                } else{
                    ImageWrapper.with(context).load("").into(viewHolder.image);
                }
                //1-图文
                if (!TextUtils.isEmpty(relatedShows.show_type)) {
                    // A show_type of "1" is image-text and hides the play button, any other
                    // non-empty value shows it, and an empty show_type leaves the button's current
                    // visibility.
                    if ("1".equals("" + relatedShows.show_type)) {
                        viewHolder.ivPlayButton.setVisibility(View.GONE);
                    } else { //其他-视频
                        viewHolder.ivPlayButton.setVisibility(View.VISIBLE);
                    }
                }

                //头像
                if (relatedShows.user_info != null && !TextUtils.isEmpty(relatedShows.user_info.avatar)) {
                    ImageWrapper.with(context).load(relatedShows.user_info.avatar).into(viewHolder.avatar);
                } else {
                    // Falls back to the bundled default user icon when there is no avatar URL.
                    viewHolder.avatar.setImageResource(R.drawable.icon_default_user);
                }
                //用户昵称
                if (relatedShows.user_info != null && !TextUtils.isEmpty(relatedShows.user_info.nick_name)) {
                    viewHolder.nick_name.setText(relatedShows.user_info.nick_name);
                } else {
                    // Cleared explicitly so a recycled cell does not keep another user's nickname.
                    viewHolder.nick_name.setText("");
                }

            }

            // Opens the show detail for this post's show_id, skipping an empty id.
            viewHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(relatedShows.show_id)) {
                        ActivityShowDetail.open(activity, relatedShows.show_id);
                    }
                }
            });
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // The header check comes before the view-all check: position 0 is the header when approve
        // exists, the last position is view-all when related_shows_more exists, and the rest are
        // shows. With approve, 4 contents and more, the count is 6: 0 is the header, 1 to 4 are
        // shows and 5 is view-all.
        return model.approve != null && position == 0 ?
                TYPE_APPROVE : (model.related_shows_more != null && position == getItemCount() - 1 ? TYPE_MORE : TYPE_SHOW_ITEM);
    }

    @Override
    public int getItemCount() {
        // Recomputed on every call as contents.size() plus one for the approve header and one for
        // the view-all card, and cached in itemCount.
        itemCount = contents.size();

        // A null model adds nothing, leaving just the show posts.
        if (model != null) {
            if (model.approve != null) {
                itemCount += 1;
            }
            if (model.related_shows_more != null) {
                itemCount += 1;
            }
        }
        return itemCount;
    }

    /**
     * 接口
     */
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Only stores the listener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
