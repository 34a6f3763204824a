/*
 * Shows the cart as a slide-expandable list, with a footer holding the select-all and delete
 * buttons. Items come from CartManager into cartItems. selectedItems holds the checked SKUs and is
 * shared with the adapter, which draws each row's check mark, and with the listeners, which change
 * it and call notifyDataSetChanged. Deleting goes through a ConfirmDialog whose onConfirm removes
 * the checked SKUs from CartManager and reloads. onCreateView must run initList before
 * refreshCart, because refreshCart notifies the adapter that initList creates.
 */
package com.valnorix.higo.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.cart.manager.CartManager;
import com.valnorix.higo.background.model.cart.PayDealsSku;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.SlideExpandableListView.ActionSlideExpandableListView;
import com.valnorix.higo.widget.ViewEmpty;
import com.valnorix.higo.widget.views.ConfirmDialog;
import com.valnorix.higo.widget.views.OnConfirmListener;
import com.valnorix.higo.utils.ToastUtils;

import java.util.ArrayList;

public class FragmentCart extends Fragment implements OnConfirmListener {
    BaseActivity activity;

    /**
     * The request code that onActivityResult checks before starting checkout.
     */
    private final static int REQUEST_HANDLE_CART = 1001;
    private ActionSlideExpandableListView listView;
    CartAdapter adapter;
    ArrayList<PayDealsSku> cartItems;
    ArrayList<PayDealsSku> selectedItems;
    public ConfirmDialog confirmDialog;
    private ViewEmpty emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_cart, container,
                false);

        listView = (ActionSlideExpandableListView) rootView.findViewById(R.id.listview);
        rootView.findViewById(R.id.top_bar).findViewById(R
                .id.top_bar_left_btn).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.top_bar)
                .findViewById(R.id.ui_top_bar_title)).setText("购物车");
        initList();
        refreshCart();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with onPageEnd in onDestroyView under the same page name.
        com.tendcloud.tenddata.TCAgent.onPageStart
                (activity, "fragmentCart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.tendcloud.tenddata.TCAgent.onPageEnd(activity, "fragmentCart");
    }

    private void refreshCart() {
        // The field is reassigned on each refresh, and the empty view is set up before the adapter
        // redraws.
        cartItems = CartManager.getCartItems();
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyView() {
        if (listView != null) {
            if (cartItems == null || cartItems.size() == 0) {
                // The empty view is built only once, attached to the list's parent and left GONE;
                // setEmptyView then lets the list decide when to show it.
                if (emptyView == null) {
                    emptyView = new ViewEmpty(getActivity());
                    emptyView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.MATCH_PARENT
                    ));
                    emptyView.setVisibility(View.GONE);
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                }
                emptyView.setMessage("这里已经空了，有理由继续囤货了哦");
                listView.setEmptyView(emptyView);
            } else {
                // With items present the empty view is detached, so it cannot cover the rows.
                listView.setEmptyView(null);
            }
        }
    }

    public void clearAndReload() {
        // Both lists are null-checked because this can run before onCreateView has built them.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (cartItems != null) {
            cartItems.clear();
        }
        refreshCart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void showConfirmDialog() {
        // Only one dialog is shown at a time; onConfirm and dismissConfirmDialog reset the field
        // so that a later delete tap can open a new one.
        if (confirmDialog == null) {
            confirmDialog = com.valnorix.higo.widget.views.ConfirmDialog.show
                    ("确认删除", "是否从购物车删除选中的商品？", getActivity(), this);
        }
    }

    public void dismissConfirmDialog() {
        ConfirmDialog.dismiss(getActivity());
        confirmDialog = null;
    }

    @Override
    public void onConfirm(boolean result) {
        if (result) {
            // Each checked SKU is removed by skuId. The selection is then emptied and the cart
            // reread, so removed rows disappear without leaving a check behind.
            for (PayDealsSku pdsku : selectedItems) {
                CartManager.remove(pdsku.skuId);
            }
            selectedItems.clear();
            refreshCart();
        }
        // Also runs on cancel, which leaves the cart untouched.
        confirmDialog = null;
    }

    private void initList() {
        selectedItems = new ArrayList<PayDealsSku>();

        View footView = getActivity().getLayoutInflater().inflate(R
                .layout.view_cart_footer, null);
        footView.findViewById(R.id.ui_select_btn).setOnClickListener(new SelectAllListener(this)
        );
        footView.findViewById(R.id.ui_delete_btn).setOnClickListener(new DeleteListener(this));
        // The footer is added before setAdapter, the order older ListView versions require, and it
        // takes the position after the last cart item.
        listView.addFooterView(footView);
        cartItems = CartManager.getCartItems();
        adapter = new CartAdapter(this);
        listView.setAdapter(adapter);
        // A tap on the row reports the view with id item, and the revealed action reports id
        // holder; SlideActionListener tells the two apart.
        listView.setItemActionListener(new SlideActionListener(this), R.id.item, R.id.holder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseActivity)getActivity()).showDialog();
        if (requestCode == REQUEST_HANDLE_CART) {
            if (resultCode == Activity.RESULT_OK) {
                ActivityPayDeals.start(selectedItems, getActivity());
            }
        }
        ((BaseActivity)getActivity()).dismissDialog();
    }

    private void openGoodInfo(PayDealsSku item) {
        ActivityGoodInfo.open(getActivity(), item.goodsId);
    }

    /**
     * Matches by skuId rather than by object, so a row still shows as checked after refreshCart
     * supplies a different object for the same SKU.
     */
    final boolean isSelected(PayDealsSku item) {
        for (PayDealsSku sku : selectedItems) {
            if (sku.skuId.equals(item.skuId)) {
                return true;
            }
        }
        return false;
    }

    final void toggleSelected(PayDealsSku item) {
        // Unlike isSelected, this relies on PayDealsSku's equals for contains and remove.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
    }

    /** The cart's SKUs, each shown with its check mark. */
    static class CartAdapter extends android.widget.BaseAdapter {
        private final FragmentCart fragment;

        CartAdapter(FragmentCart fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // Reports zero rows until the cart list exists.
            return fragment.cartItems == null ? 0 : fragment.cartItems.size();
        }

        @Override
        public PayDealsSku getItem(int position) {
            return fragment.cartItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a CartSkuItem; each row is rebound and its
            // check mark is recomputed from the current selection.
            CartSkuItem item = convertView instanceof CartSkuItem ? (CartSkuItem) convertView : new CartSkuItem(fragment.activity);
            item.setData(getItem(position));
            item.setChecked(fragment.isSelected(getItem(position)));
            return item;
        }
    }

    /** Checks every SKU, or clears the checks when all are checked already. */
    static class SelectAllListener implements View.OnClickListener {
        private final FragmentCart fragment;

        SelectAllListener(FragmentCart fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Everything counts as checked when the two sizes match: with 3 items and 3 checked a
            // tap clears all of them, while with 2 checked it checks all 3.
            boolean all = fragment.cartItems != null && fragment.selectedItems.size() == fragment.cartItems.size();
            fragment.selectedItems.clear();
            if (!all && fragment.cartItems != null) {
                fragment.selectedItems.addAll(fragment.cartItems);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /** Asks before the checked SKUs leave the cart (onConfirm removes them). */
    static class DeleteListener implements View.OnClickListener {
        private final FragmentCart fragment;

        DeleteListener(FragmentCart fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // An empty selection gets a toast instead of a dialog.
            if (fragment.selectedItems.isEmpty()) {
                ToastUtils.show("请先选择商品");
            } else {
                fragment.showConfirmDialog();
            }
        }
    }

    /** A tap on a row checks or unchecks its SKU; its revealed action opens the goods page. */
    static class SlideActionListener implements ActionSlideExpandableListView.OnActionClickListener {
        private final FragmentCart fragment;

        SlideActionListener(FragmentCart fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View listView, View buttonview, int position) {
            // Positions with no cart item, such as the footer's, are ignored before any lookup.
            if (fragment.cartItems == null || position < 0 || position >= fragment.cartItems.size()) {
                return;
            }
            PayDealsSku item = fragment.cartItems.get(position);
            if (buttonview.getId() == R.id.item) {
                fragment.toggleSelected(item);
                fragment.adapter.notifyDataSetChanged();
            } else if (buttonview.getId() == R.id.holder) {
                fragment.openGoodInfo(item);
            }
        }
    }
}
