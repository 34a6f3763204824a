/*
 * Bottom-anchored dialog offering to save one image, given by address, to the device gallery. The
 * constructors store the hosting Activity, the address and whether to show a thumbnail; onCreate
 * pins the window to the bottom at full width, loads the thumbnail and routes both buttons to
 * onClick. On confirm, onClick checks the storage write permission on API 23 and later, an SD card
 * and a non-empty address before calling savePic. savePic fetches the bitmap through ImageWrapper
 * and writes it with ImageUtils.saveToGallery, reporting through toasts on the activity's UI
 * thread.
 */
package com.valnorix.higo.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.SDCardUtils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/*
 * 保存图片弹窗
 */
public class SaveImageDialog extends Dialog implements View.OnClickListener{

    /**
     * Static description of onClick's execution, created once in the static initializer; each
     * click builds a join point from it for AspectHelper before the button is handled.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    //onClick的切点，交给AspectHelper处理
    private static void initJoinPoints() {
        Factory factory = new Factory("SaveImageDialog.java", SaveImageDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.utils.photo.SaveImageDialog",
                "android.view.View", "v", "", "void"), 134);
    }

    /**
     * Hosting activity; the confirm path casts it to BaseActivity for savePic's progress dialog,
     * so from any other Activity that cast throws ClassCastException.
     */
    private Activity mContext;
    private String pic_url;

    /**
     * Controls only the thumbnail's visibility; the image is loaded into the view either way.
     */
    private boolean showSmallPic = true;

    public SaveImageDialog(Activity context, String pic_url) {
        super(context, R.style.Theme_animation);
        this.mContext = context;
        this.pic_url = pic_url;
    }

    public SaveImageDialog(Activity context, String pic_url, boolean showSmallPic) {
        super(context, R.style.Theme_animation);
        this.mContext = context;
        this.pic_url = pic_url;
        this.showSmallPic = showSmallPic;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_save_image_dialog);
        Window window = getWindow();
        window.setWindowAnimations(R.style.Theme_animation);
        WindowManager.LayoutParams param = window.getAttributes();
        // Pinned to the bottom edge at full screen width.
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);

        //找控件
        ImageView small_pic = (ImageView)findViewById(R.id.small_pic);
        small_pic.setVisibility(showSmallPic ? View.VISIBLE : View.GONE);
        ImageWrapper.with(HiGo.getInstance()).load(pic_url).into(small_pic);
        TextView save_image_ensure = (TextView)findViewById(R.id.save_image_ensure);
        TextView save_image_cancel = (TextView)findViewById(R.id.save_image_cancel);
        //注册事件

        save_image_cancel.setOnClickListener(this);
        save_image_ensure.setOnClickListener(this);
        // Touching outside the dialog dismisses it without saving.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows a progress dialog on the activity, then fetches the bitmap with a callback: a non-null
     * bitmap is written to the gallery and a success toast is posted to the UI thread, while a
     * null one posts a failure toast.
     */
    private void savePic(final String url, final BaseActivity activity){
        activity.showDialog("图片保存中...");
        try{
            ImageWrapper.with(HiGo.getInstance()).load(url).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if(bitmap != null){
                        ImageUtils.saveToGallery(getContext(), bitmap);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ValnorixToast.makeShortText(R.string.save_img_success);
                            }
                        });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ValnorixToast.makeShortText(R.string.save_img_fail);
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            // Catches exceptions thrown while starting the fetch and shows the failure toast on
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ValnorixToast.makeText(mContext, mContext.getResources().getString(R.string.save_img_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }finally {
            // The progress dialog's dismissal is posted to the UI thread however the try block
            // ends.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissDialog();
                }
            });

        }

    }

    public static final int SETTING_REQUEST = 18;
    public static final int PERMISSIONS_REQUEST = 21;
    /**
     * Permissions still missing at the latest click; cleared before each check so repeated taps do
     * not pile up entries.
     */
    List<String> mPermissionList = new ArrayList<String>();
    private String[] PERMISSIONSA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            //点击确定按钮则保存图片
            case R.id.save_image_ensure:
                // From API 23 on, writing to storage needs a runtime grant; below that the
                // permission check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionList.clear();
                    for (String permission : PERMISSIONSA) {
                        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {//表示未授权时
                            mPermissionList.add(permission);
                        }
                    }
                    // If anything is missing, the request goes out with request code
                    // PERMISSIONS_REQUEST and the dialog stays open without saving; Android
                    // delivers the result to the activity's permission callback.
                    if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                        ActivityCompat.requestPermissions(mContext, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
                    } else {
                        // Checks the SD card first and then the address; a missing card shows the
                        // no-SD-card toast and still dismisses, while an empty address shows the
                        // failure toast and breaks out before the dismiss call.
                        if(SDCardUtils.hasSDCard()){
                            if(!TextUtils.isEmpty(pic_url)){
                                savePic(pic_url, (BaseActivity) mContext);
                            }else{
                                ValnorixToast.makeText(mContext, mContext.getResources().getString(R.string.save_img_fail), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }else{
                            ValnorixToast.makeText(mContext, mContext.getResources().getString(R.string.save_img_no_sd_card), Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed right after savePic starts the fetch; the save and its toasts
                        // carry on through the activity.
                        this.dismiss();
                    }
                } else {
                    // Same save path as above, without the permission check.
                    if(SDCardUtils.hasSDCard()){
                        if(!TextUtils.isEmpty(pic_url)){
                            savePic(pic_url, (BaseActivity) mContext);
                        }else{
                            ValnorixToast.makeText(mContext, mContext.getResources().getString(R.string.save_img_fail), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else{
                        ValnorixToast.makeText(mContext, mContext.getResources().getString(R.string.save_img_no_sd_card), Toast.LENGTH_SHORT).show();
                    }
                    this.dismiss();
                }

                

                break;
            //点击取消按钮则直接取消弹窗
            case R.id.save_image_cancel:
                // Cancel closes the dialog without saving.
                this.dismiss();
                break;
        }
    }
}
