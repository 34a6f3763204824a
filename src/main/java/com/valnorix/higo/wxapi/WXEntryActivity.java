/*
 * Each launch, first or repeated, hands its intent to the app's shared WeChat API, which calls
 * back onReq or onResp here. Every path ends in finish, so the activity does not stay on screen.
 * Only responses with ERR_OK produce a broadcast, and only for the sign-in and send-message types.
 */
package com.valnorix.higo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valnorix.higo.background.HiGo;

/**
 * The activity the WeChat SDK calls back after a sign-in or a share. A granted sign-in is
 * broadcast as ACTION_LOGIN_WX_SUCCEED with its code ("weixinlogin") to the login, bind and
 * follow screens; a finished share is broadcast locally as ShareCompleteAction.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String ShareCompleteAction = "com.valnorix.higo.action.ACTION_WX_SHARE_COMPLETE";
    public static final String LoginSucceedAction = "com.valnorix.higo.action.ACTION_LOGIN_WX_SUCCEED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent answers the latest launch.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = HiGo.getInstance().getWxApi();
        // Finishes at once when there is no API or the SDK does not handle the intent, since then
        // no callback comes to close it.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                Intent intent = new Intent(LoginSucceedAction);
                // Limited to this app's package, so only its own receivers get the sign-in code.
                intent.setPackage(getPackageName());
                intent.putExtra("weixinlogin", ((SendAuth.Resp) resp).code);
                sendBroadcast(intent);
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ShareCompleteAction));
            }
        }
        finish();
    }
}
