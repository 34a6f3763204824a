/*
 * Shows a grid of search keywords, made from server hot keywords plus the locally saved
 * group-search history. Construction inflates the layout, attaches the adapter and click listener,
 * and at once posts the request. A successful reply replaces the shared models list, puts history
 * entries in front of it, and refreshes the grid. The adapter and the click handler both read that
 * same models list by position. A click hands the keyword to whichever OnClickKeyListener is
 * registered at that moment.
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
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ViewHotKeyList extends LinearLayout implements AdapterView.OnItemClickListener {


    private TextView title;
    private GridView gridView;
    private Context context;
    private KeyAdapter adapter;
    private SearchKeyModel searchKeyModel;
    /**
     * Backing list for the grid and for click lookups; its order is history entries first, then
     * hot keywords, as built in updateView.
     */
    private ArrayList<HotKeyModel> models = new ArrayList<>();
    /**
     * Set by register and cleared by unRegister; while it is null, clicks are ignored.
     */
    private OnClickKeyListener listener;


    public ViewHotKeyList(Context context) {
        super(context);
        initview(context);
    }

    public ViewHotKeyList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }


    private void initview(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_buyer_search_key, this);
        title = (TextView) findViewById(R.id.title);
        gridView = (GridView) findViewById(R.id.gridView);

        adapter = new KeyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // The network request starts during construction, so the grid is empty until a successful
        // reply arrives.
        getData();
    }

    public void register(OnClickKeyListener listener){
        this.listener = listener;
    }


    public void unRegister(){
        this.listener = null;
    }



    private void getData(){
        List<NameValuePair> list = new ArrayList<>();
        // Posts with an empty parameter list; a failure only shows an error toast and leaves the
        // current list unchanged.
        APIWrapper.post(null, list, ServerConfig.URL_BUYER_SEARCH_KEY, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                ValnorixToast.showErrorMessage(exception, "获取关键词失败");
            }

            @Override
            public void onComplete(String s) {
                // A parse failure yields null rather than throwing, and the view then updates only
                // when parsing worked and code is 0.
                searchKeyModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, SearchKeyModel.class);
                if (searchKeyModel != null && searchKeyModel.code==0){
                    updateView();
                }
            }
        });
    }


    /**
     * Relies on searchKeyModel having been set by a successful reply; it rebuilds the list from
     * scratch each time, so calling it twice does not duplicate entries.
     */
    public void updateView(){
        models.clear();
        models.addAll(searchKeyModel.data.list);
        addHistory();
        adapter.notifyDataSetChanged();
    }


    /**
     * Each history entry is inserted at index 0, which reverses the history order in front of the
     * hot keys; for example, history [a, b] with hot keys [x] becomes [a, x] and then [b, a, x].
     * An entry that matches anything already present is skipped.
     */
    private void addHistory(){
        JSONArray array = CommonPreference.getGroupSearchHistory();
        String str = null;
       for(int i=0; i<array.length(); i++){
            try {
                str = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
           HotKeyModel model = new HotKeyModel();
           model.hot_keyword = str;
           if(checkRepeat(model))
            models.add(0,model);
        }
    }

    /**
     * Returns true when no model in the list has the same keyword, meaning the key may be added;
     * it returns false on the first match.
     */
    private boolean checkRepeat(HotKeyModel key){
        boolean res = true;
        for(HotKeyModel model:models){
            if (model.hot_keyword.equals(key.hot_keyword)){
                res =false;
                break;
            }
        }
        return res;
    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes models directly, the same list that the adapter shows.
        if (listener!=null)
            listener.onClickKey(models.get(position).hot_keyword);
    }




    /**
     * Exposes the models list to the GridView; notifyDataSetChanged must follow any change to that
     * list.
     */
    private class KeyAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            // A recycled TextView is reused as it is, so the text and color are set on every call
            // so that no value from an earlier row remains.
            if (convertView == null){
                tv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_hotkey_textview, null);
            }else
                tv = (TextView) convertView;
            tv.setText(models.get(position).hot_keyword);
            tv.setTextColor(getResources().getColor(R.color.common_999999));
            return tv;
        }
    }




    public interface  OnClickKeyListener{
        void onClickKey(String key);}
}
