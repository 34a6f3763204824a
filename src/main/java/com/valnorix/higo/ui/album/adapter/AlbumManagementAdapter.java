/*
 * Shows a list of FollowFansListModel.DataBean.ListBean items in a staggered waterfall grid
 * through the base adapter's underscore hooks. _getItemViewType takes each item's show_type as its
 * view type, and _onCreateViewHolder builds a full-width album row only for TYPE_ALBUM.
 * CommonViewHolder looks up that row's views once per inflation. Binding fetches the item and
 * stores the row's position as a view tag. The two listener setters only store their listeners in
 * fields.
 */
package com.valnorix.higo.ui.album.adapter;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.album.model.FollowFansListModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;

public class AlbumManagementAdapter extends HigoWaterFallViewAdapter {
    /**
     * Written by setAnimation, which also forces a full rebind of every visible row.
     */
    boolean isRefresh = false;
    private OnItemClickListener mOnItemClickListener;
    private OnTagItemClickListener mOnTagClickListener;

    protected Context mContext;

    public AlbumManagementAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        CommonViewHolder holder =null;
        switch (viewType){
            case ItemType.TYPE_ALBUM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_management, parent, false);
                // Under a StaggeredGridLayoutManager, full span makes the album row stretch across
                // every column instead of filling one cell. Its width matches the parent and its
                // height follows the content.
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(true);
                view.setLayoutParams(p);
                holder = new CommonViewHolder(view,viewType);
                break;
        }
        // Any viewType other than TYPE_ALBUM (2) matches no case, so null is returned for it.
        return holder;
    }


    @Override
    public void _onBindViewHolder(ViewHolder h, int position, int itemType) {
        CommonViewHolder holder = (CommonViewHolder) h;
        if (itemType == ItemType.TYPE_ALBUM) {
            FollowFansListModel.DataBean.ListBean item = getItem(position,FollowFansListModel.DataBean.ListBean.class);
            // Stores the adapter position on the row under the key R.id.img, so code that holds
            // only the view can read it back with getTag(R.id.img).
            holder.itemView.setTag(R.id.img,position);
        }
    }

    @Override
    public int _getItemViewType(int position) {
        FollowFansListModel.DataBean.ListBean mBaseMessage = getItem(position,FollowFansListModel.DataBean.ListBean.class);
        // A missing item yields 9, otherwise the server-supplied show_type. Only a show_type equal
        // to TYPE_ALBUM (2) gets a holder from _onCreateViewHolder.
        return mBaseMessage == null ? 9 : mBaseMessage.show_type;
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the new flag is seen on the next bind rather than
     * only by rows created later.
     */
    public void setAnimation(boolean isRefresh){
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }



    public void setOnTagItemClickListener(OnTagItemClickListener l){
        mOnTagClickListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l){
        mOnItemClickListener = l;
    }

    /**
     * A concrete class rather than an interface, so a caller overrides only the callbacks it
     * needs. Every default returns false.
     */
    public static class OnItemClickListener{
        public boolean onGoodsItemClick(View v, int pos, CommonMessageModel.Goods goods){
            return false;
        }

        public boolean onTopicSetItemClick(View v, int pos ,CommonMessageModel.TopicSet topicSet){
            return false;
        }

        public boolean onTopicItemClick(View v,int pos, CommonMessageModel.Topic commonMessage){
            return false;
        }

        public boolean onShopItemClick(View v,int pos, CommonMessageModel.Shop shop){
            return false;
        }
    }
    public static class OnTagItemClickListener{
        public boolean onTagItemClick(String data,int pos){
            return false;
        }
    }
    /**
     * TYPE_ALBUM must equal the show_type the items carry for album rows. No case in
     * _onCreateViewHolder handles TYPE_UNKNOW.
     */
    public static class ItemType{
        public static final int TYPE_ALBUM = 2;
        public static final int TYPE_UNKNOW = 12;
    }
    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

        public ImageView mAlbumImage;
        public TextView mAlbumName;
        public TextView mGoodsNumber;
        public TextView mAlubmDescription;
        public Button mDelete;

        /**
         * The views are looked up only for TYPE_ALBUM. If a lookup throws, the trace is printed
         * and the remaining fields stay null.
         */
        public CommonViewHolder(View view, int viewType) {
            super(view);
            switch (viewType){
                case ItemType.TYPE_ALBUM:
                    try {
                        mAlbumImage = (ImageView) view.findViewById(R.id.item_album_management_album_image);
                        mAlbumName = (TextView) view.findViewById(R.id.item_album_management_album_title);
                        mGoodsNumber = (TextView) view.findViewById(R.id.item_album_management_album_goods_number);
                        mAlubmDescription = (TextView) view.findViewById(R.id.item_album_management_album_description);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
