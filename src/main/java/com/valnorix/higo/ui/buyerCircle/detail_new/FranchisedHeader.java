/*
 * Builds the header of a franchised shop's circle page. It inflates one layout, binds its views
 * once in init, and then fills them from a BuyCircleModel.Data record passed to setHeaderData.
 * setHeaderData also starts two requests: one for the goods-show strip keyed by group_id, and one
 * for the shop journal keyed by shop_id. Their callbacks fill the horizontal list and the
 * thumbnail row whenever each one returns, independently of the other. The stored record is read
 * again by onClick to route taps, so setHeaderData has to run before any tap. A static helper also
 * crops bitmaps to rounded corners.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.buyerCircle.adapter.FranchisedGoodsshowAdapter;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.ui.life_show.NewActivityShowList;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.CustomRatingBar;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.MoreTextView;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FranchisedHeader extends FrameLayout implements View.OnClickListener {
    private BaseActivity activity;
    private ImageView imgUser;
    private ImageView imgQuality;
    private ImageView imgBg;
    private RelativeLayout rl;
    private RelativeLayout rl1;
    private RelativeLayout rl2, rl3, rlUser;
    private TextView tvDrying;
    private RecyclerView rvGoodsshow;
    private TextView totalText;
    private TextView more;
    private TextView tvFranchiseName;
    private TextView tvFans;
    private View line;
    /**
     * Record from the last setHeaderData call; onClick reads its ids and redirect links, so it
     * stays in place after the header is bound.
     */
    private BuyCircleModel.Data data;
    /**
     * Keeps the goods-show payload from the latest response that had a non-empty list; an empty
     * response leaves the previous value untouched.
     */
    private FranchisedGoodsShowModel.Data showData;
    private LinearLayout ll_tag, shopwnerTag, llShopownerJournal, llJournal;
    private MoreTextView tvShopowner;
    private TextView tvLocation;
    private TextView tvShopownerName;
    private ImageView imgShopwner;

    private View rlScore;
    private TextView tvScoreDes;
    private CustomRatingBar rbScore;
    /**
     * Journal entries from the latest non-empty response; setLife renders its thumbnails from this
     * list.
     */
    private List<ShopLifeMode.LifeModel> lifeModels;

    /**
     * Every constructor calls init, so the views are bound whether the header is inflated from XML
     * or created in code.
     */
    public FranchisedHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FranchisedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FranchisedHeader(Context context) {
        super(context);
        init(context);
    }


    private void init(final Context context) {
        // The hosting context must be a BaseActivity, because the cast fails for any other
        // context; it is then used for image loading and inflation.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_franchised_header, this, true);
        tvFans = (TextView) findViewById(R.id.tv_fans);
        tvFranchiseName = (TextView) findViewById(R.id.tv_franchise_name);
        imgUser = (ImageView) findViewById(R.id.img_user);
        imgQuality = (ImageView) findViewById(R.id.img_quality);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        rlScore = findViewById(R.id.rl_score);
        tvScoreDes = (TextView) findViewById(R.id.tv_score_des);
        rbScore = (CustomRatingBar) findViewById(R.id.rb_score);
        // Both rating layers are made unclickable, so the score shows as a display only and does
        // not take taps.
        findViewById(R.id.rb_score_bg).setClickable(false);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        rbScore.setClickable(false);
        tvShopowner = (MoreTextView) findViewById(R.id.tv_shopowner);
        line = findViewById(R.id.line);
        tvLocation = (TextView) findViewById(R.id.view_buy_circle_header_location);
        tvShopownerName = (TextView) findViewById(R.id.tv_shopowner_name);
        imgShopwner = (ImageView) findViewById(R.id.img_shopowner);
        shopwnerTag = (LinearLayout) findViewById(R.id.shopowner_tag);
        llShopownerJournal = (LinearLayout) findViewById(R.id.ll_shopowner_journal);
        llJournal = (LinearLayout) findViewById(R.id.ll_journal);

        rvGoodsshow = (RecyclerView) findViewById(R.id.rv_goodsshow);
        totalText = (TextView) findViewById(R.id.total_text);
        more = (TextView) findViewById(R.id.more);
        tvDrying = (TextView) findViewById(R.id.tv_drying);
        rl = (RelativeLayout) findViewById(R.id.layout2);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rlUser = (RelativeLayout)findViewById(R.id.rl_user);
        // The listener is set on more views than onClick has cases for; a tap on an id with no
        // case only reaches the aspect hook and navigates nowhere.
        rl.setOnClickListener(this);
        tvDrying.setOnClickListener(this);
        llJournal.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rlUser.setOnClickListener(this);
        line.setOnClickListener(this);
        imgQuality.setOnClickListener(this);
        imgShopwner.setOnClickListener(this);
    }

    public void setHeaderData(BuyCircleModel.Data data) {
        this.data = data;
        // A null record only replaces the stored field and leaves every view as it was.
        if (data != null) {
            // Both requests start before the views are bound, but they only touch views that this
            // method does not fill, so their order does not matter.
            getFranchisedGoodsshow(data.group_id);
            getFranchisedJonural(data.shop_id);
            tvFans.setText("粉丝数" + data.members_count);
            tvFranchiseName.setText(data.franchise_detail.franchise_name_full);
            ImageWrapper.with(activity).load("" + data.franchise_detail.higo_franchise_logo.path).into(imgUser);
            ImageWrapper.with(activity).load("" + data.franchise_detail.bg_image_info.image_middle).into(imgBg);
            ImageWrapper.with(activity).load("" + data.franchise_detail.certified_image_info.path).into(imgQuality);

            // Concatenating with "" turns a null score_desc into the text "null", so this check
            // hides the score row both when the field is null and when it is empty.
            if (!("null").equals("" + data.score_desc)&&!TextUtils.isEmpty(""+data.score_desc)){
                rlScore.setVisibility(VISIBLE);
                tvScoreDes.setText(""+data.score_desc);

                // The rating bar is clipped by narrowing its width, not by setting a rating. Each
                // whole star takes 14dp and the fraction scales 10dp; for example, "3.5" gives
                // 3*14 + 0.5*10 = 47dp.
                float score = Float.parseFloat(data.score);
                int fint = (int) score;

                // Building both BigDecimals from decimal strings makes the subtraction exact on
                // the printed value, so 3.7 yields 0.7 rather than a float rounding residue.
                BigDecimal b1 = new BigDecimal(Float.toString(score));
                BigDecimal b2 = new BigDecimal(Integer.toString(fint));
                float fPoint = b1.subtract(b2).floatValue();
                RelativeLayout.LayoutParams rbScoreLayoutParams = (RelativeLayout.LayoutParams)rbScore.getLayoutParams();
                rbScoreLayoutParams.width = DisplayUtil.dip2px(HiGo.getInstance(),fint*14+fPoint*10);
                rbScore.setLayoutParams(rbScoreLayoutParams);

            }else {
                rlScore.setVisibility(GONE);
            }



            // Existing tag views are cleared first, so repeated calls rebuild the row instead of
            // appending to it.
            ll_tag.removeAllViews();
            for (int i = 0; i < data.franchise_detail.higo_franchise_tag_list.size(); i++) {
                // Inflating against this with attachToRoot false gives the item layout parameters
                // without attaching it; it is then added to ll_tag by hand.
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_franchised_tag_item, this, false);
                ImageView imgTag = (ImageView) view.findViewById(R.id.img_tag);
                View divider = view.findViewById(R.id.view);
                // The divider stays hidden on the first item only, so separators appear between
                // tags and never before the first one.
                if (i != 0) {
                    divider.setVisibility(View.VISIBLE);
                }

                ImageWrapper.with(activity).load(data.franchise_detail.higo_franchise_tag_list.get(i).path).into(imgTag);
                ll_tag.addView(view);
            }
            tvShopowner.setText(data.franchise_detail.franchise_info);
            tvLocation.setText(data.country + " " + data.city);
            tvShopownerName.setText(data.franchise_detail.franchise_shop_name);
            ImageWrapper.with(activity).load("" + data.basicInfo.logo).into(imgShopwner);//logo
            shopwnerTag.removeAllViews();
            // This list is null-checked, unlike higo_franchise_tag_list above; a null leaves the
            // owner tag row empty after the clear.
            if (data.franchise_detail.franchise_tag_list != null) {
                for (int i = 0; i < data.franchise_detail.franchise_tag_list.size(); i++) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.layout_franchised_shopwner_tag_item, this, false);
                    TextView name = (TextView) view.findViewById(R.id.tv_shopwner_tag);
                    View divider = view.findViewById(R.id.view);
                    if (i != 0) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    name.setText("" + data.franchise_detail.franchise_tag_list.get(i));
                    shopwnerTag.addView(view);
                }
            }

        }
    }

    private void getFranchisedGoodsshow(String group_id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("group_id", group_id));
        // Requests the show list for the group with is_need_approve set to "1", without the
        // loading flag that the false argument controls.
        params.add(new BasicNameValuePair("is_need_approve", "1"));
        APIWrapper.get(activity, "show/Get_show_list_by_shop_id", params, false, new RequestListener<FranchisedGoodsShowModel>() {
            @Override
            public void onException(RequestException ex) {

            }

            @Override
            public void onComplete(FranchisedGoodsShowModel result) {
                // A response without data or with an empty list hides the whole goods-show block
                // (rl3).
                if (result.data != null && result.data.list.size() > 0) {
                    showData = result.data;
                    // A new adapter and a horizontal LinearLayoutManager are installed on every
                    // successful response, replacing any earlier ones.
                    FranchisedGoodsshowAdapter goodsshowAdapter = new FranchisedGoodsshowAdapter(getContext(), result.data);
                    rvGoodsshow.setAdapter(goodsshowAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvGoodsshow.setLayoutManager(linearLayoutManager);
                    rl3.setVisibility(View.VISIBLE);
                    // The "more" entry (layout2) is shown only when the server total, parsed from
                    // a string, exceeds 10; for example, "10" hides it and "11" shows it.
                    if (Integer.parseInt(result.data.total) > 10) {
                        rl.setVisibility(View.VISIBLE);
                    } else {
                        rl.setVisibility(View.GONE);
                    }
                    // Each show_more text overrides its view only when it is non-empty, so the
                    // layout's default wording stays otherwise.
                    if (!TextUtils.isEmpty(result.data.show_more.title)){
                        totalText.setText(result.data.show_more.title);
                    }
                    if (!TextUtils.isEmpty(result.data.show_more.content)){
                        more.setText(result.data.show_more.content);
                    }
                    if (!TextUtils.isEmpty(result.data.show_more.show_more_title)){
                        tvDrying.setText(result.data.show_more.show_more_title);
                    }
                } else {
                    rl3.setVisibility(View.GONE);
                }
            }
        });

    }


    private void getFranchisedJonural(String shop_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shop_id", shop_id));
        // Asks for the first page with four entries, which caps the journal row at four
        // thumbnails.
        params.add(new BasicNameValuePair("p", "1"));
        params.add(new BasicNameValuePair("size", "4"));
        APIWrapper.get(null, params, "life/shop_life_list", new RequestListener<ShopLifeMode>() {
            @Override
            public void onException(RequestException ex) {
            }

            @Override
            public void onComplete(ShopLifeMode result) {
                // Only a non-empty list replaces lifeModels and redraws; a failure or an empty
                // list leaves the current thumbnails in place.
                if (result != null && result.data != null) {
                    if (result.data.list.size() > 0) {
                        lifeModels = result.data.list;
                        setLife();
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the journal row from lifeModels. Each entry shows only the middle-size version of
     * its first image, and a null list just leaves the row empty.
     */
    public void setLife() {
        llShopownerJournal.removeAllViews();
        if (lifeModels != null) {
            for (int i = 0; i < lifeModels.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_franchised_shopwner_journa_item, this, false);
                ImageView img = (ImageView) view.findViewById(R.id.img_shopowner_journal);
                ImageWrapper.with(activity).load(lifeModels.get(i).images.get(0).imageMiddle).into(img);
                llShopownerJournal.addView(view);
            }

        }
    }


    /**
     * Static join-point descriptor for onClick, built once when the class loads and reused on
     * every click.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;

    static {
         Factory factory = new Factory("FranchisedHeader.java", FranchisedHeader.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedHeader", "android.view.View", "view", "", "void"), 304);
    }
    @Override
     public void onClick(View v) {
        // Each click is reported to AspectHelper with this view and the tapped view before the
        // debounce check, so rapid repeat taps are still reported.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint,this,this,v);
        AspectHelper.aspectOf().onClick(joinPoint);
        // FastClickUtils.check gates navigation, so taps it rejects open nothing.
        if (FastClickUtils.check()) {
            switch (v.getId()) {
                case R.id.layout2:
                    NewActivityShowList.open(getContext(), data.group_id);
                    break;
                case R.id.img_quality:
                    // Tapping the certification badge also disables clicks on rl1 for the rest of
                    // this view's life.
                    rl1.setClickable(false);

                    // Scheme links are opened only when a redirect is present; an empty one makes
                    // the tap a no-op.
                    if (!TextUtils.isEmpty(data.franchise_detail.certified_image_info.redirect)) {
                        SchemeUtils.openSchemeNew(getContext(), data.franchise_detail.certified_image_info.redirect);
                    }
                    break;
                case R.id.rl_user:
                    if (!TextUtils.isEmpty(data.franchise_detail.franchise_name_redirect)) {
                        SchemeUtils.openSchemeNew(getContext(), data.franchise_detail.franchise_name_redirect);
                    }
                    break;
                case R.id.img_shopowner:
                    ActivityGroupChat.open(getContext(), data.mlsgroup_id);
                    break;
                case R.id.ll_journal:
                    ActivityLifeList.open(getContext(), data.shop_id);
                    break;
                // layout2, rl3 and tv_drying all open the same show list for the group's group_id.
                case R.id.rl3:
                    NewActivityShowList.open(getContext(), data.group_id);
                    break;
                case R.id.tv_drying:
                    //晒单列表
                    NewActivityShowList.open(getContext(), data.group_id);
                    break;
            }
        }
    }



    /**
     * Chooses which edges keep their rounded corners after getRoundCornerImage crops the bitmap;
     * ALL keeps all four.
     */
    public enum HalfType {
        LEFT, RIGHT, TOP, BOTTOM, ALL
    }

    /**
     * 切圆角的图形
     * @param roundPixels 弧形的半径
     * @param half 枚举类型，可以切的图形，比如上下左右
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels, HalfType half) {
        // 圆角半径
        int roundPx = roundPixels;
        // The output has the same size as the source before any crop; ARGB_8888 keeps the corners
        // transparent.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 保存圆角化的图，形状是矩形
        Bitmap roundConcerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 圆角化的画布
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        // 设置抗锯齿
        paint.setAntiAlias(true);
        // 画出带圆角的矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // 设置两矩形之间的“重叠模式”
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 将原图裁切到剪裁好的矩形中
        canvas.drawBitmap(bitmap, null, rect, paint);
        // Each half type crops away one corner radius from the opposite side. For a 200x100 image
        // with radius 20, LEFT keeps x 0..180, so only the left corners stay rounded; TOP keeps
        // rows 0..80. ALL matches no case and returns the full rounded image.
        switch (half) {
            case LEFT:
                roundConcerImage=Bitmap.createBitmap(roundConcerImage, 0, 0, width-roundPx, height);
                return roundConcerImage;
            case RIGHT:
                roundConcerImage=Bitmap.createBitmap(roundConcerImage,roundPx,0,width-roundPx,height);
                return roundConcerImage;
            case TOP:
                roundConcerImage=Bitmap.createBitmap(roundConcerImage, 0, 0, width, height-roundPx);
                return roundConcerImage;
            case BOTTOM:
                roundConcerImage=Bitmap.createBitmap(roundConcerImage, 0, roundPx, width, height-roundPx);
                return roundConcerImage;
        }
        return roundConcerImage;
    }

}
