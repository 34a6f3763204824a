/*
 * Turns a list of CommonMessageModel items into rows of a staggered waterfall grid: goods,
 * content, shop, topic, topic-set, album and "no result" banners. _getItemViewType picks a type
 * number per position, _onCreateViewHolder inflates that type's layout and decides whether it
 * spans the whole width, CommonViewHolder looks up only that type's child views, and
 * _onBindViewHolder reads the item as the matching model class and wires its click handler. The
 * type numbers in ItemType must agree across all four. On a click, an optional OnItemClickListener
 * is asked first; when it is absent or returns false, the adapter runs its own default navigation.
 */
package com.valnorix.higo.ui.main.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BI;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.AlbumItemView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.search.SearchNoResultTagsView;
import com.valnorix.higo.ui.search.SearchNoResultView;
import com.valnorix.higo.ui.search.ShopTileView;
import com.valnorix.higo.ui.search.WaterTileView;
import com.valnorix.higo.ui.search.WaterTileViewNew;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import org.greenrobot.eventbus.EventBus;

public class CommonWaterFallAdapter extends HigoWaterFallViewAdapter {
    /**
     * Written only by setAnimation, which also forces a full rebind.
     */
    boolean isRefersh = false;

    /**
     * Taken from the constructor and used for image loading and for every default navigation on
     * click. Inflation uses the parent view's context instead.
     */
    protected Context mContext;

    public CommonWaterFallAdapter(Context ctx) {
        super();
        this.mContext = ctx;

    }

