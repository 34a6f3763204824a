/*
 * Fills a staggered waterfall list for a show-order detail screen, where both row layouts span the
 * full width. Rows come from a ShowDetailModel.Data passed to setData. A show row binds images or
 * a video cover, the author, the like state, the first linked goods and an approval stamp. An
 * unshowed-goods row binds one goods item with its own buttons. Every position gets the single
 * view type chosen by setType, so callers set type and data before the list binds. Taps open
 * activities, send like or approval requests, or show a bottom dialog. The dialog calls this
 * adapter back to open a photo or video picker with a one-item goods list built from the tapped
 * row. Several handlers cast the context to Activity or ActivityShowDetail.
 */
package com.valnorix.higo.ui.life_show;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.LikeAPI;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsToApproveList;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.life_show.model.ShowDetailModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineVideoView;
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.valnorix.higo.widget.views.HGBottomDialog;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShowDetailAdapter extends HigoWaterFallViewAdapter implements
        SelectUnboxingDialog.SelectUnboxingOnclickListener {

    /**
     * Used to load images and start activities. The approval request, dialog callbacks and pickers
     * cast it to Activity or ActivityShowDetail, so those paths need that kind of context.
     */
    protected Context mContext;
    private HigoWaterFallView mRecyclerView;
    /**
     * Returned for every position by _getItemViewType, so one adapter instance shows only one kind
     * of row. It defaults to show rows.
     */
    private int itemType = ItemType.TYPE_SHOW_INFO;
    /**
     * Source for both row types. While it is null, _onBindViewHolder leaves holders untouched.
     */
    private ShowDetailModel.Data data;
    private OnTagItemClickListener mOnTagClickListener;
    /**
     * Static, so a call to onPermissionClick on any adapter instance replaces the listener for all
     * of them.
     */
    private static OnPermissionClickListener permissionListener;
    private OnItemClickListener mOnItemClickListener;
    private HGBottomDialog hgBottomDialog;
    /**
     * Rebuilt to exactly one entry by parsePositonSelectGoodsList before the dialog or a picker
     * opens. It is sent as the "SelectGoodsList" extra.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList = new ArrayList<>();
    /**
     * Index of the unshowed-goods row whose tvShow was last tapped.
     */
    private int mPosition;

    public ShowDetailAdapter(Context context, HigoWaterFallView recyclerView) {
        this.mContext = context;
        mRecyclerView = recyclerView;
    }

    /**
     * Only stores the type and does not notify the list, so the caller must refresh afterwards.
     */
    public void setType(int type) {
        itemType = type;
    }

    /**
     * Keeps a reference to the model without notifying. The like handlers later write pro and
     * hearts_number back into these same objects.
     */
    public void setData(ShowDetailModel.Data data) {
        this.data = data;
    }


    /**
     * Instance method that writes the static listener shared by all adapters.
     */
    public void onPermissionClick(OnPermissionClickListener onChangeClickListener) {
        this.permissionListener = onChangeClickListener;
    }

    /**
     * Both known view types inflate a layout with no parent and then give it
     * StaggeredGridLayoutManager params with full span, so the row covers every column. Any other
     * viewType returns null.
     */
    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {

        CommonViewHolder viewHolder = null;
        if (viewType == ItemType.TYPE_SHOW_INFO) {
            // Inflating with a null root discards the root's XML layout params, which is why
            // explicit params are set two lines below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_detail_show_info_item, null);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_UNSHOWED_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_detail_unshowed_goods_info_item,
                    null);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            viewHolder = new CommonViewHolder(view, viewType);
        }
        return viewHolder;
    }

    @Override
    public void _onBindViewHolder(final HigoWaterFallViewAdapter.ViewHolder viewHolder, final int position, int viewType) {
        final CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // Only the show-row branch reads this. The flag selects which approval widgets are
        // visible.
        String meFlag = data != null ? data.me_flag : null;
        if (viewType == ItemType.TYPE_SHOW_INFO) {

            // Same as position < size. With an empty list, size() - 1 is -1, so nothing binds and
            // the recycled holder keeps its old content.
            if ((data != null) && (data.show_info != null) && (position <= data.show_info.size() - 1)) {
                final ShowDetailModel.Data.ShowInfo showInfoModel = data.show_info.get(position);
                final List<ShowDetailModel.GoodsInfoModel> goods_info = data.show_info.get(position).goods_info;

                if (showInfoModel != null) {
                    // The handler reads pro when tapped rather than at bind time. Repeated taps
                    // therefore alternate between add and delete as setlikeOK and setlikeFail flip
                    // the model.
                    holder.heartsImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tryChageLikeStatus(holder.heartsImg, holder.heartsNum, showInfoModel);
                        }
                    });
                    String isApprove = showInfoModel.is_approve;
                    if (!TextUtils.isEmpty(showInfoModel.approve_image_url)) {
                        ImageWrapper.with(mContext).load(showInfoModel.approve_image_url).into(holder
                                .orderApproveStamp);
                    }
                    //是主页的类型以及是否认证显示
                    if (meFlag.equals("1")) {
                        //晒单认证集合的头布局
                        holder.orderApproveRight.setVisibility(View.GONE);
                        // With me_flag "1", is_approve "1" shows the stamp. Any other value shows
                        // orderApproveAtOnce, whose tap sends the approval request bound further
                        // down.
                        if (isApprove.equals("1")) {
                            holder.orderApproveStamp.setVisibility(View.VISIBLE);
                            holder.orderApproveAtOnce.setVisibility(View.GONE);
                        } else {
                            holder.orderApproveStamp.setVisibility(View.GONE);
                            holder.orderApproveAtOnce.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //足迹
                        holder.orderApproveAtOnce.setVisibility(View.GONE);
                        // For other me_flag values the approve-now button stays hidden. An
                        // unapproved show gets the right-side indicator in place of the stamp.
                        if (isApprove.equals("1")) {
                            holder.orderApproveStamp.setVisibility(View.VISIBLE);
                            holder.orderApproveRight.setVisibility(View.GONE);
                        } else {
                            holder.orderApproveRight.setVisibility(View.VISIBLE);
                            holder.orderApproveStamp.setVisibility(View.GONE);
                        }
                    }
                    // Only the first goods_info entry feeds the goods strip. With no entry, the
                    // goods image, title and price keep whatever the recycled holder last showed.
                    if (showInfoModel.goods_info != null && showInfoModel.goods_info.size() != 0 &&
                            showInfoModel.goods_info.get(0) != null) {
                        if (showInfoModel.goods_info.get(0).image_info != null && !TextUtils.isEmpty(showInfoModel
                                .goods_info.get(0).image_info.image_middle)) {
                            ImageWrapper.with(mContext).load(showInfoModel.goods_info.get(0).image_info
                                    .image_middle).into
                                    (holder.goodsImg);
                        } else {
                            ImageWrapper.with(mContext).load("").into(holder.goodsImg);
                        }

                        if (!TextUtils.isEmpty(showInfoModel.goods_info.get(0).goods_name)) {
                            holder.goodsTitle.setText(showInfoModel.goods_info.get(0).goods_name + "");
                        } else {
                            holder.goodsTitle.setText("");
                        }
                        if (!TextUtils.isEmpty(showInfoModel.goods_info.get(0).goods_price)) {
                            // The price is shown raw after the yen sign, while unshowed-goods rows
                            // format it through StringUtil.getPriceString. An empty price shows "¥
                            // 0".
                            holder.goodsPrice.setText("\u00A5" + showInfoModel.goods_info.get(0).goods_price);
                        } else {
                            holder.goodsPrice.setText("\u00A5 0");
                        }
                    }

                    if (showInfoModel.basicInfo != null) {
                        if (showInfoModel.basicInfo.logo != null && !TextUtils.isEmpty(showInfoModel.basicInfo.logo
                                .image_middle)) {
                            ImageWrapper.with(mContext).load(showInfoModel.basicInfo.logo.image_middle)
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .transform(ImageUtils.getRoundTransformation())
                                    .into(holder.avatar);

                        } else {
                            holder.avatar.setImageResource(R.drawable.icon_default_user);
                        }
                        if (!TextUtils.isEmpty(showInfoModel.basicInfo.nickname)) {
                            holder.nickName.setText(showInfoModel.basicInfo.nickname + "");
                        } else {
                            holder.nickName.setText("");
                        }

                        // The badge shows only when vip_status is positive and an icon URL exists.
                        // For example, vip_status 0 hides it even when an icon URL is present.
                        if (showInfoModel.basicInfo.vip_status > 0 && !TextUtils.isEmpty(showInfoModel.basicInfo
                                .vip_icon)) {
                            holder.vipIcon.setVisibility(View.VISIBLE);
                            ImageWrapper.with(mContext).load(showInfoModel.basicInfo.vip_icon)
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .into(holder.vipIcon);
                        } else {
                            holder.vipIcon.setVisibility(View.GONE);
                        }
                        // Share and more are shown, and the like count hidden, only when the
                        // signed-in account id equals the author's. With no account or no
                        // account_id, these three views keep their previous visibility.
                        Account account = HiGo.getInstance().getAccount();
                        if (account != null && account.account_id != null) {
                            if (!account.account_id.equals(showInfoModel.basicInfo.account_id)) {
                                holder.moreImg.setVisibility(View.GONE);
                                holder.shareImg.setVisibility(View.GONE);
                                holder.heartsNum.setVisibility(View.VISIBLE);
                            } else {
                                holder.moreImg.setVisibility(View.VISIBLE);
                                holder.shareImg.setVisibility(View.VISIBLE);
                                holder.heartsNum.setVisibility(View.GONE);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(showInfoModel.created_at)) {
                        holder.tvCreateDate.setText(showInfoModel.created_at + "");
                    } else {
                        holder.tvCreateDate.setText("");
                    }

                    // pro "0" means not liked and shows the gray heart. A null or any other value
                    // shows red. tryChageLikeStatus uses the same test to choose add or delete.
                    if (showInfoModel.pro != null && showInfoModel.pro.equals("0")) {
                        holder.heartsImg.setImageResource(R.drawable.like_gray_light);
                    } else {
                        holder.heartsImg.setImageResource(R.drawable.like_red);
                    }
                    if (!TextUtils.isEmpty(showInfoModel.hearts_number)) {
                        holder.heartsNum.setText(showInfoModel.hearts_number + "");
                    } else {
                        holder.heartsNum.setText("0");
                    }
                    if (!TextUtils.isEmpty(showInfoModel.content)) {
                        holder.showContent.setText(showInfoModel.content);
                        // The 10dp top margin applies only when there is text, so an empty body
                        // takes no vertical space. The existing params object is changed in place.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder
                                .showContent.getLayoutParams();
                        layoutParams.topMargin = DensityUtil.dp2px(10);
                    } else {
                        holder.showContent.setText("");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder
                                .showContent.getLayoutParams();
                        layoutParams.topMargin = DensityUtil.dp2px(0);
                    }
                    // The constant comes first, so a null show_type is safe. Any value other than
                    // "1", including null and "2", takes the video branch.
                    if (CommonViewHolder.IMAGE_SHOW_TYPE.equals(showInfoModel.show_type)) {
                        holder.playButton.setVisibility(View.GONE);
                        holder.backImage.setVisibility(View.GONE);
                        holder.timelineBottom.setVisibility(View.GONE);
                        List<AdEntity> adsList = new ArrayList<AdEntity>();
                        // Default ratio, also given to the banner when there are no images or the
                        // first width is 0.
                        float radio = 1;
                        if (showInfoModel.main_img != null && showInfoModel.main_img.size() > 0) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                                    .getLayoutParams();

                            // A zero width skips the division, and contentLayout keeps the height
                            // it already had.
                            if (showInfoModel.main_img.get(0) != null && showInfoModel.main_img.get(0).image_width !=
                                    0) {
                                // Locale.US makes the separator a dot, so Float.parseFloat can
                                // read the formatted text in any device locale.
                                DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

                                // The height-to-width ratio of the first image is rounded to one
                                // decimal. For example, width 1080 and height 1440 give 1.333,
                                // formatted as "1.3". With AppInfo.width 1080, the content height
                                // becomes (int)(1.3 * 1080) = 1404 px.
                                radio = Float.parseFloat(df.format(((float) showInfoModel.main_img.get(0)
                                        .image_height) / showInfoModel.main_img.get(0)
                                        .image_width) + "");
                                params.height = (int) (radio * AppInfo.width);
                            }

                            holder.contentLayout.setLayoutParams(params);
                            // Each image is wrapped as an AdEntity that reports its middle URL and
                            // size. All images share the ratio taken from the first.
                            for (int i = 0; i < showInfoModel.main_img.size(); i++) {
                                final ImageInfoModel mImageInfo = showInfoModel.main_img.get(i);
                                AdEntity adEntity = new AdEntity() {
                                    @Override
                                    public int getWidth() {
                                        return mImageInfo.image_width;
                                    }

                                    // Left empty because taps on the banner are handled by the
                                    // setOnItemClickListener bound below.
                                    @Override
                                    public void responseClick() {

                                    }

                                    @Override
                                    public String getUrl() {
                                        return mImageInfo.image_middle;
                                    }

                                    @Override
                                    public int getHeigth() {
                                        return mImageInfo.image_height;
                                    }

                                };
                                adsList.add(adEntity);
                            }
                        }
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.imageLayout.setPaperRatio(radio);
                        holder.imageLayout.setAdList(adsList);
                    } else {
                        // The video path keeps the row's own layout params. The image banner is
                        // hidden, and the cover, play button and bottom bar are shown.
                        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                        holder.itemView.setLayoutParams(lp);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.imageLayout.setVisibility(View.GONE);
                        holder.backImage.setVisibility(View.VISIBLE);
                        holder.timelineBottom.setVisibility(View.VISIBLE);
                        // Cover and height come from resource_info[0].main_img. When any link in
                        // that chain is missing or the middle URL is empty, an empty URL is loaded
                        // and the height is left alone.
                        if (showInfoModel.resource_info != null && showInfoModel.resource_info.size() > 0 && showInfoModel.resource_info.get(0) != null && showInfoModel.resource_info.get(0).main_img != null && !TextUtils
                                .isEmpty(showInfoModel.resource_info.get(0).main_img.image_middle)) {

                            ImageWrapper.with(HiGo.getInstance()).load(showInfoModel.resource_info.get(0)
                                    .main_img.image_middle)
                                    .into(holder
                                            .backImage);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                                    .getLayoutParams();
                            if (showInfoModel.resource_info.get(0).main_img.image_width != 0) {
                                DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

                                // Same one-decimal ratio as the image branch. For example, width
                                // 720 and height 1280 give 1.777…, formatted as "1.8", so the
                                // height is 1.8 times AppInfo.width.
                                float radio = Float.parseFloat(df.format(((float) showInfoModel.resource_info.get
                                        (0).main_img.image_height) / showInfoModel.resource_info.get(0)
                                        .main_img.image_width));
                                params.height = (int) (radio * AppInfo.width);
                            }

                            holder.contentLayout.setLayoutParams(params);
                        } else {
                            ImageWrapper.with(HiGo.getInstance()).load("")
                                    .into(holder
                                            .backImage);
                        }
                        // The URL is assigned only when present. Otherwise videoUrl keeps whatever
                        // this holder held before.
                        if (showInfoModel.resource_info != null && showInfoModel.resource_info.size() > 0 &&
                                showInfoModel.resource_info.get(0) != null && !TextUtils.isEmpty(showInfoModel
                                .resource_info.get(0).url)) {
                            holder.videoUrl = showInfoModel.resource_info.get(0).url + "";
                        }

                        // Playback starts on tap, not on bind. The video view is made visible and
                        // given the cover, progress bar, play button and URL before start(). Each
                        // tap also logs a BI click on the "video" spot.
                        holder.backImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.videoView.setVisibility(View.VISIBLE);
                                holder.videoView.init(holder.backImage, holder.progressBar, holder.playButton, holder
                                        .videoUrl);
                                holder.videoView.start();

                                BIUtils.create()
                                        .actionClick()
                                        .setPage("A_ShareOrderDetail")
                                        .setSpm(BIBuilder.createSpm("A_ShareOrderDetail", "video"))
                                        .execute();

                            }
                        });
                    }

                    // The conditions repeat at tap time, so an entry without goods or an empty
                    // goods_id does nothing. Otherwise the first goods opens and a BI click is
                    // logged with the row position.
                    holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showInfoModel != null && showInfoModel.goods_info != null && showInfoModel.goods_info
                                    .size() != 0 && showInfoModel.goods_info.get(0) != null && !TextUtils.isEmpty
                                    (showInfoModel.goods_info.get(0).goods_id)) {
                                ActivityGoodInfo.open(mContext, showInfoModel.goods_info.get(0).goods_id);

                                BIUtils.create()
                                        .actionClick()
                                        .setPage("A_ShareOrderDetail")
                                        .setSpm(BIBuilder.createSpm("A_ShareOrderDetail", "goods", position))
                                        .execute();
                            }
                        }
                    });


                    // Sends a GET to buyer/Create_approve with the first goods id and the show's
                    // order id. Reading goods_info.get(0) expects at least one goods entry. Only a
                    // non-null result with code 0 runs approveSuccessAnim. Exceptions and other
                    // codes leave the UI unchanged.
                    holder.orderApproveAtOnce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                            params.add(new BasicNameValuePair("goods_id", goods_info.get(0).goods_id));
                            params.add(new BasicNameValuePair("orderid", showInfoModel.order_id));
                            APIWrapper.get((Activity) mContext, "buyer/Create_approve", params, false, new
                                    RequestListener<CommonModel>() {
                                        @Override
                                        public void onException(RequestException e) {
                                        }

                                        @Override
                                        public void onComplete(CommonModel result) {
                                            if (result != null && result.code == 0) {
                                                //认证  动画
                                                approveSuccessAnim(holder.orderApproveStamp, holder
                                                        .orderApproveAtOnce);
                                            }
                                        }
                                    });

                        }
                    });

                    // A tap on the avatar and a tap on the nickname lead to the same place. A
                    // non-empty home_page_url is opened as a scheme first. Only without one does a
                    // non-empty account_id open the user's footprint page.
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showInfoModel != null && showInfoModel.basicInfo != null) {
                                if (!TextUtils.isEmpty(showInfoModel.basicInfo.home_page_url)) {
                                    // 进入url地址上的活动
                                    SchemeUtils.openSchemeNew(mContext, showInfoModel.basicInfo.home_page_url);
                                } else {
                                    if (!TextUtils.isEmpty(showInfoModel.basicInfo.account_id)) {
                                        // 跳用户页面
                                        ActivityOthersFootPrint.open(showInfoModel.basicInfo.account_id,
                                                mContext, "enter_with_higo_id");
                                    }
                                }
                            }
                        }
                    });

                    holder.nickName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showInfoModel != null && showInfoModel.basicInfo != null) {
                                if (!TextUtils.isEmpty(showInfoModel.basicInfo.home_page_url)) {
                                    // 进入url地址上的活动
                                    SchemeUtils.openSchemeNew(mContext, showInfoModel.basicInfo.home_page_url);
                                } else {
                                    if (!TextUtils.isEmpty(showInfoModel.basicInfo.account_id)) {
                                        // 跳用户页面
                                        ActivityOthersFootPrint.open(showInfoModel.basicInfo.account_id,
                                                mContext, "enter_with_higo_id");
                                    }
                                }
                            }
                        }
                    });

                    // Opens the preview at the tapped index with the whole main_img list, so the
                    // index must match that list's order. It matches because the banner was fed in
                    // the same order.
                    holder.imageLayout.setOnItemClickListener(new BannerAdView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int viewId) {
                            if (showInfoModel != null) {
                                PreviewPicActivity.open(mContext, viewId, showInfoModel.main_img);
                            }
                        }
                    });

                    // Share and more run only when the context is ActivityShowDetail. They pass
                    // show_id, and share also passes the whole show object. Any other context
                    // ignores the tap.
                    holder.shareImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (showInfoModel != null && mContext instanceof ActivityShowDetail) {
                                ((ActivityShowDetail)mContext).onShareClick(showInfoModel, showInfoModel.show_id);
                            }
                        }
                    });

                    holder.moreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (showInfoModel != null && mContext instanceof ActivityShowDetail) {
                                ((ActivityShowDetail)mContext).onMoreClick(showInfoModel.show_id);
                            }
                        }
                    });
                }
            }
        } else if (viewType == ItemType.TYPE_UNSHOWED_GOODS) {

            // The whole unshowed list is captured, and handlers index it with the bound position
            // when tapped.
            if ((data != null) && (data.unshowed_goods_info != null) && (position <= data.unshowed_goods_info
                    .size() - 1)) {
                final List<ShowDetailModel.GoodsInfoModel> unshowed_goods_info = data.unshowed_goods_info;
                if (!TextUtils.isEmpty(unshowed_goods_info.get(position).approve_image_url)) {
                    ImageWrapper.with(mContext).load(unshowed_goods_info.get(position).approve_image_url).into
                            (holder.goodsStamp);
                }
                // is_approve "1" shows the add-show button and the stamp. Any other value shows
                // only tvShow, which opens the unboxing dialog.
                String isApprove = unshowed_goods_info.get(position).is_approve;
                if (isApprove.equals("1")) {
                    //添加晒单按钮显示
                    holder.goodsImageShow.setVisibility(View.VISIBLE);
                    // 认证按钮显示
                    holder.goodsStamp.setVisibility(View.VISIBLE);
                    // 认证   按钮隐藏
                    holder.tvShow.setVisibility(View.GONE);
                } else {
                    holder.goodsImageShow.setVisibility(View.GONE);
                    holder.goodsStamp.setVisibility(View.GONE);
                    holder.tvShow.setVisibility(View.VISIBLE);
                }


                if (unshowed_goods_info != null) {
                    // Reads image_info.image_middle without a null check, so each unshowed item is
                    // expected to carry image_info.
                    ImageWrapper.with(mContext).load(unshowed_goods_info.get(position).image_info.image_middle)
                            .into
                                    (holder.goodsshowImg);

                    if (!TextUtils.isEmpty(unshowed_goods_info.get(position).goods_name)) {
                        holder.goodsshowTitle.setText(unshowed_goods_info.get(position).goods_name + "");
                    } else {
                        holder.goodsshowTitle.setText("");
                    }
                    if (!TextUtils.isEmpty(unshowed_goods_info.get(position).goods_price)) {
                        // The price goes through StringUtil.getPriceString. An empty price falls
                        // back to "¥ 0.00", with two decimals, unlike the show row's "¥ 0".
                        String price = StringUtil.getPriceString(unshowed_goods_info.get(position).goods_price);
                        holder.goodsshowPrice.setText("\u00A5 " + price);
                    } else {
                        holder.goodsshowPrice.setText("\u00A5 0.00");
                    }
                    holder.goodsLayouta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityGoodInfo.open(mContext, unshowed_goods_info.get(position).goods_id);
                        }
                    });
                    // The row is copied into mSelectGoodsList before the dialog opens, so any
                    // dialog choice launches with this goods. The Lollipop annotation matches
                    // qualityGoodsShwo, which sets the status bar color.
                    holder.tvShow.setOnClickListener(new View.OnClickListener() {

                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onClick(View v) {
                            mPosition = position;
                            parsePositonSelectGoodsList(position);
                            qualityGoodsShwo();
                        }
                    });
                    // Builds the same one-item list but skips the dialog and goes straight to the
                    // photo picker.
                    holder.goodsImageShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            parsePositonSelectGoodsList(position);
                            goodsImageShow();
                        }
                    });

                }
            }
        }
    }

    /**
     * Ignores position, so every row reports the type set by setType.
     */
    @Override
    public int _getItemViewType(int position) {
        return itemType;
    }

    boolean isRefresh = false;

    /**
     * Stores the flag, then calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setAnimation(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Values compared in _onCreateViewHolder, _onBindViewHolder and CommonViewHolder to pick a
     * layout and its views.
     */
    public static class ItemType {
        public static final int TYPE_SHOW_INFO = 1;
        public static final int TYPE_UNSHOWED_GOODS = 2;
    }

    /**
     * A class rather than an interface: each callback returns false by default, so a subclass
     * overrides only the ones it needs.
     */
    public static class OnItemClickListener {
        public boolean onTopicItemClick(View view, int index, CommonMessageModel.Topic topic) {
            return false;
        }

        public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
            return false;
        }
        public boolean onGoodsItemClick(View view, int position, GoodsInAlbumModel.DataBean.ListBean goods) {
            return false;
        }

        public boolean onTopicSetItemClick(View view, int index, CommonMessageModel.TopicSet toopicSet) {
            return false;
        }

        public boolean onAlbumItemClick(View view, int index, AlbumModel.DataBean.Album album) {
            return false;
        }

        public boolean onShopItemClick(View view, int index, CommonMessageModel.Shop shop) {
            return false;
        }
    }

    /**
     * Same pattern as OnItemClickListener: the default returns false.
     */
    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag, int pos) {
            return false;
        }
    }


    /**
     * One holder class serves both layouts. Only the views of its own type are looked up, and
     * fields for the other type stay null.
     */
    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {
        public ImageView vipIcon;
        public ImageView avatar;
        public TextView nickName;
        public TextView showContent;
        public ImageView heartsImg;
        public ImageView shareImg;
        public ImageView moreImg;
        public TextView heartsNum;
        public TextView tvCreateDate;
        public BannerAdView imageLayout;
        public ImageView backImage;
        public TimeLineVideoView videoView;
        public ImageView playButton;
        public ProgressBar progressBar;
        public View timelineBottom;
        public String videoUrl;
        public View contentLayout;

        /**
         * Compared with ShowInfo.show_type. Only "1" selects the image banner.
         */
        public static final String IMAGE_SHOW_TYPE = "1";
        public static final String VIDEO_SHOW_TYPE = "2";
        //头布局(认证)
        public TextView orderApproveAtOnce;
        public ImageView orderApproveRight;
        public ImageView orderApproveStamp;
        //头布局（认证晒单）电梯展示的商品
        public View goodsLayout;
        public ImageView goodsImg;
        public TextView goodsTitle;
        public TextView goodsPrice;

        //不可以晒单商品容器
        public TextView tvShow;
        public ImageView goodsStamp;
        public TextView goodsImageShow;
        public ImageView goodsshowImg;
        public TextView goodsshowTitle;
        public TextView goodsshowPrice;
        public View goodsLayouta;

        /**
         * All lookups run inside one try. If one throws, the stack trace is printed and the later
         * fields stay null. The four lookups after the branch run for both types, and findViewById
         * returns null for ids not in the inflated layout.
         */
        public CommonViewHolder(View itemView, int type) {
            super(itemView);
            try {
                if (type == ItemType.TYPE_SHOW_INFO) {
                    vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
                    imageLayout = (BannerAdView) itemView.findViewById(R.id.image_layout);
                    avatar = (ImageView) itemView.findViewById(R.id.avatar);
                    nickName = (TextView) itemView.findViewById(R.id.nickName);
                    showContent = (TextView) itemView.findViewById(R.id.show_content);
                    heartsImg = (ImageView) itemView.findViewById(R.id.hearts_img);
                    shareImg = (ImageView) itemView.findViewById(R.id.share_img);
                    moreImg = (ImageView) itemView.findViewById(R.id.more_img);
                    heartsNum = (TextView) itemView.findViewById(R.id.hearts_num);
                    tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
                    backImage = (ImageView) itemView.findViewById(R.id.backImage);
                    playButton = (ImageView) itemView.findViewById(R.id.playButton);
                    videoView = (TimeLineVideoView) itemView.findViewById(R.id.videoView);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                    timelineBottom = itemView.findViewById(R.id.timeline_bottom);
                    //头布局中间认证
                    orderApproveAtOnce = (TextView) itemView.findViewById(R.id.order_approve_at_once);
                    //头部分
                    orderApproveRight = (ImageView) itemView.findViewById(R.id.order_approve_right);
                    //头部分
                    orderApproveStamp = (ImageView) itemView.findViewById(R.id.order_approved_stamp);
                    //UBT商品布局
                    goodsLayout = itemView.findViewById(R.id.goods_layout);
                } else if (type == ItemType.TYPE_UNSHOWED_GOODS) {
                    tvShow = (TextView) itemView.findViewById(R.id.pshow);
                    goodsStamp = (ImageView) itemView.findViewById(R.id.goods_stamp);
                    goodsImageShow = (TextView) itemView.findViewById(R.id.goods_imageshow);
                    goodsshowImg = (ImageView) itemView.findViewById(R.id.goods_showimg);
                    goodsshowTitle = (TextView) itemView.findViewById(R.id.goods_showtitle);
                    goodsshowPrice = (TextView) itemView.findViewById(R.id.goods_showprice);
                    goodsLayouta = itemView.findViewById(R.id.goods_layouta);
                }
                contentLayout = itemView.findViewById(R.id.content_layout);
                goodsImg = (ImageView) itemView.findViewById(R.id.goods_img);
                goodsTitle = (TextView) itemView.findViewById(R.id.goods_title);
                goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pro "0" leads to add, and anything else, including null, leads to delete. A null model does
     * nothing.
     */
    private void tryChageLikeStatus(final ImageView mView, final TextView mTextView, ShowDetailModel.Data
            .ShowInfo showInfoModel) {
        if (showInfoModel != null) {
            if (showInfoModel.pro != null && showInfoModel.pro.equals("0")) {
                addLike(mView, mTextView, showInfoModel);

            } else {
                deleteLike(mView, mTextView, showInfoModel);

            }
        }
    }

    /**
     * The heart animation starts first, and the model and views change to unliked in its callback.
     * The delete request is fired without waiting for or reading its result, so the UI change does
     * not depend on the server.
     */
    private void deleteLike(final ImageView mView, final TextView mTextView, final ShowDetailModel.Data.ShowInfo
            showInfoModel) {
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void notifyDataSetChanged() {
                setlikeFail(mView, mTextView, showInfoModel);
            }
        });
        LikeAPI.deleteLike(showInfoModel.show_id, 2);
    }

    /**
     * Mirrors deleteLike: the animation callback sets the liked state, while the add request is
     * fired alongside it and its outcome is not checked.
     */
    private void addLike(final ImageView mView, final TextView mTextView, final ShowDetailModel.Data.ShowInfo
            showInfoModel) {
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void notifyDataSetChanged() {
                setlikeOK(mView, mTextView, showInfoModel);
            }
        });
        LikeAPI.addLike(showInfoModel.show_id, 2);
    }

    /**
     * 设置成喜欢
     */
    private void setlikeOK(final ImageView mView, final TextView mTextView, final ShowDetailModel.Data.ShowInfo
            showInfoModel) {
        // The model is marked liked and the count goes up by one. For example, "12" becomes "13"
        // and an empty count becomes "1". Integer.parseInt throws on any non-integer text.
        showInfoModel.pro = "1";
        // an empty count is shown as 0
        int likeNum = TextUtils.isEmpty(showInfoModel.hearts_number) ? 0 : Integer.parseInt(showInfoModel.hearts_number);
        likeNum += 1;
        showInfoModel.hearts_number = "" + likeNum;
        mTextView.setText(showInfoModel.hearts_number);
        mView.setImageResource(R.drawable.like_red);
    }

    /**
     * 取消喜欢
     */
    private void setlikeFail(final ImageView mView, final TextView mTextView, final ShowDetailModel.Data.ShowInfo
            showInfoModel) {
        // The model is marked not liked and the count goes down by one. For example, "13" becomes
        // "12". An empty count is taken as 0 before subtracting.
        showInfoModel.pro = "0";
        int likeNum = TextUtils.isEmpty(showInfoModel.hearts_number) ? 0 : Integer.parseInt(showInfoModel.hearts_number);
        likeNum -= 1;
        showInfoModel.hearts_number = "" + likeNum;
        mView.setImageResource(R.drawable.like_gray_light);
        mTextView.setText(showInfoModel.hearts_number);

    }

    /**
     * Dialog callback. It casts the context to ActivityShowDetail to get the order id for the
     * approval list.
     */
    @Override
    public void OnApproveClick() {
        ActivityGoodsToApproveList.open(mContext, ((ActivityShowDetail) mContext).getOrderId());
    }

    /**
     * Dialog callback that opens the photo picker in "photo" mode with an empty preselection.
     * Extras are the one-item goods list, the calling activity class under both "class" and
     * "where", index 0, an empty selectList and the order id.
     */
    @Override
    public void OnPhotoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 3, "确定", true, (Activity)
                mContext, "photo");
        // The cast works because mSelectGoodsList is created as an ArrayList. Its entries must be
        // Parcelable for the extra to be written.
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", mContext.getClass());
        intent.putExtra("where", mContext.getClass());
        intent.putExtra("index", 0);
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putExtra("orderId", ((ActivityShowDetail) mContext).getOrderId());
        mContext.startActivity(intent);
    }

    /**
     * Same extras as OnPhotoClick but in "video" mode. PubFootprintsManager is cleared before the
     * picker starts.
     */
    @Override
    public void OnVideoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 1, "确定", true, (Activity)
                mContext, "video");
        PubFootprintsManager.clear();
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", mContext.getClass());
        intent.putExtra("where", mContext.getClass());
        intent.putExtra("index", 0);
        intent.putExtra("orderId", ((ActivityShowDetail) mContext).getOrderId());
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        mContext.startActivity(intent);
    }

    /**
     * 跳转到图片发布
     */
    public void goodsImageShow() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 3, "确定", true, (Activity)
                mContext, "photo");
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", mContext.getClass());
        intent.putExtra("where", mContext.getClass());
        intent.putExtra("index", 0);
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putExtra("orderId", ((ActivityShowDetail) mContext).getOrderId());
        mContext.startActivity(intent);
    }

    /**
     * 添加晒单点击事件
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void qualityGoodsShwo() {
        SelectUnboxingDialog dialog = new SelectUnboxingDialog(mContext, R.style.Select_Unboxing_Dialog,
                this, null, null, false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mContext.getResources().getColor(R.color.white));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
        dialog.show();
    }

    /**
     * 点击那个条目去赋值
     */
    private void parsePositonSelectGoodsList(int position) {
        mSelectGoodsList.clear();
        ShowDetailModel.GoodsInfoModel dataBean = data.unshowed_goods_info.get(position);

        UnShowGoodsModel.DataBean goodsModel = new UnShowGoodsModel.DataBean();
        goodsModel.setBrandName(dataBean.brand_name);
        goodsModel.setGoodsId(dataBean.goods_id);
        goodsModel.setGoodsName(dataBean.goods_name);
        goodsModel.setGoodsPrice(dataBean.goods_price);
        goodsModel.setMainImgId(dataBean.main_img_id);
        UnShowGoodsModel.DataBean.ImageInfoBean imageInfoBean = new UnShowGoodsModel.DataBean.ImageInfoBean();
        imageInfoBean.setImageThumbnail((dataBean.image_info.image_thumbnail));
        imageInfoBean.setImageOriginal(dataBean.image_info.image_original);
        imageInfoBean.setImagePath(dataBean.image_info.image_path);
        imageInfoBean.setImageMiddle(dataBean.image_info.image_middle);
        goodsModel.setImageInfo(imageInfoBean);
        mSelectGoodsList.add(goodsModel);
    }

    /**
     * Stored through onPermissionClick on the static field.
     */
    public interface OnPermissionClickListener {
        void onPermissionClickListener(int position);
    }

    /**
     * 认证晒单成功动画
     */
    private void approveSuccessAnim(final View ivApprovedStamp, final View tvApproveAtOnce) {
        AnimatorSet searchBarBgEnterAnimatorSet = new AnimatorSet();
        ObjectAnimator stampEnterAnimator1 = ObjectAnimator.ofFloat(ivApprovedStamp, "scaleX", 1.5f, 1.0f);
        stampEnterAnimator1.setDuration(300);
        stampEnterAnimator1.setInterpolator(new OvershootInterpolator());

        ObjectAnimator stampEnterAnimator2 = ObjectAnimator.ofFloat(ivApprovedStamp, "scaleY", 1.5f, 1.0f);
        stampEnterAnimator2.setDuration(300);
        stampEnterAnimator2.setInterpolator(new OvershootInterpolator());

        ObjectAnimator stampExitAnimator = ObjectAnimator.ofFloat(tvApproveAtOnce, "alpha", 1.0f, 0.0f);
        stampExitAnimator.setDuration(300);
        // At the end of the fade the button is hidden and the stamp is made visible, so the stamp
        // is already showing when its scale animators begin.
        stampExitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvApproveAtOnce.setVisibility(View.GONE);
                ivApprovedStamp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The builder means the X scale plays after the fade and together with the Y scale. The
        // fade runs first, then both scale animators run for 300 ms each.
        searchBarBgEnterAnimatorSet.play(stampEnterAnimator1).after(stampExitAnimator).with(stampEnterAnimator2);
        searchBarBgEnterAnimatorSet.start();
        // Runs right after start(), not when the animation ends, and only when the context is
        // ActivityGoodsToApproveList.
        if (mContext instanceof ActivityGoodsToApproveList) {
            ((ActivityGoodsToApproveList) mContext).updateTvFinishStatus();
        }

    }


}
