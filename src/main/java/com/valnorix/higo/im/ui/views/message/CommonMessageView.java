/*
 * Base chat bubble shared by the other message views. It picks the left or right row layout by
 * isMine, finds the avatar, nickname, time and status widgets, and places a subclass-supplied
 * content view in either a cover or an inside area chosen by contentType. bind fills the sender
 * mark, nickname, avatar, time and delivery status, then hands off to bindSubContent. Subclasses
 * override createSubContentView, which runs during construction, and bindSubContent, which runs on
 * every bind; clicks on the avatar, status icons and content go to mCallback with the bound
 * message.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.im.util.DateUtil;
import com.valnorix.higo.widget.RoundRectangleImageView;
import com.squareup.picasso.ImageWrapper;

import java.util.Date;

public class CommonMessageView extends MessageView {
    /**
     * Cover types use the cover wrap plus a sub-view; the inside-rich type uses the inside wrap
     * with its text hidden; the inside-text type uses only the inside text and builds no sub-view.
     */
    protected static final int CONTENT_TYPE_COVER_RICH = 1;
    protected static final int CONTENT_TYPE_INSIDE_RICH = 2;
    protected static final int CONTENT_TYPE_INSIDE_TEXT = 3;
	
    public TextView tvNickName;
    public TextView tvTime;
    public RoundRectangleImageView ivAvatar;
    public ImageView ivAvatarMark;
    public ProgressBar sendProgress;
    public View loadFailedView;
    public View sendFailedView;
    protected int contentType;

    public CommonMessageView(Context context, ViewGroup parent, boolean isMine, int contentType) {
        super(context, parent, isMine);
        // Must be stored before initViews below, whose switch reads it.
        this.contentType = contentType;
        mView = mInflater.inflate(getLayoutResource(), mParent, false);
        // Tagging the row with this object lets code that holds only the View get back to its
        // message view.
        mView.setTag(this);
        initViews(mView);
    }

    @Override
    protected final View createView() {
        //the view is created in the constructor
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return isMine ?
                R.layout.im_item_chat_right :
                R.layout.im_item_chat_left;
    }

    @Override
    protected void initViews(View convertView) {
    	// Only the left layout is searched for a nickname; on own messages tvNickName stays null
    	// and bind skips it.
    	if (!isMine) {
    		tvNickName = findView(convertView, R.id.tv_nick_name);
    	}
        ivAvatar = findView(convertView, R.id.iv_message_avatar);
        ivAvatarMark = findView(convertView, R.id.iv_avatar_mark);
        tvTime = findView(convertView, R.id.tv_message_time);
        sendProgress = findView(convertView, R.id.pb_message_sending);

        loadFailedView = findView(convertView, R.id.chat_message_load_failed);
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps before any bind, or with no callback set, are ignored.
                if (mCallback != null && mMessage != null) {
                    mCallback.onLoadFailedClick(mMessage);
                }
            }
        });
        sendFailedView = findView(convertView, R.id.iv_message_send_failed);
        sendFailedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCallback != null && mMessage != null) {
                    mCallback.onSendFailClick(mMessage);
                }
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCallback != null && mMessage != null) {
                    mCallback.onAvatarClick(mMessage);
                }
            }
        });
        //content
        View contentCover = findView(convertView, R.id.chat_cover_content_wrap);
        View contentInside = findView(convertView, R.id.chat_inside_content_wrap);
        ViewGroup contentLayout = null;
        // An unknown contentType leaves both wraps untouched and contentLayout null, so no
        // sub-view is created.
        switch (contentType) {
            case CONTENT_TYPE_COVER_RICH:
                contentInside.setVisibility(View.GONE);
                contentCover.setVisibility(View.VISIBLE);
                contentLayout = findView(contentCover, R.id.chat_cover_content);
                break;
            case CONTENT_TYPE_INSIDE_RICH:
                contentLayout = findView(contentInside, R.id.chat_inside_content);
                contentLayout.setVisibility(View.VISIBLE);
                contentInside.findViewById(R.id.tv_chat_text_content).setVisibility(View.GONE);
                // fall through
            case CONTENT_TYPE_INSIDE_TEXT:
                contentCover.setVisibility(View.GONE);
                contentInside.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (contentLayout != null) {
            int item_width = IMConst.CHAT_ITEM_MAX_WIDTH;
            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            // Every content area is forced to CHAT_ITEM_MAX_WIDTH, whatever width the layout
            // declares.
            contentParams.width = item_width;
            contentLayout.setLayoutParams(contentParams);
            View subContent = createSubContentView(contentLayout);
            if (subContent != null) {
                // Gives the subclass view a known id inside the row.
                subContent.setId(R.id.id_chat_sub_content);
                contentLayout.addView(subContent);
                subContent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCallback != null && mMessage != null) {
                            mCallback.onMessageClick(mMessage);
                        }
                    }
                });
                subContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mCallback != null && mMessage != null) {
                            mCallback.onMessageLongClick(mMessage);
                            return true;
                        }
                        // Returning false when nothing handled the long press leaves the event
                        // unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void bind(MessageEntity message) {
        super.bind(message);
        //Mark icon
        boolean isSeller = !TextUtils.isEmpty(message.from) && message.from.equals(mSellerUid);
        if (isSeller) {
            ivAvatarMark.setVisibility(View.VISIBLE);
            ivAvatarMark.setImageResource(R.drawable.icon_buyer);
        }else{
        	ivAvatarMark.setVisibility(View.GONE);
        }
        String nick = "";
        String avatarUrl = "";
        int vipLevel = 0;
        
        // Group messages take sender details from UserManager; an unknown user leaves the nick and
        // avatar empty and vipLevel at 0, which yields a blank name and the default avatar.
        if (message.isGroupMessage) {
        	User user = UserManager.getInstance().get(message.from);
        	if (user != null) {
        		avatarUrl = user.avatar;
        		nick = user.nickName;
        		vipLevel = user.vipLevel;
        	}
        } else {
        	nick = message.fromNickName;
        	avatarUrl = message.fromAvatar;
        	vipLevel = message.fromVipLevel;
        }
        //Nick
        if (tvNickName != null) {
        	tvNickName.setText(nick);
        }
        //VIP Mark
        if (!isSeller && vipLevel > 0) {
        	// The icon comes from the current account, not from the sender; without an icon the
        	// mark keeps the visibility set above.
        	if (!TextUtils.isEmpty(HiGo.getInstance().getAccount().vip_icon)) {
        		ivAvatarMark.setVisibility(View.VISIBLE);
            	ImageWrapper.with(mContext).load(HiGo.getInstance().getAccount().vip_icon).placeholder(ImageWrapper.getTransparentDrawable()).into(ivAvatarMark);
        	}
        }
        //Avatar
        if (TextUtils.isEmpty(avatarUrl)) {
        	ivAvatar.setImageResource(R.drawable.new_icon_default_user);
        } else {
        	Utility.displayAvatar(ivAvatar, avatarUrl);
        }
        //Time
        Date date = new Date(message.time);
        // A message from today shows hours and minutes; an older one shows month and day only, so
        // the year is never shown.
        tvTime.setText(DateUtil.isToday(date) ? DateUtil.formatDate(date, "HH:mm") : DateUtil.formatDate(date, "MM-dd"));
        // Each handled status leaves at most one of progress, send-failed and load-failed visible;
        // an unhandled status keeps the previous visibility.
        switch (message.status) {
            case INIT:
            case DRAFT:
            case COMPLETED:
                loadFailedView.setVisibility(View.GONE);
                sendProgress.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.GONE);
                break;
            case SENDING:
            case LOADING:
                loadFailedView.setVisibility(View.GONE);
                sendProgress.setVisibility(View.VISIBLE);
                sendFailedView.setVisibility(View.GONE);
                break;
            case SEND_FAILED:
                loadFailedView.setVisibility(View.GONE);
                sendProgress.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.VISIBLE);
                break;
            case LOAD_FAILED:
                loadFailedView.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        bindSubContent(message);
    }

    /**
     * Empty by default; subclasses fill their sub-view here on each bind.
     */
    protected void bindSubContent(MessageEntity message) {

    }

    /**
     * Returning null, as this default does, means no sub-view is added or wired for clicks.
     */
    protected View createSubContentView(ViewGroup parent) {
        return null;
    }

    protected void fixPadding(View target) {
        if (target != null) {
            // For another user's message the left padding grows by CHAT_ITEM_CROP_SIZE, and for an
            // own message the right padding does; for example, a left padding of 10 becomes 10
            // plus the crop size. Each call adds again, so call it once per view.
            int l = target.getPaddingLeft() + (isMine ? 0 : IMConst.CHAT_ITEM_CROP_SIZE);
            int r = target.getPaddingRight() + (isMine ? IMConst.CHAT_ITEM_CROP_SIZE : 0);
            target.setPadding(l, target.getPaddingTop(), r, target.getPaddingBottom());
        }
    }
}