    /**
     * Each branch inflates with attachToRoot false and then replaces the inflated layout params.
     * This makes the row's span explicit: TYPE_UNKNOW and both no-result banners span the full
     * width, and every other type occupies one column.
     */
    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CommonViewHolder mCommonViewHolder = null;
        if (viewType == ItemType.TYPE_UNKNOW) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_unknow,
                    viewGroup, false);
            // Staggered-grid params are needed for setFullSpan to apply. A full span keeps a
            // placeholder row from taking a column slot beside real tiles.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_SEARCH_NO_RESULT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.water_tile_search_no_result,
                    viewGroup, false);
            // The no-result banners and shop tiles use the widget's own params type, which carries
            // a needSpan flag in addition to the full-span flag. Both are set explicitly.
            BaseWaterFallView.MLSGridLayoutManagerParams lp = new BaseWaterFallView.MLSGridLayoutManagerParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

            lp.setFullSpan(true);
            lp.setNeedSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_SEARCH_NO_RESULT_TAGS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.water_tile_search_no_result_tag,
                    viewGroup, false);
            BaseWaterFallView.MLSGridLayoutManagerParams lp = new BaseWaterFallView.MLSGridLayoutManagerParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

            lp.setNeedSpan(false);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_GOODS) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.water_tile_new_area,
                    viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // Goods and content tiles share a column with their neighbours rather than stretching
            // across the grid.
            lp.setFullSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_SHOP) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_tile_area,
                    viewGroup, false);
            BaseWaterFallView.MLSGridLayoutManagerParams lp = new BaseWaterFallView.MLSGridLayoutManagerParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

            lp.setFullSpan(false);
            lp.setNeedSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_CONTENT) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.water_tile_area,
                    viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        }
        //话题
        else if (viewType == ItemType.TYPE_TOPIC) {
            // Topics and topic sets inflate the same layout. Binding then decides which of its
            // title and "more" children are visible.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.water_image_area,
                    viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        }
        //专辑
        else if (viewType == ItemType.TYPE_TOPICSET) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.water_image_area,
                    viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_RECOMMEND) {
            // Album rows are the only type that is not taken from show_type. _getItemViewType
            // assigns it when the item is an Album.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_album_item,
                    viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(false);
            view.setLayoutParams(lp);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        }

        // Subclasses build their own types when this returns null, so only this adapter itself
        // falls back to a hidden row for a type it has no branch for.
        if (mCommonViewHolder == null && getClass() == CommonWaterFallAdapter.class) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_unknow,
                    viewGroup, false);
            // The row is hidden so that it takes no height. For example, a show_type of 8 has no
            // branch above, so it lands here, and binding later gives it full-span params in the
            // final else branch.
            view.setVisibility(View.GONE);
            mCommonViewHolder = new CommonViewHolder(view, viewType);
        }

        // Null is possible only for subclass instances whose type had no branch here.
        return mCommonViewHolder;
    }

    /**
     * The cast requires every holder of these types to come from this class's create path.
     * Listeners are reassigned on each bind because holders are recycled, and each one keeps the
     * position it had at bind time.
     */
    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder viewHolder, final int position, final int viewType) {
        final CommonViewHolder mCommonViewHolder = (CommonViewHolder) viewHolder;
        if (viewType == ItemType.TYPE_UNKNOW) {
            mCommonViewHolder.itemView.setVisibility(View.GONE);
        } else if (viewType == ItemType.TYPE_TOPIC) {
            // Read as a Topic, matching the type that _getItemViewType derived for the same
            // position.
            final CommonMessageModel.Topic mBaseMessage = getItem(position, CommonMessageModel.Topic.class);
            // Stores the adapter position on the row under R.id.img, as every bound type except
            // the hidden one does. Code holding only the view can read it back from there.
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that returns true takes over the click completely. Otherwise the
                    // topic url opens in the web view, with an empty second argument.
                    if (mOnItemClickListener == null || !mOnItemClickListener.onTopicItemClick(v, position, mBaseMessage)) {
                        ActivityWebView.open(mBaseMessage.url, "", mContext);
                    }
                }
            });
            ImageWrapper.with(mContext).load(mBaseMessage.logo).into(mCommonViewHolder.mImageView);
            // All three visibilities are set on every bind, so a recycled holder never keeps state
            // from a previous item.
            mCommonViewHolder.imgMore.setVisibility(View.GONE);
            mCommonViewHolder.mTextView.setVisibility(View.VISIBLE);
            mCommonViewHolder.tvNameMore.setVisibility(View.GONE);
            // An empty or null title clears the text rather than leaving the recycled row's old
            // title in place.
            if (!TextUtils.isEmpty(mBaseMessage.title)) {
                mCommonViewHolder.mTextView.setText(mBaseMessage.title);
            } else {
                mCommonViewHolder.mTextView.setText("");
            }

        } else if (viewType == ItemType.TYPE_TOPICSET) {
            final CommonMessageModel.TopicSet mBaseMessage = getItem(position, CommonMessageModel.TopicSet.class);
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For topic sets only the listener is told about the click. The adapter opens
                    // no screen of its own here.
                    if (mOnItemClickListener != null && !mOnItemClickListener.onTopicSetItemClick(v, position, mBaseMessage)) {
                    }

                }
            });
            ImageWrapper.with(mContext).load(mBaseMessage.logo).into(mCommonViewHolder.mImageView);
            // The topic-set row shows the image and the "more" image, the reverse of the topic
            // row's visible children.
            mCommonViewHolder.tvNameMore.setVisibility(View.GONE);
            mCommonViewHolder.mTextView.setVisibility(View.GONE);
            mCommonViewHolder.imgMore.setVisibility(View.VISIBLE);

        } else if (viewType == ItemType.TYPE_SEARCH_NO_RESULT) {
            final CommonMessageModel.SearchNoResult mBaseMessage = getItem(position, CommonMessageModel.SearchNoResult.class);
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            // The inner position parameter shadows the bound position: it is whatever index the
            // no-result view passes for the tapped tag. The wrapper always returns true to the
            // view, whatever the adapter's tag listener returns.
            mCommonViewHolder.mSearchNoResultView.setOnTagClickListener(new OnTagItemClickListener() {
                @Override
                public boolean onTagItemClick(String model, int position) {
                    if (mOnTagClickListener != null && !mOnTagClickListener.onTagItemClick(model, position)) {

                    }
                    return true;
                }
            });
            mCommonViewHolder.mSearchNoResultView.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_SEARCH_NO_RESULT_TAGS) {
            // Same forwarding as the plain no-result banner, but attached to the tags variant of
            // the view.
            final CommonMessageModel.SearchNoResultTags mBaseMessage = getItem(position, CommonMessageModel.SearchNoResultTags.class);
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.mSearchNoResultTagsView.setOnTagClickListener(new OnTagItemClickListener() {
                @Override
                public boolean onTagItemClick(String model, int position) {
                    if (mOnTagClickListener != null && !mOnTagClickListener.onTagItemClick(model, position)) {

                    }
                    return true;
                }
            });
            mCommonViewHolder.mSearchNoResultTagsView.setResultModel(mBaseMessage);
        }
