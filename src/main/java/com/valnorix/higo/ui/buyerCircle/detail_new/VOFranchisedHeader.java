/*
 * Renders a header for a buyer-circle detail screen: a shop image and description, an action
 * button shown only to non-VIP users, a row of tappable privilege items, a follow or enter-group
 * label, and a tip view that opens a private chat. setHeaderData stores the model that onClick,
 * addOrExitGroup and initAddDelGroupBtn later read, so it should run before the user can tap. The
 * follow label comes from MyJoinGroupsUtil membership for data.mlsgroup_id. It is refreshed after
 * data is set, after opening the group chat and after a successful join request.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

public class VOFranchisedHeader extends FrameLayout implements View.OnClickListener {
    private ImageView voImg;
    private TextView voDesc;
    private TextView voFollow;
    private TextView btn;
    private LinearLayout llItem;
    /**
     * Host activity taken from the inflating context, used for image loading, the progress dialog
     * and opening the chat and login screens.
     */
    private BaseActivity activity;
    /**
     * Last model passed to setHeaderData; it stays null until then, and onClick checks for that
     * only on the tip view.
     */
    private BuyCircleModel.Data data;

    public VOFranchisedHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VOFranchisedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VOFranchisedHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The cast means this view must be inflated from a BaseActivity context; any other context
        // throws ClassCastException.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_vo_franchised_header, this, true);
        voImg = (ImageView) findViewById(R.id.vo_img);
        voDesc = (TextView) findViewById(R.id.vo_desc);
        llItem = (LinearLayout) findViewById(R.id.ll_item);
        btn = (TextView) findViewById(R.id.btn);
        voFollow = (TextView) findViewById(R.id.vo_follow);
        // The button, the follow label and the tip view all share this view's onClick, which
        // dispatches on view id.
        btn.setOnClickListener(this);
        voFollow.setOnClickListener(this);
        findViewById(R.id.vo_tip).setOnClickListener(this);
    }

    public void setHeaderData(final BuyCircleModel.Data data) {
        this.data = data;
        // Without vo, only data is stored and the inflated layout keeps its defaults.
        if (data.vo != null) {
            // the button is only offered to non-VIP users
            if (data.vo.vo_vip == 0) {
                btn.setVisibility(VISIBLE);
            } else {
                btn.setVisibility(GONE);
            }
            // An empty value leaves the existing text or image as it is rather than clearing it.
            if (! TextUtils.isEmpty(data.vo.shop_desc)) {
                voDesc.setText(data.vo.shop_desc);
            }
            if (! TextUtils.isEmpty(data.vo.shop_name)) {
                ImageWrapper.with(activity).load(data.vo.shop_name).into(voImg);
            }
            if (! TextUtils.isEmpty(data.vo.btn_text)) {
                btn.setText(data.vo.btn_text);
            }
            // The label depends on data.mlsgroup_id, so it is set only after the model is stored.
            initAddDelGroupBtn();
            // Inflates one item per privilege, in list order, and appends it to llItem.
            for (int i = 0; i < data.vo.privilege_list.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_view_vo_franchised, this, false);
                ImageView img = (ImageView) view.findViewById(R.id.item_img);
                TextView text = (TextView) view.findViewById(R.id.item_text);
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rl.getLayoutParams();
                // spacing between privilege items, none after the last one
                if (i != data.vo.privilege_list.size() - 1) {
                    // For three privileges, items 0 and 1 get a 34dp right margin, converted to
                    // pixels for the current display, and item 2 gets none.
                    lp.rightMargin = AppInfo.dpToPx(getContext(), 34);
                }
                rl.setLayoutParams(lp);
                if (! TextUtils.isEmpty(data.vo.privilege_list.get(i).icon_url)) {
                    ImageWrapper.with(activity).load(data.vo.privilege_list.get(i).icon_url).into(img);
                }
                if (! TextUtils.isEmpty(data.vo.privilege_list.get(i).privilege_name)) {
                    text.setText(data.vo.privilege_list.get(i).privilege_name);
                }
                llItem.addView(view);
                // The index goes into the tag because the loop variable i is not effectively
                // final, so the listener cannot capture it. The click reads it back to pick the
                // matching privilege_href.
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("all")
                    @Override
                    public void onClick(View view) {
                        int tag = (int) view.getTag();
                        if (FastClickUtils.check()) {
                            if (! TextUtils.isEmpty(data.vo.privilege_list.get(tag).privilege_href)) {
                                SchemeUtils.openSchemeNew(getContext(), data.vo.privilege_list.get(tag).privilege_href);
                            }
                        }
                    }
                });
            }

        }

    }

    @SuppressWarnings("all")
    @Override
    public void onClick(View view) {
        // Clicks do nothing unless FastClickUtils.check() returns true.
        if (FastClickUtils.check()) {
            switch (view.getId()) {
                case R.id.vo_follow:
                    addOrExitGroup();
                    break;
                case R.id.vo_tip:
                    // A user who must log in is sent to login, and the chat is skipped.
                    if (HiGo.getInstance().needToLogin()) {
                        HiGo.getInstance().goToLogin();
                        return;
                    }
                    // shop_id comes from data, so a tap before setHeaderData does nothing past the
                    // login check.
                    if (data != null) {
                        ActivityPrivateChat.open(activity, data.shop_id, ActivityPrivateChat.SOURCE_GOODS);
                    }
                    break;
                case R.id.btn:
                    // This branch starts ActivityLogin directly. When logged in it reads
                    // data.vo.btn_href, so it relies on setHeaderData having stored a non-null vo.
                    if (HiGo.getInstance().needToLogin()) {
                        Intent intent = new Intent(activity, ActivityLogin.class);
                        activity.startActivity(intent);
                    } else {
                        if (! TextUtils.isEmpty(data.vo.btn_href)) {
                            SchemeUtils.openSchemeNew(getContext(), data.vo.btn_href);
                        }
                    }
                    break;
            }
        }
    }

    @SuppressWarnings("all")
    private void addOrExitGroup() {
        // Membership picks the path: a member goes straight to the group chat, and a non-member
        // sends a join request behind a progress dialog.
        boolean isExit = MyJoinGroupsUtil.getInstance().isJoinGroup(data.mlsgroup_id);
        if (isExit) {
            ActivityGroupChat.open(activity, data.mlsgroup_id);
            initAddDelGroupBtn();
        } else {
            activity.showDialog();
            // isExit is false on this path, so the request is a join, and the listener picks its
            // toast by the same captured flag.
            GroupStateManager.groupState(null, isExit, data.mlsgroup_id, new RequestListener<GroupStateInfo>() {
                @Override
                public void onException(RequestException e) {
                    activity.dismissDialog();
                    // A response equal to the server's login-required text closes the dialog
                    // without a toast; any other failure shows the failure toast.
                    if (e != null && e.getResponse().equals("请先登录")) {
                        return;
                    }
                    if (isExit) {
                        ValnorixToast.makeShortText("取消关注失败");
                    } else {
                        ValnorixToast.makeShortText("关注失败");
                    }
                }

                @Override
                public void onComplete(GroupStateInfo result) {
                    activity.dismissDialog();

                    if (isExit) {
                        ValnorixToast.makeShortText("取消关注成功");
                    } else {
                        ValnorixToast.makeShortText("关注成功");
                    }
                    // Re-reads membership so the label can switch to the enter-group text after
                    // joining.
                    initAddDelGroupBtn();
                }
            });
        }
    }

    public void initAddDelGroupBtn() {
        // The label follows local membership: the enter-group text when joined, the follow text
        // otherwise.
        if (MyJoinGroupsUtil.getInstance().isJoinGroup(data.mlsgroup_id)) {
            voFollow.setText("进入群圈");
        } else {
            voFollow.setText("关注");
        }
    }

    /**
     * Resets the label to the follow text without checking membership.
     */
    public void setFrllowText() {
        voFollow.setText("关注");
    }
}
