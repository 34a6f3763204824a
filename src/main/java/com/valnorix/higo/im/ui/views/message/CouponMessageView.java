/*
 * Coupon chat bubble in the cover area. A loading view is shown until the message carries a
 * Coupon. After that the card shows the coupon's name and face value, plus either an expired label
 * or the end date, on a background that tells expired coupons apart from valid ones.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.entity.Coupon;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.util.DateUtil;

public class CouponMessageView extends CommonMessageView{

	private TextView title,couponUseTime,faceValue;
	/**
	 * These fields must keep having no initializer: createSubContentView assigns them during the
	 * base constructor, and an initializer would run afterwards and reset them.
	 */
	private View couponWrap,couponLoadingView;
	
	public CouponMessageView(Context context,ViewGroup parent,boolean isMine) {
		super(context, parent, isMine, CONTENT_TYPE_COVER_RICH);
	}

    @Override
    protected View createSubContentView(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.im_chat_content_coupon, parent, false);
        title = (TextView) contentView.findViewById(R.id.title);
        faceValue = (TextView) contentView.findViewById(R.id.faceValue);
        couponUseTime = (TextView) contentView.findViewById(R.id.couponUseTime);
        couponLoadingView = contentView.findViewById(R.id.coupon_loading_view);
        // The whole inflated card is kept so its background can be recolored for each coupon.
        couponWrap = contentView;
        return contentView;
    }
    
    @Override
    protected void bindSubContent(MessageEntity mMessage) {
    	if (mMessage.extInfo == null) {
    		couponLoadingView.setVisibility(View.VISIBLE);
    	} else {
    		couponLoadingView.setVisibility(View.GONE);
    		
    		final Coupon entity = (Coupon)mMessage.extInfo;
            long currentTime = System.currentTimeMillis();
           // endTime is compared against epoch milliseconds, so an endTime of 0 counts as expired.
           if(entity.endTime < currentTime){
                couponWrap.setBackgroundColor(Color.parseColor("#cccccc"));
                couponUseTime.setText("已过期");
            }else{
                couponWrap.setBackgroundColor(Color.parseColor("#ff7d7b"));
                if(entity.endTime > 0){
                    couponUseTime.setText("有效期至:"+ DateUtil.formatDate(entity.endTime, "yyyy-MM-dd"));
                }
            }
           
           // An empty name or value leaves the text from the layout or from an earlier bind.
           if(!TextUtils.isEmpty(entity.name)){
        	   title.setText(entity.name);
           }
           if(!TextUtils.isEmpty(entity.value)){
    		   faceValue.setText("¥" + entity.value);
    	   }
    	}
    }
}
