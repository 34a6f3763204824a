/*
 * Shows a paged, searchable list of goods for one shop and group chat, lets the user pick one
 * item, and returns it to the calling activity as JSON. open() puts the shop, group and type into
 * static fields and starts the screen for a result. initViews relies on the views found in
 * getViews, so getViews has to run first. getData, onLoadMore and getListByKey all post to the
 * same goods-list URL and fill the shared models list that the adapter draws. The adapter's click
 * callback fills selectModels, and the publish menu action sends that selection back.
 */
package com.valnorix.higo.ui.group_chat.goodslist;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMineGoodList extends BaseActivity implements PullToRefreshBase.OnRefreshListener{
    /**
     * Backing list for the adapter. getData and getListByKey replace its contents, while
     * onLoadMore appends to it.
     */
    private ArrayList<MineGoodModel> models = new ArrayList<>();
    /**
     * Holds the picked goods. onClickItem clears it before adding, so it has at most one entry.
     * The publish action returns whatever it holds, which is an empty list if nothing was picked.
     */
    private ArrayList<MineGoodModel> selectModels = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private MineGoodsAdapter adapter;
    /**
     * Current search text, sent as "key_word" by getData and onLoadMore so that refreshes and
     * later pages follow the filter. Because it is static it outlives the activity instance, which
     * is why initViews resets it.
     */
    private static String key = "";
    private EditText seachView;
    private Toolbar toolbar;
    private View btn_delete;
    // Set by open() before the activity is started
    private static String mShopId = "";
    private static String mGroupId = "";
    /**
     * Compared with "2" in initViews to choose the toolbar subtitle, and sent as "type" with every
     * request.
     */
    private static String mType = "";

    /**
     * One-based page number. getData and getListByKey reset it to 1 and onLoadMore raises it, so
     * after a reload and two pull-ups the next request sends p=3 with size 10.
     */
    private int page = 1;
    private int size = 10;

    /**
     * The arguments travel in static fields rather than intent extras. The result comes back to
     * act under the given request code.
     */
    public static void open(Activity act, String shop_id, String group_id, String type, int kActivityGroupChatGoodsList) {
        mShopId = shop_id;
        mGroupId = group_id;
        mType = type;

        Intent intent = new Intent(act,ActivityMineGoodList.class);
        act.startActivityForResult(intent,kActivityGroupChatGoodsList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getViews can find the toolbar, list and search field.
        setContentView(R.layout.activity_mine_good_list);
    }


    @Override
    protected void getViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        seachView = (EditText) findViewById(R.id.searchView);
        btn_delete = findViewById(R.id.btn_delete);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title and subtitle are cleared before the toolbar becomes the action bar. initViews sets
        // the real subtitle later.
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mine_goodlist_menu, menu);
        return true;
    }

    /**
     * The publish action turns each selected model into a JSON string with the app's Gson and
     * stores the strings under "list" with RESULT_OK. Any menu item returns true, so every click
     * counts as handled.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch(menuItem.getItemId()) {
                case R.id.action_publish:
                    Intent intent = new Intent();
                    ArrayList<String> list = new ArrayList<>();
                    for (MineGoodModel model : selectModels) {
                        String json = HiGo.getInstance().getGson().toJson(model);
                        list.add(json);
                    }
                    intent.putExtra("list", list);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
            return true;
        }
    };

    @Override
    protected void initViews() {
        // Only "2" gives the all-goods subtitle. Any other value, including an empty one, gets the
        // other subtitle.
        if (!TextUtils.isEmpty(mType) && "2".equals(mType)) {
            toolbar.setSubtitle(R.string.rich_sku_all_list);
        } else {
            toolbar.setSubtitle(R.string.rich_sku_list);
        }
        toolbar.setTitle("");
        // BOTH allows a pull down and a pull up, and onRefresh tells them apart.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);

        adapter = new MineGoodsAdapter();
        refreshListView.setAdapter(adapter);
        seachView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so input made only of spaces counts as empty and reloads
                // the full list through getData. Every change sends a new request.
                key = s.toString().trim();
                updateVisible(key);

                if (!TextUtils.isEmpty(key)) {
                    getListByKey(key);
                } else {
                    getData();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hides this button and reloads the
                // list through getData.
                seachView.setText("");
            }
        });
        // Clears any key left in the static field by an earlier instance before the first load.
        key = "";
        getData();
    }

    /**
     * The delete button is visible only while the search text is not empty.
     */
    private void updateVisible(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 0) {
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_delete.setVisibility(View.GONE);
            }
        } else {
            btn_delete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Loads the first page again. The dialog and the pull indicator are closed whether the request
     * succeeds or fails.
     */
    public void getData(){
        showDialog();
        page = 1;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",mShopId));
        params.add(new BasicNameValuePair("group_id",mGroupId));
        params.add(new BasicNameValuePair("type",mType));
        params.add(new BasicNameValuePair("key_word",key));
        params.add(new BasicNameValuePair("p",page+""));
        params.add(new BasicNameValuePair("size",size+""));
        APIWrapper.post(this, params, ServerConfig.URL_GET_GROUP_GOODS_LIST,new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                refreshListView.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取商品列表失败");
            }

            @Override
            public void onComplete(String response) {
                MineGoodListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,MineGoodListModel.class);
                // A code of 0 means success, and the new list replaces the old one. Any other code
                // shows the server's message and leaves the list unchanged.
                if (model.code == 0){
                    models.clear();
                    models.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                }else{
                    ValnorixToast.makeShortText(model.message);
                }
                dismissDialog();
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Raises page before the request and lowers it again if the load fails, so the next pull-up
     * asks for the same page.
     */
    public void onLoadMore(){
        // No dialog is shown here, because the pull-up indicator shows progress until
        // onRefreshComplete.
        page+= 1;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",mShopId));
        params.add(new BasicNameValuePair("group_id",mGroupId));
        params.add(new BasicNameValuePair("type",mType));
        params.add(new BasicNameValuePair("key_word",key));
        params.add(new BasicNameValuePair("p",page+""));
        params.add(new BasicNameValuePair("size",size+""));
        APIWrapper.post(this, params, ServerConfig.URL_GET_GROUP_GOODS_LIST,new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                page -= 1;
                ValnorixToast.showErrorMessage(e, "获取商品列表失败");
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onComplete(String response) {
                MineGoodListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,MineGoodListModel.class);
                if (model.code == 0){
                    // Appends the new items instead of clearing, so pages build up in the order
                    // they were fetched.
                    models.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                }else{
                    ValnorixToast.makeShortText(model.message);
                }
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Sends no "p" parameter and resets page to one, so a later pull-up asks for page two.
     */
    private void getListByKey(String key) {
        // The key parameter hides the field of the same name. Unlike getData, this shows no dialog
        // and does not end a refresh, and its results replace models.
        page = 1;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",mShopId));
        params.add(new BasicNameValuePair("group_id",mGroupId));
        params.add(new BasicNameValuePair("type",mType));
        params.add(new BasicNameValuePair("keyword",key));
        params.add(new BasicNameValuePair("size",size+""));
        APIWrapper.post(this, params, ServerConfig.URL_GET_GROUP_GOODS_LIST,new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取商品列表失败");
            }

            @Override
            public void onComplete(String response) {
                MineGoodListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,MineGoodListModel.class);
                if (model.code == 0){
                    models.clear();
                    models.addAll(model.data.list);
                    adapter.notifyDataSetChanged();
                }else{
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The current mode tells which edge was pulled. A pull from the start reloads page 1, and
        // a pull from the end fetches the next page.
        if (PullToRefreshBase.Mode.PULL_FROM_START == refreshListView.getCurrentMode()) {
            getData();
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshListView.getCurrentMode()) {
            onLoadMore();
        }
    }

    /**
     * Draws each entry of models with a ViewMineGoodsItem and also acts as the listener for row
     * clicks.
     */
    private class MineGoodsAdapter extends BaseAdapter implements ViewMineGoodsItem.OnClickMineGoodItemListener {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            return models.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewMineGoodsItem viewMineGoodsItem = null;

            // The cast works because this adapter only ever hands out ViewMineGoodsItem rows.
            if (convertView == null) {
                viewMineGoodsItem = new ViewMineGoodsItem(ActivityMineGoodList.this);
            } else {
                viewMineGoodsItem = (ViewMineGoodsItem)convertView;
            }

            // The listener and data are set again on every bind because rows are reused for other
            // positions.
            viewMineGoodsItem.regisiter(this);
            viewMineGoodsItem.setData(models.get(position));
            // contains relies on equals, which MineGoodModel does not override, so only the same
            // instance matches. Items parsed from a new response are new objects and show as
            // unchecked.
            if (selectModels.contains(models.get(position))) {
                viewMineGoodsItem.setSelectFlag(true);
            } else {
                viewMineGoodsItem.setSelectFlag(false);
            }
            return viewMineGoodsItem;
        }

        @Override
        public void onClickItem(MineGoodModel model) {
            selectModels.clear();
            selectModels.add(model);
            adapter.notifyDataSetChanged();
        }
    }
}
