/*
 * Opens the wish-list detail page from the scheme params. It passes the list id, the author id,
 * the goods count and an optional share model, then records the BI tag.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.mine.xinyuan.ActivityXinYuanDanDetail;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/*
param:
{"wish_list_id":"清单ID","account_id":"穿秀者id","goods_total":"清单商品件数","share_info":"分享信息"}
 */
public class SFWishListDetaillImpl implements SchemeFilter{
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null && paramObj != null) {
            String wishListID = JSonUtils.getString(paramObj, "wish_list_id");
            String authorID = JSonUtils.getString(paramObj, "account_id");
            String numString = JSonUtils.getString(paramObj, "goods_total");
            // share_info arrives as a JSON string and is parsed on its own with the shared Gson.
            // When it is empty, the page gets a null share model.
            String share_model_str = JSonUtils.getString(paramObj, "share_info");
            ShareInfoModel shareModel = null;
            if (!TextUtils.isEmpty(share_model_str)) {
                Gson gson = GsonUtil.getGson();
                shareModel = GsonUtil.fromJsonWithNoException(gson, share_model_str, ShareInfoModel.class);
            }
            // Only wish_list_id is required. account_id and goods_total are passed as read, even
            // if they are empty, and the BI tag is added whether or not the page opened.
            if (!TextUtils.isEmpty(wishListID)) {
                ActivityXinYuanDanDetail.open(context, wishListID, authorID, numString, "", shareModel);
            }
            if (!TextUtils.isEmpty(biTag)) {
                BIUtil.addParamsR(biTag);
            }
        }
    }
}
