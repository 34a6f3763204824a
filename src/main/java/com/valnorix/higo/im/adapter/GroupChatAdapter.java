/*
 * Backs a group chat list whose messages are kept in time order and de-duplicated by id. Each row
 * is drawn by a MessageView subclass chosen from the message type and from whether the sender is
 * the current user. When a message arrives without extInfo, add starts a request for its card
 * details. The callback fills the same object, sets its status and redraws the list. Senders
 * missing from UserManager are fetched, which also redraws the list and posts a ScrollEvent.
 */
package com.valnorix.higo.im.adapter;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.HigoRequestUtil;
import com.valnorix.higo.im.adapter.base.BaseListAdapter;
import com.valnorix.higo.im.entity.Coupon;
import com.valnorix.higo.im.entity.Goods;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.Order;
import com.valnorix.higo.im.entity.RichMessageDetail;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.event.ScrollEvent;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.im.model.CouponInfo;
import com.valnorix.higo.im.model.GoodsInfo;
import com.valnorix.higo.im.model.ImageInfo;
import com.valnorix.higo.im.model.OrderInfo;
import com.valnorix.higo.im.model.ShareInfo;
import com.valnorix.higo.im.model.group.LifeDetailModel;
import com.valnorix.higo.im.model.v1.MultiRichModel;
import com.valnorix.higo.im.model.v1.RichMessageModel;
import com.valnorix.higo.im.model.v1.SingleRichModel;
import com.valnorix.higo.im.ui.views.message.AuthenticationMessageView;
import com.valnorix.higo.im.ui.views.message.CommonCardView;
import com.valnorix.higo.im.ui.views.message.CouponMessageView;
import com.valnorix.higo.im.ui.views.message.GoodsCardView;
import com.valnorix.higo.im.ui.views.message.GroupInfoView;
import com.valnorix.higo.im.ui.views.message.GroupNewsView;
import com.valnorix.higo.im.ui.views.message.GroupTipView;
import com.valnorix.higo.im.ui.views.message.ImageMessageView;
import com.valnorix.higo.im.ui.views.message.MessageView;
import com.valnorix.higo.im.ui.views.message.MultiRichMessageView;
import com.valnorix.higo.im.ui.views.message.SingleRichMessageView;
import com.valnorix.higo.im.ui.views.message.SystemTipView;
import com.valnorix.higo.im.ui.views.message.TextMessageView;
import com.valnorix.higo.im.util.NumberParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class GroupChatAdapter extends BaseListAdapter<MessageEntity> {

    /**
     * Maps every message in mDataList by its id and is used to reject duplicates. setAll clears it
     * together with mDataList so the two stay in step.
     */
    private Map<String, MessageEntity> messagesMap = new HashMap<>();
    private Activity mActivity;
    private MessageView.MessageViewCallback mCallback;

    private MessageComparator mComparator = new MessageComparator();

    private String mSellerUid;
    /**
     * Starts empty, so until setMyUid is called only a message whose sender is also empty counts
     * as mine.
     */
    private String myUid = "";


    public GroupChatAdapter(Activity context, MessageView.MessageViewCallback callback) {
        super(context);
        mActivity = context;
        mCallback = callback;
    }

    /**
     * Ignores null and unchanged ids, so a repeated call does not redraw the list. getView hands
     * the seller id to every row.
     */
    public void setSellerUid(String sellerUid) {
        if (sellerUid != null && !sellerUid.equals(mSellerUid)) {
            mSellerUid = sellerUid;
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same guard as setSellerUid. A change flips rows between the mine and other layouts,
     * so the list is redrawn.
     */
    public void setMyUid(String myUid) {
        if (myUid != null && !myUid.equals(this.myUid)) {
            this.myUid = myUid;
            notifyDataSetChanged();
        }
    }

    @Override
    public void addAll(Collection<? extends MessageEntity> collection) {
        // Each message is added without a notify; the list is then sorted once and notified once,
        // so a large batch costs a single redraw. Ids already known are skipped inside add.
        for (MessageEntity message : collection) {
            add(message, false);
        }

        Collections.sort(mDataList, mComparator);
        notifyDataSetChanged();
    }

    @Override
    public void setAll(Collection<? extends MessageEntity> collection) {
        // Both the list and the id map are cleared before re-adding. Otherwise every incoming id
        // would be rejected as a duplicate of the old contents.
        mDataList.clear();
        messagesMap.clear();
        for (MessageEntity message : collection) {
            add(message, false);
        }
        Collections.sort(mDataList, mComparator);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which holds because that value is
        // always a RenderType ordinal.
        return RenderType.values().length;
    }

    @Override
    public void add(final MessageEntity message, boolean needNotify) {
        // A repeated id returns before any request or user fetch, so the first copy added wins and
        // later copies never replace it.
        if (messagesMap.get(message.id) != null) {
            return;
        }

        // Only messages without extInfo need their details loaded. The requests are asynchronous:
        // the message is added right away, and its callback fills it in later.
        if (message.extInfo == null) {
            switch (message.type) {
                case IMAGE:
                    loadImage(message);
                    break;
                case GOODS_CARD:
                case GOODS_BANNER:
                    loadGoods(message);
                    break;
                case ORDER:
                    loadOrder(message);
                    break;
                case SHARE:
                    loadShareOrder(message);
                    break;
                case COUPON:
                    loadCoupon(message);
                    break;
                case LIFE:
                    loadLife(message);
                    break;
                case RICH_SINGLE:
                case RICH_MULTI:
                    loadRich(message);
                    break;
                case AUTHENTICATION:
                    // Authentication cards use the same goods detail request as goods cards.
                    loadGoods(message);
                    break;
            }
        } else {
            // A message that already carries extInfo is shown as complete without any request.
            message.status = MessageEntity.Status.COMPLETED;
        }
        // Every message passing through this adapter is flagged as a group message.
        message.isGroupMessage = true;
        messagesMap.put(message.id, message);
        // A sender is fetched only if it has a non-empty id and is missing from the UserManager
        // cache. On success the list is redrawn so rows pick up the loaded user, and
        // ScrollEvent.GROUP is posted on the default EventBus.
        if (UserManager.getInstance().get(message.from) == null && !TextUtils.isEmpty(message.from)) {
            UserManager.getInstance().fetchByUid(mActivity, message.from, new AsyncLoad<User>() {
                @Override
                public void onSuccess(User user) {
                    notifyDataSetChanged();
                    EventBus.getDefault().post(ScrollEvent.GROUP);
                }
            });
        }
        super.add(message, needNotify);
    }

    @Override
    public int getItemViewType(int position) {
        MessageEntity message = getItem(position);
        // A null sender never equals myUid, so it counts as other.
        boolean isMine = (myUid.equals(message.from));
        // Types with no case below stay INVALID, and createView draws them with SystemTipView.
        RenderType renderType = RenderType.INVALID;
        switch (message.type) {
            case AUTHENTICATION:
                renderType = isMine ? RenderType.MINE_AUTHENTICATION : RenderType.OTHER_AUTHENTICATION;
                break;
            // Coupon, life and both rich types use the other-side layout whoever sent them.
            case COUPON:
                renderType = RenderType.OTHER_COUPON;
                break;
            case GOODS_CARD:
                renderType = isMine ? RenderType.MINE_GOODS : RenderType.OTHER_GOODS;
                break;
            case IMAGE:
                renderType = isMine ? RenderType.MINE_IMAGE : RenderType.OTHER_IMAGE;
                break;
            case LIFE:
                renderType = RenderType.OTHER_LIFE;
                break;
            case SHARE:
                renderType = isMine ? RenderType.MINE_SHARE : RenderType.OTHER_SHARE;
                break;
            case TEXT:
                renderType = isMine ? RenderType.MINE_TEXT : RenderType.OTHER_TEXT;
                break;
            case RICH_SINGLE:
                renderType = RenderType.OTHER_SINGLE_RICH;
                break;
            case RICH_MULTI:
                renderType = RenderType.OTHER_MULTI_RICH;
                break;
            case UNKNOW:
                renderType = isMine ? RenderType.MINE_UNKNOW : RenderType.OTHER_UNKNOW;
                break;
            case GROUP_INFO:
                renderType = RenderType.GROUP_INFO;
                break;
            // Group tips and order tips share ORDER_TIP, so both are drawn by GroupTipView.
            case TIP_GROUP:
            case TIP_ORDER:
                renderType = RenderType.ORDER_TIP;
                break;
            case GROUP_NEWS:
                renderType = RenderType.GROUP_NEWS;
                break;
        }
        // ListView uses this ordinal to pick a recycled view, so a convertView in getView always
        // came from a row of the same RenderType.
        return renderType.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageView messageView;
        // A new row is built only when ListView has nothing to recycle. Otherwise the MessageView
        // stored in the view's tag is reused.
        if (convertView == null) {
            messageView = createView(position, parent);
        } else {
            messageView = (MessageView) convertView.getTag();
        }
        // The seller id is pushed before bind on every call, because a recycled view may have been
        // bound under an earlier seller id.
        messageView.setSellerUid(mSellerUid);
        messageView.bind(getItem(position));
        View view = messageView.getView();
        // Tagging the returned view is what lets a later getView find the MessageView when this
        // row is recycled.
        view.setTag(messageView);
        return view;
    }

    protected MessageView createView(int position, ViewGroup parent) {
        // Maps the ordinal back to a RenderType, which works because getItemViewType only returns
        // ordinals of this enum.
        RenderType renderType = RenderType.values()[getItemViewType(position)];
        MessageView messageView = null;
        switch (renderType) {
            case OTHER_TEXT:
                messageView = new TextMessageView(mContext, parent, false);
                break;
            case MINE_TEXT:
                messageView = new TextMessageView(mContext, parent, true);
                break;
            case OTHER_IMAGE:
                messageView = new ImageMessageView(mContext, parent, false);
                break;
            case MINE_IMAGE:
                messageView = new ImageMessageView(mContext, parent, true);
                break;
            case OTHER_GOODS:
                messageView = new GoodsCardView(mContext, parent, false);
                break;
            case MINE_GOODS:
                messageView = new GoodsCardView(mContext, parent, true);
                break;
            case OTHER_SHARE:
            case OTHER_LIFE:
                // Share and life cards from others both use CommonCardView and differ only in the
                // title string passed in.
                messageView = new CommonCardView(mContext, parent, renderType == RenderType.OTHER_SHARE ? "晒单" : "店长日志", false);
                break;
            case MINE_SHARE:
                messageView = new CommonCardView(mContext, parent, "晒单", true);
                break;
            case OTHER_AUTHENTICATION:
                messageView = new AuthenticationMessageView(mContext, parent, "先锋认证", false);
                break;
            case MINE_AUTHENTICATION:
                messageView = new AuthenticationMessageView(mContext, parent, "先锋认证", true);
                break;
            case OTHER_COUPON:
                messageView = new CouponMessageView(mContext, parent, false);
                break;
            case ORDER_TIP:
                messageView = new GroupTipView(mContext, parent);
                break;
            case GROUP_INFO:
                messageView = new GroupInfoView(mContext, parent);
                break;
            case GROUP_NEWS:
                messageView = new GroupNewsView(mContext, parent);
                break;
            case OTHER_SINGLE_RICH:
                messageView = new SingleRichMessageView(mContext, parent);
                break;
            case OTHER_MULTI_RICH:
                messageView = new MultiRichMessageView(mContext, parent);
                break;
            // Unknown, system notice and invalid rows all fall back to SystemTipView.
            case OTHER_UNKNOW:
            case MINE_UNKNOW:
            case SYSTEM_NOTICE:
            case INVALID:
                messageView = new SystemTipView(mContext, parent);
                break;
            default:
                break;
        }
        // Every view gets the callback passed to the constructor, so it can report back to the
        // adapter's owner.
        messageView.setCallback(mCallback);
        return messageView;
    }

    private void loadImage(final MessageEntity message) {
        // Sets LOADING before the request, and the callback replaces it with COMPLETED or
        // LOAD_FAILED.
        message.status = MessageEntity.Status.LOADING;
        HigoRequestUtil.getImgDetail(mActivity, message.extKey, new RequestListener<ImageInfo>() {
            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }

            @Override
            public void onComplete(ImageInfo imageInfo) {
                // A null body, a non-zero code or an empty data list all count as failure.
                // Otherwise the first entry's middle-size image becomes extInfo.
                if (imageInfo == null || imageInfo.code != 0 || imageInfo.data == null || imageInfo.data.size() <= 0) {
                    onLoadRichMessageFailed(message);
                    return;
                }
                Log.i("imageee", "" + imageInfo.data.get(0).imageMiddle);

                message.extInfo = imageInfo.data.get(0).imageMiddle;
                onLoadRichMessageSuccess(message);
            }


        });
    }

    private void loadGoods(final MessageEntity message) {
        message.status = MessageEntity.Status.LOADING;
        HigoRequestUtil.getGoodsDetail(mActivity, message.extKey, new RequestListener<GoodsInfo>() {
            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }

            @Override
            public void onComplete(GoodsInfo goodsInfo) {
                if (goodsInfo == null || goodsInfo.code != 0 || goodsInfo.data == null || goodsInfo.data.size() <= 0) {
                    onLoadRichMessageFailed(message);
                    return;
                }

                Goods goods = new Goods();
                // Only the first data entry is used; its fields are copied into a new Goods that
                // becomes extInfo.
                GoodsInfo.Data data = goodsInfo.data.get(0);
                String goodsImage = goods.goodsImage;
                Log.i("data_img", "" + goodsImage);
                goods.price = data.goods_price;
                goods.name = data.goods_name;
                // goods_image may hold several comma-separated images, and the first one becomes
                // the card image; a.jpg,b.jpg gives a.jpg.
                if (!TextUtils.isEmpty(data.goods_image)) {
                    String[] images = data.goods_image.split(",");
                    if (images.length > 0) {
                        goods.goodsImage = images[0];
                    }
                }
                goods.stock = data.goods_repertory;
                goods.description = data.goods_recommend;
                goods.brand = data.brandName;

                message.extInfo = goods;
                onLoadRichMessageSuccess(message);
            }


        });

    }

    private void loadOrder(final MessageEntity message) {
        message.status = MessageEntity.Status.LOADING;
        HigoRequestUtil.getOrderDetail(mActivity, message.extKey, new RequestListener<OrderInfo>() {
            @Override
            public void onComplete(OrderInfo orderInfo) {
                if (orderInfo == null || orderInfo.code != 0 || orderInfo.data == null) {
                    onLoadRichMessageFailed(message);
                    return;
                }

                Order order = new Order();
                // The order id comes from the message's extKey, not from the response.
                order.orderId = message.extKey;
                // order_ctime is treated as seconds and multiplied by 1000 to get milliseconds, so
                // 1500 becomes 1500000.
                order.orderTime = NumberParser.parseLongQuitly(orderInfo.data.order_ctime) * 1000L;
                order.orderNum = orderInfo.data.order_num;
                order.orderStatus = orderInfo.data.order_status;
                order.orderImage = orderInfo.data.avatar;
                message.extInfo = order;
                onLoadRichMessageSuccess(message);
            }

            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }


        });
    }

    private void loadShareOrder(final MessageEntity message) {
        // Copies the first share entry's text into content and its picture into extInfo. Failure
        // is judged the same way as for images.
        HigoRequestUtil.getShareDetail(mActivity, message.extKey, new RequestListener<ShareInfo>() {
            @Override
            public void onComplete(ShareInfo shareInfo) {
                if (shareInfo == null || shareInfo.code != 0 || shareInfo.data == null || shareInfo.data.size() <= 0) {
                    onLoadRichMessageFailed(message);
                    return;
                }
                message.content = shareInfo.data.get(0).content;
                message.extInfo = shareInfo.data.get(0).share_pic;
                onLoadRichMessageSuccess(message);
            }

            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }

        });
    }

    private void loadCoupon(final MessageEntity message) {
        message.status = MessageEntity.Status.LOADING;
        HigoRequestUtil.getCounponDetail(mActivity, message.extKey, new RequestListener<CouponInfo>() {
            @Override
            public void onComplete(CouponInfo couponInfo) {
                if (couponInfo == null || couponInfo.code != 0 || couponInfo.data == null) {
                    onLoadRichMessageFailed(message);
                    return;
                }
                Coupon coupon = new Coupon();
                coupon.couponId = message.extKey;
                coupon.name = couponInfo.data.coupon_name;
                coupon.value = couponInfo.data.face_value;
                // Start and end dates are converted from seconds to milliseconds the same way as
                // the order time.
                coupon.startTime = NumberParser.parseLongQuitly(couponInfo.data.start_date) * 1000L;
                coupon.endTime = NumberParser.parseLongQuitly(couponInfo.data.end_date) * 1000L;
                coupon.description = couponInfo.data.coupon_desc;
                message.extInfo = coupon;
                onLoadRichMessageSuccess(message);
            }

            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }

        });
    }

    private void loadLife(final MessageEntity message) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ids", message.extKey));
        // Posts the extKey as ids to life/get_detail and parses the response as LifeDetailModel.
        APIWrapper.post(mActivity, params, "life/get_detail", new RequestListener<LifeDetailModel>() {
            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }

            @Override
            public void onComplete(LifeDetailModel lifeDetailModel) {
                if (lifeDetailModel == null || lifeDetailModel.data == null) {
                    onLoadRichMessageFailed(message);
                    return;
                }
                message.content = lifeDetailModel.data.text;
                // extInfo is set only when the post has images, so a text-only post still
                // completes with just its content filled.
                if (lifeDetailModel.data.images != null && lifeDetailModel.data.images.size() > 0) {
                    message.extInfo = lifeDetailModel.data.images.get(0).imageMiddle;
                }
                onLoadRichMessageSuccess(message);
            }

        });
    }

    private void loadRich(final MessageEntity message) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", message.extKey));
        // The rich text arrives as a raw string and is parsed with Gson according to the message
        // type. A null parse result goes to the failure path.
        APIWrapper.post(null, params, "publisher/get_richtext", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                onLoadRichMessageFailed(message);
            }

            @Override
            public void onComplete(String response) {
                Gson gson = new Gson();
                // Only the two rich types are handled; for any other type the message is left
                // unchanged.
                if (message.type == MessageEntity.Type.RICH_SINGLE) {
                    SingleRichModel model = GsonUtil.fromJsonWithNoException(gson, response, SingleRichModel.class);
                    // A single rich message must have an image. Without one, the message fails
                    // instead of completing without a picture.
                    if (model == null || model.data == null || model.data.message == null
                            || model.data.message.image == null) {
                        onLoadRichMessageFailed(message);
                        return;
                    }

                    RichMessageDetail singleRich = new RichMessageDetail();
                    singleRich.content = model.data.message.detail;
                    singleRich.title = model.data.message.title;
                    singleRich.imageUrl = model.data.message.image.imageMiddle;
                    singleRich.contentUrl = model.data.message.url;

                    message.extInfo = singleRich;
                    onLoadRichMessageSuccess(message);
                } else if (message.type == MessageEntity.Type.RICH_MULTI) {
                    MultiRichModel model = GsonUtil.fromJsonWithNoException(gson, response, MultiRichModel.class);
                    // An empty message list fails. Inside a non-empty list, an item without an
                    // image is kept with a null imageUrl.
                    if (model == null || model.data == null || model.data.messages == null ||
                            model.data.messages.size() <= 0) {
                        onLoadRichMessageFailed(message);
                        return;
                    }
                    List<RichMessageDetail> richs = new ArrayList<>();
                    for (RichMessageModel richModel : model.data.messages) {
                        RichMessageDetail singleRich = new RichMessageDetail();
                        singleRich.content = richModel.detail;
                        singleRich.title = richModel.title;
                        singleRich.imageUrl = richModel.image != null ? richModel.image.imageMiddle : null;
                        singleRich.contentUrl = richModel.url;
                        richs.add(singleRich);
                    }

                    message.extInfo = richs;
                    onLoadRichMessageSuccess(message);
                }
            }

        });
    }

    /**
     * Marks the message LOAD_FAILED and redraws. The message stays in the list and the map, so
     * adding the same id again does not retry the request.
     */
    private void onLoadRichMessageFailed(MessageEntity message) {
        message.status = MessageEntity.Status.LOAD_FAILED;
        notifyDataSetChanged();
    }

    /**
     * The message object is already in mDataList, so changing its status and redrawing is enough
     * for its row to show the loaded details.
     */
    private void onLoadRichMessageSuccess(MessageEntity message) {
        message.status = MessageEntity.Status.COMPLETED;
        notifyDataSetChanged();
    }

    /**
     * The order of the constants matters: their ordinals are the view type numbers given to
     * ListView, and getViewTypeCount reports how many there are.
     */
    private enum RenderType {
        OTHER_TEXT,
        OTHER_IMAGE,
        OTHER_GOODS,
        OTHER_COUPON,
        OTHER_SHARE,
        OTHER_LIFE,
        OTHER_UNKNOW,
        OTHER_AUTHENTICATION,
        MINE_TEXT,
        MINE_IMAGE,
        MINE_GOODS,
        MINE_SHARE,
        MINE_UNKNOW,
        MINE_AUTHENTICATION,
        OTHER_SINGLE_RICH,
        OTHER_MULTI_RICH,
        GROUP_TIP,
        ORDER_TIP,
        GROUP_INFO,
        GROUP_NEWS,
        SYSTEM_NOTICE,
        INVALID
    }

    static class MessageComparator implements Comparator<MessageEntity> {
        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            // Sorts ascending by time and breaks ties by comparing ids as strings. Two messages
            // with the same time and ids m1 and m2 always come out m1 first.
            return (lhs.time == rhs.time) ?
                    lhs.id.compareTo(rhs.id) : Long.compare(lhs.time, rhs.time);
        }
    }
}
