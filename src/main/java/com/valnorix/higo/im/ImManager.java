/*
 * Builds the parameters for each message-screen request and hands them to a sender. Most calls go
 * to ImClient.post, which adds the IM channel and source and parses the answer into the type of
 * the listener given here. The account look-up and message sending are forwarded to ImUserApi and
 * ImApi, and the image upload goes straight to APIWrapper. All methods are static and keep no
 * state, and answers arrive only through the listeners.
 */
package com.valnorix.higo.im;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.im.model.ImFriendsResponse;
import com.valnorix.higo.im.model.ImHistoryResponse;
import com.valnorix.higo.im.model.ImResponse;
import com.valnorix.higo.im.model.ImUserResponse;
import com.valnorix.higo.im.model.MsgRespInfo;
import com.valnorix.higo.ui.private_chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * IM requests of the message screens: account look-ups, the customer-service history, the
 * problem list and the friends list.
 */
public class ImManager {

    /** The IM account (session) of the app user userId. */
    public static void fetchImAccount(Activity activity, String userId, RequestListener<ImUserResponse> listener) {
        ImUserApi.queryImId(activity, userId, listener);
    }

    /**
     * A page of the chat with the service of pubId, older than prevId ("0": the newest); toId, when
     * given (not "" or "0"), is the service user's IM id.
     */
    public static void loadHistoryMessages(Activity activity, String toId, String pubId, String prevId,
                                           RequestListener<ImHistoryResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The to parameter is sent only for a real id. For example, "0" or "" leave it out, while
        // "512" is sent as to=512.
        if (toId != null && !toId.isEmpty() && !"0".equals(toId)) {
            params.add(new BasicNameValuePair("to", toId));
        }
        params.add(new BasicNameValuePair("pub_id", pubId));
        // A null or empty prevId is sent as "0".
        params.add(new BasicNameValuePair("prev_id", prevId == null || prevId.isEmpty() ? "0" : prevId));
        // The page size comes from ImApi, so history pages here are the same size as those loaded
        // there.
        params.add(new BasicNameValuePair("count", ImApi.PAGE_SIZE));
        ImClient.post(activity, params, "im/open_history_user", listener);
    }

    /** Tells the service of pubId which kind of problem the user has (0 order ... 5 other). */
    public static void sendProblemType(Activity activity, String pubId, String problemType, RequestListener<ImResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pub_id", pubId));
        // The type string is sent as given; no range is checked here.
        params.add(new BasicNameValuePair("type", problemType));
        ImClient.post(activity, params, "im/open_feedback", listener);
    }

    public static void resendMessage(Activity activity, ChatMessage message, RequestListener<MsgRespInfo> listener) {
        // resendMessage and retrySend make the same ImApi.sendMessage call with the same
        // arguments.
        ImApi.sendMessage(activity, message, listener);
    }

    public static void retrySend(Activity activity, ChatMessage message, RequestListener<MsgRespInfo> listener) {
        ImApi.sendMessage(activity, message, listener);
    }

    /** Uploads the picture at path again; the answer gives its image id. */
    public static void resendImage(Activity activity, String path, RequestListener<UpLoadImageInfoModel> listener) {
        // Goes to the general image upload URL through APIWrapper directly, so unlike the other
        // calls it carries no IM channel_id or source parameters.
        APIWrapper.fileUpload(activity, new ArrayList<NameValuePair>(), path, ServerConfig.URL_Image_Upload, listener);
    }

    /** Withdraws an own message from the chat (for both sides). */
    public static void recallMessage(Activity activity, String msgId, RequestListener<ImResponse> listener) {
        // Sends exactly the same im/open_del_msg request as deleteMessage.
        deleteMessage(activity, msgId, listener);
    }

    public static void deleteMessage(Activity activity, String msgId, RequestListener<ImResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("msg_id", msgId));
        ImClient.post(activity, params, "im/open_del_msg", listener);
    }

    /** A page of the users the account chats with. */
    public static void getFriends(Activity activity, String offset, String count, RequestListener<ImFriendsResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both paging values are passed as strings, unchanged and unchecked.
        params.add(new BasicNameValuePair("offset", offset));
        params.add(new BasicNameValuePair("count", count));
        ImClient.post(activity, params, "im/open_higo_user_recently", listener);
    }

    /** Takes a friend (IM id) off the account's chat list. */
    public static void deleteFriend(Activity activity, String friendId, RequestListener<ImResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("friend_id", friendId));
        ImClient.post(activity, params, "im/udr_delete", listener);
    }
}
