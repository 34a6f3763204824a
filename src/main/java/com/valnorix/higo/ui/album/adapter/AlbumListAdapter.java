/*
 * Supplies the rows of a staggered waterfall list of albums, goods, shops and topics through
 * HigoWaterFallViewAdapter's underscore-prefixed hooks. _getItemViewType reads each item's
 * show_type. _onCreateViewHolder inflates a layout and attaches staggered-grid layout params for
 * that type, and CommonViewHolder looks up only the child views that type needs. _onBindViewHolder
 * fetches the item as the model class matching its type, fills the views and attaches a click
 * handler. Each handler first offers the click to the OnItemClickListener, and runs its own
 * navigation only when no listener is set or the listener returns false.
 */
package com.valnorix.higo.ui.album.adapter;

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
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.AlbumItemHeadView;
import com.valnorix.higo.ui.album.AlbumItemView;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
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

public class AlbumListAdapter extends HigoWaterFallViewAdapter {
    protected Context mContext;
    boolean isRefresh = false;

    /**
     * The int values here are compared directly with the show_type that _getItemViewType returns.
     * TYPE_EMPTY is 112, outside the 1 to 12 run of the other constants.
     */
    public static class ItemType {
        public static final int TYPE_CONTENT = 1;
        public static final int TYPE_GOODS = 2;
        public static final int TYPE_SHOP = 3;
        public static final int TYPE_HEAD = 4;
        public static final int TYPE_LIST_TITEL = 5;/*列表类名*/
        public static final int TYPE_TOPIC = 6;/*话题*/
        public static final int TYPE_TOPICSET = 7;/*话题集*/
        public static final int TYPE_THEMETILE = 8;/*攻略*/
        public static final int TYPE_UNKNOW = 9;/*未知*/
        public static final int TYPE_MORE = 10;/*更多*/
        public static final int TYPE_ALBUM = 11;
        public static final int TYPE_EMPTY = 112;
        public static final int TYPE_MORE_TITLE = 12;
    }

