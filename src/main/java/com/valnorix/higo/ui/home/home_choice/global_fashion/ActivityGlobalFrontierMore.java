/*
 * Builds a tabbed screen for one fashion event. onCreate reads the event id, then posts a
 * first-page request for that event's tabs. When the reply parses and contains tabs, the title is
 * set and the tabs go to the base tab activity, which calls initFragmentItem per tab. Each tab
 * gets a list fragment bound to the same event id and that tab's value. A failed request shows an
 * error toast and builds no tabs.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.fasttab.BaseTopTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityGlobalFrontierMore extends BaseTopTabActivity {

    public static final String KEY_EVENT_ID = "event_id";

    private String mEventId = null;

    public static void open(Activity activity, String eventId) {

        Intent i = new Intent(activity, ActivityGlobalFrontierMore.class);
        i.putExtra(KEY_EVENT_ID, eventId);
        activity.startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request is built, since the params and every tab fragment use it; a
        // missing extra leaves it null.
        mEventId = getIntent().getStringExtra(KEY_EVENT_ID);
        //获取多栏目的数据
        doRequestDataAndInitTabs();
    }


    /**
     * 获取多栏目的数据
     */
    private void doRequestDataAndInitTabs() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Asks for page 1 with size 10, and only the title and tab list from this reply are used
        // here.
        params.add(new BasicNameValuePair("p", "1"));
        params.add(new BasicNameValuePair("size", "10"));
        params.add(new BasicNameValuePair("event_id", mEventId));


        APIWrapper.post(this, params, ServerConfig.URL_FASHIN_MORE, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取TAB数据失败");
            }

            @Override
            public void onComplete(String result) {
                // A parse failure yields null instead of throwing, which is why every nested level
                // is null-checked below.
                FashionMoreBean b = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, FashionMoreBean.class);
                if (b != null && b.data != null) {
                    Debug.debug("  code=" + b.code + " total=" + b.data.total + "  list.size=" + b.data.size);
                }

                // If the bean, data, event list or tabs is missing, setup is skipped and the
                // screen keeps no tabs and no title.
                if (b != null && b.data != null && b.data.fashion_event_list != null && b.data.fashion_event_list.tabs != null) {

                    setTitle(b.data.title);
                    //针对tab集合初始化tabViews数据
                    initTabViews(b.data.fashion_event_list.tabs);
                }

            }
        });

    }


    @Override
    public BaseFragment initFragmentItem(FashionMoreBean.FashionEventTab tab, int position) {
        // Each call returns a fresh fragment that takes the tab's value as its tab id; all tabs
        // share the activity's event id.
        FashionMoreTabListFragment f = new FashionMoreTabListFragment();
        f.setEventId(mEventId);
        f.setTabId(tab.value);
        return f;
    }

}
