/*
 * Lets a web page take or pick one photo, optionally crop it, and upload it, handing the server's
 * image data to a listener. makeWaterMarkPhoto stores the calling activity in the shared singleton
 * and starts the picker. That activity must forward its onActivityResult to
 * setActivityResultAndListener, which uploads a camera shot directly. An album choice goes through
 * the crop screen first and is uploaded when that result returns. The stored activity is reused
 * for the crop launch and the progress dialog, so makeWaterMarkPhoto has to run first.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.zxing.client.android.PhotoWaterMarkForH5Listener;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 供H5调用的拍照/选图并上传图片工具
 */

public class PhotoWaterMarkForH5 {
    /**
     * Request codes that tell the two results apart: the first marks the picker result, the second
     * the crop result.
     */
    private final int kPhotoWaterMarkForH5Camera = 1111;
    private final int kPhotoWaterMarkForH5Album = 1112;
    private BaseActivity mActivity;
    private static PhotoWaterMarkForH5 instance;

    private PhotoWaterMarkForH5(){

    }

    public static PhotoWaterMarkForH5 getInstance(){
        if(instance == null){
            instance = new PhotoWaterMarkForH5();
        }
        return instance;
    }

    public void makeWaterMarkPhoto(BaseActivity activity) {
        mActivity = activity;
        Intent intentFrontImage = IntentUtils.goToAlbumIntentForIdentity(new ArrayList<String>(), 1, "确定", true, activity, 750, 500, true);
        activity.startActivityForResult(intentFrontImage, kPhotoWaterMarkForH5Camera);
    }

    /**
     * Album picks are cropped to 750 by 500 before upload, while camera shots are uploaded as
     * taken. A result that is not RESULT_OK, has another request code, or is a picker result with
     * no paths is ignored.
     */
    public void setActivityResultAndListener(int requestCode, int resultCode, Intent data, PhotoWaterMarkForH5Listener listener) {
        if (requestCode == kPhotoWaterMarkForH5Camera && resultCode == Activity.RESULT_OK) {
            String[] paths = data.getStringArrayExtra("select_paths");
            if (paths != null && paths.length > 0) {
                // Only the first selected path is used.
                if (data.getStringExtra("where_from").equals("from_album")) {

                    if (!TextUtils.isEmpty(paths[0])) {
                        ActivityCropImage.openForResult(mActivity, paths[0], 750, 500, true, kPhotoWaterMarkForH5Album, true);
                    } else {
                        ValnorixToast.makeShortText("照片拍摄失败");
                    }
                } else if (data.getStringExtra("where_from").equals("from_camera")) {
                    if (!TextUtils.isEmpty(paths[0])) {
                        String imagePath = paths[0];
                        //上传
                        uploadImage(imagePath, listener);
                    } else {
                        ValnorixToast.makeShortText("照片拍摄失败");
                    }
                }
            }
        }else if(requestCode == kPhotoWaterMarkForH5Album && resultCode == Activity.RESULT_OK){
            String imagePath = data.getStringExtra(ActivityCropImage.kCropImagePath);
            //上传
            uploadImage(imagePath,listener);
        }
    }

    /**
     * Shows a progress dialog that both callbacks dismiss, and no extra form parameters are sent.
     * On code 0 the parsed data goes to the listener; other codes toast the server message. On a
     * request failure, the message field of the error body is toasted when it parses as JSON;
     * otherwise nothing is shown.
     */
    private void uploadImage(String imagePath, final PhotoWaterMarkForH5Listener listener){
        mActivity.showDialog("正在上传...");
        List<NameValuePair> params = new ArrayList<>();
        APIWrapper.fileUpload(mActivity, params, imagePath, ServerConfig.URL_Image_Upload, new RequestListener<String>() {
            @Override
            public void onComplete(String result) {
                mActivity.dismissDialog();
                UpLoadImageInfoModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, UpLoadImageInfoModel.class);
                // fromJsonWithNoException may yield null on bad JSON, so model is checked first.
                if (model == null) {
                    return;
                }
                if (model.code == 0) {
                    listener.setImageModel(model.data);
                } else {
                    ValnorixToast.makeShortText(model.message);
                }
            }

            @Override
            public void onException(RequestException ex) {
                mActivity.dismissDialog();
                if(ex.getResponse() != null){
                    JSONObject jsonObject = ServerConfig.convertToJson(ex.getResponse());
                    if(jsonObject != null) {
                        ValnorixToast.makeShortText(jsonObject.optString("message"));
                    }
                }
            }
        });
    }
}
