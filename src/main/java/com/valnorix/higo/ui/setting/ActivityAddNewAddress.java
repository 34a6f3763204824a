/*
 * Collects a new delivery address, with an optional ID-card number and front and back ID photos,
 * and submits it to the server. The region comes from an address picker, and the photos come from
 * a camera or album flow that runs only after runtime permissions are granted. Album images go
 * through a crop screen before their paths are kept. On save, checkAddress validates the fields,
 * uploads the front photo and then the back photo one after the other, and only then calls
 * saveAddress. A successful create stores the address as the account default, finishes with
 * RESULT_OK and then posts the new address id as the buyer's default.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.material_edittext.MaterialEditText;
import com.valnorix.higo.widget.views.HGAddressPicker;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views and for the region picker's confirm callback, so the picker
 * can hand province, city and area back to onConfirmClicked.
 */
public class ActivityAddNewAddress extends BaseActivity implements View.OnClickListener, HGAddressPicker.HCAddressPickerListener {
    private MaterialEditText receiver;
    private FrameLayout provinceFL;
    private EditText province, street, mobile;
    private FrameLayout faceFL, backFL;

    private ImageView facePlusImage, backPlusImage;

    private ImageView idImageFrontView, idImageBackView, backImage;

    private TextView save, idNameView, idInfoView;
    private EditText idNumberView;
    private View layoutInfoNum, layoutInfoPic, layoutInfo, viewEmpty;

    private String provinceStr;
    private String cityStr;
    private String frontImagePath;
    private String backImagePath;
    /**
     * type is the section-visibility mode read from the intent; requestCodeType is 1 when the
     * front ID image view was tapped and 2 for the back, and it picks which request code the
     * camera or album result returns under.
     */
    private int type, requestCodeType;

    /**
     * 1 means the pending action is the photo chooser (camera plus storage permissions), 2 means
     * the region picker (storage only); read again after the permission result to resume the right
     * action.
     */
    private int premissionsType;
    private static final int PERMISSIONS_REQUEST = 21;
    private static final int SETTING_REQUEST = 18;
    /**
     * Permissions needed by the current action; mPermissionList below keeps only the ones not yet
     * granted, and the result handler checks that list for "don't ask again".
     */
    private String[] permissionsa;
    /**
     * Set only while scanning denied permissions, and reset right after the settings dialog is
     * shown, so one denial does not leave it raised for the next request.
     */
    private boolean isShowDialog = false;
    List<String> mPermissionList = new ArrayList<>();

    private AddressItemModel addressHistoryItemModel;
    /**
     * Upload responses for the front and back ID photos; saveAddress prefers their image_id over
     * ids from addressHistoryItemModel.
     */
    private UpLoadImageInfoModel idFrontImageModel;
    private UpLoadImageInfoModel idBackImageModel;

    private AddressListModel addressListModel;
    /**
     * provinceStr, cityStr and areaStr hold the picker's three parts separately, because the
     * province field only shows them joined together and the request sends them as separate
     * fields.
     */
    private String areaStr;

    private Gson gson;
    private Account account;

    /**
     * type chooses which ID sections show (see onCreate); code is the caller's request code, and
     * the caller gets RESULT_OK after a successful save.
     */
    public static void openForResult(Activity activity, int type, int code) {
        Intent activity_intent = new Intent(activity, ActivityAddNewAddress.class);
        activity_intent.putExtra("type", type);
        activity.startActivityForResult(activity_intent, code);
    }

