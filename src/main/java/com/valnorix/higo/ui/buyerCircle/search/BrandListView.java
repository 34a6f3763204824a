/*
 * Shows an alphabetical brand list with a pinned letter header before each group and reports taps
 * to a listener. Construction first requests the brand list with type 2, then inflates the list
 * and builds the adapter. The adapter's buildItems reads brands once, so if brands is still null
 * then, the adapter starts empty. A brand tap is passed to BrandNavigator as chosen by the mode
 * from setForWhat, then to the registered listener.
 */
package com.valnorix.higo.ui.buyerCircle.search;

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
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.ui.navigation.BrandNavigator;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.widget.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BrandListView extends LinearLayout implements AdapterView.OnItemClickListener {

    BrandListAdapter adapter;
    List<BrandInfo> brands;
    public PinnedSectionListView listView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows have type 1 and are ignored. With no listener set, a brand tap is dropped
        // entirely and BrandNavigator is not told either. Modes other than 1 and 2 skip
        // BrandNavigator and only notify the listener.
        BrandItem item = ((BrandItem) listView.getAdapter().getItem(position));
        if (item.type != 1 && listener != null) {
            if (mode == 1) {
                BrandNavigator.onBrandPicked(item.name);
            } else if (mode == 2) {
                BrandNavigator.onCircleBrandPicked(item.name);
            }

            listener.onBrandSelected(position, item.name, item.code);
        }
    }

    private int mode;

    public void setForWhat(int mode){
        this.mode = mode;
    }

    public BrandListView(Context context) {
        super(context);
        initView(context);
    }

    public BrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private Context context;

    private void initView(Context context) {
        this.context = context;
        // The request is sent before the list and adapter exist; its response handler receives
        // this view.
        getData();

        LayoutInflater.from(context).inflate(R.layout.layout_brand_list_view, this);
        listView = (PinnedSectionListView) findViewById(R.id.listview);
        adapter = new BrandListAdapter(context, R.layout.layout_brand_text_view, R.id.brandView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setShadowVisible(false);

    }

    private void getData() {
        String url = ApiConfig.BRAND_LIST_URL;
        ArrayList<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
        pairList.add(new BasicNameValuePair("type", "2"));
        HttpUtils.request(context, pairList, url, "post", new BrandListResponseHandler(this));
    }

    public interface OnBrandSelectListener {
        public abstract void onBrandSelected(int index, String brand, String code);
    }

    private OnBrandSelectListener listener;

    public void setOnBrandSelectListener(OnBrandSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the upper-cased first pinyin letter as an int, e.g. "bao" gives 'B' (66); an empty
     * pinyin throws.
     */
    public int getSectionChar(int pointer) {
        String brand = brands.get(pointer).getPinyin();
        return brand.toUpperCase().charAt(0);
    }

    /**
     * Scans for the first brand whose upper-cased initial equals section and returns -1 when none
     * does. buildItems calls it for every brand to find each group's first entry, so building
     * takes time quadratic in the brand count.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < brands.size(); i++) {
            String brand = brands.get(i).getPinyin();
            char pinyin = brand.toUpperCase().charAt(0);
            if (pinyin == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One list row: type 1 is a letter header and type 0 a brand. The third constructor argument
     * is stored as code, and callers pass the brand code. position is the brand's index in brands;
     * itemIndex is the row's index in the adapter.
     */
    static class BrandItem {
        public BrandItem(int type, String name, String pinyin) {
            this.type = type;
            this.name = name;
            this.code = pinyin;
        }

        @Override
        public String toString() {
            return name;
        }

        public final int type;
        public final String name;
        public final String code;
        public int position;
        public int itemIndex;
    }

    class BrandListAdapter extends ArrayAdapter<BrandItem> implements PinnedSectionListView.PinnedSectionListAdapter {
        public BrandListAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
            buildItems();
            smallPadding = DateUtils.dipToPx(context, 8);
            largePadding = DateUtils.dipToPx(context, 18);
        }

        protected void onSectionsCounted(int counts) {
        }

        protected void onSectionHeaderAdded(BrandItem item, int position) {
        }

        private int smallPadding;
        private int largePadding;

        /**
         * Adds brands in order, with a header before each brand that is the first with its
         * initial. Example with pinyin an, ao, bao: header a (position 0, itemIndex 0), an (0, 1),
         * ao (1, 2), header b (2, 3), bao (2, 4). Header text is the first pinyin character as
         * stored, not upper-cased. Groups stay together only if brands is ordered by initial;
         * otherwise a brand can land under another letter's header.
         */
        public void buildItems() {
            if (BrandListView.this.brands != null) {
                int brandSize = BrandListView.this.brands.size();
                onSectionsCounted(brandSize);
                int position = 0;
                int itemIndex = 0;
                for (int i = 0; i < brandSize; i++, position++, itemIndex++) {
                    int charValue = getSectionChar(i);
                    // 每个首字母的第一个品牌前插入分组标题
                    if (i == getPositionForSection(charValue)) {
                        BrandItem item = new BrandItem(1, "" + BrandListView.this.brands.get(i).getPinyin().charAt(0),
                                BrandListView.this.brands.get(i).getCode());
                        item.position = position;
                        item.itemIndex = itemIndex;
                        onSectionHeaderAdded(item, position);
                        add(item);
                        // This extra step counts the header row, so later itemIndex values stay
                        // equal to adapter row positions.
                        itemIndex++;
                    }

                    BrandItem item = new BrandItem(0, BrandListView.this.brands.get(i).getName(),
                            BrandListView.this.brands.get(i).getCode());
                    item.position = position;
                    item.itemIndex = itemIndex;
                    add(item);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each branch sets background, padding, colour and size in full. Headers get a grey
            // band with 8 dp vertical and 18 dp side padding at 14 sp; brands get a white row with
            // 18 dp padding all round at 16 sp.
            TextView brandView = (TextView) super.getView(position, convertView, parent);
            brandView.setTag("" + position);
            BrandItem item = getItem(position);
            if (item.type == 1) {
                brandView.setBackgroundColor(getResources().getColor(R.color.background_color));
                brandView.setPadding(largePadding, smallPadding, largePadding, smallPadding);
                brandView.setTextColor(getResources().getColor(R.color.common_999999));
                brandView.setTextSize(14);
            } else {

                brandView.setBackgroundColor(getResources().getColor(R.color.common_white));
                brandView.setPadding(largePadding, largePadding, largePadding, largePadding);
                brandView.setTextColor(getResources().getColor(R.color.common_666666));
                brandView.setTextSize(16);
            }

            return brandView;

        }

        @Override
        public int getViewTypeCount() {
            // The two view types match the type values 0 and 1 returned by getItemViewType, so
            // headers and brands are recycled separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            BrandItem item = getItem(position);
            return item.type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stay pinned at the top while scrolling.
            return viewType == 1;
        }
    }

}
