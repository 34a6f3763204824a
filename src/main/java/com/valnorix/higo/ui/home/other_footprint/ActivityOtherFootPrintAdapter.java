/*
 * Backs a staggered-grid RecyclerView list on someone else's footprint page, showing albums, image
 * or video shows, or album cards with a horizontal goods strip, depending on which mode the caller
 * picks with setType. _getItemViewType turns that mode, and for shows each item's show_type, into
 * an ItemType code. _onCreateViewHolder builds the matching view and layout params, and
 * _onBindViewHolder fills it from the item fetched with getItem. The list model set by
 * setListModelData is shared by every show row bound after it. Album clicks go first to an
 * optional OnItemClickListener, which can take over from the default album detail screen.
 */
package com.valnorix.higo.ui.home.other_footprint;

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
import com.valnorix.higo.ui.album.AlbumItemView;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineCommon;
import com.valnorix.higo.ui.mine.timeline.TimeLineItemModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineListModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineVideo;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row kinds are chosen per adapter mode, not per data item, except in show mode, so every item in
 * one list must be the model class that the current mode reads with getItem.
 */
public class ActivityOtherFootPrintAdapter extends HigoWaterFallViewAdapter {

    protected Context mContext;
    /**
     * Each bind of an image or video show row appends that row's view here, and the list is
     * emptied only by setListModelData, so a view bound more than once appears more than once.
     */
    private List<View> itemViewList;
    /**
     * Mode read by _getItemViewType: 2 is albums, 3 is shows, 6 is new-style album cards, and any
     * other value, including the starting 1, makes every row an unknown row that binding hides.
     */
    private int type = 1;
    /**
     * When null, album clicks always open AlbumDetailActivity directly.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Timeline list data passed to every show row on bind; it stays null until setListModelData is
     * called.
     */
    private TimeLineListModel.Data data;
    private OnTagItemClickListener mOnTagClickListener;

    public ActivityOtherFootPrintAdapter(final Context context) {
        mContext = context;
        itemViewList = new ArrayList<>();
    }

    /**
     * View type codes returned by _getItemViewType and switched on when creating and binding
     * holders.
     */
    public static class ItemType {
        public static final int TYPE_ALBUM = 0x02;
        public static final int TYPE_SHOW = 0x03;
        public static final int TYPE_UNKNOW = 0x01;
        public static final int TYPE_SHOW_IMAGE = 0x04;
        public static final int TYPE_SHOW_VIDEO = 0x05;
        public static final int TYPE_NEWALBUM = 6;
    }

    /**
     * Holds only the child views needed by the type it was built for, so the fields of every other
     * type stay null and a holder must be bound with the same type it was created with.
     */
    public class CommonViewHolder extends ViewHolder {

