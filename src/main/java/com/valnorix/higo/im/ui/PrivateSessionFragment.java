/*
 * Shows the user's private chat sessions in a pull-to-refresh list that is backed by the shared
 * PrivateSessionManager. A refresh reloads the sessions, then fills in each row's shop name and
 * avatar, and may start a full message resync. Tapping a row routes by session id and login state
 * to the comment screen, the login screen or a private chat. A long press deletes the session on
 * the server and then locally. For logged-in users, onCreateView may also show a promo banner
 * driven by a cached feature-config JSON, capped by a show counter kept in preferences.
 */
package com.valnorix.higo.im.ui;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.adapter.PrivateSessionAdapter;
import com.valnorix.higo.im.entity.PrivateSession;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.event.SessionEvent;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.message.CommentActivity;
import com.valnorix.higo.im.manager.PrivateSessionManager;
import com.valnorix.higo.im.manager.ShopManager;
import com.valnorix.higo.im.util.DialogHelper;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.mine.vip.FeatureConfigModel;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class PrivateSessionFragment extends BaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    /**
     * Set from the inflater in onCreateView and used by the adapter, the click handlers and image
     * loading, so it is null until the view exists.
     */
    private Context mContext;
    private RefreshListView mListView;
    private PrivateSessionAdapter mAdapter;
    /**
     * Taken from the HiGoIM singleton when the fragment object is built, so every refresh,
     * load-more and read-mark goes through that one manager.
     */
    private PrivateSessionManager sessionManager = HiGoIM.getInstance().getPrivateSessionManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mAdapter = new PrivateSessionAdapter(mContext);

        View rootView = inflater.inflate(R.layout.im_sessions_listview_new, container, false);
        mListView = (RefreshListView) rootView.findViewById(R.id.lv_group_sessions);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setFastScrollEnabled(false);
        // Load-more is switched off while pull-to-refresh is on, even though the load listener is
        // still registered below.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one before it indexes the adapter, so a tap at
                // position 1 reads adapter item 0. The same offset is used for the spm index and
                // in the long-press handler.
                final PrivateSession session = mAdapter.getItem(position - 1);
                {
                    BIUtils.create()
                            .actionClick()
                            .setPage("A_Group_User")
                            .setSpm(BIBuilder.createSpm("A_Group_User", "user", position - 1))
                            .setCtx(CTXBuilder.create().kv("user_id", session.id).build())
                            .execute();
                }
                {
                    // 最后一条消息
                    BIUtils.create().setAction("im_privatedb_data")
                            .setCtx(CTXBuilder.create()
                                    .kv("messagelast", JSON.toJSONString(session.lastMessage))
                                    .kv("time", Util.simpleDateTime())
                                    .build())
                            .setPage("A_UserChart")
                            .setSpm("A_UserChart")
                            .execute();
                }

                // The message-center session opens the comment screen without any login check, so
                // only other sessions need a token.
                if (session.id.equals(PrivateSessionManager.MESSAGE_CENTER_SESSION_ID)) {
                    mContext.startActivity(new Intent(mContext, CommentActivity.class));
                } else {
                    // 判断是否登录
                    if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                        Intent intent = new Intent(HiGo.getInstance().getApplicationContext(),
                                ActivityLogin.class);
                        // NEW_TASK is needed because the login screen is started from the
                        // application context rather than an activity. SINGLE_TOP keeps repeated
                        // taps from stacking login screens when one is already on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        HiGo.getInstance().startActivity(intent);
                    } else {
                        // The session is marked read before the chat opens, so its unread state
                        // clears even if the chat screen does not change it.
                        sessionManager.markSessionAsRead(session.id);
                        ActivityPrivateChat.open(mContext, session.id, ActivityPrivateChat.SOURCE_SESSIONS);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, final long id) {
                final PrivateSession session = mAdapter.getItem(position - 1);
                showSessionOptions(session);
                return true;
            }
        });

        // Loads the sessions as soon as the view exists, without waiting for a pull gesture or a
        // visibility change.
        onRefresh();
        EventBus.getDefault().post(SessionEvent.PRIVATE_SESSION_UPDATED);


        //加V
        final View layout_vip_bottom = rootView.findViewById(R.id.layout_vip_bottom);
        final ImageView iv_vip_bottom = (ImageView) rootView.findViewById(R.id.iv_vip_bottom);
        final TextView tv_vip_float_tips = (TextView) rootView.findViewById(R.id.tv_vip_float_tips);
        final View iv_close = rootView.findViewById(R.id.iv_close);
        // needToLogin() returning false means a user is logged in; logged-out users never get the
        // banner.
        if (!HiGo.getInstance().needToLogin()) {//没登录 不展示加V
            String result = CommonPreference.getStringValue("key_feature_config", "");
            if (!TextUtils.isEmpty(result)) {
                // A stored string that can't be parsed gives null, and the null chain below then
                // leaves the banner hidden instead of throwing.
                final FeatureConfigModel model = GsonUtil.fromJsonWithNoException(new Gson(), result, FeatureConfigModel.class);
                if (null != model
                        && null != model.data
                        && null != model.data.private_message
                        && null != model.data.private_message.popup) {

                    // The banner is shown only while the stored counter is below popup_count. For
                    // example, with popup_count 3 it appears when the counter is 0, 1 and 2. After
                    // the third showing the counter reaches 3, and it stays hidden from then on.
                    if ((CommonPreference.getIntValue("key_im_private", 0))
                            < model.data.private_message.popup_count) {
                        ImageWrapper.with(mContext).load(model.data.private_message.popup.icon).placeholder(ImageWrapper.getTransparentDrawable()).into(iv_vip_bottom);
                        tv_vip_float_tips.setText(model.data.private_message.popup.title + "\n" + model.data.private_message.popup.description);

                        // INVISIBLE rather than GONE hides the close icon but keeps its space, so
                        // the banner layout does not shift.
                        if (model.data.private_message.popup.show_close_btn > 0) {//有X号显示
                            iv_close.setVisibility(View.VISIBLE);
                        } else {
                            iv_close.setVisibility(View.INVISIBLE);
                        }
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//点击关闭按钮，
                                // Closing hides the banner only for this view instance. The
                                // showing has already been counted, so closing does not give back
                                // a showing.
                                layout_vip_bottom.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(model.data.private_message.popup.close_tips)) {
                                    ValnorixToast.makeShortText(model.data.private_message.popup.close_tips);
                                }
                            }
                        });

                        layout_vip_bottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//容器点击 跳转 schema页面
                                // A tap on the banner hides it and opens the configured scheme
                                // URL.
                                layout_vip_bottom.setVisibility(View.GONE);
                                SchemeUtils.openSchemeNew(mContext, model.data.private_message.popup.url);

                            }
                        });
                        layout_vip_bottom.setVisibility(View.VISIBLE);
                        // Counts one showing each time a view is created with the banner visible,
                        // whether or not the user interacts with it.
                        CommonPreference.setIntValue("key_im_private", (CommonPreference.getIntValue("key_im_private", 0)) + 1);
                    }
                }
            }
        }


        return rootView;
    }

    /**
     * Offers a single option, delete, at index 0. The session is removed locally only after the
     * server confirms the deletion.
     */
    private void showSessionOptions(final PrivateSession session) {
        DialogHelper.showOptionsDialog(getActivity(),
                new String[]{"删除"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            List<NameValuePair> nameValuePairs = new ArrayList<>();
                            // The session id is sent as shop_id, so a private session id is
                            // treated as the shop's id.
                            nameValuePairs.add(new BasicNameValuePair("shop_id", session.id));
                            APIWrapper.post(null, nameValuePairs, "im/open_del_msg", new RequestListener<String>() {
                                @Override
                                public void onException(RequestException e) {
                                    // A network or request failure shows the exception's message,
                                    // with a fixed fallback text, and leaves the local session
                                    // untouched.
                                    ValnorixToast.showErrorMessage(e, "操作失败请重试！");
                                }

                                @Override
                                public void onComplete(String o) {
                                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), o, CommonModel.class);
                                    // A reply that can't be parsed gives null, and then nothing
                                    // happens, with no toast and no local delete.
                                    if (null != commonModel) {
                                        if (commonModel.code == 0) {
                                            // Code 0 means the server accepted the deletion. The
                                            // session entry is dropped first, then every stored
                                            // message for that id is deleted asynchronously; the
                                            // deleted count is only logged.
                                            HiGoIM.getInstance().getPrivateSessionManager().deleteSession(session.id);
                                            ChatManager.getInstance().deleteAllMessageById(session.id, new AsyncLoad<Integer>() {
                                                @Override
                                                public void onSuccess(Integer result) {
                                                    Debug.debug("DELETE_SESSION", "counts---------" + result);
                                                }
                                            });
                                        } else {
                                            // A non-zero code shows the server's message and keeps
                                            // the session.
                                            ValnorixToast.makeShortText(commonModel.message);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    public void setSessions(List<PrivateSession> sessions) {
        // Updates are ignored while the fragment is not attached to an activity.
        if (isAdded()) {
            mAdapter.setAll(sessions);
        }
    }

    @Override
    public void onRefresh() {
        sessionManager.refresh(new AsyncLoad<List<PrivateSession>>() {
            @Override
            public void onSuccess(final List<PrivateSession> result) {
                // The refresh indicator stops before the rows are enriched, so the list can show
                // before names and avatars arrive.
                mListView.onRefreshComplete();

                // Enrichment walks the adapter's current list rather than the result passed in, so
                // it fixes up whatever the adapter holds at this moment.
                final List<PrivateSession> sessions = mAdapter.getAll();
                for (int i = 0; i < sessions.size(); i++) {
                    final int finalI = i;
                    // One shop lookup is made per session. Each callback writes the avatar and
                    // name into the row at the index it captured and redraws the whole list. With
                    // 5 sessions, that can mean up to 5 redraws.
                    ShopManager.getInstance().syncShopInfo(sessions.get(i).id, new AsyncLoad<ShopInfo>() {
                        @Override
                        public void onSuccess(ShopInfo result) {
                            sessions.get(finalI).avatar = result.shopAvatar;
                            sessions.get(finalI).name = result.shopName;
                            mAdapter.notifyDataSetChanged();
                        }

                    });
                }
                // A full resync runs only when the preference says it has not been done and the
                // chat manager's fullPullComplete flag is set. The flag is reset first, so the
                // block runs once per time the flag is set.
                if (!CommonPreference.getFullRsyncStatus() && ChatManager.fullPullComplete) {
                    ChatManager.fullPullComplete = false;
                    //之前记录的会话清除，把所有消息拉下来
                    HiGoIM.getInstance().getPrivateSessionManager().clear(true);
                    ChatManager.getInstance().syncMessage(true, "0", 0);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A failed refresh still stops the indicator, so the list never stays stuck in the
                // refreshing state.
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The loaded page is not used here; both outcomes only end the load-more indicator.
        sessionManager.loadMore(new AsyncLoad<List<PrivateSession>>() {
            @Override
            public void onSuccess(List<PrivateSession> result) {
                mListView.onLoadMoreComplete();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                mListView.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible to the user, for example when its page is
        // selected again, the session list is reloaded.
        if (isVisibleToUser) {
            onRefresh();
        }
    }
}
