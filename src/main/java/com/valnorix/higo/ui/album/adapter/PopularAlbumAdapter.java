/*
 * Shows albums as rows with a title, a description and a cover poster. The rows come from the
 * detail data's related albums when that data is present, and otherwise from the list passed in.
 * onBindViewHolder and getItemCount choose the list the same way, so positions match the item
 * count. Tapping a row logs a click event and opens AlbumDetailActivity with that album's
 * collection id.
 */
package com.valnorix.higo.ui.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.album.model.AlbumDetailModel;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class PopularAlbumAdapter extends RecyclerView.Adapter<PopularAlbumAdapter.MyHolder> {
    private Context mContext;
    private List<AlbumModel.DataBean.Album> mList;
    /**
     * When non-null, this takes over from mList in both binding and counting, even if mList was
     * also passed.
     */
    private AlbumDetailModel.DataBean mData;

    public PopularAlbumAdapter(Context context, AlbumDetailModel.DataBean data, List<AlbumModel.DataBean.Album> list) {
        this.mContext = context;
        this.mData = data;
        this.mList = list;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's layout_width and layout_height from
        // the XML are not applied, and RecyclerView gives the item its default layout parameters.
        View view = View.inflate(parent.getContext(), R.layout.layout_item_aldetail_detail, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        List<AlbumModel.DataBean.Album> related;
        if (mData != null) {
            related = mData.getRelated();
        } else {
            related = mList;
        }
        // A null or empty list skips filling the views. Inside, a failure such as a null cover
        // image is caught and printed, so a title already set stays on screen.
        if (related != null && related.size() > 0) {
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
        // Hides rl on the last item only and shows it at other positions, so a recycled holder
        // does not keep it hidden. This also throws if related is null.
        if (position == related.size() - 1) {
            holder.rl.setVisibility(View.GONE);
        } else {
            holder.rl.setVisibility(View.VISIBLE);
        }
        // The first row gets a wider 20dp left inset and later rows get 10dp. Both branches set
        // the padding on every bind, so a recycled holder never keeps the wrong inset.
        if (position == 0) {
            holder.rl.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
        } else {
            holder.rl.setPadding(DisplayUtil.dip2px(mContext, 10), 0, 0, 0);
        }
        // related is assigned in two branches, so it is copied into a final local that the
        // anonymous listener can capture.
        final List<AlbumModel.DataBean.Album> finalRelated = related;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtils.check() gates the handler so rapid repeated taps do not log and
                // open the screen more than once. The position used is the one captured when this
                // row was bound.
                if (FastClickUtils.check()) {
                    // The spm combines the page name, the "moreCollection" block and the row
                    // position. The context carries the tapped album's collection_id.
                    BIUtils.create().actionClick().setPage("A_CollectionDetail").setSpm(BIBuilder.createSpm("A_CollectionDetail", "moreCollection", position)).setCtx(CTXBuilder.create().kv(
                            "collection_id", finalRelated.get(position).getCollectionId()).build()).execute();
                    String id = finalRelated.get(position).getCollectionId();
                    Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                    intent.putExtra("collection_id", id);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same source choice as onBindViewHolder: the related albums when mData is set,
        // otherwise mList.
        return mData != null ? mData.getRelated().size() : mList.size();
    }

    /**
     * Looks up the four views once per holder so that binding only sets their contents.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tvBoard, tvDesc;
        public ImageView imageview;
        public RelativeLayout rl;

        public MyHolder(View itemView) {
            super(itemView);
            this.tvBoard = itemView.findViewById(R.id.tv_board);
            this.tvDesc = itemView.findViewById(R.id.tv_desc);
            this.imageview = itemView.findViewById(R.id.image_one);
            this.rl = itemView.findViewById(R.id.rl);
        }
    }


}
