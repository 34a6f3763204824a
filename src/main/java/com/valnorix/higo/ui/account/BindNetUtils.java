/*
 * Builds the form for binding a WeChat sign-in to a phone account and posts it through
 * APIWrapper.post to the bind URL. The listener gets the answer as a WXBindModel. The WeChat token
 * fields come first when a login model is given, and the phone, password, SMS code and mode are
 * added in every case.
 */
package com.valnorix.higo.ui.account;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Binds a WeChat sign-in to a phone account: mode "new" registers the phone with the password,
 * checked by the SMS code.
 */
public class BindNetUtils {

    public static void bind(Activity activity, WeChatLoginModel model, String mobile, String password,
                            String verifycode, String mode, RequestListener<WXBindModel> listener) {
        List<NameValuePair> params = new ArrayList<>();
        // With a null model none of the five WeChat pairs are sent, so the request carries only
        // the four phone fields. With a model, each of its fields is added even when that field is
        // null.
        if (model != null) {
            params.add(new BasicNameValuePair("wx_access_token", model.access_token));
            params.add(new BasicNameValuePair("open_id", model.openid));
            params.add(new BasicNameValuePair("refresh_token", model.refresh_token));
            params.add(new BasicNameValuePair("expires_in", model.expires_in));
            params.add(new BasicNameValuePair("unionid", model.unionid));
        }
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("verifycode", verifycode));
        params.add(new BasicNameValuePair("mode", mode));
        APIWrapper.post(activity, params, ServerConfig.URL_WXAccount_Bind, listener);
    }
}
