/*
 * Fills a grid with areas fetched from the server as soon as the view is built, and opens the
 * country search screen when an area is tapped. initView requests the list immediately. A
 * successful answer replaces the shared models list that AreaListAdapter draws from, and
 * onItemClick reads the same list by position.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AreaListView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * The constructor's context, cast in initView. The view therefore works only inside a
     * BaseActivity, and any other context makes that cast fail.
     */
    private BaseActivity activity;

    private GridView gridView;
    private AreaListAdapter adapter;

    private ArrayList<AreaListModel.AreaModel> models = new ArrayList<>();

    public AreaListView(Context context) {
        super(context);
        initView(context);
    }

    public AreaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped area's name becomes the country of the search screen, and the same name is
        // reported through BIUtil.
        ActivitySearchResultByCountry.open(activity, models.get(position).name);
        BIUtil.onSearchGroupArea(models.get(position).name);
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_area_list_view, this);
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new AreaListAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Loading starts during construction, so every new AreaListView sends its own request.
        getData();
    }

    private void getData() {
        // The area list request carries no parameters.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_AREA_LIST, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取品牌列表失败");
            }

            @Override
            public void onComplete(String s) {
                AreaListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, AreaListModel.class);
                // A reply that cannot be parsed is dropped without a message, and the grid stays
                // as it was.
                if (model == null) {
                    return;
                }
                if (model.code == 0) {
                    // Replaces the whole list, so a repeated load shows each area once.
                    models.clear();
                    models.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                } else {
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }


    private class AreaListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are always 0. onItemClick finds the area by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AreaView item;
            if (convertView == null) {
                item = new AreaView(activity);
            } else {
                // Only AreaView items come from this adapter, so a recycled view can be cast back
                // and refilled.
                item = (AreaView) convertView;
            }
            item.setData(models.get(position));
            return item;
        }
    }
}
