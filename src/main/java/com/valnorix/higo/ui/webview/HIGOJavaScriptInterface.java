/*
 * Lets JavaScript in a web page open native screens and read app data. The page calls the
 * @JavascriptInterface methods, which either open an activity directly or, through doFromH5,
 * switch on a numeric type code to a handler. Replies go back by posting a loadUrl of a
 * "javascript:" call onto the WebView. Calls share state: doFromH5 keeps its value and callback
 * names for getData, gotoMine and backCommom, and getAccount keeps uniqKey and callback for
 * updateAccount, which may run only after a token check or a login through the listener. Account,
 * config and data replies are sent only when ServerConfig.isOwnUrl accepts pageUrl, which
 * HIGOWebViewClient keeps current.
 */
package com.valnorix.higo.ui.webview;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBoardList;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.gift.ActivityMineGift;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.PhotoWaterMarkForH5;
import com.valnorix.higo.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HIGOJavaScriptInterface {


    /**
     * Top-level type codes that doFromH5 parses from its mtype string; the smaller codes 2, 20,
     * 21, 22, 30, 32 and 1031 are matched as literals in the same switch.
     */
    private final int kTypeConfigInfo = 1024;
    private final int kTypeLogin = 1025;
    private final int kTypeMine = 1026;
    private final int kTypeGetData = 1027;
    private final int kTypeNewWebView = 1029;
    private final int kTypeAddCart = 1030;
    private final int kTypeBOARD = 1032;
    private final int kTypeShareToMoment = 1034;
    private final int kTypeShareToWechat = 1035;
    private final int kTypeShareToMore = 1036;

    //kTypeMine二级参数
    private final int kTypeMineOrderInfo = 2001;
    /**
     * Second-level codes, with 2001 above, that gotoMine parses from value when the type is
     * kTypeMine: 2004 opens the gift screen and the others pick an ActivityMain tab key.
     */
    private final int kTypeMineShowInfo = 2002;
    private final int kTypeMineWalletInfo = 2003;
    private final int kTypeMineGiftInfo = 2004;
    private final int kTypeMineHeartListInfo = 2005;

    /**
     * activity starts every screen the bridge opens, and webView is where every reply to the page
     * is posted.
     */
    private BaseActivity activity;
    private WebView webView;
    /**
     * The page shown, set by HIGOWebViewClient.onPageStarted (the bridge is called on another
     * thread, where the web view cannot be asked): only the app's own pages get the account.
     */
    volatile String pageUrl;

    /**
     * Set by getAccount and read only by updateAccount, so a later getAccount call before the
     * reply arrives redirects that reply to the newer callback and key.
     */
    private String callback;
    private String uniqKey;
    /**
     * Debounce state for doFromH5: the same non-empty mtype arriving again within 1000 ms of the
     * last accepted call is dropped.
     */
    private long lastTime;
    private String lastType;

    /**
     * Arguments of the last accepted doFromH5 call; getData and gotoMine read value, and
     * backCommom reads both callback names, including when a reply arrives later on a network
     * callback.
     */
    private String mtype;
    private String value;
    private String maincallback;
    private String slavecallback;

    public static final int kRequestCode_Login_Token = 123;
    public static final int kRequestCode_Login = 126;


    public HIGOJavaScriptInterface(BaseActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Set by register and cleared by unRegister; each use checks for null, so login, token, SKU
     * and share requests do nothing while no listener is registered.
     */
    private WebJSInterfaceListener listener;

    /**
     * Host hooks: getoken when the user must log in or the token fails validation, showLogin when
     * the page asks for login, selectSku for the add-to-cart code, getShare for the share info of
     * a new web view.
     */
    public interface WebJSInterfaceListener {
        void getoken();

        void showLogin();

        void selectSku(String goods_id);

        ShareInfoModel getShare();
    }

    public void register(WebJSInterfaceListener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        listener = null;
    }


    /**
     * Passes the page's shopping string unchanged to the payment screen.
     */
    @JavascriptInterface
    public void orderConfirm(String shopping) {
        ActivityPayDealsNew.open(shopping, activity, false);
    }

    @JavascriptInterface
    public void doH5SelectPhoto() {
        PhotoWaterMarkForH5.getInstance().makeWaterMarkPhoto(activity);
    }

    /**
     * Keeps the reply target, then starts the lookup: the page gets its reply later through
     * updateAccount, and gets none when the page check fails or a login is needed first.
     */
    @JavascriptInterface
    public void getAccount(String uniqKey, String callback) {
        if (!ServerConfig.isOwnUrl(pageUrl)) {
            return;
        }
        this.uniqKey = uniqKey;
        this.callback = callback;
        doGetAccount();
    }

    /**
     * Synchronous form of getConfig: returns the same config JSON as text, or null when
     * ServerConfig.isOwnUrl rejects pageUrl.
     */
    @JavascriptInterface
    public String getConfigInfo() {
        if (!ServerConfig.isOwnUrl(pageUrl)) {
            return null;
        }
        return getConfigInfoJson().toString();
    }


    /**
     * Both url1 and pairs1 arrive Base64-encoded without line wraps and are decoded with the
     * platform default charset; the decoded pairs use the "k=v&k2=v2" form that doPerformance
     * splits.
     */
    @JavascriptInterface
    public void getPerformance(String url1, String pairs1, String uniqKey, String auth_flag, String callback) {
        if (!ServerConfig.isOwnUrl(pageUrl)) {
            return;
        }
        byte[] decodeByte = Base64.decode(url1, Base64.NO_WRAP);
        String urlNew = new String(decodeByte);
        decodeByte = Base64.decode(pairs1, Base64.NO_WRAP);
        String urlPairs = new String(decodeByte);
        doPerformance(urlNew, urlPairs, auth_flag, callback, uniqKey);
    }

    @JavascriptInterface
    public void gotoGoodInfo(String goods_id) {
    }

    @JavascriptInterface
    public void gotoGroup(String group_id) {
        gotoGroupInfo(group_id);
    }

    @JavascriptInterface
    public void gotoEventOne(String event_id) {
        gotoEventOneInfo(event_id);
    }


    /**
     * Dispatches on mtype, which must be a decimal string: Integer.parseInt throws on null or
     * non-numeric text, and unknown numbers fall to the empty default.
     */
    @JavascriptInterface
    public void doFromH5(String mtype, String value, final String maincallback, final String slavecallback) {
        //毫秒级
        if (System.currentTimeMillis() - lastTime < 1000 && !TextUtils.isEmpty(mtype)
                && mtype.equals(lastType)) {
            return;
        }
        // The time and type are recorded before parsing. Example: type "1030" at 0 ms runs, again
        // at 500 ms is dropped, again at 1200 ms runs; a different type at 500 ms also runs.
        lastTime = System.currentTimeMillis();
        lastType = mtype;
        // Kept in fields because getData's network callback and backCommom run after this method
        // returns.
        this.mtype = mtype;
        this.value = value;
        this.maincallback = maincallback;
        this.slavecallback = slavecallback;
        int type = Integer.parseInt(mtype);
        //功能性跳转
        switch (type) {
            // value may be a bare goods id or "key|id&key|r"; see gotoGoodInfoAndR.
            case 20:
                //保留R
                gotoGoodInfoAndR(value);
                break;
            case 21:
                gotoOtherPage(value);
                break;
            case 22:
                Intent intent = new Intent(activity, ActivityMineGift.class);
                activity.startActivity(intent);
                break;
            // Codes 2 and 30 both open the group chat for the id in value.
            case 2:
                gotoGroupInfo(value);
                break;
            case 30:
                gotoGroupInfo(value);
                break;
            case 32:
                gotoGroupCricleInfo(value);
                break;

            //=======分享========
            case kTypeShareToWechat:
                //H5帮去我们分享
                if (activity instanceof ActivityWebView) {
                    ((ActivityWebView) activity).onWeChatClicked();
                }
                break;
            case kTypeShareToMoment:
                //H5帮去我们分享
                if (activity instanceof ActivityWebView) {
                    ((ActivityWebView) activity).onWeXinClicked();
                }
                break;
            case kTypeShareToMore:
                // Sent through mhandle, whose handler was created with the no-argument
                // constructor, so shareToMore runs on the looper of the thread that built this
                // object rather than on the bridge thread.
                mhandle.sendEmptyMessage(0);
                break;


            //=======系统级调用========
            case kTypeConfigInfo:
                getConfig();
                break;
            case kTypeLogin:
                showLoginFroH5();
                break;
            case kTypeMine:
                gotoMine();
                break;
            case kTypeGetData:
                getData();
                break;
            case kTypeNewWebView:
                newWebView(value);
                break;
            case kTypeAddCart:
                selectSku(value);
                break;
            // Wallet code: with no login the login screen opens and the break skips the wallet
            // intent; otherwise ActivityMain opens on the wallet tab.
            case 1031: {
                // 未登录先去登录，否则打开钱包
                if (HiGo.getInstance().needToLogin()) {
                    Intent loginIntent = new Intent(activity, ActivityLogin.class);
                    activity.startActivity(loginIntent);
                    break;
                }
                Intent walletIntent = new Intent(activity, ActivityMain.class);
                walletIntent.putExtra("type", ActivityMain.kMineWallet);
                activity.startActivity(walletIntent);
                break;
            }
            case kTypeBOARD:
                gotoBoard(value);
                break;
            default:
                break;
        }
    }

    /**
     * value is "&"-separated pieces, each "key|value"; the key is ignored and position decides, so
     * "b|7&s|9" gives board 7 and shop 9. A piece without exactly one "|" leaves its id null, and
     * either id missing shows the params_error toast instead.
     */
    private void gotoBoard(String value) {
        String[] paramArray = value.split("&");
        String board_id = null;
        String shop_id = null;
        for (int i = 0; i < paramArray.length; i++) {
            String[] key_value = paramArray[i].split("\\|");
            if (key_value.length == 2) {
                if (i == 0) {
                    board_id = key_value[1];
                }
                if (i == 1) {
                    shop_id = key_value[1];
                }
            }
        }

        if (!TextUtils.isEmpty(board_id) && !TextUtils.isEmpty(shop_id)) {
            ActivityBoardList.open(activity,board_id,shop_id);
        } else {
            ValnorixToast.makeShortText(activity.getResources().getString(R.string.params_error));
        }
    }

    /**
     * First piece gives the goods id from "key|id" or a bare "id", so "123" and "g|123" both open
     * goods 123. The second piece's value becomes r after two passes of StringUtil.decodeString,
     * and r is handed to BIUtil unless empty or the text "null".
     */
    private void gotoGoodInfoAndR(String value) {
        String goods_id = null;
        String r = null;
        String[] paramArray = value.split("&");
        for (int i = 0; i < paramArray.length; i++) {
            String[] key_value = paramArray[i].split("\\|");
            if (i == 0 ) {
                if(key_value.length == 2){
                    goods_id = key_value[1];
                }else if(key_value.length == 1){
                    goods_id = key_value[0];
                }
            }else if (i == 1 && key_value.length == 2) {
                String decodeR = StringUtil.decodeString(key_value[1]);
                r = StringUtil.decodeString(decodeR);
            }
        }

        if (!TextUtils.isEmpty(goods_id)) {
            ActivityGoodInfo.open(activity,goods_id);
        }

        if(!TextUtils.isEmpty(r) && !("null").equals(r)){
            BIUtil.addParamsR(r);
        }
    }

    /**
     * Same layout as gotoGoodInfoAndR, except the first piece must be "key|id"; with no listener
     * nothing happens, and otherwise r goes to BIUtil even when null before the listener picks the
     * SKU.
     */
    private void selectSku(String value) {
        String goods_id = null;
        String r = null;
        String[] paramArray = value.split("&");
        for (int i = 0; i < paramArray.length; i++) {
            String[] key_value = paramArray[i].split("\\|");
            if (key_value.length == 2) {
                if (i == 0) {
                    goods_id = key_value[1];
                }
                if (i == 1) {
                    String decodeR = StringUtil.decodeString(key_value[1]);
                    r = StringUtil.decodeString(decodeR);
                }
            }
        }
        if (listener != null) {
            BIUtil.addParamsR(r);
            listener.selectSku(goods_id);
        }
    }

    /**
     * Opens another ActivityWebView on the URL in value, with the listener's share info, or null
     * when no listener is registered.
     */
    private void newWebView(String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareInfoModel shareInfoModel = null;
            if (listener != null) {
                shareInfoModel = listener.getShare();
            }
            ActivityWebView.open(shareInfoModel, value, activity);
        }
    }

    /**
     * value is "url@k1|v1&k2|v2"; "/a@id|5&n|x" sends a GET to "/a" with id=5 and n=x. Without
     * exactly one "@", only the text before the first "@" is used and no parameters are sent;
     * pieces that do not split into two on "|" are skipped.
     */
    private void getData() {
        if (!ServerConfig.isOwnUrl(pageUrl)) {
            return;
        }
        String url;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String url_param[] = value.split("@");
        if (url_param.length == 2) {
            url = url_param[0];
            String paramArray[] = url_param[1].split("&");
            for (int i = 0; i < paramArray.length; i++) {
                String key_value[] = paramArray[i].split("\\|");
                if (key_value.length == 2) {
                    nameValuePairs.add(new BasicNameValuePair(key_value[0], key_value[1]));
                }
            }
        } else
            url = url_param[0];
        APIWrapper.get(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取数据失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // On code 0 the whole response text is passed to the page with result "1"; any
                // other code only shows the server message in a toast and the page is not called.
                if (commonModel.code == 0) {
                    backCommom("1", response);
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });
    }


    /**
     * An empty value opens the orders tab, 2004 opens the gift screen, and other codes pick an
     * ActivityMain tab, with unknown codes falling back to orders; a non-numeric value makes
     * parseInt throw.
     */
    private void gotoMine() {
        if (TextUtils.isEmpty(value)) {
            jumpToMain(ActivityMain.kMineOrder);
        } else {
            int typeValue = Integer.parseInt(value);
            if (typeValue == kTypeMineGiftInfo) {
                Intent intent = new Intent(activity, ActivityMineGift.class);
                activity.startActivity(intent);
            } else {
                String key = ActivityMain.kMineOrder;
                switch (typeValue) {
                    case kTypeMineOrderInfo:
                        key = ActivityMain.kMineOrder;
                        break;
                    case kTypeMineShowInfo:
                        key = ActivityMain.kMineShow;
                        break;
                    case kTypeMineWalletInfo:
                        key = ActivityMain.kMineWallet;
                        break;
                    case kTypeMineHeartListInfo:
                        key = ActivityMain.kMineHeart;
                        break;
                    default:
                        break;
                }
                jumpToMain(key);
            }
        }
    }

    private void jumpToMain(String key) {
        Intent intent = new Intent(activity, ActivityMain.class);
        intent.putExtra("type", key);
        activity.startActivity(intent);
    }

    /**
     * Login for the page is delegated to the host listener; with none registered the request is
     * dropped.
     */
    private void showLoginFroH5() {
        if (listener != null) {
            listener.showLogin();
        }
    }


    /**
     * Asynchronous form of getConfigInfo: the config JSON goes back through backCommom with result
     * "1".
     */
    private void getConfig() {
        if (!ServerConfig.isOwnUrl(pageUrl)) {
            return;
        }
        String data = getConfigInfoJson().toString();
        String res = "1";
        backCommom(res, data);
    }

    /**
     * Calls maincallback(res, data, slavecallback) in the page, each argument inside single
     * quotes; posting to the web view moves the loadUrl off the bridge or network thread, and the
     * callback names come from the latest doFromH5 call.
     */
    public void backCommom(final String res, final String data) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + maincallback + "('" + res + "','" + data
                        + "','" + slavecallback + "')");
            }
        });
    }


    /**
     * 跳转到event页面
     *
     * @param event_id event id
     */
    private void gotoEventOneInfo(String event_id) {
        ActivityEventOne.open(activity,event_id);
    }

    /**
     * group群跳转
     *
     * @param group_id 群组id
     */
    private void gotoGroupInfo(String group_id) {
        ActivityGroupChat.open(activity,group_id);
    }


    /**
     * 跳转到其他人页
     *
     * @param value other account_id
     */
    private void gotoOtherPage(String value) {
        ActivityOthersFootPrint.open(value, activity, "enter_with_higo_id");
    }

    /**
     * 跳转到买家圈详情
     */
    private void gotoGroupCricleInfo(String value) {
        ActivityBuyerCircle.open(activity, value);
    }

    /**
     * 跳转到商品详情
     *
     * @param goods_id 商品id
     */
    private void goGoodInfo(String goods_id) {
        ActivityGoodInfo.open(activity,goods_id);
    }

    /**
     * 埋点的统一处理
     *
     * @param url      请求的url
     * @param pairs    prams
     * @param callback 反馈的回调
     */
    private void doPerformance(String url, String pairs, String auth_flag, final String callback, final String uniqKey) {
        // Pairs split at the first "=" only, so "a=1&b=x=y" gives a=1 and b="x=y"; a piece with no
        // "=" leaves pair[1] out of bounds and throws. auth_flag "1" passes true to
        // APIWrapper.get, any other value false.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String[] key = pairs.split("&");
        for (String pairStr : key) {
            String[] pair = pairStr.split("=", 2);
            nameValuePairs.add(new BasicNameValuePair(pair[0], pair[1]));
        }
        boolean equals = "1".equals(auth_flag);
        APIWrapper.get(activity, url, nameValuePairs,equals, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "重新尝试");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // Only the numeric result code reaches the page, through reverseBackCommom; a
                // failed request shows a toast and the page gets no reply.
                reverseBackCommom(commonModel.code + "", callback, uniqKey);
            }
        });
    }


    /**
     * With no login, the host is asked for a token through getoken; otherwise the stored token is
     * checked with the server before the account is sent.
     */
    private void doGetAccount() {
        if (HiGo.getInstance().needToLogin()) {
            if (listener != null) {
                listener.getoken();
            }
        } else {
            reverseBack();
        }
    }

    private void reverseBack() {
        tryToken();
    }

    /**
     * Sends callback(uniqKey, code) with code Base64-encoded, so a code of 0 arrives as "MA==";
     * UTF-8 is a charset every Java platform supports, so the catch is not reached in practice.
     */
    private void reverseBackCommom(final String code, final String callback, final String uniqKey) {
        byte[] base64_byte = Base64.encode(code.getBytes(), Base64.NO_WRAP);
        String base64 = null;
        try {
            base64 = new String(base64_byte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String finalBase64 = base64;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "('" + uniqKey + "','" + finalBase64 + "')");
            }
        });
    }

    /**
     * Public so the host can tell the page that a WeChat share finished; the page function name is
     * fixed and its argument is an empty string.
     */
    public void shareToWxSuccess() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:shareToWxSuccess('')");
            }
        });
    }

    /**
     * Despite the name, builds flat text, not JSON: "token=…||avatar_url=…||name=…||account_id=…";
     * a null field is appended as the text "null".
     */
    private String getAccountJson() {
        Account accountModel = HiGo.getInstance().getAccount();
        StringBuilder accountBuilder = new StringBuilder();
        accountBuilder.append("token=").append(accountModel.token)
                .append("||").append("avatar_url=").append(accountModel.avatar)
                .append("||").append("name=").append(accountModel.nickName)
                .append("||").append("account_id=").append(accountModel.account_id);
        return accountBuilder.toString();
    }

    /**
     * Public so the host can reply after a login finishes. The account text is Base64-encoded from
     * its default-charset bytes and sent to the callback and uniqKey last stored by getAccount.
     */
    public void updateAccount() {
        String accountJson = getAccountJson();
        byte[] base64_byte = Base64.encode(accountJson.getBytes(), Base64.NO_WRAP);
        String base64 = null;
        try {
            base64 = new String(base64_byte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String finalBase64 = base64;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "(" + "'" + uniqKey + "'," + "'" + finalBase64 + "')");
            }
        });
    }

    /**
     * Validates the stored token with a GET to URL_ACCOUNT_VALIDATION: code 0 sends the account to
     * the page, any other code asks the listener for a new login, and a network error only shows a
     * toast.
     */
    private void tryToken() {
        Account higoAccount = HiGo.getInstance().getAccount();
        String token = higoAccount.token;
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("access_token", token));
        APIWrapper.get(activity,nameValuePairList,
                ServerConfig.URL_ACCOUNT_VALIDATION, new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        ValnorixToast.makeShortText(activity.getResources().getString(R.string.net_work_error));
                    }

                    @Override
                    public void onComplete(String response) {
                        CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                        if (model.code == 0) {
                            //成功
                            updateAccount();
                        } else {
                            //无效token,重新登录
                            if (listener != null) {
                                listener.getoken();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the config object from AppInfo fields plus a "user" object for a logged-in account.
     * JSONObject.put with a null value removes the key, so when logged out or with no account the
     * result has no "user" entry at all.
     */
    private JSONObject getConfigInfoJson() {
        JSONObject object = new JSONObject();
        JSONObject userobject = new JSONObject();
        try {
            object.put("client_id", AppInfo.clientid);
            object.put("cver", AppInfo.cver);
            object.put("qudaoid", AppInfo.qudao_code);
            object.put("via", "android");
            object.put("app", "higo");
            object.put("uuid", AppInfo.uuid);
            object.put("imei", AppInfo.imei);
            object.put("mac", AppInfo.mac);
            object.put("ver", AppInfo.ver);
            if (HiGo.getInstance().needToLogin()) {
                object.put("user", null);
            } else {
                Account higoAccount = HiGo.getInstance().getAccount();
                if (higoAccount != null) {
                    userobject.put("token", higoAccount.token);
                    userobject.put("avatar_url", higoAccount.avatar);
                    userobject.put("name", higoAccount.nickName);
                    userobject.put("account_id", higoAccount.account_id);
                    object.put("user", userobject);
                } else {
                    object.put("user", null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Serves the kTypeShareToMore code; the message contents are ignored and each message triggers
     * one shareToMore.
     */
    private Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity instanceof ActivityWebView) {
                ((ActivityWebView) activity).shareToMore();
            }
        }
    };

}
