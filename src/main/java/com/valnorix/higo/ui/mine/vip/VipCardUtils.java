/*
 * Maps membership levels to card and dialog backgrounds and to text colors, and issues two
 * requests. The upgrade prompt is answered through the caller's own listener. The feature config
 * is fetched only when logged in, and its raw JSON is kept in preferences once it parses with code
 * 0 and non-null data.
 */
package com.valnorix.higo.ui.mine.vip;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipCardUtils {
    /**
     * 获取优尚客特权卡背景
     */
    public static int getVipCardBg(int vip_level) {
        // Levels 1 to 4 get their own background; 0, negative or higher values fall back to the
        // level-0 one, so 7 gives bg_vip_0.
        int card_res;
        if (vip_level == 1) {
            card_res = R.drawable.bg_vip_1;
        } else if (vip_level == 2) {
            card_res = R.drawable.bg_vip_2;
        } else if (vip_level == 3) {
            card_res = R.drawable.bg_vip_3;
        } else if (vip_level == 4) {
            card_res = R.drawable.bg_vip_4;
        } else {
            card_res = R.drawable.bg_vip_0;
        }
        return card_res;
    }

    /**
     * 获取优尚客会员升级弹窗背景
     */
    public static int getVipDialogBg(int vip_level) {

        // Same mapping as the card background: only 1 to 4 have their own dialog background, and
        // anything else uses the level-0 one.
        int card_res;
        if (vip_level == 1) {
            card_res = R.drawable.bg_vip_dialog_1;
        } else if (vip_level == 2) {
            card_res = R.drawable.bg_vip_dialog_2;
        } else if (vip_level == 3) {
            card_res = R.drawable.bg_vip_dialog_3;
        } else if (vip_level == 4) {
            card_res = R.drawable.bg_vip_dialog_4;
        } else {
            card_res = R.drawable.bg_vip_dialog_0;
        }
        return card_res;
    }

    /**
     * 获取优尚客各卡文字颜色
     */
    public static int getVipTextColor(int vip_level) {
        // Only level 0 uses the grey text color; every other value gets white.
        return vip_level == 0 ? R.color.text_color_cc : R.color.white;
    }

    /**
     * 会员等级升级提示
     */
    public static void getVipUpgrade(Activity activity, int vip_level, RequestListener<VipUpgradeModel> requestListener) {
        // A level of 0 or more is sent as vip_level; a negative one, such as the -1 default, sends
        // init=1 instead.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if (vip_level >= 0) {
            nameValuePairs.add(new BasicNameValuePair("vip_level", "" + vip_level));
        } else {
            nameValuePairs.add(new BasicNameValuePair("init", "1"));
        }
        APIWrapper.get(activity, nameValuePairs, "vip/get_upgrade_prompt", requestListener);
    }

    /**
     * 获取个人服务配置
     */
    public static void getVipServerConfig(Activity activity) {
        // The request is skipped entirely while logged out, so any stored config is left as it is.
        if (HiGo.getInstance().needToLogin()) {//未登录不执行请求
            return;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The response is taken as a raw string so the exact JSON can be stored.
        APIWrapper.get(activity, nameValuePairs, "server/feature_config", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // A null result fails the check below, so nothing is stored.
                    FeatureConfigModel featureConfigModel = GsonUtil.fromJsonWithNoException(new Gson(), result, FeatureConfigModel.class);
                    if (featureConfigModel != null && featureConfigModel.code == 0 && featureConfigModel.data != null) {
                        // The raw string, not the parsed model, is saved, so readers of this key
                        // parse it again.
                        CommonPreference.setStringValue("key_feature_config", result);
                    }
                }
            }
        });
    }
}
