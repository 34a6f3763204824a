package com.valnorix.higo.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.im.event.UnreadMessageEvent;
import com.valnorix.higo.im.model.NoticeListModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import org.greenrobot.eventbus.EventBus;

public class NoticeSessionFragment extends BaseFragment {
    private RefreshListView mListView;
    private NoticeSessionAdapter mAdapter;
    private Context mContext;
    private int unReadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mAdapter = new NoticeSessionAdapter(mContext);
        View v = inflater.inflate(R.layout.im_notice_listview_layout, container, false);
        mListView = (RefreshListView) v.findViewById(R.id.lv_group_sessions);
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(false);
        mListView.setAdapter(mAdapter);
        return v;
    }

    private void getData() {
        unReadCount = 0;
        APIWrapper.post(null, null, "v7/im/notice/notice_list", new RequestListener<NoticeListModel>() {
            @Override
            public void onException(RequestException ex) {
                ValnorixToast.makeShortText("获取通知列表失败");
            }

            @Override
            public void onComplete(NoticeListModel object) {
                if (object == null || object.code != 0 || object.data == null || object.data.size() == 0) {
                    return;
                }
                mAdapter.setAll(object.data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void refreshData() {
        getData();
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public class NoticeSessionAdapter extends SimpleListAdapter<NoticeListModel.NoticeItem, NoticeSessionAdapter.Holder> {
        Context context;

        class Holder extends ViewHolder {
            public View layout = findView(R.id.root_layout);
            public ImageView ivIcon = (ImageView) findView(R.id.icon);
            public TextView tvCount = (TextView) findView(R.id.count);
            public TextView tvTitle = (TextView) findView(R.id.title);

            public Holder(View view) {
                super(view);
            }
        }

        public NoticeSessionAdapter(Context context) {
            super(context, R.layout.im_item_notice_session);
            this.context = context;
        }

        @Override
        protected Holder createViewHolder(View view, int position) {
            return new Holder(view);
        }

        @Override
        protected void bindView(Holder holder, int position) {
            final NoticeListModel.NoticeItem noticeItem = (NoticeListModel.NoticeItem) getItem(position);
            if (noticeItem != null) {
                if (!TextUtils.isEmpty(noticeItem.image_url)) {
                    ImageWrapper.with(HiGo.getInstance()).load(noticeItem.image_url).into(holder.ivIcon);
                } else {
                    holder.ivIcon.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(noticeItem.title)) {
                    holder.tvTitle.setText("" + noticeItem.title);
                } else {
                    holder.tvTitle.setText("");
                }
                if (!TextUtils.isEmpty(noticeItem.msg_count) && !"0".equals(noticeItem.msg_count)) {
                    holder.tvCount.setText(noticeItem.msg_count);
                    holder.tvCount.setVisibility(View.VISIBLE);
                    unReadCount++;
                } else {
                    holder.tvCount.setText("");
                    holder.tvCount.setVisibility(View.GONE);
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(noticeItem.scheme_url)) {
                            SchemeUtils.openSchemeNew(mContext, noticeItem.scheme_url);
                            //打开后隐藏该条的未读数
                            holder.tvCount.setVisibility(View.GONE);
                            unReadCount--;
                            EventBus.getDefault().post(new UnreadMessageEvent(UnreadMessageEvent.Event.NOTICE_UNREAD_CHANGED, unReadCount < 0 ? 0 : unReadCount));
                        }
                    }
                });
                EventBus.getDefault().post(new UnreadMessageEvent(UnreadMessageEvent.Event.NOTICE_UNREAD_CHANGED, unReadCount));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            refreshData();
        }
    }
}
