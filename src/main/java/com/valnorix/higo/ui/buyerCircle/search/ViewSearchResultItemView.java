/*
 * One row of the group search results. It shows the group image, name, "country,city" location,
 * and either a people count or a super-seller badge. The row registers itself as its own click
 * listener and stores its ChannelModel as the view tag. On a click, the row reports the click to
 * the click-tracking aspect, then opens that group's chat. It then logs a BI search-click event
 * using the result kind, keyword and index set earlier through setBIdata. setData and setBIdata
 * should both run before the row can be clicked, because onClick uses the activity and the BI
 * values they store.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.ChannelModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.views.FixWidthImageView;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewSearchResultItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Result kinds passed to setBIdata; onClick maps them to the BI labels "brand", "category" and
     * "other", and any other value logs nothing.
     */
    public static final int kBrandSearchResult = 1;
    public static final int kAreaSearchResult = 2;
    public static final int kOtherSearchResult = 3;

    // join point describing onClick, reported to the click-tracking aspect
    private static final JoinPoint.StaticPart clickJoinPoint;

    static {
        // Built once in the static initializer, this describes onClick as a method-execution join
        // point; each click then wraps it in a JoinPoint for AspectHelper.
        Factory factory = new Factory("ViewSearchResultItemView.java", ViewSearchResultItemView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.valnorix.higo.ui.buyerCircle.search.ViewSearchResultItemView", "android.view.View", "view", "",
                        "void"), 95);
    }

    private FixWidthImageView imageView;
    private TextView groupName;
    private TextView groupLocation;
    private TextView peopleCount;
    private ImageView superSeller;
    private ChannelModel model;
    private BaseActivity activity;
    private View peopleCountView;
    private int index;
    private int forWhatSearchResult;
    private String keyword;

    public ViewSearchResultItemView(Context context) {
        super(context);
        initView(context);
    }

    public ViewSearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_result_item, this);
        imageView = (FixWidthImageView) findViewById(R.id.groupImage);
        groupName = (TextView) findViewById(R.id.groupName);
        groupLocation = (TextView) findViewById(R.id.location);
        peopleCount = (TextView) findViewById(R.id.peopleCount);
        superSeller = (ImageView) findViewById(R.id.superSeller);
        peopleCountView = findViewById(R.id.peopleCountView);
        // The view listens to its own clicks, so in onClick the argument v is this row and
        // v.getTag() is the model stored by setData.
        setOnClickListener(this);
    }

    /**
     * Saves the values that onClick sends to BIUtil; until this is called, the kind is 0, which
     * matches none of the constants, so no BI event is logged.
     */
    public void setBIdata(int forWhatSearchResult, int index, String keyword) {
        this.index = index;
        this.forWhatSearchResult = forWhatSearchResult;
        this.keyword = keyword;
    }

    public void setData(ChannelModel model, BaseActivity activity) {
        // The check compares references, so binding the same ChannelModel object again skips the
        // image reload and text updates; a different object with equal content still rebinds.
        if (this.model == model)
            return;
        this.model = model;
        this.activity = activity;
        ImageWrapper.with(HiGo.getInstance()).load(model.group_header)
                .placeholder(ImageWrapper.getTransparentDrawable())
                .into(imageView);
        groupName.setText(model.group_name);
        StringBuilder location = new StringBuilder();
        location.append(model.country).append(",").append(model.city);
        groupLocation.setText(location.toString());
        peopleCountView = findViewById(R.id.peopleCountView);
        peopleCount.setText(model.people_num);
        // When is_super_great is 1, the badge replaces the people count; any other value shows the
        // count and hides the badge.
        if (model.is_super_great == 1) {
            peopleCountView.setVisibility(GONE);
            superSeller.setVisibility(VISIBLE);
        } else {
            peopleCountView.setVisibility(VISIBLE);
            superSeller.setVisibility(GONE);
        }
        // onClick reads the model from this tag, so it must be set for a click to find its group.
        setTag(model);
    }

    @Override
    public void onClick(View v) {
        // The aspect is notified first, before the chat opens or the BI event is sent.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        ChannelModel model = (ChannelModel) v.getTag();
        // The activity saved in setData is used to open the chat.
        ActivityGroupChat.open(activity, model.group_id);
        if (forWhatSearchResult == kBrandSearchResult) {
            // Keyword and index come from setBIdata, and the third argument is always an empty
            // string.
            BIUtil.onSearchGroupResponseClick("brand", keyword, "", index,  model.group_id);
        } else if (forWhatSearchResult == kAreaSearchResult) {
            BIUtil.onSearchGroupResponseClick("category", keyword, "", index, model.group_id);
        } else if (forWhatSearchResult == kOtherSearchResult) {
            BIUtil.onSearchGroupResponseClick("other", keyword, "", index,  model.group_id);
        }
    }
}