    /**
     * One holder class serves every view type. Which fields are filled depends on the type passed
     * to the constructor.
     */
    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {
        public WaterTileView mWaterTileView;
        public ShopTileView mShopTileView;
        public TextView mMoreTitle;
        public WaterTileViewNew mWaterTileViewNew;
        public TextView mTextView;
        public ImageView mImageView;
        public TextView tvNameMore;
        public AlbumItemHeadView mAlbumItemHeadView;
        public SearchNoResultView mSearchNoResultView;
        public SearchNoResultTagsView mSearchNoResultTagsView;
        public AlbumItemView mAlbumItemView;
        public ImageView imgMore;

        /**
         * Only the fields for the given type are looked up, and the rest stay null, so a holder
         * must be bound with the same type it was created for. TYPE_GOODS and TYPE_HEAD both fill
         * mWaterTileViewNew, TYPE_EMPTY fills mAlbumItemView as TYPE_ALBUM does, and TYPE_UNKNOW
         * fills nothing.
         */
        public CommonViewHolder(View itemView, int type) {
            super(itemView);
            try {
                if (type == ItemType.TYPE_CONTENT) {
                    mWaterTileView = (WaterTileView) itemView.findViewById(R.id.water_tile_view);
                } else if (type == ItemType.TYPE_SHOP) {
                    mShopTileView = (ShopTileView) itemView.findViewById(R.id.shop_tile_view);
                } else if (type == ItemType.TYPE_ALBUM) {
                    mAlbumItemView = (AlbumItemView) itemView.findViewById(R.id.layout_album_item_view_album_item_view);
                } else if (type == ItemType.TYPE_GOODS || type == ItemType.TYPE_HEAD) {
                    mWaterTileViewNew = (WaterTileViewNew) itemView.findViewById(R.id.water_tile_view_new);
                } else if (type == ItemType.TYPE_EMPTY) {
                    mAlbumItemView = (AlbumItemView) itemView.findViewById(R.id.layout_album_item_view_album_item_view);
                } else if (type == ItemType.TYPE_TOPIC) {
                    mImageView = (ImageView) itemView.findViewById(R.id.water_image_new);
                    mTextView = (TextView) itemView.findViewById(R.id.tv_name);
                    tvNameMore = (TextView) itemView.findViewById(R.id.tv_name_more);
                    imgMore = (ImageView) itemView.findViewById(R.id.img_more);
                } else if (type == ItemType.TYPE_TOPICSET) {
                    mImageView = (ImageView) itemView.findViewById(R.id.water_image_new);
                    mTextView = (TextView) itemView.findViewById(R.id.tv_name);
                    tvNameMore = (TextView) itemView.findViewById(R.id.tv_name_more);
                    imgMore = (ImageView) itemView.findViewById(R.id.img_more);
                } else if (type == ItemType.TYPE_MORE_TITLE) {
                    mMoreTitle = (TextView) itemView.findViewById(R.id.layout_album_detail_more_album_title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The context is kept for image loading and for opening activities from the click handlers.
     */
    public AlbumListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Each branch inflates with attachToRoot false and then replaces the layout params with
     * MATCH_PARENT width and WRAP_CONTENT height. Only the TYPE_UNKNOW row is full-span; every
     * other type occupies a single column cell.
     */
    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;

        if (viewType == ItemType.TYPE_UNKNOW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the hidden unknown row stretch across all columns instead of taking
            // one column cell.
            p.setFullSpan(true);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_UNKNOW);

        } else if (viewType == ItemType.TYPE_ALBUM) {
            // TYPE_ALBUM and TYPE_EMPTY inflate the same layout_album_item layout and differ only
            // in how they are bound.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_ALBUM);

        } else if (viewType == ItemType.TYPE_GOODS) {
            // TYPE_GOODS and TYPE_HEAD share the water_tile_new_area layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_new_area, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_GOODS);

        } else if (viewType == ItemType.TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_EMPTY);

        } else if (viewType == ItemType.TYPE_MORE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_detail_more_title, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_MORE_TITLE);

        } else if (viewType == ItemType.TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_new_area, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_HEAD);

        } else if (viewType == ItemType.TYPE_SHOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_tile_area, parent, false);
            // Shop rows use BaseWaterFallView.MLSGridLayoutManagerParams and also call
            // setNeedSpan(false), while the other types use plain StaggeredGridLayoutManager
            // params.
            BaseWaterFallView.MLSGridLayoutManagerParams p = new BaseWaterFallView.MLSGridLayoutManagerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            p.setNeedSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_SHOP);

        } else if (viewType == ItemType.TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_tile_area, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_CONTENT);

        } else if (viewType == ItemType.TYPE_TOPIC) {
            // TYPE_TOPIC and TYPE_TOPICSET share the water_image_area layout. Bind-time visibility
            // settings decide which of its children show.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_image_area, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_TOPIC);

        } else if (viewType == ItemType.TYPE_TOPICSET) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_image_area, parent, false);
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setFullSpan(false);
            view.setLayoutParams(p);
            holder = new CommonViewHolder(view, ItemType.TYPE_TOPICSET);

        } else {
            // Any viewType without a branch, including TYPE_LIST_TITEL, TYPE_THEMETILE, TYPE_MORE
            // or an arbitrary show_type, is built as the TYPE_UNKNOW row. The recursion goes one
            // level deep because the first branch matches TYPE_UNKNOW.
            return _onCreateViewHolder(parent, ItemType.TYPE_UNKNOW);
        }

        return holder;
    }

    /**
     * Dispatches on viewType. Each branch fetches the item with getItem(position, cls), using the
     * model class that belongs to that type, and then fills the holder's views. Every click
     * handler captures the bind-time position as final and reports that value.
     */
    @Override
    public void _onBindViewHolder(ViewHolder viewHolder, final int position, int viewType) {
        // The cast holds because every branch of _onCreateViewHolder returns a CommonViewHolder.
        final CommonViewHolder holder = (CommonViewHolder) viewHolder;
        if (viewType == ItemType.TYPE_UNKNOW) {
            // The row is only hidden with GONE; it still counts as an adapter position.
            holder.itemView.setVisibility(View.GONE);

        } else if (viewType == ItemType.TYPE_TOPIC) {
            final CommonMessageModel.Topic mBaseMessage = getItem(position, CommonMessageModel.Topic.class);
            // The position is stored boxed under the key R.id.img on the item view. Every bound
            // type except TYPE_UNKNOW and TYPE_EMPTY stores it the same way.
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default action opens the topic's url in ActivityWebView with an empty
                    // second argument. It runs when no listener is set or onTopicItemClick returns
                    // false.
                    if (mOnItemClickListener == null || !mOnItemClickListener.onTopicItemClick(v, position, mBaseMessage)) {
                        ActivityWebView.open(mBaseMessage.url, "", mContext);
                    }
                }
            });
            ImageWrapper.with(mContext).load(mBaseMessage.logo).into(holder.mImageView);
            holder.imgMore.setVisibility(View.GONE);
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.tvNameMore.setVisibility(View.GONE);
            // The text is cleared explicitly because a recycled holder would otherwise keep the
            // title of the topic bound to it before.
            if (!TextUtils.isEmpty(mBaseMessage.title)) {
                holder.mTextView.setText(mBaseMessage.title);
            } else {
                holder.mTextView.setText("");
            }

        } else if (viewType == ItemType.TYPE_TOPICSET) {
            final CommonMessageModel.TopicSet mBaseMessage = getItem(position, CommonMessageModel.TopicSet.class);
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener == null || !mOnItemClickListener.onTopicSetItemClick(v, position, mBaseMessage)) {

                    }
                }
            });
            ImageWrapper.with(mContext).load(mBaseMessage.logo).into(holder.mImageView);
            // A topic set shows only the image and imgMore and hides both name views, the reverse
            // of the topic branch above.
            holder.tvNameMore.setVisibility(View.GONE);
            holder.mTextView.setVisibility(View.GONE);
            holder.imgMore.setVisibility(View.VISIBLE);

        } else if (viewType == ItemType.TYPE_ALBUM) {
            final AlbumModel.DataBean.Album mBaseMessage = getItem(position, AlbumModel.DataBean.Album.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens unless FastClickUtils.check() returns true. The listener is
                    // consulted only inside this check.
                    if (FastClickUtils.check()) {
                        if (mOnItemClickListener == null || !mOnItemClickListener.onAlbumItemClick(v, position, mBaseMessage)) {
                            String collectionId = mBaseMessage.getCollectionId();
                            // The album detail screen receives the collection id as a String extra
                            // under the key "collection_id".
                            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                            intent.putExtra("collection_id", collectionId);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.mAlbumItemView.setResultModel(mBaseMessage);

        } else if (viewType == ItemType.TYPE_GOODS) {
            final CommonMessageModel.Goods mBaseMessage = getItem(position, CommonMessageModel.Goods.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods page opens first, and the analytics record and the EventBus post
                    // follow. All three run only on the default path.
                    if (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, position, mBaseMessage)) {

                        String goodsId = mBaseMessage.goodsId;
                        ActivityGoodInfo.open(mContext, goodsId);
                        // BI.reset with BIUtil.getParamsR() runs before the click_goods event is
                        // pushed with its pos and id values. The result of BI.getH() is then
                        // handed to BIUtil.resetR before BI.clear() runs, so this order must be
                        // kept.
                        BI.reset(BIUtil.getParamsR());
                        BI.push(BIBuilder.create()
                                .name("click_goods")
                                .kv("pos", String.valueOf(position))
                                .kv("id", goodsId)
                                .build()
                        );
                        BIUtil.resetR(BI.getH());
                        BI.clear();

                        // EventBusCode(4) is posted on the default EventBus after navigation. This
                        // branch and the TYPE_HEAD branch post the same code.
                        EventBus.getDefault().post(new EventBusCode(4));
                    }

                }
            });
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.mWaterTileViewNew.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_EMPTY) {
            // left as inflated, without the full-span layout
        } else if (viewType == ItemType.TYPE_MORE_TITLE) {
            // The title row reads its item as CommonMessageModel.Goods and sets no click handler.
            final CommonMessageModel.Goods mBaseMessage = getItem(position, CommonMessageModel.Goods.class);
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            // The heading is built by string concatenation around goodsId. A goodsId of "30" gives
            // 为你精选30件单品, and a null goodsId prints as the text null.
            holder.mMoreTitle.setText("为你精选" + mBaseMessage.goodsId + "件单品");

        } else if (viewType == ItemType.TYPE_HEAD) {
            // This branch repeats the TYPE_GOODS branch step for step: the same model class, the
            // onGoodsItemClick callback, the same click_goods event and the same EventBus post.
            final CommonMessageModel.Goods mBaseMessage = getItem(position, CommonMessageModel.Goods.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, position, mBaseMessage)) {

                        String goodsId = mBaseMessage.goodsId;
                        ActivityGoodInfo.open(mContext, goodsId);
                        BI.reset(BIUtil.getParamsR());
                        BI.push(BIBuilder.create()
                                .name("click_goods")
                                .kv("pos", String.valueOf(position))
                                .kv("id", goodsId)
                                .build()
                        );
                        BIUtil.resetR(BI.getH());
                        BI.clear();
                        EventBus.getDefault().post(new EventBusCode(4));
                    }
                }
            });
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.mWaterTileViewNew.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_CONTENT) {
            final CommonMessageModel.Goods mBaseMessage = getItem(position, CommonMessageModel.Goods.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content tiles open the goods page on their default path but record no BI
                    // event and post no EventBus message, unlike TYPE_GOODS and TYPE_HEAD.
                    if (mOnItemClickListener == null || !mOnItemClickListener.onGoodsItemClick(v, position, mBaseMessage)) {

                        String goodsId = mBaseMessage.goodsId;
                        ActivityGoodInfo.open(mContext, goodsId);
                    }
                }
            });
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.mWaterTileView.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_SHOP) {
            final CommonMessageModel.Shop shop = getItem(position, CommonMessageModel.Shop.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By default a shop click opens ActivityBuyerCircle for the shop's groupId.
                    if (mOnItemClickListener == null || !mOnItemClickListener.onShopItemClick(v, position, shop)) {
                        String groupId = shop.groupId;
                        ActivityBuyerCircle.open(mContext, groupId);
                    }
                }
            });
            holder.itemView.setTag(R.id.img, Integer.valueOf(position));
            holder.mShopTileView.setResultModel(shop);

        } else {
			/*全宽度的*/
			StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Types without a branch above, such as TYPE_LIST_TITEL or an unrecognized show_type,
			// get fresh full-span params at bind time. Their holder comes from the TYPE_UNKNOW
			// fallback in _onCreateViewHolder, so none of its view fields were looked up.
			lp.setFullSpan(true);
			holder.itemView.setLayoutParams(lp);
		}
	}

	/**
	 * The item is fetched as AlbumModel, and its show_type is returned without any range check. A
	 * value outside ItemType still reaches the TYPE_UNKNOW fallback in _onCreateViewHolder.
	 */
	@Override
	public int _getItemViewType(int position) {
		AlbumModel musicModel = getItem(position, AlbumModel.class);
		// A null result from getItem maps to TYPE_UNKNOW, which becomes a hidden full-span row.
		if (musicModel == null) {
			return ItemType.TYPE_UNKNOW;
		} else {
			return musicModel.show_type;
		}
	}

	/**
	 * The flag is stored, and notifyDataSetChanged then rebinds every visible row.
	 */
	public void setAnimation(boolean isRefresh) {
		this.isRefresh = isRefresh;
		notifyDataSetChanged();
	}

	/**
	 * The default implementation returns false for every tag click. A subclass overrides it to
	 * report a click as handled.
	 */
	public static class OnTagItemClickListener {
		public boolean onTagItemClick(String tagString, int pos) {
			return false;
		}
	}

	/**
	 * Replaces any earlier tag listener; the adapter keeps only one.
	 */
	public void setOnTagItemClickListener(OnTagItemClickListener onTagClickListener) {
		this.mOnTagClickListener = onTagClickListener;
	}

	private OnTagItemClickListener mOnTagClickListener;

	/**
	 * Replaces the previous listener. Passing null restores the default navigation for every item
	 * type, because each handler tests for null first.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * This is a base class, not an interface, so a caller overrides only the callbacks it cares
	 * about. Each default returns false, which lets the adapter's own navigation run, while
	 * returning true suppresses that navigation for that click.
	 */
	public static class OnItemClickListener {
		public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
			return false;
		}

		public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet set) {
			return false;
		}

		public boolean onTopicItemClick(View view, int position, CommonMessageModel.Topic topic) {
			return false;
		}

		public boolean onShopItemClick(View view, int position, CommonMessageModel.Shop shop) {
			return false;
		}

		/**
		 * Called from the album branch only after FastClickUtils.check() has passed. Returning
		 * true stops the AlbumDetailActivity launch.
		 */
		public boolean onAlbumItemClick(View view, int position, AlbumModel.DataBean.Album topic) {
			return false;
		}
	}

	/**
	 * Null until setOnItemClickListener is called. Every click handler in _onBindViewHolder reads
	 * this field when the click happens, not when the row is bound, so a listener set later also
	 * applies to rows already on screen.
	 */
	private OnItemClickListener mOnItemClickListener;

}
