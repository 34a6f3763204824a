/*
 * Shows one goods item inside an event listing: main image, sold-out marker, text tags, price
 * block, editor title and description, label images, and a praise icon that toggles the item in
 * the wishlist. `setInfo` binds a `GoodsItemInfoModel`, and both click handlers read that model,
 * so a bind must happen before the user taps. Tapping the card opens the goods detail screen.
 * Tapping the praise icon picks the create or delete favorite endpoint from `infoModel.pro`,
 * stores it in `url`, and calls `onClickIcon`. `onClickIcon` posts the request; on success its
 * callback reads `url` again to flip `pro`, then redraws the icon and plays a short scale
 * animation.
 */
package com.valnorix.higo.ui.home.home_choice;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.PriceModel;
import com.valnorix.higo.ui.home.ViewGoodTag;
import com.valnorix.higo.ui.home.ViewPriceInfo;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.views.FixWidthImageView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventInfoItemView extends FrameLayout {
    private Activity activity;

    /**
     * Endpoint chosen by the last praise tap; `onClickIcon` posts to it, and its response callback
     * compares against it to decide whether `pro` becomes 1 or 0.
     */
    private String url;
    private String event_id;
    private String position;

    private ImageView priseImage;
    private FixWidthImageView goodsImage;
    private DynamicTagsGroup tagsGroup;
    private ImageView soldOut;

    private TextView editorTitle;
    private TextView editorDes;

    /**
     * Bound item; its `pro` field is changed in place after a successful favorite request.
     */
    private GoodsItemInfoModel infoModel;

    private ViewTagImageGroup tagImageGroup;

    /**
     * Built once per view and replayed after every successful toggle.
     */
    private AnimationSet animationSet;

    public EventInfoItemView(Context context) {
        super(context);
        init(context);
    }

    public EventInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The cast requires an `Activity` context; it is used for navigation, the API post and the
        // tag views.
        activity = (Activity) context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_event_view, this, true);

        goodsImage = (FixWidthImageView) findViewById(R.id.goodsImage);
        tagsGroup = (DynamicTagsGroup) findViewById(R.id.tagGroup);

        editorTitle = (TextView) findViewById(R.id.editorTitle);
        editorDes = (TextView) findViewById(R.id.editorDes);

        soldOut = (ImageView) findViewById(R.id.soldOut);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        tagImageGroup = (ViewTagImageGroup) findViewById(R.id.tagImageGroup);
        priseImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A `pro` of 0 selects create, and any other value selects delete.
                if (infoModel.pro == 0) {
                    url = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    url = ServerConfig.URL_FAVORITE_DELETE;
                }

                onClickIcon();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityGoodInfo.open(activity, infoModel.goods_id);
            }
        });

        initScaleAnimations();
    }

    // Grow then shrink back, used as feedback on the praise icon.
    private void initScaleAnimations() {
        // The null check builds the set only once, even if this method runs again.
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            // Grows from 1.0 to 1.2 around the icon's centre (0.5 of its own width and height)
            // over 100 ms.
            ScaleAnimation animOut = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, 0.5f);

            animOut.setDuration((long) (100));
            ScaleAnimation animIn = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                    Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, 0.5f);

            animIn.setDuration((long) (100));
            // The 100 ms offset starts the shrink back to 1.0 when the grow ends, for a 200 ms
            // pulse.
            animIn.setStartOffset(100);

            animationSet.addAnimation(animOut);
            animationSet.addAnimation(animIn);

            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }
    }

    private void updateView() {
        // Only a `pro` of exactly 1 shows the pressed icon; any other value shows the white one.
        if (infoModel.pro == 1) {
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    public void setInfo(GoodsItemInfoModel infoModel, String position, String event_id) {
        // A null model keeps the old content. There is no identity check here, so every call
        // rebinds all fields.
        if (infoModel != null) {
            this.infoModel = infoModel;
            this.event_id = event_id;
            this.position = position;
            // `initTagGroup` reads the `infoModel` field, so the field must be assigned before
            // this call.
            initTagGroup();
            // With no `main_image`, the image view keeps whatever it showed before.
            if (infoModel.main_image != null) {
                ImageWrapper.with(HiGo.getInstance()).load(infoModel.main_image.image_middle).into(goodsImage);
            }
            // A stock count of zero or below shows the sold-out marker.
            if (infoModel.goods_repertory <= 0) {
                soldOut.setVisibility(View.VISIBLE);
            } else {
                soldOut.setVisibility(View.GONE);
            }

            // The price fields are copied into a fresh `PriceModel` on every bind, because the
            // price view takes that type.
            ViewPriceInfo viewPriceInfo = (ViewPriceInfo) findViewById(R.id.viewPrice);
            PriceModel priceModel = new PriceModel();
            priceModel.goods_display_currency_unit_cny = infoModel.goods_display_currency_unit_cny;
            priceModel.goods_display_currency_unit_cny_symbol = infoModel.goods_display_currency_unit_cny_symbol;
            priceModel.goods_display_final_price_cny = infoModel.goods_display_final_price_cny;
            priceModel.goods_display_list_price_cny = infoModel.goods_display_list_price_cny;
            priceModel.goods_name = infoModel.goods_name;
            viewPriceInfo.setData(priceModel, true);

            editorTitle.setText(infoModel.editor_title);
            // A null `editor_desc` leaves the description view's visibility and text as they were.
            // An empty one hides the view, and any other value shows it.
            if (infoModel.editor_desc != null) {
                if (infoModel.editor_desc.length() == 0) {
                    editorDes.setVisibility(GONE);
                } else {
                    editorDes.setVisibility(VISIBLE);
                    editorDes.setText(infoModel.editor_desc);
                }
            }

            tagImageGroup.setData(infoModel.label, 30);
        }
    }

    private void initTagGroup() {
        // Old tags are cleared before the early return, so a model with no tags still leaves the
        // group empty.
        tagsGroup.removeAllViews();
        // One layout params object is shared by every tag added in the loop.
        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (infoModel == null || infoModel.tags == null || infoModel.tags.size() == 0) {
            return;
        }
        for (int i = 0; i < infoModel.tags.size(); i++) {
            // Null tags and tags with empty names are skipped. The analytics index stays the raw
            // list index, so tags [A, null, B] report 0 and 2.
            if (infoModel.tags.get(i) != null && !TextUtils.isEmpty(infoModel.tags.get(i).name)) {
                final ViewGoodTag tag = new ViewGoodTag(activity);
                tag.setBIInfo("A_Index", i);
                tag.setData(infoModel.tags.get(i));
                tagsGroup.addView(tag, params);
            }
        }
    }

    public GoodsItemInfoModel getModel() {
        return infoModel;
    }

    /**
     * Posts `goods_id` with `ttype` "1" to whichever endpoint `url` currently holds; the praise
     * click sets `url` just before calling this.
     */
    public void onClickIcon() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("goods_id", infoModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));

        APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {
            @Override
            public void onComplete(String res) {
                // The response is parsed without throwing, so an unparseable body yields null and
                // the callback then does nothing.
                CommonModel cm = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), res, CommonModel.class);
                // A code of 0 counts as success. Create shows the wishlist toast, refreshes the
                // wishlist and sets `pro` to 1. Delete sets `pro` to 0 and refreshes without a
                // toast.
                if (cm != null && cm.code == 0) {
                    if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                        ValnorixToast.makeShortText("已加入心愿单");
                        HiGo.getInstance().refreshXinYuanDan();
                        infoModel.pro = 1;
                    } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                        infoModel.pro = 0;
                        HiGo.getInstance().refreshXinYuanDan();
                    }
                    updateView();
                    priseImage.startAnimation(animationSet);
                } else if (cm != null) {
                    // A non-zero code shows the server's own message and leaves `pro` unchanged.
                    ValnorixToast.makeShortText(cm.message);
                }
            }

            @Override
            public void onException(RequestException e) {
                // On a request failure, the error is shown with "操作失败" (operation failed) as the
                // fallback text.
                ValnorixToast.showErrorMessage(e, "操作失败");
            }
        });
    }
}
