/*
 * Fetches the server configuration at most once every three minutes and applies the parsed reply.
 * The raw reply is saved to preferences, two values are copied into static fields on HiGo, and up
 * to two modal prompts may be shown on the current activity. Share-order and birthday options are
 * then saved to preferences. The throttle state is the single static lastUpdateTime. When the
 * foreground screen is the welcome or splash screen, privacy has not been agreed, or an
 * account-binding screen is open (isAccountCompleting), the modal tips are parked in
 * HiGo.modalTips instead of being shown.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.ui.account.ActivityAccountBindAward;
import com.valnorix.higo.ui.account.ActivityAccountMergeLoading;
import com.valnorix.higo.ui.account.ActivityPhoneBind;
import com.valnorix.higo.ui.dialog.BecomeVOvipDialog;
import com.valnorix.higo.ui.dialog.GuideFloatDialog;
import com.valnorix.higo.ui.main.SplashActivity;
import com.valnorix.higo.ui.main.WelcomeActivity;
import com.valnorix.higo.ui.mine.privacy.PrivacySharedPreference;
import com.squareup.picasso.ImageWrapper;

import org.json.JSONObject;

/**
 * 服务器配置
 */
public class ServerConfUtil{

    /**
     * -1 means no request has been made yet, so the first call to update() always goes out.
     */
    private static long lastUpdateTime = -1;
    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static long updateInterval = 3 * 60 * 1000;//缓存时间3分钟

