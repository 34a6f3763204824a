package com.valnorix.higo.im.adapter;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.im.entity.GroupSession;
import com.valnorix.higo.im.model.ImQualityImageModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

/**
 * Function: list adapter for group sessions
 */
public class GroupSessionAdapter extends SimpleListAdapter<GroupSession, GroupSessionAdapter.Holder> implements View.OnClickListener {

    static class Holder extends ViewHolder {
        public ImageView ivAvatar = (ImageView) findView(R.id.iv_avatar);
        public View unreadView = findView(R.id.dotRedCount);
        public View newNnreadView = findView(R.id.new_dotRedCount);
        public ImageView ivGroupNews = (ImageView) findView(R.id.iv_life_show);
        public View areaGroupNews = findView(R.id.area_life_show);
        public TextView tvName = (TextView) findView(R.id.tv_group_name);
        public TextView tvContent = (TextView) findView(R.id.tv_group_last_message);
        public TextView tvTime = (TextView) findView(R.id.tv_group_last_active);
        public View bottomView = findView(R.id.item_bottom_lite);
        private FrameLayout mFrameLayout = (FrameLayout) findView(R.id.frame_layout);
        private LinearLayout mLinearLayout = (LinearLayout) findView(R.id.liner_layout);
        public ImageView img = (ImageView) findView(R.id.img);
        public ImageView franchisedIcon = (ImageView) findView(R.id.franchised_icon);


        public TextView groupUserName = (TextView) findView(R.id.group_user_name);

        public Holder(View convertView) {
            super(convertView);
        }
    }

    Callback mCallback;

    private ImQualityImageModel imQualityImageModel;

    public interface Callback {
        public void requestOpenNews(GroupSession groupSession, int position);
    }

    public GroupSessionAdapter(Context context, Callback callback) {
        super(context, R.layout.im_item_group_session);
        mCallback = callback;
        // The guide fetch is asynchronous, so rows bound before it completes show no guide image;
        // nothing here refreshes the list when it arrives.
        getImageInfo();
    }

    @Override
    protected Holder createViewHolder(View convertView, int type) {
        return new Holder(convertView);
    }

    @Override
    protected void bindView(Holder holder, int position) {
        final GroupSession session = getItem(position);
        // A null entry means the list is empty-state: the guide layout is shown and the session
        // frame is hidden.
        if(session == null) {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            holder.mFrameLayout.setVisibility(View.GONE);

            if(imQualityImageModel != null){
                if(imQualityImageModel.data != null){
                    if(!TextUtils.isEmpty(imQualityImageModel.data.image_info.image_path) && !imQualityImageModel.data.image_info.image_path.equals("") && imQualityImageModel.data.image_info.image_path != null){
                        // The guide image is only made visible here and never hidden in this
                        // branch, so a reused row keeps whatever visibility it had before.
                        holder.img.setVisibility(View.VISIBLE);
                        ImageWrapper
                                .with(mContext)
                                .load(imQualityImageModel.data.image_info.image_path)
                                .into(holder.img);
                    }
                }
            }

            // The listener reads the model at click time, so a guide loaded after binding still
            // decides where the click goes.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(imQualityImageModel != null){
                        if(!TextUtils.isEmpty(imQualityImageModel.data.jump_info.mobile)){
                            SchemeUtils.openSchemeNew(mContext,imQualityImageModel.data.jump_info.mobile);
                        }
                    }

                }
            });

        } else {
            // Rows are recycled, so every view toggled in the null branch must be reset here for
            // real sessions.
            holder.mLinearLayout.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
            holder.mFrameLayout.setVisibility(View.VISIBLE);


            if (TextUtils.isEmpty(session.avatar)) {
                holder.ivAvatar.setImageResource(R.drawable.new_icon_default_user);
            } else {
                Utility.displayAvatar(holder.ivAvatar, session.avatar);
            }
            holder.newNnreadView.setVisibility(session.unReadCount > 0 ? View.VISIBLE : View.GONE);
            holder.tvName.setText(session.name);
            holder.tvContent.setText(session.content);

            // Replaces the raw text set just above; HTML in the content is rendered to plain text,
            // and empty content becomes "".
            holder.tvContent.setText(TextUtils.isEmpty(session.content) ? "" : Html.fromHtml(session.content).toString());

            holder.areaGroupNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bound position; if the list changes without rebinding, the
                    // callback receives a stale index.
                    mCallback.requestOpenNews(session,position);
                }
            });

            // Only a value of exactly 1 marks a franchise; any other value hides the icon and shop
            // name.
            if(session.isFranchise == 1) {
                ImageWrapper.with(mContext).load(session.franchiseFlagImageInfo).into(holder.franchisedIcon);

                holder.franchisedIcon.setVisibility(View.VISIBLE);

                holder.groupUserName.setText(session.franchiseShopName);
                holder.groupUserName.setVisibility(View.VISIBLE);
            }else{

                holder.franchisedIcon.setVisibility(View.GONE);
                holder.groupUserName.setVisibility(View.GONE);
            }




            // INVISIBLE rather than GONE keeps the news area's space so row layout stays the same
            // with or without an image.
            if (TextUtils.isEmpty(session.lifeImage)) {
                // do not show if not effective
                holder.areaGroupNews.setVisibility(View.INVISIBLE);
            } else {
                holder.areaGroupNews.setVisibility(View.VISIBLE);
                Utility.displayImage(holder.ivGroupNews, session.lifeImage);
            }

            // A time of 0 means unknown and shows a blank time instead of a formatted date.
            if (session.time == 0) {
                holder.tvTime.setText("");
            } else {
                holder.tvTime.setText(Utility.formatDateFriendly(session.time));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void getImageInfo(){
        APIWrapper.get(null, null,"v8/im/GetEmptyGuide", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String result) {
                // Parse failures yield no exception; whatever is returned is stored as is, and the
                // null checks in bindView cover an absent model or data.
                imQualityImageModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result,ImQualityImageModel.class);
            }
        });
    }

}
