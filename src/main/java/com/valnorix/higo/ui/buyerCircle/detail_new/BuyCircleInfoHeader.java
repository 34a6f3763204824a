/*
 * A FrameLayout header for a shop's group page: it inflates its layout, looks up its child views
 * and makes itself the click listener for most of them. setHeaderData stores the model and fills
 * the views: counts, description, logo, name, location, main business, score bar, authentication
 * badges and support-service icons. onClick then routes taps to group chat, private chat, list
 * screens and support dialogs, or expands and collapses the description block. The model is shared
 * state between the two; most click branches check it for null, and the support-icon branches run
 * only on icons that setHeaderData itself created.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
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
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.dialog.BuyerApproveDialog;
import com.valnorix.higo.ui.dialog.DialogBuyerApproveNew;
import com.valnorix.higo.ui.discovery.category.ViewContainer;
import com.valnorix.higo.ui.home.goodinfo.GoodsSupportTextIcon;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.ui.life_show.ActivityShowList;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.CustomRatingBar;
import com.valnorix.higo.ui.praise.PersonListActivity;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BuyCircleInfoHeader extends FrameLayout implements View.OnClickListener {
    /**
     * Tracks whether the description and authentication rows are shown; init starts it as true and
     * each description or arrow tap flips it.
     */
    private boolean isExpend=false;
    private ImageView avatarImage;
    private View superFlag;
    private TextView lifeNum, praiseNum, dealNum, showNum;
    private TextView aboutBtn;
    private TextView consultSellerBtn;
    private BaseActivity activity;
    private BuyCircleModel buyCircleModel;
    private View lifeLayout, praiseLayout, dealLayout, showLayout;
    private TextView jianJie;
    private ViewContainer viewContainer;
    private List<BuyerApproveDialog.Approve> approveList = new ArrayList<BuyerApproveDialog.Approve>();
    private ImageView superMasterFlag,foreignFlag,zhengPinFlag,baoZhangFlag;
    private TextView mStoreName;
    private TextView mLocation;
    private TextView mMajorBusiness;
    private LinearLayout mAuthentication;
    private ImageView iconImage;
    private View rlScore;
    private TextView tvScoreDes;
    private CustomRatingBar rbScore;

    public BuyCircleInfoHeader(Context context) {
        super(context);
        init(context);
    }

    public BuyCircleInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyCircleInfoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The hosting context must be a BaseActivity, or this cast throws ClassCastException; the
        // activity is later used to open screens and show the progress dialog.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_header, this, true);
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        superFlag = findViewById(R.id.superFlag);
        lifeNum = (TextView) findViewById(R.id.lifeNum);
        praiseNum = (TextView) findViewById(R.id.praiseNum);
        dealNum = (TextView) findViewById(R.id.dealNum);
        showNum = (TextView) findViewById(R.id.showNum);
        aboutBtn = (TextView) findViewById(R.id.aboutBtn);
        consultSellerBtn = (TextView) findViewById(R.id.consultSellerBtn);
        lifeLayout = findViewById(R.id.lifeLayout);
        praiseLayout = findViewById(R.id.praiseLayout);
        dealLayout = findViewById(R.id.dealLayout);
        showLayout = findViewById(R.id.showLayout);
        jianJie = (TextView) findViewById(R.id.jianJie);
        viewContainer = (ViewContainer) findViewById(R.id.viewContainer);
        superMasterFlag = (ImageView) findViewById(R.id.superMasterFlag);
        foreignFlag = (ImageView) findViewById(R.id.foreignFlag);
        zhengPinFlag = (ImageView) findViewById(R.id.zhengPinFlag);
        baoZhangFlag = (ImageView) findViewById(R.id.baoZhangFlag);
        iconImage = (ImageView) findViewById(R.id.iconImage);
        mStoreName=(TextView)findViewById(R.id.view_buy_circle_header_layout_store);
        mLocation=(TextView)findViewById(R.id.view_buy_circle_header_location);
        mMajorBusiness=(TextView)findViewById(R.id.view_buy_circle_header_layout_major_business);
        rlScore = findViewById(R.id.rl_score);
        tvScoreDes = (TextView) findViewById(R.id.tv_score_des);
        rbScore = (CustomRatingBar) findViewById(R.id.rb_score);
        // Both the rating bar and its background ignore touches, so the score is only displayed
        // and cannot be changed by the user.
        findViewById(R.id.rb_score_bg).setClickable(false);
        rbScore.setClickable(false);
        lifeLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        dealLayout.setOnClickListener(this);
        showLayout.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        consultSellerBtn.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        jianJie.setOnClickListener(this);
        viewContainer.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        mAuthentication=(LinearLayout)findViewById(R.id.authentication);
        mAuthentication.setVisibility(GONE);
        // Whatever was set just above, the header finishes init expanded: description and badges
        // visible with the "up" arrow, which matches isExpend being true for the first toggle in
        // onClick.
        isExpend=true;
        jianJie.setVisibility(View.VISIBLE);
        mAuthentication.setVisibility(View.VISIBLE);
        iconImage.setImageResource(R.drawable.shop_up);
    }

    public void setHeaderData(BuyCircleModel buyCircleModel) {
        // The model is stored before the null check, so a null model also clears the reference
        // that onClick later checks.
        this.buyCircleModel = buyCircleModel;
        if (buyCircleModel == null || buyCircleModel.data == null) {
            return;
        }
        superFlag.setVisibility(View.GONE);
        lifeNum.setText(Util.getNumString(buyCircleModel.data.lifeNums));
        praiseNum.setText(buyCircleModel.data.members_count);
        dealNum.setText(Util.getNumString(buyCircleModel.data.dealnums));
        showNum.setText(Util.getNumString(buyCircleModel.data.showNums));
        // An empty description leaves whatever text the view already held instead of clearing it.
        if (!TextUtils.isEmpty(buyCircleModel.data.group_desc)) {
            jianJie.setText(buyCircleModel.data.group_desc);
        }
        if(buyCircleModel.data.basicInfo != null && !TextUtils.isEmpty(buyCircleModel.data.basicInfo.logo)){
            ImageWrapper.with(activity).load(buyCircleModel.data.basicInfo.logo).into(avatarImage);
        }
        // These helpers all read buyCircleModel.data without checking it, so they must stay after
        // the early return above.
        initAddDelGroupBtn();
        initApprove();
        initAuthentication();
        initData();
    }

    private void initData() {
        mStoreName.setText(buyCircleModel.data.group_name);
        mLocation.setText(buyCircleModel.data.country+" "+buyCircleModel.data.city);
        List<String> majorBusiness = buyCircleModel.data.getMajorBusiness();
        int size = majorBusiness.size();
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the label by joining items with " / " and no trailing separator; for example
        // ["bags", "shoes"] gives "主营：bags / shoes", and an empty list gives just the prefix.
        stringBuilder.append("主营：");
        for(int i=0;i<size;i++){
            stringBuilder.append(majorBusiness.get(i));
            if(i<size-1)
                stringBuilder.append(" / ");
        }
        mMajorBusiness.setText(stringBuilder);
        // Concatenating with "" turns a null score_desc into the string "null", so this test hides
        // the score row both for a missing value and for an empty one.
        if(!"null".equals(buyCircleModel.data.score_desc+"") && !TextUtils.isEmpty(buyCircleModel.data.score_desc+"")){
            rlScore.setVisibility(VISIBLE);
            tvScoreDes.setText(buyCircleModel.data.score_desc+"");
            // score must parse as a float whenever score_desc is present; a null or non-numeric
            // score makes parseFloat throw here.
            float dScore = Float.parseFloat(buyCircleModel.data.score);
            int intScore = (int)dScore;
            // Going through BigDecimal of the printed float keeps the fraction as written; plain
            // float subtraction of 3 from 3.7f gives 0.70000005, while this path gives 0.7.
            BigDecimal b1 = new BigDecimal(Float.toString(dScore));
            BigDecimal b2 = new BigDecimal(Integer.toString(intScore));
            float dPoint = b1.subtract(b2).floatValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rbScore.getLayoutParams();
            // The bar width is 14 dp per whole star plus 10 dp per unit of fraction: a score of
            // "3.5" gives 14*3 + 10*0.5 = 47 dp, so the visible part of the bar matches the score.
            layoutParams.width = DisplayUtil.dip2px(HiGo.getInstance(),(float)10*dPoint+(float)14*intScore);
            rbScore.setLayoutParams(layoutParams);
        }else{
            rlScore.setVisibility(GONE);
        }
    }

    private void initAuthentication() {
        final List<BuyCircleModel.Authentication> authentications=buyCircleModel.data.getAuthentications();
        // Old badges are removed first so calling setHeaderData again does not stack duplicate
        // rows.
        mAuthentication.removeAllViews();
        int size=authentications.size();
        for(int i = 0; i<size; i++){
            // Inflating against this view without attaching only supplies layout params; the row
            // is then added to mAuthentication below.
            View base = LayoutInflater.from(activity).inflate(R.layout.item_view_buy_circle_header, this, false);
            TextView mAuthenticationName = (TextView) base.findViewById(R.id.authentication_name);
            View mLine = base.findViewById(R.id.line);
            ImageView mAuthenticationImage = (ImageView)base.findViewById(R.id.authentication_image);
            ImageWrapper.with(activity).load(authentications.get(i).getIcon()).into(mAuthenticationImage);
            mAuthenticationName.setText(authentications.get(i).getTitle());
            mAuthentication.addView(base);
            // The separator line is hidden on the last badge only, so lines appear just between
            // rows.
            if(i==(size-1)){
                mLine.setVisibility(View.GONE);
            }
            // The row index is stored as the tag so the shared-style listener can find which
            // authentication entry was tapped.
            base.setTag(Integer.valueOf(i));
            base.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        int tags = (Integer)v.getTag();
                        // Taps open the entry's link through SchemeUtils only when the fast-click
                        // guard passes and the link is non-empty.
                        if(FastClickUtils.check() && !TextUtils.isEmpty(authentications.get(tags).getLinkurl())){
                            SchemeUtils.openSchemeNew(getContext(), authentications.get(tags).getLinkurl());
                        }

                }
            });
        }
    }

    private void initApprove() {
        // With no support items this returns before clearing viewContainer, so icons from an
        // earlier model stay in place.
        if(buyCircleModel.data.shop_support_items == null  ||
                buyCircleModel.data.shop_support_items.size() <= 0){
            return ;
        }
        //加载新buy的内护或正品的服务按钮
        if (viewContainer != null) {
            if (viewContainer.getChildCount() > 0) {
                viewContainer.removeAllViews();
            }
        }
        int maxSize = buyCircleModel.data.shop_support_items.size();
        // The grid uses one column per item up to four; for example, six items give four columns
        // and two items give two.
        viewContainer.columns = maxSize > 4 ? 4 : maxSize;
        for (BuyCircleModel.ShopSupportTimes item : buyCircleModel.data.shop_support_items) {
            GoodsSupportTextIcon goodsSupportTextIcon = new GoodsSupportTextIcon(getContext());
            goodsSupportTextIcon.setData(item.getIcon(),item.getTitle());
            goodsSupportTextIcon.setOnClickListener(this);
            // The title is the tag that onClick matches against "正品保障" and "赔付保障" to pick which
            // support dialog to open.
            goodsSupportTextIcon.setTag(item.getTitle());
            viewContainer.addView(goodsSupportTextIcon);
        }
    }

    private void addOrExitGroup() {
        // 加入群
        if (buyCircleModel == null || buyCircleModel.data == null)
            return;
        // isExit is true when the user has already joined this group, not when they are leaving
        // it.
        final boolean isExit = MyJoinGroupsUtil.getInstance().isJoinGroup(buyCircleModel.data.mlsgroup_id);
        if (isExit) {
            // 跳转到群聊
            ActivityGroupChat.open(activity, buyCircleModel.data.mlsgroup_id);
            // For joined users this path only opens the chat and refreshes the button text; no
            // network request is made.
            initAddDelGroupBtn();
        } else {
            // 加入群
            activity.showDialog();

            // This branch runs only when isExit is false, so the callbacks below always show the
            // follow messages rather than the unfollow ones.
            GroupStateManager.groupState(null, isExit, buyCircleModel.data.mlsgroup_id, new RequestListener<GroupStateInfo>() {

                @Override
                public void onException(RequestException ex) {
                    activity.dismissDialog();
                    // The failure toast is skipped only when the server response is the "please
                    // log in first" message; a null exception still shows it.
                    if (ex == null || (!ex.getResponse().equals("请先登录")))
                        if (isExit)
                            ValnorixToast.makeShortText("取消关注失败");
                        else
                            ValnorixToast.makeShortText("关注失败");
                }

                @Override
                public void onComplete(GroupStateInfo result) {
                    activity.dismissDialog();
                    if (isExit)
                        ValnorixToast.makeShortText("取消关注成功");
                    else
                        ValnorixToast.makeShortText("关注成功");
                    // Refreshes the button text after a successful join so it reads "go to group
                    // chat" next time.
                    initAddDelGroupBtn();
                }
            });
        }
    }

    // 根据是否已入群设置按钮文字
    private void initAddDelGroupBtn() {
        // Chooses the button text from the joined-groups list; both branches mark the button as
        // selected.
        if (MyJoinGroupsUtil.getInstance().isJoinGroup(buyCircleModel.data.mlsgroup_id)) {
            aboutBtn.setText(R.string.goto_groupchat);
            aboutBtn.setSelected(true);
        } else {
            aboutBtn.setText(R.string.about_groupchat);
            aboutBtn.setSelected(true);
        }
    }

    @Override
    public void onClick(final View v) {
        // Every branch, including the expand toggle and the support dialogs, is ignored when
        // FastClickUtils reports a click that came too soon after the last one.
        if (FastClickUtils.check()) {
            if (v.getId() == R.id.avatarImage) {
                // 进群
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                } else {
                    if (buyCircleModel != null && buyCircleModel.data != null)
                        ActivityGroupChat.open(activity, buyCircleModel.data.mlsgroup_id);
                }
            } else if (v.getId() == R.id.aboutBtn) {
                // 加入群
                addOrExitGroup();
            }
            else if (v.getId() == R.id.consultSellerBtn) {
                // 咨询店主
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                } else {
                    if (buyCircleModel != null && buyCircleModel.data != null) {
                        ActivityPrivateChat.open(activity, buyCircleModel.data.shop_id,ActivityPrivateChat.SOURCE_GOODS);
                    }
                }
            } else if (v.getId() == R.id.showLayout) {
                // 晒单
                if (buyCircleModel != null && buyCircleModel.data != null)
                    ActivityShowList.open(activity, buyCircleModel.data.shop_id);
            } else if (v.getId() == R.id.lifeLayout) {
                // 生活
                if (buyCircleModel != null && buyCircleModel.data != null)
                    ActivityLifeList.open(activity, buyCircleModel.data.shop_id);
            } else if (v.getId() == R.id.dealLayout) {
                // 成交
                if (buyCircleModel != null && buyCircleModel.data != null)
                    activity.startActivity(BoardListActivity.buildIntent(activity,buyCircleModel.data.shop_id,2));
            } else if (v.getId() == R.id.praiseLayout) {
                // 点赞
                if (buyCircleModel != null && buyCircleModel.data != null)
                    activity.startActivity(PersonListActivity.buildIntent(activity,buyCircleModel.data.mlsgroup_id,1));
            } else if(v.getId()==R.id.jianJie||v.getId()==R.id.iconImage){
                // Collapsing hides both the description and the authentication badges together and
                // swaps the arrow icon; expanding restores all three.
                if(isExpend){
                    isExpend=false;
                    jianJie.setVisibility(View.GONE);
                    mAuthentication.setVisibility(View.GONE);
                    iconImage.setImageResource(R.drawable.shop_down);
                }else {
                    isExpend=true;
                    jianJie.setVisibility(View.VISIBLE);
                    mAuthentication.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(R.drawable.shop_up);
                }
            } else if ("正品保障".equals(v.getTag())) {
                DialogBuyerApproveNew dialog = DialogBuyerApproveNew.showDlg(activity);
                // The "正品保障" tag is matched to item 0 by fixed position, so this relies on the
                // server sending that support item first.
                dialog.setData(buyCircleModel.data.shop_support_items.get(0));
                dialog.show();
            } else if ("赔付保障".equals(v.getTag())) {
                DialogBuyerApproveNew dialog = DialogBuyerApproveNew.showDlg(activity);
                // Unlike the branch above, this one searches the items by title; if none matches,
                // the dialog is shown without data being set.
                for (BuyCircleModel.ShopSupportTimes item : buyCircleModel.data.shop_support_items) {
                    if ("赔付保障".equals(item.getTitle())) {
                        dialog.setData(item);
                        break;
                    }
                }
                dialog.show();
            }else if(v.getId() == R.id.search_layout){
                // Opens search limited to this shop's goods, passing the shop id with the fixed
                // hint text and type shown.
                ActivitySearch.actionStart(activity,4,false,"搜索店铺内商品","goods",buyCircleModel.data.shop_id);
            }
        }
    }

}