//商品
        else if (viewType == ItemType.TYPE_GOODS) {
            final CommonMessageModel.Goods mBaseMessage = getItem(position, CommonMessageModel.Goods.class);
            mCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens on the click unless FastClickUtils.check() returns true.
                    // This guard is shared only with album rows.
                    if (FastClickUtils.check()) {
                        if (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, position, mBaseMessage)) {
                            String goodsId = mBaseMessage.goodsId;
                            ActivityGoodInfo.open(mContext, goodsId);

                            //新埋点数据结构
                            BI.reset(BIUtil.getParamsR());
                            BI.push(BIBuilder.create()
                                    .name("click_goods")
                                    .kv("pos", String.valueOf(position))
                                    .kv("id", goodsId)
                                    .build());
                            BIUtil.resetR(BI.getH());
                            BI.clear();
                            // Posted only after the default path has run, so a listener that
                            // returns true also suppresses this event.
                            EventBus.getDefault().post(new EventBusCode(4));

                        }
                    }
                }
            });
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.mWaterTileViewNew.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_CONTENT) {
            // Content rows use the same Goods model as goods rows but bind it to the older tile
            // view. The click has no fast-click guard and no tracking.
            final CommonMessageModel.Goods mBaseMessage = getItem(position, CommonMessageModel.Goods.class);
            mCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, position, mBaseMessage)) {
                        String goodsId = mBaseMessage.goodsId;
                        ActivityGoodInfo.open(mContext, goodsId);


                    }
                }
            });
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.mWaterTileView.setResultModel(mBaseMessage);

        } else if (viewType == ItemType.TYPE_SHOP) {
            final CommonMessageModel.Shop mBaseMessage = getItem(position, CommonMessageModel.Shop.class);
            mCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default for a shop row opens the buyer circle screen with the shop's
                    // groupId.
                    if (mOnItemClickListener == null || !mOnItemClickListener.onShopItemClick(v, position, mBaseMessage)) {
                        String groupId = mBaseMessage.groupId;
                        ActivityBuyerCircle.open(mContext, groupId);
                    }

                }
            });
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.mShopTileView.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_RECOMMEND) {
            final CommonMessageModel.Album mBaseMessage = getItem(position, CommonMessageModel.Album.class);
            mCommonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.check()) {
                        // The intent carries getContentId() under the "collection_id" extra,
                        // whereas the tracking context below uses getCollectionId().
                        if (mOnItemClickListener == null || !mOnItemClickListener.onAlbumItemClick(v, position, mBaseMessage)) {
                            String collectionId = mBaseMessage.getContentId();
                            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                            intent.putExtra("collection_id", collectionId);
                            mContext.startActivity(intent);
                        }
                        // Tracking sits outside the listener check, so it runs even when the
                        // listener handles the click. It still requires the fast-click check to
                        // have passed. Concatenating with "" turns a null id into the text "null".
                        BIUtils.create().actionClick()
                                .setPage("A_GoodsSearchList")
                                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "recommend", position))
                                .setCtx(CTXBuilder.create()
                                        .kv("collection_id", "" + mBaseMessage.getCollectionId()).build()).execute();
                    }
                }
            });
            mCommonViewHolder.itemView.setTag(R.id.img, Integer.valueOf(position));
            mCommonViewHolder.mAlbumItemView.setResultModel(mBaseMessage);
        } else { //系统会自动回收，防止错位，造成离屏销毁
            // Applies to any type with no bind branch, such as 8, which keeps the fallback hidden
            // row out of the column layout.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            mCommonViewHolder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * The null check comes first. The Album check comes before show_type, so an Album is always
     * TYPE_RECOMMEND whatever its show_type says.
     */
    @Override
    public int _getItemViewType(int position) {
        // The starting value is always overwritten by one of the branches below.
        int itemViewType = 0;
        CommonMessageModel mBaseMessage = getItem(position, CommonMessageModel.class);
        if (mBaseMessage == null) {
            itemViewType = ItemType.TYPE_UNKNOW;
        } else {
            if (mBaseMessage instanceof CommonMessageModel.Album) {
                itemViewType = ItemType.TYPE_RECOMMEND;
            } else {

                // show_type is returned as is. A value with no create branch, for example 8 or any
                // number outside ItemType, falls through to the hidden fallback row.
                itemViewType = mBaseMessage.show_type;
            }
        }
        return itemViewType;
    }

    /**
     * Stores the flag and rebinds every row through notifyDataSetChanged.
     */
    public void setAnimation(boolean isAni) {
        this.isRefersh = isAni;
        notifyDataSetChanged();
    }

    /**
     * Only the fields for the holder's own type are filled in; the rest stay null, so binding must
     * read the fields of the same type. An exception during lookup is printed and swallowed,
     * leaving that field null.
     */
    public class CommonViewHolder extends ViewHolder {
        public WaterTileView mWaterTileView;
        public AlbumItemView mAlbumItemView;
        public ShopTileView mShopTileView;
        public WaterTileViewNew mWaterTileViewNew;
        public SearchNoResultView mSearchNoResultView;
        public SearchNoResultTagsView mSearchNoResultTagsView;
        public ImageView mImageView;
        public TextView mTextView;
        public TextView tvNameMore;
        public ImageView imgMore;

        public CommonViewHolder(View itemView, int viewType) {
            super(itemView);
            try {
                // Each branch looks up ids from the layout that _onCreateViewHolder inflated for
                // the same type, for example water_tile_view inside water_tile_area.
                if (viewType == ItemType.TYPE_CONTENT) {
                    mWaterTileView = (WaterTileView) itemView.findViewById(R.id.water_tile_view);
                } else if (viewType == ItemType.TYPE_SHOP) {
                    mShopTileView = (ShopTileView) itemView.findViewById(R.id.shop_tile_view);
                } else if (viewType == ItemType.TYPE_GOODS) {
                    mWaterTileViewNew = (WaterTileViewNew) itemView.findViewById(R.id.water_tile_view_new);
                } else if (viewType == ItemType.TYPE_SEARCH_NO_RESULT) {
                    mSearchNoResultView = (SearchNoResultView) itemView.findViewById(R.id.water_tile_no_result);
                } else if (viewType == ItemType.TYPE_SEARCH_NO_RESULT_TAGS) {
                    mSearchNoResultTagsView = (SearchNoResultTagsView) itemView.findViewById(R.id.water_tile_no_result_tag);
                } else if (viewType == ItemType.TYPE_TOPIC) {
                    mImageView = (ImageView) itemView.findViewById(R.id.water_image_new);
                    mTextView = (TextView) itemView.findViewById(R.id.tv_name);
                    tvNameMore = (TextView) itemView.findViewById(R.id.tv_name_more);
                    imgMore = (ImageView) itemView.findViewById(R.id.img_more);
                } else if (viewType == ItemType.TYPE_TOPICSET) {
                    mImageView = (ImageView) itemView.findViewById(R.id.water_image_new);
                    mTextView = (TextView) itemView.findViewById(R.id.tv_name);
                    tvNameMore = (TextView) itemView.findViewById(R.id.tv_name_more);
                    imgMore = (ImageView) itemView.findViewById(R.id.img_more);
                } else if (viewType == ItemType.TYPE_RECOMMEND) {
                    mAlbumItemView = (AlbumItemView) itemView.findViewById(R.id.layout_album_item_view_album_item_view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 类型说明
     */

    public static class ItemType {
        /**
         * The numbers are compared with show_type values, except 9 and 11, which _getItemViewType
         * assigns itself for a null item and for an Album. No two constants share a value.
         */
        public static final int TYPE_UNKNOW = 9;
        public static final int TYPE_CONTENT = 1;
        public static final int TYPE_GOODS = 2;
        public static final int TYPE_SHOP = 3;
        public static final int TYPE_SEARCH_NO_RESULT = 4;
        public static final int TYPE_SEARCH_NO_RESULT_TAGS = 5;
        public static final int TYPE_TOPIC = 6;
        public static final int TYPE_TOPICSET = 7;
        /**
         * No create or bind branch handles this value, so it reaches the hidden fallback row in
         * the base adapter.
         */
        public static final int TYPE_THEMETILE = 8;//不显示
        public static final int TYPE_RECOMMEND = 11;
    }


    /**
     * Read when the click happens rather than at bind time, so a listener set after binding still
     * applies. While it is null, every default action runs.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Every method returns false, so a subclass can override only the item kinds it cares about
     * and leave the defaults for the rest. Returning true suppresses the default navigation, and
     * for goods it also suppresses the tracking and the event-bus post.
     */
    public static class OnItemClickListener {

        public boolean onGoodsItemClick(View v, int position, CommonMessageModel.Goods mBaseMessage) {
            return false;
        }

        public boolean onAlbumItemClick(View v, int position, CommonMessageModel.Album mBaseMessage) {
            return false;
        }

        public boolean onTopicSetItemClick(View v, int position, CommonMessageModel.TopicSet mBaseMessage) {
            return false;
        }

        public boolean onTopicItemClick(View v, int position, CommonMessageModel.Topic mBaseMessage) {
            return false;
        }

        public boolean onShopItemClick(View v, int position, CommonMessageModel.Shop mBaseMessage) {
            return false;
        }
    }

    /**
     * Used only by the two no-result banners. The adapter ignores its return value.
     */
    private OnTagItemClickListener mOnTagClickListener;

    /**
     * Made a class with a default method so that callers override only onTagItemClick.
     */
    public static class OnTagItemClickListener {

        public boolean onTagItemClick(String model, int position) {
            return false;
        }

    }

    /**
     * Replaces any earlier tag listener. Null turns forwarding off, because both wrappers check
     * for null first.
     */
    public void setOnTagItemClickListener(OnTagItemClickListener mOnSearchTagClickListener) {
        this.mOnTagClickListener = mOnSearchTagClickListener;
    }

    /**
     * Replaces any earlier item listener. Null restores the default click behaviour for every
     * type.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
