/*
 * Renders one board card in the home feed: four preview images with their tag labels, a
 * description block, the board title and a goods/likes count line. `setInfo` binds a
 * `HomePageBoardModel` and stores the page number. `setListPosition` stores the feed position and
 * passes it, with that page, to the description view. Tapping the card first sends click
 * analytics, but only when a model is bound and page is not negative. It then opens either the
 * board list screen or the model's scheme URL, using the `activity` field as the context.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBoardList;
import com.valnorix.higo.ui.home.ViewGoodDesc;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.home_choice.home_model.HomePageBoardModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

public class EventBoardView extends FrameLayout implements View.OnClickListener {

    private ImageView image_one;
    private ImageView image_two;
    private ImageView image_three;
    private ImageView image_four;

    private TextView event_title;
    private TextView event_tips;

    private ViewGoodDesc viewDesc;

    private ViewTagImageGroup tagImageGroupOne;
    private ViewTagImageGroup tagImageGroupTwo;
    private ViewTagImageGroup tagImageGroupThree;
    private ViewTagImageGroup tagImageGroupFour;

    /**
     * Feed position reported in analytics; starts at 0, but `setListPosition` stores 1 whenever it
     * is given 0.
     */
    private int listPosition = 0;
    /**
     * Written only by `setInfo`; the click handler skips analytics when it is negative.
     */
    private int page;

    /**
     * Last model bound; `setInfo` compares the incoming model to this by reference to decide
     * whether to rebind.
     */
    private HomePageBoardModel infoModel;

    /**
     * Context for the screens opened on click; the one-argument constructor casts its context to
     * `Activity`, so that context must be one or the cast throws.
     */
    private Activity activity;

    public EventBoardView(Context context) {
        super(context);
        activity = (Activity) context;
        init(context);
    }

    public EventBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with attach set to true places the layout's children inside this `FrameLayout`,
     * which is what lets the `findViewById` calls below find them.
     */
    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_event_borad, this, true);

        image_one = (ImageView) findViewById(R.id.image_one);
        image_two = (ImageView) findViewById(R.id.image_two);
        image_three = (ImageView) findViewById(R.id.image_three);
        image_four = (ImageView) findViewById(R.id.image_four);

        viewDesc = (ViewGoodDesc) findViewById(R.id.viewDesc);

        event_title = (TextView) findViewById(R.id.event_title);
        event_tips = (TextView) findViewById(R.id.event_tips);

        tagImageGroupOne = (ViewTagImageGroup) findViewById(R.id.tagImageGroupOne);
        tagImageGroupTwo = (ViewTagImageGroup) findViewById(R.id.tagImageGroupTwo);
        tagImageGroupThree = (ViewTagImageGroup) findViewById(R.id.tagImageGroupThree);
        tagImageGroupFour = (ViewTagImageGroup) findViewById(R.id.tagImageGroupFour);

        // This anonymous listener is the one registered for taps on the whole card; it logs first
        // and navigates second.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The spm combines the fixed page name and "addBoard" with `listPosition` and
                // `page`, and the ctx carries the board's `board_id`.
                if (page >= 0 && infoModel != null) {
                    BIUtils.create()
                            .actionClick()
                            .setPage(BIBuilder.create()
                                    .name("A_Index_Hot")
                                    .build())
                            .setSpm(BIBuilder.createSpm("A_Index_Hot", "addBoard", listPosition, page))
                            .setCtx(CTXBuilder.create()
                                    .kv("board_id", infoModel.board_id)
                                    .build())
                            .execute();
                    // A second analytics record for the same tap, labelled "bot", with the
                    // position, a fixed 1 and the page.
                    BIUtil.onHomeSelectionPageList("bot", listPosition, 1, page);
                }
                if (infoModel != null) {
                    // A null or empty `scheme_url` falls back to the board list, opened by
                    // `board_id` and `shop_id`; any other value is routed through the scheme
                    // handler.
                    if (TextUtils.isEmpty(infoModel.scheme_url)) {
                        ActivityBoardList.open(activity, infoModel.board_id, infoModel.shop_id);
                    } else {
                        SchemeUtils.openSchemeNew(activity, infoModel.scheme_url);
                    }
                }
            }
        });
    }

    /**
     * Both 0 and 1 end up stored as 1. The page passed on is whatever the last `setInfo` stored,
     * which is 0 before any bind.
     */
    public void setListPosition(int listPosition) {
        if (listPosition == 0)
            listPosition = 1;
        this.listPosition = listPosition;

        viewDesc.setPosAndPage(listPosition, page);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Binds with an image label level of 3.
     */
    public void setInfo(HomePageBoardModel infoModel, int page) {
        setInfo(infoModel, page, 3);
    }

    public void setInfo(HomePageBoardModel infoModel, int page, int imageLabelLevel) {
        // A null model is ignored. Passing the same instance again changes nothing, not even the
        // stored page, so a new page arrives only with a different model object.
        if (infoModel != null && this.infoModel != infoModel) {
            this.infoModel = infoModel;
            this.page = page;
            // Images and tags are bound only when there are at least four entries, and only
            // entries 0 to 3 are used. With fewer entries, the four image views and tag groups
            // keep whatever they showed before.
            if (infoModel.board_imgs != null && infoModel.board_imgs.size() >= 4) {
                // A null entry or an empty `image_middle` loads an empty path into the view
                // instead of a URL.
                if (infoModel.board_imgs.get(0) != null && !TextUtils.isEmpty(infoModel.board_imgs.get(0).image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(infoModel.board_imgs.get(0).image_middle).into(image_one);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(image_one);
                }
                // Labels are set only for a non-null entry, so a null entry leaves that group's
                // earlier labels in place.
                if (infoModel.board_imgs.get(0) != null) {
                    tagImageGroupOne.setData(infoModel.board_imgs.get(0).label, 30);
                }

                if (infoModel.board_imgs.get(1) != null && !TextUtils.isEmpty(infoModel.board_imgs.get(1).image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(infoModel.board_imgs.get(1).image_middle).into(image_two);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(image_two);
                }
                if (infoModel.board_imgs.get(1) != null) {
                    tagImageGroupTwo.setData(infoModel.board_imgs.get(1).label, 30);
                }

                if (infoModel.board_imgs.get(2) != null && !TextUtils.isEmpty(infoModel.board_imgs.get(2).image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(infoModel.board_imgs.get(2).image_middle).into(image_three);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(image_three);
                }
                if (infoModel.board_imgs.get(2) != null) {
                    tagImageGroupThree.setData(infoModel.board_imgs.get(2).label, 30);
                }

                if (infoModel.board_imgs.get(3) != null && !TextUtils.isEmpty(infoModel.board_imgs.get(3).image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(infoModel.board_imgs.get(3).image_middle).into(image_four);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(image_four);
                }
                if (infoModel.board_imgs.get(3) != null) {
                    tagImageGroupFour.setData(infoModel.board_imgs.get(3).label, 30);
                }
            }

            // The description, title and counts are bound whether or not the image block ran.
            viewDesc.setData(infoModel.group_info, infoModel.description, imageLabelLevel);

            event_title.setText(infoModel.board_name);
            // For example, `goods_count` 12 and `heart_count` 5 give "12单品/5赞" (items / likes).
            String tips = infoModel.goods_count + "单品/" + infoModel.heart_count + "赞";
            event_tips.setText(tips);
        }
    }
}
