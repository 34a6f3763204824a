/*
 * Lets the user pick photos from the camera or gallery, uploads them one at a time to the
 * image-upload endpoint with the account token, and returns the server replies to the caller as
 * one JSON string in the "response" extra. onCreate reads the launch extras and then opens the
 * camera, the gallery or, when no source is given, a permission check that ends in a chooser
 * dialog. The picker superclass reports chosen files through onChoosePhoto, which starts uploadPic
 * at index 0. Each accepted reply is appended to picResponse before the next index is sent, and
 * the last index calls uploadSuccess.
 */
package com.valnorix.higo.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 上传图片等文件
 */
public class UploadActivity extends PhotoChooseActicity {
    /**
     * Intent extra keys read in onCreate; MAX caps how many photos the gallery may return and
     * defaults to 1 when absent.
     */
    public static final String MAX = "max";
    public static final String JSON_PARAM = "jsonParam";
    public static final String CALLER = "caller";
    public static final String OLDER_VERSION = "older_version";
    public static final String SOURCE = "source";
    /**
     * These hold the same strings that onCreate and onActivityResult compare source against; any
     * other or missing source falls back to the permission check and chooser dialog.
     */
    public static final String SOURCE_CAMERA = "camera";
    public static final String SOURCE_PHOTO = "photo";
    /**
     * Request code for the app-details settings screen. Any result for it re-runs
     * getPermissions so the grant is checked again.
     */
    public static final int SETTING_REQUEST = 18;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    public static final int PERMISSIONS_REQUEST = 21;
    private String caller;
    private String source;
    private String jsonParam;
    private int picNum = 1;
    private String hctx;
    private ProgressBar progressBar;
    /**
     * Accepted upload replies in upload order; reset to empty in onCreate and written out under
     * "pictures" by uploadSuccess.
     */
    private JSONArray picResponse;
    private boolean older_version;
    /**
     * Set when any grant result is a denial and cleared when a requested permission reports no
     * rationale; together with the denial flag it decides whether the activity finishes.
     */
    private boolean permissionDenied;
    private String[] requiredPermissions;
    private final String TAG = "UploadActivity";
    private boolean isShowDialog = false;

    /**
     * Permissions found missing by the last getPermissions call; onRequestPermissionsResult walks
     * this same list to check rationales, so it must not be changed between the request and its
     * result.
     */
    List<String> mPermissionList = new ArrayList<String>();

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        caller = getIntent().getStringExtra(CALLER);
        jsonParam = getIntent().getStringExtra(JSON_PARAM);
        picNum = getIntent().getIntExtra(MAX, 1);
        source = getIntent().getStringExtra(SOURCE);
        older_version = getIntent().getBooleanExtra(OLDER_VERSION, false);
        hctx = getIntent().getStringExtra("h");

        JSONObject paramObj  = null;
        if(jsonParam == null){
            paramObj = null;
        }else{
            // json-simple returns null for text it cannot parse, which leaves the crop-and-filter
            // flag as it was.
            paramObj = (JSONObject) JSONValue.parse(jsonParam);
        }
        if(paramObj != null){
            Object temsStr = paramObj.get("isNotCropAndFilter");
            // Only the string "1" matches; a bare numeric 1 in the JSON parses to a Long and
            // leaves the flag unchanged.
            if("1".equals(temsStr)){
                isNotCropAndFilter = true;
            }
        }

