/*
 * Starts the image upload screen for a result from a BaseActivity and forwards the scheme
 * parameters as extras. The result returns to that activity's onActivityResult with request code
 * 1001. A context that is not a BaseActivity does nothing.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.photo.UploadActivity;

import org.json.simple.JSONObject;

/**
 * 打开图片上传页，结果返回给调用的页面
 */
public class SFUploadImageImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null && context instanceof BaseActivity) {
            Intent intent = new Intent(context, UploadActivity.class);
            intent.putExtra("caller", context.getClass().getSimpleName());
            if (paramObj != null && !TextUtils.isEmpty(paramObj.toJSONString())) {
                intent.putExtra("jsonParam", paramObj.toJSONString());
            }

            if (paramObj != null) {
                // A max key selects the newer behaviour: {"max":9} puts the extra max=9. Without
                // max, or with no params at all, older_version=true is set instead. The source
                // extra is added only when source is non-empty.
                if (paramObj.containsKey("max")) {
                    int max = JSonUtils.getInt(paramObj, "max");
                    intent.putExtra("max", max);
                } else {
                    intent.putExtra("older_version", true);
                }
                String source = JSonUtils.getString(paramObj, "source");
                if (!TextUtils.isEmpty(source)) {
                    intent.putExtra("source", source);
                }
            } else {
                intent.putExtra("older_version", true);
            }


            ((BaseActivity) context).startActivityForResult(intent, 1001);
        }
    }
}
