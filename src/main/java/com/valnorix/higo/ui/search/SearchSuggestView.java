/*
 * Shows search suggestions as an expandable list of labelled groups. afterTextChanged either posts
 * the keyword to the suggest endpoint or hides and clears the view. The response callback rebuilds
 * dataList into typed groups and expands them all, and the inner adapter draws the groups and
 * words from that same list. dataList and mKeySmartModel are shared by the callback, the click
 * handlers and getSuggestModel, so a click reports the sid of the last stored response.
 */
package com.valnorix.higo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.database.TableSearchHistory;
import com.valnorix.higo.ui.buyerCircle.search.KeySmartSearchModel;
import com.valnorix.higo.ui.buyerCircle.search.SearchSuggestModel;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchSuggestView extends LinearLayout{

    /**
     * Groups in display order, each with a non-empty word list and a TYPE_SEARCH_* type; the
     * adapter reads it directly, so notifyDataSetChanged must follow any change.
     */
    private List<SearchSuggestModel> dataList=new ArrayList<>();

    private Activity mActivity;
    private ExpandableListView mFilterListView;
    private MyAdapter mFilterAdapter;

    //默认
    public static final int TYPE_SEARCH_DEFAULT = 0;
    //品牌
    public static final int TYPE_SEARCH_BRAND = 1;
    //分类
    public static final int TYPE_SEARCH_CATEGORY = 2;
    //店铺
    public static final int TYPE_SEARCH_SHOP = 3;
    /**
     * Child clicks do nothing while this is null.
     */
    private OnSuggestItemClickListener mSuggestCliskLister;
    /**
     * Last response from the suggest endpoint, stored even when its code is non-zero; clearing the
     * text resets it to null.
     */
    private KeySmartSearchModel mKeySmartModel;

    public SearchSuggestView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The context must be an Activity, since it is cast here and later used to inflate the
        // layout and send requests.
        mActivity=(Activity)context;
        init();
    }
    public SearchSuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mActivity=(Activity)context;
        init();
    }

    public void setSuggestClickListener(OnSuggestItemClickListener cliskLister) {
        this.mSuggestCliskLister=cliskLister;
    }

    /**
     * Empty text hides the view and drops every suggestion at once. Non-empty text shows the view
     * right away, so the previous groups stay visible until the response arrives.
     */
    public void afterTextChanged(String text, String shopId, boolean isSearchShop){
        if(text.length()>0){
            searchWithKeyFromServer(text,shopId,isSearchShop);
            this.setVisibility(VISIBLE);
        }else{
            this.setVisibility(GONE);
            mKeySmartModel=null;
            dataList.clear();
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        View.inflate(mActivity, R.layout.layout_search_suggest,this);

        mFilterListView=(ExpandableListView)findViewById(R.id.filterListView);
        // consume group clicks so the groups stay expanded
        mFilterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                    @Override
                                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                        return true;
                                                    }
                                                });
        mFilterAdapter=new MyAdapter();
        mFilterListView.setAdapter(mFilterAdapter);

    }

    /**
     * Posts the keyword with v=0.2; a failed request is ignored, so the view keeps the groups it
     * already had.
     */
    private void searchWithKeyFromServer(String key, final String shopId, final boolean isSearchShop) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", key));
        params.add(new BasicNameValuePair("v", "0.2"));
        APIWrapper.post(mActivity, params, "search/words/suggest", new RequestListener<KeySmartSearchModel>() {
            @Override
            public void onException(RequestException ex) {
            }

            @Override
            public void onComplete(KeySmartSearchModel returnData) {
                // Stored before the code check, so even an error response replaces the sid used by
                // later clicks.
                mKeySmartModel=returnData;
                if (returnData.code == 0) {
                    // Only a zero code replaces the groups; any other code leaves dataList as it
                    // was.
                    dataList.clear();
                    if(returnData.data!=null && returnData.data.map!=null) {
                        // Brand, category and shop groups appear only for a global search: for
                        // example, shopId "12" or isSearchShop true leaves at most the recommend
                        // group.
                        if (TextUtils.isEmpty(shopId) && !isSearchShop) {
                            if (returnData.data.map.brand_list != null && returnData.data.map.brand_list.size() > 0) {
                                SearchSuggestModel modelTmp = new SearchSuggestModel();
                                modelTmp.list = returnData.data.map.brand_list;
                                modelTmp.type = TYPE_SEARCH_BRAND;
                                dataList.add(modelTmp);
                            }
                            if (returnData.data.map.categoryList != null && returnData.data.map.categoryList.size() > 0) {
                                SearchSuggestModel modelTmp = new SearchSuggestModel();
                                modelTmp.list = returnData.data.map.categoryList;
                                modelTmp.type = TYPE_SEARCH_CATEGORY;
                                dataList.add(modelTmp);
                            }
                            if (returnData.data.map.shopList != null && returnData.data.map.shopList.size() > 0) {
                                SearchSuggestModel modelTmp = new SearchSuggestModel();
                                modelTmp.list = returnData.data.map.shopList;
                                modelTmp.type = TYPE_SEARCH_SHOP;
                                dataList.add(modelTmp);
                            }
                        }
                        // Added after the other groups, so when present it sits at the bottom.
                        if (returnData.data.map.recommend_list != null && returnData.data.map.recommend_list.size() > 0) {
                            SearchSuggestModel modelTmp = new SearchSuggestModel();
                            modelTmp.list = returnData.data.map.recommend_list;
                            modelTmp.type = TYPE_SEARCH_DEFAULT;
                            dataList.add(modelTmp);
                        }
                    }

                    // The adapter must see the new group count before expandGroup runs for each
                    // index.
                    mFilterAdapter.notifyDataSetChanged();
                    for(int i=0;i<dataList.size();i++){
                        mFilterListView.expandGroup(i);
                    }
                }
            }
        });
    }

    /**
     * 如果字符完全匹配中suggest里的品牌词返回model，否则返回null
     */
    public TableSearchHistory.HistoryModel getSuggestModel(String text){
        // Null, empty and whitespace-only text return null; the trimmed form is used only for this
        // check, so " abc" is compared with its leading space.
        if(TextUtils.isEmpty(text)){
            return null;
        }
        if(TextUtils.isEmpty(text.trim())){
            return null;
        }
        // Both sides are lowered, so "AbC" matches a brandEnName of "ABC".
        text=text.toLowerCase();
        // This local list shadows the field. Only the first brand group is searched, and with no
        // brand group the result is null.
        List<KeySmartSearchModel.WordInfo> dataList=null;
        for(SearchSuggestModel model:this.dataList){
            if(model.type==TYPE_SEARCH_BRAND){
                dataList=model.list;
                break;
            }
        }
        if(dataList!=null && dataList.size()>0){
            TableSearchHistory.HistoryModel historyModel=null;
            for(KeySmartSearchModel.WordInfo info:dataList){
                // A word matches only if its brandId is non-empty and any of its six name fields
                // equals the text; the first match in list order wins.
                if(!TextUtils.isEmpty(info.brandId)
                        &&((!TextUtils.isEmpty(info.word) && text.equals(info.word.toLowerCase())
                        ||(!TextUtils.isEmpty(info.brandCnName) && text.equals(info.brandCnName.toLowerCase()))
                        ||(!TextUtils.isEmpty(info.brandCnShortName) && text.equals(info.brandCnShortName.toLowerCase())))
                        ||(!TextUtils.isEmpty(info.brandEnName) && text.equals(info.brandEnName.toLowerCase()))
                        ||(!TextUtils.isEmpty(info.brandEnShortName) && text.equals(info.brandEnShortName.toLowerCase()))
                        ||(!TextUtils.isEmpty(info.brandName) && text.equals(info.brandName.toLowerCase()))
                        )){
                    historyModel=new TableSearchHistory.HistoryModel();
                    historyModel.type=SearchSuggestView.TYPE_SEARCH_BRAND;
                    historyModel.item_id=info.brandId;
                    // The stored word is the lowered text, not the server's spelling.
                    historyModel.word=text;
                    historyModel.url=info.url;
                    break;
                }
            }
            return historyModel;
        }
        return null;
    }

    /**
     * Group and child positions are indexes into dataList and into each group's word list.
     */
    private class MyAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Never null, since a group is added only with a non-empty list.
            return dataList.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tv=null;

            // A new header view gets grey 10sp text with 8dp of vertical padding converted to
            // pixels; a recycled view keeps its styling.
            if(convertView==null){
                tv=new TextView(getContext());
                tv.setTextColor(getContext().getResources().getColor(R.color.common_999999));
                tv.setTextSize(10);
                tv.setPadding(0,DisplayUtil.dip2px(getContext(),8),0,DisplayUtil.dip2px(getContext(),8));
            }else{
                tv=(TextView)convertView;
            }
            if(dataList!=null && groupPosition<dataList.size() && dataList.get(groupPosition)!=null){
                if(dataList.get(groupPosition).type==TYPE_SEARCH_BRAND){
                    tv.setText("品牌");
                }else if(dataList.get(groupPosition).type==TYPE_SEARCH_CATEGORY){
                    tv.setText("分类");
                }else if(dataList.get(groupPosition).type==TYPE_SEARCH_SHOP){
                    tv.setText("店铺");
                }else{
                    // TYPE_SEARCH_DEFAULT and any other type get the recommend label.
                    tv.setText("推荐");
                }
            }

            return tv;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView tv=null;
            final KeySmartSearchModel.WordInfo wordInfo=dataList.get(groupPosition).list.get(childPosition);

            if(convertView==null){
                tv=new TextView(getContext());
                tv.setTextColor(getContext().getResources().getColor(R.color.common_666666));
                tv.setTextSize(14);
                tv.setPadding(0,DisplayUtil.dip2px(getContext(),8),0,DisplayUtil.dip2px(getContext(),8));
            }else{
                tv=(TextView)convertView;
            }
            if(wordInfo!=null){
                tv.setText(wordInfo.word);
            }
            // The listener is set again on each bind, because a recycled view may now show a
            // different word.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSuggestCliskLister!=null){
                        String sid="";
                        if(mKeySmartModel!=null && mKeySmartModel.data!=null){
                            sid=mKeySmartModel.data.sid;
                        }
                        // dataList is read again when the click happens, so the click is dropped
                        // if the list has since shrunk below this group.
                        if (wordInfo != null && dataList != null && groupPosition < dataList.size() && dataList.get(groupPosition) != null) {
                            // The reported id depends on the group: category words send
                            // categoryStageId, shop words send groupId, and brand and recommend
                            // words send brandId.
                            String itemId=wordInfo.brandId;
                            if (dataList.get(groupPosition).type == TYPE_SEARCH_CATEGORY) {
                                itemId= wordInfo.categoryStageId;
                            } else if (dataList.get(groupPosition).type == TYPE_SEARCH_SHOP) {
                                itemId= wordInfo.groupId;
                            }
                            // brandEnName fills the brandName argument, and childPosition is the
                            // index within the group.
                            mSuggestCliskLister.onItemClick((dataList.get(groupPosition).type), wordInfo.word,itemId,wordInfo.brandEnName,childPosition,sid,wordInfo.url);
                        }
                    }
                }
            });
            return tv;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * type is one of the TYPE_SEARCH_* values.
     */
    public interface OnSuggestItemClickListener {
        void onItemClick(int type, String word,String itemId,String brandName,int index,String sid,String url);
    }


}
