package com.valnorix.higo.im.manager;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.background.task.Task;
import com.valnorix.higo.background.task.TaskExecutor;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.HigoRequestUtil;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.Coupon;
import com.valnorix.higo.im.entity.Goods;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.Order;
import com.valnorix.higo.im.entity.RichMessageDetail;
import com.valnorix.higo.im.event.MessageEvent;
import com.valnorix.higo.im.model.CouponInfo;
import com.valnorix.higo.im.model.GoodsInfo;
import com.valnorix.higo.im.model.HistoryInfo;
import com.valnorix.higo.im.model.ImageInfo;
import com.valnorix.higo.im.model.MsgRespInfo;
import com.valnorix.higo.im.model.OrderInfo;
import com.valnorix.higo.im.model.v1.MultiRichModel;
import com.valnorix.higo.im.model.v1.RichMessageModel;
import com.valnorix.higo.im.model.v1.SingleRichModel;
import com.valnorix.higo.im.transport.ws.IMClient;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.im.util.BeanConvert;
import com.valnorix.higo.im.util.NumberParser;
import com.valnorix.higo.ui.account.LoginSuccessEvent;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.FileUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance is reached through getInstance, and all database work goes through getDao,
 * which asks HiGoIM for the DAO on every call.
 */
public class ChatManager {

    private static ChatManager instance;
    /**
     * Set to true when a history sync reports its outcome, whether success or failure; nothing in
     * this class sets it back to false.
     */
    public static boolean fullPullComplete = false;

