/*
 * Renders one buyer group card as an inflated layout filled from a ChannelModel, and opens that
 * group's ActivityBuyerCircle when tapped. setData or bindData fills the widgets and saves the
 * title, index, fatherID and page values that the click handler later sends to analytics.
 * setOffset is driven by a caller's page offset. Near the centre it fades and slides the name,
 * location, description and people-count views, each at a different speed. Past the fade window it
 * hides them.
 */
package com.valnorix.higo.ui.buyerCircle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.main.BaseActivity;
import com.squareup.picasso.ImageWrapper;

public class ViewBuyerGroupItemView extends LinearLayout implements View.OnClickListener {
    private ImageView imageView, superSeller, franchisedIcon;
    private TextView groupName, groupLocation, groupDesc, groupUserName, store_name, peopleCount;
    private View peopleCountView, locationView;
    private BaseActivity activity;
    private ChannelModel model;
    /**
     * Width of the fade window in page-offset units: text is fully shown at 0 and fully hidden
     * beyond ±0.2.
     */
    private float div = .2f;
    /**
     * Scales how far each text block slides horizontally during the fade; 1 means one view width
     * per unit of offset, times the block's own factor.
     */
    private float horiziDiv = 1.f;
    /**
     * Scales the vertical drift during the fade, as a fraction of view size per unit of offset.
     */
    private float verDiv = 0.3f;
    private String title;
    private int index, fatherID, page;

    public ViewBuyerGroupItemView(Context context) {
        super(context);
        initView(context);
    }