    /**
     * The timestamp is recorded before the request is sent, so a request that fails still blocks
     * retries for the full interval. Example: a request at 1000 ms, then a call at 150000 ms gives
     * a difference of 149000, which is less than 180000, so the call is skipped; a call at 181000
     * ms sends a new request.
     */
    public static void update() {
    	//每3分钟最多请求一次服务配置接口
        if (lastUpdateTime == -1) {
            lastUpdateTime = SystemClock.elapsedRealtime();
        } else {
            // elapsedRealtime is monotonic and is not affected by changes to the wall clock, so a
            // clock change can neither stall nor force a refresh.
            if ((SystemClock.elapsedRealtime() - lastUpdateTime) < updateInterval) {
                return;
            }
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
        APIWrapper.get(null, "server/server_conf", null, false, new RequestListener<String>() {

            // Failures are ignored, and the last saved configuration stays as it is.
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(final String response) {
                // A null model or missing data ends the handling before anything is stored, so the
                // previously saved reply is kept.
                final ServerConfModel result = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ServerConfModel.class);
                if (result == null)
                    return;
                if (result.data == null)
                    return;
                
                CommonPreference.setServerConfModelResponse(response);
                
                HiGo.goodspage_to_brandpage_redirect = result.data.goodspage_to_brandpage_redirect;
                
                HiGo.invite_ctr = result.data.invite_ctr;

                // The poster image is fetched asynchronously. The prompt is shown only once the
                // bitmap has arrived.
                if (result.data != null && result.data.modal_tips != null
                		&& result.data.modal_tips.img != null
                		&& !TextUtils.isEmpty(result.data.modal_tips.img.image_poster)
                		&& (HiGo.getInstance().getCurrentActivity() != null)) {
                	
                	ImageWrapper.with(HiGo.getInstance()).load(result.data.modal_tips.img.image_poster).fetch(new ImageWrapper.CallBack() {

                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            // The current activity is read again inside the callback because the
                            // foreground screen may have changed while the image was loading.
                            final Activity activity = HiGo.getInstance().getCurrentActivity();
                            //未同意协议不弹出弹窗
                            if(bitmap == null || activity == null || (activity instanceof WelcomeActivity) || (activity instanceof SplashActivity) ||
                                    !PrivacySharedPreference.isAgreePrivacy(activity)
	                            //账户合并流程中，启动弹窗stop
	                            || isAccountCompleting(activity, result.data.modal_tips.scheme_url)) {
                                // The tips are kept in HiGo.modalTips instead of being shown, so
                                // they are not lost when showing is blocked.
                                HiGo.modalTips=result.data.modal_tips;
                                return;
                            }
                            // getInstance may return null. The isShowing check stops a dialog that
                            // is already visible from being shown again, and the isFinishing check
                            // avoids showing on a closing activity.
                            GuideFloatDialog dialog = GuideFloatDialog.getInstance(activity, bitmap, result.data.modal_tips);
                            if(dialog != null){
                            	
                            	if(dialog.isShowing()){
                            		return;
                            	}
                            	
                            	if(!activity.isFinishing()){
                            		dialog.show();
                            	}
                            }

                        }
                    });
                }
                
                // This avatar branch runs on its own, right away and without an image load, so a
                // single reply that carries both img and avatar can trigger both dialogs.
                if (result.data != null && result.data.modal_tips != null
                		&& result.data.modal_tips.avatar != null
                		&& !TextUtils.isEmpty(result.data.modal_tips.avatar.image_poster)
                		&& (HiGo.getInstance().getCurrentActivity() != null)){
                	
                	final Activity activity = HiGo.getInstance().getCurrentActivity();
                	if((activity instanceof WelcomeActivity) || (activity instanceof SplashActivity)
	                    //账户合并流程中，启动弹窗stop
                        || !PrivacySharedPreference.isAgreePrivacy(activity)
	                    || isAccountCompleting(activity, result.data.modal_tips.scheme_url)) {
						HiGo.modalTips=result.data.modal_tips;
					} else {
                	
                		BecomeVOvipDialog vOvipDialog = new BecomeVOvipDialog(activity);
                    	if(!vOvipDialog.isShowing() && !activity.isFinishing()){
                    		vOvipDialog.setDataAndShow(result.data.modal_tips);
                    	}
					}
                }

                if (result.data != null && result.data.share_order_activity != null) {
                    CommonPreference.setShareOrderActivityTitle(result.data.share_order_activity.activity_title);
                    CommonPreference.setShareOrderActivityCouponText(result.data.share_order_activity.activity_coupon_text);
                }

                // The birthday options are packed into a JSON string under the k-keys declared
                // below and saved as one preference. A failure while building the JSON is printed,
                // and nothing is saved.
                if (result.data != null && result.data.birthday_info_options != null){
                    try{
                        JSONObject birthdayInfoOptionsObject = new JSONObject();
                        birthdayInfoOptionsObject.put(kTitle, result.data.birthday_info_options.title);
                        birthdayInfoOptionsObject.put(kEditable, result.data.birthday_info_options.editable);
                        birthdayInfoOptionsObject.put(kBirthday, result.data.birthday_info_options.birthday);
                        birthdayInfoOptionsObject.put(kButtonText, result.data.birthday_info_options.button_text);
                        birthdayInfoOptionsObject.put(kMessage, result.data.birthday_info_options.message);
                        birthdayInfoOptionsObject.put(kWarnning, result.data.birthday_info_options.warnning);

                        CommonPreference.setBirthdayInfoOptions(birthdayInfoOptionsObject.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the URL contains "account_bind_award" and the activity is exactly one
     * of the three binding screens. The match uses the exact class name, so subclasses do not
     * count. Example: an ActivityPhoneBind with the URL ".../account_bind_award?x" gives true; the
     * same activity with an empty URL gives false.
     */
    private static boolean isAccountCompleting(Activity activity, String url) {
        if(activity == null || TextUtils.isEmpty(url) || !url.contains("account_bind_award")) {
            return false;
        }
        String activityName = activity.getClass().getName();

        return activityName.equals(ActivityAccountBindAward.class.getName())
                || activityName.equals(ActivityPhoneBind.class.getName())
                || activityName.equals(ActivityAccountMergeLoading.class.getName());
    }

    /**
     * These are the keys of the birthday options JSON that update() builds.
     */
    public static String kBirthdayInfoOptions = "birthday_info_options";
    public static String kTitle = "title";
    public static String kEditable = "editable";
    public static String kBirthday = "birthday";
    public static String kButtonText = "button_text";
    public static String kMessage = "message";
    public static String kWarnning = "warnning";
}
