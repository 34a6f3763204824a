/*
 * Displays one timeline entry as a card: the entry's title, main image, creation date, like icon
 * and like count, plus the author's avatar and nickname from list-level data, and shares the entry
 * to social channels. The caller binds the entry with setData and the author with
 * setListModelData; setData must run before the like area is tapped or a share callback fires,
 * since those read the bound item. A tap on the like area picks a create or delete endpoint into
 * the shared url field, then onClickIcon posts it. On success the response callback updates the
 * item's like state and count and redraws them after a short icon animation.
 */
package com.valnorix.higo.ui.mine.timeline;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own share listener, so each share callback shares whichever item is bound at that
 * moment.
 */
public class TimeLineCommon extends TimeLineItem implements HGShareView.HGShareViewListener{
	public static final String IMAGE_SHOW_TYPE = "1";
	public static final String VIDEO_SHOW_TYPE = "2";

	/**
	 * Null until setData receives a non-null model; the click handler, updateIcon and the share
	 * callbacks all read it.
	 */
	public TimeLineItemModel 		item;
	
	private View	 				tailView;
	private View	 				contentLayout;
	private TextView 				tvCreateDate;
	private ImageView 				imageAvatar;
	private TextView 				nickName;
	/**
	 * Set by the like click handler and read again inside onComplete when the response arrives, so
	 * the branch taken follows the field's value at that time, not at posting time.
	 */
	private String 					url;
	private TextView 				desView;
	private ImageView 				backImage;
	/**
	 * Built once, lazily, by initScaleAnimations.
	 */
	private AnimationSet 			animationSet;
	private ImageView 				iconPraise;
	private TextView 				praiseCount;
	private LinearLayout 			praiseLL;
	/**
	 * Holds the last non-null list data passed to setListModelData.
	 */
	private TimeLineListModel.Data 	data;
	/**
	 * Only the one-argument constructor sets this, and that cast requires the Context to be an
	 * Activity, else it throws ClassCastException.
	 */
	private Activity activity;
	private ShareUtil shareUtil;
	
	public TimeLineCommon(Context context) {
		super(context);
		activity = (Activity)context;
		initView(context);
	}
	
