/*
 * Shows a no-result search as a single flow layout: the prompt is drawn first as a special tag,
 * followed by the correction words. setResultModel rebuilds the flow each time it is called, and
 * hotWords keeps the words in the same order they were added. A clicked tag's text is looked up in
 * hotWords, and the text and its index go to the listener set with setOnTagClickListener.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchNoResultView extends LinearLayout {

    private Context mContext;

    private TagsFlowlayout tags_flow_layout;

    private List<String> hotWords = new ArrayList<String>();
    private CommonWaterFallAdapter.OnTagItemClickListener mOnTagClickListener;

    public SearchNoResultView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        this.mContext = context;
        init();
    }

    public SearchNoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.mContext = context;
        init();
    }

    private void init() {
        View.inflate(mContext, R.layout.layout_search_no_result, this);
        tags_flow_layout = (TagsFlowlayout) this.findViewById(R.id.tags_flow_layout);
        tags_flow_layout.setOnTagClickListener(new TagsFlowlayout.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if(mOnTagClickListener != null){
                    // The first matching word gives the index. A tag whose text is not in
                    // hotWords, such as the prompt tag, is reported with position 0.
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
    }

    public void setResultModel(CommonMessageModel.SearchNoResult mData) {
        try {
            // The later calls append to the flow layout rather than replace it, so the layout is
            // emptied first. Without this, each call would stack new tags after the old ones.
            tags_flow_layout.setTags(new ArrayList<String>());
            hotWords.clear();
            if(mData.correctWords != null && mData.correctWords.size() > 0){
                for(String mStr : mData.correctWords){
                    hotWords.add(mStr);
                }
            }
            if(!TextUtils.isEmpty(mData.prompt)){
                // The same colon rule applies here: "Did you mean" becomes "Did you mean:", while
                // a prompt that already contains a colon is used as is.
                if(mData.prompt.contains(":")){
                    tags_flow_layout.appendSpecialTag(mData.prompt, 14);
                }else{
                    tags_flow_layout.appendSpecialTag(mData.prompt + ":", 14);
                }
            }
            // The words are added after the prompt tag, so the prompt always leads the row when it
            // is present.
            tags_flow_layout.addTags(hotWords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnTagClickListener(CommonWaterFallAdapter.OnTagItemClickListener listener) {
        this.mOnTagClickListener = listener;
    }
}
