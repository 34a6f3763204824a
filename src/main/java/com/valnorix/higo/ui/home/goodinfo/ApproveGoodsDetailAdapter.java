/*
 * Binds rows of approving users into a HigoWaterFallView, with each row spanning the full width so
 * the waterfall reads as one column. Each row shows an avatar, a nickname, a VIP level text, a
 * date and a VIP icon chosen from the level string. Tapping a row opens that user's footprint page
 * by account id. _getItemViewType returns TYPE_ITEM for every position.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

public class ApproveGoodsDetailAdapter extends HigoWaterFallViewAdapter {

    private Context mContext;

    /**
     * The only view type that _getItemViewType returns.
     */
    public static final int TYPE_ITEM = 1;

    private HigoWaterFallView mRecyclerView;

    public ApproveGoodsDetailAdapter(Context context, HigoWaterFallView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The view is inflated without a parent, so its layout params are created and set here.
        View view = View.inflate(viewGroup.getContext(), R.layout.layout_approve_goods_detail_item, null);
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes the row take every column of the staggered grid.
        layoutParams.setFullSpan(true);
        view.setLayoutParams(layoutParams);
        return new CommonViewHolder(view, viewType);
    }

    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder holder, int position, int viewType) {

        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        final GetApproveUserListModel.ListItem listItem = getItem(position, GetApproveUserListModel.ListItem.class);
        // When getItem gives null for this position, the row is left unbound.
        if (listItem == null) {
            return;
        }

        // Each field is set only when its value is non-empty; otherwise the view keeps what it
        // held, which for a reused holder is the previous row's value.
        if (!TextUtils.isEmpty(listItem.avatar)) {
            ImageWrapper.with(HiGo.getInstance()).load(listItem.avatar).into(viewHolder.ivAvatar);
        }
        if (!TextUtils.isEmpty(listItem.nick_name)) {
            viewHolder.tvNickName.setText("" + listItem.nick_name);
        }
        if (!TextUtils.isEmpty(listItem.vip_level_desc)) {
            viewHolder.tvVipLevel.setText("" + listItem.vip_level_desc);
        }
        if (!TextUtils.isEmpty(listItem.approve_date)) {
            viewHolder.tvDate.setText("" + listItem.approve_date);
        }

        // The level is matched as the strings "1" to "4"; any other value leaves the icon
        // unchanged.
        if ("1".equals(listItem.vip_level)) {
            viewHolder.ivVipIcon.setImageResource(R.drawable.icon_vip_1);

        } else if ("2".equals(listItem.vip_level)) {
            viewHolder.ivVipIcon.setImageResource(R.drawable.icon_vip_2);

        } else if ("3".equals(listItem.vip_level)) {
            viewHolder.ivVipIcon.setImageResource(R.drawable.icon_vip_3);

        } else if ("4".equals(listItem.vip_level)) {
            viewHolder.ivVipIcon.setImageResource(R.drawable.icon_vip_4);
        }

        // The listener is set again on every bind and captures this row's listItem, so a tap uses
        // the account id of the row currently shown; an empty id does nothing.
        viewHolder.mRlApproveGoodsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(listItem.account_id)) {
                    ActivityOthersFootPrint.open(listItem.account_id, mContext, "enter_with_higo_id");
                }
            }
        });
    }

    @Override
    public int _getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Looks up the row's child views once per holder, so binding only sets their values.
     */
    public static class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {
        public ImageView ivAvatar;
        public TextView tvNickName;
        public TextView tvVipLevel;
        public TextView tvDate;
        public ImageView ivVipIcon;
        public RelativeLayout mRlApproveGoodsDetail;

        public CommonViewHolder(View itemView, int viewType) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            tvVipLevel = (TextView) itemView.findViewById(R.id.tv_vip_level);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivVipIcon = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
            mRlApproveGoodsDetail = (RelativeLayout) itemView.findViewById(R.id.rl_approve_goods_detail);
        }
    }
}
