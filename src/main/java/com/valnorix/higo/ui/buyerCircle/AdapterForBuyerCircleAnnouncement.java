/*
 * Adapter behind the group notice list. It keeps its rows in one in-memory list that setData
 * replaces or extends, and getView fills a recycled or newly inflated buyer_circle_announce_item
 * view from one AnnouncementModel. Each row shows the group header image, the notice content, the
 * "@"-prefixed group name, the member count and the tags, and a tap opens the group chat for that
 * group_id. Callers must call notifyDataSetChanged after setData, because setData does not.
 */
package com.valnorix.higo.ui.buyerCircle;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.buyerCircle.search.BuyerCircleAnnouncementModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

public class AdapterForBuyerCircleAnnouncement extends BaseAdapter{
    /**
     * The activity used both for inflating rows and for opening the group chat.
     */
    private BaseActivity mContext;
    private List<BuyerCircleAnnouncementModel.AnnouncementModel> dataList = new ArrayList<>();
    public AdapterForBuyerCircleAnnouncement(BaseActivity ctx){
        mContext = ctx;
    }


    /**
     * A refresh clears the list even when data or its list is null, which leaves it empty; a
     * load-more with null data leaves it unchanged. For example, 10 rows plus a load-more page of
     * 10 gives 20, and a refresh with 3 gives 3.
     */
    public void setData(BuyerCircleAnnouncementModel.Data data, boolean isRefresh){
        if(isRefresh){
            dataList.clear();
            if(data!=null&&data.list!=null){
                dataList.addAll(data.list);
            }
        }else if(data!=null&&data.list!=null){
            dataList.addAll(data.list);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // A row is inflated only when there is no view to recycle, and it is inflated without a
        // parent view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.buyer_circle_announce_item, null);

        } else {
            v = convertView;
        }

        final BuyerCircleAnnouncementModel.AnnouncementModel model = (BuyerCircleAnnouncementModel.AnnouncementModel)getItem(position);
        getViewByData(v, model);
        return v;
    }
    private View getViewByData(View v,final BuyerCircleAnnouncementModel.AnnouncementModel model){
        // A null item leaves the view untouched, so a recycled row would keep its old content.
        if (model != null) {
            ImageView image = (ImageView) v.findViewById(R.id.image);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView groupName = (TextView)v.findViewById(R.id.group_name);
            TextView customerNum = (TextView)v.findViewById(R.id.customer_num);
            TextView brandTags = (TextView)v.findViewById(R.id.brandTags);
            // Each field is set when not empty and cleared otherwise, so a recycled row shows
            // nothing of the old item for an empty field.
            if (!TextUtils.isEmpty(model.group_header)) {
                ImageWrapper.with(HiGo.getInstance()).load(model.group_header).into(image);
            } else {
                image.setImageDrawable(null);
            }
            if(!TextUtils.isEmpty(model.content)){
                title.setText(model.content);
            } else {
                title.setText("");
            }
            if(!TextUtils.isEmpty(model.group_name)){
                // The group name gets a leading "@", so "Paris" becomes "@Paris".
                groupName.setText("@"+model.group_name);

            } else {
                groupName.setText("");
            }
            if(!TextUtils.isEmpty(model.members_count)){
                customerNum.setText(model.members_count);
            } else {
                customerNum.setText("");
            }
            // Tags are comma-separated, and replaceAll treats "," as a regex, so "a,b,c" becomes
            // "a / b / c".
            if(!TextUtils.isEmpty(model.group_tags)){
                //, 替换为  / 分隔
                brandTags.setText(model.group_tags.replaceAll(",", " / "));
            } else {
                brandTags.setText("");
            }
            // A new listener is set on every bind, so a recycled view opens the group of the item
            // it now shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityGroupChat.open(mContext, model.group_id);
                }
            });
        }
        return v;
    }
}