	public TimeLineCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Builds a 200 ms pulse: from 0 to 100 ms the view grows from 1.0 to 1.2 around its centre,
	 * then from 100 to 200 ms it shrinks from 1.2 back to 1.0, so it ends at its original size.
	 * The null guard keeps it from being rebuilt.
	 */
	private void initScaleAnimations() {
		if (animationSet == null) {
			animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.2F, 1,
					1.2F, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnimation1.setDuration(100L);
			ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2F, 1, 1.2F,
					1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnimation2.setDuration(100L);
			scaleAnimation2.setStartOffset(100L);
			animationSet.addAnimation(scaleAnimation1);
			animationSet.addAnimation(scaleAnimation2);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	}
	
	private void initView(Context context) {
		shareUtil = HiGo.getInstance().getShareUtil();
		// Marks this row kind; the base class leaves it at -1.
		type = 1;
		// attachToRoot is true, so the layout's children join this LinearLayout and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_timeline_common,	this, true);
		backImage = (ImageView)this.findViewById(R.id.backImage);
		desView   = (TextView)this.findViewById(R.id.itemDes);
		praiseLL  = (LinearLayout)this.findViewById(R.id.praiseLL);
		iconPraise = (ImageView)this.findViewById(R.id.iconPraise);
		imageAvatar = (ImageView)this.findViewById(R.id.image_avatar);
		praiseCount = (TextView)this.findViewById(R.id.praiseCount);
		nickName = (TextView)this.findViewById(R.id.nick_name);
		tvCreateDate = (TextView)this.findViewById(R.id.tv_create_date);
		tailView = findViewById(R.id.tailView);
		contentLayout = findViewById(R.id.content_layout);
		this.praiseLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// pro 0 means not yet liked, so the tap likes; any other value unlikes. For
				// example, pro 1 selects the delete URL.
				if (item.pro == 0)
					url = ServerConfig.URL_FAVORITE_CREATE;
				else
					url = ServerConfig.URL_FAVORITE_DELETE;
				onClickIcon();
			}
		});
	  	initScaleAnimations();
	}
	
	public void onClickIcon() {
		// Sends only show_id; the endpoint alone decides whether this is a like or an unlike.
		List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("show_id", item.show_id));
        APIWrapper.post(activity, params, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                ValnorixToast.showErrorMessage(exception, "操作失败");
            }
            @Override
            public void onComplete(String response) {
                // A null model ends handling without any message to the user.
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (model != null) {
                    if (model.code == 0) {
                        // For example, pro 0 with 5 hearts becomes pro 1 with 6 hearts after a
                        // create; a delete from pro 1 with 6 hearts goes back to pro 0 with 5.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            item.pro = 1;
                            item.hearts_number++;
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            item.pro = 0;
                            item.hearts_number--;
                        }
                        // The icon and count are redrawn only when the animation helper calls
                        // back, not at once.
                        AnimationUtil.startAnimation(iconPraise, new AnimationUtil.SimpleAnimationListener() {
                            @Override
                            public void notifyDataSetChanged() {
                                updateIcon();
                            }
                        });
                    }
                    else {
                    	// A non-zero code shows the server's own message and leaves the item
                    	// unchanged.
                    	ValnorixToast.makeShortText(model.message);
                    }
                }
            }
        });
	}
	
	public void setBackground(Integer color) {
		this.backImage.setBackgroundColor(color);
	}

	@Override
	public void setData(TimeLineItemModel  itemModel) {
		// Compares by identity, so rebinding the same object skips all work, while an equal but
		// distinct object is bound again. A null argument while nothing is bound also returns
		// here.
		if (this.item == itemModel)
			return;
		super.setData(itemModel);
		if (itemModel != null) {
			item = itemModel ;
			if (!TextUtils.isEmpty(itemModel.title)) {
				this.desView.setText(itemModel.title);
				this.desView.setVisibility(View.VISIBLE);
			} else {
				this.desView.setVisibility(View.GONE);
			}
			// Resets the content height to AppInfo.width on every bind.
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
			layout.height = AppInfo.width;
			contentLayout.setLayoutParams(layout);
			if (itemModel.main_img != null && !TextUtils.isEmpty(itemModel.main_img.image_middle))
				ImageWrapper.with(HiGo.getInstance()).load(itemModel.main_img.image_middle).into(this.backImage);
			else {
				ImageWrapper.with(HiGo.getInstance()).load("").into(this.backImage);
			}
			// An empty ctime clears the text so a reused row does not keep the previous entry's
			// date.
			if (!TextUtils.isEmpty(itemModel.ctime))
				this.tvCreateDate.setText(StringUtil.getDateToString(itemModel.ctime));
			else {
				this.tvCreateDate.setText("");
			}
			// Brings the like icon and count in line with the new item.
			updateIcon();
		}
	}

	/**
	 * A null argument changes nothing, so the previous avatar and nickname stay shown.
	 */
	public void setListModelData(TimeLineListModel.Data listData) {
		if (listData != null) {
			this.data = listData;
			if ((listData.logo != null) && (!TextUtils.isEmpty(listData.logo.image_middle)))
				ImageWrapper.with(HiGo.getInstance()).load(listData.logo.image_middle).into(this.imageAvatar);
			else {
				ImageWrapper.with(HiGo.getInstance()).load("").into(this.imageAvatar);
			}
			if (!TextUtils.isEmpty(listData.nickname))
				this.nickName.setText(listData.nickname);
			else
				this.nickName.setText("");
		}
	}

	public void setTailVisible(boolean visible) {
		if (visible)
			this.tailView.setVisibility(View.VISIBLE);
		else
			this.tailView.setVisibility(View.GONE);
	}
	
	private void updateIcon() {
		// Only pro 1 shows the red icon; 0 or any other value shows the gray one.
		if (this.item.pro == 1)
			this.iconPraise.setImageResource(R.drawable.like_red);
		else
			this.iconPraise.setImageResource(R.drawable.like_gray_light);
		// The empty-string prefix turns the int into text, for example 6 becomes "6".
		this.praiseCount.setText("" + this.item.hearts_number);
	}

	@Override
	public void onWeChatClicked() {
		// Shares only when the WeChat API object exists and an item is bound; the image view is
		// passed so the image comes from what is on screen.
		if (HiGo.getInstance().getWxApi() != null) {
			if (item != null) {
				shareUtil.shareToWechatFriend("此草已拔，快来围观吧！", item.title, backImage, item.share_url);
			}
		}
	}
	
	@Override
	public void onWeXinClicked() {
		if (HiGo.getInstance().getWxApi() != null) {
			if (item != null) {
				shareUtil.shareToWechatCircle("此草已拔，快来围观吧！", item.title, backImage, item.share_url);
			}
		}
	}
	
	@Override
	public void onQZoneClicked() {
		if (item != null) {
			// Unlike the WeChat shares, the QQ shares pass the item's thumbnail URL instead of the
			// view.
			shareUtil.shareToQQZoneUrl(activity, "此草已拔，快来围观吧！", item.title, item.main_img.image_thumbnail, item.share_url);
		}
	}
	
	@Override
	public void onQFriendClicked() {
		if (item != null) {
			shareUtil.shareToQQUrl(activity, "此草已拔，快来围观吧！", item.title, item.main_img.image_thumbnail, item.share_url);
		}
	}

	@Override
	public void onWeiboClicked() {
		if (item != null) {
			// Weibo receives a bitmap taken from backImage at the moment of the tap.
			shareUtil.shareToWeibo(activity, "此草已拔，快来围观吧！", item.title, BitmapUtil.getViewBitmap(backImage), item.share_url);
		}
	}
}
