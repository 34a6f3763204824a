/*
 * Edits a shipping address, or only the recipient's ID-card details for an order, and saves them
 * to the server. A caller opens the screen through one of the static openForResult overloads.
 * These pass the address model, the reason code and the caller's request code through static
 * fields, and the intent carries only the type, the default flag and the order id. The form is
 * filled from either an AddressItemModel or an order's ExpressBean, and the ID number and photo
 * sections are shown or hidden by type and by what ID data already exists. Photos come from the
 * camera or the album after a runtime permission check, and album picks pass through a crop
 * screen. On save, any newly chosen front and back photos are uploaded one after the other before
 * the address update or the order ID-card update is posted.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.valnorix.higo.ui.mine.new_order.NewModelOrderListItem;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.mine.new_order.OrderEventMessage;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.views.HGAddressPicker;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditAddress extends BaseActivity implements View.OnClickListener, HGAddressPicker.HCAddressPickerListener {

    private Gson gson;
    private Account account;
    private EditText receiver;
    private EditText province;
    private EditText street;
    private TextView save;
    private EditText mobile;
    private FrameLayout provinceFL;
    private ImageView facePlusImage;
    private ImageView backPlusImage;
    public boolean isDefault;
    private TextView deleteAddress;
    private String provinceStr;
    private String cityStr;
    private String areaStr;
    private AddressItemModel addressItemModel;
    /**
     * Set to -1 by three overloads and to the caller's request code by the fourth; initViews
     * compares it with ActivityMyAddress.kEditAddressRequestCode to decide whether the delete
     * action is shown.
     */
    private static int myRequestCode;

    /**
     * Hands the address to edit from openForResult to onCreate, since the intent carries no model;
     * onCreate copies it into addressItemModel and resets this field to null.
     */
    private static AddressItemModel destAddressItemModel;

    private FrameLayout faceFL;
    private FrameLayout backFL;
    /**
     * Order-side address handed over by the orderId overload; onCreate and initViews read it when
     * addressItemModel is null, and nothing in this class resets it to null.
     */
    private static OrderInfoModelNewSecond.DataBean.ExpressBean destAddressItemModelNew;

    private static NewModelOrderListItem.OrderExpress destaddressItemModel;

    public static String kIsDefaultAddress = "is_default_address";
    private static String kOrderId = "orderId";
    private String orderId;
    /**
     * Set by three of the openForResult overloads (not the type/isDefault/requestCode one) and
     * reset to 0 in onDestroy; it decides which fields are editable, whether the menu appears and
     * which validation and save path runs.
     */
    private static int kNeedCode;    //跳转原因
    public static final int kNEED_WHOLE_ID_INFO = 40911;     //身份证照片和号码均为空，需要照片和号码
    public static final int kNEED_ID_PHOTO = 40913;          //有号码无照片
    public static final int kNEED_ID_NUMBER = 40912;         //有照片无号码
    public static final int kNEED_ONLY_ID_INFO = 40999;      // 仅填写身份信息,不发送收货人信息


    private TextView idNameView;
    private TextView idInfoView;
    private EditText idNumberView;
    private ImageView idImageFrontView;
    private ImageView idImageBackView;

    /**
     * Holds either the server reply of a fresh upload or, when editing a saved address, the
     * address's existing image, so that data.image_id is the front id sent on save.
     */
    private UpLoadImageInfoModel idFrontImageModel;
    private UpLoadImageInfoModel idBackImageModel;
    /**
     * Album request codes for the front and back photo; cropped album results come back under
     * these plus 100, that is 1101 and 1102.
     */
    private final int kActivityAddNewAddressSelectFrontPicRequest = 1001;
    private final int kActivityAddNewAddressSelectBackPicRequest = 1002;
    /**
     * Image beans of an order's ExpressBean, used as a fallback for image ids and, in
     * checkOrderIdetity, to treat a photo as already present when it has an original URL.
     */
    private OrderInfoModelNewSecond.DataBean.ExpressBean.IdentityCardPositiveImgBean identity_card_positive_img;
    private OrderInfoModelNewSecond.DataBean.ExpressBean.IdentityCardNegativeImgBean identity_card_negative_img;

    /**
     * Local file paths of photos picked in this session and not yet replaced; a non-empty path
     * makes the save flow upload that file first.
     */
    private String frontImagePath;
    private String backImagePath;
    private View layoutInfoPic;
    private View layoutInfoNum;
    private View layoutInfo;

    /**
     * Read from the "type" extra, 0 when absent; 1 hides the photo section, 2 hides the whole ID
     * section, 3 hides the number section, and 1 or 4 keeps the number section visible even with
     * no number.
     */
    private int type;
    /**
     * Request code for the app-details settings screen; when it returns, onActivityResult runs
     * getPermissions again to recheck what the user granted.
     */
    public static final int SETTING_REQUEST = 18;

    /**
     * Opens for a saved address with a reason code and a type; myRequestCode is set to -1, so the
     * delete action stays hidden.
     */
    public static void openForResult(Activity activity, AddressItemModel addressItemModel, boolean isDefault, int requestCode, int needCode, int type) {
        Intent intent = new Intent(activity, ActivityEditAddress.class);
        myRequestCode = -1;
        destAddressItemModel = addressItemModel;
        kNeedCode = needCode;
        intent.putExtra("type", type);
        intent.putExtra(kIsDefaultAddress, isDefault);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens for an order's express address; no type or default flag is put in the intent, so type
     * reads as 0 and isDefault as false.
     */
    public static void openForResult(Activity activity, OrderInfoModelNewSecond.DataBean.ExpressBean addressItemModel, String orderId, int requestCode, int needCode) {
        Intent intent = new Intent(activity, ActivityEditAddress.class);
        myRequestCode = -1;
        destAddressItemModelNew = addressItemModel;
        kNeedCode = needCode;
        intent.putExtra(kOrderId, orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens for a saved address tied to an order; note that needCode comes before requestCode
     * here, the reverse of the ExpressBean overload.
     */
    public static void openForResult(Activity activity, AddressItemModel addressItemModel, String orderId, int needCode, int requestCode) {
        Intent intent = new Intent(activity, ActivityEditAddress.class);
        myRequestCode = -1;
        destAddressItemModel = addressItemModel;
        kNeedCode = needCode;
        intent.putExtra(kOrderId, orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens from the address list; this is the only overload that records the request code in
     * myRequestCode, and it leaves kNeedCode at whatever value it already had.
     */
    public static void openForResult(Activity activity, int type, AddressItemModel addressItemModel, boolean isDefault, int requestCode) {
        Intent intent = new Intent(activity, ActivityEditAddress.class);
        intent.putExtra("type", type);
        myRequestCode = requestCode;
        destAddressItemModel = addressItemModel;
        intent.putExtra(kIsDefaultAddress, isDefault);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes the handed-over model, then either shows an error toast and sets no layout when
     * neither model is present, or sets the layout and applies the type-based hiding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            isDefault = intent.getBooleanExtra(kIsDefaultAddress, false);
            orderId = intent.getStringExtra(kOrderId);
        }
        // This line dereferences intent outside the null check above it.
        type = intent.getIntExtra("type", 0);
        addressItemModel = destAddressItemModel;
        // Cleared right after copying, so a later open that does not set the field cannot pick up
        // a stale address.
        destAddressItemModel = null;
        if (addressItemModel == null && destAddressItemModelNew == null) {
            ValnorixToast.makeShortText("数据错误");
        } else {
            setContentView(R.layout.activity_add_new_address);
            // These lines read layoutInfoPic, layoutInfo and layoutInfoNum, so those fields must
            // already be set when setContentView returns.
            if (type == 1) {
                layoutInfoPic.setVisibility(View.GONE);
            } else if (type == 2) {
                layoutInfo.setVisibility(View.GONE);
            } else if (type == 3) {
                layoutInfoNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view and sets which fields are editable from kNeedCode; in ID-only mode just
     * the receiver name stays editable, because the address and phone belong to the order.
     */
    @Override
    protected void getViews() {
        gson = HiGo.getInstance().getGson();
        account = HiGo.getInstance().getAccount();
        receiver = (EditText) findViewById(R.id.receiver);
        provinceFL = (FrameLayout) findViewById(R.id.provinceFL);
        province = (EditText) findViewById(R.id.province);
        street = (EditText) findViewById(R.id.street);
        mobile = (EditText) findViewById(R.id.mobile);
        faceFL = (FrameLayout) findViewById(R.id.faceFL);
        facePlusImage = (ImageView) findViewById(R.id.facePlusImage);
        backFL = (FrameLayout) findViewById(R.id.backFL);
        backPlusImage = (ImageView) findViewById(R.id.backPlusImage);
        receiver = (EditText) findViewById(R.id.receiver);
        province = (EditText) findViewById(R.id.province);
        street = (EditText) findViewById(R.id.street);
        save = (TextView) findViewById(R.id.save);
        idNameView = (TextView)findViewById(R.id.id_name);
        idInfoView = (TextView)findViewById(R.id.id_info);
        idNumberView = (EditText)findViewById(R.id.id_number);
        idImageFrontView = (ImageView)findViewById(R.id.id_front_imge);
        idImageBackView = (ImageView)findViewById(R.id.id_back_image);

        faceFL.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        backFL.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        idImageFrontView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        idImageBackView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        deleteAddress = (TextView) findViewById(R.id.delete_address);
        layoutInfoNum = findViewById(R.id.layout_info_num);
        layoutInfoPic = findViewById(R.id.layout_info_pic);
        layoutInfo = findViewById(R.id.layout_info);
        if (kNeedCode == kNEED_ONLY_ID_INFO) {
            receiver.setEnabled(true);
            province.setEnabled(false);
            street.setEnabled(false);
            mobile.setEnabled(false);
        } else {
            receiver.setEnabled(true);
            province.setEnabled(true);
            street.setEnabled(true);
            mobile.setEnabled(true);
        }
        // Reformats the phone number as the user types into groups of 3, 4 and 4 digits separated
        // by spaces, for example "13800138000" becomes "138 0013 8000".
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty field or a lone space is left alone, which also stops recursion once
                // setText below has already produced a clean value.
                if (charSequence.toString().equals(" ") || charSequence.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                // Rebuilds the text, inserting a space whenever the buffer reaches length 4 or 9
                // without one there; a space in the input at any index other than 3 or 8 aborts
                // the pass and leaves the text as typed.
                for (int i = 0; i < charSequence.length(); i++) {
                    if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                        return;
                    } else {
                        sb.append(charSequence.charAt(i));
                        // Trace: after "138" the digit "0" makes length 4, the space goes in
                        // before it giving "138 0"; after "138 0013" the next digit makes length 9
                        // and yields "138 0013 8".
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            if (sb.charAt(sb.length() - 1) == ' ') {
                                continue;
                            } else {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }

                // Only rewrites when the result differs, because setText fires onTextChanged again
                // and the second pass must find nothing to change.
                if (!sb.toString().equals(charSequence.toString())) {
                    // Cursor goes just past the changed character, and moves one more step when it
                    // lands on an inserted space. Example: typing the fourth digit with start 3
                    // and before 0 gives "138 0", where index 3 is a space, so the cursor moves to
                    // 5, after the "0". On a deletion it steps back instead.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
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
                    mobile.setText(sb.toString());
                    mobile.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The menu, whose only handled item is delete, is not inflated in ID-only mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (kNeedCode != kNEED_ONLY_ID_INFO) {
            getMenuInflater().inflate(R.menu.edit_address_menu, menu);
        }
        return true;
    }

    /**
     * Sets the title, delete button and toolbar, then fills the form from addressItemModel if
     * present, otherwise from destAddressItemModelNew.
     */
    @Override
    protected void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backImage = (ImageView) findViewById(R.id.back_image);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (kNeedCode==kNEED_ONLY_ID_INFO){
            tvTitle.setText("修改身份证信息");
        }
        // This check runs after the ID-only title, so an edit opened from the address list ends up
        // with the edit-address title and a visible delete button.
        if (myRequestCode==ActivityMyAddress.kEditAddressRequestCode) {
            tvTitle.setText("编辑收货地址");
            deleteAddress.setVisibility(View.VISIBLE);
            deleteAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelDialog();
                }
            });
        }else{
            deleteAddress.setVisibility(View.GONE);
        }

        toolbar.setTitle("");
        toolbar.setSubtitle("编辑地址");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(ActivityEditAddress.this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeSoftKeyboard(ActivityEditAddress.this);
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.closeSoftKeyboard(ActivityEditAddress.this);
                finish();
            }
        });

        // Branch for a saved address: copies the region parts into provinceStr, cityStr and
        // areaStr, since the save sends them separately, and shows them joined in a single field.
        if (addressItemModel != null) {
            provinceStr = addressItemModel.province;
            cityStr = addressItemModel.city;
            areaStr = addressItemModel.district;
            receiver.setText(addressItemModel.receiver);
            if (!TextUtils.isEmpty(addressItemModel.receiver))
                receiver.setSelection(addressItemModel.receiver.length());
            StringBuffer address = new StringBuffer();
            if (!TextUtils.isEmpty(provinceStr)) {
                address.append(provinceStr);
            }
            if (!TextUtils.isEmpty(cityStr)) {
                address.append(cityStr);
            }
            if (!TextUtils.isEmpty(areaStr)) {
                address.append(areaStr);
            }
            province.setText(address.toString());

            street.setText(addressItemModel.street);
            // Same grouping as the phone watcher. Unlike the watcher, a space at an index other
            // than 3 or 8 returns from initViews itself, so nothing below this loop is filled in.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < addressItemModel.mobile.length(); i++) {
                if (i != 3 && i != 8 && addressItemModel.mobile.charAt(i) == ' ') {
                    return;
                } else {
                    sb.append(addressItemModel.mobile.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)) {
                        if (sb.charAt(sb.length() - 1) == ' ') {
                            continue;
                        } else {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            mobile.setText(sb.toString());

            // The label shows at most four characters of the name, for example "ABCDEFG" becomes
            // "ABCD...：".
            if(!TextUtils.isEmpty(addressItemModel.receiver)){
                if(addressItemModel.receiver.length() > 4){
                    idNameView.setText(addressItemModel.receiver.substring(0,4) + "...：");
                }else{
                    idNameView.setText(addressItemModel.receiver + "：");
                }
            }
            if(!TextUtils.isEmpty(addressItemModel.identity_card_number)){
                idNumberView.setText(addressItemModel.identity_card_number);
            }
            // A non-empty thumbnail URL decides whether an image exists, but the original URL is
            // the one loaded into the view.
            if(null !=addressItemModel.identity_card_positive_image){
                if(!TextUtils.isEmpty(addressItemModel.identity_card_positive_image.image_thumbnail)){
                    ImageWrapper
                            .with(HiGo.getInstance())
                            .load(addressItemModel.identity_card_positive_image.image_original)
                            .into(idImageFrontView);
                }
            }
            if(null != addressItemModel.identity_card_negative_image){
                if(!TextUtils.isEmpty(addressItemModel.identity_card_negative_image.image_thumbnail)){
                    ImageWrapper
                            .with(HiGo.getInstance())
                            .load(addressItemModel.identity_card_negative_image.image_original)
                            .into(idImageBackView);
                }
            }
            // The number section hides only when there is no number and the type does not force it
            // visible (1 or 4).
            if(TextUtils.isEmpty(addressItemModel.identity_card_number) && type != 1 && type != 4){
                layoutInfoNum.setVisibility(View.GONE);
            }else {
                layoutInfoNum.setVisibility(View.VISIBLE);
            }
            // With type 0, the photo section shows only if either side already has a thumbnail,
            // and the whole ID block hides when both the photo and the number sections are hidden.
            if (type==0){
                if((null != addressItemModel.identity_card_positive_image && !TextUtils.isEmpty(addressItemModel.identity_card_positive_image.image_thumbnail))
                        || (null != addressItemModel.identity_card_negative_image && !TextUtils.isEmpty(addressItemModel.identity_card_negative_image.image_thumbnail))){
                    layoutInfoPic.setVisibility(View.VISIBLE);
                }else{
                    layoutInfoPic.setVisibility(View.GONE);

                }
                if (layoutInfoPic.getVisibility() == View.GONE && layoutInfoNum.getVisibility() == View.GONE){
                    layoutInfo.setVisibility(View.GONE);
                }else{
                    layoutInfo.setVisibility(View.VISIBLE);

                }
            }
            StringBuffer sb1 = new StringBuffer();
            // Color.parseColor returns a signed int, so the font color is written as a decimal,
            // here -13421773, not as a hex string.
            sb1.append("<font color = " + Color.parseColor("#333333") + ">1. 上传收货人与身份证姓名一致的照片，有利于清关时免税；<br>  2. 上传照片需清晰看见证件号码及名字，仅供 HIGO 买手店直邮专用，并会自动加上水印 。</font>");
            idInfoView.setText(Html.fromHtml(sb1.toString()));

            // Seeding these with the existing images means an unchanged photo is re-sent by id on
            // save, with no new upload.
            idFrontImageModel = new UpLoadImageInfoModel();
            idBackImageModel = new UpLoadImageInfoModel();
            idFrontImageModel.data = addressItemModel.identity_card_positive_image;
            idBackImageModel.data = addressItemModel.identity_card_negative_image;
        }else{
            // Branch for an order's address: the same filling as above, but images load from the
            // thumbnail URL and no receiver label is set.
            if (destAddressItemModelNew != null){
                provinceStr = destAddressItemModelNew.getProvince();
                cityStr = destAddressItemModelNew.getCity();
                areaStr = destAddressItemModelNew.getDistrict();
                receiver.setText(destAddressItemModelNew.getReceiver());
                if (!TextUtils.isEmpty(destAddressItemModelNew.getReceiver()))
                    receiver.setSelection(destAddressItemModelNew.getReceiver().length());
                StringBuffer address = new StringBuffer();
                if (!TextUtils.isEmpty(provinceStr)) {
                    address.append(provinceStr);
                }
                if (!TextUtils.isEmpty(cityStr)) {
                    address.append(cityStr);
                }
                if (!TextUtils.isEmpty(areaStr)) {
                    address.append(areaStr);
                }
                province.setText(address.toString());

                street.setText(destAddressItemModelNew.getStreet());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < destAddressItemModelNew.getMobile().length(); i++) {
                    if (i != 3 && i != 8 && destAddressItemModelNew.getMobile().charAt(i) == ' ') {
                        return;
                    } else {
                        sb.append(destAddressItemModelNew.getMobile().charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            if (sb.charAt(sb.length() - 1) == ' ') {
                                continue;
                            } else {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                mobile.setText(sb.toString());

                if(!TextUtils.isEmpty(destAddressItemModelNew.getIdentity_card_number())){
                    idNumberView.setText(destAddressItemModelNew.getIdentity_card_number());
                }
                if(null !=destAddressItemModelNew.getIdentity_card_positive_img()){
                    if(!TextUtils.isEmpty(destAddressItemModelNew.getIdentity_card_positive_img().getImage_thumbnail())){
                        ImageWrapper
                                .with(HiGo.getInstance())
                                .load(destAddressItemModelNew.getIdentity_card_positive_img().getImage_thumbnail())
                                .into(idImageFrontView);
                    }
                }
                if(null != destAddressItemModelNew.getIdentity_card_negative_img()){
                    if(!TextUtils.isEmpty(destAddressItemModelNew.getIdentity_card_negative_img().getImage_thumbnail())){
                        ImageWrapper
                                .with(HiGo.getInstance())
                                .load(destAddressItemModelNew.getIdentity_card_negative_img().getImage_thumbnail())
                                .into(idImageBackView);
                    }
                }
                if(TextUtils.isEmpty(destAddressItemModelNew.getIdentity_card_number()) && type != 1 && type != 4){
                    layoutInfoNum.setVisibility(View.GONE);
                }else {
                    layoutInfoNum.setVisibility(View.VISIBLE);
                }
                if (type==0){
                    if((destAddressItemModelNew.getIdentity_card_positive_img() != null && !TextUtils.isEmpty(destAddressItemModelNew.getIdentity_card_positive_img().getImage_thumbnail()))
                            || (destAddressItemModelNew.getIdentity_card_negative_img() != null && !TextUtils.isEmpty(destAddressItemModelNew.getIdentity_card_negative_img().getImage_thumbnail()))){
                        layoutInfoPic.setVisibility(View.VISIBLE);
                    }else{
                        layoutInfoPic.setVisibility(View.GONE);

                    }
                    if (layoutInfoPic.getVisibility() == View.GONE && layoutInfoNum.getVisibility() == View.GONE){
                        layoutInfo.setVisibility(View.GONE);
                    }else{
                        layoutInfo.setVisibility(View.VISIBLE);

                    }
                }
                StringBuffer sb1 = new StringBuffer();
                sb1.append("<font color = " + Color.parseColor("#333333") + ">1. 上传收货人与身份证姓名一致的照片，有利于清关时免税；<br>  2. 上传照片需清晰看见证件号码及名字，仅供 HIGO 买手店直邮专用，并会自动加上水印 。</font>");
                idInfoView.setText(Html.fromHtml(sb1.toString()));

                idFrontImageModel = new UpLoadImageInfoModel();
                idBackImageModel = new UpLoadImageInfoModel();
                // Here addressItemModel is always null because this is the else branch, so the
                // image models stay without data and the order image beans below supply the ids.
                if (addressItemModel!=null){
                    idFrontImageModel.data = addressItemModel.identity_card_positive_image;
                    idBackImageModel.data = addressItemModel.identity_card_negative_image;
                }

                // Kept so that modifyAddress and saveOrderIdentity can fall back to these image
                // ids, and checkOrderIdetity can accept existing photos.
                identity_card_positive_img = destAddressItemModelNew.getIdentity_card_positive_img();
                identity_card_negative_img = destAddressItemModelNew.getIdentity_card_negative_img();
            }
        }
    }

    /**
     * Toolbar menu handler; only the delete item does anything, and every click is reported as
     * handled.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {


            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    showDelDialog();
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Wires save and the two photo views; the region picker is wired only outside ID-only mode,
     * matching the disabled address fields.
     */
    @Override
    protected void setListeners() {
        save.setOnClickListener(this);
        if (kNeedCode != kNEED_ONLY_ID_INFO) {
            provinceFL.setOnClickListener(this);
            province.setOnClickListener(this);
        }
        idImageBackView.setOnClickListener(this);
        idImageFrontView.setOnClickListener(this);

        receiver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the ID-section name label in step with the receiver field, using the same
            // four-character cut as initViews.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (TextUtils.isEmpty(temp)) {
                    temp = "";
                }
                if (idNameView != null) {
                    if(temp.length() > 4){
                        idNameView.setText(temp.substring(0,4) + "...：");
                    }else{
                        idNameView.setText(temp + "：");
                    }

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared reason code so that the next open through the list overload, which
        // does not set it, starts from 0 and not from this screen's mode.
        kNeedCode = 0;

    }

    /**
     * Back first closes the soft keyboard, and while the region picker is open it only dismisses
     * the picker.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtils.closeSoftKeyboard(this);
        if (HGAddressPicker.isShowing(this))
            HGAddressPicker.getDlgView(this).dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                KeyboardUtils.closeSoftKeyboard(this);
                // A save goes ahead only when FastClickUtils.check() returns true. It then routes
                // to the ID-only update or to the full address update by kNeedCode.
                if(FastClickUtils.check()) {
                    if (kNeedCode == kNEED_ONLY_ID_INFO) {
                        checkOrderIdetity();//更新身份证
                    } else {
                        checkAddress();//保存地址

                    }
                }
                break;
            // The region picker asks only for storage access (premissionsType 2); the photo views
            // ask for storage and camera (premissionsType 1) and record which side they are for in
            // requestCodeType.
            case R.id.provinceFL:
            case R.id.province:
                //获取地址选择器
                premissionsType=2;
                getPermissions();
                break;
            case R.id.id_front_imge:
                requestCodeType = 1;
                premissionsType=1;
                getPermissions();
                break;
            case R.id.id_back_image:
                requestCodeType = 2;
                premissionsType=1;
                getPermissions();
                break;


        }

    }

    /**
     * Reuses the picker dialog already attached to this activity if there is one, so repeated taps
     * do not stack pickers.
     */
    private void showPicker() {
        HGAddressPicker addressPicker;
        if (!HGAddressPicker.hasDlg(this)) {
            addressPicker = new HGAddressPicker(this, this);
        } else {
            addressPicker = HGAddressPicker.getDlgView(this);
        }
        addressPicker.show();
    }
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST = 21;
    private String[] permissionsa;
    /**
     * Set when a denied permission will no longer show a rationale, and reset right after the
     * settings dialog is shown.
     */
    private boolean isShowDialog = false;
    /**
     * 1 for the photo flow (camera and storage), 2 for the region picker (storage only); it picks
     * both the permissions requested and what opens once they are granted.
     */
    private int premissionsType;

    /**
     * If every requested permission was granted, it continues to the camera dialog or the picker;
     * otherwise it offers the settings screen when at least one denied permission gets no
     * rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSIONS_REQUEST == requestCode) {
            boolean isDimssionRequest = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    isDimssionRequest = true;
                }
            }

            if (!isDimssionRequest) { // 判断是否要弹窗框要设置
                if (premissionsType == 1) {
                    showCameraDialog();
                } else {
                    showPicker();
                }
            } else {
                // shouldShowRequestPermissionRationale returns false when the user has blocked
                // further prompts, and then only the system settings screen can grant the
                // permission.
                for (int i = 0; i < mPermissionList.size(); i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }
            }
        }

    }


    /**
     * 动态获取权限
     */
    private void getPermissions(){
        // On API 23 and above, only permissions not yet granted are requested, and if none are
        // missing the flow continues at once; below 23 permissions are granted at install, so it
        // continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared on each call, because onRequestPermissionsResult reads this list to decide
            // whether to show the settings dialog.
            mPermissionList.clear();
            if (premissionsType==1) {
                permissionsa = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

            }else{
                permissionsa = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            for (String permission : permissionsa) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this,
                        mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                if (premissionsType == 1) {
                    showCameraDialog();
                }else{
                    showPicker();
                }
            }
        } else {
            if (premissionsType == 1) {
                showCameraDialog();
            } else {
                showPicker();
            }
        }
    }
    /**
     * Permissions missing at the last getPermissions call.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * 手机权限弹窗
     */
    private void showPermissionDialog() {
        String permissionName;
        // The message names camera and storage for the photo flow and storage alone for the
        // picker, matching the permissions getPermissions asked for.
        if (premissionsType == 1) {
            permissionName = "请到设置中开启HIGO相机权限、存储权限";
        } else {
            permissionName = "请到设置中开启HIGO存储权限";
        }

        OrderDiglog.showCustomDialog(this, permissionName, "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                // Opens this app's system details page; the result comes back as SETTING_REQUEST,
                // which triggers a fresh permission check.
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
     * 显示选择框
     */
    public void showCameraDialog() {
        // Offers camera or album for the side in requestCodeType (1 front, 2 back), both limited
        // to 750 by 500; each choice dismisses the dialog after starting its activity.
        final DialogCaptureOrAlbum dialog = DialogCaptureOrAlbum.showDlg(ActivityEditAddress.this);
        dialog.show();
        dialog.setOnClickInnerListener(new DialogCaptureOrAlbum.OnClickInnerListener() {
            @Override
            public void onClickCapture() {
                // The camera screen is asked to crop and watermark itself, so its result is used
                // directly without a separate crop step.
                Intent intent = IntentUtils.goNewToCameraIntent(ActivityEditAddress.this, 750, 500);
                intent.putExtra("camera_no_crop", false);
                intent.putExtra("make_watermark", true);
                if (requestCodeType==1) {
                    startActivityForResult(intent, ActivityAddNewAddress.cameraFrontRequestCode);
                }else{
                    startActivityForResult(intent, ActivityAddNewAddress.cameraBackRequestCode);

                }
                DialogCaptureOrAlbum.getDlgView(ActivityEditAddress.this).dismiss();
            }

            @Override
            public void onCLickAlbum() {
                //从相册选择图片
                Intent intent = IntentUtils.goToAlbumIntentForIdentity(new ArrayList<String>(), 1, "确定", false, ActivityEditAddress.this, 750, 500, true);

                // The album picker returns to 1001 or 1002 and onActivityResult then sends the
                // picked file to the crop screen.
                if (requestCodeType == 1) {
                    startActivityForResult(intent, kActivityAddNewAddressSelectFrontPicRequest);
                }else {
                    startActivityForResult(intent, kActivityAddNewAddressSelectBackPicRequest);

                }
                DialogCaptureOrAlbum.getDlgView(ActivityEditAddress.this).dismiss();


            }

            @Override
            public void onCLickCancel() {
                DialogCaptureOrAlbum.getDlgView(ActivityEditAddress.this).dismiss();
            }
        });
    }

    /**
     * Confirmation dialog; only the confirm button leads to the server delete.
     */
    private void showDelDialog() {
        OrderDiglog.showCustomDialog(this, "确认删除地址？", "地址被删除后，将无法恢复。", "取消", false, "确认", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                deleteAddress();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * Deletes the saved address by id; nothing happens when the screen was opened for an order
     * address only.
     */
    private void deleteAddress() {
        if (addressItemModel == null) {
            return;
        }
        showDialog("正在删除...");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("address_id", addressItemModel.address_id));

        APIWrapper.post(this, pairs, ServerConfig.URL_Address_Delete, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.makeShortText("删除地址失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // On success, the account's cached default is cleared if this address was the
                // default, and the caller gets result code 10001 so it can tell a delete from a
                // save.
                if (commonModel.code == 0) {
                    ValnorixToast.makeShortText("删除地址成功");
                    if (isDefault) {
                        account.clearDefaultAddress();
                    }
                    setResult(10001);
                    finish();
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });
    }

    /**
     * Checks receiver, region, street and phone in that order and reports only the first failure.
     * The phone is checked with its spaces removed, for example "138 0013 8000" is checked as
     * "13800138000".
     */
    private void checkAddress() {
        if (TextUtils.isEmpty(receiver.getText().toString().trim())) {
            ValnorixToast.makeShortText("收件人不能为空");
        } else if (TextUtils.isEmpty(province.getText().toString().trim())) {
            ValnorixToast.makeShortText("请选择省市区");
        } else if (TextUtils.isEmpty(street.getText().toString().trim())) {
            ValnorixToast.makeShortText("街道地址不能为空");
        } else if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
            ValnorixToast.makeShortText("电话不能为空");
        } else if (!StringUtil.isMobileNO(replaceBlank(mobile.getText().toString().trim()))) {
            ValnorixToast.makeShortText("电话号码格式不正确");
        }else {
            //检查姓名身份证
            if(kNeedCode == kNEED_WHOLE_ID_INFO){
                String temp = idNumberView.getText().toString();
                if (TextUtils.isEmpty(temp)) {
                    ValnorixToast.makeShortText("请填写身份证号码");
                    return;
                }

                // When the whole ID is needed, both photos must be newly chosen in this session;
                // photos already on the server do not count here.
                if(TextUtils.isEmpty(frontImagePath) && TextUtils.isEmpty(backImagePath)){
                    ValnorixToast.makeShortText("请选择身份证照片");
                    return;
                }else{
                    if(TextUtils.isEmpty(frontImagePath)){
                        ValnorixToast.makeShortText("请选择正面照");
                        return;
                    }

                    if(TextUtils.isEmpty(backImagePath)){
                        ValnorixToast.makeShortText("请选择反面照");
                        return;
                    }
                }
            }
            // When only the number is missing, just the number is required and the photos are not
            // checked.
            if(kNeedCode == kNEED_ID_NUMBER){
                String temp = idNumberView.getText().toString();
                if (TextUtils.isEmpty(temp)) {
                    ValnorixToast.makeShortText("请填写身份证号码");
                    return;
                }
            }

            // Starts the save chain: the front photo is uploaded first, and uploadImage then
            // uploads a pending back photo before it calls modifyAddress; with no new photos the
            // update is posted at once.
            if(!TextUtils.isEmpty(frontImagePath)) {
                uploadImage(frontImagePath, kActivityAddNewAddressSelectFrontPicRequest);
            }else if(!TextUtils.isEmpty(backImagePath)){
                uploadImage(backImagePath, kActivityAddNewAddressSelectBackPicRequest);
            }else{
                modifyAddress();
            }
        }
    }
    /**
     * 去除空格
     */
    private String replaceBlank(String str) {
        // Returns "" for null. Otherwise every whitespace character is removed, because the
        // pattern's "\s*" branch matches the empty string, so find() succeeds on any input.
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

    /**
     * Posts the address update with the ID number and image ids. The region goes as the three
     * picker parts, not the joined text, and the address is targeted by address_id when editing a
     * saved one, or by order_id otherwise.
     */
    private void modifyAddress() {
        String mIdentifyNumber = "";
        if(this.idNumberView != null){
            mIdentifyNumber = idNumberView.getText().toString();
            if(TextUtils.isEmpty(mIdentifyNumber)){
                mIdentifyNumber = "";
            }
        }

        String positive_image_id = "";
        String negative_image_id = "";
        // Image id precedence: a freshly uploaded or preloaded image model wins, then the order's
        // image bean, and otherwise an empty id is sent.
        if(idFrontImageModel != null && idFrontImageModel.data != null && !TextUtils.isEmpty(idFrontImageModel.data.image_id)){
            positive_image_id = idFrontImageModel.data.image_id;
        }else{
            if(identity_card_positive_img!=null){
                positive_image_id = identity_card_positive_img.getImage_id();
            }
        }

        if(idBackImageModel != null && idBackImageModel.data != null && !TextUtils.isEmpty(idBackImageModel.data.image_id)){
            negative_image_id = idBackImageModel.data.image_id;
        }else{
            if(identity_card_negative_img!=null){
                negative_image_id = identity_card_negative_img.getImage_id();

            }
        }

        final AddressItemModel tempAddress = new AddressItemModel();
        tempAddress.receiver = receiver.getText().toString().trim();
        tempAddress.province = province.getText().toString().trim();
        tempAddress.city = "";
        tempAddress.district = "";
        tempAddress.street = street.getText().toString().trim();
        tempAddress.mobile = replaceBlank(mobile.getText().toString().trim());
        if(addressItemModel != null){
            tempAddress.address_id = addressItemModel.address_id;
            tempAddress.buyer_id = addressItemModel.buyer_id;
            tempAddress.status = addressItemModel.status;
            tempAddress.ctime = addressItemModel.ctime;
            tempAddress.mtime = addressItemModel.mtime;
        }

        showDialog("正在修改...");

        // The phone goes without spaces, and the receiver and street are trimmed.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("receiver", receiver.getText().toString().trim()));
        pairs.add(new BasicNameValuePair("province", provinceStr));
        pairs.add(new BasicNameValuePair("city", cityStr));
        pairs.add(new BasicNameValuePair("district", areaStr));
        pairs.add(new BasicNameValuePair("street", street.getText().toString().trim()));
        pairs.add(new BasicNameValuePair("mobile", replaceBlank(mobile.getText().toString().trim())));
        if(addressItemModel != null){
            pairs.add(new BasicNameValuePair("address_id", addressItemModel.address_id));
        }else{
            pairs.add(new BasicNameValuePair("order_id", orderId));
        }
        pairs.add(new BasicNameValuePair("identity_card_number", mIdentifyNumber));
        pairs.add(new BasicNameValuePair("identity_card_positive", positive_image_id));
        pairs.add(new BasicNameValuePair("identity_card_negative", negative_image_id));

        APIWrapper.post(this, pairs, ServerConfig.URL_Address_Update, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();

                ValnorixToast.showErrorMessage(exception, "修改地址失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();

                // If the reply is not valid JSON, code stays -1 and data stays empty, so the
                // failure branch runs with no message shown.
                int code = -1;
                String msg = "";
                String data = "";
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optInt("code");
                    msg = jsonObject.optString("message");
                    data = jsonObject.optString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final AddressItemModel d = GsonUtil.fromJsonWithNoException(gson, data, AddressItemModel.class);
                // On success the returned address is cached as the default and the screen finishes
                // with RESULT_OK, and then the returned address is also posted as the buyer's
                // default.
                if (code == 0) {
                    account.setDefaultAddress(d);
                    setResult(RESULT_OK);
                    finish();
                    modifyDefaultAddress(d);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ValnorixToast.makeShortText(msg);
                    }
                }
            }
        });
    }


    /**
     * Makes the given address the buyer's default on the server. A null address, for example when
     * the update reply had no parsable data, just finishes with RESULT_OK.
     */
    private void modifyDefaultAddress(final AddressItemModel itemModel) {
        if (itemModel == null){
            setResult(RESULT_OK);
            finish();
            return;
        }
        // If the endpoint needs a token and the account has none, it goes to login and skips the
        // request.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Buyer_Update) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("address_id", itemModel.address_id));

            APIWrapper.post(this, pairs, ServerConfig.URL_Buyer_Update, new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(exception, "默认地址设置失败");
                }

                @Override
                public void onComplete(String response) {
                    final CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                    if (commonModel != null) {
                        // On success the account's cached default is updated again with the same
                        // model and the activity finishes; the result set earlier by modifyAddress
                        // stays in place.
                        if( commonModel.code == 0){
                            account.setDefaultAddress(itemModel);
                            finish();

                        }else{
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

    /**
     * Validates the ID-only form. Here a photo counts as present if it was chosen now or the order
     * already has an original URL for it.
     */
    private void checkOrderIdetity(){
        if (TextUtils.isEmpty(receiver.getText().toString().trim())) {
            ValnorixToast.makeShortText("收件人不能为空");
        } else {
            String temp = idNumberView.getText().toString();
            if (TextUtils.isEmpty(temp)) {
                ValnorixToast.makeShortText("请填写身份证号码");
            }
            else if(TextUtils.isEmpty(frontImagePath) && TextUtils.isEmpty(backImagePath) && (identity_card_positive_img == null || TextUtils.isEmpty(identity_card_positive_img.getImage_original())) && (identity_card_negative_img == null || TextUtils.isEmpty(identity_card_negative_img.getImage_original()))){
                // Clearing both image views makes the missing photos obvious on screen.
                ValnorixToast.makeShortText("请选择身份证照片");
                idImageFrontView.setImageBitmap(null);
                idImageBackView.setImageBitmap(null);
            }else{
                // Front is checked before back, and only the side found missing is cleared.
                if(TextUtils.isEmpty(frontImagePath) && (identity_card_positive_img == null || TextUtils.isEmpty(identity_card_positive_img.getImage_original()))){
                    ValnorixToast.makeShortText("请选择正面照");
                    idImageFrontView.setImageBitmap(null);
                }else{
                    if(TextUtils.isEmpty(backImagePath) && (identity_card_negative_img == null || TextUtils.isEmpty(identity_card_negative_img.getImage_original()))){
                        ValnorixToast.makeShortText("请选择反面照");
                        idImageBackView.setImageBitmap(null);

                    }else{
                        // Uploads follow the same front-then-back chain as checkAddress; because
                        // kNeedCode is ID-only, the chain ends in saveOrderIdentity.
                        if(!TextUtils.isEmpty(frontImagePath)) {
                            uploadImage(frontImagePath, kActivityAddNewAddressSelectFrontPicRequest);
                        }else if(!TextUtils.isEmpty(backImagePath)){
                            uploadImage(backImagePath, kActivityAddNewAddressSelectBackPicRequest);
                        }else{
                            saveOrderIdentity();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the receiver name, order id, ID number and image ids to the order ID-card endpoint,
     * picking image ids with the same precedence as modifyAddress.
     */
    private void saveOrderIdentity(){
        String mIdentifyNumber = "";
        if(this.idNumberView != null){
            mIdentifyNumber = idNumberView.getText().toString();
            if(TextUtils.isEmpty(mIdentifyNumber)){
                mIdentifyNumber = "";
            }
        }

        String positive_image_id = "";
        String negative_image_id = "";
        if(idFrontImageModel != null && idFrontImageModel.data != null && !TextUtils.isEmpty(idFrontImageModel.data.image_id)){
            positive_image_id = idFrontImageModel.data.image_id;
        }else{
            if(identity_card_positive_img!=null){
                positive_image_id = identity_card_positive_img.getImage_id();
            }
        }

        if(idBackImageModel != null && idBackImageModel.data != null && !TextUtils.isEmpty(idBackImageModel.data.image_id)){
            negative_image_id = idBackImageModel.data.image_id;
        }else{
            if(identity_card_negative_img!=null){
                negative_image_id = identity_card_negative_img.getImage_id();

            }
        }

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("receiver_name", receiver.getText().toString().trim()));
        pairs.add(new BasicNameValuePair("order_id", orderId));
        pairs.add(new BasicNameValuePair("identity_card_number", mIdentifyNumber));
        pairs.add(new BasicNameValuePair("identity_card_positive", positive_image_id));
        pairs.add(new BasicNameValuePair("identity_card_negative", negative_image_id));


        APIWrapper.post(this, pairs, ServerConfig.URL_Order_Identity_Card, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.showErrorMessage(exception, "修改地址失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();

                CommonModel mCommonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if(mCommonModel != null){
                    // On success, an ORDER_CHANGE event goes out on the default EventBus so that
                    // order lists refresh, and the screen finishes with RESULT_OK.
                    if (mCommonModel.code == 0) {
                        //通知订单列表更新
                        EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        ValnorixToast.makeShortText(mCommonModel.message);
                    }
                }else{
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });
    }

    /**
     * Returns the same array unchanged; the watermark is asked of the camera screen through its
     * intent extra.
     */
    private String[] makeWaterMark(String[] path) {
        return path;
    }

    /**
     * Routes results: camera codes go straight to onSelect, album codes 1001/1002 go to the crop
     * screen or are used directly, crop codes 1101/1102 map back to the album codes, and a return
     * from settings rechecks permissions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == ActivityAddNewAddress.cameraFrontRequestCode ) {//相机
            String[] paths = new String[]{data.getStringExtra("photo_path")};
            onSelect(paths, "from_camera", requestCode);
        } else if (resultCode == RESULT_OK && requestCode == ActivityAddNewAddress.cameraBackRequestCode) {
            String[] paths = new String[]{data.getStringExtra("photo_path")};
            onSelect(paths, "from_camera", requestCode);

        } else if (requestCode == SETTING_REQUEST) {
            // Runs whatever the result code, since the user may have changed permissions in
            // settings and then pressed back.
            getPermissions();
        }
        if ((requestCode == kActivityAddNewAddressSelectFrontPicRequest || requestCode == kActivityAddNewAddressSelectBackPicRequest) && resultCode == RESULT_OK) {
            String[] selectPhotoPathArray = data.getStringArrayExtra("select_paths");
            if (selectPhotoPathArray == null || selectPhotoPathArray.length <= 0) {
                return;
            }
            // The "where_from" extra tells whether the path came from the album, which still needs
            // cropping to 750 by 500, or from the camera, which needs none.
            if (data.getStringExtra("where_from").equals("from_album")) {
                if (!TextUtils.isEmpty(selectPhotoPathArray[0])) {
                    //选取相册中照片，需要裁剪
                    ActivityCropImage.openForResult(this, selectPhotoPathArray[0], 750, 500, true, requestCode + 100, true);
                } else {
                    ValnorixToast.makeShortText("照片拍摄失败");
                }

            } else if (data.getStringExtra("where_from").equals("from_camera")) {

                if (!TextUtils.isEmpty(selectPhotoPathArray[0])) {
                    String path = selectPhotoPathArray[0];
                    setImagePath(path, requestCode);
                } else {
                    ValnorixToast.makeShortText("照片拍摄失败");
                }
            }
        } else if ((requestCode == 1101 || requestCode == 1102) && resultCode == RESULT_OK) {
            //裁剪后图片
            String croppedImage = data.getStringExtra(ActivityCropImage.kCropImagePath);

            // Subtracting 100 maps the crop code back to its side, for example 1101 becomes 1001,
            // the front photo.
            setImagePath(croppedImage, requestCode - 100);

        }
    }
    /**
     * 1 when the front photo view was tapped, 2 for the back; read when the camera or album
     * activity is started.
     */
    private int requestCodeType;

    /**
     * Takes the first path of a camera result and shows it on the side matching the request code;
     * an empty array or empty path only shows a toast.
     */
    private void onSelect(String[] path, String tag, int requestCode) {
        if (path == null || path.length <= 0) {
            ValnorixToast.makeShortText("请先选择图片");

            return;
        }
        String[] outputPath = makeWaterMark(path);

        if (!TextUtils.isEmpty(outputPath[0])) {
            setImagePath(outputPath[0], requestCode);
        } else {
            ValnorixToast.makeShortText("照片拍摄失败");
        }
    }

    /**
     * 添加照片成功，显示正面或反面照片
     *
     */
    private void setImagePath(String path, int requestCode) {
        // Both the camera code and the album code of a side lead here, so either source sets the
        // same path field that checkAddress and checkOrderIdetity read.
        if ((requestCode == ActivityAddNewAddress.cameraFrontRequestCode||requestCode == kActivityAddNewAddressSelectFrontPicRequest)) {
            frontImagePath = path;

            if (idImageFrontView != null) {
                idImageFrontView.setImageBitmap(BitmapUtil.loadBitmap(frontImagePath));
            }

        } else if ((requestCode == ActivityAddNewAddress.cameraBackRequestCode||requestCode == kActivityAddNewAddressSelectBackPicRequest)) {
            backImagePath = path;

            if (idImageBackView != null) {
                idImageBackView.setImageBitmap(BitmapUtil.loadBitmap(backImagePath));
            }
        }
    }

    /**
     * Uploads one photo file. On success it stores the reply for its side, then either uploads the
     * pending back photo or posts the final save that matches kNeedCode.
     */
    private void uploadImage(final String imagePath, final int requestCode) {
        // Without a token on an endpoint that needs one, it goes to login and nothing is uploaded.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Image_Upload) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            showDialog("正在上传...");
            List<NameValuePair> fileParams = new ArrayList<>();
            Account account = HiGo.getInstance().getAccount();
            fileParams.add(new BasicNameValuePair("access_token", account.token));
            APIWrapper.fileUpload(this, fileParams, imagePath, ServerConfig.URL_Image_Upload, new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    dismissDialog();
                    if (exception.getResponse() != null) {

                        // An error toast appears only when the failed response parses as JSON;
                        // otherwise the progress dialog just closes.
                        final JSONObject rsp = ServerConfig.convertToJson(exception.getResponse());
                        if(rsp != null){
                            ValnorixToast.makeShortText(rsp.optString("message"));
                        }

                    }
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();

                    UpLoadImageInfoModel m = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, UpLoadImageInfoModel.class);
                    if (m == null) {
                        ValnorixToast.makeShortText("图片上传失败");
                        return;
                    }
                    if (m.code == 0) {

                        modifyIdImage(m, requestCode);
                        // The chain advances only from a front upload: after 1001 with a back path
                        // set it uploads the back under 1002. Once 1002 finishes, or when there is
                        // no back path, it reaches the final save. Both paths stay set afterwards,
                        // so saving again uploads them again.
                        if (!TextUtils.isEmpty(backImagePath) && requestCode != kActivityAddNewAddressSelectBackPicRequest) {
                            uploadImage(backImagePath,kActivityAddNewAddressSelectBackPicRequest);
                        } else {
                            if (kNeedCode == ActivityEditAddress.kNEED_ONLY_ID_INFO) {
                                saveOrderIdentity();
                            } else {

                                modifyAddress();
                            }
                        }

                    }else{
                        ValnorixToast.makeShortText(m.message);
                    }
                }
            });
        }
    }

    /**
     * Stores the upload reply as the front or back image model by request code, so the next save
     * sends its image id.
     */
    private void modifyIdImage(UpLoadImageInfoModel m, int requestCode){
        try{
            if(requestCode == kActivityAddNewAddressSelectFrontPicRequest && idImageFrontView != null){
                idFrontImageModel = m;
            }
            else if(requestCode == kActivityAddNewAddressSelectBackPicRequest && idImageBackView != null){
                idBackImageModel = m;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picker callback: keeps the three parts separately for the update request and shows them
     * joined in the region field.
     */
    @Override
    public void onConfirmClicked(String province, String city, String area) {
        provinceStr = province;
        cityStr = city;
        areaStr = area;
        this.province.setText(provinceStr + cityStr + areaStr);
    }

}
