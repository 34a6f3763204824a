package com.valnorix.higo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valnorix.higo.background.HiGo;

/**
 * The activity the WeChat SDK calls back after a payment: the result goes out as the WXPAY_FINISH
 * broadcast the checkout screens wait for, with "isOK" = "ok" only for a paid order.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = HiGo.getInstance().getWxApi();
        // Closes when there is no API or the SDK does not take the intent.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment answers are broadcast; any other answer only closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("WXPAY_FINISH");
            // This is a system broadcast limited to this app, unlike the local share broadcast, so
            // receivers register on a Context.
            intent.setPackage(getPackageName());
            // Every code other than ERR_OK, a cancel among them, sends "fail".
            intent.putExtra("isOK", resp.errCode == BaseResp.ErrCode.ERR_OK ? "ok" : "fail");
            sendBroadcast(intent);
        }
        finish();
    }
}
