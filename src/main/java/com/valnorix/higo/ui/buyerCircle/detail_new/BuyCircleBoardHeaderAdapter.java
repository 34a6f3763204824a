/*
 * Adapter for the header's horizontal two-row goods grid, built on HigoWaterFallViewAdapter, with
 * two item kinds: goods tiles and one trailing "more goods" tile. Each item's view type comes from
 * its model's show_type in _getItemViewType. _onCreateViewHolder then inflates a fixed-size cell
 * for that type, and _onBindViewHolder fills it and wires its click. Goods positions are remapped
 * by adjustIndex so that data fills the two rows column by column. A goods click either goes to an
 * optional OnItemClickListener or opens the goods page and reports analytics. A more-goods click
 * opens the album by the collection id that was set through setCollecitionId.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnorix.higo.ui.album.GoodsInStoreItem;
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

import com.scwang.smartrefresh.layout.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class BuyCircleBoardHeaderAdapter extends HigoWaterFallViewAdapter {
    boolean isRefresh = false;
    protected Context mContext;
    private BuyCircleBoardHeader mHeader;
    private HigoWaterFallView mRecyclerView;
    private String mCollecitionId;

    public BuyCircleBoardHeaderAdapter(Context context, HigoWaterFallView recyclerView) {
        this(context, recyclerView, null);
    }

    /**
     * A null header leaves mHeader null, which is what the two-argument constructor passes.
     */
    public BuyCircleBoardHeaderAdapter(Context context, HigoWaterFallView recyclerView, BuyCircleBoardHeader header) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        if (header != null) {
            mHeader = header;
        }
    }

    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = null;
        switch (viewType) {
            case ItemType.TYPE_GOODS: {
                // Goods cells are fixed at 125 dp wide and 300 dp tall. They are not full-span, so
                // each occupies one of the two rows in the horizontal grid.
                int w = DensityUtil.dp2px(125);
                int height = DensityUtil.dp2px(300);
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_in_store, parent, false);
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(w, height);
                p.setFullSpan(false);
                inflate.setLayoutParams(p);
                viewHolder = new CommonViewHolder(inflate, viewType);
                break;
            }
            case ItemType.TYPE_MORE_GOODS_TEXT: {
                // The more-goods cell is the same 125 dp width but only 200 dp tall, also confined
                // to one row.
                int w = DensityUtil.dp2px(125);
                int height = DensityUtil.dp2px(200);
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_goods_text, parent, false);
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(w, height);
                p.setFullSpan(false);
                inflate.setLayoutParams(p);
                viewHolder = new CommonViewHolder(inflate, viewType);
                break;
            }
            default:
                break;
        }
        return viewHolder;
    }


    @Override
    public void _onBindViewHolder(ViewHolder h, final int position, final int itemViewType) {
        // Subtracting one excludes the single MoreGoods entry that the header appends after the
        // goods, when getItemCount counts only the contents.
        final int adjustItemCount = getItemCount() - 1;
        // The remapped index is used both to fetch the goods model and as the reported pos value.
        // The spm below uses the raw adapter position instead.
        final int displayPosition = adjustIndex(adjustItemCount, position);
        CommonViewHolder holder = (CommonViewHolder) h;
        switch (itemViewType) {
            case ItemType.TYPE_GOODS: {
                final GoodsInAlbumModel.DataBean.ListBean mBaseMessage = getItem(displayPosition, GoodsInAlbumModel.DataBean.ListBean.class);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.check()) {
                            // A listener returning true takes over the click entirely. When it
                            // returns false or is absent, the default navigation and tracking run.
                            if (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, displayPosition, mBaseMessage)) {
                                // With a null model, the goods page is opened with an empty goods
                                // id.
                                String goodsId = "";
                                if (mBaseMessage != null) {
                                    goodsId = mBaseMessage.getGoodsId();
                                }
                                ActivityGoodInfo.open(mContext, goodsId);

                                // This sequence seeds BI with the shop params stored by the header
                                // and pushes this click on top. It then stores the combined
                                // BI.getH() back through resetR and clears BI. The order matters
                                // because resetR must read the history before clear runs.
                                BI.reset(BIUtil.getParamsR());
                                BI.push(BIBuilder
                                        .create()
                                        .name("click_goods")//event的ID
                                        .kv("pos", String.valueOf(displayPosition))
                                        .kv("id", goodsId)
                                        .build());
                                BIUtil.resetR(BI.getH());
                                BI.clear();
                                // Event code 4 is posted to the default EventBus after each
                                // default goods click.
                                EventBus.getDefault().post(new EventBusCode(4));

                                BIUtils
                                        .create()
                                        .actionClick()
                                        .setPage("A_Shop")
                                        .setSpm(BIBuilder.createSpm("A_Shop", "collectionGoods", position))
                                        .setCtx(CTXBuilder.create()
                                                .kv("twitter_id", goodsId)
                                                .build())
                                        .execute();
                            }
                        }
                    }
                });
                // The remapped index is kept as a view tag under R.id.img, so code holding only
                // the view can recover the data position.
                holder.itemView.setTag(R.id.img, Integer.valueOf(displayPosition));
                if (mBaseMessage != null) {
                    holder.mWaterTileViewNew.setResultModel(mBaseMessage.covert());
                }
                break;
            }
            case ItemType.TYPE_MORE_GOODS_TEXT: {
                // The more-goods entry is fetched by raw position, not through adjustIndex,
                // because it sits after the goods rather than inside the two-row remapping.
                AlbumModel.DataBean.Album.MoreGoods mBaseMessage = getItem(position, AlbumModel.DataBean.Album.MoreGoods.class);
                if (mBaseMessage != null) {
                    holder.mTotalText.setText(mBaseMessage.getTotalText());
                    holder.mMoreText.setText(mBaseMessage.getMoreText());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.check()) {

                            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                            // mCollecitionId is read when the tap happens, so it reflects the
                            // latest setCollecitionId call.
                            intent.putExtra("collection_id", mCollecitionId);
                            mContext.startActivity(intent);

                        }
                    }
                });
                BIUtils
                        .create()
                        .actionClick()
                        .setPage("A_Shop")
                        .setSpm(BIBuilder.createSpm("A_Shop", "collectionMoreGoods"))
                        .setCtx(CTXBuilder
                                .create()
                                .kv("collection_id", mCollecitionId)
                                .build())
                        .execute();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int _getItemViewType(int position) {
        CommonMessageModel mBaseMessage = getItem(position, CommonMessageModel.class);
        // A missing item maps to type 9. Otherwise the type is the model's show_type, which must
        // equal 2 or 3 for _onCreateViewHolder to build a holder.
        return mBaseMessage == null ? 9 : mBaseMessage instanceof AlbumModel.DataBean.Album.MoreGoods ? ((AlbumModel.DataBean.Album.MoreGoods) mBaseMessage).show_type :
                mBaseMessage instanceof GoodsInAlbumModel.DataBean.ListBean ? ((GoodsInAlbumModel.DataBean.ListBean) mBaseMessage).show_type : mBaseMessage.show_type;
    }

    /**
     * Stores the flag and rebinds every item.
     */
    public void setAnimation(boolean f) {
        isRefresh = f;
        notifyDataSetChanged();
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    // Maps a position in the two-row horizontal grid to the column-major data index.
    private int adjustIndex(int size, int position) {
        int countPerRow = 2;
        int rowCount = (int) Math.ceil(size / (double) countPerRow);
        int rowIndex = position / countPerRow;
        int rowInnerIndex = position % countPerRow;
        // Column-major mapping. With size 5, rowCount is 3, so positions 0..4 map to data 0, 3, 1,
        // 4, 2. Position 5 would give 1 * 3 + 2 = 5, which is not below size and falls back to 0.
        int tempPosition = rowInnerIndex * rowCount + rowIndex;
        if (tempPosition >= size) {
            tempPosition = 0;
        }
        return tempPosition;

    }

    /**
     * These values are compared against each model's show_type from _getItemViewType.
     */
    public static class ItemType {
        public static final int TYPE_GOODS = 2;
        public static final int TYPE_MORE_GOODS_TEXT = 3;

    }

    private OnTagItemClickListener mOnTagClickListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Every callback defaults to false, so subclasses override only what they need and unhandled
     * clicks keep the default behaviour. Only the GoodsInAlbumModel overload of onGoodsItemClick
     * is invoked by this adapter.
     */
    public static class OnItemClickListener {

        public boolean onShopItemClick(View view, int index, CommonMessageModel.Shop mBaseMessage) {
            return false;
        }

        public boolean onTopicItemClick(View view, int index, CommonMessageModel.Topic mBaseMessage) {
            return false;
        }

        public boolean onTopicSetItemClick(View view, int index, CommonMessageModel.TopicSet mBaseMessage) {
            return false;
        }

        public boolean onGoodsItemClick(View view, int index, CommonMessageModel.Goods mBaseMessage) {
            return false;
        }
        public boolean onGoodsItemClick(View view, int index, GoodsInAlbumModel.DataBean.ListBean mBaseMessage) {
            return false;
        }
        public boolean onAlbumItemClick(View view, int index, AlbumModel.DataBean.Album mBaseMessage) {
            return false;
        }


    }

    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag, int index) {
            return false;
        }
    }

    public class CommonViewHolder extends ViewHolder {
        public AlbumItemView mAlbumItemView;
        public AlbumItemHeadView mAlbumItemHeadView;
        public WaterTileView mWaterTileView;
        public GoodsInStoreItem mWaterTileViewNew;
        public ShopTileView mShopTileView;
        public TextView mTotalText;
        public TextView mMoreText;
        public SearchNoResultView mSearchNoResultView;
        public SearchNoResultTagsView mSearchNoResultTagsView;

        /**
         * Only the goods and more-goods types look up child views. For any other type, every field
         * stays null.
         */
        public CommonViewHolder(View view, int typeView) {
            super(view);
            if (typeView == ItemType.TYPE_GOODS) {
                mWaterTileViewNew = (GoodsInStoreItem)
                        view.findViewById(R.id.item_goods_in_store);
            } else if (typeView == ItemType.TYPE_MORE_GOODS_TEXT) {
                mTotalText=(TextView) view.findViewById(R.id.item_more_goods_text_count);
                mMoreText=(TextView) view.findViewById(R.id.item_more_goods_text_text);
            }
        }
    }
    public void setCollecitionId(String collecitionId) {
        this.mCollecitionId = collecitionId;
    }
}
