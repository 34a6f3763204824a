/*
 * Shows an album's detail page as a staggered waterfall grid built from mixed models, picking each
 * row's layout from the model's show_type. _getItemViewType reads show_type, and
 * _onCreateViewHolder inflates a matching layout with a half-width or full-width span.
 * CommonViewHolder looks up only the child views that layout needs, and _onBindViewHolder then
 * fills them. Goods cells report the click and open the goods page, while the related-albums title
 * row hosts a nested horizontal list, MyAdapter, fed from the list passed to setResult. A listener
 * set through setOnItemClickListener can claim a click by returning true, which skips the default
 * reporting and navigation.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BI;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.AlbumItemHeadView;
import com.valnorix.higo.ui.album.AlbumItemView;
import com.valnorix.higo.ui.album.HotAlbumActivity;
import com.valnorix.higo.ui.album.NewGoodsInAlbumItem;
import com.valnorix.higo.ui.album.model.AlbumDetailModel;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.search.SearchNoResultTagsView;
import com.valnorix.higo.ui.search.SearchNoResultView;
import com.valnorix.higo.ui.search.ShopTileView;
import com.valnorix.higo.ui.search.WaterTileView;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Overrides the underscore-prefixed hooks of the project's waterfall adapter and reads items
 * through its getItem(position, Class).
 */
public class AlbumDetailAdapter extends HigoWaterFallViewAdapter {

    private OnTagItemClickListener mOnTagClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Albums for the nested horizontal list; setResult replaces it only with a non-null list, so
     * it stays null until the first such call.
     */
    private List<AlbumModel.DataBean.Album> related;
    private int type = 1;
    boolean isRefresh = false;
    protected Context mContext;
    private HigoWaterFallView mRecyclerView;
    /**
     * Current album detail, stored by setData and read only when the more-albums link is clicked,
     * so it must be set before that click.
     */
    private AlbumDetailModel.DataBean mData;


    /**
     * Keeps the context for inflating nested rows and starting activities; the recycler view is
     * only stored.
     */
    public AlbumDetailAdapter(Context context, HigoWaterFallView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each branch gives the view StaggeredGridLayoutManager params: album and goods cells take one
     * column (setFullSpan(false)), while the unknown row, both more-button rows and the
     * more-albums title span the whole width. Any view type outside ItemType recurses once with
     * TYPE_UNKNOW, which the first branch handles, so the recursion always ends.
     */
    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = null;
        if (viewType == ItemType.TYPE_UNKNOW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            v.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(v, viewType);
        } else if (viewType == ItemType.TYPE_ALBUM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(false);
            v.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(v, viewType);
        } else if (viewType == ItemType.TYPE_GOODS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_in_album_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(false);
            v.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(v, viewType);
        } else if (viewType == ItemType.TYPE_MORE_GOODS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_detail_more_button, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            v.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(v, viewType);
        } else if (viewType == ItemType.TYPE_MORE_ALBUM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_detail_more_button, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            v.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(v, viewType);
        } else if (viewType == ItemType.TYPE_MORE_ALBUM_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_detail_more_title, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            v.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(v, viewType);
        } else {
            // Types with no layout of their own borrow the unknown layout, but bind still receives
            // the original type and reaches its final else branch.
            return _onCreateViewHolder(parent, ItemType.TYPE_UNKNOW);
        }
        return viewHolder;
    }

