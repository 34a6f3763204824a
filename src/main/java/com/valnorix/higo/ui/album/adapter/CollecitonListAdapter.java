/*
 * Binds a list of CollectionModel entries into rows that show a cover image, a title and a
 * description. Tapping a row's layout view opens AlbumDetailActivity with that entry's collection
 * id. The list given to the constructor is kept by reference, so getItemCount and the click
 * handler read whatever it holds at the time. ViewHolder looks up the row's views once per
 * inflation.
 */
package com.valnorix.higo.ui.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.model.CollectionModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.shimao.mybuglylib.core.AopClick;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class CollecitonListAdapter extends RecyclerView.Adapter<CollecitonListAdapter.ViewHolder> {
    protected Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private List<CollectionModel> collectionList;

    public CollecitonListAdapter(Context context, List<CollectionModel> list) {
        this.mContext = context;
        this.collectionList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout_* attributes of the item's root view, so the
        // RecyclerView gives the row its default layout params.
        View view = View.inflate(viewGroup.getContext(), R.layout.new_album_detail_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int index) {
        // Binding is skipped when the list is null, the index is out of range or the entry is
        // null. An empty title or description also leaves the recycled view's earlier text in
        // place.
        if (collectionList != null && index < collectionList.size() && collectionList.get(index) != null) {
            if (collectionList.get(index).getCoverImage() != null && !TextUtils.isEmpty(collectionList.get(index).getCoverImage().getImagePoster())) {
                ImageWrapper.with(HiGo.getInstance()).load(collectionList.get(index).getCoverImage().getImagePoster()).into(viewHolder.image);

            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(viewHolder.image);
            }
            if (!TextUtils.isEmpty(collectionList.get(index).getTitle())) {
                viewHolder.tv_board.setText(collectionList.get(index).getTitle());
            }
            if (!TextUtils.isEmpty(collectionList.get(index).getDescriptionText())) {
                viewHolder.tv_desc.setText(collectionList.get(index).getDescriptionText());
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @AopClick
            @Override
            public void onClick(View v) {
                // Navigation runs only when FastClickUtils.check() passes. The index captured at
                // bind time is looked up in the list when the tap happens, not when the row was
                // bound.
                if (FastClickUtils.check()) {
                    String collectionId = collectionList.get(index).getCollectionId();
                    Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                    intent.putExtra("collection_id", collectionId);
                    mContext.startActivity(intent);
                }
            }
        };
        viewHolder.layout.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return collectionList.size();
    }

    /**
     * Maps a row-major grid position to a column-major index for two columns. For size 5, rowCount
     * is 3; i=3 gives row 1, column 1, so index 1*3+1=4; i=4 gives row 2, column 0, so index 2.
     * Any result at or past size falls back to 0, as with i=5.
     */
    private int adjustIndex(int size, int i) {
        int columnCount = 2;
        int rowCount = (int) Math.ceil(size / 2.0);
        int mRowIdx = i / columnCount;
        int mColIdx = i % columnCount;
        int index = mColIdx * rowCount + mRowIdx;
        if (index >= size) {
            return 0;
        }
        return index;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * A position-based click callback. It can be stored through setOnItemClickLitener.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView tv_desc;
        public TextView tv_board;
        public View layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            image = (ImageView) view.findViewById(R.id.image);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_board = (TextView) view.findViewById(R.id.tv_board);
        }
    }
}
