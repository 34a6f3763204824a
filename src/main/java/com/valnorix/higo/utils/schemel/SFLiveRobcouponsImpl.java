/*
 * Offers a live room's coupons. When called from a live screen, it asks the server for the room's
 * coupon popup and, on success, shows either an image dialog or a coupon list dialog.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.graphics.Bitmap;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.livecoupon.LiveCouponImgDialog;
import com.valnorix.higo.ui.livecoupon.LiveCouponListDialog;
import com.valnorix.higo.ui.livecoupon.LiveCouponModel;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;

/**
 * @Description 领取优惠券
 */
public class SFLiveRobcouponsImpl implements SchemeFilter {

    private static final String KEY_ACTIVITY_ID = "activity_id";

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biParams) {
        if (paramObj != null && context instanceof RtmpActivity) {
            final RtmpActivity activity = (RtmpActivity) context;
            /** 各参数*/
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the room id from the RtmpActivity's mActivityId is sent. paramObj must merely
            // be non-null, and no other link value is read.
            params.add(new BasicNameValuePair(KEY_ACTIVITY_ID, activity.mActivityId));
            /** 请求优惠券 */
            APIWrapper.get(activity, "live/Pop_live_coupon", params, true, new RequestListener<LiveCouponModel>() {

                @Override
                public void onException(RequestException e) {

                }

                @Override
                public void onComplete(LiveCouponModel result) {
                    // A reply with a non-zero code shows no dialog.
                    if (result.code == 0) {
                        // collect_window 1 selects the image popup; any other value, such as 0 or
                        // 2, shows the list of coupons from result.data.
                        if (result.data.collect_window == 1) {
                            /** 图片弹窗 */
                            ImageWrapper.with(activity).load(result.data.window_image.image_url).fetch(new ImageWrapper.CallBack() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // The image dialog is built only in this fetch callback and
                                    // only for a non-null bitmap, with HiGo.modalTips passed
                                    // alongside it.
                                    if (bitmap != null) {
                                        LiveCouponImgDialog dialog = LiveCouponImgDialog.getInstance(activity, bitmap, HiGo.modalTips);
                                        dialog.show();
                                    }
                                }
                            });
                        } else {
                            /** 优惠券列表 */
                            LiveCouponListDialog dialog = LiveCouponListDialog.getInstance(activity, result.data);
                            dialog.show();
                        }
                    }
                }
            });

        }
    }

}
