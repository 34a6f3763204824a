/*
 * Shows a shared order from a chat message: photo, description, goods image and brand, with a
 * praise toggle. setData stores the show, user and goods ids, loads both images, then asks the
 * server for the current praise status through FavouriteStatusCallback. Tapping the praise icon
 * picks the praise or unpraise endpoint from praiseState and submits it with PraiseCallback.
 * updatePraiseIcon redraws the icon from the same state.
 */
package com.valnorix.higo.ui.group_chat.group_dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewShowOrderDialog extends FrameLayout implements View.OnClickListener {
    private TextView titleView,descView,brandView,goodNameView;
    private ImageView closeButton,photoView
            ,goodImage;
    ImageView praiseButton;
    private BaseActivity activity;
    private View contentLayout;
    private String showId,userId,goodId;
    /**
     * 1 means the show is already praised; any other value, including the default 0, counts as not
     * praised.
     */
    int praiseState;
    /**
     * This is the endpoint submitPraise posts to, so it must be set before that call, as onClick
     * does.
     */
    String praiseAction;
    AnimationSet praiseAnim;
    public ViewShowOrderDialog(Context context) {
        super(context);
        init(context);
    }

    public ViewShowOrderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_show_order_dialog, this);
        titleView = (TextView) findViewById(R.id.show_order_name);
        descView = (TextView)findViewById(R.id.show_desc);
        closeButton = (ImageView) findViewById(R.id.close);
        photoView = (ImageView) findViewById(R.id.image);
        goodImage = (ImageView) findViewById(R.id.good_image);
        brandView = (TextView) findViewById(R.id.good_brand);
        goodNameView = (TextView) findViewById(R.id.good_name);
        praiseButton = (ImageView) findViewById(R.id.priseImage);
        contentLayout = findViewById(R.id.layout);
        praiseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        photoView.setOnClickListener(this);
        initAnimations();
    }
    private void initAnimations(){
        // Built only once, so repeated calls keep the same set and listener.
        if(praiseAnim==null){
            praiseAnim = new AnimationSet(true);
            // First half of a 200 ms pulse: scales from 1x to 1.2x around the view's center over
            // 100 ms.
            ScaleAnimation step1 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            step1.setDuration(100);
            ScaleAnimation step2 = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            step2.setDuration(100);
            // The 100 ms offset starts the shrink back to 1x just as the grow ends.
            step2.setStartOffset(100);
            praiseAnim.addAnimation(step1);
            praiseAnim.addAnimation(step2);
            praiseAnim.setAnimationListener(new PraiseAnimationListener(this));
        }
    }
    public void setData(GroupChatMessage message){
        goodId = message.goodsId;
        userId = message.userId;
        titleView.setText("晒单");
        descView.setText(message.showDesc);
        HiGo.getInstance().getImageLoader().displayImage(message.showImage, photoView, ImageOptions.DEFAULT);
        HiGo.getInstance().getImageLoader().displayImage(message.goodsImage, goodImage, ImageOptions.DEFAULT);
        brandView.setText(message.goodsBrand);
        showId = message.showId;
        // Runs last because the status request sends showId, which is assigned just above.
        getFavouriteStatus();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.image:
                UserInfo userInfo = HiGo.getInstance().getUserInfo();
                // When the poster's id matches the logged-in user, this opens the main screen on
                // its mine tab instead of the footprint page. userId comes from setData, so this
                // tap expects setData to have run first.
                if(userId.equals(userInfo.userId)){
                    Intent intent = new Intent(activity, ActivityMain.class);
                    intent.putExtra("type", ActivityMain.TYPE_MINE);
                    activity.startActivity(intent);
                    return;
                }
                ActivityOthersFootPrint.open(userId,activity,"enter_with_mls_id");
                break;
            case R.id.close:
                setVisibility(GONE);
                // Re-enables the BaseActivity's swipe-back layout once the panel is hidden.
                activity.getSwipeBackLayout().setEnabled(true);
                break;
            case R.id.layout:
                ActivityGoodInfo.open(activity, goodId);
                break;
            case R.id.priseImage:
                // already praised: cancel it, otherwise praise
                if(praiseState==1){
                    praiseAction = ApiConfig.SHOW_UNPRAISE;
                }else{
                    praiseAction = ApiConfig.SHOW_PRAISE;
                }
                submitPraise();
                break;
        }
    }
    final void updatePraiseIcon() {
        if (praiseState == 1) {
            praiseButton.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            praiseButton.setImageResource(R.drawable.icon_praise_white);
        }
    }
    private void getFavouriteStatus(){
        List<NameValuePair> params = new ArrayList<>();
        // The status request keys the id as share_id, while submitPraise sends the same id as
        // show_id.
        params.add(new BasicNameValuePair("share_id", showId));
        HttpUtils.request(activity,params,ApiConfig.SHOW_PRAISE_STATUS,"post",new FavouriteStatusCallback(this));
    }
    public void submitPraise(){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("show_id", showId));
        // Handling of the result, including any change to praiseState, is left to PraiseCallback.
        HttpUtils.request(activity,params,praiseAction,"post",new PraiseCallback(this));
    }

}
