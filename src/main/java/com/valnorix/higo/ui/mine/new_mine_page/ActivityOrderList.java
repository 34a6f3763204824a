/*
 * Shows the signed-in user's orders as five swipe-disabled tabs, with a count badge on each tab.
 * MyPagerAdapter creates one FragmentOrderList per order status up front and keeps the instances,
 * so the activity can call getItem to reach the live fragment for any tab. Tab counts come from
 * one order-list request, sent when the activity is created, on each resume, and whenever a
 * fragment reports a title change. An EventBus order-change event makes every tab reload its list.
 * Permission results go to the fragment whose status string was stored last in the static status
 * field.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.FragmentOrderList;
import com.valnorix.higo.ui.mine.new_order.ModelOrderList;
import com.valnorix.higo.ui.mine.new_order.OrderEventMessage;
import com.valnorix.higo.widget.OrderTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityOrderList extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewNotScrollViewPager viewPager;
    private OrderTabStrip tabStrip;
    private MyPagerAdapter adapter;
    private FragmentOrderList tempFragment;
    /**
     * Index of the tab to open. onCreate reads it from the intent with a fallback of 1, while
     * onNewIntent falls back to 0.
     */
    private int tempIndex = 0;//默认第一个
    private FragmentOrderList curFragment;
    private int tempPosition = 0;

    /**
     * Intent extra key for the starting tab; the orderListType values 0–4 below equal the pager
     * positions and the status strings given to each fragment.
     */
    public final static String keyType = "status";
    public final static int orderListTypeAll = 0;
    public final static int orderListTypeNotPay = 1;
    public final static int orderListTypeNotSend = 2;
    public final static int orderListTypeNotGet = 3;
    public final static int orderListTypeNotShow = 4;
    public final static int kOrderInfoChanged = 68;
    public final static int CropImageRequestCodeForOrder = 1005;
    public final static int HomeFragmentAlbumRequestCodeForOrder = 1006;
    /**
     * Static, so it is shared by every instance of this activity. It holds the status string of
     * the fragment that last announced a permission request, and is later parsed as a pager
     * position.
     */
    private static String status;

    public String orderStatusLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an extra, the second tab (position 1) is selected.
            tempIndex = intent.getIntExtra(ActivityOrderList.keyType, 1);
        }

        setContentView(R.layout.activity_order_list);
        initToolBar();
        // Starts loading the tab badges right away; the response calls tabStrip, which getViews
        // must have set before it arrives.
        getDataTitleNum();
        // Registration here is paired with the unregister in onDestroy, so getOrderChange only
        // receives events while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void getViews() {
        //设置Fragment
        viewPager = (ViewNotScrollViewPager) this.findViewById(R.id.pager);
        tabStrip = (OrderTabStrip) this.findViewById(R.id.tabs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void initToolBar() {
        ImageView imageView = (ImageView) findViewById(R.id.album_detail_back_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // Relies on getViews having already set viewPager and tabStrip.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // A limit of 5 with five tabs keeps every page alive, so the fragments held by the adapter
        // stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the fragment the adapter already holds, not a new one, so this
                // refresh reaches the page that is shown.
                ActivityOrderList.this.curFragment = (FragmentOrderList) adapter.getItem(position);
                if (curFragment != null) {
                    curFragment.getDataList(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only positions below 5 are applied; a larger index from the intent leaves the pager on
        // its first page.
        if (tempIndex < adapter.getCount()) {
            viewPager.setCurrentItem(tempIndex);
        }

        initTabsValue();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        if (newIntent != null) {
            // This re-selects the tab when the activity is reused with a new intent. Only the All
            // and Not-shown tabs are explicitly refreshed here; the other cases do nothing beyond
            // selecting the page.
            tempIndex = newIntent.getIntExtra(ActivityOrderList.keyType, 0);
            if (adapter != null && viewPager != null && tempIndex < adapter.getCount()) {
                viewPager.setCurrentItem(tempIndex);
                switch (tempIndex) {
                    case ActivityOrderList.orderListTypeNotSend:
                        break;
                    case ActivityOrderList.orderListTypeNotGet:
                        break;
                    case ActivityOrderList.orderListTypeNotPay:
                        break;
                    case ActivityOrderList.orderListTypeAll:
                        if (adapter.orderListAll != null) {
                            adapter.orderListAll.onRefresh();
                        }
                        break;
                    case ActivityOrderList.orderListTypeNotShow:
                        if (adapter.orderListNotShow != null) {
                            adapter.orderListNotShow.onRefresh();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void setListeners() {
    }

    private void initTabsValue() {
        tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
        tabStrip.setDividerColor(0);
        tabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        // A value of 1 in COMPLEX_UNIT_PX stays 1 pixel. The 2 dp indicator scales with density,
        // for example to 6 pixels at density 3.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        tabStrip.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        tabStrip.setTextSize(13);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
        tabStrip.setShouldExpand(true);
        tabStrip.setTabPaddingLeftRight(10);
    }


    public class MyPagerAdapter extends FragmentPagerAdapter implements FragmentOrderList.OnChangeTitleNumListener, FragmentOrderList.OnPermissionRequestListener{
        /**
         * Its length gives getCount. The order is all, awaiting payment, awaiting shipment,
         * awaiting receipt, awaiting showing, matching status codes "0" to "4".
         */
        private final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "待晒单"};
        private FragmentOrderList orderListAll, orderListNotPay, orderListNotSend, orderListNotGet;
        public FragmentOrderList orderListNotShow;


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

            // Each fragment is built eagerly with its status code and given this adapter as both
            // its title-count and permission listener.
            orderListAll = new FragmentOrderList();
            orderListAll.setOrderListStatus("0");
            orderListNotPay = new FragmentOrderList();
            orderListNotPay.setOrderListStatus("1");
            orderListNotSend = new FragmentOrderList();
            orderListNotSend.setOrderListStatus("2");
            orderListNotGet = new FragmentOrderList();
            orderListNotGet.setOrderListStatus("3");
            orderListNotShow = new FragmentOrderList();
            orderListNotShow.setOrderListStatus("4");
            orderListAll.onChangeTitleNumListener(this);
            orderListNotPay.onChangeTitleNumListener(this);
            orderListNotSend.onChangeTitleNumListener(this);
            orderListNotGet.onChangeTitleNumListener(this);
            orderListNotShow.onChangeTitleNumListener(this);

            orderListAll.onPermissionRequestListener(this);
            orderListNotPay.onPermissionRequestListener(this);
            orderListNotSend.onPermissionRequestListener(this);
            orderListNotGet.onPermissionRequestListener(this);
            orderListNotShow.onPermissionRequestListener(this);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0–4 map to the held fragments. Any other position gets a new plain
            // Fragment, which the casts in this activity would reject.
            return position == 0 ? orderListAll : position == 1 ? orderListNotPay :
                    position == 2 ? orderListNotSend : position == 3 ? orderListNotGet :
                            position == 4 ? orderListNotShow : new Fragment();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public void onChangeTitleNumListener() {
            // A fragment asks for new counts, so the whole badge request is sent again.
            getDataTitleNum();
        }

        @Override
        public void onPermissionRequestListener(String fragmentType) {
            // Kept until the next permission result is delivered. fragmentType must be a position
            // string from "0" to "4" for onRequestPermissionsResult to find its fragment.
            status = fragmentType;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the page selected through the listener registered with this activity.
        tempPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badges each time the screen comes back, for example after an order changed
        // in another screen.
        getDataTitleNum();
    }

    /**
     * 获取数据
     */
    private void getDataTitleNum() {
        // Requests the first page of all orders, 20 per page. Only the per-status counts in
        // order_status_list are used, and entry i drives the badge on tab i.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("status", "0"));
        nameValuePairs.add(new BasicNameValuePair("p", "1"));
        nameValuePairs.add(new BasicNameValuePair("size", "20"));
        APIWrapper.get(this, "v8/order/Get_user_order_list", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String orderListJson) {
                ModelOrderList modelOrderList = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), orderListJson, ModelOrderList.class);
                if (modelOrderList != null && modelOrderList.data != null && modelOrderList.data.order_status_list != null) {
                    for (int i = 0; i < modelOrderList.data.order_status_list.size(); i++) {
                        int count = modelOrderList.data.order_status_list.get(i).count;
                        // A count of 0 hides the badge. For example, a count of 3 at index 1 shows
                        // 3 on the awaiting-payment tab.
                        if (count != 0) {
                            tabStrip.setDotNumVisible(i, count, true);
                        } else {
                            tabStrip.setDotNumVisible(i, count, false);
                        }

                    }
                }
            }
        });

    }

    //订单信息更新时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrderChange(OrderEventMessage messageEvent) {
        // Runs on the main thread by the subscription mode. Each held fragment reloads its list
        // for its own position, so every tab reflects the changed order.
        for (int i = 0; i < adapter.getCount(); i++) {
            FragmentOrderList fragmentOrderListTmp = (FragmentOrderList) adapter.getItem(i);
            if (fragmentOrderListTmp != null) {
                fragmentOrderListTmp.getOrderList(fragmentOrderListTmp.getPosition());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the fragment whose position string was stored in status. If no
        // fragment has asked, status stays empty and nothing is forwarded.
        if (!TextUtils.isEmpty(status)) {
            FragmentOrderList fragmentOrderListTmp = (FragmentOrderList) adapter.getItem(Integer.parseInt(status));
            if (fragmentOrderListTmp != null) {
                fragmentOrderListTmp.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
