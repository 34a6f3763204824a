/*
 * Shows a full-screen overlay, attached to the activity's rootView frame, that lists the coupons
 * available to one shop of an order, loads them from the server page by page, and lets the user
 * pick at most one. showDlg builds the overlay with the private constructor, which wires
 * pull-to-refresh and load-more to getData, and then slides it in. setData must follow: it stores
 * the shop, preselects the first entry of shop_coupon_info, loads page 1 and wires the confirm
 * button. The fetch callbacks and the inner adapter share items and selectModel, and the adapter
 * redraws each radio button from selectModel. Confirm reports the chosen coupon's id, shop id,
 * face value and batch id to the listener, or "-1" with empty strings when nothing is chosen, and
 * then removes the overlay.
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
import com.valnorix.higo.ui.cart.new_pay.OrderCreateShopModel;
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

public class ViewNewSelectMoneyPageDlg extends FrameLayout implements View.OnClickListener {
    private TextView title;
    private LoadMoreListView refreshListView;

    /**
     * Page size sent as "size"; it is also used with p and the server's total to decide whether
     * load-more stays enabled.
     */
    private int size=10;
    private int p=1;
    private boolean showFooter =false;
    /**
     * Coupons collected across pages. They are cleared only when a refresh response arrives, so a
     * refresh that fails keeps the old list.
     */
    private List<ModelMoneyPaper> items=new ArrayList<>();
    private MoneyPaperListAdapter adapter;
    private OrderCreateShopModel shopModel;
    private View containerLL;
    private View rl;
    private View viewBg;
    private View ivClose;

    private RefreshView refreshView;
    private LinearLayout container;
    /**
     * The chosen coupon, or null when none is chosen. It is matched to rows by id, not by object
     * identity, so a reloaded copy of the same coupon still shows as selected.
     */
    private ModelMoneyPaper selectModel;
    private TextView tvActionOk;
    private Activity activity;
    private FrameLayout rootView;

    /**
     * Used only by showDlg. The activity's layout must contain a FrameLayout with id rootView,
     * because show and dismiss add to and remove from that frame.
     */
    private ViewNewSelectMoneyPageDlg(Activity aty) {
        super(aty);
        LayoutInflater.from(aty).inflate(R.layout.view_new_select_money_paper,this, true);
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        container = (LinearLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        tvActionOk = (TextView)findViewById(R.id.tv_action_ok);
        containerLL = findViewById(R.id.containerLL);
        rl = findViewById(R.id.rl);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);

        refreshListView = (LoadMoreListView) findViewById(R.id.listview);
        refreshView.setSlidablyView(refreshListView);
        adapter = new MoneyPaperListAdapter();
        refreshListView.setAdapter(adapter);

        // Looked up once here, so show and dismiss always work on the same frame.
        rootView = getRootView(aty);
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


        // MATCH_PARENT makes the overlay cover the whole root frame, and the id set next is what
        // getDlgView searches for.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setId(R.id.dialog_select_money_page);

        // Closing from the icon or the dimmed background skips the listener, so no choice is
        // reported.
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

    /**
     * This constructor inflates nothing and binds no views, so every view field stays null.
     */
    public ViewNewSelectMoneyPageDlg(Context context) {
        super(context);
    }


    /**
     * Each call builds and attaches a new instance; hasDlg tells whether one with this id is
     * already in the root frame.
     */
    public static ViewNewSelectMoneyPageDlg showDlg(Activity aty) {
        ViewNewSelectMoneyPageDlg dlgView = new ViewNewSelectMoneyPageDlg(aty);
        // Registering itself as click listener makes the overlay clickable, so taps on it do not
        // reach views underneath; its own onClick does nothing.
        dlgView.setOnClickListener(dlgView);
        dlgView.show();
        return dlgView;
    }

    /**
     * A null model returns at once, leaving the title empty, nothing loaded and confirm unwired.
     * shop_coupon_info must be non-null; when it is empty, selectModel keeps its current value.
     */
    public void setData(final OrderCreateShopModel orderCreateShopModel, String t) {
        shopModel =orderCreateShopModel;
        if(shopModel ==null)return;
        if(shopModel.shop_coupon_info.size()>0){
            selectModel =shopModel.shop_coupon_info.get(0);
        }
        title.setText(t);
        getData(true);

        tvActionOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with coupon id "12" selected the listener gets ("12", shop_id,
                // face_value, batch_id); after the user deselects it, the listener gets ("-1",
                // shop_id, "", "").
                if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                    if (listener != null)
                        listener.onSelectShopMoneyPaperListener(selectModel.id, orderCreateShopModel.shop_id,
                        selectModel.face_value,selectModel.batch_id);
                } else {
                    // 如果的最后没有点中代金券，在这里返回单独的
                    if (listener != null)
                        listener.onSelectShopMoneyPaperListener("-1", orderCreateShopModel.shop_id,"","");
                }
                // Runs on both branches, even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Paging is one-based: refresh resets p to 1, load-more increments it first, so the third call
     * after a refresh asks for p=3 with size 10. p is rolled back when a load-more fails, so the
     * next load-more asks for that page again.
     */
    private void getData(final boolean refresh) {
        // Calling this before setData does nothing and leaves p unchanged.
        if(shopModel ==null)return;

        if(refresh) {
            p=1;
        }else {
            p++;
        }
        // The logged-in account's token is read here, so an account must be present.
        Account account = HiGo.getInstance().getAccount();
        List<NameValuePair> urlParams = new ArrayList<>();
        urlParams.add(new BasicNameValuePair("access_token", account.token));
        urlParams.add(new BasicNameValuePair("shop_id", shopModel.shop_id));
        urlParams.add(new BasicNameValuePair("total_amount", shopModel.fee_info.goods_amount+""));
        urlParams.add(new BasicNameValuePair("p", p+""));
        urlParams.add(new BasicNameValuePair("size",size+""));
        // The cast holds for instances built by showDlg, which always pass an Activity.
        APIWrapper.get((Activity) getContext(), urlParams, ServerConfig.URL_SHOPCOUPON_GET_AVAILABLE_COUPON_LIST, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("获取代金券失败");
                //发送请求返回，停止刷新
                if(refresh){
                    refreshView.onRefreshComplete();
                }else {
                    p--;
                    refreshListView.onLoadMoreComplete();
                }
            }

            @Override
            public void onComplete(String response) {
                //发送请求返回，停止刷新
                if(refresh){
                    // The list is cleared before the response is parsed, so a refresh whose
                    // response is unparsable or has a non-zero code leaves the list empty.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    refreshView.onRefreshComplete();
                }else {
                    refreshListView.onLoadMoreComplete();
                }
                ModelMoneyPaperList model =  GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,ModelMoneyPaperList.class);
                // When parsing fails, the spinners are already stopped and the load-more state
                // stays as it was.
                if(model==null)return;
                if(model.code==0) {
                    if(model.data==null||model.data.list==null||model.data.list.size()<0)return;
                    items.addAll(model.data.list);
                    // Load-more stays enabled only when ShowFooterUtil, given the server total,
                    // the page size and the page just loaded, says more pages exist.
                    refreshListView.setIsHasMore(ShowFooterUtil.showFooter(model.data.total, size, p));
                    adapter.notifyDataSetChanged();
                }else {
                    if (!TextUtils.isEmpty(model.message)) {
                        ValnorixToast.makeShortText(model.message);
                    }
                    showFooter =false;
                }

            }
        });
    }


    public static boolean hasDlg(Activity activity) {
        ViewNewSelectMoneyPageDlg dialog = getDlgView(activity);
        return dialog != null;
    }

    public static boolean isShowing(Activity aty) {
        ViewNewSelectMoneyPageDlg dialog = getDlgView(aty);
        return dialog != null && dialog.isShowing();
    }

    /**
     * Returns null once dismiss has detached the overlay. The cast relies on this class being the
     * only user of the dialog_select_money_page id.
     */
    public static ViewNewSelectMoneyPageDlg getDlgView(Activity aty) {
        return (ViewNewSelectMoneyPageDlg) getRootView(aty).findViewById(R.id.dialog_select_money_page);
    }

    private static FrameLayout getRootView(Activity aty) {
        return (FrameLayout) aty.findViewById(R.id.rootView);
    }

    /**
     * 0 is View.VISIBLE. dismiss detaches the view rather than hiding it, so a dismissed instance
     * still returns true; isShowing(Activity) returns false then, because getDlgView finds
     * nothing.
     */
    public boolean isShowing() {
        return getVisibility()==0;
    }

    /**
     * Once attached, repeated calls do nothing. The panel animates translationY from
     * AppInfo.height to 0 over 500 ms.
     */
    public void show() {
        if (getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            ObjectAnimator animator =  ObjectAnimator.ofFloat(containerLL, "translationY", AppInfo.height, 0);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Removes the overlay without animation; a second call does nothing because the view no longer
     * has a parent.
     */
    public void dismiss() {
        if (getParent()!=null){
            viewBg.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    /**
     * Returns true for every key, so all key events that reach this view are consumed; only Back
     * does anything.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
    }
    /**
     * 点击接口
     */
    private OnDigActionOkListener listener;
    public void ondigActionListener(OnDigActionOkListener onClickListener) {
        this.listener = onClickListener;
    }
    public interface OnDigActionOkListener {
        void onSelectShopMoneyPaperListener(String selectModelId, String shopId, String faceValue,String batch);
    }

    /**
     * Reads items and selectModel from the enclosing dialog, so changes made by the fetch
     * callbacks show on the next notifyDataSetChanged.
     */
    public class MoneyPaperListAdapter extends BaseAdapter implements ViewSelectMoneyPaper.OnClickMoneyPapersItemListener {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ModelMoneyPaper model = items.get(i);
            ViewSelectMoneyPaper itemView;
            if (view != null && view instanceof ViewSelectMoneyPaperForHIGO) {
               itemView = (ViewNewSelectMoneyPaper) view;
            } else {
                itemView = new ViewNewSelectMoneyPaper(getContext());
            }
            //最后一项底部留出60dp
            if (i==items.size()-1) {
                itemView.setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 60f));
            }
            itemView.setData(model);
            // A coupon with an empty id never shows as selected, and a null selection unchecks
            // every row.
            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals((items.get(i)).id)) {
                    itemView.setSelect(true);
                }else {
                    itemView.setSelect(false);
                }
            }else {
                itemView.setSelect(false);
            }
            // Replacing the listener makes a recycled row report its taps to this adapter.
            itemView.unRegisiter();
            itemView.regisiter(this);
            return itemView;
        }


        /**
         * Toggles the selection. With A selected, tapping A gives null, and tapping B gives B.
         * With nothing selected, the tapped coupon becomes the selection. The redraw updates every
         * radio button.
         */
        @Override
        public void onClickItem(ModelMoneyPaper model) {
            if (selectModel!=null&&!TextUtils.isEmpty(selectModel.id)){
                if (selectModel.id.equals(model.id)){
                    selectModel = null;
                }else {
                    selectModel = model;
                }
            }else {
                selectModel = model;
            }
            notifyDataSetChanged();
        }
    }
}
