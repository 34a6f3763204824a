/*
 * Loads group sessions one page at a time into the inherited session list and keeps them current
 * from incoming group messages. A refresh starts again from next_id "0" and replaces the list,
 * while loadMore continues from the cursor that the last page returned. Both paths carry over the
 * unread counts already held in memory. After every change the list is sorted and an empty or
 * updated event is posted on the bus.
 */
package com.valnorix.higo.im.manager;

import com.google.gson.annotations.SerializedName;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.entity.GroupSession;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.event.SessionEvent;
import com.valnorix.higo.im.model.session.GroupSessionsModel;
import com.valnorix.higo.im.util.BeanConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Group chat sessions keyed by the IM group id. The list is paged from im/open_group_list and kept
 * in memory only; unread counts come from the messages received while the app runs.
 */
public class GroupSessionManager extends SessionManager<GroupSession> {

    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Cursor returned by the last successful page; "0" asks for the first page.
     */
    private String nextId = "0";

    /**
     * Set only by a full refresh and cleared by either callback, so an unknown group can start a
     * second refresh only once this one has finished.
     */
    private boolean refreshing = false;

    /**
     * Envelope of im/open_group_list.
     */
    public static class GroupSessionsResult {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public GroupSessionsModel data;
    }

    public void refresh() {
        refresh(null);
    }

    public void refresh(AsyncLoad<GroupSessionsModel> callback) {
        load("0", callback);
    }

    public void loadMore(AsyncLoad<GroupSessionsModel> callback) {
        load(nextId, callback);
    }

    private void load(final String fromId, final AsyncLoad<GroupSessionsModel> callback) {
        if ("0".equals(fromId)) {
            refreshing = true;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("next_id", fromId));
        params.add(new BasicNameValuePair("count", String.valueOf(DEFAULT_PAGE_SIZE)));
        APIWrapper.post(null, params, "im/open_group_list", new RequestListener<GroupSessionsResult>() {
            @Override
            public void onException(RequestException e) {
                refreshing = false;
                if (callback != null) {
                    // A transport failure has no server code, so callers see -1 and an empty
                    // message.
                    callback.onFailed(-1, "");
                }
            }

            @Override
            public void onComplete(GroupSessionsResult result) {
                refreshing = false;
                if (result == null || result.code != 0 || result.data == null) {
                    if (callback != null) {
                        // A null result reports -1; otherwise the envelope's own code and message
                        // are passed on.
                        callback.onFailed(result == null ? -1 : result.code, result == null ? "" : result.message);
                    }
                    return;
                }
                List<GroupSession> sessions = BeanConvert.toGroupSessions(result.data.datas);
                // Unread counts live only in memory, so a reload keeps the ones already counted.
                List<GroupSession> cached = new ArrayList<>(getAll());
                if ("0".equals(fromId)) {
                    // Only a refresh clears the old list, and it runs after the copy above so the
                    // unread counts survive.
                    clear(false);
                }
                for (GroupSession session : sessions) {
                    // Linear search by id; a session with no match keeps whatever unread count the
                    // converter gave it.
                    for (GroupSession old : cached) {
                        if (old.id != null && old.id.equals(session.id)) {
                            session.unReadCount = old.unReadCount;
                            break;
                        }
                    }
                    add(session);
                }
                // Stored for the next loadMore even after a refresh, so paging continues from the
                // list just loaded.
                nextId = result.data.nextId;
                lastSyncTime = System.currentTimeMillis();
                onSessionUpdate();
                if (callback != null) {
                    callback.onSuccess(result.data);
                }
            }
        });
    }

    @Override
    public void onNewMessage(MessageEntity message) {
        if (!message.isGroupMessage) {
            return;
        }
        GroupSession session = get(message.groupId);
        if (session == null) {
            // A group not in the list yet (joined elsewhere): the server list brings its name.
            if (!refreshing) {
                // The triggering message is not counted, because the new session has no cached
                // entry and so starts with no carried-over unread count.
                refresh();
            }
            return;
        }
        // Counted even when the message is older than the session's last one.
        if (message.isUnRead) {
            session.unReadCount++;
        }
        // Only a message at least as new updates the preview, e.g. with a session time of 1000, a
        // message at 900 raises the unread count but leaves the last message unchanged.
        if (session.time <= message.time) {
            session.time = message.time;
            session.sortKey = String.valueOf(session.time);
            session.lastMessage = message;
            session.lastMessageId = message.id;
            session.content = BeanConvert.packSessionContent(message);
        }
        onSessionUpdate();
    }

    @Override
    protected void onSessionUpdate() {
        try {
            // A sort failure is only printed, and the event is still posted with the unsorted
            // list.
            Collections.sort(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bus.post(dataList.isEmpty() ? SessionEvent.GROUP_SESSION_EMPTY : SessionEvent.GROUP_SESSION_UPDATED);
    }
}