        picResponse = new JSONArray();
        // A non-null bundle means the activity is being recreated, so the picker or dialog is not
        // launched a second time.
        if (null == savedInstanceState) {
            if ("camera".equals(source)) {
                goCameraPick();
            } else if ("photo".equals(source)) {
                goPhotoPick(new ArrayList<String>(), picNum, false, isNotCropAndFilter);
            }else {
                getPermissions();
            }
        }
    }

    /**
     * Wraps the single path in a one-element array so one photo and many photos go through the
     * same upload chain.
     */
    @Override
    public void onChoosePhoto(final String photo) {
        String[] photos = new String[1];
        photos[0] = photo;
        onChoosePhoto(photos);
    }


    @Override
    public void onChoosePhoto(Bitmap bitmap) {

    }

    @Override
    public void onChoosePhoto(final String[] photos) {
        uploadPic(photos, 0);
    }

    /**
     * A cancel on request 104 reopens the picker for the same source; any other cancel, except from
     * SETTING_REQUEST, closes the activity. Any result from SETTING_REQUEST re-runs getPermissions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_CANCELED == resultCode && requestCode != SETTING_REQUEST) {
            if (104 == requestCode) {
                if ("camera".equals(source)) {
                    goCameraPick();
                } else if ("photo".equals(source)) {
                    goPhotoPick(null, 1, true, isNotCropAndFilter);
                } else {
                    goPhotoPick(null, 1, true, isNotCropAndFilter);
                }
            } else {
                finish();
            }
        }else {
            if (requestCode == SETTING_REQUEST) {
                getPermissions();
            }
        }

    }

    /**
     * Uploads photos[index] and calls itself with index + 1 from the reply callback, so uploads
     * run strictly one after another. A null array or an out-of-range index returns without
     * showing the progress dialog. Example with three paths: replies with code "0" at indexes 0, 1
     * and 2 add three entries to picResponse, and index 2 calls uploadSuccess.
     */
    private void uploadPic(final String[] photos, final int index) {
        if (photos == null || index < 0 || index >= photos.length) {
            return;
        }

        showDialog("正在上传...");
        List<NameValuePair> list = new ArrayList<>();
        Account account = HiGo.getInstance().getAccount();
        list.add(new BasicNameValuePair("access_token", account.token));
        APIWrapper.fileUpload(this, list, photos[index], ServerConfig.URL_Image_Upload, new RequestListener<String>() {
            @Override
            public void onComplete(String response) {
                boolean success = false;
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                    if (jsonObject != null) {
                        String code = JSonUtils.getString(jsonObject, "code");
                        // Only a reply whose "code" is "0" is accepted. An empty body, unparseable
                        // text or any other code ends the whole batch with a toast and finish(),
                        // without setting a result.
                        if ("0".equals(code)) {
                            success = true;
                            picResponse.add(jsonObject);
                        }
                    }
                }

                if (!success) {
                    ValnorixToast.makeShortText("上传失败");
                    dismissDialog();
                    finish();
                } else {
                    if (index == photos.length - 1) {
                        uploadSuccess();
                    } else {
                        uploadPic(photos, index + 1);
                    }
                }
            }

            @Override
            public void onException(RequestException exception) {
                // A request exception shows the server's "message" when a body is present, then
                // moves on to the next photo as a success does. That photo gets no entry in
                // picResponse.
                if (exception.getResponse() != null) {
                    org.json.JSONObject jsonObject = ServerConfig.convertToJson(exception.getResponse());
                    if (jsonObject != null) {
                        String message = jsonObject.optString("message");
                        ValnorixToast.makeShortText(message);
                    }
                }

                if (index == photos.length - 1) {
                    uploadSuccess();
                } else {
                    uploadPic(photos, index + 1);
                }
            }
        });
    }

    /**
     * Builds {"json_params": parsed jsonParam, "pictures": [...]} and leaves out either key when
     * its source is empty. For example, if every upload ended in an exception, the reply has no
     * "pictures" key at all.
     */
    private void uploadSuccess() {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(jsonParam)) {
            object.put("json_params", JSONValue.parse(jsonParam));
        }
        if (picResponse != null && !picResponse.isEmpty()) {
            object.put("pictures", picResponse);
        }
        String response = object.toJSONString();
        Debug.trace(TAG, "response : " + response);
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("response", response);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Before API 23 permissions are granted at install, so the chooser dialog opens directly. On
     * later versions the missing storage and camera permissions are collected into
     * mPermissionList, which is cleared first so a re-check after the settings screen starts
     * fresh. Only those missing ones are requested, and with none missing the dialog opens at
     * once.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
                /*
                 * Now request the permission(s).
                 */
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                showPicPhotoDialog(getString(R.string.text_chooce_photo), new ArrayList<String>(), picNum, isNotCropAndFilter);
            }
        } else {
            showPicPhotoDialog(getString(R.string.text_chooce_photo), new ArrayList<String>(), picNum, isNotCropAndFilter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasPermissionDismiss = false;
        //if has dismiss PERMISSION
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int grantResult : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED; a single denial marks the whole request
                // as refused.
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                    permissionDenied = true;
                }
            }
            if (!hasPermissionDismiss) {
                showPicPhotoDialog(getString(R.string.text_chooce_photo), new ArrayList<String>(), picNum, isNotCropAndFilter);
            } else {
                // If any requested permission should no longer show a rationale, the settings
                // dialog is offered and permissionDenied is cleared so the activity stays open
                // behind it. If every one still wants a rationale, the activity finishes below.
                for (int i = 0; i < mPermissionList.size(); i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                        permissionDenied = false;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    // Reset so that a later permission callback decides afresh whether to show the
                    // dialog.
                    isShowDialog = false;
                }
            }
            if (hasPermissionDismiss && permissionDenied) {
                finish();
            }
        }

    }

    /**
     * 提示没有权限调整到设置页面
     */
    private void showPermissionDialog() {
        final String message = "请到设置中开启HIGO相机权限、存储权限";
        // Confirming opens this app's details page in system settings under SETTING_REQUEST, whose
        // result re-runs getPermissions. Cancelling finishes the activity.
        OrderDiglog.showCustomDialog(
                this, message , "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
                    @Override
                    public void onSureClicked() {
                        String packageName = getPackageName();
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        startActivityForResult(intent, UploadActivity.SETTING_REQUEST);
                    }

                    @Override
                    public void onCancelClicked() {
                        finish();
                    }
                });
    }
}
