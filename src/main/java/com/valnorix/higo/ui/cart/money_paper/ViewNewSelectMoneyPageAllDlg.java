/*
 * Shows a full-screen overlay that lists the coupons available for a purchase and lets the user
 * pick one or none. The overlay is added to the activity's root FrameLayout and found again later
 * by its view id. setData stores the shopping value and total, then loads page one from the coupon
 * endpoint. Pull-to-refresh reloads from page one and reaching the list end loads the next page;
 * both append to the shared items list that the inner adapter draws. The selection lives in
 * selectModel and is reported to the registered listener when the OK button is tapped.
 */
package com.valnorix.higo.ui.cart.money_paper;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaperList;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shown through showDlg, which builds the view, adds it to the activity and registers it as its
 * own click handler.
 */
public class ViewNewSelectMoneyPageAllDlg extends FrameLayout implements View.OnClickListener {
    private RefreshView refreshView;
    private LinearLayout container;
    private TextView title;
    private TextView tvActionOk;
    private View containerLL;
    private View rl;
    private View viewBg;
    private View ivClose;
    private LoadMoreListView refreshListView;
    private MoneyPaperListAdapter adapter;
    /**
     * Page size sent as the size parameter and used to decide whether more pages remain.
     */
    private int size = 10;
    /**
     * One-based page number, reset by a refresh and advanced by each load-more request.
     */
    private int p = 1;
    private boolean showFooter = false;
    /**
     * Backing list for the adapter; refreshes clear it and every successful response appends to
     * it.
     */
    private List<ModelMoneyPaper> items = new ArrayList<>();
    private FrameLayout rootView;
    private String shopping;
    private ModelMoneyPaper selectModel;// 选中的代金券
    private String totalPrice;



    /**
     * Needs an activity whose layout has a FrameLayout with id rootView, because that container is
     * read here and later used by show and dismiss.
     */
    private ViewNewSelectMoneyPageAllDlg(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_new_select_money_paper, this, true);
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        container = (LinearLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        tvActionOk = (TextView) findViewById(R.id.tv_action_ok);
        containerLL = findViewById(R.id.containerLL);
        rl = findViewById(R.id.rl);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);

        refreshListView = (LoadMoreListView) findViewById(R.id.listview);

