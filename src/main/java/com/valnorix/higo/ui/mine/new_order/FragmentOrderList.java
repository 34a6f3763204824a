/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list filtered by a status code,
 * and starts the flow for posting photos or video about goods from an order. getDataList loads
 * pages from the order list endpoint into models, which BrandAdapter draws as NewViewOrderItem
 * rows; a row can ask getOrderList to re-fetch one order and replace or drop it. A row's
 * permission click stores the order id, checks storage and camera permissions, then getUnShowGoods
 * loads that order's goods and opens SelectUnboxingDialog, whose callbacks open the approve list
 * or the media picker. The status must be set before onActivityCreated, which refreshes right away
 * with it.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.base.adapter.recylerview.BaseRVAdapter;
import com.valnorix.higo.ui.account.AccountWeixinConfModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsToApproveList;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.setting.ActivityFollowWeChatTutorial;
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.unboxing.UnShowGoodsModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentOrderList extends BaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, SelectUnboxingDialog.SelectUnboxingOnclickListener {

    /**
     * Page size sent as "size" on every list request and also passed to ShowFooterUtil to judge
     * whether further pages exist.
     */
    private static final int size = 20;
    private BaseActivity activity;
    /**
     * Rows backing the adapter: a refresh clears and refills it, load-more appends, and
     * getOrderList replaces or removes a single entry by index.
     */
    private List<NewModelOrderListItem> models = new ArrayList<NewModelOrderListItem>();
    private RefreshListView listView;
    private ImageView img;
    private LinearLayout ll;
    private RecyclerView recyclerView;
    private BrandAdapter adapter;
    private List<ShoppingCartBean.Data.Goods> mGuessShoplist = new ArrayList<ShoppingCartBean.Data.Goods>();

    private OnChangeTitleNumListener onChangeTitleNumListener;
    private BaseRVAdapter mAdapter;
    /**
     * One-based page number; it is advanced before a load-more request and stepped back when that
     * request fails, so it keeps naming the last page that loaded.
     */
    private int page = 1;
    /**
     * Whether load-more is allowed; recomputed after each list response and pushed to the list
     * view with setCanLoadMore.
     */
    private boolean showFooter = false;
    public static final String orderListTypeAll = "0";  //0全部
    public static final String orderListTypeNotPay = "1";  //1待付款
    public static final String orderListTypeNotSend = "2";  //2待发货
    public static final String orderListTypeNotGet = "3";  //3待收货
    public static final String orderListTypeNotShow = "4";
    private long timeStart = 0;
    public static final String keyType = "status";
    private String status;
    private String mStatus;
    /**
     * Row index recorded when a row reports a change without asking for a reload.
     */
    public int position;
    /**
     * True while the follow-guide header is attached, so it is added at most once and removed only
     * when present.
     */
    private boolean mIsAdded = false;
    /**
     * Set in onResume from the cached WeChat config; getDataList adds the guide header only while
     * this is true.
     */
    private boolean mHasTips = false;
    private LinearLayout linerLayout;
    private boolean isEnabled = true;
    private TextView guideTipsTv;
    private View headGuildFollow;
    public static final int SETTING_REQUEST = 18;
    public static final int PERMISSIONS_REQUEST = 21;
    /**
     * Last row view built or reused by getPayItem.
     */
    private NewViewOrderItem itemPay = null;
    private boolean isShowDialog = false;
    /**
     * Permissions found not granted by the last getPermissions call; onRequestPermissionsResult
     * walks it to decide whether to send the user to settings.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Goods returned by getUnShowGoods, forwarded to the picker in OnPhotoClick and OnVideoClick.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList;
    /**
     * When non-empty, handed to PubFootprintsManager before the picker opens.
     */
    private String shop_id;
    private String mUrl;


    /**
     * Both storage and camera must be granted before the goods request in getUnShowGoods runs.
     */
    private String[] PERMISSIONSA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Static, so this listener and orderId below are shared by every instance of the fragment; the
     * order id from the last row tapped is the one the permission, dialog and picker callbacks
     * use.
     */
    private static OnPermissionRequestListener permissionReuqestListener;
    private static String orderId;

    public void onChangeTitleNumListener(OnChangeTitleNumListener onChangeDataListener) {
        this.onChangeTitleNumListener = onChangeDataListener;
    }


    public interface OnChangeTitleNumListener {
        public void onChangeTitleNumListener();
    }


    /**
     * 权限请求请求Listener
     *
     * @param onPermissionRequestListener 参数
     */
    public void onPermissionRequestListener(OnPermissionRequestListener onPermissionRequestListener) {
        // Writes the static field, so the listener set on any instance replaces the one set on all
        // others.
        this.permissionReuqestListener = onPermissionRequestListener;
    }

    public interface OnPermissionRequestListener {
        public void onPermissionRequestListener(String status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the list with refresh on and load-more off until a response shows more pages, and
     * prepares the guide header without attaching it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_list, container, false);
        listView = (RefreshListView) v.findViewById(R.id.listView);
        img = (ImageView) v.findViewById(R.id.img);
        ll = (LinearLayout) v.findViewById(R.id.ll);
        linerLayout = (LinearLayout) v.findViewById(R.id.liner_layout);
        listView.setVerticalScrollBarEnabled(false); //不显示滚动条
        listView.setFastScrollEnabled(false);
        listView.setCanLoadMore(false);
        listView.setCanRefresh(true);
        listView.setOnRefreshListener(this);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(showFooter);
        listView.setOnLoadListener(this);
        adapter = new BrandAdapter();
        // Inflated with no parent, so it appears only once getDataList calls addHeaderView.
        headGuildFollow = LayoutInflater.from(HiGo.getInstance()).inflate(R.layout.guide_follow_layout, null);
        View guideRootView = headGuildFollow.findViewById(R.id.guide_root_view);
        guideTipsTv = (TextView) headGuildFollow.findViewById(R.id.guide_tips);
        View closeTipsBtn = headGuildFollow.findViewById(R.id.close_tip);
        // Closing detaches the header and clears mIsAdded, so a later refresh on the "3" tab may
        // attach it again.
        closeTipsBtn.setOnClickListener(new View.OnClickListener() { //关闭提示头部
            @Override
            public void onClick(View v) {
                mIsAdded = false;
                listView.removeHeaderView(headGuildFollow);
                adapter.notifyDataSetChanged();
            }
        });
        guideRootView.setOnClickListener(new View.OnClickListener() { //跳转到关注微信教程
            @Override
            public void onClick(View v) {
                ActivityFollowWeChatTutorial.open(activity);
                // The tutorial always opens; the header is removed only if it is currently
                // attached.
                if (!mIsAdded || headGuildFollow == null)
                    return;
                else
                    mIsAdded = false;
                listView.removeHeaderView(headGuildFollow);
            }
        });
        listView.setAdapter(adapter);
        return v;
    }

    /**
     * getDataList does nothing while activity is null, so this is the earliest point the first
     * page loads.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        onRefresh();
    }

    /**
     * Reads the cached config JSON. Because && binds tighter than ||, tips are hidden when the
     * user is both connected and following, or when the text is empty. With connect status 1,
     * follow status 0 and text "x", the first part is false and the text is non-empty, so the text
     * is set and mHasTips becomes true. If the model or its data is null, mHasTips keeps its
     * previous value.
     */
    @Override
    public void onResume() {
        AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getAccountWeixinConfResponse(), AccountWeixinConfModel.class);
        if (model != null && model.data != null) {
            String tips = model.data.order_list_desc;
            if (model.data.weixin_connect_status == 1 && model.data.fw_follow_status == 1 || TextUtils.isEmpty(tips)) {
                mHasTips = false;
            } else {
                guideTipsTv.setText(tips);
                mHasTips = true;
            }
        }
        super.onResume();
    }

    public void setOrderListStatus(String status) {
        this.status = status;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void initTimeDown() {
        timeStart = System.currentTimeMillis();
    }

    @Override
    public void onRefresh() {
        getDataList(true);
    }

    @Override
    public void onLoadMore() {
        getDataList(false);
    }

    /**
     * Re-fetches page 1 filtered by the row's order_id and the tab's status, then puts the first
     * result at that index; an empty result removes the row, because the order no longer appears
     * in this tab.
     */
    public void getOrderList(final int position) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("status", status));
        // Positions past the end send no request; with 5 rows, index 5 fails 5 <= 4.
        if (position <= models.size() - 1) {
            nameValuePairs.add(new BasicNameValuePair("order_id", models.get(position).order_id));
            nameValuePairs.add(new BasicNameValuePair("p", "1"));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));
            APIWrapper.get(activity, nameValuePairs, "v8/order/Get_user_order_list", new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    activity.dismissDialog();
                }

                @Override
                public void onComplete(String data) {
                    activity.dismissDialog();
                    ModelOrderList modelOrderList = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, ModelOrderList.class);
                    if (modelOrderList == null || modelOrderList.data == null || modelOrderList.data.list == null)
                        return;
                    if (modelOrderList.data.list.size() == 0) {
                        models.remove(position);
                    } else {
                        models.set(position, modelOrderList.data.list.get(0));
                    }
                    // Switches between the list and the empty layout after the change.
                    if (models.size() > 0 && models != null) {
                        listView.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Tells the host that counts may have changed, so it can refresh the tab
                    // titles.
                    if (onChangeTitleNumListener != null)
                        onChangeTitleNumListener.onChangeTitleNumListener();
                }
            });
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Loads page 1 on refresh or the next page on load-more, then updates the rows, load-more
     * state, empty view and guide header from the response.
     */
    public void getDataList(final boolean isRefresh) {
        if (activity != null) {
            activity.showDialog();
            // Example: after page 2 has loaded, load-more asks for page 3; if that fails, page
            // goes back to 2.
            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("status", status));
            nameValuePairs.add(new BasicNameValuePair("p", page + ""));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));

            APIWrapper.get(activity, nameValuePairs, "v8/order/Get_user_order_list", new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    activity.dismissDialog();
                    // Only the spinner that started the request is stopped, and only load-more
                    // rolls back the page.
                    if (isRefresh) {
                        listView.onRefreshComplete();
                    } else {
                        page--;
                        listView.onLoadMoreComplete();
                    }
                }

                @Override
                public void onComplete(String data) {
                    activity.dismissDialog();
                    // Spinners stop before parsing, so they also stop when the JSON cannot be
                    // read.
                    if (isRefresh) {
                        listView.onRefreshComplete();
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    ModelOrderList modelOrderList = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, ModelOrderList.class);
                    if (modelOrderList != null) {
                        if (modelOrderList.code == 0 && modelOrderList.data != null && modelOrderList.data.list != null) {
                            // Old rows are cleared only after a good response, so a failed refresh
                            // leaves the previous list on screen.
                            if (isRefresh) {
                                models.clear();
                                initTimeDown();
                            }
                            models.addAll(modelOrderList.data.list);
                            adapter.notifyDataSetChanged();
                            // ShowFooterUtil gets total, size and page and returns whether
                            // load-more should stay on.
                            showFooter = ShowFooterUtil.showFooter(modelOrderList.data.total, size, page, listView);
                        } else {
                            // A non-zero code turns load-more off, undoes a load-more page step
                            // and shows the server's message.
                            showFooter = false;
                            if (!isRefresh) {
                                page--;
                            }
                            ValnorixToast.makeShortText(modelOrderList.message);
                        }
                    } else {
                        // Unreadable JSON is handled the same way, with a generic error text.
                        showFooter = false;
                        if (!isRefresh) {
                            page--;
                        }
                        ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                    }
                    // With no rows, the empty layout shows, with a new-user banner when the
                    // response has image info.
                    if (models.size() == 0) {

                        if (modelOrderList != null && modelOrderList.data != null && modelOrderList.data.new_user != null
                                && modelOrderList.data.new_user.image_info != null) {
                            img.setVisibility(View.VISIBLE);
                            // The image view is shown even when the path is empty; only the
                            // loading is skipped.
                            if (!TextUtils.isEmpty(modelOrderList.data.new_user.image_info.image_path)) {
                                ImageWrapper.with(getContext()).load(modelOrderList.data.new_user.image_info.image_path).into(img);
                            }
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping opens the banner's mobile scheme, and only when jump
                                    // info holds one.
                                    if (modelOrderList.data.new_user.jump_info != null && !TextUtils.isEmpty(modelOrderList.data.new_user.jump_info.mobile)) {
                                        SchemeUtils.openSchemeNew(getContext(), modelOrderList.data.new_user.jump_info.mobile);
                                    }
                                }
                            });
                        } else {
                            img.setVisibility(View.GONE);
                        }

                        ll.setVisibility(View.VISIBLE);
                    } else {
                        // With rows present, the empty layout and the list's empty tip are hidden.
                        ll.setVisibility(View.GONE);
                        listView.hideEmptyTip();
                        // The guide header is added only on a refresh of the "3" (awaiting
                        // receipt) tab, when tips exist and it is not already attached.
                        if ((status == "3" && headGuildFollow != null && isRefresh && mHasTips && !mIsAdded)) {
                            mIsAdded = true;
                            listView.addHeaderView(headGuildFollow);
                        }
                    }
                    // Runs after every parsed response, errors included, so the load-more state
                    // always follows the last result.
                    listView.setCanLoadMore(showFooter);
                }
            });
        }
    }

    /**
     * Below Android M permissions are granted at install, so the goods request runs at once;
     * otherwise only missing permissions are requested, and the request is skipped when none are
     * missing.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so the list holds only this check's missing permissions.
            mPermissionList.clear();//清空没有通过的权限
            for (String permission : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);//添加还未授予的权限
                }
            }
            //申请权限
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                getUnShowGoods(orderId);
            }
        } else {
            getUnShowGoods(orderId);

        }
    }

    /**
     * Coming back from the app settings screen runs the check again, which continues the flow if
     * the user granted the permissions there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST) {
            getPermissions();
        }
    }

    /**
     * Results for other request codes are ignored. A value of -1 is
     * PackageManager.PERMISSION_DENIED; one denial blocks the goods request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int i : grantResults) {
                if (i == -1) {
                    hasPermissionDismiss = true;
                }
            }

            if (!hasPermissionDismiss) {
                //说明都已经通过
                getUnShowGoods(orderId);
            } else if (hasPermissionDismiss) {
                for (int i = 0; i < mPermissionList.size(); i++) {

                    // If the system will no longer show a rationale for a missing permission, as
                    // after "don't ask again", the only way forward is the settings screen.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    // Reset after showing so the next result starts from false.
                    isShowDialog = false;
                }
            }


        }
    }

    //系统授权设置中心
    private void showPermissionDialog() {
        // The confirm button opens this app's details page in system settings with
        // SETTING_REQUEST, so onActivityResult checks again; cancel does nothing.
        OrderDiglog.showCustomDialog(activity, "请到设置中开启HIGO相机权限、存储权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {

            @Override
            public void onSureClicked() {
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }

        });
    }


    /**
     * Draws each order as a NewViewOrderItem and receives the rows' reload and permission
     * callbacks.
     */
    public class BrandAdapter extends BaseAdapter implements NewViewOrderItem.OnChangeClickListener, NewViewOrderItem.OnPermissionClickListener {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            return getPayItem(convertView, position);
        }

        private View getPayItem(View convertView, final int position) {
            // A recycled view is reused only when it is a NewViewOrderItem; new rows are built
            // with the current status.
            if (convertView != null && convertView instanceof NewViewOrderItem) {
                itemPay = (NewViewOrderItem) convertView;
            } else {
                itemPay = new NewViewOrderItem(activity, adapter, status);
            }
            // The last row gets 40dp of bottom padding, and others are reset to 0 because a
            // recycled view may still have that padding.
            if (position == models.size() - 1) {
                itemPay.setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 40));
            } else {
                itemPay.setPadding(0, 0, 0, 0);
            }
            itemPay.setData(models.get(position), position);
            // Listeners are bound again on every bind, so a reused view always reports to this
            // adapter.
            itemPay.onChangeClick(this);
            itemPay.onPermissionClick(this);

            return itemPay;
        }

        /**
         * Removes a row in place without asking the server.
         */
        public void removeData(int position) {
            models.remove(position);
            adapter.notifyDataSetChanged();
        }

        /**
         * isLoaded true re-fetches that order through getOrderList; false only records the index.
         */
        @Override
        public void onChangeDataListener(int position, boolean isLoaded) {
            if (isLoaded) {
                getOrderList(position);
            } else {
                setPosition(position);
            }
        }

        /**
         * Saves a non-empty order id into the static field and keeps the old one otherwise, runs
         * the permission check (which may start the goods request at once), then passes the row's
         * status to the host.
         */
        @Override
        public void onPermissionClickListener(String status, String orderId) {
            if (!TextUtils.isEmpty(orderId)) {
                FragmentOrderList.orderId = orderId;
            }
            getPermissions();
            if (!TextUtils.isEmpty(status) && permissionReuqestListener != null) {
                permissionReuqestListener.onPermissionRequestListener(status);
            }
        }
    }

    /**
     * Requests the order's goods not yet shown; an exception only prints its stack trace, and an
     * error code or empty list shows nothing. Uses the parameter, not the static orderId field.
     */
    public void getUnShowGoods(String orderId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", orderId));
        APIWrapper.get((Activity) getContext(), "v7/show/getUnshowedGoods", params, true, new RequestListener<UnShowGoodsModel>() {
            @Override
            public void onException(RequestException requestExceptio) {
                requestExceptio.printStackTrace();
            }

            // setStatusBarColor needs API 21, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onComplete(UnShowGoodsModel result) {
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {
                    // With more than one item the dialog gets true as its last argument, and with
                    // exactly one it gets false; the window setup is the same: at the bottom,
                    // white status bar, dark icons and the dialog's animation.
                    if (result.getData().size() > 1) {
                        mSelectGoodsList = result.getData();
                        SelectUnboxingDialog dialog = new SelectUnboxingDialog(getContext(), R.style.Select_Unboxing_Dialog, FragmentOrderList.this, orderId, mStatus, true);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.white));
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                        dialog.show();
                    } else {
                        mSelectGoodsList = result.getData();
                        SelectUnboxingDialog dialog = new SelectUnboxingDialog(getContext(), R.style.Select_Unboxing_Dialog, FragmentOrderList.this, orderId, mStatus, false);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.white));
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Opens the approve list for the order id saved by the last permission click.
     */
    @Override
    public void OnApproveClick() {
        ActivityGoodsToApproveList.open(activity, orderId);
    }

    /**
     * Clears PubFootprintsManager before setting the shop id so state from an earlier selection is
     * not carried over, then passes the selected goods, caller class, mStatus and order id. The
     * result goes to the host activity under its request code, not to this fragment.
     */
    @Override
    public void OnPhotoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 3, "确定", true, activity, "photo");
        PubFootprintsManager.clear();
        if (!TextUtils.isEmpty(shop_id))
            PubFootprintsManager.setShopId(shop_id);
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", getContext().getClass());
        intent.putExtra("where", getContext().getClass());
        intent.putExtra("index", mStatus);
        intent.putStringArrayListExtra("selectList", new ArrayList<>());
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder);
    }

    /**
     * Same as OnPhotoClick, but the picker gets the "video" type and 1 instead of 3.
     */
    @Override
    public void OnVideoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 1, "确定", true, activity, "video");
        PubFootprintsManager.clear();
        if (!TextUtils.isEmpty(shop_id))
            PubFootprintsManager.setShopId(shop_id);
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mSelectGoodsList);
        intent.putExtra("class", getContext().getClass());
        intent.putExtra("where", getContext().getClass());
        intent.putExtra("index", mStatus);
        intent.putExtra("orderId", orderId);
        intent.putStringArrayListExtra("selectList", new ArrayList<>());
        activity.startActivityForResult(intent, ActivityOrderList.HomeFragmentAlbumRequestCodeForOrder);
    }
}
