/*
 * Converts server models into app entities: group sessions, recommended groups, IM messages and
 * life comment notices. Message conversion maps the wire type string to MessageEntity.Type. That
 * type then decides which ext fields fill extKey, content or extInfo, and whether the message is
 * marked as a group message. Session conversion uses toMessage for the last message and builds a
 * sort key from its time, falling back to the previous session's time. packSessionContent builds
 * the preview text for a session from its last message.
 */
package com.valnorix.higo.im.util;

import android.text.TextUtils;

import com.valnorix.higo.im.entity.Group;
import com.valnorix.higo.im.entity.GroupSession;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.NoticeInfo;
import com.valnorix.higo.im.entity.Session;
import com.valnorix.higo.im.model.group.RecommendGroups;
import com.valnorix.higo.im.model.life.LifeCommentsModel;
import com.valnorix.higo.im.model.session.GroupSessionsModel;
import com.valnorix.higo.im.transport.ws.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class BeanConvert {
    /**
     * These wire type strings are matched exactly, with case, by parseMessageType; any other value
     * maps to UNKNOW.
     */
    public static final String MSG_TYPE_TEXT          = "text";       // 文本
    public static final String MSG_TYPE_IMAGE         = "higo_img";   // 图片
    public static final String MSG_TYPE_GOODS_CARD    = "higo_goods"; // 商品信息
    public static final String MSG_TYPE_GOODS_BANNER  = "higo_goodstag";      // 商品标签
    public static final String MSG_TYPE_COUPON        = "higo_coupon";     // 优惠券
    public static final String MSG_TYPE_ORDER         = "higo_order";     // 订单
    public static final String MSG_TYPE_SHARE         = "higo_share";     // 晒单
    public static final String MSG_TYPE_TIP_ORDER     = "higo_buy";     // 生成订单的业务消息
    public static final String MSG_TYPE_TIP_GROUP_NEWS = "higo_ingroup";     // 入群的业务消息
    public static final String MSG_TYPE_LIFE          = "higo_life";  // Life信息
    public static final String MSG_TYPE_RICH_SINGLE   = "richtext";      // 单图片文本消息
    public static final String MSG_TYPE_RICH_MULTI    = "mult_richtext";   // 多图文消息




    /**
     * Builds one GroupSession for each entry that has groupInfo. Entries without groupInfo are
     * dropped, so the result can be shorter than the input. A null or empty input returns an empty
     * list rather than null.
     */
    public static List<GroupSession> toGroupSessions(List<GroupSessionsModel.GroupSessionWrapModel> datasList) {

        List<GroupSession> sessions = new ArrayList<>();
        if (datasList != null && datasList.size() > 0) {
            GroupSession preSession = null;
            for (GroupSessionsModel.GroupSessionWrapModel info : datasList) {
                if (info.groupInfo != null ) {
                    GroupSession session = new GroupSession(info.imGroupId);
                    session.shopId = info.groupInfo.shopId;
                    session.imGroupId = session.id;
                    session.avatar = info.groupInfo.groupHeader;
                    session.name = info.groupInfo.groupName;
                    session.higoGroupId = info.groupInfo.groupId;

                    session.isFranchise = info.groupInfo.is_franchise;
                    session.franchiseFlagImageInfo = info.groupInfo.franchise_flag_image_info;
                    session.franchiseNameFull = info.groupInfo.franchise_name_full;
                    session.franchiseShopName = info.groupInfo.franchise_shop_name;
                    // The previous kept session's time is passed in, or 0 for the first one, so a
                    // session without a time gets a sort key just below the key of the session
                    // before it.
                    fillSession(session, info.msg, preSession == null ? 0 : preSession.time);
                    sessions.add(session);
                    // preSession moves forward only for kept entries, so dropped entries never
                    // become the reference time.
                    preSession = session;
                }
            }
        }
        return sessions;
    }

    public static List<Group> toGroups(List<RecommendGroups.DataModel.GroupModel> list) {
        List<Group> groups = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (RecommendGroups.DataModel.GroupModel model : list) {
                Group group = new Group();
                group.imGroupId = model.id;
                group.higoGroupId = model.groupId;
                group.name = model.groupName;
                group.country = model.country;
                group.city = model.city;
                group.avatar = model.shopLogo;
                // The counts arrive as strings; a null or malformed value becomes 0.
                group.orderCount = NumberParser.parseIntQuitly(model.salesOrderVolume);
                group.memberCount = NumberParser.parseIntQuitly(model.membersCount);
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Returns one entity per message in input order; a null or empty list returns an empty list.
     */
    public static List<MessageEntity> toMessages(List<IMMessage> list) {
        List<MessageEntity> messages = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (IMMessage info : list) {
                messages.add(toMessage(info));
            }
        }
        return messages;
    }

    public static MessageEntity toMessage(IMMessage info) {
        MessageEntity message = new MessageEntity();
        message.id = String.valueOf(info.msg_id);
        // The timestamp is in seconds and is converted to milliseconds, so 1500 becomes 1500000.
        // Multiplying by 1000L keeps the product in long arithmetic.
        message.time = info.timestamp * 1000L;
        message.from = info.chatfrom;
        message.type = parseMessageType(info.type);
        message.content = info.msg;
        message.groupId = info.group_id;
        message.shopId = info.shop_id;
        // Only the exact string "0" marks a message unread; null or any other value counts as
        // read.
        message.isUnRead = "0".equals(info.isRead);
        // Status is set to COMPLETED only for TEXT, TIP_GROUP and TIP_ORDER messages that have
        // ext, and for every message without ext. Other types that have ext keep the default
        // status from MessageEntity.
        if (info.ext != null) {
            switch (message.type) {
                case TEXT:
                    message.storeExtInfo = info.ext.riskTip;
                    message.extInfo = info.ext.riskTip;
                    message.status = MessageEntity.Status.COMPLETED;
                    break;
                case IMAGE:
                    message.extKey = info.ext.imgId;
                    break;
                case LIFE:
                    message.extKey = info.ext.lifeId;
                    break;
                case GOODS_CARD:
                    message.extKey = info.ext.goodsId;
                    break;
                case GOODS_BANNER:
                    message.extKey = info.ext.goodstagId;
                    break;
                case ORDER:
                    message.extKey = info.ext.orderId;
                    break;
                case COUPON:
                    message.extKey = info.ext.couponId;
                    break;
                case SHARE:
                    message.extKey = info.ext.shareId;
                    break;
                case TIP_GROUP:
                    // For tip messages the content is replaced by the text from ext, so the raw
                    // msg value is discarded.
                    message.content = info.ext.ingroup;
                    message.status = MessageEntity.Status.COMPLETED;
                    break;
                case TIP_ORDER:
                    message.status = MessageEntity.Status.COMPLETED;
                    message.content = info.ext.buy;
                    message.extKey = info.ext.buy_goodsid;
                    break;
                // Both rich types read the same fields. content becomes the push title, which
                // packSessionContent shows as the preview for RICH_SINGLE.
                case RICH_SINGLE:
                case RICH_MULTI:
                    message.extKey = info.ext.richId;
                    message.content = info.ext.push_title;
                    break;
            }
        } else {
            message.status = MessageEntity.Status.COMPLETED;
        }
        // A missing group id or "0" means a one-to-one message sent to chatto; any other value
        // makes the group id the destination. For example, group_id "0" gives isGroupMessage false
        // and to = chatto.
        if (TextUtils.isEmpty(info.group_id) || "0".equals(info.group_id)) {
            message.isGroupMessage = false;
            message.to = info.chatto;
        } else {
            message.isGroupMessage = true;
            message.to = info.group_id;
        }
        return message;
    }

    /**
     * Text-like types pass their content through, media types get a bracketed label, and UNKNOW
     * gets an upgrade prompt. A type with no case here, such as RICH_MULTI, returns the empty
     * string.
     */
    public static String packSessionContent(MessageEntity message) {
        String content = "";
        switch (message.type) {
            case TEXT:
                content = message.content;
                break;
            case IMAGE:
                content = "[图片]";
                break;
            case LIFE:
                content = "[LIFE]";
                break;
            case GOODS_CARD:
                content = "[商品]";
                break;
            case GOODS_BANNER:
                content = "[商品]";
                break;
            case ORDER:
                content = "[订单]";
                break;
            case COUPON:
                content = "[优惠券]";
                break;
            case SHARE:
                content = "[晒单]";
                break;
            case TIP_ORDER:
                content = message.content;
                break;
            case TIP_GROUP:
                content = message.content;
                break;
            case RICH_SINGLE:
                content = message.content;
                break;
            case UNKNOW:
                content = "当前版本暂不支持查看此消息，快去升级App查看吧。";
                break;
        }
        return content;
    }

    /**
     * Null or unrecognised input gives UNKNOW, so callers never get null and the switches in this
     * class always have a value.
     */
    public static MessageEntity.Type parseMessageType(String typeStr) {
        MessageEntity.Type type = MessageEntity.Type.UNKNOW;
        if (MSG_TYPE_TEXT.equals(typeStr)) {
            type = MessageEntity.Type.TEXT;
        } else if (MSG_TYPE_IMAGE.equals(typeStr)) {
            type = MessageEntity.Type.IMAGE;
        } else if (MSG_TYPE_GOODS_CARD.equals(typeStr)) {
            type = MessageEntity.Type.GOODS_CARD;
        } else if (MSG_TYPE_GOODS_BANNER.equals(typeStr)) {
            type = MessageEntity.Type.GOODS_BANNER;
        } else if (MSG_TYPE_COUPON.equals(typeStr)) {
            type = MessageEntity.Type.COUPON;
        } else if (MSG_TYPE_SHARE.equals(typeStr)) {
            type = MessageEntity.Type.SHARE;
        } else if (MSG_TYPE_ORDER.equals(typeStr)) {
            type = MessageEntity.Type.ORDER;
        } else if (MSG_TYPE_TIP_ORDER.equals(typeStr)) {
            type = MessageEntity.Type.TIP_ORDER;
        } else if (MSG_TYPE_TIP_GROUP_NEWS.equals(typeStr)) {
            type = MessageEntity.Type.TIP_GROUP;
        } else if (MSG_TYPE_LIFE.equals(typeStr)) {
            type = MessageEntity.Type.LIFE;
        } else if (MSG_TYPE_RICH_SINGLE.equals(typeStr)) {
            type = MessageEntity.Type.RICH_SINGLE;
        } else if (MSG_TYPE_RICH_MULTI.equals(typeStr)) {
            type = MessageEntity.Type.RICH_MULTI;
        }

        return type;
    }

    // Sessions without a time sort just before the previous session, or at the current time if there is none
    private static void fillSession(Session session, IMMessage imMessage, long refTime) {
        // With no message the session's time is left unchanged, so the fallback below decides the
        // sort key.
        if (imMessage != null) {
            session.time = imMessage.timestamp * 1000L;
            session.lastMessage = toMessage(imMessage);
            // Preview content is filled only for one-to-one messages; for a group message
            // session.content is left unchanged.
            if (session.lastMessage != null && !session.lastMessage.isGroupMessage) {
                session.content = packSessionContent(session.lastMessage);
            }
        }
        // A session with time 0 uses refTime - 1, so a refTime of 5000 gives "4999". If refTime is
        // also 0, the current time is used. Otherwise the key is the session time in milliseconds,
        // written as a decimal string.
        if (session.time == 0) {
            if (refTime == 0)
                session.sortKey = String.valueOf(System.currentTimeMillis());
            else
                session.sortKey = String.valueOf(refTime - 1);
        } else
            session.sortKey = String.valueOf(session.time);
    }

    /**
     * Produces one notice per comment entry. A non-empty comment gets a fixed reply prefix and an
     * empty one becomes "". Unlike the other converters here, model, model.data and its list must
     * not be null.
     */
    public static List<NoticeInfo> toSystemNotice(LifeCommentsModel model) {
        List<NoticeInfo> results = new ArrayList<>();
        for (LifeCommentsModel.DataEntity.ListEntity entity : model.data.list) {
            NoticeInfo info = new NoticeInfo();
            info.nickName = entity.accountNickName;
            info.avatar = entity.accountAvatar;
            // createTime is a string in seconds; a malformed value gives 0 milliseconds.
            info.time = NumberParser.parseLongQuitly(entity.createTime) * 1000L;
            if (!TextUtils.isEmpty(entity.content)) {
                info.content = "回复你: " + entity.content;
            } else {
                info.content = "";
            }
            info.contentImage = entity.lifeImage;
            info.vipLevel = NumberParser.parseIntQuitly(entity.accountVipLevel);
            info.extra = entity.lifeId;
            results.add(info);
        }
        return results;
    }
}