    /**
     * Passes no type, so onCreate reads the default 0 and hides the whole ID-info layout.
     */
    public static void open(Activity activity) {
        Intent activity_intent = new Intent(activity, ActivityAddNewAddress.class);
        activity.startActivity(activity_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        type = getIntent().getIntExtra("type", 0);
        // Mode 1 keeps the ID number but hides the photos, 2 hides all ID info, 3 keeps the photos
        // but hides the number, 4 shows everything, and any other value, including 0, hides all ID
        // info.
        if (type == 1) {
            layoutInfoPic.setVisibility(View.GONE);
        } else if (type == 2) {
            layoutInfo.setVisibility(View.GONE);
        } else if (type == 3) {
            layoutInfoNum.setVisibility(View.GONE);
        } else if (type == 4) {
        } else {
            layoutInfo.setVisibility(View.GONE);
        }
        // Starts loading the saved address list as soon as the screen opens, so it is ready before
        // the user saves.
        initData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("添加收货地址");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up every view, and caches the shared Gson and Account that the request callbacks use
     * later.
     */
    @Override
    protected void getViews() {
        gson = HiGo.getInstance().getGson();
        account = HiGo.getInstance().getAccount();
        receiver = (MaterialEditText) findViewById(R.id.receiver);
        provinceFL = (FrameLayout) findViewById(R.id.provinceFL);
        province = (EditText) findViewById(R.id.province);
        street = (EditText) findViewById(R.id.street);
        mobile = (EditText) findViewById(R.id.mobile);
        faceFL = (FrameLayout) findViewById(R.id.faceFL);
        facePlusImage = (ImageView) findViewById(R.id.facePlusImage);
        backFL = (FrameLayout) findViewById(R.id.backFL);
        backPlusImage = (ImageView) findViewById(R.id.backPlusImage);
        save = (TextView) findViewById(R.id.save);
        idNameView = (TextView) findViewById(R.id.id_name);
        idInfoView = (TextView) findViewById(R.id.id_info);
        idNumberView = (EditText) findViewById(R.id.id_number);

        idImageFrontView = (ImageView) findViewById(R.id.id_front_imge);
        idImageBackView = (ImageView) findViewById(R.id.id_back_image);
        backImage = (ImageView) findViewById(R.id.back_image);
        //去掉硬件加速
        faceFL.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        backFL.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        idImageFrontView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        idImageBackView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        layoutInfoNum = findViewById(R.id.layout_info_num);
        layoutInfoPic = findViewById(R.id.layout_info_pic);
        layoutInfo = findViewById(R.id.layout_info);
        viewEmpty = findViewById(R.id.view_empty);
        // Fixes the spacer view at 55dp tall, converted to pixels for the current screen density.
        ViewGroup.LayoutParams layoutParams = viewEmpty.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(55);
        viewEmpty.setLayoutParams(layoutParams);
    }

    @Override
    protected void initViews() {
        StringBuffer logoutBuffer = new StringBuffer();

        logoutBuffer.append("<font color = " + Color.parseColor("#333333") + ">1. " +
                "上传收货人与身份证姓名一致的照片，有利于清关时免税；<br>" +
                " 2. 上传照片需清晰看见证件号码及名字，仅供 HIGO 买手店直邮专用，并会自动加上水印 。" + "</font>");

        idInfoView.setText(Html.fromHtml(logoutBuffer.toString()));
    }

    @Override
    protected void setListeners() {
        save.setOnClickListener(this);
        idImageBackView.setOnClickListener(this);
        idImageFrontView.setOnClickListener(this);

        provinceFL.setOnClickListener(this);
        province.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Mirrors the receiver name into the ID-number label, and clears any typed ID number
        // whenever the name changes.
        receiver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (idNameView != null) {
                    // Names longer than four characters are cut to four plus an ellipsis; for
                    // example, "ABCDEFG" shows as "ABCD...：", while "ABC" shows as "ABC：".
                    if (s.toString().length() > 4) {
                        idNameView.setText(s.toString().substring(0, 4) + "...：");
                    } else {
                        idNameView.setText(s.toString() + "：");
                    }
                    idNumberView.setText("");
                }

            }
        });

