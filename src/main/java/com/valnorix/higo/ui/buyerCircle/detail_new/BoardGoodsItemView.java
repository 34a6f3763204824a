/*
 * Renders one cell that shows either a board or a single goods item, switching between two
 * inflated sub-layouts. A board shows a title, a count and up to three poster images. A goods item
 * shows an image, price, coupons, notices, sales, likes, brand and a corner mark. setData stores
 * the BoardGoodModel and picks the branch by modelType, and onClick and onClickIcon later read
 * that same stored model. Tapping the praise icon writes a create or delete endpoint into the url
 * field; onClickIcon posts it and, on success, updates the model's like state and count, redraws
 * the icon and plays a bounce. Tapping anywhere else opens the goods detail or board list page and
 * sends a click tracking event built from the stored position.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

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

public class BoardGoodsItemView extends FrameLayout implements View.OnClickListener {

    // join point of onClick, reported to the click aspect
    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        // Builds the static part once for the class, so each click only has to create the dynamic
        // join point with this view and the clicked view as arguments.
        Factory factory = new Factory("BoardGoodsItemView.java", BoardGoodsItemView.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.buyerCircle.detail_new.BoardGoodsItemView",
                "android.view.View", "view", "", "void"), 387);
    }

    private Activity activity;
    private FrameLayout commonDisplay; // 切换展示的模式
    private ImageView goodImage;
    private ViewTagImageGroup tagImageGroupNormal;
    private ImageView soldOutImage;
    private TextView goodsName;
    private TextView tvNotice;
    private TextView tvCoupon;
    private TextView newPrice;
    private TextView tvSoldVolume;
    private TextView tvCoupons;
    private TextView tvPrice;
    private ImageView priseImage;
    private TextView tv_like_num, tv_brand_name;
    private ImageView goods_great_buyer;
    private LinearLayout specialDisplay; // 切换展示的模式
    private TextView boardNum;
    private TextView boardName;
    private ImageView imageOne;
    private ViewTagImageGroup tagImageGroupOne;
    private ImageView imageTwo;
    private ViewTagImageGroup tagImageGroupTwo;
    private ImageView imageThree;
    private ViewTagImageGroup tagImageGroupThree;
    private AnimationSet animationSet;
    /**
     * Favorite endpoint that onClick chooses before onClickIcon posts to it; the success handler
     * compares against it to tell adding from removing. The url declared inside setData is a
     * separate local variable.
     */
    private String url;
    private ImageView iv_spot;
    /**
     * Model last bound by setData; onClick and onClickIcon both read it, and setData skips
     * rebinding when it is given the same instance again.
     */
    private BoardGoodModel infoModel;
    /**
     * List position, replaced on every setData call and used as the index in click tracking.
     */
    private int pos = -20;
    public BoardGoodsItemView(Context context) {
        super(context);
        init(context);
    }

    public BoardGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardGoodsItemView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // used for image loads and page launches.
        activity = (Activity) context;
        // Inflates board_goods_view as children of this FrameLayout, so the lookups below find
        // views inside this cell.
        LayoutInflater.from(context).inflate(R.layout.board_goods_view, this, true);
        commonDisplay = (FrameLayout) findViewById(R.id.commonDisplay);
        goodImage = (ImageView) findViewById(R.id.goodImage);
        tagImageGroupNormal = (ViewTagImageGroup) findViewById(R.id.tagImageGroupNormal);
        soldOutImage = (ImageView) findViewById(R.id.soldOutImage);
        goodsName = (TextView) findViewById(R.id.goodsName);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        newPrice = (TextView) findViewById(R.id.newPrice);
        tvSoldVolume = (TextView) findViewById(R.id.oldPrice);
        tvCoupons = (TextView) findViewById(R.id.tv_coupons);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        // The praise icon gets its own case in onClick; the listener set on the whole view below
        // handles every other tap.
        priseImage.setOnClickListener(this);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        iv_spot = (ImageView) findViewById(R.id.iv_spot);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        specialDisplay = (LinearLayout) findViewById(R.id.specialDisplay);
        boardNum = (TextView) findViewById(R.id.boardNum);
        boardName = (TextView) findViewById(R.id.boardName);
        imageOne = (ImageView) findViewById(R.id.imageOne);
        tagImageGroupOne = (ViewTagImageGroup) findViewById(R.id.tagImageGroupOne);
        imageTwo = (ImageView) findViewById(R.id.imageTwo);
        tagImageGroupTwo = (ViewTagImageGroup) findViewById(R.id.tagImageGroupTwo);
        imageThree = (ImageView) findViewById(R.id.imageThree);
        tagImageGroupThree = (ViewTagImageGroup) findViewById(R.id.tagImageGroupThree);

        this.setOnClickListener(this);

        initScaleAnimations();
    }

    private void initScaleAnimations() {
        // Builds the set only once; the null check keeps repeated calls from replacing it.
        if (animationSet == null) {
            // Both scales share one interpolator. The out scale grows from 1.0 to 1.2 about the
            // center in 100 ms, then the in scale starts at 100 ms and shrinks back to 1.0, so one
            // run lasts about 200 ms and ends at normal size.
            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimationOut = new ScaleAnimation(1.0f,
                    1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationOut.setDuration(100);
            ScaleAnimation scaleAnimationIn = new ScaleAnimation(1.2f,
                    1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationIn.setDuration(100);
            scaleAnimationIn.setStartOffset(100);
            animationSet.addAnimation(scaleAnimationOut);
            animationSet.addAnimation(scaleAnimationIn);

            animationSet.setAnimationListener(new AnimationSet.AnimationListener() {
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
     * Shows the pressed praise icon when pro is 1 and the white one for any other value; it needs
     * infoModel and its itemInfoModel to be non-null, so call it only after a goods model is
     * bound.
     */
    private void updateView() {

        if (infoModel.itemInfoModel.pro == 1) {

            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {

            priseImage.setImageResource(R.drawable.icon_praise_white);

        }

    }

    /**
     * Colors only the goods image background, not the whole cell.
     */
    public void setBackground(int background) {

        goodImage.setBackgroundColor(background);
    }

    /**
     * Stores position i even when the model is skipped. The body runs only for a non-null model
     * that is a different instance from the last one, so rebinding the same object keeps the
     * current views. A modelType other than the two constants is stored but changes no views.
     */
    public void setData(BoardGoodModel infoModel, int i) {
        pos = i;
        if (infoModel != null && this.infoModel != infoModel) {
            this.infoModel = infoModel;
            // Board mode hides the goods layout and shows the three-image board layout.
            if (infoModel.modelType == BoardGoodModel.modelBoard){
                commonDisplay.setVisibility(GONE);
                specialDisplay.setVisibility(VISIBLE);
                Board board = infoModel.board;
                if(board != null){
                    // Name and count are written only when non-empty, so an empty value leaves
                    // whatever text the view already had.
                    if(! TextUtils.isEmpty(board.name)){
                        boardName.setText(board.name);
                    }
                    if(!TextUtils.isEmpty(board.num)){
                        boardNum.setText(board.num);
                    }
                    List<ImageInfoModel> imgs = board.img;
                    // Only the first three images are used: positions 0, 1 and 2 map to imageOne,
                    // imageTwo and imageThree, and later entries are counted but ignored. With
                    // fewer than three images the unused slots are not touched; for example, two
                    // images fill imageOne and imageTwo and leave imageThree as it was.
                    if(imgs != null && imgs.size() != 0){
                        int position = 0;
                        for(ImageInfoModel imageInfoModel : imgs){
                            if(position == 0){
                                if(!TextUtils.isEmpty(imageInfoModel.image_poster)){
                                    ImageWrapper.with(HiGo.getInstance()).load(imageInfoModel.image_poster).into(imageOne);
                                }else{
                                    // An empty poster is still handed to the loader, as an empty
                                    // path, instead of skipping the slot.
                                    ImageWrapper.with(HiGo.getInstance()).load("").into(imageOne);
                                }

                                tagImageGroupOne.setData(imageInfoModel.label, 30);
                            }
                            if(position == 1){
                                if(!TextUtils.isEmpty(imageInfoModel.image_poster)){
                                    ImageWrapper.with(HiGo.getInstance()).load(imageInfoModel.image_poster).into(imageTwo);
                                }else{
                                    ImageWrapper.with(HiGo.getInstance()).load("").into(imageTwo);
                                }

                                tagImageGroupTwo.setData(imageInfoModel.label, 30);
                            }
                            if(position == 2){
                                if(!TextUtils.isEmpty(imageInfoModel.image_poster)){
                                    ImageWrapper.with(HiGo.getInstance()).load(imageInfoModel.image_poster).into(imageThree);
                                }else{
                                    ImageWrapper.with(HiGo.getInstance()).load("").into(imageThree);
                                }

                                tagImageGroupThree.setData(imageInfoModel.label, 30);
                            }
                            position++;
                        }
                    }
                }
            }else if (infoModel.modelType == BoardGoodModel.modelGoods){
                commonDisplay.setVisibility(VISIBLE);
                specialDisplay.setVisibility(GONE);
                if(infoModel.itemInfoModel != null){
                    // Sets the praise icon from pro before the other fields are filled.
                    updateView();
                    // 加载图片
                    if (infoModel.itemInfoModel != null && infoModel.itemInfoModel.main_image != null
                            && !TextUtils.isEmpty(infoModel.itemInfoModel.main_image.image_poster)) {
                        ImageWrapper.with(activity).load(infoModel.itemInfoModel.main_image.image_poster).into(goodImage);
                    }
                    // 加载图片标签
                    if(infoModel.itemInfoModel != null && infoModel.itemInfoModel.label != null){
                        tagImageGroupNormal.setData(infoModel.itemInfoModel.label, 30);
                    }

                    // 设置商品名称
                    goodsName.setText(infoModel.itemInfoModel.goods_name);

                    // Zero or negative stock shows the sold-out overlay; INVISIBLE keeps its
                    // layout space when it is hidden.
                    if (infoModel.itemInfoModel.goods_repertory <= 0) {
                        soldOutImage.setVisibility(View.VISIBLE);
                    } else {
                        soldOutImage.setVisibility(View.INVISIBLE);
                    }

                    // 设置售价
                    if (!TextUtils.isEmpty(infoModel.itemInfoModel.goods_display_currency_unit_cny_symbol)
                            && !TextUtils.isEmpty(infoModel.itemInfoModel.goods_display_final_price_cny)) {
                        // Written only when both the symbol and the final price are non-empty,
                        // with a fixed yuan sign prefix.
                        newPrice.setText("¥ " + infoModel.itemInfoModel.goods_display_final_price_cny);
                    }

                    // The coupon text goes into both coupon views; the branches below decide which
                    // one is visible.
                    if (!TextUtils.isEmpty(infoModel.itemInfoModel.availableCouponText)) {
                        tvCoupon.setText(infoModel.itemInfoModel.availableCouponText);
                        tvCoupons.setText(infoModel.itemInfoModel.availableCouponText);
                    }

                    // During an activity the price turns red, the list price shows beside it and
                    // any coupon appears in tvCoupons. Otherwise the coupon appears in tvCoupon
                    // and the list price is hidden. Without coupon text both coupon views are
                    // hidden in either case.
                    if (infoModel.itemInfoModel.inActivity){
                        newPrice.setTextColor(getResources().getColor(R.color.common_red));
                        tvPrice.setText(infoModel.itemInfoModel.goods_display_list_price_cny);
                        tvPrice.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(infoModel.itemInfoModel.availableCouponText)){
                            tvCoupon.setVisibility(View.GONE);
                            tvCoupons.setVisibility(View.VISIBLE);
                        }else {
                            tvCoupon.setVisibility(View.GONE);
                            tvCoupons.setVisibility(View.GONE);
                        }
                    }else {
                        if (!TextUtils.isEmpty(infoModel.itemInfoModel.availableCouponText)) {
                            tvCoupon.setVisibility(View.VISIBLE);
                            tvCoupons.setVisibility(View.GONE);
                        } else {
                            tvCoupon.setVisibility(View.GONE);
                            tvCoupons.setVisibility(View.GONE);
                        }
                        tvPrice.setVisibility(View.GONE);
                    }

                    // Sets the notice background alpha to 230 out of 255, slightly translucent, on
                    // every goods bind.
                    tvNotice.getBackground().setAlpha(230);

                    // Status 0 hides the notice. Any other status shows the date followed by the
                    // end text only when both are non-empty; if either is empty, the notice keeps
                    // the visibility it had before.
                    if (infoModel.itemInfoModel.advanceNoticeStatus == 0){
                        tvNotice.setVisibility(View.GONE);
                    }else {
                        if(!TextUtils.isEmpty(infoModel.itemInfoModel.advanceNoticeEndText) && !TextUtils.isEmpty(infoModel.itemInfoModel.advanceNoticeDate)){
                            tvNotice.setText(infoModel.itemInfoModel.advanceNoticeDate + infoModel.itemInfoModel.advanceNoticeEndText);
                            tvNotice.setVisibility(View.VISIBLE);
                        }
                    }


                    // 设置销量
                    tvSoldVolume.setVisibility(View.VISIBLE);
                    // salesVolumeDesc wins when present. Otherwise counts above 5 show as 已售N件, so
                    // 6 gives 已售6件, while 5 or less gives an empty text and the view stays
                    // visible.
                    if (TextUtils.isEmpty(infoModel.itemInfoModel.salesVolumeDesc)) {
                        if (infoModel.itemInfoModel.salesVolume > 5) {
                            tvSoldVolume.setText("已售" + infoModel.itemInfoModel.salesVolume + "件");
                        } else {
                            tvSoldVolume.setText("");
                        }
                    } else {
                        tvSoldVolume.setText(infoModel.itemInfoModel.salesVolumeDesc);
                    }

                    // 设置喜欢人数以及品牌名
                    if (infoModel.itemInfoModel.hearts_number > 0) {
                        // A like count above zero is shown as a number; zero or a negative count
                        // leaves the label blank.
                        tv_like_num.setText("" + infoModel.itemInfoModel.hearts_number);
                    } else {
                        tv_like_num.setText("");
                    }

                    // The brand label is hidden with GONE when there is no brand name, so it takes
                    // no space.
                    if(TextUtils.isEmpty(infoModel.itemInfoModel.brand_name)){
                        tv_brand_name.setVisibility(GONE);
                    }else {
                        tv_brand_name.setVisibility(View.VISIBLE);
                        tv_brand_name.setText(infoModel.itemInfoModel.brand_name);
                    }

                    // With a mark URL the badge is shown and loaded over a transparent
                    // placeholder; without one it is hidden.
                    if (!TextUtils.isEmpty(infoModel.itemInfoModel.mark_url)) {
                        goods_great_buyer.setVisibility(View.VISIBLE);
                        ImageWrapper.with(activity).load(infoModel.itemInfoModel.mark_url)
                                .placeholder(ImageWrapper.getTransparentDrawable())
                                .into(goods_great_buyer);
                        // Both mark sizes must be non-zero, which also keeps the division below
                        // from dividing by zero.
                        if (infoModel.itemInfoModel.mark_width != 0 &&
                                infoModel.itemInfoModel.mark_height != 0) {
                            LayoutParams params = (LayoutParams) goods_great_buyer.getLayoutParams();
                            int heigth = DisplayUtil.dip2px(activity, 30);
                            // Scales the height so the badge keeps the mark's aspect ratio at a
                            // width of 30 dp. For example, a 120 x 40 mark at density 2 gives
                            // heigth 60 px and a height of 40 * 60 / 120 = 20 px; integer division
                            // truncates any remainder.
                            params.height = infoModel.itemInfoModel.mark_height * heigth / infoModel.itemInfoModel.mark_width;
                        }
                    } else {
                        goods_great_buyer.setVisibility(View.GONE);
                    }
                    // 设置角标
                    int width = 30, height = 30, padding_horizontal = 10, padding_vertical = 10, locationType = 2;
                    // Starts empty with defaults of a 30 x 30 dp mark, 10 dp padding and location
                    // 2, top right.
                    String url = "";
                    // The mark source is resolved in order: spotUrl, then goods_mark, then
                    // goodsMark. Each later non-empty URL replaces the earlier one together with
                    // its size, position and padding, so goodsMark wins when all three are set,
                    // and spotUrl alone keeps the defaults.
                    if(!TextUtils.isEmpty(infoModel.itemInfoModel.spotUrl)){
                        url = infoModel.itemInfoModel.spotUrl;
                    }

                    if(infoModel.itemInfoModel.goods_mark != null && !TextUtils.isEmpty(infoModel.itemInfoModel.goods_mark.url)){
                        width = infoModel.itemInfoModel.goods_mark.width;
                        height = infoModel.itemInfoModel.goods_mark.height;
                        url = infoModel.itemInfoModel.goods_mark.url;
                        locationType = infoModel.itemInfoModel.goods_mark.location_type;
                        padding_horizontal = infoModel.itemInfoModel.goods_mark.padding_h;
                        padding_vertical = infoModel.itemInfoModel.goods_mark.padding_v;
                    }
                    if (infoModel.itemInfoModel.goodsMark != null && !TextUtils.isEmpty(infoModel.itemInfoModel.goodsMark.urlNew)) {
                        width = infoModel.itemInfoModel.goodsMark.widthNew;
                        height = infoModel.itemInfoModel.goodsMark.heightNew;
                        url = infoModel.itemInfoModel.goodsMark.urlNew;
                        locationType = infoModel.itemInfoModel.goodsMark.locationType;
                        padding_horizontal = infoModel.itemInfoModel.goodsMark.paddingHorizontal;
                        padding_vertical = infoModel.itemInfoModel.goodsMark.paddingVertical;
                    }
                    // With a resolved URL the corner mark is sized in dp and placed by
                    // locationType before loading; otherwise it is hidden.
                    if(!TextUtils.isEmpty(url)){
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_spot.getLayoutParams();
                        lp.width = AppInfo.dpToPx(getContext(), width);
                        lp.height = AppInfo.dpToPx(getContext(), height);
                        // 1 is top left, 2 top right and 3 centered without margins; 4 and 5 set
                        // bottom gravity and apply the left and top margins. Any other value
                        // leaves gravity and margins as they were in the current params.
                        switch (locationType) {
                            case 1:// 左上
                                lp.leftMargin = AppInfo.dpToPx(getContext(), padding_horizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), padding_vertical);
                                break;
                            case 2:// 右上
                                lp.gravity = Gravity.RIGHT;
                                lp.rightMargin = AppInfo.dpToPx(getContext(), padding_horizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), padding_vertical);
                                break;
                            case 3:// 正中心
                                lp.gravity = Gravity.CENTER;
                                break;
                            case 4:// 左下
                                lp.gravity = Gravity.BOTTOM;
                                lp.leftMargin = AppInfo.dpToPx(getContext(), padding_horizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), padding_vertical);
                                break;
                            case 5:// 右下
                                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                lp.leftMargin = AppInfo.dpToPx(getContext(), padding_horizontal);
                                lp.topMargin = AppInfo.dpToPx(getContext(), padding_vertical);
                                break;
                            default:
                                break;
                        }
                        iv_spot.setLayoutParams(lp);

                        ImageWrapper.with(activity).load(url).into(iv_spot);
                        iv_spot.setVisibility(View.VISIBLE);
                    }else {
                        iv_spot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Posts to the endpoint chosen by onClick, so the url field must be set before calling. It
     * also reads infoModel.itemInfoModel.goods_id, so a goods model must be bound. The ttype
     * parameter is always 1.
     */
    public void onClickIcon() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", infoModel.itemInfoModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));

        APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // Request errors show the fallback message 操作失败 and leave the model unchanged.
                ValnorixToast.showErrorMessage(e, "操作失败");
            }

            @Override
            public void onComplete(String response) {
                // A body that fails to parse yields null, and the callback then ends without any
                // feedback.
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (commonModel != null) {
                    // Code 0 means success. Adding sets pro to 1 and raises the count; removing
                    // sets pro to 0 and lowers it, and both refresh the wish list count. For
                    // example, removing at a count of 1 gives 0 and blanks the label. Any other
                    // code shows the server message.
                    if (commonModel.code == 0) {
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {//加心
                            infoModel.itemInfoModel.pro = 1;
                            infoModel.itemInfoModel.hearts_number++;
                            tv_like_num.setText(infoModel.itemInfoModel.hearts_number + "");
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();//后台更新心愿单数字
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {//取消加心
                            infoModel.itemInfoModel.pro = 0;
                            infoModel.itemInfoModel.hearts_number--;
                            if (infoModel.itemInfoModel.hearts_number > 0) {
                                tv_like_num.setText(infoModel.itemInfoModel.hearts_number + "");
                            } else {
                                tv_like_num.setText("");
                            }
                            HiGo.getInstance().refreshXinYuanDan();//后台更新心愿单数字
                        }
                        // Runs after either branch so the icon matches the new pro value before
                        // the bounce plays.
                        updateView();
                        priseImage.startAnimation(animationSet);

                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The join point is reported before the click is handled, including clicks that return
        // early.
        JoinPoint point = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, view);
        AspectHelper.aspectOf().onClick(point);
        switch (view.getId()){
            case R.id.priseImage:
                // pro 0 means not yet liked, so the tap adds a favorite; any other value removes
                // it. Needs a bound model with a non-null itemInfoModel.
                if (infoModel.itemInfoModel.pro == 0) {//点击后 ”喜欢“，
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {//反之 取消
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }

                onClickIcon();
                break;
            default:
                // Taps before any model is bound do nothing.
                if(infoModel != null){
                    if (infoModel.modelType == BoardGoodModel.modelGoods){
                        // A missing or empty goods id shows a toast and returns before tracking
                        // and navigation.
                        if (infoModel.itemInfoModel.goods_id == null || infoModel.itemInfoModel.goods_id.equals("")) {
                            ValnorixToast.makeShortText("无法找到该商品");
                            return;
                        }
                        // Tracks the click on page A_Shop, list goodsList, at position pos with
                        // the goods id, then opens the goods detail page.
                        BIUtils.create().actionClick().setPage("A_Shop").setSpm(BIBuilder.createSpm("A_Shop", "goodsList", pos)).setCtx(CTXBuilder.create().kv("twitter_id", infoModel.itemInfoModel.goods_id).build()).execute();
                        ActivityGoodInfo.open(activity, infoModel.itemInfoModel.goods_id);
                    }else if (infoModel.modelType == BoardGoodModel.modelBoard){
                        // Board taps open the board list with the board id and shop id, then track
                        // the click with both ids; board must be non-null here.
                        ActivityBoardList.open(activity, infoModel.board.board_id, infoModel.shopId);
                        BIUtils.create().actionClick().setPage("A_Shop").setSpm(BIBuilder.createSpm("A_Shop", "goodsList", pos)).setCtx(CTXBuilder.create().kv("board_id" , infoModel.board.board_id).kv("shop_id", infoModel.shopId).build()).execute();
                    }
                }
                break;
        }
    }
}
