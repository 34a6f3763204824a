/*
 * Turns the "images" parameter into a list of image entries and opens the picture preview at the
 * given index. Each array element is turned back into JSON text and decoded by the app's shared
 * Gson into a SchemelImage, which holds a middle and an original image address.
 */
package com.valnorix.higo.utils.schemel;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.photo.PreviewPicActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * desc:图片浏览器
 **/

public class SFOpenImagesBrowserImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        // The start position is taken as given; it is not checked here against the size of the
        // list.
        int index = JSonUtils.getInt(paramObj, "index");
        JSONArray images = JSonUtils.getJSonArray(paramObj, "images");
        List<SchemelImage> imageList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // String.valueOf gives the JSON text of each json-simple element, because Gson parses
            // text and not json-simple objects.
            String o = String.valueOf(images.get(i));
            SchemelImage schemelImage = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), o, SchemelImage.class);
            // Each decoded result is added as it comes, so list positions stay aligned with the
            // array and with index.
            imageList.add(schemelImage);
        }
        PreviewPicActivity.openWeb(context, index, imageList);
    }

    /**
     * Gson fills these fields by matching the JSON keys "imageMiddle" and "imageOriginal".
     */
    public class SchemelImage {

        String imageMiddle;
        String imageOriginal;

        public String getImageMiddle() {
            return imageMiddle;
        }

        public String getImageOriginal() {
            return imageOriginal;
        }
    }
}
