/*
 * Completes a LoginManager sign-in. The launching intent, and any later intent delivered to this
 * activity, is handed to LoginManager along with this activity, which is also the LoginCallback. A
 * successful result's token becomes authCode and is sent as the single code parameter of a GET to
 * ApiUrls.MLS_LOGIN_URL, with an AuthCallback built on this activity. sendLoginBroadcast
 * republishes a response string inside the app and closes the screen.
 */
package com.valnorix.higo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valnorix.open.LoginCallback;
import com.valnorix.open.LoginManager;
import com.valnorix.open.LoginResult;
import com.valnorix.higo.background.config.ApiUrls;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MlsOpenActivity extends Activity implements LoginCallback {

    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().handleIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接收登录成功的Intent
        LoginManager.getInstance().handleIntent(this, intent);
    }

    @Override
    public void onLoginResult(LoginResult result) {
        // Only results whose type is 119 are acted on; every other type is ignored.
        switch (result.type) {
            case 119:
                if (result.success) {
                    // 登录返回的authCode
                    authCode = result.getToken();
                    // 登录成功后,根据获取的authCode请求登录接口
                    requestAccessToken();
                } else {
                    // 登录失败
                    ToastUtils.show(result.message);
                }
                break;
            default:
                break;
        }
    }

    private void requestAccessToken(){
        // Covers a success result that carried no token: the user gets a toast and no request is
        // sent.
        if (TextUtils.isEmpty(authCode)){
            ToastUtils.show("星橙授权code获取失败");
            return;
        }
        List<NameValuePair> values = new ArrayList<>();
        values.add(new BasicNameValuePair("code",authCode));
        HttpUtils.request(this,values,ApiUrls.MLS_LOGIN_URL,"get",new AuthCallback(this));
    }

    /**
     * 将登录接口返回的字符串通过广播发出
     */
    void sendLoginBroadcast(String response){
        Intent intent = new Intent();
        intent.putExtra("mlslogin", response);
        intent.setAction("com.valnorix.higo.action.ACTION_LOGIN_MLS_SUCCEED");
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
