/*
 * Turns link strings into in-app navigation. Links starting with "http" open the web view. Links
 * starting with "higo" take one of two parsers: a legacy one that reads query values by position
 * and switches on a numeric type code, or a newer one that reads a json_params object and hands it
 * to a filter class, looked up by the first label of the host and built by reflection. The newer
 * path also stores or binds an invite code, and after dispatch it records push click statistics
 * and updates the higo id and the last click spm. Both newer-parser entry points share the static
 * lastTime and lastType fields to drop repeated opens of the same link.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.mine.gift.ActivityMineGift;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 处理scheme协议的工具类
 */
public class SchemeUtils
    {

        private static final String TAG = "SchemeUtils";
        /**
         * Numeric type codes matched by the legacy switch in openScheme(Context, String, List); a
         * legacy link carries one of them as its first query value.
         */
        public static final int kTypeMyWallet = 1031;
        public static final int kTypeWebView = 1033;

        /**
         * More legacy type codes for the same switch. A code not listed here or above matches no
         * case, and the link is ignored.
         */
        public static final int SCHEMA_LOGIC_GOODS = 20;// 打开宝贝详情
        public static final int SCHEMA_OTHER_SHOW_ORDER = 21;// 打开别人的footer
        public static final int SCHEMA_GIFT = 22;// 打开 礼物中心
        public static final int SCHEMA_LOGIC_GROUP = 30;// 打开圈子
        public static final int SCHEMA_Group_Info = 32;// 打开圈子详情

        // 点击过快 导致重复打开activity
        private static long lastTime = 0;
        /**
         * Last link accepted by the newer parser, paired with lastTime. Both fields are static, so
         * a link from openHigoSchemeNew and the same link from openHigoSchemeFragment within one
         * second count as duplicates.
         */
        private static String lastType = "";

        /**
         * Picks the parser. A "higo" link whose host is empty or begins with "mtype" takes the
         * legacy positional path. Any other "higo" link takes the newer json_params path. Anything
         * starting with "http", https included, opens the web view. Any other prefix is silently
         * ignored.
         */
        public static void openScheme(Context context, String url, String push_id)
        {
            Debug.info(TAG, "host = " + url);
            if (TextUtils.isEmpty(url))
                return;
            // 打开app内页面或者第三方app
            if (url.startsWith("higo")) {
                // android Uri is used only to read the host here; the newer path parses the same
                // string again with java.net.URI.
                Uri uri = Uri.parse(url);
                // host 为空或以 mtype 开头的旧协议走旧的解析方式
                String host = uri.getHost();
                if (TextUtils.isEmpty(host) || host.startsWith("mtype"))
                    openHigoScheme(context, url);
                else {
                    openHigoSchemeNew(context, url, push_id);
                }

            }
            // 打开网页
            else if (url.startsWith("http"))
                openWebview(context, url);
        }

        /**
         * Same as the three-argument form with an empty push id, so no push click is reported.
         */
        public static void openScheme(Context context, String url)
        {
            openScheme(context, url, "");
        }

        private static void openHigoScheme(Context context, String url)
        {
            List<String> data = new ArrayList<String>();
            String type = "0";
            if (!TextUtils.isEmpty(url)) {
                String[] tmp = url.split("&");
                if (tmp != null && tmp.length > 0) {
                    for (String str : tmp) {
                        // A piece with no "=", or whose value itself contains "=", does not split
                        // into exactly two parts and is dropped. That shifts every later value
                        // down one position.
                        String[] mm = str.split("=");
                        if (mm != null && mm.length == 2)
                            data.add(mm[1]);
                    }
                }
                // With only one value the type stays "0", which parses but matches no case, so a
                // single-value link opens nothing.
                if (data.size() > 1)
                    type = data.remove(0);
            }

            openScheme(context, type, data);
        }

        /**
         * Dispatches on the numeric type, with data.get(0) as the main value and later indexes as
         * extras. Returns without doing anything on an empty type, null or empty data, or a type
         * that is not an integer.
         */
        public static void openScheme(Context context, String type, List<String> data)
        {

            if (TextUtils.isEmpty(type) || data == null || data.size() == 0)
                return;
            int typeNum;
            try {
                typeNum = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                return;
            }

            String value = data.get(0);
            switch (typeNum) {
                case SCHEMA_OTHER_SHOW_ORDER:// 打开别人的足迹
                    if (value != null) {
                        ActivityOthersFootPrint.open(value, context, "enter_with_higo_id");
                    }
                    break;

                case SCHEMA_GIFT:// 打开礼物中心
                    Intent intent = new Intent(context, ActivityMineGift.class);
                    context.startActivity(intent);
                    break;
                case SCHEMA_LOGIC_GOODS:// 打开宝贝详情
                    if (!TextUtils.isEmpty(value)) {
                        ActivityGoodInfo.open(context, value);
                        // The optional second value is decoded twice. Unless it comes out empty or
                        // as the literal text "null", it is handed to BIUtil.addParamsR after the
                        // goods page has been opened.
                        if (data.size() > 1) {
                            if (!TextUtils.isEmpty(data.get(1))) {
                                String str = StringUtil.decodeString(data.get(1));
                                String r = StringUtil.decodeString(str);
                                if (!TextUtils.isEmpty(r) && !"null".equals(r)) {

                                    BIUtil.addParamsR(r);
                                }
                            }
                        }
                    }
                    break;
                // Unlike the neighbouring cases, value is not checked for null or empty here.
                case SCHEMA_LOGIC_GROUP:// 打开圈子
                    ActivityGroupChat.openAndAutoJoin(context, value);
                    break;
                case SCHEMA_Group_Info:// 打开圈子详情
                    if (value != null) {
                        ActivityBuyerCircle.open(context, value);
                    }
                    break;
                // Each value is decoded twice by getStrigFromEncode. Positions 1 to 4 are, in
                // order, share title, share url, share image and share description, and missing
                // positions stay null. openWebview takes the image before the url, which the call
                // below respects.
                case kTypeWebView:// 打开网页
                    String url = getStrigFromEncode(value);
                    String share_title = null;
                    String share_url = null;
                    String share_image = null;
                    String share_desc = null;
                    if (data.size() > 1)
                        share_title = getStrigFromEncode(data.get(1));
                    if (data.size() > 2)
                        share_url = getStrigFromEncode(data.get(2));
                    if (data.size() > 3)
                        share_image = getStrigFromEncode(data.get(3));
                    if (data.size() > 4)
                        share_desc = getStrigFromEncode(data.get(4));
                    openWebview(context, url, share_title, share_image, share_url, share_desc);
                    break;
                // A user who still needs to log in is sent to the login screen instead; this
                // method does not go on to the wallet afterwards.
                case kTypeMyWallet:
                    // goto mine page, and show wallet
                    if (HiGo.getInstance().needToLogin()) {
                        Intent wallet = new Intent(context, ActivityLogin.class);
                        context.startActivity(wallet);
                    }
                    else
                        gotoWallet(context);
                    break;
            }
        }

        /**
         * Applies StringUtil.decodeString twice in a row; used for every legacy web view value.
         */
        private static String getStrigFromEncode(String value)
        {
            String decodeR = StringUtil.decodeString(value);
            return StringUtil.decodeString(decodeR);
        }

        /**
         * Inside ActivityMain the wallet is shown in place. Otherwise ActivityMain is started with
         * extra type "mine_wallet" and FLAG_ACTIVITY_CLEAR_TOP, so an ActivityMain already in the
         * task is brought forward and the activities above it are finished.
         */
        private static void gotoWallet(Context context)
        {
            if (context instanceof ActivityMain)
                ((ActivityMain) context).gotoWallet();
            else {
                Intent intent = new Intent(context, ActivityMain.class);
                intent.putExtra("type", "mine_wallet");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }

        /**
         * Web view without share data: the empty strings make the full overload pass a null share
         * model.
         */
        public static void openWebview(Context context, String url)
        {
            openWebview(context, url, "", "", "", "");
        }

        /**
         * A share model is built only when a title or description is present. An image or url
         * alone leaves shareInfo null.
         */
        public static void openWebview(Context context, String url, String share_title,
                String share_image, String share_url, String share_desc)
        {
            ShareInfoModel shareInfo = null;
            if (!TextUtils.isEmpty(share_title) || !TextUtils.isEmpty(share_desc)) {
                shareInfo = new ShareInfoModel();
                shareInfo.shareTitle = share_title;
                shareInfo.shareImage = share_image;
                shareInfo.shareUrl = share_url;
                shareInfo.shareDesc = share_desc;
            }

            ActivityWebView.open(shareInfo, url, context);
        }

        /**
         * Convenience form with an empty push id, so no push click is reported.
         */
        public static void openSchemeNew(Context context, String url)
        {
            openSchemeNew(context, url, "");
        }

        public static void openSchemeFragment(Context context, String url, Fragment fragment)
        {
            openSchemeFragment(context, url, "", fragment);
        }

        /**
         * Like openSchemeNew, every "higo" link goes to the newer parser with no "mtype" check,
         * but the fragment is passed on, so the filter is created as a SchemeFilterNew and given
         * the fragment.
         */
        public static void openSchemeFragment(Context context, String url, String push_id, Fragment fragment)
        {
            if (TextUtils.isEmpty(url))
                return;
            // 打开app内页面或者第三方app
            if (url.startsWith("higo")) {
                openHigoSchemeFragment(context, url, push_id, fragment);
            }
            // 打开网页
            else if (url.startsWith("http"))
                openWebview(context, url);
        }

        /**
         * Sends every "higo" link to the newer parser without the "mtype" check done by
         * openScheme. A legacy link given here has no usable host label and opens nothing.
         */
        public static void openSchemeNew(Context context, String url, String push_id)
        {
            if (TextUtils.isEmpty(url))
                return;
            // 打开app内页面或者第三方app
            if (url.startsWith("higo")) {
                openHigoSchemeNew(context, url, push_id);
            }
            // 打开网页
            else if (url.startsWith("http"))
                openWebview(context, url);
        }

        private static void openHigoSchemeFragment(Context context, String protocolStr, String push_id, Fragment fragment)
        {
            // Drops the link if the identical string was accepted less than a second ago.
            // Otherwise it stamps the time and string before parsing, so even a link that then
            // fails to parse blocks its own repeat for a second.
            if (System.currentTimeMillis() - lastTime < 1000 && !TextUtils.isEmpty(protocolStr) && protocolStr.equals(lastType))
            {
                return;
            } else
            {
                lastTime = System.currentTimeMillis();
                lastType = protocolStr;
            }

            try
            {

                URI uri = new URI(protocolStr);
                String host = uri.getAuthority();
                String paramStr = protocolStr.substring(protocolStr.indexOf('?') + 1);
                String[] paramStr_arr = paramStr.split("&");

                Map<String, String> paramMap = new HashMap<String, String>();
                for (String pairstr : paramStr_arr)
                {
                    String[] pair = pairstr.split("=");

                    if (pair.length == 2)
                    {
                        paramMap.put(pair[0], StringUtil.decodeString(pair[1]));
                    }
                }

                String str_param = paramMap.get("json_params");
                JSONObject obj = null;
                if (str_param == null)
                {
                    obj = null;
                } else
                {
                    obj = (JSONObject) JSONValue.parse(str_param);
                }

                // 带参数时处理邀请码：已登录直接绑定，未登录先保存
                if (obj != null && obj.get("invite_code") != null)
                {

                    if (HiGo.getInstance().needToLogin()) // unlogin
                    {
                        CommonPreference.setInviteCode("" + obj.get("invite_code"));
                    } else
                    {
                        bindInviteCode("" + obj.get("invite_code"));
                    }

                }

                String type = null;
                if (host != null && host.indexOf(".") > 0)
                {
                    type = host.substring(0, host.indexOf("."));
                }

                openSchemeNew(context, type, obj, push_id, fragment);
            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            }


        }

        private static void openHigoSchemeNew(Context context, String protocolStr, String push_id)
        {
            if (System.currentTimeMillis() - lastTime < 1000 && !TextUtils.isEmpty(protocolStr) && protocolStr.equals(lastType))
            {
                return;
            } else
            {
                lastTime = System.currentTimeMillis();
                lastType = protocolStr;
            }

            try
            {
                URI uri = new URI(protocolStr);
                // getAuthority includes any user info and port, but only the part before the first
                // "." is used below.
                String host = uri.getAuthority();
                //解析参数
                String paramStr = protocolStr.substring(protocolStr.indexOf('?') + 1);
                String[] paramStr_arr = paramStr.split("&");

                Map<String, String> paramMap = new HashMap<String, String>();
                for (String pairstr : paramStr_arr)
                {
                    // Values containing "=" split into more than two parts and are dropped, as are
                    // names with no value. A repeated name keeps its last value.
                    String[] pair = pairstr.split("=");

                    if (pair.length == 2)
                    {
                        paramMap.put(pair[0], StringUtil.decodeString(pair[1]));
                    }
                }

                String str_param = paramMap.get("json_params");
                JSONObject obj = null;
                if (str_param == null)
                {
                    obj = null;
                } else
                {
                    obj = (JSONObject) JSONValue.parse(str_param);
                }

                // 带参数时处理邀请码：已登录直接绑定，未登录先保存
                if (obj != null && obj.get("invite_code") != null)
                {

                    // The invite code is saved for later when the user still needs to log in, and
                    // bound on the server right away otherwise. This happens before, and whether
                    // or not, the type resolves to a filter.
                    if (HiGo.getInstance().needToLogin()) // unlogin
                    {
                        CommonPreference.setInviteCode("" + obj.get("invite_code"));
                    } else
                    {
                        bindInviteCode("" + obj.get("invite_code"));
                    }

                }

                String type = null;
                if (host != null && host.indexOf(".") > 0)
                {
                    type = host.substring(0, host.indexOf("."));
                }

                openSchemeNew(context, type, obj, push_id, null);
            } catch (URISyntaxException e)
            {
                // A malformed link is only logged, and the debounce fields already hold it.
                e.printStackTrace();
            }

        }

        /**
         * Sends access_token and the code to account/bindInviteCode. The result is ignored and
         * failures are only printed, so a failed bind is neither retried nor saved. A null code
         * becomes the text "null" through string concatenation.
         */
        public static void bindInviteCode(String inviteCode)
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
            params.add(new BasicNameValuePair("invite_code", inviteCode + ""));
            APIWrapper.get(null, "account/bindInviteCode", params, false, new RequestListener<String>()
            {
                @Override
                public void onException(RequestException e)
                {
                    e.printStackTrace();
                }

                @Override
                public void onComplete(String result)
                {

                }
            });
        }

        /**
         * Looks up the lowercased type in SchemeConstants.mSchemeFilterLists to get a class name.
         * It creates that class with its public no-argument constructor and calls process, or
         * processFragment when a fragment is given. The filter receives the JSON object, which may
         * be null, and an empty fourth argument.
         */
        private static void openSchemeNew(Context context, String type, JSONObject obj, String push_id, Fragment fragment)
        {
            if (!TextUtils.isEmpty(type))
            {
                String className = SchemeConstants.mSchemeFilterLists.get(type.toLowerCase());
                if (!TextUtils.isEmpty(className))
                {


                    try
                    {
                        Class<?> aClass = Class.forName(className);
                        java.lang.reflect.Constructor c = aClass.getConstructor();


                        if (fragment != null)
                        {
                            // The created class must be castable to SchemeFilterNew on the
                            // fragment path and to SchemeFilter otherwise.
                            SchemeFilterNew filer = (SchemeFilterNew) c.newInstance();
                            filer.processFragment(context, obj, type, "", fragment);
                        } else
                        {
                            SchemeFilter filer = (SchemeFilter) c.newInstance();
                            filer.process(context, obj, type, "");
                        }

                    } catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    } catch (InvocationTargetException e)
                    {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e)
                    {
                        e.printStackTrace();
                    } catch (InstantiationException e)
                    {
                        e.printStackTrace();
                    } catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }

                    // Reached whenever the type has a class name, even if reflection failed above,
                    // so push clicks and the higo id are recorded even when no page opened.
                    if (push_id != null && !TextUtils.isEmpty(push_id))
                    {
                        //打开 统计
                        PushTongJiUtil.clickPush(push_id);
                    }

                    // changeHigoId is called for every resolved type, with whatever
                    // JSonUtils.getString returns when higoid is absent or obj is null.
                    String higoid = JSonUtils.getString(obj, "higoid");
                    HiGo.getInstance().changeHigoId(higoid);

                    String spm = JSonUtils.getString(obj, "spm");

                    // An empty spm leaves the previous BIUtils.lastClickSpm in place.
                    if (!TextUtils.isEmpty(spm))
                    {
                        BIUtils.lastClickSpm = spm;
                    }
                }
            }
        }
    }