    public ViewBuyerGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_buyer_gruop_item, this);
        imageView = (ImageView) findViewById(R.id.groupImage);
        locationView = findViewById(R.id.locationView);
        groupName = (TextView) findViewById(R.id.groupName);
        groupLocation = (TextView) findViewById(R.id.location);
        groupDesc = (TextView) findViewById(R.id.groupDes);
        store_name = (TextView) findViewById(R.id.store_name);
        groupUserName = (TextView) findViewById(R.id.group_user_name);
        peopleCount = (TextView) findViewById(R.id.peopleCount);
        superSeller = (ImageView) findViewById(R.id.superSeller);
        franchisedIcon = (ImageView) findViewById(R.id.img_isfranchise);
        peopleCountView = findViewById(R.id.peopleCountView);
        setOnClickListener(this);
    }

    public void setDescVisible(boolean visible) {
        if (visible) {
            groupDesc.setVisibility(VISIBLE);
        } else {
            groupDesc.setVisibility(GONE);
        }
    }

    public void setData(ChannelModel model, BaseActivity activity, String title, int index, int fatherID, int page) {
        // Rebinding the same model object is skipped, so changes made to that instance after the
        // first bind do not reach the widgets.
        if (this.model == model) {
            return;
        }
        this.model = model;
        this.fatherID = fatherID;
        this.activity = activity;
        this.title = title;
        // Stored one-based; onClick sends index - 1 to the SPM builder and the one-based value to
        // BIUtil.
        this.index = index + 1;
        this.page = page;
        ImageWrapper.with(HiGo.getInstance()).load(model.group_header).into(imageView);
        groupName.setText(model.franchise_name_full);
        groupDesc.setText(model.group_desc);
        String location = model.country + "，" + model.city;
        groupLocation.setText(location);
        store_name.setText(model.store_name);
        peopleCount.setText(model.people_num);
        // Franchise cards show the shop name and a flag image; franchise_flag_image_info must be
        // non-null here or reading path throws.
        if (model.is_franchise == 1) {
            groupUserName.setText(model.franchise_shop_name);
            if (!TextUtils.isEmpty(model.franchise_flag_image_info.path)) {
                ImageWrapper.with(HiGo.getInstance()).load(model.franchise_flag_image_info.path).into(franchisedIcon);
            }
            groupUserName.setVisibility(VISIBLE);
            franchisedIcon.setVisibility(VISIBLE);
        } else {
            groupUserName.setVisibility(GONE);
            // INVISIBLE keeps the icon's space so the layout does not shift, while the name row is
            // collapsed with GONE.
            franchisedIcon.setVisibility(INVISIBLE);
        }
        // Exposes the bound model to code holding only the view.
        setTag(model);
    }

    /**
     * Binds a card of a buyer circle set row; a row with an odd last card leaves its second card
     * empty (null), which is kept in place but not shown.
     */
    public void bindData(ChannelModel model, BaseActivity activity) {
        if (model == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        // Set cards carry no analytics context, so the title is empty, the index defaults to 0
        // (stored as 1), fatherID is 0 and the page is 1.
        setData(model, activity, "", 0, 0, 1);
    }

    /**
     * Relies on setData or bindData having run, since model and activity are read here.
     */
    @Override
    public void onClick(View view) {
        BIUtils.create().actionClick()
                .setPage(BIBuilder.create().name("A_Global_Tab").build()).setSpm(BIBuilder.createSpm("A_Global", title, index - 1, page))
                .setCtx(CTXBuilder.create().kv("group_id", model.group_id).build())
                .execute();
        BIUtil.onGlobleBuyListClick(fatherID, title, index);
        ActivityBuyerCircle.open(activity, model.group_id);
    }

    /**
     * For 0 < position < div, alpha = (div - position) / div, e.g. 0.1 gives (0.2 - 0.1)/0.2 =
     * 0.5. Each block moves right by position × its width × 1, 2, 3 or 4, so later blocks leave
     * faster. At exactly ±div neither inner branch matches, so the views keep their last state.
     */
    public void setOffset(float position) {
        float offset;
        if (position > 0) {
            if (position > div) {
                // Beyond the window only alpha is zeroed; translations stay at whatever the last
                // in-window call set.
                peopleCountView.setAlpha(0.F);
                locationView.setAlpha(0.F);
                groupName.setAlpha(0.F);
                groupDesc.setAlpha(0.F);
            } else {
                if (position < div && position > 0) {
                    offset = (div - position) / div;
                    groupName.setAlpha(offset);
                    groupName.setTranslationX(position * groupName.getWidth() * horiziDiv * 1.0f);
                    groupName.setTranslationY(position * -groupName.getHeight() * verDiv);
                    locationView.setAlpha(offset);
                    locationView.setTranslationX(position * locationView.getWidth() * horiziDiv * 2.0f);
                    locationView.setTranslationY(position * -locationView.getHeight() * verDiv);
                    groupDesc.setAlpha(offset);
                    groupDesc.setTranslationX(position * groupDesc.getWidth() * horiziDiv * 3.0f);
                    groupDesc.setTranslationY(position * -groupDesc.getHeight() * verDiv);
                    peopleCountView.setAlpha(offset);
                    peopleCountView.setTranslationX(position * peopleCountView.getWidth() * horiziDiv * 4.0f);
                    peopleCountView.setTranslationY(position * -peopleCountView.getHeight() * verDiv);
                }
            }
        } else if (position < 0) {
            if (position < -div) {
                peopleCountView.setAlpha(0.F);
                locationView.setAlpha(0.F);
                groupName.setAlpha(0.F);
                groupDesc.setAlpha(0.F);
            } else {
                if (position > -div && position < 0) {
                    // Mirror of the positive case: equals (div + position) / div, so -0.1 gives
                    // 0.5 and -0.2 gives 0.
                    offset = (-div - position) / -div;
                    groupName.setAlpha(offset);
                    groupName.setTranslationX(position * groupName.getWidth() * horiziDiv * 1.0f);
                    groupName.setTranslationY(position * groupName.getWidth() * verDiv);
                    locationView.setAlpha(offset);
                    locationView.setTranslationX(position * locationView.getWidth() * horiziDiv * 2.0f);
                    locationView.setTranslationY(position * locationView.getWidth() * verDiv);
                    groupDesc.setAlpha(offset);
                    groupDesc.setTranslationX(position * groupDesc.getWidth() * horiziDiv * 3.0f);
                    groupDesc.setTranslationY(position * groupDesc.getWidth() * verDiv);
                    peopleCountView.setAlpha(offset);
                    peopleCountView.setTranslationX(position * peopleCountView.getWidth() * horiziDiv * 4.0f);
                    peopleCountView.setTranslationY(position * peopleCountView.getWidth() * verDiv);
                }
            }
        } else if (position == 0) {
            // Fully centred restores alpha and horizontal translation; vertical translation is not
            // reset here.
            peopleCountView.setAlpha(1.F);
            peopleCountView.setTranslationX(0.F);
            locationView.setAlpha(1.F);
            locationView.setTranslationX(0.F);
            groupName.setAlpha(1.F);
            groupName.setTranslationX(0.F);
            groupDesc.setAlpha(1.F);
            groupDesc.setTranslationX(0.F);
        }
    }
}
