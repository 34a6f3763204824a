/*
 * Shows the panel for a search with no results: a flow of recommended words, a prompt line, and,
 * for a logged-in user, a member promo block built from a stored feature config. setResultModel
 * refills hotWords and hands the same list to the flow layout. When a tag is clicked, its text is
 * mapped back to its index in hotWords, and both are passed to the listener registered with
 * setOnTagClickListener. The promo block is settled once, in init during construction, so later
 * login changes do not affect it.
 */
package com.valnorix.higo.ui.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.mine.vip.FeatureConfigModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchNoResultTagsView extends LinearLayout {

    private Context mContext;

    private TagsFlowlayout tags_flow_layout;
    private TextView no_result_tip;
    private TextView result_tip1;
    private TextView result_tip2;
    private View line1;

    /**
     * Mirrors the tags given to the flow layout, so a clicked tag's text can be turned back into a
     * position.
     */
    private List<String> hotWords = new ArrayList<String>();
    private CommonWaterFallAdapter.OnTagItemClickListener mOnTagClickListener;

    public SearchNoResultTagsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        this.mContext = context;
        init();
    }

    public SearchNoResultTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.mContext = context;
        init();
    }

    public void setOnTagClickListener(CommonWaterFallAdapter.OnTagItemClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    private void init() {
        View.inflate(mContext, R.layout.layout_search_no_result_tags, this);
        tags_flow_layout = (TagsFlowlayout) this.findViewById(R.id.tags_flow_layout);
        no_result_tip = (TextView) this.findViewById(R.id.no_result_tip);
        result_tip1 = (TextView) this.findViewById(R.id.result_tip1);
        result_tip2 = (TextView) this.findViewById(R.id.result_tip2);
        line1 = (View) this.findViewById(R.id.line1);
        tags_flow_layout.setOnTagClickListener(new TagsFlowlayout.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if(mOnTagClickListener != null){
                    // The first match wins and the fallback is 0. For hotWords [a, b, a], clicking
                    // either "a" reports 0, and a tag missing from the list also reports 0.
                    int pos = 0;
                    for(int i = 0;i < hotWords.size();i++){
                        if(tag.equals(hotWords.get(i))){
                            pos = i;
                            break;
                        }
                    }
                    mOnTagClickListener.onTagItemClick(tag, pos);
                }
            }
        });

        //已登录时根据功能配置展示会员入口
        if (!HiGo.getInstance().needToLogin()) {
            // An empty stored value means no config was saved, so the promo block keeps the
            // visibility set in the layout file.
            String result = CommonPreference.getStringValue("key_feature_config", "");
            if (!TextUtils.isEmpty(result)) {
                // The result is checked for null below, so a config that does not parse skips the
                // promo block instead of failing construction.
                final FeatureConfigModel model = GsonUtil.fromJsonWithNoException(new Gson(), result, FeatureConfigModel.class);
                // Every level of the chain down to popup must be present before layout_vip is made
                // visible and filled.
                if (model != null && model.data != null && model.data.fashion_consultant != null && model.data.fashion_consultant.popup != null) {
                    findViewById(R.id.layout_vip).setVisibility(VISIBLE);
                    ImageWrapper.with(getContext()).load(model.data.fashion_consultant.popup.icon).placeholder(ImageWrapper.getTransparentDrawable()).into((ImageView) findViewById(R.id.iv_vip_icon));
                    ((TextView) findViewById(R.id.tv_vip_title)).setText(model.data.fashion_consultant.popup.title);
                    ((TextView) findViewById(R.id.tv_vip_tips)).setText(model.data.fashion_consultant.popup.description);

                    findViewById(R.id.tv_vip_go_look).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the final model captured in init, so the scheme opened is the
                            // popup url from the config loaded at construction.
                            SchemeUtils.openSchemeNew(getContext(), model.data.fashion_consultant.popup.url);
                        }
                    });
                }
            }
        }
    }

    /**
     * A null mData or a failing view call is caught and printed. Any views not yet updated keep
     * their previous state.
     */
    public void setResultModel(CommonMessageModel.SearchNoResultTags mData) {
        try {
            hotWords.clear();
            if(mData.recommendWords != null && mData.recommendWords.size() > 0){
                for(String mStr : mData.recommendWords){
                    hotWords.add(mStr);
                }
            }
            // The full list is passed even when it is empty, which clears the previous tags.
            tags_flow_layout.setTags(hotWords);
            if(!TextUtils.isEmpty(mData.prompt)){
                // A colon is added only when none appears anywhere in the prompt, so "Try these"
                // becomes "Try these:" and "Try: these" is left unchanged. An empty prompt leaves
                // the old tip text in place.
                if(mData.prompt.contains(":")){
                    no_result_tip.setText(mData.prompt);
                }else{
                    no_result_tip.setText(mData.prompt + ":");
                }
            }
            // listType 3 shows line1 and result_tip1 and hides the prompt and result_tip2. Any
            // other value shows the reverse set.
            if(mData.listType == 3){
                line1.setVisibility(View.VISIBLE);
                result_tip1.setVisibility(View.VISIBLE);

                no_result_tip.setVisibility(View.GONE);
                result_tip2.setVisibility(View.GONE);
            }else{
                line1.setVisibility(View.GONE);
                result_tip1.setVisibility(View.GONE);

                no_result_tip.setVisibility(View.VISIBLE);
                result_tip2.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
