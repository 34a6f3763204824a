/*
 * Renders the header of an album detail page as a horizontal LinearLayout: init inflates a layout
 * once and caches its child views, and setResultModel later fills them from an album data bean.
 * The bean's cover status chooses between a large cover-image block and a compact user-info row,
 * while owner fields, the favorite label and the tag chips are filled in either case. Two favorite
 * buttons each toggle by reading their own label text, call the CollectAction the host supplied
 * and log a BI click with the collection id kept in mData. Coupon clicks are passed on to the
 * AlbumItemHeadListener, and an avatar tap opens the owner URL saved by setResultModel.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.model.AlbumDetailModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponView;
import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoAboutGroup;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class AlbumItemHeadView extends LinearLayout implements ShopCouponView.ShopCouponViewListener{

    /**
     * Context given to the constructor, used for inflation, dp conversion and every image load.
     */
    private Context mContext;

    private ImageView mSaleMark;
    private ImageView mCoverImage;//封面图
    private ImageView mHeadPortrait;//用戶头像
    private TextView mHeadViewSubHeading;//认证名称
    private ImageView mCertificateIcon;//认证图标
    private TextView mAlbumItemAuthor;//用户名
    private TextView mCollect;//收藏专辑
    /**
     * Last non-null bean passed to setResultModel; the click handlers read its collection id for
     * their BI events, so a click before any model is set has no id to read.
     */
    private AlbumDetailModel.DataBean mData;//实体类
    /**
     * Set only when the owner has a non-empty url, so a later model without one keeps the earlier
     * value.
     */
    private String mOwnerUrl;//跳转到用户主页字段
    private DynamicTagsGroup mTagsGroup;
    private TextView tvUserName,//用户名称
                     tvAlbumcollection,//用户收藏
                     tvDesc,//描述
                    tvBoard;//专辑标题
    private LinearLayout ll;
    private ViewGoodInfoAboutGroup aboutGroup;
    /**
     * Worked example: a 1080 px wide screen at density 3 gives 30dp = 90 px, and (1080 - 90) / 3.5
     * = 282.86, truncated to 282.
     */
    private int couponViewWidth = 0;// (屏幕宽度 - 30dp) / 3.5
    private LinearLayout tag_layout;
    private ImageView img_vip_icon;// icon
    private ImageView img_user;//头像
    private View rl1 ;
    private View rl2;
    private LinearLayout user_ll;

    /**
     * Receives coupon clicks from onCouponClicked; while it is null those clicks are dropped.
     */
    private AlbumItemHeadListener listener;

    public AlbumItemHeadView(Context context) {
        super(context);
        // Both constructors fix horizontal orientation before init adds the inflated content as a
        // child.
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    public AlbumItemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    /**
     * Forwards a coupon click from ShopCouponView to the host listener, if one is set.
     */
    @Override
    public void onCouponClicked(ShopCouponView view, ShopCouponModel model) {
        if (listener != null) {
            listener.onCouponClicked(view, model);
        }
    }

    public interface AlbumItemHeadListener {
        void onCouponClicked(ShopCouponView view, ShopCouponModel model);
    }

    public void setListener(AlbumItemHeadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs once from each constructor; every findViewById below depends on the inflate call coming
     * first.
     */
    private void init() {
        View.inflate(mContext, R.layout.layout_album_detail_head_item, this);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Full display width in pixels, the base for the coupon width below.
        int screenWidth = wm.getDefaultDisplay().getWidth();

        couponViewWidth = (int)((screenWidth - DisplayUtil.dip2px(mContext, 30f)) * 1f / 3.5f);

        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        mAlbumItemAuthor = (TextView) findViewById(R.id.layout_album_detail_head_item_album_author);

        tvUserName = (TextView) findViewById(R.id.tv_username);
        tvAlbumcollection = (TextView) findViewById(R.id.tv_albumcollection);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvBoard = (TextView) findViewById(R.id.tv_board);
        ll = (LinearLayout) findViewById(R.id.ll);

        mHeadPortrait = (ImageView) findViewById(R.id.layout_album_detail_head_item_head_portrait);
        mCertificateIcon = (ImageView) findViewById(R.id.vip_icon);

        img_vip_icon = (ImageView) findViewById(R.id.img_vip_icon);
        img_user = (ImageView) findViewById(R.id.img_user);
        mSaleMark = (ImageView) findViewById(R.id.sale_mark);
        mHeadViewSubHeading = (TextView) findViewById(R.id.layout_album_detail_head_item_album_subheading);
        mCollect = (TextView) findViewById(R.id.layout_album_detail_head_item_collection_album);
        mCoverImage = (ImageView) findViewById(R.id.layout_album_detail_head_item_cover_image);
        rl2 = findViewById(R.id.layout_album_detail_head_item_frame_layout);
         rl1 = findViewById(R.id.rl1);
        user_ll = (LinearLayout) findViewById(R.id.user_ll);

        /* 禁止硬件加速 */
        mCoverImage.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        aboutGroup = (ViewGoodInfoAboutGroup) findViewById(R.id.aboutGroup);
        // The two favorite buttons call separate handlers, and each reads only its own label, so
        // they toggle independently.
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectAction();
            }
        });

        tvAlbumcollection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                userCollectAction();
            }
        });

        // Tapping the avatar opens the owner's page and logs a BI click.
        mHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToOtherPage();
            }
        });

    }

    /**
     * Fills the header from one album bean; optional text fields that are empty keep the previous
     * text rather than being cleared.
     */
    public void setResultModel(AlbumDetailModel.DataBean resultModel) {

        // A null model keeps the previous mData, so later favorite clicks still report the earlier
        // collection id.
        if (resultModel != null) {
            mData = resultModel;
        }

        // Any null dereference in this block, including a null resultModel, is
        // caught below and only printed, so the views after the failing line keep whatever they
        // showed before.
        try{
            // The coupon row is shown only when the list has at least one entry and is hidden
            // otherwise.
            if (resultModel.shop_coupon_list != null && resultModel.shop_coupon_list.size() > 0) {
                ll.setVisibility(View.VISIBLE);
                aboutGroup.setData(resultModel.shop_coupon_list);

            } else {
                ll.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(resultModel.getTitle())) {
                tvBoard.setText(resultModel.getTitle());

            }

            if (!TextUtils.isEmpty(resultModel.getSubTitle())) {
                tvDesc.setText(resultModel.getSubTitle());
            }

            // Cover status 1 shows the cover block and hides the user row; any other value does
            // the reverse.
            if (resultModel.getCoverStatus() == 1){
                //显示大图
                user_ll.setVisibility(View.GONE);
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);

                int width = AppInfo.width;
                // Height keeps a 375:250 ratio; multiplying before dividing keeps integer
                // precision, e.g. width 1080 gives 1080*250/375 = 720.
                int height = width*250/375 ;
                RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(width,height);
                mCoverImage.setLayoutParams(params);

                ImageWrapper.with(mContext).load(resultModel.getCoverImage().getImageMiddle()).into(mCoverImage);

            }else {
                //显示用户信息
                user_ll.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);

                // The round avatar in the user row loads over a transparent placeholder.
                if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getAvatar())){
                    ImageWrapper.with(mContext).load(resultModel.getOwner().getAvatar())
                            .transform(ImageUtils.getRoundTransformation()).placeholder(ImageWrapper.getTransparentDrawable()).into(img_user);
                }else {
                    ImageWrapper.with(mContext).load("")
                            .into(img_user);
                }

                if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getCertificateIcon())){
                    img_vip_icon.setVisibility(View.VISIBLE);
                    ImageWrapper.with(mContext).load(resultModel.getOwner().getCertificateIcon())
                            .transform(ImageUtils.getRoundTransformation()).placeholder(ImageWrapper.getTransparentDrawable()).into(img_vip_icon);
                }else {
                    img_vip_icon.setVisibility(GONE);
                }



                // 用户名 ＋ 认证名称
                if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getNickName()) && !TextUtils.isEmpty(resultModel.getOwner().getCertificateName())) {
                    // Nickname and certificate name are joined by one space, e.g. "nick" and
                    // "cert" give "nick cert".
                    tvUserName.setText(resultModel.getOwner().getNickName() + " " + resultModel.getOwner().getCertificateName());
                }else if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getNickName())){
                    // With no nickname at all, the name text stays as it was.
                    tvUserName.setText(resultModel.getOwner().getNickName());
                }

            }


        // 用户头像
        if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getAvatar())){
            // The larger portrait is loaded for every cover status, without the round transform
            // used in the user row.
            ImageWrapper.with(mContext).load(resultModel.getOwner().getAvatar()).into(mHeadPortrait);
        }else {
                // Without an avatar, the bundled default user image is shown.
                mHeadPortrait.setImageResource(R.drawable.new_icon_default_user);
        }


            // Saved for goToOtherPage.
            if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getUrl())){
                mOwnerUrl = resultModel.getOwner().getUrl();
            }


            // The else branch below leaves the icon's visibility unchanged.
            if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getCertificateIcon())){
                mCertificateIcon.setVisibility(View.VISIBLE);
                ImageWrapper.with(mContext).load(resultModel.getOwner().getCertificateIcon()).into(mCertificateIcon);
            }else {
                ImageWrapper.with(mContext).load("").into(mCertificateIcon);
            }

            // This check runs after the certificate icon, so for a franchise owner with a flag
            // path the flag image replaces the certificate icon in mCertificateIcon. A null owner
            // skips this and the owner fields below.
            if (resultModel.getOwner()!=null&& resultModel.getOwner().is_franchise == 1 && !TextUtils.isEmpty(resultModel.getOwner().franchise_flag_image_info.path)) {
                // Made visible here as well, since the branch above may not have done so.
                mCertificateIcon.setVisibility(View.VISIBLE);
                ImageWrapper.with(mContext).load(resultModel.getOwner().franchise_flag_image_info.path)
                        .into(mCertificateIcon);
            }

            // An empty nickname leaves the author text unchanged.
            if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getNickName())){
                mAlbumItemAuthor.setText(resultModel.getOwner().getNickName());
            }

            if (resultModel.getOwner()!=null&& !TextUtils.isEmpty(resultModel.getOwner().getCertificateName())){
                mHeadViewSubHeading.setText(resultModel.getOwner().getCertificateName());
            }

            // These exact label strings are what both click handlers compare against, so any
            // change to them must be matched there.
            if (resultModel.getFavoriteStatus() == 1) {
                mCollect.setText("已收藏");
                tvAlbumcollection.setText("已收藏");
            } else {
                mCollect.setText("收藏专辑");
                tvAlbumcollection.setText("收藏专辑");
            }

            // Tags come last, so an exception on any earlier line skips this refresh.
            refreshTagsLayout(resultModel.getTagsList());

        } catch (Exception e) {
            e.printStackTrace();
        }




    }

    /**
     * Clears all chips and builds one TextView per tag; a null or empty list hides the row.
     */
    private void refreshTagsLayout(List<String> tagNames) {
        tag_layout.removeAllViews();

        if(tagNames !=null && tagNames.size()> 0){
            for (String tag:tagNames) {

                TextView textView = new TextView(mContext);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Margin and padding values are raw pixels, while setTextSize(9) is in sp.
                layoutParams.setMargins(0,0,5,0);
                textView.setLayoutParams(layoutParams);

                textView.setText(tag);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.gray_round_bg);

                textView.setTextColor(mContext.getResources().getColor(R.color.common_white));
                textView.setTextSize(9);
                textView.setPadding(12, 2, 12, 2);


                tag_layout.addView(textView);
            }
            tag_layout.setVisibility(View.VISIBLE);
        }else {
            tag_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏专辑接口
     */
    public interface CollectAction {
        /**
         * Both return a boolean, which the handlers below do not read.
         */
        boolean collect();

        boolean unCollect();
    }

    /**
     * Set by the host; while it is null, the favorite buttons neither change their label nor log.
     */
    private CollectAction collectAction;

    public void setCollectAction(CollectAction collectAction) {
        this.collectAction = collectAction;
    }

    /**
     * Chooses follow or unfollow by the current text of mCollect, flips the label right after the
     * call, whatever collect or unCollect returns, and logs the matching BI click.
     */
    private void collectAction() {
        if ("收藏专辑".equals(mCollect.getText())) {
            if (collectAction != null) {
                collectAction.collect();
                mCollect.setText("已收藏");

                // Page and spm are the same for both directions; only the ctx "type" value tells
                // follow from unfollow.
                BIUtils.create().actionClick().setPage("A_CollectionList").setSpm(BIBuilder.createSpm("A_CollectionList", "follow"))
                        .setCtx(CTXBuilder.create().kv("collection_id", mData.getCollectionId()).kv("type", "follow").build()).execute();
            }
        } else {
            if (collectAction != null) {
                collectAction.unCollect();
                mCollect.setText("收藏专辑");

                BIUtils.create().actionClick().setPage("A_CollectionList").setSpm(BIBuilder.createSpm("A_CollectionList", "follow"))
                        .setCtx(CTXBuilder.create().kv("collection_id", mData.getCollectionId()).kv("type", "unfollow").build()).execute();
            }
        }
    }


    /**
     * Same toggle as collectAction but driven by tvAlbumcollection; it does not update mCollect,
     * so the two labels can differ after a click.
     */
    private void userCollectAction() {
        if ("收藏专辑".equals(tvAlbumcollection.getText())) {
            if (collectAction != null) {
                collectAction.collect();
                tvAlbumcollection.setText("已收藏");

                BIUtils.create().actionClick().setPage("A_CollectionList").setSpm(BIBuilder.createSpm("A_CollectionList", "follow"))
                        .setCtx(CTXBuilder.create().kv("collection_id", mData.getCollectionId()).kv("type", "follow").build()).execute();
            }
        } else {
            if (collectAction != null) {
                collectAction.unCollect();
                tvAlbumcollection.setText("收藏专辑");

                // Reads mData, so a model must have been set before this click.
                BIUtils.create().actionClick().setPage("A_CollectionList").setSpm(BIBuilder.createSpm("A_CollectionList", "follow"))
                        .setCtx(CTXBuilder.create().kv("collection_id", mData.getCollectionId()).kv("type", "unfollow").build()).execute();
            }
        }
    }


    /**
     * 跳转用户详情
     */
    private void goToOtherPage() {
        // The scheme opens only when an owner URL was saved, but the BI event below is logged on
        // every tap.
        if(!TextUtils.isEmpty(mOwnerUrl)){
            SchemeUtils.openSchemeNew(getContext(), mOwnerUrl);
        }


        // Appending "" turns the collection id into a string here, while the favorite events pass
        // it as it is.
        BIUtils.create().actionClick().setPage("A_CollectionDetail").setSpm(BIBuilder.createSpm("A_CollectionDetail", "creator"))
                .setCtx(CTXBuilder.create().kv("collection_id", mData.getCollectionId() + "").build()).execute();
    }

}
