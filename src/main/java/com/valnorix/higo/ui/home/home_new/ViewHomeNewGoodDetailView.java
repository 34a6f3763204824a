/*
 * Shows one product's name, price and a like icon with its count, and lets the user toggle the
 * like on the server. setData stores the values and redraws through updateView. A tap on the icon
 * picks the create or delete endpoint from pro, stores it in url, and onClickIcon posts the goods
 * id there. On a reply with code 0, the callback reads url again to flip pro, move the count by
 * one and refresh the wish list, then redraws and plays a short pulse on the icon.
 */
package com.valnorix.higo.ui.home.home_new;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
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
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewHomeNewGoodDetailView extends LinearLayout{
    private String goods_id;
    private TextView goodName;
    private TextView goodPrice;
    private String goodname;
    private BaseActivity activity;
    private String price;
    private ImageView priseImage;
    private TextView priseNum;
    /**
     * Count shown next to the icon; changed locally by one after each successful toggle rather
     * than reloaded from the server.
     */
    private int proNum;
    /**
     * Endpoint chosen by the last tap; the response callback reads this field, not a captured
     * copy, to decide which way to update.
     */
    private String url;
    /**
     * Like state: the click handler treats only 0 as "not liked" and picks create, while
     * updateView shows the pressed icon only for 1.
     */
    private int pro = 0;
    private AnimationSet animationSet;

    public ViewHomeNewGoodDetailView(Context context) {
        super(context);
        this.initView(context);
    }

    public ViewHomeNewGoodDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        // The cast throws ClassCastException unless the view is inflated in a BaseActivity; the
        // activity is later handed to APIWrapper.post.
        this.activity = (BaseActivity)context;
        LayoutInflater.from(context).inflate(R.layout.layout_home_new_good_detail_view, this);
        this.goodName = (TextView)this.findViewById(R.id.good_name);
        this.goodPrice = (TextView)this.findViewById(R.id.good_price);
        this.priseImage = (ImageView)this.findViewById(R.id.priseImage);
        this.priseImage.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                // url must be set before onClickIcon runs, because that method posts to whatever
                // url holds.
                if (pro == 0){
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }

                ViewHomeNewGoodDetailView.this.onClickIcon();
            }
        });
        this.priseNum = (TextView)this.findViewById(R.id.priseNum);
        initScaleAnimations();
    }

    private void initScaleAnimations() {
        // The null guard builds the set only once, so repeated calls reuse the same animation.
        if(animationSet==null){
            animationSet = new AnimationSet(true);
            // The icon grows from 1x to 1.2x around its centre (0.5 relative to itself) in 100 ms;
            // s2 starts at 100 ms and shrinks it back, so the pulse lasts 200 ms and ends at
            // normal size.
            ScaleAnimation s1 = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            s1.setDuration(100);
            ScaleAnimation s2 = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            s2.setDuration(100);
            s2.setStartOffset(100);
            animationSet.addAnimation(s1);
            animationSet.addAnimation(s2);
            animationSet.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

        }
    }

    /**
     * isPro 1 marks the product as liked; a tap before this call posts a null goods_id.
     */
    public void setData(String goods_id,String goodname, String price,int isPro,int proNum) {
        this.pro = isPro;
        this.goods_id = goods_id;
        this.goodname = goodname;
        this.price = price;
        this.proNum = proNum;
        this.updateView();
    }

    private void updateView() {
        this.goodName.setText(this.goodname);
        this.goodPrice.setText("\u00a5 " + this.price);
        if (pro == 1){
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        }else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }

        // Concatenating with "" makes a string, so setText treats the count as text and not as a
        // resource id.
        this.priseNum.setText("" + this.proNum);
    }

    public void onClickIcon() {
        // The request carries the stored goods_id and a fixed ttype of 1.
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("goods_id", this.goods_id));
        paramList.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(this.activity, paramList, this.url, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                ValnorixToast.showErrorMessage(exception, "\u64cd\u4f5c\u5931\u8d25");
            }

            @Override
            public void onComplete(String response) {
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // A reply that cannot be parsed is ignored, leaving icon and count unchanged.
                if (model == null) return;
                if (model.code == 0) {
                     // url is read when the reply arrives, so a second tap before the first reply
                     // changes which branch runs.
                     if (url.equals(ServerConfig.URL_FAVORITE_CREATE)){
                         pro = 1;
                         // A count of 5 becomes 6 here and returns to 5 on a later delete; only
                         // the create branch shows a toast.
                         proNum = proNum + 1;
                         ValnorixToast.makeShortText("已加入心愿单");
                         HiGo.getInstance().refreshXinYuanDan();
                     }else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)){
                         pro = 0;
                         HiGo.getInstance().refreshXinYuanDan();
                         proNum = proNum - 1;
                     }
                    updateView();
                    // Started after updateView so the pulse plays on the newly set icon.
                    priseImage.startAnimation(animationSet);
                }else{
                    // On a non-zero code the server's message is shown and pro and proNum stay as
                    // they were.
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

}
