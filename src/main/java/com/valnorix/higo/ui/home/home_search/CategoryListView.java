/*
 * Loads a category tree from the server and shows it as a flat list of parent headers, each
 * followed by its child categories, in a PinnedSectionListView that keeps the current header stuck
 * at the top. The request callback fills the shared models list, and the adapter's generateDataset
 * turns models into Item rows. Tapping a child row opens search results for that child's name.
 * Header rows do nothing when tapped.
 */
package com.valnorix.higo.ui.home.home_search;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.home_search.model.CategoryChildModel;
import com.valnorix.higo.ui.home.home_search.model.CategoryListModel;
import com.valnorix.higo.ui.home.home_search.model.CategoryParentModel;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryListView extends LinearLayout implements AdapterView.OnItemClickListener {

    private CategoryListAdapter adapter;
    private Activity activity;
    /**
     * Parent categories from the last successful response; the same list object is read by the
     * adapter.
     */
    private List<CategoryParentModel> models;
    private CategoryListModel model;
    private PinnedSectionListView listView;

    public static interface OnClickBrandListItemListener{
        void onClickBrand(String brandName,String brandId);
    }

    public CategoryListView(Context context) {
        super(context);
        // Created before initView because the adapter constructor calls generateDataset, which
        // reads models.
        models = new ArrayList<CategoryParentModel>();
        initView(context);
    }

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        models = new ArrayList<CategoryParentModel>();
        initView(context);
    }
    private void initView(Context context) {
        activity  = (Activity)context;
        // The request starts before the layout is inflated; its reply reaches the adapter through
        // updateData.
        getData();
        LayoutInflater.from(context).inflate(R.layout.layout_category_text_list_view,this);
        listView = (PinnedSectionListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setShadowVisible(false);
        // ArrayAdapter puts each Item's toString, its text, into the brandView TextView of the row
        // layout.
        adapter = new CategoryListAdapter(context ,R.layout.layout_brand_text_view , R.id.brandView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Item item = (Item) listView.getAdapter().getItem(position);
        // Header rows (type 1) are ignored; child rows carry their CategoryChildModel.
        if (item.type != 1){
            if(item.model != null){
                ActivitySearchResultNew.open(activity, item.model.name, "goods", "", "category","category");
            }
        }
    }
    private void addCategoryListParamsToH(String key, int pos ,String id ,String name){
        // For key "hot", pos 2, id "15" and name "Shoes" this gives
        // "A_categorylist:module=hot:pos=2:id=15:name=Shoes"; values are not escaped, so a colon
        // inside them stays as it is.
        String info = "A_categorylist:module=" + key + ":pos=" + pos + ":id=" + id + ":name=" + name;
        BIUtil.addParamsR(info);
    }

    private void getData() {
        List<NameValuePair > paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("category_code","0"));
        APIWrapper.post(activity, paramList, ServerConfig.URL_CATEGORY_GET_TREE, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                ValnorixToast.showErrorMessage(exception, "获取品牌列表失败");
            }
            @Override
            public void onComplete(String response) {
                model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CategoryListModel.class);
                // An unparsable reply is ignored; a missing or empty list also leaves the rows
                // already shown in place.
                if (model == null) return;
                if (model.code == 0) {
                    if(model.data != null){
                        if(model.data.list != null && model.data.list.size() > 0){
                            // Clearing and refilling keeps the same list object, so the adapter
                            // sees the new parents.
                            models.clear();
                            models.addAll(model.data.list);
                            updateData();
                        }
                    }
                }else{
                    ValnorixToast.makeShortText(model.message);
                }

            }
        });
    }

    private void updateData() {
        adapter.generateDataset();
        adapter.notifyDataSetChanged();
    }

    /**
     * Feeds two row types to the pinned list: header rows, which get pinned, and plain child rows.
     */
    private class CategoryListAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter{
        private int paddingVer;
        private int paddingHor;
        public CategoryListAdapter(Context context, int resource,
                                   int textViewResourceId) {
            super(context, resource, textViewResourceId);
            generateDataset();
            // Padding values come from Util.pixelsToDip for 8 and 18 and are applied as view
            // padding.
            paddingVer = Util.pixelsToDip(context,8);
            paddingHor= Util.pixelsToDip(context,18);
        }

        /**
         * 目的
         * 加入当前类目的分类position
         */
        public void generateDataset() {
             if(models != null){
                 // listPosition goes up once per row, and sectionPosition goes up once per child
                 // row. Parents A (children a1, a2) and B (child b1) give A 0/0, a1 0/1, a2 1/2, B
                 // 2/3 and b1 2/4 as section/list.
                 int sectionPosition = 0, listPosition = 0;
                 for (int i = 0 ; i < models.size() ; i++ ) {
                     Item section = new Item(Item.SECTION, models.get(i).name,models.get(i).id);
                     section.sectionPosition = sectionPosition;
                     section.listPosition = listPosition++;
                     add(section);
                     // Each parent's children list must be non-null, or this loop throws
                     // NullPointerException.
                     for (int j=0 ; j < models.get(i).children.size() ;j++) {
                         Item item = new Item(Item.ITEM, models.get(i).children.get(j).name,models.get(i).children.get(j).id);
                         item.model = models.get(i).children.get(j);
                         item.sectionPosition = sectionPosition;
                         item.listPosition = listPosition++;
                         add(item);
                         sectionPosition++;
                     }
                 }
             }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast assumes the row layout's root view is the TextView itself; super.getView
            // has already set its text.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTag(position + "");
            Item item = this.getItem(position);
            // Both branches set background, padding, colour and size, so a reused view keeps no
            // style from its last row.
            if (item.type == Item.SECTION) {
                view.setBackgroundColor(getResources().getColor(R.color.background_color));
                view.setPadding(paddingHor,paddingVer,paddingHor,paddingVer);
                view.setTextColor(getResources().getColor(R.color.common_999999));
                // setTextSize without a unit takes the size in sp.
                view.setTextSize(14);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.common_white));
                view.setPadding(paddingHor,paddingHor,paddingHor,paddingHor);
                view.setTextColor(getResources().getColor(R.color.common_666666));
                view.setTextSize(16);
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            // Two types, matching ITEM 0 and SECTION 1, which getItemViewType returns directly, as
            // the list requires, from 0 to the count minus one.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stick to the top while scrolling.
            return viewType == Item.SECTION;
        }
    }

    /**
     * One list row; text is what the row shows through toString, and model stays null for header
     * rows.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public final int type;
        public final String text;
        public final String id;
        public CategoryChildModel model;
        public Item(int type, String text,String id) {
            this.type = type;
            this.text = text;
            this.id = id;
        }
        public int sectionPosition;
        public int listPosition;
        @Override
        public String toString() {
            return text;
        }
    }
}
