/*
 * Chat screen opened from a goods page that queues a goods card (type 8). start parks the goods
 * model in a static field rather than the intent, and onCreate moves it into the instance and
 * clears the static so it is taken once.
 */
package com.valnorix.higo.ui.private_chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.private_chat.ChatMessage;

//商品信息
public class ActivityChatFromGoodsInfo extends ActivityPrivateBaseChat {
    /**
     * One shared slot, so a second start before onCreate overwrites the first model.
     */
    private static GoodsItemInfoModel pendingGoodsInfo;
    private GoodsItemInfoModel goodsInfo;


    public static void start(Activity activity, String pubId, String from, int enterStyle, GoodsItemInfoModel goodsInfo) {
        Intent intent = new Intent(activity, ActivityChatFromGoodsInfo.class);
        pendingGoodsInfo = goodsInfo;
        intent.putExtra(FRIEND_ID_KEY, pubId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("enter_style", enterStyle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsInfo = pendingGoodsInfo;
        pendingGoodsInfo = null;
    }

    @Override
    public void addSourceInfoMessage(ChatMessage message) {
        // Skips the card when the given message is already a type 8 card with the same goods id; a
        // null message always gets one.
        if(goodsInfo != null && !(message != null && message.goodsId != null && message.type == 8 && message.goodsId.equals(goodsInfo.goods_id))) {
            ChatMessage messageGoodsInfo = new ChatMessage();
            messageGoodsInfo.type = 8;
            messageGoodsInfo.goodsId = goodsInfo.goods_id;
            messageGoodsInfo.sourceGoodsId = goodsInfo.goods_id;
            messageGoodsInfo.goodsName = goodsInfo.goods_name;
            messageGoodsInfo.goodsDesc = goodsInfo.goods_desc;
            messageGoodsInfo.goodsPrice = goodsInfo.price + "";
            // Precondition: goods_image is non-null and has at least one entry.
            messageGoodsInfo.goodsImage = goodsInfo.goods_image.get(0).image_middle;
            pendingMessages.add(messageGoodsInfo);
        }
    }
}