        // Reformats the phone number as the user types into 3-4-4 groups separated by spaces, such
        // as "138 1234 5678", and keeps the cursor in place.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty field, or a field holding just one space, is left alone.
                if (charSequence.toString().equals(" ") || charSequence.length() == 0) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < charSequence.length(); i++) {
                    // A space is allowed only at index 3 or 8, where the group separators sit; a
                    // space anywhere else stops the reformat and leaves the text as typed.
                    if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                        return;
                    } else {
                        stringBuilder.append(charSequence.charAt(i));
                        // When the rebuilt text reaches 4 or 9 characters and the last one is a
                        // digit, a space goes in before that digit. For example, typing the fourth
                        // digit of "1381" gives "138 1".
                        if ((stringBuilder.length() == 4 || stringBuilder
                                .length() == 9)) {
                            if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                                stringBuilder.insert(stringBuilder.length() - 1, ' ');
                            }
                        }
                    }
                }
                // Only rewrites the field when the formatting changed anything, so the
                // onTextChanged that setText triggers sees equal strings and stops.
                if (!stringBuilder.toString().equals(charSequence.toString())) {
                    // Works out the new cursor position. For example, typing "1" to make "1381"
                    // gives start 3 and before 0; the rebuilt "138 1" has a space at index 3, so
                    // the index goes from 4 to 5 and the cursor lands after the new digit. When a
                    // character was deleted (before 1), the index is moved back instead.
                    int index = start + 1;
                    if (stringBuilder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    mobile.setText(stringBuilder.toString());
                    mobile.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.closeSoftKeyboard(this);
        if (DialogCaptureOrAlbum.isShowing(ActivityAddNewAddress.this)) {
            DialogCaptureOrAlbum.getDlgView(ActivityAddNewAddress.this).dismiss();
        } else if (HGAddressPicker.isShowing(ActivityAddNewAddress.this)) {
            HGAddressPicker.getDlgView(ActivityAddNewAddress.this).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The region fields and the two ID image views do not open their dialogs directly; they first
     * set which action is pending and then go through the permission check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.save:
                KeyboardUtils.closeSoftKeyboard(ActivityAddNewAddress.this);
                checkAddress();
                break;
            case R.id.provinceFL:
                premissionsType = 2;
                getPermissions();
                break;
            case R.id.province:
                premissionsType = 2;
                getPermissions();
                break;
            case R.id.id_front_imge:
                requestCodeType = 1;
                premissionsType = 1;
                getPermissions();
                break;
            case R.id.id_back_image:
                requestCodeType = 2;
                premissionsType = 1;
                getPermissions();
                break;
            default:
                break;

        }
    }

    /**
     * Reuses the picker dialog already attached to this activity when one exists, so repeated taps
     * do not stack new dialogs.
     */
    private void showPicker() {
        HGAddressPicker picker;
        if (!HGAddressPicker.hasDlg(this)) {
            picker = new HGAddressPicker(this, this);
        } else {
            picker = HGAddressPicker.getDlgView(this);
        }
        picker.show();
    }


    /**
     * Handles the answer to getPermissions' request: if everything was granted, it resumes the
     * pending action chosen by premissionsType; if anything was denied, it offers the app settings
     * screen only when the system will no longer show the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int grantResult : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED; a single denial in the batch counts as a
                // failure for the whole action.
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                for (int i = 0; i < mPermissionList.size(); i++) {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, and then only the settings screen can grant the
                    // permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }
            } else {
                // 全部权限通过，可以进行下一步操作。。。

                if (premissionsType == 1) {
                    showCameraDialog();
                } else {
                    showPicker();
                }

            }
        }
    }

    /**
     * Checks the permissions for the pending action and requests only the missing ones; when none
     * are missing, or on versions before Android 6.0 where they are granted at install, it goes
     * straight to the camera dialog or the region picker.
     */
    private void getPermissions() {
        // 版本判断。当手机系统大于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 缺少的权限
            mPermissionList.clear();
            if (premissionsType == 1) {
                permissionsa = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            } else {
                permissionsa = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            for (String permission : permissionsa) {
                if (ContextCompat.checkSelfPermission(this, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (mPermissionList.size() > 0) {
                // 请求权限方法
                String[] permissions = mPermissionList.toArray(new String[mPermissionList
                        .size()]);
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);

            }else {
                if (premissionsType == 1) {
                    showCameraDialog();
                } else {
                    showPicker();
                }
            }

        } else {
            // 直接执行接下来的操作
            if (premissionsType == 1) {
                showCameraDialog();
            } else {
                showPicker();
            }
        }

    }

    /**
     * The message names the camera and storage permissions for the photo action, or only storage
     * for the picker. Confirming opens this app's system details page under SETTING_REQUEST, and
     * onActivityResult re-runs the permission check when the user returns.
     */
    private void showPermissionDialog() {
        String meg ;
        if(premissionsType == 1){
            meg = "请到设置中开启HIGO相机权限、存储权限";
        }else {
            meg = "请到设置中开启HIGO存储权限";
        }
        OrderDiglog.showCustomDialog(ActivityAddNewAddress.this, meg, "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {

            @Override
            public void onSureClicked() {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }
    /**
     * Offers camera or album. Each choice launches its screen under a front or back request code
     * chosen by requestCodeType, asks for a 750x500 image, and dismisses the chooser.
     */
    public void showCameraDialog() {
        DialogCaptureOrAlbum dialogRightProtectionSecond = DialogCaptureOrAlbum.showDlg(ActivityAddNewAddress.this);
        dialogRightProtectionSecond.show();
        dialogRightProtectionSecond.setOnClickInnerListener(new DialogCaptureOrAlbum.OnClickInnerListener() {
            @Override
            public void onClickCapture() {
                Intent intent = IntentUtils.goNewToCameraIntent(ActivityAddNewAddress.this, 750, 500);
                // The camera screen is asked to crop and to add a watermark.
                intent.putExtra("camera_no_crop", false);
                intent.putExtra("make_watermark", true);
                if (requestCodeType == 1) {
                    // The camera result returns under 10003 or 10004 and carries "photo_path";
                    // onActivityResult routes it through onSelect.
                    startActivityForResult(intent, ActivityAddNewAddress.cameraFrontRequestCode);

                } else {
                    startActivityForResult(intent, ActivityAddNewAddress.cameraBackRequestCode);
                }

                DialogCaptureOrAlbum.getDlgView(ActivityAddNewAddress.this).dismiss();
            }

            @Override
            public void onCLickAlbum() {
                // Opens the album for a single image with an empty preselection. The result
                // returns under 1001 or 1002 with "select_paths" and "where_from".
                Intent intentBackImage = IntentUtils.goToAlbumIntentForIdentity(
                        new ArrayList<String>(),
                        1,
                        "确定", false,
                        ActivityAddNewAddress.this, 750, 500, true);
                if (requestCodeType == 1) {
                    startActivityForResult(intentBackImage, kActivityAddNewAddressSelectFrontPicRequest);

                } else {
                    startActivityForResult(intentBackImage, kActivityAddNewAddressSelectBackPicRequest);
                }
                DialogCaptureOrAlbum.getDlgView(ActivityAddNewAddress.this).dismiss();
            }

            @Override
            public void onCLickCancel() {
                DialogCaptureOrAlbum.getDlgView(ActivityAddNewAddress.this).dismiss();
            }
        });

    }

    /**
     * Request codes for the camera results (front and back) and the album results (front and
     * back). Album images cropped by ActivityCropImage come back at the album code plus 100, so
     * 1101 or 1102.
     */
    public static final int cameraFrontRequestCode = 10003;
    public static final int cameraBackRequestCode = 10004;
    private final int kActivityAddNewAddressSelectFrontPicRequest = 1001;
    private final int kActivityAddNewAddressSelectBackPicRequest = 1002;

    /**
     * Removes every whitespace character, including spaces inside the text, so "138 1234 5678"
     * becomes "13812345678". A null input gives an empty string.
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == cameraFrontRequestCode) {
            String absolutePath = data.getStringExtra("photo_path");
            onSelect(new String[]{absolutePath}, "from_camera", requestCode);
        } else if (resultCode == RESULT_OK && requestCode == cameraBackRequestCode) {
            String absolutePath = data.getStringExtra("photo_path");
            onSelect(new String[]{absolutePath}, "from_camera", requestCode);
        } else if (requestCode == SETTING_REQUEST) {
            getPermissions();
        }
        if (requestCode == kActivityAddNewAddressSelectFrontPicRequest || requestCode == kActivityAddNewAddressSelectBackPicRequest) {
            if (resultCode == RESULT_OK) {

                String[] temps = data.getStringArrayExtra("select_paths");
                if (temps != null && temps.length > 0) {

                    if (data.getStringExtra("where_from").equals("from_album")) {
                        if (!TextUtils.isEmpty(temps[0])) {
                            // 相册图片先裁剪，结果以 requestCode + 100 返回
                            ActivityCropImage.openForResult(this, temps[0], 750, 500, true, requestCode + 100, true);
                        } else {
                            ValnorixToast.makeShortText("照片拍摄失败");
                        }
                    } else if (data.getStringExtra("where_from").equals("from_camera")) {
                        if (!TextUtils.isEmpty(temps[0])) {
                            String selectedPath = temps[0];
                            setImagePath(selectedPath, requestCode);
                        } else {
                            ValnorixToast.makeShortText("照片拍摄失败");
                        }
                    }
                }

            }
        }

        if ((requestCode == (kActivityAddNewAddressSelectFrontPicRequest + 100)) || (requestCode == (kActivityAddNewAddressSelectBackPicRequest + 100))) {
            if (resultCode == RESULT_OK) {
                String backPath = data.getStringExtra(ActivityCropImage.kCropImagePath);
                int requestCodeRevise = requestCode - 100;
                setImagePath(backPath, requestCodeRevise);
            }
        }
    }


    /**
     * Rejects a null or empty list with a prompt; otherwise it takes the first path from
     * makeWaterMark's result and assigns it to the side given by requestCode.
     */
    private void onSelect(String[] imagePathList, String where_from, final int requestCode) {
        if (imagePathList == null || imagePathList.length <= 0) {
            ValnorixToast.makeShortText("请先选择图片");
            return;
        }
        String[] temps;
        temps = makeWaterMark(imagePathList);
        if (!TextUtils.isEmpty(temps[0])) {
            setImagePath(temps[0], requestCode);
        } else {
            ValnorixToast.makeShortText("照片拍摄失败");
        }
    }

    /**
     * Validates in a fixed order, and the first failure shows its message and stops. The order is
     * receiver, phone present, phone format, phone length, region, street, and login when the
     * create URL needs a token.
     */
    private void checkAddress() {

        if (TextUtils.isEmpty(receiver.getText().toString().trim())) {
            ValnorixToast.makeShortText("请填写收件人姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
            ValnorixToast.makeShortText("请填写手机号码");
            return;
        }
        // The format check runs on the number with all spaces removed, while the 32-character
        // limit below counts the text with its spaces.
        if (!StringUtil.isMobileNO(replaceBlank(mobile.getText().toString().trim()))) {
            ValnorixToast.makeShortText("手机号码格式不正确");
            return;
        }

        if (mobile.getText().toString().trim().length() > 32) {
            ValnorixToast.makeShortText("手机号最多32位");
            return;
        }
        if (TextUtils.isEmpty(province.getText().toString().trim())) {
            ValnorixToast.makeShortText("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(street.getText().toString().trim())) {
            ValnorixToast.makeShortText("请填写详细地址信息");
            return;
        }

        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Address_Create)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
                return;
            }
        }
        // Saving is chained through uploads. With both photos set, the front is uploaded first and
        // its success handler uploads the back, and only the back's success calls saveAddress.
        // With only the back photo set, the back is uploaded and then the address is saved. With
        // no photos, the address is saved at once.
        if (!TextUtils.isEmpty(frontImagePath)) {
            uploadImage(frontImagePath, kActivityAddNewAddressSelectFrontPicRequest);
        } else if (!TextUtils.isEmpty(backImagePath)) {
            uploadImage(backImagePath, kActivityAddNewAddressSelectBackPicRequest);
        } else {
            saveAddress();
        }
    }

    /**
     * Builds the create request from the current fields. The district value comes from the
     * picker's area part, and the mobile number is sent without spaces. Each ID image id comes
     * from this session's upload when present, otherwise from addressHistoryItemModel, otherwise
     * it is empty.
     */
    private void saveAddress() {

        String idcardNumber = "";
        if(idNumberView != null){
            idcardNumber = idNumberView.getText().toString();
            if(TextUtils.isEmpty(idcardNumber)){
                idcardNumber="";
            }
        }
        String idcardFront = "";
        if (idFrontImageModel != null && idFrontImageModel.data != null && !TextUtils.isEmpty(idFrontImageModel.data.image_id)) {
            idcardFront = idFrontImageModel.data.image_id;
        } else if (addressHistoryItemModel != null && !TextUtils.isEmpty(addressHistoryItemModel.identity_card_positive)) {
            idcardFront = addressHistoryItemModel.identity_card_positive;
        }
        String idcardBack = "";
        if (idBackImageModel != null && idBackImageModel.data != null && !TextUtils.isEmpty(idBackImageModel.data.image_id)) {
            idcardBack = idBackImageModel.data.image_id;
        } else if (addressHistoryItemModel != null && !TextUtils.isEmpty(addressHistoryItemModel.identity_card_negative)) {
            idcardBack = addressHistoryItemModel.identity_card_negative;
        }

        showDialog("正在提交...");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("receiver", receiver.getText().toString().trim()));
        params.add(new BasicNameValuePair("province", provinceStr));
        params.add(new BasicNameValuePair("city", cityStr));
        params.add(new BasicNameValuePair("district", areaStr));
        params.add(new BasicNameValuePair("street", street.getText().toString().trim()));
        params.add(new BasicNameValuePair("mobile", replaceBlank(mobile.getText().toString().trim())));
        params.add(new BasicNameValuePair("identity_card_number", idcardNumber));
        params.add(new BasicNameValuePair("identity_card_positive", idcardFront));
        params.add(new BasicNameValuePair("identity_card_negative", idcardBack));

        APIWrapper.post(ActivityAddNewAddress.this, params, ServerConfig.URL_Address_Create, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.showErrorMessage(exception, "添加新地址失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // code starts at -1, so a response that is not valid JSON falls into the failure
                // branch and shows the (empty) message instead of saving.
                int code = -1;
                String message = "";
                String dataStr = "";
                try {
                    JSONObject json_object = new JSONObject(response);
                    code = json_object.optInt("code");
                    message = json_object.optString("message");
                    dataStr = json_object.optString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AddressItemModel addressModel = GsonUtil.fromJsonWithNoException(gson, dataStr, AddressItemModel.class);
                // On success, the new address becomes the account default locally, and the caller
                // receives RESULT_OK before modifyDefaultAddress also posts it to the server.
                if (code == 0) {
                    account.setDefaultAddress(addressModel);
                    setResult(RESULT_OK);
                    finish();
                    modifyDefaultAddress(addressModel);
                } else {
                    ValnorixToast.makeShortText(message);
                }
            }
        });
    }

    /**
     * Stores the path and shows the decoded bitmap on the matching side. Camera code 10003 and
     * album code 1001 both mean the front, and 10004 and 1002 both mean the back. The back side
     * also switches its frame to the gray dashed background and the gray plus icon.
     */
    private void setImagePath(String absolutePath, int requestCode) {
        if (requestCode == cameraFrontRequestCode || requestCode == kActivityAddNewAddressSelectFrontPicRequest) {
            frontImagePath = absolutePath;
            idImageFrontView.setImageBitmap(BitmapUtil.loadBitmap(frontImagePath));
        }
        if (requestCode == cameraBackRequestCode || requestCode == kActivityAddNewAddressSelectBackPicRequest) {
            backImagePath = absolutePath;
            idImageBackView.setImageBitmap(BitmapUtil.loadBitmap(backImagePath));
            backFL.setBackgroundResource(R.drawable.gray_dash_stroke_transparent_bg);
            backPlusImage.setImageResource(R.drawable.setup_plus_gray);
        }

    }


    /**
     * Returns the same array it is given; onSelect only reads its first entry.
     */
    private String[] makeWaterMark(String[] imagePathList) {
        return imagePathList;
    }

    /**
     * Uploads one photo along with the access token, then continues the chain that checkAddress
     * started. The requestCode must be the front or back album code, because modifyIdImage and the
     * continuation step compare against those values.
     */
    private void uploadImage(String imagePath, final int requestCode) {
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Image_Upload)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
                return;
            }
        }

        showDialog("正在上传...");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Account account = HiGo.getInstance().getAccount();
        params.add(new BasicNameValuePair("access_token", account.token));

        APIWrapper.fileUpload(this, params, imagePath, ServerConfig.URL_Image_Upload, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                // Shows the server's message only when the error carries a response that parses as
                // JSON; any other failure just closes the progress dialog.
                if (e.getResponse() != null) {
                    JSONObject json_object = ServerConfig.convertToJson(e.getResponse());
                    if (json_object != null) {
                        ValnorixToast.makeShortText(json_object.optString("message"));
                    }
                }
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();

                UpLoadImageInfoModel upLoadImageInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(),
                        response, UpLoadImageInfoModel.class);
                // fromJsonWithNoException returns null for a response it cannot parse, which is
                // reported as a failed upload.
                if (upLoadImageInfoModel == null) {
                    ValnorixToast.makeShortText("图片上传失败");
                    return;
                }
                if (upLoadImageInfoModel.code == 0) {
                    modifyIdImage(upLoadImageInfoModel, requestCode);
                    // After the back upload, or after a front upload when there is no back photo,
                    // it saves the address; after a front upload with a back photo pending, it
                    // uploads the back. For example, with both photos set, the front succeeds,
                    // then the back is uploaded, and then saveAddress runs.
                    if (TextUtils.isEmpty(backImagePath) || kActivityAddNewAddressSelectBackPicRequest == requestCode) {
                        saveAddress();
                    } else {
                        uploadImage(backImagePath, kActivityAddNewAddressSelectBackPicRequest);
                    }

                } else {
                    ValnorixToast.makeShortText(upLoadImageInfoModel.message);
                }
            }
        });
    }

    //修改身份认证照片
    private void modifyIdImage(UpLoadImageInfoModel model, int requestCode) {
        // Keeps the upload response for the side given by the album request code, so saveAddress
        // can read its image_id. Any other code leaves both models unchanged.
        try {
            if (requestCode == kActivityAddNewAddressSelectFrontPicRequest && idImageFrontView != null) {
                idFrontImageModel = model;
            } else if (requestCode == kActivityAddNewAddressSelectBackPicRequest && idImageBackView != null) {
                idBackImageModel = model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for page 1 of the saved addresses, 20 per page, and keeps the parsed list in
     * addressListModel. A login is required first when the list URL needs a token.
     */
    private void initData() {
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Address_GetList)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
                return;
            }
        }
        showDialog("获取地址列表...");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("p", "1"));
        pairs.add(new BasicNameValuePair("size", "20"));
        APIWrapper.post(this, pairs, ServerConfig.URL_Address_GetList, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.showErrorMessage(exception, "获取地址信息失败");
            }

            @Override
            public void onComplete(String response) {
                addressListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AddressListModel.class);
                dismissDialog();
            }
        });
    }


    /**
     * Returns the first saved address whose receiver exactly equals the given name. It returns
     * null for an empty name, a list that is not loaded, or no match.
     */
    private AddressItemModel checkAddressByName(String inputReceiver) {

        if (!TextUtils.isEmpty(inputReceiver) && addressListModel != null && addressListModel.data != null && addressListModel.data.list != null && addressListModel.data.list.size() != 0) {
            for (AddressItemModel addressModel : addressListModel.data.list) {
                if (addressModel != null && !TextUtils.isEmpty(addressModel.receiver) && inputReceiver.equals(addressModel.receiver)) {
                    return addressModel;
                }
            }
        }
        return null;
    }

    @Override
    public void onConfirmClicked(String province, String city, String area) {
        provinceStr = province;
        cityStr = city;
        areaStr = area;
        this.province.setText(province + city + area);
    }

    /**
     * Posts the new address id as the buyer's default and, on a success code, stores it on the
     * account again and finishes. A null address, such as one from an unparseable create response,
     * just finishes with RESULT_OK.
     */
    private void modifyDefaultAddress(final AddressItemModel addressModel) {
        if (addressModel == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Buyer_Update)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                HiGo.getInstance().goToLogin();
                return;
            }
        }

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("address_id", addressModel.address_id));
        APIWrapper.post(this, pairs, ServerConfig.URL_Buyer_Update, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.showErrorMessage(exception, "默认地址设置失败");
            }

            @Override
            public void onComplete(String response) {


                // A response that cannot be parsed gives null and shows the generic failure
                // message; a parsed non-zero code shows the server's own message.
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        account.setDefaultAddress(addressModel);
                        finish();
                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                } else {
                    ValnorixToast.makeShortText("默认地址设置失败");
                }
                dismissDialog();
            }
        });
    }

}
