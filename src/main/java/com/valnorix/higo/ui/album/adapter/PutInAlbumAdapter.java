/*
 * Lists albums in a staggered waterfall grid so a goods item can be put into one of them. Each
 * item's view type is its show_type, and a null item becomes the unknown type, which is bound as a
 * hidden view. Tapping an album goes first to an optional OnItemClickListener. If that listener
 * does not handle the tap, the adapter sends the album's collection_id and the stored goods_id to
 * the include-goods endpoint. setGoodId must be called before any tap, because that request and
 * the finish() on success use the activity and goods id it stores.
 */
package com.valnorix.higo.ui.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.PutInExsitAlbumModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

public class PutInAlbumAdapter extends HigoWaterFallViewAdapter {

    /**
     * These values are compared with each album's show_type. Only 11 gets the album layout, and
     * every other value gets the unknown layout.
     */
    public static class ItemType {
        public static final int TYPE_UNKNOW = 9;
        public static final int TYPE_ALBUM = 11;
    }

    /**
     * Every callback defaults to returning false, so a subclass overrides only the ones it needs.
     * In this adapter only onAlbumItemClick is called, and returning true replaces the default add
     * request.
     */
    public static class OnItemClickListener {
        public boolean onShopItemClick(View view, int position, CommonMessageModel.Shop shop) {
            return false;
        }

        public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
            return false;
        }

        public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet topicSet) {
            return false;
        }

        public boolean onTopicItemClick(View view, int position, CommonMessageModel.Topic topic) {
            return false;
        }

        public boolean onAlbumItemClick(View view, int position, AlbumModel.DataBean.Album album) {
            return false;
        }
    }

    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag, int index) {
            return false;
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private OnTagItemClickListener mOnTagClickListener;

    boolean isRefresh = false;
    protected Context mContext;
    private Activity mActivity;
    private String mGoodId;

    /**
     * Views are looked up only for the album type. For other types the three fields stay null, and
     * the bind code never reads them for those types.
     */
    public class CommonViewHolder extends ViewHolder {
        private ImageView mAlbumImage;
        private TextView mAlbumTitle;
        private TextView mFull;

        public CommonViewHolder(View view, int viewType) {
            super(view);
            if (viewType == ItemType.TYPE_ALBUM) {
                try {
                    mAlbumImage = view.findViewById(R.id.item_activity_put_in_album_album_image);
                    mAlbumTitle = view.findViewById(R.id.item_activity_put_in_album_album_title);
                    mFull = view.findViewById(R.id.item_activity_put_in_album_full);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public PutInAlbumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two listed gets the unknown layout, so a holder is always
        // returned.
        CommonViewHolder viewHolder = null;
        switch (viewType) {
            default:
            case ItemType.TYPE_UNKNOW: {
                // The unknown layout spans every column, so it sits on a row of its own.
                View unknow = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                unknow.setLayoutParams(lp);
                viewHolder = new CommonViewHolder(unknow, viewType);
                break;
            }
            case ItemType.TYPE_ALBUM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_put_in_album, parent, false);
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                // An album takes a single column, which lets cards sit side by side in the grid.
                lp.setFullSpan(false);
                view.setLayoutParams(lp);
                viewHolder = new CommonViewHolder(view, viewType);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void _onBindViewHolder(ViewHolder holder, final int position, int viewType) {
        // The cast holds because _onCreateViewHolder only ever creates CommonViewHolder instances.
        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        switch (viewType) {
            case ItemType.TYPE_UNKNOW: {
                // An item with show_type 9, or a null item, is bound as a hidden view.
                viewHolder.itemView.setVisibility(View.GONE);
                break;
            }
            case ItemType.TYPE_ALBUM: {
                // The view type is TYPE_ALBUM only when _getItemViewType found a non-null album
                // here, so mBaseMessage is non-null at this point.
                final AlbumModel.DataBean.Album mBaseMessage = getItem(position, AlbumModel.DataBean.Album.class);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // a listener that handles the click takes over from the default add-to-album request
                        if (mOnItemClickListener != null && mOnItemClickListener.onAlbumItemClick(v, position, mBaseMessage)) {

                        } else {
                            String id = mBaseMessage.getCollectionId();
                            putInExistAlbum(id, mGoodId);
                        }
                    }
                });
                viewHolder.itemView.setTag(R.id.img, position);

                ImageWrapper.with(mContext).load(mBaseMessage.getCoverImage().getImagePoster()).into(viewHolder.mAlbumImage);//放入图片
                viewHolder.mAlbumTitle.setText(mBaseMessage.getTitle());

                // A maxStatus other than 0 means the album is full: the full marker is shown
                // and clicks are disabled. Both states are set on every bind, so a reused holder
                // matches its album.
                if (mBaseMessage.getMaxStatus() == 0) {
                    viewHolder.mFull.setVisibility(View.GONE);
                    viewHolder.itemView.setEnabled(true);
                } else {
                    viewHolder.mFull.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setEnabled(false);
                }
                break;
            }
            // This branch handles a show_type other than 9 or 11. Such an item received the
            // unknown layout at creation and keeps full span here, but unlike type 9 it is not
            // hidden.
            default: {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                viewHolder.itemView.setLayoutParams(lp);
                break;
            }
        }
    }

    @Override
    public int _getItemViewType(int position) {
        // A null item maps to TYPE_UNKNOW. Otherwise show_type is returned as is, so an album
        // whose show_type is 9 is also hidden.
        AlbumModel.DataBean.Album mBaseMessage = getItem(position, AlbumModel.DataBean.Album.class);
        if (mBaseMessage == null) {
            return ItemType.TYPE_UNKNOW;
        }
        return mBaseMessage.show_type;
    }

    /**
     * Stores the flag and calls notifyDataSetChanged, which rebinds every visible item.
     */
    public void setAnimation(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Stores the activity that both the request and finish() rely on, and the goods id sent with
     * every add request. Until this is called, both are null.
     */
    public void setGoodId(Activity mActivity, String goodId) {
        this.mActivity = mActivity;
        this.mGoodId = goodId;
    }

    /**
     * Sends collection_id and goods_id to URL_COLLECTION_INCLUDE_GOODS. The response arrives later
     * through the listener, so the method returns false before any result is known.
     */
    private boolean putInExistAlbum(final String albumId, String goodId) {
        List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();
        nameValuePairs.add(new org.apache.http.message.BasicNameValuePair("collection_id", albumId));
        nameValuePairs.add(new org.apache.http.message.BasicNameValuePair("goods_id", goodId));

        APIWrapper.get(mActivity, nameValuePairs, ServerConfig.URL_COLLECTION_INCLUDE_GOODS, new RequestListener<PutInExsitAlbumModel>() {
            @Override
            public void onException(RequestException e) {
                // The request failed, so an error toast is shown, using the fixed failure text
                // where the exception gives none.
                ValnorixToast.showErrorMessage(e, "添加失败");
            }

            @Override
            public void onComplete(PutInExsitAlbumModel putInExsitAlbumModel) {
                // A null model or a non-zero code shows nothing. With code 0, a true data value
                // closes the activity and shows the success toast, and a false value shows the
                // failure toast.
                if (putInExsitAlbumModel != null && putInExsitAlbumModel.getCode() == 0) {
                    boolean isSuccess = putInExsitAlbumModel.getData();
                    if (isSuccess) {
                        mActivity.finish();
                        ValnorixToast.makeShortText("添加成功");
                    } else {
                        ValnorixToast.makeShortText("添加失败");
                    }
                }
            }
        });
        return false;
    }
}
