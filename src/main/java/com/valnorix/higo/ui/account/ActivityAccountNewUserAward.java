/*
 * Shows a gift page for a new user, filling its image, texts and button link from the account
 * completion config cached in CommonPreference. The cached JSON is parsed with GsonUtil; when the
 * result, its data or its new_user_coupon_page is null, the layout keeps its own contents. Close
 * finishes the page, the button opens the configured link through SchemeUtils, and back is
 * ignored.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

/**
 * 新用户注册登录,领取新用户大礼包
 */
public class ActivityAccountNewUserAward extends BaseActivity implements View.OnClickListener {
    private ImageView close;
    private ImageView giftImage;
    private TextView tipsTv1;
    private TextView tipsTv2;
    private TextView check;

    /**
     * The button's link; it stays null unless the config has a non-empty button_url, and while it
     * is null or empty, tapping the button does nothing.
     */
    private String mUrl;

    public static void open(Context context) {
        final Intent intent = new Intent(context, ActivityAccountNewUserAward.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_new_user_award);
    }

    @Override
    protected void getViews() {
        close = (ImageView) findViewById(R.id.close);
        giftImage = (ImageView) findViewById(R.id.giftImage);
        tipsTv1 = (TextView) findViewById(R.id.tvTips1);
        tipsTv2 = (TextView) findViewById(R.id.tvTips2);
        check = (TextView) findViewById(R.id.check);
    }

    @Override
    protected void initViews() {
        // The null checks below cover a missing model, data or page section, so the page still
        // opens with its layout defaults.
        AccountCompletionConfigModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getAccountCompletionConfResponse(), AccountCompletionConfigModel.class);

        if (model != null && model.data != null && model.data.new_user_coupon_page != null) {
            // Each field is applied only when it is non-empty, so an empty value keeps the
            // layout's default image or text.
            if (!TextUtils.isEmpty(model.data.new_user_coupon_page.image)) {
                ImageWrapper.with(this)
                        .load(model.data.new_user_coupon_page.image)
                        .into(giftImage);
            }
            if (!TextUtils.isEmpty(model.data.new_user_coupon_page.title)) {
                tipsTv1.setText("" + model.data.new_user_coupon_page.title);
            }
            if (!TextUtils.isEmpty(model.data.new_user_coupon_page.content)) {
                tipsTv2.setText("" + model.data.new_user_coupon_page.content);
            }
            if (!TextUtils.isEmpty(model.data.new_user_coupon_page.button_text)) {
                check.setText("" + model.data.new_user_coupon_page.button_text);
            }
            if (!TextUtils.isEmpty(model.data.new_user_coupon_page.button_url)) {
                mUrl = model.data.new_user_coupon_page.button_url;
            }
        }
    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        check.setOnClickListener(this);
    }

    /**
     * Back is ignored, so this page finishes only through the close button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                //关闭页面
                finish();
                break;
            case R.id.check:
                //查看使用优惠券
                if (!TextUtils.isEmpty(mUrl)) {
                    // Only a non-empty url is passed to SchemeUtils.
                    SchemeUtils.openSchemeNew(this, mUrl);
                }
                break;
            default:
                break;
        }
    }
}
