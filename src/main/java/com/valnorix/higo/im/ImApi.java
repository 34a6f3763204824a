package com.valnorix.higo.im;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.manager.IMClock;
import com.valnorix.higo.im.model.CouponInfo;
import com.valnorix.higo.im.model.GoodsInfo;
import com.valnorix.higo.im.model.ImHistoryResponse;
import com.valnorix.higo.im.model.ImUserResponse;
import com.valnorix.higo.im.model.ImageInfo;
import com.valnorix.higo.im.model.MsgRespInfo;
import com.valnorix.higo.im.model.OrderInfo;
import com.valnorix.higo.ui.private_chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * IM requests of a private chat: its session, history, sending, and the details of its rich
 * messages (picture, goods, coupon, order).
 */
public class ImApi {

    /** Number of messages of one history page. */
    static final String PAGE_SIZE = "20";

    /** The customer-service session of a shop (its IM user, name and state). */
    public static void queryShopConversation(Activity activity, String shopId, RequestListener<ImUserResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shop_id", shopId));
        // Every call here goes through ImClient.post, which appends the channel and source to the
        // list.
        ImClient.post(activity, params, "im/open_get_service", listener);
    }

    /**
     * One page of the private chat with toId, older than prevId ("0": the newest page). pubId, when
     * not "0", names the public (service) account the chat goes through.
     */
    public static void fetchHistory(Activity activity, String toId, String pubId, String prevId,
                                    RequestListener<ImHistoryResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("to", toId));
        // pub_id is left out when it is empty or "0", so a plain private chat sends only to.
        if (!TextUtils.isEmpty(pubId) && !"0".equals(pubId)) {
            params.add(new BasicNameValuePair("pub_id", pubId));
        }
        // A missing prevId asks for the newest page, the same as "0".
        params.add(new BasicNameValuePair("prev_id", TextUtils.isEmpty(prevId) ? "0" : prevId));
        params.add(new BasicNameValuePair("count", PAGE_SIZE));
        ImClient.post(activity, params, "im/open_history_user", listener);
    }

    /** Publishes message to its toId, in the server's form of its type. */
    public static void sendMessage(Activity activity, ChatMessage message, RequestListener<MsgRespInfo> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("to", message.toId));
        // The local id goes as messageId, and the server's msgId comes back only in the answer.
        params.add(new BasicNameValuePair("messageId", message.localId));
        // Uses the IM clock, not the device clock, so each send (and resend) carries the time of
        // that call.
        params.add(new BasicNameValuePair("timestamp", String.valueOf(IMClock.currentTimeMillis())));
        // The types must mirror MessageConverter: 2 image, 9 order, 18 coupon, and 8 and 11 both
        // goods.
        switch (message.type) {
            case 2:
                params.add(new BasicNameValuePair("type", "higo_img"));
                // imageUrl holds the image id here, as MessageConverter fills it from ext.imgId.
                params.add(new BasicNameValuePair("imgId", message.imageUrl));
                break;
            case 8:
                params.add(new BasicNameValuePair("type", "higo_goods"));
                // Type 8 reads goodsId, while type 11 below reads cardGoodsId. Both are sent as
                // goodsId.
                params.add(new BasicNameValuePair("goodsId", message.goodsId));
                break;
            case 11:
                params.add(new BasicNameValuePair("type", "higo_goods"));
                params.add(new BasicNameValuePair("goodsId", message.cardGoodsId));
                break;
            case 9:
                params.add(new BasicNameValuePair("type", "higo_order"));
                params.add(new BasicNameValuePair("orderId", message.orderId));
                break;
            case 18:
                params.add(new BasicNameValuePair("type", "higo_coupon"));
                params.add(new BasicNameValuePair("couponId", message.couponId));
                break;
            // Every other type, 1 included, goes out as plain text with content.
            default:
                params.add(new BasicNameValuePair("type", "text"));
                params.add(new BasicNameValuePair("text", message.content));
                break;
        }
        ImClient.post(activity, params, "im/publish", listener);
    }

    /** Details (URLs) of the chat picture with this image id. */
    public static void fetchImage(Activity activity, String imageId, RequestListener<ImageInfo> listener) {
        // The picture URLs come in the answer, not from the id itself.
        ImClient.post(activity, param("image_id", imageId), "image/Get_detail", listener);
    }

    public static void fetchGoodsInfo(Activity activity, String goodsId, RequestListener<GoodsInfo> listener) {
        ImClient.post(activity, param("goods_id", goodsId), "goods/get_simple_detail", listener);
    }

    public static void fetchCouponInfo(Activity activity, String couponId, RequestListener<CouponInfo> listener) {
        // The coupon id is posted as the batch id.
        ImClient.post(activity, param("batch_id", couponId), "shop_coupon/GetShopCouponInfoByBatchId", listener);
    }

    public static void fetchOrderInfo(Activity activity, String orderId, RequestListener<OrderInfo> listener) {
        ImClient.post(activity, param("order_id", orderId), "order/get_detail4IM", listener);
    }

    /* The detail look-ups are HigoRequestUtil's; they go through ImClient so that callbacks which
     * extend another callback are parsed too. */
    private static List<NameValuePair> param(String name, String value) {
        // A fresh list each call, because ImClient.post appends to it.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(name, value));
        return params;
    }
}
