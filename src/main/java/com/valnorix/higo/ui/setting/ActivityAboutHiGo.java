/*
 * Shows the about screen: the layout's views are bound, the app version is filled in locally, and
 * the remaining texts come from one GET to basic/about. A loading dialog goes up before the
 * request and is dismissed in both callbacks, so it does not outlive a reply or an error. A
 * successful reply also stores the license text and image URL in fields that the underlined
 * license link later hands to ActivityShowOrderDetail.
 */
package com.valnorix.higo.ui.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.life_show.ActivityShowOrderDetail;
import com.valnorix.higo.ui.main.HigoToolBarBaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ActivityAboutHiGo extends HigoToolBarBaseActivity{

    //自定义属性
    private TextView tv_about_license;
    private TextView tv_about_desc;
    private TextView tv_about_hotline_title;
    private TextView tv_about_telephone;
    private TextView tv_about_copyright;
    private TextView tv_about_company;
    /**
     * Both start empty and only change after a successful reply, so tapping the license link
     * before the data arrives passes empty strings.
     */
    private String licenseUrl = "";
    private String license = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it;
        // the dialog is shown before getData so the request runs while it is visible.
        setContentView(R.layout.activity_about);
        showDialog();
        initView();
        getData();
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    private void initView(){
        tv_about_license = (TextView)findViewById(R.id.tv_about_license);
        tv_about_desc = (TextView)findViewById(R.id.tv_about_desc);
        tv_about_hotline_title = (TextView)findViewById(R.id.tv_about_hotline_title);
        tv_about_telephone = (TextView)findViewById(R.id.tv_about_telephone);
        tv_about_copyright = (TextView)findViewById(R.id.tv_about_copyright);
        tv_about_company = (TextView)findViewById(R.id.tv_about_company);
        // The version text is built locally with a leading v, so it appears even if the request
        // below fails.
        String versionName = "v" + AppInfo.cver;
        TextView tv_versionNum = (TextView)findViewById(R.id.versionNum);
        tv_versionNum.setText(versionName);

        setShowAll(false);
        // setFlags replaces the whole flag set of the paint, which drops anti-aliasing, so the
        // next line turns it back on.
        tv_about_license.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_about_license.getPaint().setAntiAlias(true);
        tv_about_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAboutHiGo.this, ActivityShowOrderDetail.class);
                intent.putExtra("licenseUrl", licenseUrl);
                intent.putExtra("license", license);
                startActivity(intent);
            }
        });

    }

	/**
	 * The request has no parameters; on exception the loading dialog is dismissed and the error shown.
	 */
	private void getData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        APIWrapper.get(this, "basic/about", params, false, new RequestListener<AboutModel>() {
            @Override
            public void onException(RequestException ex) {
                dismissDialog();
                ValnorixToast.showErrorMessage(ex, "获取关于信息失败");
            }

            @Override
            public void onComplete(final AboutModel data) {
                dismissDialog();
                // A null reply or any nonzero code is treated as nothing to show: the dialog is
                // already dismissed and the views keep their layout text, with no error toast.
                if (data != null && data.code == 0) {
                    if (data.data != null) {
                        setSubTitle(data.data.title);
                        tv_about_desc.setText(data.data.desc);
                        tv_about_telephone.setText(data.data.telephone);
                        tv_about_hotline_title.setText(data.data.hotline_title);
                        tv_about_company.setText(data.data.company);
                        tv_about_copyright.setText(data.data.copyright);
                        tv_about_license.setText(data.data.license);
                        // The image URL is what the license link passes on as licenseUrl; license
                        // keeps the same text that labels the link.
                        licenseUrl = data.data.license_image.image_url;
                        license = data.data.license;
                    }
                }
            }
        });
    }


}
