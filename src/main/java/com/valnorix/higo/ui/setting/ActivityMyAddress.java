/*
 * Shows the signed-in account's saved addresses as a list fetched from the server, lets the user
 * make one the default, and opens the add and edit screens. initData posts a page request to the
 * address-list endpoint and rebuilds the container with one AddressItemView per entry, separated
 * by divider lines; the server's default is also stored in the Account. Tapping a row's check
 * image calls modifyDefaultAddress, which posts the chosen id, updates the Account, and closes the
 * screen with RESULT_OK. Results from the add and edit screens either reload the list or close
 * this screen, depending on fromViewOrderConfirm. The activity is registered with EventBus from
 * onCreate until onDestroy, so a FINISH EventFinish closes it.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.EventFinish;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的地址
 */
public class ActivityMyAddress extends BaseActivity implements View.OnClickListener, AddressItemView.AddressItemClickedListener {
    /**
     * Request codes handed to the add and edit screens; onActivityResult matches on them to choose
     * between reloading the list and finishing.
     */
    public static final int kAddNewAddressRequestCode = 100;
    public static final int kEditAddressRequestCode = 101;
    private TextView addNewAddress;
    /**
     * Holds the first entry of the most recently loaded list.
     */
    private AddressItemModel firstItemModel;

    private LinearLayout addressContainer;
    /**
     * Row whose check image was last tapped for a default change; updateViewsStatus checks this
     * row and unchecks all others by identity.
     */
    private AddressItemView destView;
    /**
     * Holds only the address rows in addressContainer, not the divider views, in display order; it
     * is cleared and refilled together with the container on each successful load.
     */
    private List<AddressItemView> addressItemViews = new ArrayList<AddressItemView>();
    private AddressListModel model;
    /**
     * Sent as "size" with "p" = page; page is never changed in this class, so every request asks
     * for the first page of 20 addresses.
     */
    private static final int size = 20;
    private int page = 1;

    private ImageView backImage;
    /**
     * Read from the intent and forwarded unchanged to the add and edit screens.
     */
    private int type;
    private LinearLayout lladdress;
    private Account account;
    /**
     * Passed to every AddressItemView constructor.
     */
    private int isGoneCheckout;
    /**
     * When true, a successful add or edit closes this screen instead of reloading it.
     */
    private boolean fromViewOrderConfirm = false;

    private Gson gson = HiGo.getInstance().getGson();

    /**
     * Starts without a "type" extra, so onCreate reads 0, and without "fromViewOrderConfirm", so
     * it reads false; no result is delivered to the caller.
     */
    public static void open(Activity activity, int isGoneCheckout) {

        Intent intent = new Intent(activity, ActivityMyAddress.class);
        intent.putExtra("isGoneCheckout", isGoneCheckout);
        activity.startActivity(intent);
    }