        // Links the refresh container to the list, so pulling the list down triggers onRefresh.
        refreshView.setSlidablyView(refreshListView);
        adapter = new MoneyPaperListAdapter();
        refreshListView.setAdapter(adapter);
        rootView = getRootView(activity);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {


            @Override
            public void onRefresh() {
                getData(true);
            }
        });
        refreshListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        // This fixed id is how getDlgView finds the overlay again inside the root view.
        this.setId(R.id.dialog_right_protection);
        // The close icon and the dimmed background both dismiss the overlay.
        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewBg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    public ViewNewSelectMoneyPageAllDlg(Context context) {
        super(context);
    }

    /**
     * The overlay registers itself as a click listener so taps on its empty areas are consumed and
     * do not reach the screen below.
     */
    public static ViewNewSelectMoneyPageAllDlg showDlg(Activity activity) {
        ViewNewSelectMoneyPageAllDlg dlg = new ViewNewSelectMoneyPageAllDlg(activity);
        dlg.setOnClickListener(dlg);
        dlg.show();
        return dlg;
    }

    /**
     * Does nothing unless selectModel, shopping and title are all given, so no data loads and the
     * OK button has no action; a model with an empty id counts as no selection throughout.
     */
    public void setData(String totalPrice, final ModelMoneyPaper selectModel, String shopping, String title) {
        if (selectModel == null || TextUtils.isEmpty(shopping) || TextUtils.isEmpty(title)) {
            return;
        }
        this.totalPrice = totalPrice;
        this.selectModel = selectModel;
        this.shopping = shopping;
        this.title.setText(title);
        getData(true);
        // OK reports the current selection (id, face value, batch id) or three nulls, then closes
        // the overlay.
        tvActionOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ViewNewSelectMoneyPageAllDlg.this.selectModel != null && !TextUtils.isEmpty(ViewNewSelectMoneyPageAllDlg.this.selectModel.id)) {
                    if (listener != null) {
                        listener.onSelectShopMoneyPaperAllListener(ViewNewSelectMoneyPageAllDlg.this.selectModel.id, ViewNewSelectMoneyPageAllDlg.this.selectModel.face_value, ViewNewSelectMoneyPageAllDlg.this.selectModel.batch_id);
                    }

                } else if (listener != null) {
                    // 不使用代金券
                    listener.onSelectShopMoneyPaperAllListener(null, null, null);
                }

                ViewNewSelectMoneyPageAllDlg.this.dismiss();

            }
        });

    }

    /**
     * Loads a page of available coupons.
     *
     * @param refresh true to start again from the first page, false to load the next page
     */
    private void getData(final boolean refresh) {
        // Example: refresh sets p to 1, the next load-more makes it 2, and a failed load-more puts
        // it back to 1.
        if (refresh) {
            p = 1;
        } else {
            p++;
        }
        // Every request sends the account token with the shopping value, total, page and page
        // size.
        Account account = HiGo.getInstance().getAccount();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
        nameValuePairs.add(new BasicNameValuePair("shopping", shopping));
        nameValuePairs.add(new BasicNameValuePair("total_amount", totalPrice));
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));

        // The activity cast holds because the private constructor receives an Activity as its
        // context.
        APIWrapper.get((Activity) getContext(), nameValuePairs, ServerConfig.URL_COUPON_GET_AVAILABLE_COUPON_LIST, new RequestListener<String>() {


            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("获取代金券失败");
                if (refresh) {
                    refreshView.onRefreshComplete();
                } else {
                    // Undoes the page increment so the next load-more asks for the same page
                    // again.
                    p--;
                    refreshListView.onLoadMoreComplete();
                }

            }


            @Override
            public void onComplete(String body) {
                // The list is cleared as soon as a refresh response arrives, before parsing, so a
                // body that does not parse leaves the list empty.
                if (refresh) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    refreshView.onRefreshComplete();
                } else {
                    refreshListView.onLoadMoreComplete();
                }
                // A parse failure yields null and ends handling with no message.
                ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), body, ModelMoneyPaperList.class);
                if (model == null) {
                    return;
                }
                if (model.code == 0) {
                    if (model != null && model.data != null && model.data.list != null
                            && model.data.list.size() >= 0) {
                        items.addAll(model.data.list);
                        // Passes the server total, page size and current page to decide whether
                        // the list still offers loading more.
                        refreshListView.setIsHasMore(ShowFooterUtil.showFooter(model.data.total, size, p));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero code shows the server message when one is present; the list is
                    // left as it is.
                    if (!TextUtils.isEmpty(model.message)) {
                        ValnorixToast.makeShortText(model.message);
                    }
                }
            }
        });
    }


    /**
     * True only while the overlay is attached to the root view, since dismiss removes it.
     */
    public static boolean hasDlg(Activity activity) {
        ViewNewSelectMoneyPageAllDlg dlg = getDlgView(activity);
        return dlg != null;

    }

    /**
     * Checks visibility as well as presence; show and dismiss attach and detach the view and do
     * not change its own visibility.
     */
    public static boolean isShowing(Activity activity) {
        ViewNewSelectMoneyPageAllDlg dlg = getDlgView(activity);
        return dlg != null && dlg.isShowing();

    }

    public static ViewNewSelectMoneyPageAllDlg getDlgView(Activity activity) {
        ViewNewSelectMoneyPageAllDlg dlgRightProtection = (ViewNewSelectMoneyPageAllDlg) getRootView(activity).findViewById(R.id.dialog_right_protection);
        return dlgRightProtection;
    }

    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Only an overlay with no parent is added, so repeated calls do not add it twice.
        if (getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(VISIBLE);
            rl.setVisibility(VISIBLE);
            // Slides the panel up from the bottom of the screen to its resting place over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(containerLL, "translationY",
                    new float[]{AppInfo.height, 0});
            animator.setDuration(500);
            animator.start();

        }
    }

    public void dismiss() {
        // Removes the overlay from the root view, after which getDlgView returns null.
        if (getParent() != null) {
            viewBg.setVisibility(GONE);
            rl.setVisibility(GONE);
            rootView.removeView(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so the overlay consumes all key events it receives; only
        // back closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    // Consumes clicks on the overlay so they do not reach the views beneath it.
    @Override
    public void onClick(View v) {
    }

    /**
     * Draws the items list and turns item taps into changes of selectModel.
     */
    public class MoneyPaperListAdapter extends BaseAdapter implements ViewSelectMoneyPaper.OnClickMoneyPapersItemListener {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ModelMoneyPaper modelMoneyPaper = items.get(position);
            final ViewSelectMoneyPaper itemView;
            if (convertView == null || !(convertView instanceof ViewSelectMoneyPaperForHIGO)) {
                itemView = new ViewNewSelectMoneyPaper(getContext());
            } else {
                itemView = (ViewNewSelectMoneyPaper) convertView;

            }
            // The last row gets 60 dp of bottom padding so it can scroll clear of what sits over
            // the list's lower edge.
            if (position == items.size() - 1) {
                itemView.setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 60));
            }
            itemView.setData(modelMoneyPaper);
            // A row is marked selected only when its id equals the selected id; an empty or
            // missing selection leaves every row unselected.
            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals(items.get(position).id)) {
                    itemView.setSelect(true);
                } else {
                    itemView.setSelect(false);
                }
            } else {
                itemView.setSelect(false);
            }

            // The item listener is cleared before registering this adapter, so a recycled row is
            // wired to the adapter only once.
            itemView.unRegisiter();
            itemView.regisiter(this);
            return itemView;
        }

        @Override
        public void onClickItem(ModelMoneyPaper model) {
            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals(model.id)) {
                    selectModel = null;
                } else {
                    selectModel = model;
                }

            } else {
                selectModel = model;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the result from OK; if none is set, OK just closes the overlay.
     */
    private OnDigAllActionOkListener listener;

    public interface OnDigAllActionOkListener {
        void onSelectShopMoneyPaperAllListener(String moneyPaperId, String amount, String moneyPaperBatchId);
    }

    /**
     * Register before the user taps OK; a later call replaces the earlier listener.
     */
    public void ondigAllActionListener(OnDigAllActionOkListener listener) {
        this.listener = listener;
    }

}