    /**
     * Fills a holder created for the same view type; each branch touches only the holder fields
     * that CommonViewHolder looked up for that type.
     */
    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder holder, final int position, int itemViewType) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (itemViewType == ItemType.TYPE_UNKNOW) {
            // Unknown rows are hidden and shrunk to zero width and height so they leave no gap in
            // the grid.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            holder.itemView.setVisibility(View.GONE);
            lp.height = 0;
            lp.width = 0;
            holder.itemView.setLayoutParams(lp);
        } else if (itemViewType == ItemType.TYPE_ALBUM) {
        } else if (itemViewType == ItemType.TYPE_GOODS) {
            // Goods rows are always read as ListBean, so onGoodsItemClick resolves to the ListBean
            // overload below.
            final GoodsInAlbumModel.DataBean.ListBean mBaseMessage = getItem(position, GoodsInAlbumModel.DataBean.ListBean.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FastClickUtils.check() runs first, and the default handling goes ahead only
                    // when no listener is set or the listener returns false. A listener returning
                    // true suppresses the report, the navigation and the event.
                    if (FastClickUtils.check() && (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, position, mBaseMessage))) {
                        BIUtils.create().actionClick()
                                .setPage("A_CollectionDetail")
                                .setSpm(BIBuilder.createSpm("A_CollectionDetail", "goods", position))
                                .setCtx(CTXBuilder.create()
                                        .kv("goods_id", mBaseMessage.getGoodsId())
                                        .build()
                                )
                                .execute();
                        String goodID = mBaseMessage.getGoodsId();
                        ActivityGoodInfo.open(mContext, goodID);
                        // The BI calls run in this order: reset with BIUtil.getParamsR(), push a
                        // click_goods entry holding the position and goods id, pass BI.getH() to
                        // BIUtil.resetR, and only then call BI.clear().
                        BI.reset(BIUtil.getParamsR());
                        BI.push(
                                BIBuilder
                                        .create()
                                        .name("click_goods")
                                        .kv("pos", String.valueOf(position))
                                        .kv("id", goodID)
                                        .build());
                        BIUtil.resetR(BI.getH());
                        BI.clear();
                        // Posts an EventBusCode of 4 on the default bus after the goods page has
                        // been opened.
                        EventBus.getDefault().post(new EventBusCode(4));
                    }
                }
            });
            // Stores the adapter position on the cell under the R.id.img key.
            holder.itemView.setTag(R.id.img, position);
            commonViewHolder.mWaterTileViewNew.setResultModel(mBaseMessage);
        } else if (itemViewType == ItemType.TYPE_MORE_GOODS) {
            // Both more-button rows bind the same way and keep their button hidden.
            commonViewHolder.mMoreButton.setVisibility(View.GONE);
        } else if (itemViewType == ItemType.TYPE_MORE_ALBUM) {
            commonViewHolder.mMoreButton.setVisibility(View.GONE);
        } else if (itemViewType == ItemType.TYPE_MORE_ALBUM_TITLE) {
            // A new MyAdapter is attached on every bind of the title row; it keeps no list of its
            // own and reads the outer related field, so it shows whatever setResult stored last.
            MyAdapter myAdapter = new MyAdapter(mContext);
            commonViewHolder.rv.setAdapter(myAdapter);
            // 需要设置RecyclerView的layoutManager，不然不显示
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            commonViewHolder.rv.setLayoutManager(linearLayoutManager);
            commonViewHolder.rvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the collection id from mData at click time, not at bind time.
                    HotAlbumActivity.open(mContext, mData.getCollectionId());// 查看更多热门专辑
                    BIUtils.create().actionClick()
                            .setPage("A_CollectionDetail")
                            .setSpm(BIBuilder.createSpm("A_CollectionDetail", "moreCollectionList"))
                            .setCtx(CTXBuilder.create()
                                    .kv("collection_id", mData.getCollectionId())
                                    .build())
                            .execute();
                }
            });

        } else {
            // Types with no branch of their own, such as a server show_type outside ItemType, get
            // full-span params so they take a whole row.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Nested horizontal list of related albums in the title row; item count, contents and clicks
     * all come from the outer adapter's related field.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        private Context mContext;

        public MyAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Holds the title, description and cover views, plus two views whose visibility depends on
         * the item's position.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView tvBoard;
            public TextView tvDesc;
            public ImageView imageview;
            public RelativeLayout rl;
            public View view;

            public MyHolder(View itemView) {
                super(itemView);
                tvBoard = (TextView) itemView.findViewById(R.id.tv_board);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                imageview = (ImageView) itemView.findViewById(R.id.image_one);
                rl = (RelativeLayout) itemView.findViewById(R.id.rl);
                view = itemView.findViewById(R.id.view);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root's XML layout width and height are not applied
            // and the layout manager's default params are used.
            View itemview = View.inflate(parent.getContext(), R.layout.layout_item_aldetail_detail, null);
            MyHolder myHolder = new MyHolder(itemview);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Empty fields are skipped, so a recycled holder keeps its previous text or image for
            // them. Exceptions such as a missing cover image are caught and printed so the rest of
            // the bind still runs.
            if (related != null) {
                try {
                    if (!TextUtils.isEmpty(related.get(position).getTitle())) {
                        holder.tvBoard.setText(related.get(position).getTitle());
                    }
                    if (!TextUtils.isEmpty(related.get(position).getDescriptionText())) {
                        holder.tvDesc.setText(related.get(position).getDescriptionText());
                    }
                    if (!TextUtils.isEmpty(related.get(position).getCoverImage().getImagePoster())) {
                        ImageWrapper.with(mContext).load(related.get(position).getCoverImage().getImagePoster()).into(holder.imageview);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Hides rl on the last item and view on the first. With three albums, position 0 hides
            // view, position 2 hides rl, and position 1 shows both.
            if (position == related.size() - 1) {
                holder.rl.setVisibility(View.GONE);
            } else {
                holder.rl.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 监听器返回true时表示已处理点击，不再执行默认跳转
                    if (mOnItemClickListener != null && mOnItemClickListener.onAlbumItemClick(view, position, related.get(position))) {
                        return;
                    } else {
                        if (FastClickUtils.check()) {
                            BIUtils.create().actionClick()
                                    .setPage("A_CollectionDetail")
                                    .setSpm(BIBuilder.createSpm("A_CollectionDetail", "moreCollection", position))
                                    .setCtx(CTXBuilder.create()
                                            .kv("collection_id", related.get(position).getCollectionId())
                                            .build())
                                    .execute();
                            // Opens AlbumDetailActivity for the tapped album, passing its id under
                            // the "collection_id" extra.
                            String collectionId = related.get(position).getCollectionId();
                            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                            intent.putExtra("collection_id", collectionId);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the nested list stays empty until setResult
            // provides albums.
            return related == null ? 0 : related.size();
        }
    }


    /**
     * 用于标记Item的类型，前端在使用的时候需要区分Model的类型
     */
    public static class ItemType {
        /**
         * These values must equal the show_type values carried by the models, because
         * _getItemViewType returns show_type unchanged.
         */
        public static final int TYPE_UNKNOW = 9;
        public static final int TYPE_ALBUM = 11;
        public static final int TYPE_GOODS = 2;
        public static final int TYPE_MORE_GOODS = 13;
        public static final int TYPE_MORE_ALBUM = 14;
        public static final int TYPE_MORE_ALBUM_TITLE = 15;
    }


    /**
     * A null item maps to TYPE_UNKNOW. Each instanceof branch casts before reading show_type, so a
     * subclass that declares its own show_type field is read through that field rather than the
     * base one. Any other CommonMessageModel falls through to the base field.
     */
    @Override
    public int _getItemViewType(int position) {
        // The view type is the model's own show_type, so a server value outside ItemType reaches
        // the final else branch of the bind and the unknown layout from create.
        CommonMessageModel mBaseMessage = getItem(position, CommonMessageModel.class);

        if (mBaseMessage == null) {
            return ItemType.TYPE_UNKNOW;
        } else if (mBaseMessage instanceof AlbumModel.DataBean.Album) {
            return ((AlbumModel.DataBean.Album) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof GoodsInAlbumModel.DataBean.ListBean) {
            return ((GoodsInAlbumModel.DataBean.ListBean) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof GoodsInAlbumModel.MoreGoods) {
            return ((GoodsInAlbumModel.MoreGoods) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof GoodsInAlbumModel.MoreAlbum) {
            return ((GoodsInAlbumModel.MoreAlbum) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof GoodsInAlbumModel.MoreAlbumTitle) {
            return ((GoodsInAlbumModel.MoreAlbumTitle) mBaseMessage).show_type;
        }
        return mBaseMessage.show_type;
    }


    /**
     * The default returns false, meaning the tag click is not claimed.
     */
    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag, int pos) {
            return false;
        }
    }

    /**
     * Each callback returns false by default, so a subclass overrides only the ones it needs and
     * returns true to claim a click. This adapter calls only onAlbumItemClick and the ListBean
     * overload of onGoodsItemClick.
     */
    public static class OnItemClickListener {

        public boolean onShopItemClick(View v, int pos, CommonMessageModel.Shop mShop) {
            return false;
        }

        public boolean onAlbumItemClick(View v, int pos, AlbumModel.DataBean.Album mAlbum) {
            return false;
        }

        public boolean onTopicItemClick(View v, int pos, CommonMessageModel.Topic mTopic) {
            return false;
        }

        public boolean onGoodsItemClick(View v, int pos, CommonMessageModel.Goods mGoods) {
            return false;
        }

        public boolean onGoodsItemClick(View v, int pos, GoodsInAlbumModel.DataBean.ListBean mGoods) {
            return false;
        }

        public boolean onTopicSetItemClick(View v, int pos, CommonMessageModel.TopicSet mTopicSet) {
            return false;
        }

    }

    /**
     * Looks up only the views used by its type's layout and leaves every other field null. A
     * lookup that throws, for example on a failed cast, is caught and printed.
     */
    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
        public TextView tvNameMore;
        public ImageView imgMore;
        public SearchNoResultView mSearchNoResultView;
        public WaterTileView mWaterTileView;
        public ShopTileView mShopTileView;
        public AlbumItemView mAlbumItemView;
        public SearchNoResultTagsView mSearchNoResultTagsView;
        public AlbumItemHeadView mAlbumItemHeadView;
        public Button mMoreButton;
        public TextView tv;
        public NewGoodsInAlbumItem mWaterTileViewNew;
        public TextView mMoreTitle;
        public RecyclerView rv;
        public RelativeLayout rvDetail;


        public CommonViewHolder(View view, int type) {
            super(view);
            try {
                if (type == ItemType.TYPE_MORE_GOODS) {
                    if (mMoreButton == null) {
                        mMoreButton = (Button) view.findViewById(R.id.item_album_detail_more_button_button);
                    }
                }
                else if (type == ItemType.TYPE_ALBUM) {
                    tv = (TextView) view.findViewById(R.id.textview);
                }
                else if (type == ItemType.TYPE_GOODS) {
                    mWaterTileViewNew = (NewGoodsInAlbumItem) view.findViewById(R.id.goods_in_album_item);
                }
                else if (type == ItemType.TYPE_MORE_ALBUM) {
                    if (mMoreButton == null) {
                        mMoreButton = (Button) view.findViewById(R.id.item_album_detail_more_button_button);
                    }
                }
                else if (type == ItemType.TYPE_MORE_ALBUM_TITLE) {
                    mMoreTitle = (TextView) view.findViewById(R.id.layout_album_detail_more_album_title);
                    // itemView is the same view passed to super, so this lookup searches the same
                    // layout as the lines around it.
                    rvDetail = (RelativeLayout) itemView.findViewById(R.id.rv_detail);
                    rv = (RecyclerView) view.findViewById(R.id.rv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null argument is ignored and the previous list is kept. No notify call is made here, so
     * the change appears when the title row next binds, for example after setAnimation.
     */
    public void setResult(List<AlbumModel.DataBean.Album> related) {
        if (related != null) {
            this.related = related;
        }
    }

    /**
     * Stores the flag and rebinds every row through notifyDataSetChanged.
     */
    public void setAnimation(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    public void setOnTagItemClickListener(OnTagItemClickListener mListener) {
        mOnTagClickListener = mListener;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        mOnItemClickListener = mListener;
    }

    /**
     * Only stores the detail; it is read when the more-albums link is clicked.
     */
    public void setData(AlbumDetailModel.DataBean data) {
        mData = data;
    }


}
