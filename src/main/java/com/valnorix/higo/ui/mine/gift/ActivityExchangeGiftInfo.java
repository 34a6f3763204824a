/*
 * Shows one welfare item, fetched from the server by id, along with three fixed instruction steps,
 * and lets the user share it to WeChat. open() leaves the id in a static field, and onCreate moves
 * it into the instance before getData posts it. On a successful response, the parsed ModelGiftInfo
 * is kept in model and updateView fills the toolbar subtitle, the description and the image from
 * it. Both the OK button and the share menu item open HGShareView. Its WeChat callbacks read the
 * same model and pass showImage to ShareUtil, so sharing depends on the fetch having finished and
 * the image being loaded.
 */
package com.valnorix.higo.ui.mine.gift;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityExchangeGiftInfo extends BaseActivity implements View.OnClickListener ,
HGShareView.HGShareViewListener{

    private Toolbar toolbar;

    private ShareUtil shareUtil;

    @Override
    protected void getViews() {
        // The title is blanked so that only the subtitle, set later to the welfare title, shows in
        // the toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Menu clicks arrive through this listener rather than onOptionsItemSelected, so the share
        // action is handled in onMenuItemClick.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        step1 = (TextView) findViewById(R.id.step1);
        step2 = (TextView) findViewById(R.id.step2);
        step3 = (TextView) findViewById(R.id.step3);
        showDesc = (TextView) findViewById(R.id.show_desc);
        showImage = (ImageView) findViewById(R.id.show_image);
        bnOk = (TextView) findViewById(R.id.bnOk);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exchange_gift_menu, menu);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // The embedded newlines split each step label over several lines.
        step1.setText("分享活动到\n微信朋友圈");
        step2.setText("从朋友圈打开\n活动链接\n获得兑换码");

        // Builds an HTML string in which the middle span gets its own color, and <br> tags break
        // the lines. The color attribute is the int that Color.parseColor returns, concatenated as
        // decimal text.
        StringBuffer sb = new StringBuffer();
        sb.append("<font color = " + Color.parseColor("#666666") + ">进入HIGO" + "</font><br>");

        sb.append("<font color = " + Color.parseColor("#ff5555") + ">我的礼物" + "</font>");

        sb.append("<font color = " + Color.parseColor("#666666") + ">页面" + "</font><br>");
        sb.append("<font color = " + Color.parseColor("#666666") + ">进行兑换" + "</font>");
        step3.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    protected void setListeners() {
        bnOk.setOnClickListener(this);
    }

    private TextView step1;
    private TextView step2;
    private TextView step3;
    private TextView showDesc;
    private ImageView showImage;
    private TextView bnOk;

    /**
     * Carries the id from open() to onCreate, because the Intent holds no extras. It is cleared as
     * soon as it is read.
     */
    private static String deskWel_id;

    private String welfare_id;

    /**
     * Stays null until a response parses, so the share callbacks must check it before use.
     */
    private ModelGiftInfo model;

    public static void open(String welfare_id ,Activity activity) {
        Intent it = new Intent(activity, ActivityExchangeGiftInfo.class);
        deskWel_id = welfare_id;
        activity.startActivity(it);
    }

    /**
     * Only the first image's image_middle is loaded. With an empty or null list, showImage is left
     * untouched.
     */
    private void updateView() {
        toolbar.setTitle("");
        toolbar.setSubtitle(model.data.welfare_title);
        showDesc.setText(model.data.welfare_desc);
        if (model.data.image_list != null && model.data.image_list.size() > 0) {
            ImageWrapper.with(HiGo.getInstance()).load(model.data.image_list.get(0).image_middle).into(showImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUtil=HiGo.getInstance().getShareUtil();
        // Copies the static id into this instance and then clears it, so a later open() cannot
        // change the id this screen requests. If the activity is recreated, welfare_id is restored
        // from the saved instance state.
        welfare_id = savedInstanceState != null ? savedInstanceState.getString("welfare_id") : deskWel_id;
        deskWel_id = null;
        // The layout has to be set before any view lookup by id can succeed.
        setContentView(R.layout.activity_exchange_gift_info);
        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation, since the static field is already null by then.
        outState.putString("welfare_id", welfare_id);
    }

    private void getData() {
        // The loading dialog is dismissed in both callbacks, so it closes on either outcome.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("welfare_id", welfare_id));
        APIWrapper.post(ActivityExchangeGiftInfo.this, nameValuePairs, ServerConfig.URL_WELFARE_GETINFO,new RequestListener<String>() {
            @Override
            public void onException(RequestException ex) {
                dismissDialog();
                ValnorixToast.showErrorMessage(ex, "获取福利详情失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // A null result from the parse counts as a failure and shows the generic error
                // toast.
                model= GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,ModelGiftInfo.class);
                if (model == null) {
                    ValnorixToast.makeShortText("获取福利详情失败");
                } else if (model.code == 0) {
                    updateView();
                } else {
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bnOk) {
            showShareView();
        }
    }

    private void showShareView() {
        // An existing share view for this activity is reused, so repeated taps do not stack new
        // dialogs.
        HGShareView shareView = HGShareView.getDlgView(this);
        if (shareView == null) {
            shareView = new HGShareView(this, this);
        }
        //在shareView中只展示微信功能
        shareView.show();
        // Restricting the view to WeChat happens after show(), on the instance that is now
        // showing.
        shareView.onlyShowWeChat();

    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // 巧用menu添加分享按钮
                case R.id.action_share:
                    showShareView();
                    break;
            }
            // Returns true for every item, including unmatched ones, so no menu click is passed
            // on.
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open share view and only finishes the activity when none is
        // showing.
        if (HGShareView.isShowing(this)) {
            HGShareView.getDlgView(this).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Left empty because the share view shows only the WeChat options.
     */
    @Override
    public void onWeiboClicked() {
    }

    @Override
    public void onWeChatClicked() {
        // Returns without feedback when no WeChat API object is available.
        if (HiGo.getInstance().getWxApi() == null) {
            return;
        }
        // Requires at least one image, because the shared picture is taken from showImage, which
        // updateView loads from the first image.
        if(model == null||model.data==null||model.data.image_list==null||model.data.image_list.size()==0){
            return;
        }
        // The fields are checked in order: title, then description, then URL. Only the first empty
        // one is reported.
        if(TextUtils.isEmpty(model.data.welfare_title)){
            ValnorixToast.makeShortText("分享标题为空～");
        }else if(TextUtils.isEmpty(model.data.welfare_desc)){
            ValnorixToast.makeShortText("分享描述为空～");
        }else if(TextUtils.isEmpty(model.data.shareUrl)){
            ValnorixToast.makeShortText("分享地址为空～");
        }else{
            // This callback shares through shareToWechatFriend. onWeXinClicked runs the same
            // checks but calls shareToWechatCircle.
            shareUtil.shareToWechatFriend(model.data.welfare_title,model.data.welfare_desc,showImage,model.data.shareUrl);
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() == null) {
            return;
        }

        if(model == null||model.data==null||model.data.image_list==null||model.data.image_list.size()==0){
            return;
        }

        if(TextUtils.isEmpty(model.data.welfare_title)){
            ValnorixToast.makeShortText("分享标题为空～");
        }else if(TextUtils.isEmpty(model.data.welfare_desc)){
            ValnorixToast.makeShortText("分享描述为空～");
        }else if(TextUtils.isEmpty(model.data.shareUrl)){
            ValnorixToast.makeShortText("分享地址为空～");
        }else{
            shareUtil.shareToWechatCircle(model.data.welfare_title,model.data.welfare_desc,showImage,model.data.shareUrl);
        }
    }

    @Override
    public void onQZoneClicked() {
    }

    @Override
    public void onQFriendClicked() {
    }


}