    private Gson mGson = new Gson();

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ChatManager getInstance() {
        if (null == instance) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * 获取聊天记录
     *
     * @param toId        商家id
     * @param lastMsgId 上次加载的最后一条消息id，“0” 表示初始加载
     * @param asyncLoad 异步回调
     */
    public void loadMessage(final String toId, final String lastMsgId, final AsyncLoad<List<MessageEntity>> asyncLoad) {
        // The query runs on the executor's worker and onComplete receives its result; a page holds
        // at most 20 rows, newest mid first, with drafts excluded.
        TaskExecutor.execute(new Task<List<MessageEntity>>() {
            @Override
            public List<MessageEntity> run() throws Exception {
                List<MessageEntity> messages = null;
                // "0" means the first page; later pages take only rows whose mid is below the last
                // loaded id.
                if ("0".equals(lastMsgId)) {
                    //初次加载
                    messages = getDao().queryBuilder().orderBy("mid", false).limit(20L).where().eq("shopId", toId).and().ne("status", MessageEntity.Status.DRAFT).query();
                } else {
                    messages = getDao().queryBuilder().orderBy("mid", false).limit(20L).where().eq("shopId", toId).and().lt("mid", lastMsgId).and().ne("status", MessageEntity.Status.DRAFT).query();
                }
                return messages;
            }

            @Override
            public void onComplete(List<MessageEntity> messages) {
                // A null result is treated as an empty page, so it still falls through to the
                // server fetch.
                if (null == messages) {
                    messages = new ArrayList<>();
                }
                // nextId becomes the id of the oldest row in this page, because rows are ordered
                // by mid descending; on an empty page it stays lastMsgId, so the server fetch
                // resumes from the same point.
                String nextId = lastMsgId;
                if (messages.size() > 0) {
                    nextId = messages.get(messages.size() - 1).id;
                }
                // The limit caps a page at 20, so a full page goes straight to the caller. A short
                // one, for example 12 local rows, is passed with those 12 to fetchChatHistory,
                // which asks for 20 rows older than the 12th and merges them.
                if (messages.size() == 20) {
                    //足够加载
                    asyncLoad.onSuccess(messages);
                } else if (messages.size() < 20) {
                    //尝试本地加载不够，尝试从远端加载
                    fetchChatHistory(toId, nextId, asyncLoad, messages);
                }
            }
        });
    }

    /**
     * 根据shopId删除聊天记录
     * @param session_id
     * @param asyncLoad
     */
    public void deleteAllMessageById(final String session_id, final AsyncLoad<Integer> asyncLoad) {
        // Deletes every row of the session on the worker, including the draft, because saveDraft
        // stores drafts under the same shopId.
        TaskExecutor.execute(new Task<Integer>() {
            @Override
            public Integer run() throws Exception {
                DeleteBuilder<MessageEntity, String> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq("shopId", session_id);
                return deleteBuilder.delete();
            }

            @Override
            public void onComplete(Integer counts) {
                // The callback fires only when at least one row was removed; clearing an empty
                // session calls nothing.
                if (counts > 0)
                    asyncLoad.onSuccess(counts);
            }
        });
    }

    /**
     * 存储草稿箱
     *
     * @param shopId  商家id
     * @param content 草稿内容
     */
    public void saveDraft(String content, String shopId) {
        // Empty ids and "0" are not treated as real sessions, so no draft is stored for them.
        if (TextUtils.isEmpty(shopId) || "0".equals(shopId)) {
            return;
        }
        MessageEntity message = new MessageEntity();
        // The id is derived from the shop, so each shop has at most one draft row and
        // createOrUpdate overwrites the previous text.
        message.id = createDraftMessageId(shopId);
        message.type = MessageEntity.Type.TEXT;
        message.content = content;
        message.shopId = shopId;
        message.isUnRead = false;
        // The DRAFT status is what loadMessage and syncHistoryMessage filter on to keep drafts out
        // of pages and counts.
        message.status = MessageEntity.Status.DRAFT;
        message.time = IMClock.currentTimeMillis();
        try {
            // Runs on the calling thread; on a database error the exception is printed and the
            // draft is not saved.
            getDao().createOrUpdate(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载草稿箱
     *
     * @param shopId 商家id
     * @return
     */
    public MessageEntity loadDraft(String shopId) {
        MessageEntity messageEntity = null;
        try {
            // Returns null when the shop has no draft or the lookup throws.
            messageEntity = getDao().queryForId(createDraftMessageId(shopId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageEntity;
    }

    /**
     * 删除草稿箱
     *
     * @param shopId 商家id
     */
    public void deleteDraft(String shopId) {
        try {
            // Deleting a draft that does not exist affects no row; errors are only printed.
            getDao().deleteById(createDraftMessageId(shopId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createDraftMessageId(String shopId) {
        // The prefix keeps draft ids apart from message ids; for example, shop 42 gives
        // "draft_42".
        return "draft_" + shopId;
    }



    /*******************************************************************************/


    private boolean isFromLogin;
    public void syncHistoryMessage(boolean isFromLogin) {
        // Remembers whether a login started the sync, so reportIMSyncStatus can post the login
        // event once the history pull ends; the value stays set for later reports.
        this.isFromLogin = isFromLogin;
        syncHistoryMessage();
    }

    /**
     * 同步历史消息
     */
    public boolean mIsFirst = true;
    /**
     * Guards the full pull. It is cleared when the pull starts and never set back, so this
     * instance starts the pull at most once.
     */
    private boolean isFirst = true;
    public void syncHistoryMessage() {
        try {
            // Counts stored messages other than drafts; the raw result is a string array whose
            // first cell holds the count.
            String[] sql_long = getDao().queryRaw("SELECT COUNT(*) FROM messages_private WHERE status != 'DRAFT' ").getFirstResult();
            long dbCount = NumberParser.parseLongQuitly(sql_long[0]);
            // A full pull runs when the table has no messages or the last full sync did not
            // succeed, for example on a first launch with 0 rows, or after a pull that ended on a
            // failed page.
            if (isFirst && (dbCount <= 0 || !CommonPreference.getFullRsyncStatus())) {
                isFirst = false;
                // Marks the history pull as running; syncRemoteMessage returns early until
                // reportIMSyncStatus clears this flag.
                HiGoIM.isGettingHistory = true; //正在拉取离线消息
                // Starts at server cursor "0" on page 0; syncMessage then follows the server's
                // cursors page by page.
                syncMessage(true, "0", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncUnReceivedMessage() {
        // Incremental pull of messages not yet delivered, through the open_sync_msg endpoint
        // rather than the history one.
        syncMessage(false, "0", 0);
    }

    /**
     * 同步远程消息
     */
    public void syncRemoteMessage() {
        // Runs only when no full pull is in progress and the last full pull succeeded.
        if (HiGoIM.isGettingHistory || !CommonPreference.getFullRsyncStatus()) {
            return;
        }
        try {
            Dao<MessageEntity, String> messageDao = HiGoIM.getInstance().getDao(MessageEntity.class);
            // Finds the highest mid among read messages sent by someone other than the current
            // account; the cast makes the comparison numeric rather than textual, so 100 ranks
            // above 99.
            GenericRawResults<String[]> statement = messageDao.queryRaw("SELECT MAX(CAST(mid as LONG)) FROM messages_private WHERE isUnRead = 0 and `from` <> " + HiGo.getInstance().getAccount().account_id);
            long lastMessageId = NumberParser.parseLongQuitly(statement.getFirstResult()[0]);
            Log.d("IM_LAST_MESSAGE", "syncRemoteMessage: " + lastMessageId);
            // When the parsed maximum is not positive, no request is made.
            if (lastMessageId > 0) {
                syncRemoteMessage(lastMessageId + "", 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pages forward from prevId, 50 messages at a time with order 0, following the server's
     * prev_id until a page is marked last; failures and empty pages end the chain without any
     * report.
     */
    private void syncRemoteMessage(final String prevId, final int page) {
        final Dao<MessageEntity, String> dao = getDao();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("prev_id", prevId));
        nameValuePairs.add(new BasicNameValuePair("count", "50"));
        nameValuePairs.add(new BasicNameValuePair("order", "0"));

        String url = "im/open_sync_msg_db";
        APIWrapper.post(null, nameValuePairs, url, new RequestListener<HistoryInfo>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(final HistoryInfo result) {
                // A null body, missing data or a missing list ends the chain without retrying.
                if (result == null || result.data == null || result.data.datas == null) {
                } else {
                    if (result.data.datas.size() > 0) {

                        TaskExecutor.execute(new Task() {
                            @Override
                            public Object run() throws Exception {
                                if (dao == null) {
                                    return null;
                                }
                                final List<MessageEntity> messages = BeanConvert.toMessages(result.data.datas);
                                // All upserts run in one ORMLite batch; createOrUpdate lets the
                                // server copy overwrite an existing row, whereas syncMessage keeps
                                // local rows.
                                List<String> messageIds = dao.callBatchTasks(new Callable<List<String>>() {
                                    @Override
                                    public List<String> call() throws Exception {
                                        List<String> ids = new ArrayList<>(messages.size());
                                        for (MessageEntity message : messages) {
                                            dao.createOrUpdate(message);
                                            ids.add(message.id);
                                        }
                                        return ids;
                                    }
                                });

                                // Session summaries are refreshed from the stored batch, then the
                                // server is told that these ids were received.
                                HiGoIM.getInstance().getPrivateSessionManager().onMessages(messages);
                                echoReceived(messageIds);

                                // Any value other than 1 means more pages, and the next request
                                // uses the prev_id the server returned. There is no page cap here,
                                // unlike the 40-page stop in syncMessage.
                                if (result.data.is_last != 1) {
                                    BIUtils.create()
                                            .setAction("im_request_api")
                                            .setCtx(CTXBuilder.create().kv("url", "im/open_sync_msg_db").kv("params", "")
                                                    .kv("time", Util.simpleDateTime()).kv("sync", "1").build())
                                            .setPage(ActivityPrivateChat.A_SyncMsg_DB)
                                            .setSpm(ActivityPrivateChat.A_SyncMsg_DB)
                                            .execute();
                                    ChatManager.this.syncRemoteMessage(result.data.prev_id, page + 1);
                                } else {
                                    // On the last page PrivateSessionManager.isFirst is set, then
                                    // the newest stored row is logged for statistics.
                                    PrivateSessionManager.isFirst = true;
                                    //统计IM离线数据 - LastMessageItem
                                    List<MessageEntity> msgs = HiGoIM.getInstance().getDao(MessageEntity.class).queryBuilder().orderBy("mid", false).limit(1L).query();
                                    BIUtils.create()
                                            .setAction("im_privatedb_data")
                                            .setCtx(CTXBuilder.create()
                                                    .kv("messagelast", JSON.toJSONString(msgs.get(0)))
                                                    .kv("time", Util.simpleDateTime())
                                                    .build())
                                            .setPage("A_UserChart")
                                            .setSpm("A_UserChart")
                                            .execute();
                                }
                                return null;
                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * 同步消息
     *
     * @param isHistory 是否同步历史消息
     */
    public void syncMessage(final boolean isHistory, final String nextId, final int page) {
        // Time-based request id in the form yyyyMMdd-HHmmss-SSS, used only in the start report of
        // an unreceived sync.
        String request = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());

        // Only the unreceived sync reports its start, together with the account token.
        if (!isHistory) {
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("event", "syncUnReceivedMessage");
            jsonData.addProperty("requestId", request);
            jsonData.addProperty("token", HiGo.getInstance().getAccount().token);
            jsonData.addProperty("status", "start");
            JsonObject obj = new JsonObject();
            obj.addProperty("tag", "im");
            obj.add("data", jsonData);
            APIWrapper.reportError(obj.toString());
        }

        final Dao<MessageEntity, String> dao = getDao();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The cursor is always sent as next_id, even though later unreceived pages pass the
        // server's prev_id through this same parameter.
        nameValuePairs.add(new BasicNameValuePair("next_id", nextId));
        nameValuePairs.add(new BasicNameValuePair("count", "50"));

        String url = isHistory ? "im/open_sync_msg_db" : "im/open_sync_msg";

        APIWrapper.post(null, nameValuePairs, url, new RequestListener<HistoryInfo>() {
            @Override
            public void onException(RequestException e) {
                reportIMSyncStatus(isHistory, false);
            }

            @Override
            public void onComplete(final HistoryInfo result) {
                // A null body, a nonzero code or missing data counts as a failed sync;
                // reportIMSyncStatus ignores this for an unreceived sync.
                if (result == null || result.code != 0 || result.data == null) {
                    reportIMSyncStatus(isHistory, false);
                } else {
                    if (result.data.datas != null && result.data.datas.size() > 0) {

                        TaskExecutor.execute(new Task() {
                            @Override
                            public Object run() throws Exception {
                                if (dao == null) {
                                    return null;
                                }
                                final List<MessageEntity> messages = BeanConvert.toMessages(result.data.datas);
                                // createIfNotExists leaves rows that already exist untouched, so
                                // their local read flags and cached extra data survive a resync.
                                List<String> messageIds = dao.callBatchTasks(new Callable<List<String>>() {
                                    @Override
                                    public List<String> call() throws Exception {
                                        List<String> ids = new ArrayList<>(messages.size());
                                        for (MessageEntity message : messages) {
                                            dao.createIfNotExists(message);
                                            ids.add(message.id);
                                        }
                                        return ids;
                                    }
                                });

                                HiGoIM.getInstance().getPrivateSessionManager().onMessages(messages);
                                if (!isHistory) {
                                    // Only new deliveries are announced: the list is reversed,
                                    // then each message is flagged unread and sent to the event
                                    // bus, the unread counter and the notification manager. The
                                    // flag is set after the insert above, so the stored row keeps
                                    // whatever BeanConvert produced.
                                    Collections.reverse(messages);
                                    for (MessageEntity msg : messages) {
                                        msg.isUnRead = true;
                                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.RECEIVE_PRIVATE_MESSAGE, msg));
                                        HiGoIM.getInstance().onNewUnreadMessage(msg);
                                        ChatNotifyManager.getInstance().onNewMessage(msg);
                                    }
                                }

                                echoReceived(messageIds);

                                // Stops after page 40 or on the server's last page. Counting from
                                // page 0, that is at most 41 requests, or 2,050 messages at 50 per
                                // page, and reaching the cap is also reported as success.
                                if (page >= 40 || result.data.is_last == 1) {
                                    reportIMSyncStatus(isHistory, true);

                                    //统计IM离线数据 - LastMessageItem
                                    List<MessageEntity> msgs = HiGoIM.getInstance().getDao(MessageEntity.class).queryBuilder().orderBy("mid", false).limit(1L).query();
                                    BIUtils.create()
                                            .setAction("im_privatedb_data")
                                            .setCtx(CTXBuilder.create()
                                                    .kv("messagelast", JSON.toJSONString(msgs.get(0)))
                                                    .kv("time", Util.simpleDateTime())
                                                    .build())
                                            .setPage("A_UserChart")
                                            .setSpm("A_UserChart")
                                            .execute();
                                } else {
                                    BIUtils.create()
                                            .setAction("im_request_api")
                                            .setCtx(CTXBuilder.create().kv("url", url).kv("params", "")
                                                    .kv("time", Util.simpleDateTime()).kv("sync", "1").build())
                                            .setPage(ActivityPrivateChat.A_SyncMsg_DB)
                                            .setSpm(ActivityPrivateChat.A_SyncMsg_DB)
                                            .execute();
                                    // History pages advance with next_id and unreceived pages with
                                    // prev_id, both taken from the response.
                                    if (isHistory) {
                                        ChatManager.this.syncMessage(isHistory, result.data.next_id, page + 1);
                                    } else {
                                        ChatManager.this.syncMessage(isHistory, result.data.prev_id, page + 1);
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onError(Exception exception) {
                                // A database or conversion error inside the task fails the sync.
                                exception.printStackTrace();
                                reportIMSyncStatus(isHistory, false);
                            }
                        });

                    } else {
                        // An empty page counts as success only when the server marks it last;
                        // otherwise the sync is reported as failed and no further page is
                        // requested.
                        if (result.data.is_last == 1) {
                            reportIMSyncStatus(isHistory, true);
                        } else {
                            reportIMSyncStatus(isHistory, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 从远端抓取聊天记录，用于查看聊天记录时，本地记录无法满足一页时的补充抓取
     *
     * @param shopId        商家id
     * @param lastMsgId   上次加载的最后一条消息id
     * @param asyncLoad   异步回调
     * @param oldMessages 之前加载的消息
     */
    public void fetchChatHistory(final String shopId, final String lastMsgId, final AsyncLoad<List<MessageEntity>> asyncLoad, final List<MessageEntity> oldMessages) {
        // Asks the server for up to 20 messages of this shop older than lastMsgId, which is the
        // oldest id in the local page.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("next_id", lastMsgId));
        nameValuePairs.add(new BasicNameValuePair("count", "20"));
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));


        APIWrapper.post(null, nameValuePairs, "im/open_history_user", new RequestListener<HistoryInfo>() {
            @Override
            public void onException(RequestException e) {
                // Network failures and unusable bodies both reach the caller as onFailed(-1, "").
                asyncLoad.onFailed(-1, "");
            }

            @Override
            public void onComplete(final HistoryInfo result) {
                if (null == result || null == result.data || null == result.data.datas) {
                    asyncLoad.onFailed(-1, "");
                } else {
                    final List<MessageEntity> messages = BeanConvert.toMessages(result.data.datas);
                    // The server rows and the local rows passed in are merged into one list before
                    // sorting.
                    messages.addAll(oldMessages);
                    // Sorts newest first by time. Equal times fall back to comparing ids as
                    // strings in descending order, so "98" comes before "105" because '9' is
                    // greater than '1'.
                    Collections.sort(messages, new Comparator<MessageEntity>() {
                        @Override
                        public int compare(MessageEntity lhs, MessageEntity rhs) {
                            if (lhs.time == rhs.time) {
                                return rhs.id.compareTo(lhs.id);
                            }
                            return Long.compare(rhs.time, lhs.time);
                        }
                    });
                    // The caller receives the merged list before anything is stored; storing
                    // happens afterwards on the worker.
                    asyncLoad.onSuccess(messages);
                    if (messages.size() > 0) {
                        TaskExecutor.execute(new Task() {
                            @Override
                            public Object run() throws Exception {
                                List<String> messageIds = getDao().callBatchTasks(new Callable<List<String>>() {
                                    @Override
                                    public List<String> call() throws Exception {
                                        List<String> ids = new ArrayList<>(messages.size());
                                        for (MessageEntity message : messages) {
                                            // createIfNotExists leaves existing rows, including
                                            // the local ones just merged, unchanged.
                                            getDao().createIfNotExists(message);
                                            // Ids containing "local" were created on the device
                                            // and are left out of the received receipt.
                                            if (!message.id.contains("local")) {
                                                ids.add(message.id);
                                            }
                                        }
                                        return ids;
                                    }
                                });
                                echoReceived(messageIds);
                                return null;
                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                            }
                        });
                    }
                }
                // This statistics event is sent whether or not the response was usable.
                BIUtils.create()
                        .setAction("im_request_api")
                        .setCtx(CTXBuilder.create().kv("url", "im/open_history_user").kv("params", "")
                                .kv("time", Util.simpleDateTime()).build())
                        .setPage("A_UserChart")
                        .setSpm("A_UserChart")
                        .execute();
            }
        });

    }

    /**
     * 存储新消息
     *
     * @param message 新消息
     */
    public void onNewMessage(MessageEntity message) {
        // Null messages and group messages are ignored; only private messages are stored here.
        if (null == message || message.isGroupMessage) {
            return;
        }
        try {
            // The receipt goes through the socket client only after the insert; if the insert
            // throws, no receipt is sent.
            getDao().createIfNotExists(message);
            IMClient.getInstance().replyReceivedPrivateMessage(message.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记会话中所有消息已读
     *
     * @param id 商家id
     */
    public void onMarkSessionAsRead(String id) {
        try {
            // Runs the query on the calling thread and collects only rows still flagged unread, so
            // a session that is already read sends an empty id list.
            List<MessageEntity> messages = getDao().queryBuilder().where().eq("shopId", id).and().eq("isUnRead", true).query();
            List<String> ids = new ArrayList<>(messages.size());
            for (MessageEntity message : messages) {
                ids.add(message.id);
            }
            echoRead(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<MessageEntity, String> getDao() {
        // Resolved from HiGoIM on each call; some callers in this class check the result for null
        // before using it.
        return HiGoIM.getInstance().getDao(MessageEntity.class);
    }

    /**
     * 获取时间签名
     *
     * @return 签名
     */
    public long getSignTime() {
        // Rounds the current time in seconds down to a multiple of the clock's step. For example,
        // a step of 30 and 1,000,015 s gives 999,990; a step below 1 yields 0.
        int t = IMClock.getTimeStep();
        if (t < 1) {
            return 0;
        }
        long seconds = IMClock.currentTimeMillis() / 1000;
        return seconds - seconds % t;
    }

    /**
     * 主动发送
     *
     * @param message  消息
     * @param callback 异步回调
     */
    public void sendMessage(final MessageEntity message, final AsyncLoad<MessageEntity> callback) {
        if (message.type == MessageEntity.Type.IMAGE) {
            // Image messages carry the local file path in extInfo; it is copied to storeExtInfo so
            // the stored row keeps it.
            final String originPath = (String) message.extInfo;
            if (!TextUtils.isEmpty(originPath) && new File(originPath).exists()) {
                message.storeExtInfo = originPath;
            } else {
                // When the file is gone, the pending row is deleted and the method returns without
                // calling the callback.
                ValnorixToast.makeShortText("图片不见啦，请重新发送～");
                try {
                    getDao().deleteById(message.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // The compressed copy is uploaded, not the original; its image_id becomes extKey,
            // which the publish request sends as imgId.
            final String path = compressImage(originPath);
            APIWrapper.fileUpload(null, null, path, ServerConfig.URL_Image_Upload, new RequestListener<UpLoadImageInfoModel>() {
                @Override
                public void onException(RequestException e) {
                    processSendFailed(message, callback, -1, "");
                }

                @Override
                public void onComplete(UpLoadImageInfoModel result) {
                    if (result == null || result.code != 0 || result.data == null) {
                        processSendFailed(message, callback, -1, "");
                        return;
                    }
                    message.extKey = result.data.image_id;
                    // Upload failures mark the message as failed; a successful upload continues
                    // into the private send with one automatic retry allowed.
                    sendMessage(message, true, callback);
                }
            });

        } else {
            sendMessage(message, true, callback);
        }
    }

    private String compressImage(String originPath) {
        // This loaded bitmap is the one that gets scaled and written.
        Bitmap bm = BitmapUtil.loadBitmap(originPath, 1600);
        try {
            BitmapFactory.Options createOptions = new BitmapFactory.Options();
            createOptions.inJustDecodeBounds = true;
            // This decode only reads the file's width and height into outWidth and outHeight; no
            // pixels are loaded.
            BitmapFactory.decodeFile(originPath, createOptions);
            createOptions.inJustDecodeBounds = false;
            createOptions.inSampleSize = 1;
            createOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // Scales the width to 640 px and keeps the aspect ratio: a 1280 px width gives 0.5,
            // and a 320 px width gives 2.0, so the image is enlarged.
            float scale = 640f / (createOptions.outWidth * 1.0f);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap result = Bitmap.createBitmap(bm, 0, 0, createOptions.outWidth, createOptions.outHeight, matrix, true);
            // The old bitmap is recycled only when a distinct bitmap came back, because
            // createBitmap may return its input unchanged.
            if (result != null && result != bm) {
                bm.recycle();
                bm = result;
            }
        } catch (Exception e) {
            //compress failed
        }
        // If scaling throws, the loaded bitmap is written unchanged. Output goes to a new crop
        // photo path at quality 100, so an image still uploading keeps its own file.
        String path = PathManager.getCropPhotoPath().getAbsolutePath();
        FileUtil.writeImage(bm, path, 100);
        return path;
    }

    /**
     * 重发 & 主动发送
     *
     * @param message   消息
     * @param autoRetry 自动重试
     * @param callback  异步回调
     */
    private void sendMessage(final MessageEntity message, final boolean autoRetry, final AsyncLoad<MessageEntity> callback) {
        // Outgoing messages are never counted as unread.
        message.isUnRead = false;
        final Dao<MessageEntity, String> dao = getDao();
        // The session manager sees the message before the request, so the session list updates
        // before the server answers.
        if (message.isGroupMessage) {
            HiGoIM.getInstance().groupSessionManager.onSendMessage(message);
        } else {
            HiGoIM.getInstance().privateSessionManager.onSendMessage(message);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if (message.isGroupMessage) {
            //is group message
            nameValuePairs.add(new BasicNameValuePair("group_id", message.groupId));
            nameValuePairs.add(new BasicNameValuePair("sign2", Utility.sign("0", message.groupId, getSignTime())));
        } else {
            // Without a DAO a private message fails at once; group messages are not stored in this
            // table.
            if (null == dao) {
                callback.onFailed(-1, "");
                return;
            }
            try {
                // createIfNotExists keeps a row that is already stored, as when a failed message
                // is sent again.
                dao.createIfNotExists(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameValuePairs.add(new BasicNameValuePair("to", message.to));
            // sign2 is built from the recipient and group ids, with "0" in place of the unused
            // one, and the rounded time from getSignTime.
            nameValuePairs.add(new BasicNameValuePair("sign2", Utility.sign(message.to, "0", getSignTime())));
        }
        // messageId comes from the device clock, while timestamp uses IMClock.
        nameValuePairs.add(new BasicNameValuePair("messageId", String.valueOf(System.currentTimeMillis())));
        nameValuePairs.add(new BasicNameValuePair("timestamp", String.valueOf(IMClock.currentTimeMillis())));
        nameValuePairs.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
        nameValuePairs.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));

        // Each type maps to a server type name and the field that carries its key; types not
        // listed send neither.
        switch (message.type) {
            case TEXT:
                nameValuePairs.add(new BasicNameValuePair("type", "text"));
                nameValuePairs.add(new BasicNameValuePair("text", message.content));
                break;
            case IMAGE:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_img"));
                nameValuePairs.add(new BasicNameValuePair("imgId", message.extKey));
                break;
            case GOODS_CARD:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_goods"));
                nameValuePairs.add(new BasicNameValuePair("goodsId", message.extKey));
                break;
            case GOODS_BANNER:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_goodstag"));
                nameValuePairs.add(new BasicNameValuePair("goodstagId", message.extKey));
                break;
            case COUPON:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_coupon"));
                nameValuePairs.add(new BasicNameValuePair("couponId", message.extKey));
                break;
            case ORDER:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_order"));
                nameValuePairs.add(new BasicNameValuePair("orderId", message.extKey));
                break;
            case SHARE:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_share"));
                nameValuePairs.add(new BasicNameValuePair("shareId", message.extKey));
                break;
            case TIP_GROUP:
                nameValuePairs.add(new BasicNameValuePair("type", "higo_ingroup"));
                // Group tips send the text held in extInfo rather than a key.
                nameValuePairs.add(new BasicNameValuePair("ingroup", (String) message.extInfo));
                break;
            case AUTHENTICATION:
                nameValuePairs.add(new BasicNameValuePair("type", "goods_auth"));
                nameValuePairs.add(new BasicNameValuePair("goodsId", message.extKey));
                break;
            default:
                break;

        }

        //统计点击事件（发送消息到服务器）
        BIUtils pushBI = BIUtils.create().actionClick();
        // A starting event for im/publish is logged before the request and tagged with the group
        // or private chat page.
        pushBI.setCtx(CTXBuilder.create()
                .kv("url", "im/publish")
                .kv("params", "")
                .kv("time", Util.simpleDateTime())
                .kv("status", "starting")
                .build()
        );
        if (message.isGroupMessage) {
            pushBI.setPage("A_GroupChart")
                    .setSpm("A_GroupChart:module=imSendMessage:pos=-20:frame=-1");
        } else {
            pushBI.setPage("A_UserChart")
                    .setSpm("A_UserChart:module=imSendMessage:pos=-20:frame=-1");
        }
        pushBI.execute();

        APIWrapper.post(null, nameValuePairs, "im/publish", new RequestListener<MsgRespInfo>() {
            @Override
            public void onComplete(final MsgRespInfo result) {
                if (null == result) {
                    processSendFailed(message, callback, -1, "");
                } else if (result.code == 0) {
                    // The server returns the stored message, and its first entry becomes the final
                    // copy.
                    final List<MessageEntity> messages = BeanConvert.toMessages(result.data);
                    if (messages.size() > 0) {
                        MessageEntity rMessage = messages.get(0);
                        message.status = MessageEntity.Status.COMPLETED;
                        rMessage.status = MessageEntity.Status.COMPLETED;

                        if (!message.isGroupMessage) {
                            // 若是私信, 使用返回的新消息 替换原消息
                            try {
                                // For private chats, the local row is deleted and the server copy
                                // inserted, so later loads see the server's id. The in-memory
                                // message is still marked COMPLETED for callers that hold it.
                                dao.delete(message);
                                dao.createIfNotExists(rMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != callback) {
                            callback.onSuccess(rMessage);
                        }
                    } else {
                        // A success code with no message in the data is treated as a failure.
                        processSendFailed(message, callback, -1, "");
                    }
                } else if (result.code == 61002) {
                    //统计点击事件（发送消息到服务器）
                    BIUtils pushBIEnd = BIUtils.create().actionClick();
                    // Code 61002 logs an end event; then IMClock is reset and synced again before
                    // the send is retried.
                    pushBIEnd.setCtx(CTXBuilder.create()
                            .kv("url", "im/publish")
                            .kv("params", "")
                            .kv("time", Util.simpleDateTime())
                            .kv("status", "end")
                            .kv("code", "61002")
                            .build()
                    );
                    if (message.isGroupMessage) {
                        pushBIEnd.setPage("A_GroupChart")
                                .setSpm("A_GroupChart:module=imSendMessage:pos=-20:frame=-1");
                    } else {
                        pushBIEnd.setPage("A_UserChart")
                                .setSpm("A_UserChart:module=imSendMessage:pos=-20:frame=-1");
                    }
                    pushBIEnd.execute();
                    IMClock.reset();
                    IMClock.syncTime(new AsyncLoad() {
                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            processSendFailed(message, callback, -1, "");
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Only the first attempt retries. On the retry autoRetry is false, so
                            // a second 61002 followed by a successful time sync ends without
                            // calling the callback.
                            if (autoRetry) {
                                ChatManager.this.sendMessage(message, false, callback);
                            }
                        }
                    });
                } else if (result.code == 100) {
                    // Code 100 and every other code pass the server's code and message to the
                    // failure path.
                    processSendFailed(message, callback, result.code, result.message);
                } else {
                    processSendFailed(message, callback, result.code, result.message);
                }
            }

            @Override
            public void onException(RequestException e) {
                processSendFailed(message, callback, -1, "");
            }
        });
    }

    /**
     * Marks the message as failed, saves it for private chats only, then notifies the callback if
     * one was given. Both steps share one try, so a storage error also skips the callback.
     */
    private void processSendFailed(MessageEntity message, AsyncLoad callback, int errCode, String errMessage) {
        try {
            message.status = MessageEntity.Status.SEND_FAILED;
            if (!message.isGroupMessage) {
                getDao().createOrUpdate(message);
            }
            if (null != callback) {
                callback.onFailed(errCode, errMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回执消息已读
     *
     * @param messageId 消息Id
     */
    public void echoRead(String messageId) {
        try {
            // The network receipt below is sent regardless of the local update.
            UpdateBuilder<MessageEntity, String> updateBuilder = getDao().updateBuilder();
            // Clears the unread flag on the row whose mid matches; this runs on the calling
            // thread.
            updateBuilder.updateColumnValue("isUnRead", false).where().eq("mid", messageId);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        echoMessage(true, messageId);
    }

    /**
     * 回执消息已读
     *
     * @param messageIds 消息Id列表
     */
    public void echoRead(final List<String> messageIds) {

        // The flags are cleared in one batch on the worker, while the read receipt below is sent
        // at once without waiting for the batch.
        TaskExecutor.execute(new Task() {
            @Override
            public Object run() throws Exception {
                final Dao<MessageEntity, String> dao = getDao();
                // Without a DAO only the local update is skipped; the receipt is still sent.
                if (dao != null) {
                    dao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (String id : messageIds) {
                                UpdateBuilder<MessageEntity, String> updateBuilder = dao.updateBuilder();
                                updateBuilder.updateColumnValue("isUnRead", false).where().eq("mid", id);
                                updateBuilder.update();
                            }
                            return null;
                        }
                    });
                }

                return null;
            }
        });

        echoMessage(true, Utility.combineString(messageIds));
    }

    /**
     * 回执消息已收到
     *
     * @param messageIds 消息Id列表
     */
    public void echoReceived(List<String> messageIds) {
        // Utility.combineString joins the ids into the single msg_ids value.
        echoMessage(false, Utility.combineString(messageIds));
    }

    private void echoMessage(boolean isRead, String ids) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("msg_ids", ids));
        String url;
        if (isRead) {
            url = "im/open_sync_read_msg_user";
        } else {
            url = "im/open_sync_receive_msg";
        }
        // The listener is null, so the response and any error are ignored.
        APIWrapper.post(null, params, url, null);
    }

    /**
     * 举报消息
     *
     * @param reason    举报原因
     * @param userId    被举报的用户id
     * @param messageId 举报消息的消息id
     */
    public void reportMessage(Activity relatedActivity, String reason, String userId, String messageId) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("reason", reason));
        params.add(new BasicNameValuePair("reported", userId));
        params.add(new BasicNameValuePair("msg_id", messageId));

        // Every outcome shows the same success toast, including errors and nonzero codes.
        APIWrapper.post(relatedActivity, params, "im/open_report", new RequestListener<CommonModel>() {
            @Override
            public void onComplete(CommonModel result) {
                if (null == result || result.code != 0) {
                    ValnorixToast.makeShortText("举报成功");
                } else {
                    ValnorixToast.makeShortText("举报成功");
                }
            }

            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("举报成功");
            }
        });
    }

    /**
     * 加载消息对应的扩展信息
     *
     * @param message  消息
     * @param asyncLoad 回调
     */
    public void fixMessage(final MessageEntity message, final AsyncLoad<MessageEntity> asyncLoad) {
        // A message whose extInfo is already set, or whose type is UNKNOW, is left as it is and
        // the callback is not called.
        if (null != message.extInfo || message.type == MessageEntity.Type.UNKNOW) {
            //消息已处理
            return;
        }
        // Each type first tries the JSON cached in storeExtInfo. Only when that is empty is the
        // message marked LOADING and its details requested, and only that path calls asyncLoad.
        switch (message.type) {
            case TEXT:
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = message.storeExtInfo;
                }
                break;
            case IMAGE:
                // For images the cached value is the image URL or local path itself, not JSON.
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = message.storeExtInfo;
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadImage(message, asyncLoad);
                }
                break;
            case GOODS_CARD:
            case GOODS_BANNER:
                // Banners share the Goods shape and loadGoods with goods cards, as authentication
                // messages do below.
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = GsonUtil.fromJsonWithNoException(mGson, message.storeExtInfo, Goods.class);
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadGoods(message, asyncLoad);
                }
                break;
            case COUPON:
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = GsonUtil.fromJsonWithNoException(mGson, message.storeExtInfo, Coupon.class);
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadCoupon(message, asyncLoad);
                }
                break;
            case ORDER:
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = GsonUtil.fromJsonWithNoException(mGson, message.storeExtInfo, Order.class);
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadOrder(message, asyncLoad);
                }
                break;
            case AUTHENTICATION:
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = GsonUtil.fromJsonWithNoException(mGson, message.storeExtInfo, Goods.class);
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadGoods(message, asyncLoad);
                }
                break;
            case RICH_SINGLE:
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    message.extInfo = GsonUtil.fromJsonWithNoException(mGson, message.storeExtInfo, RichMessageDetail.class);
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadRichContent(message, asyncLoad);
                }
                break;
            case RICH_MULTI:
                if (!TextUtils.isEmpty(message.storeExtInfo)) {
                    // The TypeToken carries the list's element type, so Gson builds
                    // RichMessageDetail items rather than generic maps.
                    Type listType = new TypeToken<ArrayList<RichMessageDetail>>() {
                    }.getType();
                    message.extInfo = GsonUtil.fromJsonWithNoException(mGson, new JsonReader(new StringReader(message.storeExtInfo)), listType);
                } else {
                    message.status = MessageEntity.Status.LOADING;
                    loadRichContent(message, asyncLoad);
                }
                break;
            case TIP_GROUP:
            case SHARE:
            default:
                break;
        }
        // Runs right away even while a load is pending; a LOADING status never matches its SENDING
        // check.
        fixMessageStatus(message);
    }

    private void fixMessageStatus(MessageEntity message) {
        // Only locally created messages still in SENDING are checked. Those older than 60 seconds
        // become SEND_FAILED, for example one sent at t and checked at t + 65,000 ms.
        if (message.status == MessageEntity.Status.SENDING && message.id.startsWith("local")) {
            long now = IMClock.currentTimeMillis();
            if (now - message.time > 60 * 1000) {
                message.status = MessageEntity.Status.SEND_FAILED;
                try {
                    // update saves the whole row, so the new status persists across reloads.
                    getDao().update(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadImage(final MessageEntity message, final AsyncLoad asyncLoad) {
        HigoRequestUtil.getImgDetail(null, message.extKey, new RequestListener<ImageInfo>() {
            @Override
            public void onComplete(ImageInfo result) {
                if (result == null || result.code != 0 || result.data == null || result.data.size() <= 0) {
                    processLoadExtFailed(message, asyncLoad);
                } else {
                    // Takes the middle-size URL of the first image and caches it as both the
                    // stored value and the live value.
                    message.storeExtInfo = result.data.get(0).imageMiddle;
                    message.extInfo = message.storeExtInfo;
                    processLoadExtSuccess(message, asyncLoad);
                }
            }

            @Override
            public void onException(RequestException e) {
                processLoadExtFailed(message, asyncLoad);
            }
        });
    }

    private void loadGoods(final MessageEntity message, final AsyncLoad asyncLoad) {
        HigoRequestUtil.getGoodsDetail(null, message.extKey, new RequestListener<GoodsInfo>() {
            @Override
            public void onComplete(GoodsInfo result) {
                if (result == null || result.code != 0 || result.data == null || result.data.size() <= 0) {
                    processLoadExtFailed(message, asyncLoad);
                } else {
                    Goods goods = new Goods();
                    GoodsInfo.Data data = result.data.get(0);
                    goods.price = data.goods_price;
                    goods.name = data.goods_name;
                    if (!TextUtils.isEmpty(data.goods_image)) {
                        // Only the first entry of a comma-separated list is kept: "a.jpg,b.jpg"
                        // gives "a.jpg".
                        String[] images = data.goods_image.split(",");
                        if (images.length > 0) {
                            goods.goodsImage = images[0];
                        }
                    }
                    goods.stock = data.goods_repertory;
                    goods.description = data.goods_recommend;
                    goods.brand = data.brandName;

                    message.extInfo = goods;
                    message.storeExtInfo = mGson.toJsonTree(message.extInfo).toString();

                    processLoadExtSuccess(message, asyncLoad);
                }
            }

            @Override
            public void onException(RequestException e) {
                processLoadExtFailed(message, asyncLoad);
            }
        });
    }

    private void loadOrder(final MessageEntity message, final AsyncLoad asyncLoad) {
        HigoRequestUtil.getOrderDetail(null, message.extKey, new RequestListener<OrderInfo>() {
            @Override
            public void onComplete(OrderInfo result) {
                if (result == null || result.code != 0 || result.data == null) {
                    processLoadExtFailed(message, asyncLoad);
                } else {
                    message.status = MessageEntity.Status.COMPLETED;
                    Order order = new Order();
                    order.orderId = message.extKey;
                    // The server time is in seconds and is converted to milliseconds, so 1500
                    // becomes 1,500,000.
                    order.orderTime = NumberParser.parseLongQuitly(result.data.order_ctime) * 1000L;
                    order.orderNum = result.data.order_num;
                    order.orderStatus = result.data.order_status;
                    order.orderImage = result.data.avatar;
                    message.extInfo = order;
                    message.storeExtInfo = mGson.toJsonTree(message.extInfo).toString();

                    processLoadExtSuccess(message, asyncLoad);
                }
            }

            @Override
            public void onException(RequestException e) {
                processLoadExtFailed(message, asyncLoad);
            }
        });

    }

    private void loadCoupon(final MessageEntity message, final AsyncLoad asyncLoad) {
        HigoRequestUtil.getCounponDetail(null, message.extKey, new RequestListener<CouponInfo>() {
            @Override
            public void onComplete(CouponInfo result) {
                if (result == null || result.code != 0 || result.data == null) {
                    processLoadExtFailed(message, asyncLoad);
                } else {
                    // COMPLETED is set here and set again by processLoadExtSuccess.
                    message.status = MessageEntity.Status.COMPLETED;
                    Coupon coupon = new Coupon();
                    coupon.couponId = message.extKey;
                    coupon.name = result.data.coupon_name;
                    coupon.value = result.data.face_value;
                    coupon.startTime = NumberParser.parseLongQuitly(result.data.start_date) * 1000L;
                    coupon.endTime = NumberParser.parseLongQuitly(result.data.end_date) * 1000L;
                    coupon.description = result.data.coupon_desc;
                    message.extInfo = coupon;
                    message.storeExtInfo = mGson.toJsonTree(message.extInfo).toString();

                    processLoadExtSuccess(message, asyncLoad);
                }
            }

            @Override
            public void onException(RequestException e) {
                processLoadExtFailed(message, asyncLoad);
            }
        });

    }

    private void loadRichContent(final MessageEntity message, final AsyncLoad asyncLoad) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", message.extKey));
        // The response is read as a raw string and parsed according to the message type; any type
        // other than the two rich ones gets no callback.
        APIWrapper.post(null, params, "publisher/get_richtext", new RequestListener<String>() {
            @Override
            public void onComplete(String result) {

                if (message.type == MessageEntity.Type.RICH_SINGLE) {
                    SingleRichModel info = GsonUtil.fromJsonWithNoException(mGson, result, SingleRichModel.class);
                    if (info == null || info.data == null || info.data.message == null) {
                        processLoadExtFailed(message, asyncLoad);
                    } else {
                        RichMessageDetail singleRich = new RichMessageDetail();
                        singleRich.content = info.data.message.detail;
                        singleRich.title = info.data.message.title;
                        singleRich.imageUrl = info.data.message.image.imageMiddle;
                        singleRich.contentUrl = info.data.message.url;
                        message.extInfo = singleRich;
                        message.storeExtInfo = mGson.toJsonTree(message.extInfo).toString();
                        processLoadExtSuccess(message, asyncLoad);
                    }
                } else if (message.type == MessageEntity.Type.RICH_MULTI) {
                    MultiRichModel info = GsonUtil.fromJsonWithNoException(mGson, result, MultiRichModel.class);
                    if (info == null || info.data == null || info.data.messages == null || info.data.messages.size() <= 0) {
                        processLoadExtFailed(message, asyncLoad);
                    } else {
                        List<RichMessageDetail> richs = new ArrayList<>();
                        // Each server entry becomes one RichMessageDetail, kept in server order.
                        for (RichMessageModel richModel : info.data.messages) {
                            RichMessageDetail singleRich = new RichMessageDetail();
                            singleRich.content = richModel.detail;
                            singleRich.title = richModel.title;
                            singleRich.imageUrl = richModel.image.imageMiddle;
                            singleRich.contentUrl = richModel.url;
                            richs.add(singleRich);
                        }
                        message.extInfo = richs;
                        message.storeExtInfo = mGson.toJsonTree(message.extInfo).toString();
                        processLoadExtSuccess(message, asyncLoad);
                    }
                }
            }

            @Override
            public void onException(RequestException e) {
                processLoadExtFailed(message, asyncLoad);
            }
        });

    }

    /**
     * Saves the status and the cached extInfo JSON with update, then calls back; the callback must
     * not be null here.
     */
    private void processLoadExtSuccess(MessageEntity message, AsyncLoad callback) {
        message.status = MessageEntity.Status.COMPLETED;
        try {
            getDao().update(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSuccess(message);
    }

    private void processLoadExtFailed(MessageEntity message, AsyncLoad callback) {
        // Marks the message LOAD_FAILED and saves it before reporting -1 with an empty message.
        message.status = MessageEntity.Status.LOAD_FAILED;
        try {
            getDao().update(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFailed(-1, "");
    }


    /**
     * Records the full-sync outcome for the next syncHistoryMessage check and clears the
     * history-pull flag, which unblocks syncRemoteMessage. An unreceived-message sync has no
     * full-sync outcome and leaves both as they are.
     */
    private void reportIMSyncStatus(boolean isHistory, boolean isSuccess) {
        if (!isHistory) {
            return;
        }
        // The saved outcome decides whether the next syncHistoryMessage check repeats the full
        // pull and whether syncRemoteMessage runs.
        CommonPreference.setFullRsyncStatus(isSuccess);
        PrivateSessionManager.isFirst = isSuccess;
        fullPullComplete = true;
        HiGoIM.isGettingHistory = false;
        // A sync started by a login posts the login event whether the pull succeeded or failed.
        if (isFromLogin) {
            EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));
        }

        // Reports the outcome to the server as status 1 or 0 with the access token; the response
        // changes no state here.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        if (isSuccess) {
            nameValuePairs.add(new BasicNameValuePair("status", "1"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("status", "0"));
        }

        String url = "account/IMSyncStatusReport";
        APIWrapper.post(null, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (model != null && model.code == 0 && model.data != null) {
                }
            }
        });
    }
}