        public TextView mTextView;
        public AlbumItemView mAlbumItemView;
        public TimeLineCommon mTimeLineCommonView;
        public TimeLineVideo mTimeLineVideo;
        public RecyclerView rvalnum;
        public TextView tvBoard,goodsCountText,tvDesc;
        public ImageView imageView;
        public TextView moreText;
        public TextView totalText;
        public RelativeLayout relativeLayout;
        public CommonViewHolder(View view, int type) {
            super(view);
            // A failed cast or lookup is printed and swallowed, leaving that type's fields null,
            // so the error shows up later in binding as a null dereference.
            try {
                if(type == ItemType.TYPE_ALBUM)
                    mAlbumItemView = (AlbumItemView) view.findViewById(R.id.layout_album_item_view_album_item_view);
                else if(type == ItemType.TYPE_SHOW_IMAGE) {
                    mTimeLineCommonView = (TimeLineCommon) view;
                } else if(type == ItemType.TYPE_SHOW_VIDEO) {
                    mTimeLineVideo = (TimeLineVideo) view;
                } else if(type ==ItemType.TYPE_NEWALBUM){
                    rvalnum = (RecyclerView)view.findViewById(R.id.rv_album);
                    tvBoard = (TextView)view.findViewById(R.id.tv_board);
                    goodsCountText = (TextView)view.findViewById(R.id.goods_count_text);
                    tvDesc = (TextView)view.findViewById(R.id.tv_desc);
                    imageView = (ImageView)view.findViewById(R.id.image_one);
                    moreText = (TextView)view.findViewById(R.id.more_text);
                    totalText = (TextView)view.findViewById(R.id.total_text);
                    relativeLayout = (RelativeLayout)view.findViewById(R.id.relativelayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder _onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Stays null for any view type not handled below, and that null is returned.
        CommonViewHolder holder = null;
        if (viewType == ItemType.TYPE_UNKNOW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
            // Staggered-grid params are set on every created view because the grid lays out items
            // by their own params; full span makes the row take the whole width instead of one
            // column.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);//这里是关键点
            params.setFullSpan(true);//这里是关键点
            view.setLayoutParams(params);
            holder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_ALBUM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);//这里是关键点
            // Album rows are the only created type without full span, so albums alone fill one
            // grid column each and sit side by side.
            params.setFullSpan(false);//这里是关键点
            view.setLayoutParams(params);
            holder = new CommonViewHolder(view, viewType);
        } else if(viewType == ItemType.TYPE_SHOW_IMAGE) {
            View view = new TimeLineCommon(mContext);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);//这里是关键点
            params.setFullSpan(true);//这里是关键点
            view.setLayoutParams(params);
            holder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_SHOW_VIDEO){
            View view = new TimeLineVideo(mContext);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);//这里是关键点
            params.setFullSpan(true);//这里是关键点
            view.setLayoutParams(params);
            holder = new CommonViewHolder(view, viewType);
        }else if(viewType == ItemType.TYPE_NEWALBUM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newalbum, parent, false);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);//这里是关键点
            params.setFullSpan(true);//这里是关键点
            view.setLayoutParams(params);
            holder = new CommonViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void _onBindViewHolder(final ViewHolder vh, final int position, final int viewType) {

        // The cast holds because every holder made by _onCreateViewHolder is a CommonViewHolder.
        CommonViewHolder holder = (CommonViewHolder) vh;
        if (viewType == ItemType.TYPE_UNKNOW) {
            // Unknown rows stay in the adapter but are hidden, so they take up no space.
            holder.itemView.setVisibility(View.GONE);
        } else if (viewType == ItemType.TYPE_ALBUM) {
            // position is captured when the row is bound, and the click listeners below report
            // that value.
            final AlbumModel.DataBean.Album mBaseMessage = getItem(position, AlbumModel.DataBean.Album.class);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is acted on only when FastClickUtils.check() returns true, and is
                    // otherwise dropped.
                    if (FastClickUtils.check()) {
                        // A listener returning true has handled the click itself; false, or no
                        // listener, opens the album detail screen with the album's collection id.
                        if (null == mOnItemClickListener || (!mOnItemClickListener.onAlbumItemClick(
                                v, position, mBaseMessage))) {
                            String collection_id = mBaseMessage.getCollectionId();
                            Intent mIntent = new Intent(mContext, AlbumDetailActivity.class);
                            mIntent.putExtra("collection_id", collection_id);
                            mContext.startActivity(mIntent);
                        }
                    }
                }
            });
            // Tags the row with its bound position under the R.id.img key.
            holder.itemView.setTag(R.id.img, position);
            holder.mAlbumItemView.setResultModel(mBaseMessage);
        } else if (viewType == ItemType.TYPE_SHOW_IMAGE) {

            final TimeLineItemModel mBaseMessage = getItem(position, TimeLineItemModel.class);
            // The item is set before the shared list data; both are handed to the custom view,
            // which does its own drawing.
            holder.mTimeLineCommonView.setData(mBaseMessage);
            holder.mTimeLineCommonView.setListModelData(data);

            holder.mTimeLineCommonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a show with a null item or empty show_id does nothing.
                    if (mBaseMessage != null && !TextUtils.isEmpty(mBaseMessage.show_id)) {
                        ActivityShowDetail.open(mContext, mBaseMessage.show_id);
                    }
                }
            });

            // Only image and video show rows are collected in itemViewList.
            itemViewList.add(holder.itemView);
        } else if (viewType == ItemType.TYPE_SHOW_VIDEO) {

            final TimeLineItemModel mBaseMessage = getItem(position, TimeLineItemModel.class);
            holder.mTimeLineVideo.setData(mBaseMessage);
            holder.mTimeLineVideo.setListModelData(data);

            holder.mTimeLineVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaseMessage != null && !TextUtils.isEmpty(mBaseMessage.show_id)) {
                        ActivityShowDetail.open(mContext, mBaseMessage.show_id);
                    }
                }
            });

            itemViewList.add(holder.itemView);
        }else if(viewType == ItemType.TYPE_NEWALBUM){
            // Here the item is dereferenced without a null check, as are its cover image and
            // more-goods parts.
            final AlbumModel.DataBean.Album mBaseMessage = getItem(position, AlbumModel.DataBean.Album.class);
            holder.goodsCountText.setText(mBaseMessage.getGoodsCountText());
            holder.tvBoard.setText(mBaseMessage.getTitle());
            holder.tvDesc.setText(mBaseMessage.getDescriptionText());
            ImageWrapper.with(mContext).load(mBaseMessage.getCoverImage().getImageMiddle()).into(holder.imageView);
            // A new goods adapter and a horizontal LinearLayoutManager are created on each bind,
            // so a recycled card drops the previous album's strip and starts its scroll over.
            MyAdapter myAdapter = new MyAdapter(mContext,mBaseMessage.getGoods());
            holder.rvalnum.setAdapter(myAdapter);
            final LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvalnum.setLayoutManager(ms);
            holder.moreText.setText(mBaseMessage.getMoreGoods().getMoreText());
            holder.totalText.setText(mBaseMessage.getMoreGoods().getTotalText());
            // The whole card and its inner relative layout share the same click route, so either
            // area opens the album or goes to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.check()) {
                        if (null == mOnItemClickListener || (!mOnItemClickListener.onAlbumItemClick(
                                v, position, mBaseMessage))) {
                            String collection_id = mBaseMessage.getCollectionId();
                            Intent mIntent = new Intent(mContext, AlbumDetailActivity.class);
                            mIntent.putExtra("collection_id", collection_id);
                            mContext.startActivity(mIntent);
                        }
                    }
                }
            });
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.check()) {
                        if (null == mOnItemClickListener ||(!mOnItemClickListener.onAlbumItemClick(
                                view, position, mBaseMessage))){
                            String collection_id = mBaseMessage.getCollectionId();
                            Intent mIntent = new Intent(mContext, AlbumDetailActivity.class);
                            mIntent.putExtra("collection_id", collection_id);
                            mContext.startActivity(mIntent);
                        }
                    }
                }
            });
        }
        else {
            //其他类型 占满整行
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);//这里是关键点
            // Any view type not handled above is widened to the full row at bind time.
            params.setFullSpan(true);//这里是关键点
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // Falls back to the unknown type, which is then hidden, for any mode not listed below.
        int viewType = ItemType.TYPE_UNKNOW;
        if (type == 2) {
            viewType = ItemType.TYPE_ALBUM;
        } else if (type == 3) {
            // In show mode the item itself decides: a show_type of "2" gives TYPE_SHOW_VIDEO (5),
            // while "1", a null show_type or a null item gives TYPE_SHOW_IMAGE (4).
            TimeLineItemModel mItem = getItem(position, TimeLineItemModel.class);
            // show_type "2" marks a video show
            if (mItem != null && "2".equals(mItem.show_type)) {
                viewType = ItemType.TYPE_SHOW_VIDEO;
            } else {
                viewType = ItemType.TYPE_SHOW_IMAGE;
            }
        }else if(type == 6){
            viewType = ItemType.TYPE_NEWALBUM;
        }
        return viewType;
    }

    /**
     * Changing the mode changes the view types that _getItemViewType reports from then on.
     */
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Stores the list data for show rows bound after this call and empties itemViewList.
     */
    public void setListModelData(TimeLineListModel.Data data) {
        this.data = data;
        itemViewList.clear();
    }

    public void setOnTagItemClickListener(OnTagItemClickListener mOnTagClickListener) {
        this.mOnTagClickListener = mOnTagClickListener;
    }

    /**
     * Base class with a no-op default that returns false; subclasses override only the callbacks
     * they need.
     */
    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag_name, int position) {
            return false;
        }
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    /**
     * Each callback returns false by default, which means not handled; onAlbumItemClick is the
     * only one this adapter calls, and returning true from it stops the default album detail
     * screen from opening.
     */
    public static class OnItemClickListener {

        public boolean onGoodsItemClick(View view, int position,
                                        CommonMessageModel.Goods mGoodsModel) {
            return false;
        }

        public boolean onTopicSetItemClick(View view, int position,
                                           CommonMessageModel.TopicSet mTopicSetModel) {
            return false;
        }

        public boolean onTopicItemClick(View view, int position,
                                        CommonMessageModel.Topic mTopicModel) {
            return false;
        }

        public boolean onShopItemClick(View view, int position, CommonMessageModel.Shop mShopModel) {
            return false;
        }

        public boolean onAlbumItemClick(View view, int position,
                                        AlbumModel.DataBean.Album albumModel) {
            return false;
        }

    }
    /**
     * Inner adapter for one album card's horizontal goods strip, reading a list that it keeps a
     * reference to and does not copy.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        private List<GoodsInAlbumModel.DataBean.ListBean> data;
        private Context mContext;

        public MyAdapter(Context context, List<GoodsInAlbumModel.DataBean.ListBean> data) {
            mContext = context;
            this.data = data;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item view takes no layout params from the strip's
            // RecyclerView.
            View view = View.inflate(parent.getContext(), R.layout.item_album, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {

            // getItemCount already returns 0 for a null list, so binding runs only when there are
            // items.
            if(data!=null){
                // Each text is set only when its value is non-empty; otherwise the view keeps
                // whatever it last showed, which for a recycled holder is the earlier goods item's
                // value.
                if(!TextUtils.isEmpty(data.get(position).getBrandName()))
                holder.name.setText(data.get(position).getBrandName());

                if(!TextUtils.isEmpty(data.get(position).getGoodsPrice()))
                    holder.price.setText(data.get(position).getGoodsPrice());

                if(!TextUtils.isEmpty(data.get(position).getSalesText()))
                holder.num.setText(data.get(position).getSalesText());

                // getMainImage() is read without a null check, and only a non-empty poster URL is
                // loaded into the image view.
                if(!TextUtils.isEmpty(data.get(position).getMainImage().getImagePoster()))
                    ImageWrapper.with(mContext).load(data.get(position ).getMainImage().getImagePoster()).into(holder.imageview);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtils.check()) {
                            // Looks up the goods id by the bound position when the click happens
                            // and opens the goods info screen, again gated by
                            // FastClickUtils.check().
                            ActivityGoodInfo.open(mContext, data.get(position).getGoodsId());
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView name, price, num;
            public ImageView imageview;
            public RelativeLayout rl;

            /**
             * Looks up each child view once, so binding does no view lookups.
             */
            public MyHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                price = (TextView) itemView.findViewById(R.id.price);
                num = (TextView) itemView.findViewById(R.id.num);
                imageview = (ImageView) itemView.findViewById(R.id.imageview);
                rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            }
        }
    }
}
