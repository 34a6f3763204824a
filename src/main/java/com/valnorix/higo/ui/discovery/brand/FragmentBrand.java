/*
 * Shows a brand directory as an always-expanded grouped list, with a column of group-name tags for
 * jumping and a search box that filters it. getData posts to the brand-list endpoint,
 * SortUtils.sortBrand turns the result into sortBrandModels, and the adapter reads either that
 * list or the filtered searchModels, choosing by whether searchText is empty. Typing is debounced
 * through a Timer, after which filtering runs on the main thread and swaps in searchModels. Tag
 * jumps and gotoSelectedPosition both count flat positions as one header plus the child count per
 * group, which holds only because every group is expanded and group clicks are consumed.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.buyerCircle.search.BrandListModel;
import com.valnorix.higo.ui.buyerCircle.search.BrandModel;
import com.valnorix.higo.ui.buyerCircle.search.GroupData;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.sort.SortUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.views.ViewBrand;
import com.valnorix.higo.widget.wheelview.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentBrand extends BaseFragment implements RefreshListView.OnRefreshListener {

    private ExpandableListView listView;
    private BrandAdapter adapter;
    private EditText etSearch;
    private LinearLayout layout_tags;

    /**
     * Last search string applied, in its typed case; empty means the adapter and the jump logic
     * use sortBrandModels, otherwise searchModels.
     */
    private String searchText = "";

    /**
     * Full grouped list from the server, recommended groups included; null until the first
     * successful load.
     */
    private List<GroupData> sortBrandModels;
    /**
     * Groups left after the last non-empty search, built as fresh GroupData objects that hold the
     * same BrandModel instances as sortBrandModels.
     */
    private List<GroupData> searchModels;
    private List<GroupData> tempModels;
    /**
     * Pending debounce timer; cancelled and replaced on each keystroke.
     */
    private Timer timer;
    private BaseActivity activity;

    /**
     * Only gates showing and dismissing the loading dialog in getData; set from outside through
     * setIsFront.
     */
    private boolean isFront = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_brand, container, false);
        v.findViewById(R.id.toolbar).setVisibility(View.GONE); // the tab has its own title bar; nothing here binds 返回
        listView = (ExpandableListView) v.findViewById(R.id.listView);
        adapter = new BrandAdapter();
        listView.setAdapter(adapter);
        layout_tags = (LinearLayout)v.findViewById(R.id.layout_tags);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, goes through the debounced filter.
                onSearchTextChange(s.toString());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Debug.info("onEditorAction");
                Utils.hideInputMethod(activity, etSearch);
                // Returning false leaves the action to the editor's default handling after the
                // keyboard call.
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //分组标题不响应点击，不折叠
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before getData runs, because the dialog and the tag views use it.
        activity = (BaseActivity) getActivity();
        getData();
    }

    public void setIsFront(boolean isFront){
        this.isFront = isFront;
    }


    /**
     * Requests the brand list with type 2 and auto_group 1. On success the sorted groups replace
     * sortBrandModels, all groups are expanded and one tag is added per group in
     * response.data.list, so recommended groups get no tag. A non-zero code toasts the server
     * message, a null response toasts the JSON error string, and the dialog is dismissed behind
     * the same activity and isFront check used to show it.
     */
    private void getData(){
        if(activity != null && isFront){
            activity.showDialog();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("auto_group", "1"));
        APIWrapper.post(null, params, ServerConfig.URL_BRAND_LIST,
                new RequestListener<BrandListModel>() {
                    @Override
                    public void onException(RequestException e) {
                        ValnorixToast.showErrorMessage(e, "获取品牌列表失败");
                        if (activity != null && isFront) {
                            activity.dismissDialog();
                        }
                    }

                    @Override
                    public void onComplete(BrandListModel response) {
                        if (response != null) {
                            if (response.code == 0 && response.data != null) {
                                sortBrandModels = SortUtils.sortBrand(response.data.list,response.data.recommend);
                                adapter.notifyDataSetChanged();
                                // Groups start expanded; tag jumps rely on this when they count
                                // one row per header and per child.
                                for(int i = 0;i < getBrandGroupNum();i++){//默认展开所有
                                    listView.expandGroup(i);
                                }
                                if(response.data.list != null){
                                    List<String> tags = new ArrayList<>();
                                    for(GroupData data : response.data.list){
                                        tags.add(data.group_name);
                                    }
                                    addTagsView(tags);//添加头部信息
                                }
                            } else {
                                ValnorixToast.makeShortText(response.message);
                            }
                        } else {
                            ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                        }
                        if (activity != null && isFront) {
                            activity.dismissDialog();
                        }
                    }
                });
    }

    /**
     * Rebuilds the tag column: old tags are always removed first, and nothing is added when no
     * groups were loaded. Each tag is 10sp text in a row 13dp tall with 10dp side padding, centred
     * horizontally, and jumps to its group on click.
     */
    private void addTagsView(final List<String> tags){

        layout_tags.removeAllViews();
        if(sortBrandModels == null || sortBrandModels.size() == 0){
            return;
        }
        int left = DisplayUtil.dip2px(activity,10);
        int top = DisplayUtil.dip2px(activity,13);
        for(final String name : tags){
            TextView textView = new TextView(activity);
            textView.setText(name);
            textView.setTextColor(activity.getResources().getColor(R.color.black));
            textView.setTextSize(10);
            textView.setLineSpacing(0,0);
            textView.setPadding(left,0,left,0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,top);
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            layout_tags.addView(textView, params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    onTagClick(name);
                }
            });
        }
    }

    /**
     * Debounces the search: each keystroke cancels the pending timer, and filtering runs 300 ms
     * after the last change. Filtering and the UI update are posted to the main thread, since the
     * brand models are shared with the rows being drawn.
     */
    private void onSearchTextChange(String searchT){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The key is lowercased once and every candidate string is lowercased too, so matching
        // ignores case while searchText keeps the typed case.
        final String serchKey = searchT.toLowerCase();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HiGo.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                // Before the first load there is nothing to filter, and the previous results stay
                // as they are.
                if(sortBrandModels == null){
                    return;
                }
                List<GroupData> temp = new ArrayList<>();
                // An empty key leaves temp empty; searchText then becomes empty as well, so the
                // adapter falls back to the full list.
                if (!TextUtils.isEmpty(serchKey)) {
                    for (GroupData entity : sortBrandModels) {
                        if(entity.isRecomment){//搜索不包括推荐
                            continue;
                        }
                        List<BrandModel> brandModels = new ArrayList<>();
                        for (BrandModel model : entity.list) {
                            boolean isContains = false;
                            // Matching runs over the getStr() value and getNameCn() joined by six
                            // spaces; highlight indices are positions in this joined lowercased
                            // string, and each model's old highlights are cleared before new ones
                            // are set.
                            String key = model.getStr() + "      " + model.getNameCn();
                            key = key.toLowerCase();
                            model.clearHighlight();
                            if (key.contains(serchKey)) {//全字符串包含
                                isContains = true;
                                //设置需要高亮的位置
                                int start = 0;
                                // Marks every non-overlapping occurrence: for key "banana" and
                                // search "an", matches at 1 and 3 mark indices 1 to 4, and the
                                // scan from 5 finds nothing more.
                                while(start != -1){
                                    start = key.indexOf(serchKey,start);
                                    if(start != -1){
                                        int end = start + serchKey.length();
                                        for(int i = start;i < end;i++){
                                            model.addHighlight(i);
                                        }
                                        start = end;
                                    }
                                }
                            } else {//缩写包含
                                // Initials come from the space-separated words longer than one
                                // character; the empty pieces between the six spaces and
                                // one-letter words add nothing, so "louis vuitton      x" gives
                                // "lv".
                                String[] names = key.split(" ");
                                String initials = "";
                                for (String name : names) {
                                    if (!TextUtils.isEmpty(name) && name.length() > 1) {
                                        initials += name.charAt(0);
                                    }
                                }
                                if (initials.contains(serchKey)) {
                                    isContains = true;
                                    //设置需要高亮的位置
                                    int lastStart = 0;
                                    // Marks the first letter of each matched word: for that key
                                    // and search "lv", "l" starts the key so index 0 is marked,
                                    // then " v" is found at 5, so index 6 is marked and later
                                    // lookups start at 7.
                                    for(int i = 0;i < serchKey.length();i++){
                                        if(i == 0 && key.startsWith(serchKey.charAt(i)+"")){
                                            lastStart = 1;
                                            model.addHighlight(0);
                                        } else {
                                            int c = key.indexOf(" "+serchKey.charAt(i),lastStart);
                                            if(c > -1){
                                                lastStart = c + 2;
                                                model.addHighlight(c+1);
                                            }
                                        }
                                    }
                                }
                            }
                            //加入简写相同判断
                            if (!TextUtils.isEmpty(model.short_name) && model.short_name.toLowerCase().equals(serchKey)) {
                                isContains = true;
                            }
                            // Besides substring and initials matches, an exact case-insensitive
                            // short_name match also sets isContains, and it marks no highlight.
                            if (isContains) {
                                brandModels.add(model);
                            }
                        }
                        // Only groups with at least one match are kept, each copied into a new
                        // GroupData, so sortBrandModels itself is not trimmed; the highlight state
                        // on the shared BrandModel objects does change.
                        if(brandModels.size() > 0){
                            GroupData group = new GroupData();
                            group.isRecomment = entity.isRecomment;
                            group.group_name = entity.group_name;
                            group.list = brandModels;
                            temp.add(group);
                        }
                    }
                }
                // searchText and searchModels are set together in one main-thread task, so the
                // adapter never reads one without the other.
                HiGo.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        searchText = searchT;
                        if(searchModels != null){
                            searchModels.clear();
                        }
                        searchModels = temp;
                        // Invalidation makes the list rebuild its rows from the newly chosen list,
                        // after which every group is expanded again.
                        adapter.notifyDataSetInvalidated();
                        for(int i = 0;i < getBrandGroupNum();i++){//展开所有
                            listView.expandGroup(i);
                        }
                    }
                });
                    }
                });
            }
        }, 300);
    }

    /**
     * Scrolls so the tapped tag's group header reaches the top. The header's flat position sums
     * one header plus its children for each earlier group in whichever list is shown: with groups
     * of 3 and 2 brands before it, the target is 4 + 3 = 7. A tag missing from the current search
     * results does nothing.
     */
    private void onTagClick(String tag){
        if(sortBrandModels == null){
            return;
        }
        if(TextUtils.isEmpty(tag)){
            return;
        }
        int pos = 0;
        boolean isFind = false;
        if(TextUtils.isEmpty(searchText)){
            Iterator<GroupData> iterator = sortBrandModels.iterator();
            while (iterator.hasNext()) {
                GroupData model = iterator.next();
                if(tag.compareToIgnoreCase(model.group_name)==0){
                    isFind = true;//找到
                    break;
                }
                pos += model.list.size() + 1;
            }
        } else {
            Iterator<GroupData> iterator = searchModels.iterator();
            while (iterator.hasNext()) {
                GroupData model = iterator.next();
                if(tag.compareToIgnoreCase(model.group_name)==0){
                    isFind = true;//找到
                    break;
                }
                pos += model.list.size() + 1;
            }
        }
        if(isFind){
            // A target already at the top does nothing; one more than 40 rows away first snaps to
            // 40 rows short of it, so the 200 ms smooth scroll starts near the target.
            int position = listView.getFirstVisiblePosition();
            if(pos == position){
                return;
            }
            if(pos - position > 40){
               gotoSelectedPosition(pos - 40);
            } else if(position - pos > 40){
                gotoSelectedPosition(pos + 40);
            }
            final int pos1 = pos;
            // The smooth scroll is queued on the list, so it runs after the current call returns.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPositionFromTop(pos1,0,200);
                }
            });
        }
    }

    //这个list里包含了group与child数据
    private void gotoSelectedPosition(int p){
        // Converts flat position p back to a group and a child index: groups are skipped while
        // their header plus children end at or before p, pos keeps the flat index of the found
        // header, and cPos is p's offset below it. With groups of 3 and 2 brands, p = 5 gives
        // group 1, child 0, while p = 4 gives cPos -1, which selects the header of group 1.
        int gPosition = 0;
        GroupData model = null;
        int pos = 0;
        if (TextUtils.isEmpty(searchText)) {
            Iterator<GroupData> iterator = sortBrandModels.iterator();
            int size = 0;
            while (iterator.hasNext()) {
                model = iterator.next();
                int itemSize = model.list.size() + 1;
                if (itemSize + size > p) {//找到对应的group
                    break;
                }
                size += itemSize;
                gPosition++;
                pos = size;
            }
        } else {
            Iterator<GroupData> iterator = searchModels.iterator();
            int size = 0;
            while (iterator.hasNext()) {
                model = iterator.next();
                int itemSize = model.list.size() + 1;
                if (itemSize + size > p) {//找到对应的group
                    break;
                }
                size += itemSize;
                gPosition++;
                pos = size;
            }
        }
        if(gPosition > -1 && model != null){
            int cPos = p - pos - 1;
            if(cPos == -1){//要跳转到组
                listView.setSelectedGroup(gPosition);
            } else {
                listView.setSelectedChild(gPosition,cPos,true);
            }
        }
    }

    public GroupData getGroupData(int position) {
        // Picks the list the same way getBrandGroupNum does, so positions must come from the
        // adapter's current group count.
        return TextUtils.isEmpty(searchText) ? sortBrandModels.get(position) : searchModels.get(position);
    }

    /**
     * Zero until the first load, and zero during a search whose results have not been computed
     * yet.
     */
    private int getBrandGroupNum() {
        if (sortBrandModels != null) {
            return TextUtils.isEmpty(searchText)? sortBrandModels.size() : searchModels != null ? searchModels.size() : 0;
        }
        return 0;
    }

    /**
     * Reads the fragment's lists directly rather than holding its own copy, so a notify call must
     * follow any change of sortBrandModels, searchModels or searchText.
     */
    private class BrandAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupData groupData = getGroupData(groupPosition);
            if (groupData != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_group_brand, null);
                }
                TextView textView = (TextView)convertView.findViewById(R.id.tv_title);
                textView.setText(groupData.group_name);
                // Recommended groups get a smaller grey header and other groups a larger black
                // one; both branches set colour and size because header views are reused.
                if(groupData.isRecomment){
                    textView.setTextColor(getResources().getColor(R.color.common_999999));
                    textView.setTextSize(12);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(16);
                }
            }
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return getBrandGroupNum();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return TextUtils.isEmpty(searchText) ? sortBrandModels.get(groupPosition).list.size() : searchModels.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Group and child objects are only the group index; rows read their data through
            // getGroupData and getChildModel instead.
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


        public BrandModel getChildModel(int fatherPosition, int childPosition) {
            if (TextUtils.isEmpty(searchText)) {
                return sortBrandModels.get(fatherPosition).list.get(childPosition);
            } else {
                return searchModels.get(fatherPosition).list.get(childPosition);
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final BrandModel model = getChildModel(groupPosition, childPosition);
            if (model != null) {
                if (convertView == null) {
                    convertView = new ViewBrand(activity);
                }
                ((ViewBrand) convertView).setSortModel(model,searchText,false);
                // A click opens search results for the brand, then logs a click event on page
                // A_Find_Brand with the brand's name and id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivitySearchResultNew.open(activity,model.getStr(), "goods","","brand","brand");
                        BIUtils.create().actionClick().setPage("A_Find_Brand")
                                .setSpm(BIBuilder.createSpm("A_Find_Brand", model.getStr()))
                                .setCtx(CTXBuilder.create().kv("brand_name", model.getStr()).kv("brand_id", model.getID()).build()).execute();
                    }
                });
            }

            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same request as the first load.
        getData();
    }
}
