package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.life_show.ActivityLifeList;

import org.json.simple.JSONObject;

public class SFBestLifeImpl implements SchemeFilter {

    /**
     * Opens the life list without a null check. A non-empty biTag is recorded through
     * BIUtil.addParamsR.
     */
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        ActivityLifeList.open(context);
        if (!TextUtils.isEmpty(biTag)) {
            BIUtil.addParamsR(biTag);
        }
    }
}
