/*
 * Renders albums in a HigoWaterFallView as full-width cards. Each card has a cover image, a title,
 * a description, a goods count and a horizontal strip of the album's goods. _onBindViewHolder
 * reads an AlbumModel.DataBean.Album for each position and builds a nested MyAdapter over its
 * goods. It wires the card and its relative layout to the same tap logic: a registered
 * OnItemClickListener can consume the tap by returning true; otherwise AlbumDetailActivity opens
 * with the collection id. Tapping a goods entry in the strip opens ActivityGoodInfo for that goods
 * id.
 */
package com.valnorix.higo.ui.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.shimao.mybuglylib.core.AopClick;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class HotAlbumAdapter extends HigoWaterFallViewAdapter {
    boolean isRefresh = false;
    private OnItemClickListener mOnItemClickListener;
    private OnTagItemClickListener mOnTagClickListener;

    protected Context mContext;
    /**
     * The waterfall view passed in at construction is kept here alongside the context.
     */
    private HigoWaterFallView mRecyclerView;

    public HotAlbumAdapter(Context context, HigoWaterFallView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        CommonViewHolder holder = null;
        switch (viewType) {
            case ItemType.TYPE_ALBUM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newalbum, parent, false);
                // Full span lets each album card take the whole width of the staggered grid
                // instead of a single column.
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(true);
                view.setLayoutParams(p);
                holder = new CommonViewHolder(view, viewType);
                break;
        }
        // _getItemViewType always returns TYPE_ALBUM, so the album case is the one that runs here.
        return holder;
    }


    @Override
    public void _onBindViewHolder(ViewHolder h, final int position, int itemType) {
        CommonViewHolder holder = (CommonViewHolder) h;
        switch (itemType) {
            case ItemType.TYPE_ALBUM:
                // The album and its cover image are read without null checks, so both must be
                // present for every position.
                final AlbumModel.DataBean.Album mBaseMessage = getItem(position, AlbumModel.DataBean.Album.class);

                holder.goodsCountText.setText(mBaseMessage.getGoodsCountText());
                holder.tvBoard.setText(mBaseMessage.getTitle());
                holder.tvDesc.setText(mBaseMessage.getDescriptionText());
                ImageWrapper.with(mContext).load(mBaseMessage.getCoverImage().getImageMiddle()).into(holder.imageView);
                // A new MyAdapter and LinearLayoutManager are made on each bind, so a recycled
                // card's strip is rebuilt for the new album. If goods is null, the strip and the
                // more and total texts keep whatever the recycled card showed. If goods is
                // present, getMoreGoods() must be non-null.
                if (mBaseMessage.getGoods() != null) {
                    holder.rvalnum.setAdapter(new MyAdapter(mContext, mBaseMessage.getGoods()));
                    LinearLayoutManager ms = new LinearLayoutManager(mContext);
                    ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.rvalnum.setLayoutManager(ms);

                    holder.moreText.setText(mBaseMessage.getMoreGoods().getMoreText());
                    holder.totalText.setText(mBaseMessage.getMoreGoods().getTotalText());
                }

                // The position and album are captured when the card is bound, so the tap reports
                // the album shown at that bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @AopClick
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.check()) {
                            // A listener that returns true takes over the tap. With no listener,
                            // or one that returns false, the default navigation to
                            // AlbumDetailActivity runs.
                            if (mOnItemClickListener == null || !mOnItemClickListener.onAlbumItemClick(v, position, mBaseMessage)) {
                                String collectionId = mBaseMessage.getCollectionId();
                                Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                                intent.putExtra("collection_id", collectionId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                // Gives the inner relative layout the same tap logic as the whole card, so a tap
                // there also opens the album.
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @AopClick
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtils.check()) {
                            if (mOnItemClickListener == null || !mOnItemClickListener.onAlbumItemClick(view, position, mBaseMessage)) {
                                String collectionId = mBaseMessage.getCollectionId();
                                Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                                intent.putExtra("collection_id", collectionId);
                                mContext.startActivity(intent);
                            }
                        }
                    }

                });
                break;
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // Every position is an album card, so no per-item type lookup is needed.
        return ItemType.TYPE_ALBUM;
    }

    /**
     * Sets the flag and calls notifyDataSetChanged, so every visible card is rebound.
     */
    public void setAnimation(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }


    public void setOnTagItemClickListener(OnTagItemClickListener l) {
        mOnTagClickListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * A non-static inner adapter for one album's goods strip. It keeps its own context field,
     * which hides the outer mContext inside this class.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        private Context mContext;
        private List<GoodsInAlbumModel.DataBean.ListBean> data;

        public MyAdapter(Context context, List<GoodsInAlbumModel.DataBean.ListBean> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null root drops the layout_* attributes of the item's root view, so
            // the horizontal strip gives the item its default layout params.
            View view = View.inflate(viewGroup.getContext(), R.layout.item_album, null);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // The outer bind creates this adapter only when getGoods() is non-null, so this check
            // does not fail there. Empty text fields are skipped, so a recycled goods view keeps
            // its earlier text for those fields.
            if (data != null) {
                if (!TextUtils.isEmpty(data.get(position).getBrandName())) {
                    holder.name.setText(data.get(position).getBrandName());
                }

                if (!TextUtils.isEmpty(data.get(position).getCharacteristic())) {
                    holder.tvContent.setText(data.get(position).getCharacteristic());
                }
                if (!TextUtils.isEmpty(data.get(position).getGoodsPrice())) {
                    holder.price.setText(data.get(position).getGoodsPrice());
                }

                if (!TextUtils.isEmpty(data.get(position).getSalesText())) {
                    holder.num.setText(data.get(position).getSalesText());
                }

                // getMainImage() is dereferenced directly, so each goods entry needs a main image
                // object, even one whose poster path is empty.
                if (!TextUtils.isEmpty(data.get(position).getMainImage().getImagePoster())) {
                    ImageWrapper.with(mContext).load(data.get(position).getMainImage().getImagePoster()).into(holder.imageview);
                }
                // Both branches set the price color, so a recycled view never keeps the previous
                // entry's promo red.
                if (data.get(position).getPromoFlag()) {
                    holder.price.setTextColor(mContext.getResources().getColor(R.color.common_red));
                } else {
                    holder.price.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @AopClick
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtils.check()) {
                            // Uses the position captured at bind time to pick the goods id that is
                            // opened.
                            ActivityGoodInfo.open(mContext, data.get(position).getGoodsId());
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView price;
            public TextView tvContent;
            public TextView num;
            public ImageView imageview;
            public RelativeLayout rl;

            public MyHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                price = (TextView) view.findViewById(R.id.price);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
                num = (TextView) view.findViewById(R.id.num);
                imageview = (ImageView) view.findViewById(R.id.imageview);
                rl = (RelativeLayout) view.findViewById(R.id.rl);
            }
        }
    }

    /**
     * A concrete class, so a caller overrides only what it needs. Returning true from
     * onAlbumItemClick stops the default opening of AlbumDetailActivity.
     */
    public static class OnItemClickListener {
        public boolean onAlbumItemClick(View v, int position, AlbumModel.DataBean.Album album) {
            return false;
        }
    }

    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String data, int pos) {
            return false;
        }
    }

    public static class ItemType {
        /**
         * The only view type this adapter produces; _getItemViewType returns it for every
         * position.
         */
        public static final int TYPE_ALBUM = 11;
    }

    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

        public TextView mTextView;
        public TextView tvBoard;
        public TextView tvDesc;
        public TextView goodsCountText;
        public TextView moreText;
        public TextView totalText;
        public ImageView imageView;
        public RecyclerView rvalnum;
        public RelativeLayout relativeLayout;

        /**
         * The views are found only for TYPE_ALBUM. If a lookup throws, the trace is printed and
         * the fields not yet assigned stay null, which _onBindViewHolder then dereferences.
         */
        public CommonViewHolder(View view, int type) {
            super(view);
            switch (type) {
                case ItemType.TYPE_ALBUM:
                    try {
                        rvalnum = (RecyclerView) view.findViewById(R.id.rv_album);
                        tvBoard = (TextView) view.findViewById(R.id.tv_board);
                        goodsCountText = (TextView) view.findViewById(R.id.goods_count_text);
                        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                        imageView = (ImageView) view.findViewById(R.id.image_one);
                        moreText = (TextView) view.findViewById(R.id.more_text);
                        totalText = (TextView) view.findViewById(R.id.total_text);
                        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }


}
