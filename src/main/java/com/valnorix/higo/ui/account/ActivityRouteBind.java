/*
 * Lets a user who arrives from a WeChat sign-in link a phone number by binding an existing phone
 * account or registering a new one, or skip when allowed. Callers start it for a result through
 * openOnResult, passing the login and status models as serializable extras that onCreate reads
 * back. onCreate decides whether skip is shown, then fills the avatar and name from the WeChat
 * userinfo endpoint when a login model exists, or from the stored account otherwise. Skip, or a
 * RESULT_OK from either child screen, ends in optionOK, which hands the same models back to the
 * caller.
 */
package com.valnorix.higo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.Util;
import com.squareup.picasso.ImageWrapper;

public class ActivityRouteBind extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the two child screens; onActivityResult tells them apart by these values,
     * so they must stay distinct.
     */
    public static final int Request_Phone_Bind = 87;
    public static final int Request_Phone_Regist = 88;
    /**
     * Values for the "type" extra; only TYPE_SETTING changes behaviour, by hiding the skip button.
     */
    public static final String TYPE_LOGIN = "login_type";
    public static final String TYPE_SETTING = "setting_type";

    private TextView viewTitle;
    private View skipBtn;
    private ImageView userHeadImg;
    private TextView userName;
    private TextView registerBtn;
    private TextView bindBtn;
    private WeChatLoginModel mModel;
    private WXAccountStausModel statusModel;
    /**
     * Overwritten in onCreate by getStringExtra, which gives null when no type was passed; null
     * then behaves like TYPE_LOGIN because only an equals check against TYPE_SETTING reads it.
     */
    private String currentType = TYPE_LOGIN;

    public static void openOnResult(Activity activity, int requestType, WeChatLoginModel mModel, WXAccountStausModel
            statusModel) {
        openOnResult(activity, requestType, mModel, statusModel, TYPE_LOGIN);
    }

    public static void openOnResult(Activity activity,
                                    int requestType,
                                    WeChatLoginModel mModel,
                                    WXAccountStausModel statusModel,
                                    String type) {
        // The extra keys here must match the ones onCreate reads; the models come back through
        // getSerializableExtra, so they travel as Serializable.
        Intent intent = new Intent(activity, ActivityRouteBind.class);
        intent.putExtra("WeChatLoginModel", mModel);
        intent.putExtra("WXAccountStausModel", statusModel);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (WeChatLoginModel) getIntent().getSerializableExtra("WeChatLoginModel");
        statusModel = (WXAccountStausModel) getIntent().getSerializableExtra("WXAccountStausModel");
        currentType = getIntent().getStringExtra("type");
        hideSoftInputOutsideEditText();
        // The layout must be set before initUI looks up views, and initUI must run before
        // initListener and the visibility logic below, or they would dereference null fields.
        setContentView(R.layout.activity_route_bind);
        initUI();
        initListener();

        viewTitle.setText("\u5173\u8054\u624b\u673a\u53f7");
        // Skip is shown for an existing user, for a new user only when binding is not forced, and
        // when no status data arrived; for example new_user "1" with force_binding_flag "1" leaves
        // skip at whatever the layout declares.
        if (statusModel != null && statusModel.data != null) {
            if ("0".equals(statusModel.data.new_user)) {//老用户
                skipBtn.setVisibility(View.VISIBLE);
            } else if ("1".equals(statusModel.data.new_user)) {//新用户
                //  绑定手机号是否是强制绑定（1-强制，0-非强制）
                if ("0".equals(statusModel.data.force_binding_flag)) {
                    skipBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            skipBtn.setVisibility(View.VISIBLE);
        }

        // Runs after the rules above so that opening from settings always hides skip, whatever the
        // status data said.
        if (TYPE_SETTING.equals(currentType)) {// 从个人设置中打开
            skipBtn.setVisibility(View.GONE);
        }
        getWxUserInfo();
    }

    private void initUI() {
        viewTitle = (TextView) findViewById(R.id.view_title);
        skipBtn = findViewById(R.id.skip_btn);
        userHeadImg = (ImageView) findViewById(R.id.user_head_img);
        userName = (TextView) findViewById(R.id.user_name);
        registerBtn = (TextView) findViewById(R.id.register_btn);
        bindBtn = (TextView) findViewById(R.id.bind_btn);
    }

    private void initListener() {
        skipBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
        ((GradientImageView) findViewById(R.id.action_back)).setImageDrawable(Util.getNavigationIcon(this));
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_btn:
                optionOK();
                break;
            case R.id.bind_btn:
                toBindActivity();
                break;
            case R.id.register_btn:
                toRegisterActivity();
                break;
        }
    }

    private void toRegisterActivity() {
        // Its outcome returns through onActivityResult under Request_Phone_Regist.
        ActivityUserRegist.openOnResult(this, Request_Phone_Regist, mModel, true);
    }

    private void toBindActivity() {
        // Its outcome returns through onActivityResult under Request_Phone_Bind.
        ActivityPhoneBind.openOnResult(this, Request_Phone_Bind, mModel);
    }


    /**
     * 获取微信用户基本信息
     */
    public void getWxUserInfo() {
        if (mModel != null) {
            // The access token and openid fill the two positional slots of the userinfo query.
            String getInfoCgi = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%1$s&openid=%2$s&lang=zh_CN",
                    mModel.access_token, mModel.openid);
            APIWrapper.postSpecial(this, getInfoCgi, new RequestListener<WXUserInfoModel>() {
                @Override
                public void onException(RequestException e) {
                    // On failure the avatar and name keep their layout defaults.
                    dismissDialog();
                }

                @Override
                public void onComplete(WXUserInfoModel mUserInfo) {
                    ImageWrapper.with(HiGo.getInstance())
                            .load(mUserInfo.headimgurl)
                            .transform(ImageUtils.getRoundTransformation())
                            .placeholder(ImageWrapper.getTransparentDrawable())
                            .into(userHeadImg);

                    userName.setText(mUserInfo.nickname);
                    // The nickname is written but the view is then hidden, so in this branch only
                    // the avatar is visible.
                    userName.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a WeChat login model the stored account supplies the picture and nickname;
            // an empty avatar URL falls back to the bundled default icon.
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().avatar)) {
                userHeadImg.setImageResource(R.drawable.icon_default_user);
            } else {
                ImageWrapper.with(HiGo.getInstance())
                        .load(HiGo.getInstance().getAccount().avatar)
                        .transform(ImageUtils.getRoundTransformation())
                        .placeholder(ImageWrapper.getTransparentDrawable())
                        .into(userHeadImg);
            }
            userName.setText(HiGo.getInstance().getAccount().nickName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are handled the same way; any result other than RESULT_OK leaves this
        // screen open so the user can choose again.
        if (requestCode == Request_Phone_Bind) {
            if (resultCode == RESULT_OK) {
                optionOK();
            }
        } else if (requestCode == Request_Phone_Regist) {
            if (resultCode == RESULT_OK) {
                optionOK();
            }
        }
    }

    private void optionOK() {
        Intent intent = new Intent();
        // Null models are left out of the result intent, so the caller may get an intent with
        // neither extra.
        if (mModel != null) {
            intent.putExtra("WeChatLoginModel", mModel);
        }
        if (statusModel != null) {
            intent.putExtra("WXAccountStausModel", statusModel);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
