/*
 * Shows a list of show entries in a RecyclerView, binding each entry's main image, title, author
 * nickname and round avatar into a card. Entries with is_approve equal to 1 also get a visible
 * mask and an approval image. Tapping a card opens the detail screen for that entry's show_id. The
 * data object passed to the constructor is the only source for both the item count and every bind.
 */
package com.valnorix.higo.ui.buyerCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedGoodsShowModel;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.utils.ImageUtils;
import com.squareup.picasso.ImageWrapper;

public class FranchisedGoodsshowAdapter extends RecyclerView.Adapter<FranchisedGoodsshowAdapter.MyHolder>{

    /**
     * Holds the most recently inflated item view and is overwritten on every onCreateViewHolder
     * call.
     */
    private View view;
    private Context mContext;
    private FranchisedGoodsShowModel.Data data;

    /**
     * Data may be null, in which case getItemCount returns 0 and nothing is bound.
     */
    public FranchisedGoodsshowAdapter(Context context,FranchisedGoodsShowModel.Data data) {
        mContext = context;
        this.data = data;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing a null root means the item's root layout attributes are not resolved against the
        // RecyclerView parent.
        view = View.inflate(parent.getContext(), R.layout.layout_franchised_goodsshow_item, null);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder( MyHolder holder,final int position) {
        if(data != null){
            // A value of 1 shows the mask and loads the approval image, and any other value hides
            // the mask and clears that image. This way a recycled holder does not keep the
            // previous entry's approval state.
            if (data.list.get(position).is_approve == 1){
                holder.mask.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.list.get(position).approve_image_info.path)){
                    ImageWrapper.with(mContext)
                            .load(data.list.get(position).approve_image_info.path)
                            .into(holder.imgApprove);
                }
            }else{
                holder.mask.setVisibility(View.GONE);
                holder.imgApprove.setImageDrawable(null);
            }
            // Each text or image is set when its value is non-empty, and cleared otherwise.
            if (!TextUtils.isEmpty(data.list.get(position).main_img_id.image_middle)){
                ImageWrapper.with(mContext)
                        .load(data.list.get(position).main_img_id.image_middle)
                        .into(holder.imgGoodsshow);
            }else{
                holder.imgGoodsshow.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(data.list.get(position).title)){
                holder.tvGoodsshow.setText(data.list.get(position).title);
            }else{
                holder.tvGoodsshow.setText("");
            }
            if (!TextUtils.isEmpty(data.list.get(position).user_info.nick_name)){
                holder.tvName.setText(data.list.get(position).user_info.nick_name);
            }else{
                holder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(data.list.get(position).user_info.avatar)){
                // The avatar is cropped by the shared round transformation and shows a transparent
                // placeholder while it loads.
                ImageWrapper.with(mContext).load(data.list.get(position).user_info.avatar)
                        .transform(ImageUtils.getRoundTransformation())
                        .placeholder(ImageWrapper.getTransparentDrawable())
                        .into(holder.avatarImage);
            }else{
                holder.avatarImage.setImageDrawable(null);
            }
            // A new listener is attached on every bind, replacing the one from the holder's
            // previous entry. The final position captured here is the one looked up at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityShowDetail.open(mContext, data.list.get(position).show_id);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null data object yields 0 items; otherwise the count is the size of data.list.
        return data == null ? 0 : data.list.size();
    }

    /**
     * Looks up each child view once per inflated item so that later binds reuse the references.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView imgGoodsshow;
        public ImageView avatarImage;
        public ImageView mask;
        public ImageView imgApprove;
        public TextView tvGoodsshow;
        public TextView tvName;
        public RelativeLayout ll1;

        public MyHolder(View itemView) {
            super(itemView);
            imgGoodsshow =(ImageView)itemView.findViewById(R.id.img_goosshow);
            avatarImage =(ImageView)itemView.findViewById(R.id.avatarImage);
            mask =(ImageView)itemView.findViewById(R.id.mask);
            imgApprove =(ImageView)itemView.findViewById(R.id.img_approve);
            tvGoodsshow =(TextView)itemView.findViewById(R.id.tv_goodsshow);
            tvName =(TextView) itemView.findViewById(R.id.tv_name);
            ll1 =(RelativeLayout)itemView.findViewById(R.id.layout1);

        }
    }


}
