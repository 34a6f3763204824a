/*
 * Binds a BoardGoodModel into a card with two layouts and handles taps on it. With modelType 1 it
 * shows a board with its name, count and up to three poster images. With modelType 2 it shows one
 * goods item with price, coupon, notice, sold count, likes, brand and a positioned corner badge.
 * Tapping the praise icon posts a favourite create or delete request; a successful reply updates
 * pro, hearts_number, the icon and a pop animation. Other taps log a click event with the bound
 * position and open the goods detail or board list screen. The url field carries the endpoint from
 * onClick into onClickIcon and its callback.
 */
package com.valnorix.higo.ui.album;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBoardList;
import com.valnorix.higo.ui.buyerCircle.detail_new.Board;
import com.valnorix.higo.ui.buyerCircle.detail_new.BoardGoodModel;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Registered as the click listener of both the whole card and the praise icon, so onClick tells
 * them apart by view id.
 */
public class AlbumGoodsItemView extends FrameLayout implements View.OnClickListener{
    //join point describing onClick, handed to the click tracking aspect
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        // Built once in static initialisation so every click reuses the same static part and only
        // creates a fresh join point per call.
        Factory factory = new Factory("AlbumGoodsItemView.java", AlbumGoodsItemView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumGoodsItemView",
                        "android.view.View", "view", "", "void"), 390);
    }

    /**
     * Set by casting the constructor context, so the view must be inflated with an Activity
     * context or init throws ClassCastException; used for image loading, screen opening and the
     * request.
     */
    private Activity activity;
    /**
     * Last model bound by setData; null until setData gets a non-null model, and compared by
     * reference there to skip rebinding the same object.
     */
    private BoardGoodModel infoModel;
    private ImageView goodImage;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView priseImage;
    private ImageView goods_great_buyer;
    private ImageView iv_spot;
    private TextView goodsName;
    private TextView tvNotice;
    private TextView tvCoupon;
    private TextView newPrice;
    /**
     * Bound to the R.id.oldPrice view but carries the sold-volume text set in setData.
     */
    private TextView tvSoldVolume;
    private TextView tvCoupons;
    private TextView tvPrice;
    private TextView tv_brand_name;
    private TextView tv_like_num;
    private TextView boardName;
    private TextView boardNum;
    private FrameLayout commonDisplay;
    private LinearLayout specialDisplay;
    private ImageView soldOutImage;

    private ViewTagImageGroup tagImageGroupNormal;
    private ViewTagImageGroup tagImageGroupOne;
    private ViewTagImageGroup tagImageGroupTwo;
    private ViewTagImageGroup tagImageGroupThree;
    /**
     * Built once by initScaleAnimations and replayed on the praise icon after each successful
     * favourite toggle.
     */
    private AnimationSet animationSet;
    /**
     * Endpoint chosen in onClick and read both when onClickIcon posts and when its callback
     * decides which counter branch runs; setData declares its own local url for the badge, so
     * binding never changes this field.
     */
    private String url;
    /**
     * Position passed to setData and used as the index in the click tracking spm; stays -20 if a
     * click arrives before any setData.
     */
    private int pos=-20;
    public AlbumGoodsItemView(Context context) {
        super(context);
        init(context);
    }

    public AlbumGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors; inflating with attachToRoot true puts the layout's
     * children under this view, which the findViewById calls that follow rely on.
     */
    private void init(Context context){
        activity = (Activity)context;
        LayoutInflater.from(context).inflate(R.layout.board_goods_view,this,true);
        commonDisplay = (FrameLayout)findViewById(R.id.commonDisplay);

        goodImage = (ImageView)findViewById(R.id.goodImage);
        tagImageGroupNormal =  (ViewTagImageGroup)findViewById(R.id.tagImageGroupNormal);
        soldOutImage = (ImageView)findViewById(R.id.soldOutImage);
        goodsName = (TextView)findViewById(R.id.goodsName);
        tvNotice = (TextView)findViewById(R.id.tv_notice);
        tvCoupon = (TextView)findViewById(R.id.tv_coupon);
        newPrice = (TextView)findViewById(R.id.newPrice);
        tvSoldVolume = (TextView)findViewById(R.id.oldPrice);
        tvCoupons = (TextView)findViewById(R.id.tv_coupons);
        tvPrice = (TextView)findViewById(R.id.tv_price);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        priseImage.setOnClickListener(this);
        tv_brand_name = (TextView)findViewById(R.id.tv_brand_name);
        goods_great_buyer = (ImageView)findViewById(R.id.goods_great_buyer);
        iv_spot = (ImageView)findViewById(R.id.iv_spot);
        tv_like_num = (TextView)findViewById(R.id.tv_like_num);

        specialDisplay = (LinearLayout)findViewById(R.id.specialDisplay);
        boardNum = (TextView)findViewById(R.id.boardNum);
        boardName = (TextView)findViewById(R.id.boardName);
        imageOne = (ImageView)findViewById(R.id.imageOne);
        tagImageGroupOne = (ViewTagImageGroup)findViewById(R.id.tagImageGroupOne);
        imageTwo = (ImageView)findViewById(R.id.imageTwo);
        tagImageGroupTwo =  (ViewTagImageGroup)findViewById(R.id.tagImageGroupTwo);
        imageThree = (ImageView)findViewById(R.id.imageThree);
        tagImageGroupThree = (ViewTagImageGroup)findViewById(R.id.tagImageGroupThree);
        setOnClickListener(this);
        initScaleAnimations();
    }
    /**
     * The null check builds the set only once. The first scale grows 1.0 to 1.2 over 100 ms and
     * the second, offset by 100 ms, shrinks back over 100 ms, both pivoting on the centre, giving
     * a 200 ms pop; true makes the children share the set's interpolator.
     */
    private void initScaleAnimations() {
        if (this.animationSet == null) {
            this.animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(100);
            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setDuration(100);
            scaleAnimation2.setStartOffset(100);
            this.animationSet.addAnimation(scaleAnimation);
            this.animationSet.addAnimation(scaleAnimation2);
            this.animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
    /**
     * Only pro == 1 shows the pressed icon; 0 or any other value shows the white one. Called on
     * bind and after each successful toggle, so the icon follows the model.
     */
    private void updateView() {
        if (this.infoModel.itemInfoModel.pro == 1) {
            this.priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            this.priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }
    /**
     * The int is passed to setBackgroundColor, so it is treated as a colour value, not a resource
     * id.
     */
    public void setBackground(int id){
        goodImage.setBackgroundColor(id);
    }

    public void setData(BoardGoodModel _infoModel,int position) {
        // Stored before the early return so click tracking uses the newest position even when the
        // same model is rebound at a new index.
        pos=position;
        // Reference equality: rebinding the identical object skips reloading images, while a
        // different object with equal content is still fully rebound.
        if(_infoModel == null || this.infoModel == _infoModel)
            return;
        this.infoModel = _infoModel;
        // Values other than 1 and 2 still replace infoModel but leave both containers and all
        // their content as they were.
        if(infoModel.modelType == 1){
            commonDisplay.setVisibility(View.GONE);
            specialDisplay.setVisibility(View.VISIBLE);
            Board boardModel = infoModel.board;
            if(boardModel != null){
                if(!TextUtils.isEmpty(boardModel.name))
                    boardName.setText(boardModel.name);
                if(!TextUtils.isEmpty(boardModel.num))
                    boardNum.setText(boardModel.num);
                List<ImageInfoModel> imgs = boardModel.img;
                // i counts the images in list order, so only the first three fill the three slots;
                // more are ignored, and with fewer the unused slots keep whatever an earlier bind
                // put there.
                if(imgs != null && imgs.size() != 0){
                    int i = 0;
                    for(ImageInfoModel infoModel : imgs){
                        if(i==0){
                            if(!TextUtils.isEmpty(infoModel.image_poster)){
                                ImageWrapper.with(HiGo.getInstance()).load(infoModel.image_poster).into(imageOne);
                            }else{
                                ImageWrapper.with(HiGo.getInstance()).load("").into(imageOne);
                            }
                            tagImageGroupOne.setData(infoModel.label,30);
                        }
                        if(i==1){
                            if(!TextUtils.isEmpty(infoModel.image_poster)){
                                ImageWrapper.with(HiGo.getInstance()).load(infoModel.image_poster).into(imageTwo);
                            }else{
                                ImageWrapper.with(HiGo.getInstance()).load("").into(imageTwo);
                            }
                            tagImageGroupTwo.setData(infoModel.label,30);
                        }
                     if(i==2){
                             if(!TextUtils.isEmpty(infoModel.image_poster)){
                                 ImageWrapper.with(HiGo.getInstance()).load(infoModel.image_poster).into(imageThree);
                             }else{
                                 ImageWrapper.with(HiGo.getInstance()).load("").into(imageThree);
                             }
                             tagImageGroupThree.setData(infoModel.label,30);
                         }
                        i++;
                    }
                }
            }
        }else if(infoModel.modelType == 2){
            commonDisplay.setVisibility(View.VISIBLE);
            specialDisplay.setVisibility(View.GONE);
            // With no itemInfoModel the whole goods section is skipped, so texts and images from a
            // previous bind stay visible.
            if(infoModel.itemInfoModel != null){
                updateView();
                if(infoModel.itemInfoModel != null && infoModel.itemInfoModel.main_image != null && !TextUtils.isEmpty(infoModel.itemInfoModel.main_image.image_poster))
                    ImageWrapper.with(activity).load(infoModel.itemInfoModel.main_image.image_poster).into(goodImage);
                if(infoModel.itemInfoModel != null && infoModel.itemInfoModel.label != null){
                    tagImageGroupNormal.setData(infoModel.itemInfoModel.label,30);
                }



                goodsName.setText(infoModel.itemInfoModel.goods_name);
                // Zero or negative stock shows the sold-out image; INVISIBLE rather than GONE
                // keeps its space in the layout.
                if (infoModel.itemInfoModel.goods_repertory <= 0) {
                    soldOutImage.setVisibility(View.VISIBLE);
                } else {
                    soldOutImage.setVisibility(View.INVISIBLE);
                }

                // Both the symbol and the final price must be non-empty, yet the symbol itself is
                // not used: the text always gets the fixed prefix, so a final price "99" displays
                // as "¥ 99".
                if(!TextUtils.isEmpty(infoModel.itemInfoModel.goods_display_currency_unit_cny_symbol) && !TextUtils.isEmpty(infoModel.itemInfoModel.goods_display_final_price_cny)){
                    newPrice.setText("¥ " + infoModel.itemInfoModel.goods_display_final_price_cny);
                } else {
                    newPrice.setText("");
                }
                // The same coupon text goes into both views; the branch below decides which one
                // shows: tvCoupons when inActivity is true, tvCoupon otherwise, and neither when
                // the text is empty.
                if (!TextUtils.isEmpty(infoModel.itemInfoModel.availableCouponText)) {
                    tvCoupon.setText(infoModel.itemInfoModel.availableCouponText);
                    tvCoupons.setText(infoModel.itemInfoModel.availableCouponText);
                }


                // In an activity the final price turns red and the list price is shown beside it;
                // outside one the list price is hidden.
                if (infoModel.itemInfoModel.inActivity) {
                    newPrice.setTextColor(getResources().getColor(R.color.common_red));
                    tvPrice.setText(infoModel.itemInfoModel.goods_display_list_price_cny);
                    tvPrice.setVisibility(View.VISIBLE);
                    //如果有可用优惠券
                    if (!TextUtils.isEmpty(infoModel.itemInfoModel.availableCouponText)) {
                        tvCoupon.setVisibility(View.GONE);
                        tvCoupons.setVisibility(View.VISIBLE);
                    } else {//没有可用优惠券
                        tvCoupon.setVisibility(View.GONE);
                        tvCoupons.setVisibility(View.GONE);
                    }
                } else {
                    //如果有可用优惠券
                    if (!TextUtils.isEmpty(infoModel.itemInfoModel.availableCouponText)) {
                        tvCoupon.setVisibility(View.VISIBLE);
                        tvCoupons.setVisibility(View.GONE);
                    } else {//没有可用优惠券
                        tvCoupon.setVisibility(View.GONE);
                        tvCoupons.setVisibility(View.GONE);
                    }
                    tvPrice.setVisibility(View.GONE);
                }
                // Sets the notice background to alpha 230 of 255, about 90 percent opaque.
                tvNotice.getBackground().setAlpha(230);
                //预告活动单独判断
                if (infoModel.itemInfoModel.advanceNoticeStatus == 0) {
                    tvNotice.setVisibility(View.GONE);
                } else {
                    // With a non-zero status the notice shows only when both date and end text are
                    // non-empty, as the date immediately followed by the end text; otherwise its
                    // visibility is left unchanged.
                    if (!(TextUtils.isEmpty(infoModel.itemInfoModel.advanceNoticeEndText) || TextUtils.isEmpty(infoModel.itemInfoModel.advanceNoticeDate))) {
                        tvNotice.setText(infoModel.itemInfoModel.advanceNoticeDate + infoModel.itemInfoModel.advanceNoticeEndText);
                        tvNotice.setVisibility(View.VISIBLE);
                    }

                }

                // A server description wins; failing that, the count shows only above 5, so
                // salesVolume 6 displays a count while 5 leaves the text empty.
                tvSoldVolume.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(infoModel.itemInfoModel.salesVolumeDesc)) {
                    if (infoModel.itemInfoModel.salesVolume > 5) {
                        tvSoldVolume.setText("已售" + infoModel.itemInfoModel.salesVolume + "件");
                    } else {
                        tvSoldVolume.setText("");
                    }
                } else {
                    tvSoldVolume.setText(infoModel.itemInfoModel.salesVolumeDesc);
                }

                // Same rule as the unfavourite callback: a count of 0 or below shows empty text
                // rather than "0".
                if(infoModel.itemInfoModel.hearts_number>0){
                    tv_like_num.setText(infoModel.itemInfoModel.hearts_number+"");
                }else{
                    tv_like_num.setText("");
                }
                if(TextUtils.isEmpty(infoModel.itemInfoModel.brand_name)){
                    tv_brand_name.setVisibility(View.GONE);
                }else{
                    tv_brand_name.setVisibility(View.VISIBLE);
                    tv_brand_name.setText(infoModel.itemInfoModel.brand_name);
                }


                // Badge height keeps the mark's aspect ratio against a 30 dp width: a 60 x 20 mark
                // gives dip2px(30) * 20 / 60 px, multiplied before the integer division; the zero
                // check avoids dividing by zero.
                if (!TextUtils.isEmpty(infoModel.itemInfoModel.mark_url)) {
                    goods_great_buyer.setVisibility(View.VISIBLE);
                    ImageWrapper
                            .with(activity)
                            .load(infoModel.itemInfoModel.mark_url)
                            .placeholder(ImageWrapper.getTransparentDrawable())
                            .into(goods_great_buyer);
                    if (!(infoModel.itemInfoModel.mark_width == 0 || infoModel.itemInfoModel.mark_height == 0)) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) goods_great_buyer.getLayoutParams();
                        lp.height = DisplayUtil.dip2px(activity, 30) * infoModel.itemInfoModel.mark_height / infoModel.itemInfoModel.mark_width;
                    }
                } else {
                    goods_great_buyer.setVisibility(View.GONE);
                }

                // Defaults of 30 x 30 dp, 10 dp padding and location 2 apply when only spotUrl is
                // given; goods_mark and then goodsMark each replace all six values when their url
                // is non-empty, so the last present source wins.
                int w = 30;
                int h = 30;
                int paddingH = 10;
                int paddingV = 10;
                int locationType = 2;
                String url = "";
                if (!TextUtils.isEmpty(infoModel.itemInfoModel.spotUrl)) {
                    url = infoModel.itemInfoModel.spotUrl;
                }

                if (infoModel.itemInfoModel.goods_mark != null
                        && !TextUtils.isEmpty(infoModel.itemInfoModel.goods_mark.url)) {
                    w = infoModel.itemInfoModel.goods_mark.width;
                    h = infoModel.itemInfoModel.goods_mark.height;
                    url = infoModel.itemInfoModel.goods_mark.url;
                    locationType = infoModel.itemInfoModel.goods_mark.location_type;
                    paddingH = infoModel.itemInfoModel.goods_mark.padding_h;
                    paddingV = infoModel.itemInfoModel.goods_mark.padding_v;
                }

                //以新的为准
                if (infoModel.itemInfoModel.goodsMark != null
                        && !TextUtils.isEmpty(infoModel.itemInfoModel.goodsMark.urlNew)) {
                    w = infoModel.itemInfoModel.goodsMark.widthNew;
                    h = infoModel.itemInfoModel.goodsMark.heightNew;
                    url = infoModel.itemInfoModel.goodsMark.urlNew;
                    locationType = infoModel.itemInfoModel.goodsMark.locationType;
                    paddingH = infoModel.itemInfoModel.goodsMark.paddingHorizontal;
                    paddingV = infoModel.itemInfoModel.goodsMark.paddingVertical;
                }

                //设置图片
                if (!TextUtils.isEmpty(url)) {
                    //位置信息
                    LayoutParams lp = (LayoutParams) iv_spot.getLayoutParams();
                    // Width and height come from the chosen source in dp and are converted to px
                    // here.
                    lp.width = AppInfo.dpToPx(getContext(), w);
                    lp.height = AppInfo.dpToPx(getContext(), h);
                    // lp is the view's existing params object, so any field a case does not set,
                    // such as gravity, keeps the value from an earlier bind, and an unknown
                    // locationType changes only the size.
                    switch (locationType) {
                        case 1://左上
                            lp.leftMargin = AppInfo.dpToPx(getContext(), paddingH);
                            lp.topMargin = AppInfo.dpToPx(getContext(), paddingV);
                            break;
                        case 2://右上
                            lp.gravity = Gravity.RIGHT;
                            lp.rightMargin = AppInfo.dpToPx(getContext(), paddingH);
                            lp.topMargin = AppInfo.dpToPx(getContext(), paddingV);
                            break;
                        case 3://居中
                            lp.gravity = Gravity.CENTER;
                            break;
                        case 4://左下
                            lp.gravity = Gravity.BOTTOM;
                            lp.leftMargin = AppInfo.dpToPx(getContext(), paddingH);
                            lp.topMargin = AppInfo.dpToPx(getContext(), paddingV);
                            break;
                        case 5://右下角
                            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            lp.leftMargin = AppInfo.dpToPx(getContext(), paddingH);
                            lp.topMargin = AppInfo.dpToPx(getContext(), paddingV);
                            break;
                    }

                    // Reassigning the params makes the new size, gravity and margins take effect.
                    iv_spot.setLayoutParams(lp);

                    ImageWrapper
                            .with(activity)
                            .load(url)
                            .into(iv_spot);
                    iv_spot.setVisibility(View.VISIBLE);
                } else {
                    iv_spot.setVisibility(View.GONE);
                }
            }

        }

    }
    @Override
    public void onClick(View view) {
        // The join point is handed to AspectHelper before any handling, so every click, including
        // ones that end in a toast or nothing, reaches it.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        AspectHelper.aspectOf().onClick(point);
        if(view.getId() == R.id.priseImage){
            // pro 0 selects create and any other value selects delete. This branch dereferences
            // infoModel.itemInfoModel without a null check, so a goods model must be bound before
            // the icon is tapped.
            if (infoModel.itemInfoModel.pro == 0) {
                url = ServerConfig.URL_FAVORITE_CREATE;
            } else {
                url = ServerConfig.URL_FAVORITE_DELETE;

            }
            onClickIcon();
        }else{
            if(infoModel!=null){
                if(infoModel.modelType==2){
                    if(infoModel.itemInfoModel != null && !TextUtils.isEmpty(infoModel.itemInfoModel.goods_id)){
                        // The click event is logged with pos and the goods id as twitter_id before
                        // the detail screen opens.
                        BIUtils.create().actionClick()
                                .setPage("A_Shop")
                                .setSpm(BIBuilder.createSpm("A_Shop","goodsList",pos))
                                .setCtx(CTXBuilder.create().kv("twitter_id", infoModel.itemInfoModel.goods_id).build())
                                .execute();
                        ActivityGoodInfo.open(activity, infoModel.itemInfoModel.goods_id);
                    }else{
                        // A goods model without an id shows a toast instead of opening a screen.
                        ValnorixToast.makeShortText("无法找到该商品");
                    }
                }else if(infoModel.modelType==1 && infoModel.board != null){
                    // board is checked first; a type 1 model with no board ignores the click.
                    ActivityBoardList.open(activity,infoModel.board.board_id,infoModel.shopId);
                    // Here the board list opens first and the click is logged after, with board
                    // and shop ids in the context.
                    BIUtils.create().actionClick()
                            .setPage("A_Shop")
                            .setSpm(BIBuilder.createSpm("A_Shop","goodsList",pos))
                            .setCtx(CTXBuilder.create()
                                    .kv("board_id",infoModel.board.board_id)
                                    .kv("shop_id",infoModel.shopId)
                                    .build())
                            .execute();
                }


            }
        }
    }
    /**
     * Posts goods_id with ttype "1" to the url chosen in onClick. The callback rereads the url
     * field when the response arrives, so if another tap changed it meanwhile, the branch follows
     * the newer endpoint.
     */
    public void onClickIcon() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", infoModel.itemInfoModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(activity, nameValuePairs, url,
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        ValnorixToast.showErrorMessage(e,"操作失败");
                    }


                    @Override
                    public void onComplete(String result) {
                        // If parsing yields null, nothing happens: no toast and no state change; a
                        // non-zero code shows the server's message instead.
                        CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                        if (commonModel != null) {
                            if (commonModel.code == 0) {
                                if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                                    infoModel.itemInfoModel.pro = 1;
                                    // The count moves by one locally, for example 4 to 5, without
                                    // refetching from the server.
                                    infoModel.itemInfoModel.hearts_number++;
                                    tv_like_num.setText(infoModel.itemInfoModel.hearts_number+"");
                                    ValnorixToast.makeShortText("已加入心愿单");
                                    HiGo.getInstance().refreshXinYuanDan();
                                } else if(url.equals(ServerConfig.URL_FAVORITE_DELETE)){
                                    infoModel.itemInfoModel.pro = 0;
                                    infoModel.itemInfoModel.hearts_number--;
                                    // Falling to 0 or below shows empty text, for example 1 to 0
                                    // clears the label.
                                    if(infoModel.itemInfoModel.hearts_number>0){
                                        tv_like_num.setText(infoModel.itemInfoModel.hearts_number+"");
                                    }else{
                                        tv_like_num.setText("");
                                    }

                                    HiGo.getInstance().refreshXinYuanDan();
                                }
                                // Runs after either branch so the icon matches the new pro before
                                // the pop animation plays.
                                updateView();
                                priseImage.startAnimation(animationSet);
                            } else {
                                ValnorixToast.makeShortText(commonModel.message);
                            }
                        }

                    }
                });
    }
}
