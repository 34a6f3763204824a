/*
 * Shows a RecyclerView grid of chosen photos or videos, followed by an add tile while the count
 * differs from mMaxCount. getItemCount and getItemViewType together decide where the add tile
 * sits. onCreateViewHolder inflates the layout that matches each type, and onBindViewHolder loads
 * each file into its tile and wires its clicks. Every click goes to the UnboxingChooseShowListener
 * with the bound position and the shared list, so that listener makes all changes to the
 * selection, and the caller must notify the adapter afterwards for the grid to redraw.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.Util;
import com.squareup.picasso.ImageWrapper;

import java.io.File;
import java.util.ArrayList;

public class UnboxingChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    /**
     * Holds the caller's list by reference, not a copy; each position below its size maps to one
     * chosen-item tile.
     */
    private ArrayList<SelectPhotoModel> mSelectList = new ArrayList<>();
    /**
     * Once the list holds exactly this many items, the add tile is no longer counted or shown.
     */
    private int mMaxCount;
    private UnboxingChooseShowListener mUnboxingChooseShowListener;
    private String mType; // "photo" or "video"

    public UnboxingChooseAdapter(Context context, ArrayList<SelectPhotoModel> selectList, int maxCount, UnboxingChooseShowListener unboxingChooseShowListener, String type) {
        this.mContext = context;
        this.mSelectList = selectList;
        this.mMaxCount = maxCount;
        this.mUnboxingChooseShowListener = unboxingChooseShowListener;
        this.mType = type;
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder{
        private ImageView mImageView;
        public AddViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_unboxing_choose_add_image);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(tileSize(), tileSize());
            mImageView.setLayoutParams(imageParams);
        }

        /**
         * One tile's side is the screen width less Util.dip2px(…, 50), divided by three; for
         * example, a 1080 px width and 150 from dip2px give (1080 − 150) / 3 = 310 px.
         */
        static int tileSize() {
            return (Util.getDisplayMetrics(HiGo.getInstance()).widthPixels- Util.dip2px(HiGo.getInstance(),50)) / 3;
        }
    }

    /**
     * Holder for a chosen item's thumbnail, close button and video overlay icon.
     */
    public class ShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mImage;
        private FrameLayout mClose;
        private View mItemView;
        private ImageView mVideo;

        private int mPosition;
        public ShowViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mImage = (ImageView) itemView.findViewById(R.id.item_unboxing_choose_show_image);
            mClose = (FrameLayout) itemView.findViewById(R.id.item_unboxing_choose_show_close);
            mVideo = (ImageView) itemView.findViewById(R.id.item_unboxing_choose_show_video);
            // As big as the add tile, so that three tiles fit the row on any screen width.
            mImage.getLayoutParams().width = mImage.getLayoutParams().height = AddViewHolder.tileSize();
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * viewType comes from getItemViewType: 0 inflates a chosen-item tile and 1 inflates the add
     * tile.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0: // selected item
                view = LayoutInflater.from(mContext).inflate(R.layout.item_unboxing_choose_show, parent, false);
                viewHolder = new ShowViewHolder(view);
                return viewHolder;
            case 1: // add button
                view = LayoutInflater.from(mContext).inflate(R.layout.item_unboxing_choose_add, parent, false);
                viewHolder = new AddViewHolder(view);
                return viewHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final ShowViewHolder showViewHolder = (ShowViewHolder) holder;
                // Photos and videos load the same file path into the image and differ only in the
                // overlay icon; photos set it GONE explicitly so a reused holder does not keep it
                // visible.
                if ("photo".equals(mType)) {
                    showViewHolder.mVideo.setVisibility(View.GONE);
                    ImageWrapper.with(mContext).load(new File(mSelectList.get(position).getPath())).into(showViewHolder.mImage);
                } else if ("video".equals(mType)) {
                    showViewHolder.mVideo.setVisibility(View.VISIBLE);
                    ImageWrapper.with(mContext).load(new File(mSelectList.get(position).getPath())).into(showViewHolder.mImage);
                }
                // Calls closeShowListener first and then addStatusListener, in that order, so the
                // status callback sees the list as closeShowListener left it.
                showViewHolder.mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUnboxingChooseShowListener.closeShowListener(position,mSelectList);
                        mUnboxingChooseShowListener.addStatusListener();
                    }
                });
                showViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUnboxingChooseShowListener.addShowListener(position,mSelectList);
                    }
                });
                break;
            case 1:
                AddViewHolder addViewHolder = (AddViewHolder)holder;
                // The add tile's bound position always equals the list size at bind time, and that
                // position is what is passed on.
                addViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUnboxingChooseShowListener.addAddListener(position,mSelectList);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty list still shows the add tile alone. Below the maximum, one slot is added:
     * with max 9 and 4 chosen the count is 5, while 9 chosen gives 9 and no add tile.
     */
    @Override
    public int getItemCount() {
        if (mSelectList == null || mSelectList.size() == 0) {
            return 1;
        } else {
            return mSelectList.size() == mMaxCount ? mSelectList.size() : mSelectList.size() + 1;
        }
    }

    /**
     * Only the slot right after the last chosen item is the add tile (type 1), and only while the
     * size differs from mMaxCount; every other position is a chosen item (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        if (mSelectList.size() != mMaxCount && position == mSelectList.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Swaps the reference only; no notify call is made here.
     */
    public void setSelectList(ArrayList<SelectPhotoModel> selectList) {
        mSelectList = selectList;
    }

    /**
     * Callbacks receive the tapped position and the adapter's own list, so their edits to that
     * list show up once the adapter is notified.
     */
    public interface UnboxingChooseShowListener {
        void addAddListener(int position, ArrayList<SelectPhotoModel> list);
        void closeShowListener(int position, ArrayList<SelectPhotoModel> list);
        void addShowListener(int position, ArrayList<SelectPhotoModel> list);
        void addStatusListener();

    }
}
