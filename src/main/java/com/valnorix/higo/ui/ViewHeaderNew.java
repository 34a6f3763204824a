/*
 * Builds a header bar from a layout and routes its clicks: back, an optional right text and right
 * image, and three share buttons. Callers call setShareData to supply the banner content and a
 * HeaderListener. Until then only the back button acts, and it finishes the hosting activity. The
 * friend and moments buttons post the banner's title, content and link through the app's
 * ShareUtil, loading the banner image first when there is one. The QQ button only forwards to the
 * listener.
 */
package com.valnorix.higo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerHandler;
import com.valnorix.higo.utils.ToastUtils;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Header bar with back, optional right text/image and share buttons; share feedback is shown as a
 * toast.
 */
public class ViewHeaderNew extends LinearLayout implements View.OnClickListener {
  
  /**
   * Taken from the constructor context, which must be an Activity or the cast in initView throws.
   * It is used to finish the screen when back has no listener.
   */
  private Activity activity;
  private TextView rightText;
  private ImageView rightImage;
  
  /**
   * Null until setShareData is called. While it is null, clicks on the right text, the right image
   * and QQ do nothing.
   */
  private HeaderListener headerListener;
  
  private BannerHandler banner;
  
  private ShareUtil shareHelper;
  
  public ViewHeaderNew(Context context) {
    super(context);
    initView(context);
  }
  
  public ViewHeaderNew(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }
  
  private void initView(Context context) {
    activity = (Activity) context;
    // Inflates with attachToRoot true, so the layout's views become children of this bar and the
    // findViewById calls below find them.
    LayoutInflater.from(context).inflate(com.valnorix.higo.R.layout.view_header_new, this, true);
    rightText = (TextView) findViewById(com.valnorix.higo.R.id.btn_right_bt);
    rightImage = (ImageView) findViewById(com.valnorix.higo.R.id.btn_right_image);
    
    findViewById(com.valnorix.higo.R.id.header_back_btn).setOnClickListener(this);
    findViewById(com.valnorix.higo.R.id.share_circle_btn).setOnClickListener(this);
    findViewById(com.valnorix.higo.R.id.share_wechat_btn).setOnClickListener(this);
    findViewById(com.valnorix.higo.R.id.share_qq_btn).setOnClickListener(this);
    
    // Cached at construction. The static shareWithImage cannot reach this field and fetches the
    // ShareUtil again itself.
    shareHelper = HiGo.getInstance().getShareUtil();
  }
  
  public void setShareData(BannerHandler banner, HeaderListener listener) {
    this.banner = banner;
    headerListener = listener;
  }
  
  public void setShowRightText(String text) {
    rightText.setVisibility(View.VISIBLE);
    rightText.setText(text);
    // The right text gets its click listener only here, so its clicks reach onRightTextClick only
    // after this call and once a listener is set.
    rightText.setOnClickListener(ViewHeaderNew.this);
  }
  
  public void setShowRightImage(int resId) {
    rightImage.setVisibility(View.VISIBLE);
    rightImage.setImageResource(resId);
    rightImage.setOnClickListener(ViewHeaderNew.this);
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case com.valnorix.higo.R.id.header_back_btn:
      // With a listener, back is left entirely to it and the activity is not finished here.
      if (headerListener != null) {
        headerListener.onBackClick();
      } else {
        activity.finish();
      }
      break;
    
    case com.valnorix.higo.R.id.btn_right_image:
      if (headerListener != null) {
        headerListener.onRightImageClick();
      }
      break;
    
    case com.valnorix.higo.R.id.btn_right_bt:
      if (headerListener != null) {
        headerListener.onRightTextClick();
      }
      break;
    
    case com.valnorix.higo.R.id.share_qq_btn:
      if (headerListener != null) {
        headerListener.onShareQqClick();
      }
      break;
    
    case com.valnorix.higo.R.id.share_wechat_btn:
      // Sharing needs both banner data and non-null user info; otherwise the click is dropped. A
      // null or empty imageUrl shares at once with the icon_shout drawable as thumbnail. Otherwise
      // the image is loaded first and the share happens in the loader's callback.
      if (banner != null && HiGo.getInstance().getUserInfo() != null) {
        if (TextUtils.isEmpty(banner.imageUrl)) {
          shareHelper.shareToWechatFriend(banner.title, banner.content, com.valnorix.higo.R.drawable.icon_shout, banner.url);
        } else {
          shareWithImage(false, banner.title, banner.content, banner.imageUrl, banner.url);
        }
      }
      break;
    
    case com.valnorix.higo.R.id.share_circle_btn:
      // Same rules as the friend button, but using the circle variants, with moments set to true.
      if (banner != null && HiGo.getInstance().getUserInfo() != null) {
        if (TextUtils.isEmpty(banner.imageUrl)) {
          shareHelper.shareToWechatCircle(banner.title, banner.content, com.valnorix.higo.R.drawable.icon_shout, banner.url);
        } else {
          shareWithImage(true, banner.title, banner.content, banner.imageUrl, banner.url);
        }
      }
      break;
    }
  }
  
  /**
   * Shares the page to a WeChat friend (or the moments) with the picture at imageUrl as its
   * thumbnail, once the picture is loaded; without it when it cannot be.
   */
  static void shareWithImage(final boolean moments, final String title, final String desc, String imageUrl, final String url) {
    HiGo.getInstance().getImageLoader().loadImage(imageUrl, new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        share(loadedImage);
      }

      @Override
      public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        // A failed load still shares, passing a null bitmap.
        share(null);
      }

      private void share(Bitmap bitmap) {
        if (moments) {
          HiGo.getInstance().getShareUtil().shareToWechatCircle(title, desc, bitmap, url);
        } else {
          HiGo.getInstance().getShareUtil().shareToWechatFriend(title, desc, bitmap, url);
        }
      }
    });
  }

  /**
   * showToast, showTip and showError behave identically, each showing its text through ToastUtils.
   */
  public void showToast(String msg) {
    ToastUtils.show(msg);
  }
  
  public void showTip(String tip) {
    ToastUtils.show(tip);
  }
  
  public void showError(String error) {
    ToastUtils.show(error);
  }
}
