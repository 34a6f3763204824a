/*
 * Applies a scheme's share settings to the screen that hosts it. It builds a ShareInfoModel from
 * the whole parameter object and reads two flags that hide the share and cart buttons.
 * processFragment sends these to a FragmentNewPublic, and process sends them to an ActivityWebView
 * context. In both paths a flag hides its button only when it equals 1; any other value shows the
 * button, including the default 0 used when there are no params.
 */
package com.valnorix.higo.utils.schemel;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.buyerCircle.new_circle.FragmentNewPublic;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * description:
 * 更新分享信息，并设置分享、购物车按键的显隐
 */
public class SFShowShareImpl implements SchemeFilterNew, SchemeFilter {
    @Override
    public void processFragment(Context context, JSONObject paramObj, String key, String biParams, Fragment frag) {
        if (context != null) {
            int share_button_hidden = 0; //分享按键是否隐藏
            int shopcart_button_hidden = 0; //购物车按键是否隐藏
            if (paramObj != null) {
                // The entire paramObj, not a nested field, is turned back into JSON text and
                // mapped onto ShareInfoModel, so the share fields sit at the top level beside the
                // two flags.
                ShareInfoModel shareModel = GsonUtil.fromJsonWithNoException(new Gson(), paramObj.toJSONString(), ShareInfoModel.class); //分享信息
                share_button_hidden = JSonUtils.getInt(paramObj, "share_button_hidden");
                shopcart_button_hidden = JSonUtils.getInt(paramObj, "shopcart_button_hidden");
                // frag is cast without a type check, so a fragment that is not a FragmentNewPublic
                // throws ClassCastException here and at the visibility calls below.
                if (frag != null) {
                    ((FragmentNewPublic) frag).updateShareData(shareModel);
                }
            }
            // Runs even when paramObj is null: updateShareData is skipped, but both buttons are
            // made visible.
            if (frag != null) {
                if (share_button_hidden == 1) {
                    ((FragmentNewPublic) frag).shareVisible(false);
                } else {
                    ((FragmentNewPublic) frag).shareVisible(true);
                }

                if (shopcart_button_hidden == 1) {
                    ((FragmentNewPublic) frag).cartVisible(false);
                } else {
                    ((FragmentNewPublic) frag).cartVisible(true);
                }
            }
        }
    }

    @Override
    public void process(Context ctx, JSONObject paramObj, String key, String biTag) {
        if (ctx != null) {
            ShareInfoModel shareModel = null; //分享信息
            int share_button_hidden = 0; //分享按键是否隐藏
            int shopcart_button_hidden = 0; //购物车按键是否隐藏
            if (paramObj != null) {
                shareModel = GsonUtil.fromJsonWithNoException(new Gson(), paramObj.toJSONString(), ShareInfoModel.class);
                share_button_hidden = JSonUtils.getInt(paramObj, "share_button_hidden");
                shopcart_button_hidden = JSonUtils.getInt(paramObj, "shopcart_button_hidden");
            }
            // Unlike processFragment, updateShareData is called even when paramObj is null, with a
            // null model. A context of any other type is ignored.
            if (ctx instanceof ActivityWebView) {
                ((ActivityWebView) ctx).updateShareData(shareModel);
                if (share_button_hidden == 1) {
                    ((ActivityWebView) ctx).shareVisible(false);
                } else {
                    ((ActivityWebView) ctx).shareVisible(true);
                }

                if (shopcart_button_hidden == 1) {
                    ((ActivityWebView) ctx).cartVisible(false);
                } else {
                    ((ActivityWebView) ctx).cartVisible(true);
                }
            }
        }
    }
}
