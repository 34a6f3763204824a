/*
 * Runs a Weibo share as a short-lived activity. open() puts the title, content, URL and user text
 * into the intent, and onCreate reads them back and registers with the Weibo SDK. If the Weibo app
 * is installed, it sends one multi-part message shortly afterwards. The Weibo client's answer
 * comes back through onNewIntent into onResponse, which maps it to a toast and a ShareEvent and
 * closes the activity. The image comes from the static shareBitmap, which is set from outside this
 * class.
 */
package com.valnorix.higo.utils.share_util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import org.greenrobot.eventbus.EventBus;

public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response{
	public static final String USERTEXT = "userText";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String SHAREURL = "shareUrl";

	private String user_text;
	private String title;
	private String content;
	private String shareUrl;
	/**
	 * Static image slot read by sendMultiMessage; it is cleared once read, so each share must set
	 * its own bitmap.
	 */
	public static Bitmap shareBitmap;

	IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Does not touch shareBitmap, so any image must already be stored there before this is called.
	 */
	public static void open(Context mContext, String shareTitle, String shareContent, String shareUrl, String user_text){
		Intent intent = new Intent(mContext, WeiboShareActivity.class);
		intent.putExtra(USERTEXT, user_text);
		intent.putExtra(TITLE, shareTitle);
		intent.putExtra(CONTENT, shareContent);
		intent.putExtra(SHAREURL, shareUrl);
		mContext.startActivity(intent);
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		user_text = i.getStringExtra(USERTEXT);
		title = i.getStringExtra(TITLE);
		content = i.getStringExtra(CONTENT);
		shareUrl = i.getStringExtra(SHAREURL);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		// Without the Weibo app, the activity closes at once with a toast and nothing is sent.
		if(!isInstalledWeibo){
			Toast.makeText(this, "请安装新浪微博客户端.", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// This Handler is created on the main thread in onCreate, so sendMultiMessage runs
			// there about 100 ms later rather than inside onCreate.
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					sendMultiMessage();
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	private void sendMultiMessage() {
		/**
		 * 统一使用WeiboMultiMessage传分享内容，可同时分享文本、图片以及网页。
		 */
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Each part is added only when its data exists: text when user_text is non-empty, the
		// image when shareBitmap is set, and the web page when shareUrl is non-empty. For example,
		// an empty shareUrl with a bitmap set sends text and image only.
		if(!TextUtils.isEmpty(user_text))
			weiboMessage.textObject = getTextObj();
		if(shareBitmap != null)
			weiboMessage.imageObject = getImageObj();
		shareBitmap = null;
		if(!TextUtils.isEmpty(shareUrl))
			weiboMessage.mediaObject = getWebpageObj();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		boolean result = mWeiboShareAPI.sendRequest(this, request);
		// If the SDK refuses the request, the activity closes without posting any ShareEvent.
		if(!result){
			finish();
		}
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = user_text;
		return textObject;
	}

	private ImageObject getImageObj() {
		if(shareBitmap == null)
			return null;

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(shareBitmap);
		return imageObject;
	}

	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;

		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText = "HIGO";
		return mediaObject;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 处理微博客户端返回的分享结果
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// A null response, or an errCode other than 0, 1 or 2, shows nothing and posts no event,
		// but the activity still finishes.
		if(baseResp!= null){
			switch (baseResp.errCode) {
				case 0: // 成功
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new ShareEvent(ShareEvent.SHARE_SUCCESS));
					break;
				case 1: // 取消
					Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new ShareEvent(ShareEvent.SHARE_CANCEL));
					break;
				case 2: // 失败
					Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new ShareEvent(ShareEvent.SHARE_FAIL));
					break;
			}
		}
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled result closes the activity here. Other results leave it running so that
		// onNewIntent can deliver the Weibo response.
		if(resultCode == RESULT_CANCELED){
			finish();
		}
	}
}
