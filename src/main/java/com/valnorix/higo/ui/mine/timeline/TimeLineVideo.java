/*
 * Displays one video entry of a timeline list as a square cover image with a play button, title,
 * creation date, like icon and count, plus an avatar and nickname from the list-level data.
 * setData fills the entry and wires the cover tap to TimeLineVideoView, which receives the cover,
 * progress bar, play button and the stored video address. Tapping the like area stores either the
 * create or the delete endpoint in the shared url field, then onClickIcon posts it. On a zero
 * result code it flips item.pro, adjusts hearts_number and redraws through updateIcon after an
 * icon animation. The share callbacks pass item.title and item.share_url to ShareUtil.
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
import android.widget.ProgressBar;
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

public class TimeLineVideo extends TimeLineItem implements HGShareView.HGShareViewListener {
    public static final String IMAGE_SHOW_TYPE = "1";
    public static final String VIDEO_SHOW_TYPE = "2";
    private View tailView;
    private TextView desView;
    private ImageView backImage;
    private Activity activity;
    /**
     * The current entry, which stays null until setData gets a non-null model; the like handler,
     * onClickIcon and updateIcon read it directly, so setData must run before the like area is
     * tapped.
     */
    public TimeLineItemModel item;
    /**
     * Endpoint for the pending like request, written by the like-area click handler before
     * onClickIcon runs and compared again in the response to decide whether the count goes up or
     * down.
     */
    private String url;
    private ImageView iconPraise;
    private LinearLayout praiseLL;
    private AnimationSet animationSet;
    private TextView praiseCount;
    private TextView nickName;
    private TextView tvCreateDate;
    private View contentLayout;
    private ImageView playButton;
    private TimeLineVideoView videoView;
    /**
     * Address passed to the video view when the cover is tapped; setData writes it only when the
     * first resource has a non-empty url.
     */
    private String videoUrl;
    private ProgressBar progressbar;

    private ShareUtil shareUtil;
    private ImageView imageAvatar;
    private TimeLineListModel.Data data;

    public TimeLineVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeLineVideo(Context context) {
        super(context);
        // Only this constructor stores the context as the Activity that onClickIcon and the QQ and
        // Weibo shares pass on, so the context must be an Activity here or the cast throws
        // ClassCastException.
        this.activity = (Activity)context;
        initView(context);
    }
    /**
     * Builds the pulse once, guarded by the null check: a scale from 1.0 to 1.2 over 100 ms, then
     * from 1.2 back to 1.0 starting at 100 ms, both pivoting on the view's centre, for 200 ms in
     * total.
     */
    private void initScaleAnimations() {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);

            ScaleAnimation largeAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            largeAnimation.setDuration(100L);

            ScaleAnimation smallAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            smallAnimation.setDuration(100L);
            smallAnimation.setStartOffset(100L);

            animationSet.addAnimation(largeAnimation);
            animationSet.addAnimation(smallAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    private void initView(Context context) {
        shareUtil = HiGo.getInstance().getShareUtil();
        type = 1;
        // Attaching to this view as root lets the findViewById calls below resolve the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_timeline_video, this, true);
        backImage = (ImageView) findViewById(R.id.backImage);
        desView = (TextView) findViewById(R.id.itemDes);
        praiseLL = (LinearLayout) findViewById(R.id.praiseLL);
        iconPraise = (ImageView) findViewById(R.id.iconPraise);
        imageAvatar = (ImageView)findViewById(R.id.image_avatar);
        playButton = (ImageView) findViewById(R.id.playButton);
        praiseCount = (TextView) findViewById(R.id.praiseCount);
        nickName = (TextView) findViewById(R.id.nick_name);
        tvCreateDate = (TextView) findViewById(R.id.tv_create_date);
        tailView = findViewById(R.id.tailView);
        videoView = (TimeLineVideoView) findViewById(R.id.videoView);
        progressbar  = (ProgressBar) findViewById(R.id.progressbar);
        contentLayout = findViewById(R.id.content_layout);

        praiseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A pro of 0 means not yet liked, so the create endpoint is used; any other value
                // selects delete.
                if (item.pro == 0) {
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }
                onClickIcon();
            }

        });

        initScaleAnimations();
    }

    //点击赞
    public void onClickIcon() {
        // The request carries only the entry's show_id; which action is taken depends entirely on
        // the url chosen by the click handler.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("show_id", item.show_id));
        APIWrapper.post(activity, pairList, url,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException exception) {
                        ValnorixToast.showErrorMessage(exception, "操作失败");
                    }

                    @Override
                    public void onComplete(String result) {
                        // Parsing does not throw; if the model comes back null, nothing changes
                        // and no message is shown.
                        CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                // Example: pro 0 with hearts_number 5 posts to the create
                                // endpoint, and success leaves pro 1 and hearts_number 6; a later
                                // tap takes the delete path back to 0 and 5.
                                if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                                    item.pro = 1;
                                    item.hearts_number = item.hearts_number + 1;
                                } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                                    item.pro = 0;
                                    item.hearts_number = item.hearts_number - 1;
                                }
                                // updateIcon is called from the animation listener, so the icon
                                // and count are redrawn only once AnimationUtil calls back, not at
                                // the moment the response arrives.
                                AnimationUtil.startAnimation(iconPraise,
                                        new AnimationUtil.SimpleAnimationListener() {
                                            @Override
                                            public void notifyDataSetChanged() {
                                                updateIcon();
                                            }
                                        });
                            } else {
                                // A non-zero code shows the server's message and leaves item.pro
                                // and the count unchanged.
                                ValnorixToast.makeShortText(model.message);
                            }
                        }
                    }
                });
    }

    public void setBackground(Integer color) {
        backImage.setBackgroundColor(color);
    }

    @Override
    public void setData(TimeLineItemModel item) {
        // Passing the same instance again skips all rebinding, so changes made to that model in
        // place are not redrawn by this call.
        if (this.item == item) {
            return;
        }
        // The base class is updated before the null check, so it also receives a null model.
        super.setData(item);
        if (item == null) {
            return;
        }
        this.item = item;
        desView.setText(item.title);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content area's height is set to AppInfo.width on every bind.
        contentParams.height = AppInfo.width;
        contentLayout.setLayoutParams(contentParams);

        //视频缩略图
        playButton.setVisibility(VISIBLE);
        // Each link of the chain is checked so that a missing resource list, first element, main
        // image or middle-size path falls through to the else branch instead of throwing.
        if(item.resource_info != null && item.resource_info.size() > 0 && item.resource_info.get(0) != null && item.resource_info.get(0).main_img != null && !TextUtils.isEmpty(item.resource_info.get(0).main_img.image_middle)){
            ImageWrapper.with(HiGo.getInstance()).load(item.resource_info.get(0).main_img.image_middle).into(backImage);
        }else{
            ImageWrapper.with(HiGo.getInstance()).load("").into(backImage);
        }

        //视频地址
        if(item.resource_info != null && item.resource_info.size() > 0 && item.resource_info.get(0) != null && !TextUtils.isEmpty(item.resource_info.get(0).url)){
            videoUrl = "" + item.resource_info.get(0).url;
        }
        // The listener reads the videoUrl field when tapped, not when bound, so it plays whatever
        // address the last setData stored.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setVisibility(View.VISIBLE);
                videoView.init(backImage,progressbar,playButton,videoUrl);
                videoView.start();
            }
        });
        //如果内容不为空
        if(!TextUtils.isEmpty(item.ctime)){
            // Creation time is formatted by StringUtil.getDateToString; an empty ctime clears the
            // text so a recycled view does not show an older date.
            tvCreateDate.setText(StringUtil.getDateToString(item.ctime));
        }else{
            tvCreateDate.setText("");
        }
        updateIcon();
    }

    /**
     * Independent of setData; a null argument returns at once and leaves the previous avatar and
     * nickname on screen.
     */
    public void setListModelData(TimeLineListModel.Data data){
        if(data == null){
            return;
        }
        this.data = data;
        // The avatar is loaded only when a logo with a non-empty middle-size path exists;
        // otherwise an empty path is loaded into the avatar view.
        if(data.logo != null && !TextUtils.isEmpty(data.logo.image_middle)){
            ImageWrapper.with(HiGo.getInstance()).load(data.logo.image_middle).into(imageAvatar);
        }else{
            ImageWrapper.with(HiGo.getInstance()).load("").into(imageAvatar);
        }

        if(!TextUtils.isEmpty(data.nickname)){
            nickName.setText(data.nickname);
        }else{
            nickName.setText("");
        }
    }

    /**
     * Shows or removes the trailing view; GONE also frees its layout space, unlike INVISIBLE.
     */
    public void setTailVisible(boolean isShow) {
        if (isShow) {
            tailView.setVisibility(VISIBLE);
        } else {
            tailView.setVisibility(GONE);
        }
    }

    private void updateIcon() {
        // Only a pro of exactly 1 shows the red icon; every other value shows gray.
        if (item.pro == 1) {
            iconPraise.setImageResource(R.drawable.like_red);
        } else {
            iconPraise.setImageResource(R.drawable.like_gray);
        }
        // Concatenating with an empty string turns the count into a String, so setText treats it
        // as text.
        praiseCount.setText("" + item.hearts_number);
    }

    @Override
    public void onWeChatClicked() {
        // Both WeChat targets require the app's WeChat API object to exist and use the cover view
        // as the image source.
        if (HiGo.getInstance().getWxApi() != null && item != null) {
            shareUtil.shareToWechatFriend("\u6b64\u8349\u5df2\u62d4\uff0c\u5feb\u6765\u56f4\u89c2\u5427\uff01",item.title,backImage,item.share_url);
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null && item != null) {
            shareUtil.shareToWechatCircle("\u6b64\u8349\u5df2\u62d4\uff0c\u5feb\u6765\u56f4\u89c2\u5427\uff01",item.title,backImage,item.share_url);
        }
    }

    @Override
    public void onQZoneClicked() {
        // The QQ targets take the entry's thumbnail path rather than the cover view, and pass the
        // Activity stored by the one-argument constructor.
        if (item != null) {
            shareUtil.shareToQQZoneUrl(activity,"\u6b64\u8349\u5df2\u62d4\uff0c\u5feb\u6765\u56f4\u89c2\u5427\uff01",item.title,item.main_img.image_thumbnail, item.share_url);
        }
    }

    @Override
    public void onQFriendClicked() {
        if (item != null) {
            shareUtil.shareToQQUrl(activity, "\u6b64\u8349\u5df2\u62d4\uff0c\u5feb\u6765\u56f4\u89c2\u5427\uff01",item.title,item.main_img.image_thumbnail,item.share_url);
        }
    }

    @Override
    public void onWeiboClicked() {
        if (item != null) {
            // Weibo receives a bitmap captured from the cover view at the moment of the tap.
            shareUtil.shareToWeibo(activity,"\u6b64\u8349\u5df2\u62d4\uff0c\u5feb\u6765\u56f4\u89c2\u5427\uff01",item.title,BitmapUtil.getViewBitmap(backImage),item.share_url);
        }
    }

}