    /**
     * The caller receives a result under requestCode; fromViewOrderConfirm is not set and defaults
     * to false.
     */
    public static void openForRequest(Activity activity, int type, int requestCode,int isGoneCheckout) {
        Intent intent = new Intent(activity, ActivityMyAddress.class);
        intent.putExtra("type", type);
        intent.putExtra("isGoneCheckout", isGoneCheckout);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the four-argument overload, but also passes fromViewOrderConfirm so add and edit
     * results close this screen.
     */
    public static void openForRequest(Activity activity, int type, int requestCode, int isGoneCheckout,boolean fromViewOrderConfirm) {

        Intent intent = new Intent(activity, ActivityMyAddress.class);
        intent.putExtra("fromViewOrderConfirm", fromViewOrderConfirm);
        intent.putExtra("type", type);
        intent.putExtra("isGoneCheckout", isGoneCheckout);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        // Missing extras fall back to 0, 0 and false.
        type = getIntent().getIntExtra("type", 0);
        isGoneCheckout = getIntent().getIntExtra("isGoneCheckout",0);
        fromViewOrderConfirm = getIntent().getBooleanExtra("fromViewOrderConfirm",false);
        // Registered before loading data so FINISH events reach onFinishEvent; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // initData touches addressContainer and lladdress in its callbacks, so those fields must
        // already be assigned by getViews.
        initData();
    }

    @Override
    protected void getViews() {

        // Kept as a field because addAddressItemView and modifyDefaultAddress both write the
        // default address into it.
        account = HiGo.getInstance().getAccount();
        addressContainer = (LinearLayout) findViewById(R.id.addressContainer);
        addNewAddress = (TextView) findViewById(R.id.addNewAddress);
        backImage = (ImageView) findViewById(R.id.back_image);
        lladdress = (LinearLayout) findViewById(R.id.ll_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("我的地址");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(ActivityMyAddress.this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation, the back image and the system back key all report RESULT_OK,
                // so the caller sees OK even when nothing changed.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

        addNewAddress.setOnClickListener(this);
    }

    private void initData() {

        // If the endpoint needs a token and none is stored, the user is sent to login and no
        // request or progress dialog is started.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Address_GetList) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            showDialog("获取地址列表...");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p", "" + page));
            nameValuePairs.add(new BasicNameValuePair("size", "" + size));

            APIWrapper.post(ActivityMyAddress.this, nameValuePairs, ServerConfig.URL_Address_GetList, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "获取地址信息失败");
                    addressContainer.setVisibility(View.GONE);
                }

                @Override
                public void onComplete(String response) {

                    // A null model means the response could not be parsed; in that case no view is
                    // changed and only the dialog is dismissed.
                    model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AddressListModel.class);

                    if (model != null) {

                        if (model.code == 0) {

                            addressContainer.setVisibility(View.VISIBLE);
                            // Both the views and addressItemViews are cleared so that a reload
                            // after add or edit does not duplicate rows.
                            addressContainer.removeAllViews();
                            addressItemViews.clear();

                            if(model.data.list.size() != 0) {

                                for (int i =0;i < model.data.list.size();i++) {

                                    // Three addresses yield item, line, item, line, item: five
                                    // child views, three entries in addressItemViews, and no
                                    // trailing divider.
                                    addAddressItemView(model.data.list.get(i), model.data.default_address_id);
                                    if (i == 0) {
                                        firstItemModel = model.data.list.get(i);
                                    }
                                    if(i != model.data.list.size()-1) {
                                        addLine();
                                    }
                                }


                            } else {

                                addressContainer.setVisibility(View.GONE);
                            }

                            // An empty list hides the container above and shows the lladdress
                            // layout in its place.
                            if (model.data.list.size() < 1) {
                                lladdress.setVisibility(View.VISIBLE);
                            } else {

                                lladdress.setVisibility(View.GONE);
                            }
                        } else {

                            // A non-zero code shows the server's message, if any, and hides the
                            // list; lladdress keeps its current visibility.
                            if (!TextUtils.isEmpty(model.message)) {
                                ValnorixToast.makeShortText(model.message);
                            }
                            addressContainer.setVisibility(View.GONE);
                        }

                    }


                    // Runs after every parse outcome, so the dialog closes on success, server
                    // error or unparsable response.
                    dismissDialog();
                }
            });
        }
    }

    /**
     * The activity is passed both as context and as the row's click listener, so taps come back to
     * onCheckImageClicked and onOtherPartClicked.
     */
    private void addAddressItemView(AddressItemModel itemModel, String defaultAddressId) {

        AddressItemView view = new AddressItemView(this, this, isGoneCheckout);

        // address_id must be non-null; if defaultAddressId is null or matches no entry, no row is
        // marked default and the Account default is left unchanged.
        if (itemModel.address_id.equals(defaultAddressId)) {
            view.defaultAddress = true;
            account.setDefaultAddress(itemModel);
        }


        view.setInfo(itemModel);

        addressContainer.addView(view);
        addressItemViews.add(view);
    }

    //分割线
    private void addLine() {

        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.line_color));
        // Divider spans the full width with a height of the stroke_width dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.stroke_width));
        addressContainer.addView(view, params);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addNewAddress) {

            // The new-address result returns under kAddNewAddressRequestCode.
            ActivityAddNewAddress.openForResult(this, type, kAddNewAddressRequestCode);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Posts only the chosen address_id to the buyer-update endpoint; on code 0 it stores the
     * address as the Account default, refreshes the check marks and closes with RESULT_OK, while
     * any failure shows a toast and keeps the screen open.
     */
    private void modifyDefaultAddress(final AddressItemModel itemModel) {

        if (itemModel == null) {

            setResult(Activity.RESULT_OK);
            finish();
        }

        // Same login rule as initData, checked against the update endpoint.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Buyer_Update) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {

            showDialog("更改默认地址...");


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("address_id", itemModel.address_id));

            APIWrapper.post(ActivityMyAddress.this, nameValuePairs, ServerConfig.URL_Buyer_Update, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "默认地址设置失败");
                }

                @Override
                public void onComplete(String response) {

                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);

                    if (commonModel != null) {

                        if (commonModel.code == 0) {

                            account.setDefaultAddress(itemModel);
                            // Marks destView as checked and all other rows unchecked before the
                            // screen closes.
                            updateViewsStatus();
                            setResult(RESULT_OK);
                            finish();
                        } else {

                            ValnorixToast.makeShortText(commonModel.message);
                        }
                    } else {

                        ValnorixToast.makeShortText("默认地址设置失败");
                    }

                    // Runs after every parse outcome, including after finish has been called on
                    // success.
                    dismissDialog();
                }
            });
        }
    }

    private void updateViewsStatus() {

        for (final AddressItemView tempView : addressItemViews) {

            if (tempView == destView) {
                tempView.setChecked(true);
            } else {

                tempView.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hides the soft keyboard before any result is handled, whatever the request code.
        KeyboardUtils.closeSoftKeyboard(this);
        if (requestCode == kAddNewAddressRequestCode && resultCode == RESULT_OK) {

            if (fromViewOrderConfirm) {
                finish();
            } else {
                initData();
            }

        } else if (requestCode == kEditAddressRequestCode && resultCode == RESULT_OK) {

            if (fromViewOrderConfirm) {
                finish();
            } else {
                initData();
            }

        } else if (requestCode == kEditAddressRequestCode && resultCode == 10001) {

            // For result code 10001 from the edit screen when opened from order confirmation, the
            // list is fetched again and its first entry is made the default; for example, a list
            // [A, B] posts A, and modifyDefaultAddress then closes the screen.
            if (fromViewOrderConfirm) {

                // Repeats initData's request but does not rebuild the rows; it only picks the
                // first entry.
                if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Address_GetList) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                    HiGo.getInstance().goToLogin();
                } else {
                    showDialog("获取地址列表...");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("p", "" + page));
                    nameValuePairs.add(new BasicNameValuePair("size", "" + size));

                    APIWrapper.post(ActivityMyAddress.this, nameValuePairs, ServerConfig.URL_Address_GetList, new RequestListener<String>() {

                        @Override
                        public void onException(RequestException e) {
                            dismissDialog();
                            ValnorixToast.showErrorMessage(e, "获取地址信息失败");
                        }

                        @Override
                        public void onComplete(String response) {

                            model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AddressListModel.class);

                            if (model != null) {

                                if (model.code == 0) {

                                    if(model.data.list.size() != 0) {

                                        modifyDefaultAddress(model.data.list.get(0));
                                    } else {

                                        // An empty list, a server error or an unparsable response
                                        // all close the screen without changing the default.
                                        finish();
                                    }
                                } else {
                                    finish();
                                    if (!TextUtils.isEmpty(model.message)) {
                                        ValnorixToast.makeShortText(model.message);
                                    }
                                }
                            } else {
                                finish();
                            }

                            dismissDialog();
                        }
                    });
                }
            } else {
                // Outside order confirmation, this result code simply reloads the list.
                initData();
            }
        }
    }

    @Override
    public void onCheckImageClicked(AddressItemView view, AddressItemModel model) {
        // A row already marked default closes the screen at once, with no request and no setResult
        // call here.
        if (view.defaultAddress) {


            //本地这个地址已是默认，直接返回
            finish();
            return;
        }

        // Recorded before the request so that updateViewsStatus can check this row once the server
        // accepts the change.
        destView = view;

        modifyDefaultAddress(model);

    }

    @Override
    public void onOtherPartClicked(AddressItemModel model, boolean isDefault) {

        // isDefault is passed through to the edit screen; its result returns under
        // kEditAddressRequestCode and is handled in onActivityResult.
        ActivityEditAddress.openForResult(this, type, model, isDefault ,kEditAddressRequestCode);
    }

    @Subscribe
    public void onFinishEvent (EventFinish event) {
        // Any other EventFinish value is ignored.
        if (event.event == EventFinish.Event.FINISH) {
            KeyboardUtils.closeSoftKeyboard(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
