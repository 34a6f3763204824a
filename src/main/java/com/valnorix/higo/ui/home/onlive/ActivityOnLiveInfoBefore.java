/*
 * Shows a live session's details in a single view and offers sharing of that session. It posts the
 * stored live id to the info endpoint once, from initViews, with no refresh gesture. A reply with
 * code 0 passes live_tail, group_info and the address to viewBefore and keeps the share data. If
 * that share data has an image URL, the image is fetched into a bitmap for the WeChat and Weibo
 * callbacks, while the QQ callbacks pass the URL. The toolbar share item opens a share dialog
 * whose callbacks are the listener methods here, and the bitmap is recycled on destroy.
 */
package com.valnorix.higo.ui.home.onlive;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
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

public class ActivityOnLiveInfoBefore extends BaseActivity implements HGShareView.HGShareViewListener {

    /**
     * The id goes through a static field, not the Intent, so it is read once in onCreate and is
     * kept in the saved state for when the activity is recreated.
     */
    public static void open(BaseActivity activity, String live_id) {
        // The static slot is set before startActivity so the new instance's onCreate can read it;
        // only the last value set before that onCreate runs is seen.
        desk_live_id = live_id;
        Intent intent = new Intent(activity, ActivityOnLiveInfoBefore.class);
        activity.startActivity(intent);
    }

    /**
     * Handoff slot filled by open and cleared in onCreate once copied.
     */
    private static String desk_live_id;
    /**
     * Id sent with the info request and saved across recreation.
     */
    private String live_id;

    private ViewOnLiveInfoBefore viewBefore;

    private ShareUtil shareUtil;
    /**
     * Share image from the fetch; stays null until a fetch succeeds.
     */
    private Bitmap shareBmp;
    /**
     * Null until a successful reply; the share callbacks check it and show a toast when it is
     * missing.
     */
    private ShareInfoModel mShareModel;

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Reuses a share dialog view for this activity if one exists, else creates one
                    // with this activity as listener.
                    HGShareView view = HGShareView.getDlgView(ActivityOnLiveInfoBefore.this);
                    if (view == null) {
                        view = new HGShareView(ActivityOnLiveInfoBefore.this, ActivityOnLiveInfoBefore.this);
                    }
                    view.show();
                    break;
            }
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareUtil = HiGo.getInstance().getShareUtil();

        // Saved state wins on recreation, and the static value from open is used on first launch.
        live_id = savedInstanceState != null ? savedInstanceState.getString("live_id") : desk_live_id;
        // Cleared so that a later open which leaves the slot unset does not reuse this id.
        desk_live_id = null;

        setContentView(R.layout.activity_onlive_info_before);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putString("live_id", live_id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_with_cart_menu, menu);

        return true;
    }

    @Override
    protected void getViews() {
        viewBefore = (ViewOnLiveInfoBefore) findViewById(R.id.viewBefore);
    }

    @Override
    protected void initViews() {
        // The only place the fetch starts; viewBefore must already be assigned by getViews,
        // because the callback writes to it.
        onRefresh();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        // Frees the bitmap's pixels; the isRecycled check avoids recycling twice.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }

        super.onDestroy();
    }

    /**
     * Not an override here; unlike the list screen, nothing but initViews calls it in this file.
     */
    public void onRefresh() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("live_id", live_id));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_ONLIVE_GET_INFO, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // There is no indicator to stop, so a failure only shows a toast.
                ValnorixToast.showErrorMessage(e, "获取详情失败");
            }

            @Override
            public void onComplete(String response) {
                // The parse does not throw on bad JSON; it yields null instead.
                OnLiveInfoModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, OnLiveInfoModel.class);
                // Only code 0 counts as success; otherwise the view and share data keep their
                // earlier state.
                if (model != null && model.code == 0) {
                    // Set before the view is filled, so share data is kept even if filling
                    // viewBefore throws.
                    mShareModel = model.data.share_info;
                    viewBefore.setData(model.data.live_tail, model.data.group_info, model.data.live_tail.live_addr);
                    // The asynchronous fetch only sets shareBmp, so a share tapped before it
                    // returns sends no bitmap.
                    if (mShareModel != null && !TextUtils.isEmpty(mShareModel.shareImage)) {
                        ImageWrapper.with(HiGo.getInstance()).load(mShareModel.shareImage).fetch(new ImageWrapper.CallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                shareBmp = bitmap;
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void onWeChatClicked() {
        // The WeChat targets do nothing, with no toast, when getWxApi returns null.
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                ValnorixToast.makeShortText("分享数据不全");
            } else {
                shareUtil.shareToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
            }
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                ValnorixToast.makeShortText("分享数据不全");
            } else {
                shareUtil.shareToWechatCircle(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
            }
        }
    }

    @Override
    public void onQZoneClicked() {
        // The QQ targets send the image URL, not the bitmap.
        if (mShareModel == null) {
            ValnorixToast.makeShortText("分享数据不全");
        } else {
            shareUtil.shareToQQZoneUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
    }

    @Override
    public void onQFriendClicked() {
        if (mShareModel == null) {
            ValnorixToast.makeShortText("分享数据不全");
        } else {
            shareUtil.shareToQQUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
    }

    @Override
    public void onWeiboClicked() {
        if (mShareModel == null) {
            ValnorixToast.makeShortText("分享数据不全");
        } else {
            // Weibo passes the bitmap, which may still be null.
            shareUtil.shareToWeibo(this, mShareModel.shareTitle, mShareModel.shareDesc, shareBmp,  mShareModel.shareUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the handler from getTecent.
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
    }
}
