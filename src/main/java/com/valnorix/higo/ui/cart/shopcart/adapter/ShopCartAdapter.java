/*
 * Drives the shopping cart's expandable list, with one group per shop and one child row per item,
 * and keeps the list of selected items that settlement and pricing are built from. The shared
 * click listener handles the select-all box, the shop checkbox, each item checkbox and the settle
 * button, and each change refreshes the totals. setSettleInfo reports local totals to the
 * registered listener and then asks the "order/calcuPrice" endpoint for server prices, which fill
 * a per-shop coupon text map shown on each shop's last row. Deleting an item sends a remove
 * request and updates the local lists straight away. The context must be an Activity, and server
 * responses are handed to it cast as ActivityCart.
 */
package com.valnorix.higo.ui.cart.shopcart.adapter;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.new_cart.CartSelectSkuModel;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.cart.new_pay.CartShopModel;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.cart.shopcart.biz.ShoppingCartBiz;
import com.valnorix.higo.ui.cart.shopcart.model.OrderCalcuPriceModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.cart.shopcart.view.ShopCartItemChildView;
import com.valnorix.higo.ui.cart.shopcart.view.ShopCartItemGroupView;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartAdapter extends BaseExpandableListAdapter {

    /**
     * Group type codes compared with Shoplist.getType(); getGroupTypeCount reports exactly these
     * two so convert views are recycled per type.
     */
    public final static int TYPE_EFFECTIVE = 0;
    public final static int TYPE_INVALID = 1;
    private ArrayList<CartShopModel> cartShopModels;
    /**
     * Rebuilt by parse() followed by initOrderData() before each price request and before opening
     * the pay screen.
     */
    private JSONArray shoppingJSONArray; // 提交给计算价格和下单接口的商品参数
    private Context mContext;
    private List<ShoppingCartBean.Data.Shoplist> mDatas = new ArrayList<ShoppingCartBean.Data.Shoplist>();
    /**
     * Items the user has ticked; parse() reads this list, not the checkbox flags in mDatas, to
     * build the request payload.
     */
    private List<ShoppingCartBean.Data.Goods> mSelectedGoods = new ArrayList<ShoppingCartBean.Data.Goods>();
    public boolean isSelectAll = false;
    /**
     * Only ever added to here, while invalid rows are bound, and the whole list is passed to each
     * invalid child view.
     */
    private List<String> invalidGoodsSkuIds = new ArrayList<String>(); // 无效商品的skuId
    private List<String> skuList;
    private OnShoppingCartChangeListener mChangeListener;
    /**
     * When true, the list shows only price-reduction items (priceReduction == 1) and their shops,
     * and selection changes touch only those items.
     */
    public boolean isMakeDownList = false;
    /**
     * Filled from each successful calcuPrice response; a shop may map to null when the server sent
     * neither a coupon title nor a description.
     */
    Map<String, String> mShopPreferentialMap = new HashMap<String, String>(); // 店铺对应的优惠券信息
    private View view;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view = v;
            switch (v.getId()) {
                // Select-all: ShoppingCartBiz.selectAll returns the new select-all flag. The old
                // selection is dropped first, all of it in normal mode or only price-reduction
                // items in makedown mode, and if the flag is now set, the ticked, selectable items
                // of effective shops are added back. The contains check keeps an item from being
                // listed twice.
                case R.id.ivSelectAll:// 全选的勾选
                    isSelectAll = ShoppingCartBiz.selectAll(mDatas, isSelectAll, (CheckBox) v, isMakeDownList);
                    if (!isMakeDownList) {
                        mSelectedGoods.clear();
                    } else {
                        // 先从已选中列表中移除降价商品
                        for (ShoppingCartBean.Data.Shoplist shoplist : mDatas) {
                            if (shoplist.getHasMakeDown()) {
                                for (ShoppingCartBean.Data.Goods goods : shoplist.goodsList) {
                                    if (goods.priceReduction == 1) {
                                        mSelectedGoods.remove(goods);
                                    }
                                }
                            }
                        }
                    }
                    if (isSelectAll) {
                        for (ShoppingCartBean.Data.Shoplist data : mDatas) {
                            if (data.getType() == TYPE_EFFECTIVE) {
                                for (ShoppingCartBean.Data.Goods g : data.goodsList) {
                                    // An item counts as selectable only when advance_notice_status
                                    // is 0 and is_can_selected is nonzero; parse() applies the
                                    // same test again.
                                    if (g.isChildSelected() && !mSelectedGoods.contains(g) && g.advance_notice.advance_notice_status == 0 && g.is_can_selected != 0) {
                                        mSelectedGoods.add(g);
                                    }
                                }
                            }
                        }
                    }
                    setSettleInfo();
                    notifyDataSetChanged();
                    break;
                case R.id.bnConfirm: // 结算按钮
                    // This checks the selection flags held in mDatas, while orderConfirm builds
                    // its payload from mSelectedGoods.
                    boolean canPay = ShoppingCartBiz.hasSelectedGoods(mDatas);
                    if (canPay) {
                        orderConfirm();
                    } else {
                        ValnorixToast.makeShortText("请选择商品！");
                    }
                    break;
                case R.id.ivCheckGood:// 某组内子条目的勾选选中
                    // The item checkbox tag is "group,child", so "2,0" means the first item of the
                    // third shop; a tag with no comma is ignored.
                    String tag = String.valueOf(v.getTag());
                    if (tag.contains(",")) {
                        String[] s = tag.split(",");
                        int groupPosition = Integer.parseInt(s[0]);
                        int childPosition = Integer.parseInt(s[1]);
                        // selectOne updates the flags in mDatas first, so isChildSelected() below
                        // reads the item's new state.
                        isSelectAll = ShoppingCartBiz.selectOne(mDatas, groupPosition, childPosition, isMakeDownList);
                        ShoppingCartBean.Data.Goods goods = mDatas.get(groupPosition).goodsList.get(childPosition);
                        if (goods.isChildSelected()) {
                            mSelectedGoods.add(goods);
                        } else if (mSelectedGoods.contains(goods)) {
                            mSelectedGoods.remove(goods);
                        }
                        selectAll();
                        setSettleInfo();
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.ivCheckGroup:// 针对某一组的全选选中
                    int groupPosition = Integer.parseInt(String.valueOf(v.getTag()));
                    isSelectAll = ShoppingCartBiz.selectGroup(mDatas, groupPosition, isMakeDownList);
                    ShoppingCartBean.Data.Shoplist group = mDatas.get(groupPosition);
                    // When the shop became selected, its items are removed and then added back, so
                    // none is listed twice. Normal mode re-adds the whole shop; makedown mode
                    // re-adds only selectable price-reduction items.
                    if (group.isGroupSelected()) {
                        for (ShoppingCartBean.Data.Goods goods : group.goodsList) {
                            if (mSelectedGoods.contains(goods)) {
                                mSelectedGoods.remove(goods);
                            }
                        }
                        if (!isMakeDownList) {
                            mSelectedGoods.addAll(group.goodsList);
                        } else {
                            for (ShoppingCartBean.Data.Goods goods : group.goodsList) {
                                if (goods.priceReduction == 1 && !mSelectedGoods.contains(goods) && goods.advance_notice.advance_notice_status == 0 && goods.is_can_selected != 0) {
                                    mSelectedGoods.add(goods);
                                }
                            }
                        }
                    } else {
                        // Deselecting a shop in makedown mode leaves its non-reduced items in the
                        // selection, because those rows are hidden in that mode.
                        for (ShoppingCartBean.Data.Goods goods : group.goodsList) {
                            if (isMakeDownList) {
                                if (goods.priceReduction == 1) {
                                    mSelectedGoods.remove(goods);
                                }
                            } else {
                                mSelectedGoods.remove(goods);
                            }
                        }
                    }
                    selectAll();
                    setSettleInfo();
                    notifyDataSetChanged();
                    break;
            }
        }
    };
    // 计算结算商品价格需要传给后台的参数
    private HashMap<String, CartShopModel> dealsShopMap = new HashMap<String, CartShopModel>();

    public ShopCartAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replacing the data drops the old selection, since its objects belong to the previous list,
     * and recalculates the totals, which also fires a price request when anything is still
     * selected.
     */
    public void setList(List<ShoppingCartBean.Data.Shoplist> datas) {
        mDatas = datas;
        mSelectedGoods.clear(); // 清空选中商品
        setSettleInfo();
    }

    /**
     * Must be called before refreshCheckState, which reads this list and clears it.
     */
    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener l) {
        mChangeListener = l;
    }

    public View.OnClickListener getAdapterListener() {
        return listener;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).goodsList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).goodsList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return mDatas.get(groupPosition).getType();
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShoppingCartBean.Data.Shoplist group = mDatas.get(groupPosition);
        int groupType = getGroupType(groupPosition);
        ShopCartItemGroupView groupView = null;
        // A recycled TextView is not reused as a shop row; a fresh group view is built instead.
        if (convertView == null || convertView instanceof TextView) {
            groupView = new ShopCartItemGroupView(mContext);
        } else {
            groupView = (ShopCartItemGroupView) convertView;
        }
        // In makedown mode a shop with no reduced items is hidden rather than removed, so group
        // positions still match mDatas.
        if (isMakeDownList && !group.getHasMakeDown()) {
            groupView.setGroupVIsiable(View.GONE);
        } else {
            groupView.setGroupVIsiable(View.VISIBLE);
        }
        // Only effective shops get data and the shop checkbox listener; invalid groups just hide
        // their bottom section.
        if (groupType == TYPE_EFFECTIVE) {
            groupView.setData(mDatas, group, groupPosition, this);
            groupView.setGroupCheckListener(listener);
        } else {
            groupView.setBottomVisiable(View.GONE);
        }
        groupView.setTag(R.id.parentView, groupPosition);
        // The child tag -1 marks this view as a group row rather than an item row.
        groupView.setTag(R.id.childView, -1);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ShoppingCartBean.Data.Goods goods = mDatas.get(groupPosition).goodsList.get(childPosition);
        int childType = getGroupType(groupPosition);
        ShopCartItemChildView childView = null;
        if (convertView == null) {
            childView = new ShopCartItemChildView(mContext);
        } else {
            childView = (ShopCartItemChildView) convertView;
        }
        // Rows for items that are not reduced are hidden in makedown mode, again keeping child
        // positions aligned with goodsList.
        if (isMakeDownList && goods.priceReduction != 1) {
            childView.childLayoutVisibility(View.GONE);
        } else {
            childView.childLayoutVisibility(View.VISIBLE);
        }
        if (childType == TYPE_EFFECTIVE) {
            childView.setChildCheckListener(listener);
            childView.setClearVisiable(View.GONE);
            childView.setDisabled(View.GONE);
            childView.setDivider(View.VISIBLE);
            childView.setTipsVisiable(View.VISIBLE);
            // The shop's coupon text goes only on its last item row, and in makedown mode only for
            // shops that have reduced items; every other row gets null so a recycled view does not
            // keep old text.
            if (isMakeDownList) {
                if (mDatas.get(groupPosition).getHasMakeDown()) {
                    if (childPosition == mDatas.get(groupPosition).goodsList.size() - 1) {
                        String MessageValue = mShopPreferentialMap.get(mDatas.get(groupPosition).shopId);
                        if (mShopPreferentialMap.containsKey(mDatas.get(groupPosition).shopId)) {
                            childView.setCartCalcuPriceMapInfo(MessageValue);
                        } else {
                            childView.setCartCalcuPriceMapInfo(MessageValue);
                        }
                    } else {
                        childView.setCartCalcuPriceMapInfo(null);
                    }
                } else {
                    childView.setCartCalcuPriceMapInfo(null);
                }
            } else {
                if (childPosition == mDatas.get(groupPosition).goodsList.size() - 1) {
                    String MessageValue = mShopPreferentialMap.get(mDatas.get(groupPosition).shopId);
                    if (mShopPreferentialMap.containsKey(mDatas.get(groupPosition).shopId)) {
                        childView.setCartCalcuPriceMapInfo(MessageValue);
                    } else {
                        childView.setCartCalcuPriceMapInfo(MessageValue);
                    }
                } else {
                    childView.setCartCalcuPriceMapInfo(null);
                }
            }
        } else {
            // Invalid items are shown greyed out with no tips. The first row hides its divider and
            // carries the clear button, and each sku id is recorded so the clear action gets the
            // full invalid set.
            if (!isMakeDownList) {
                childView.setDisabled(View.VISIBLE);
                childView.setTipsVisiable(View.GONE);
                if (childPosition == 0) {
                    childView.setDivider(View.GONE);
                }
                if (childPosition == 0) {
                    childView.setClearVisiable(View.VISIBLE);
                } else {
                    childView.setClearVisiable(View.GONE);
                }
                if (!invalidGoodsSkuIds.contains(goods.skuId)) {
                    invalidGoodsSkuIds.add(goods.skuId);
                }
                childView.setIds(invalidGoodsSkuIds);
            }else{
                childView.childLayoutVisibility(View.GONE);
                childView.setClearVisiable(View.GONE);
            }
        }
        childView.setData(mDatas, goods, groupPosition, childPosition, this);
        childView.setTag(R.id.parentView, groupPosition);
        childView.setTag(R.id.childView, childPosition);
        return childView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 按skuList刷新第一组商品的勾选项
     */
    public void refreshCheckState() {
        // Requires skuList to be set and mDatas to have at least one group.
        for (int i = 0; i < skuList.size(); i++) {
            for (int j = 0; j < mDatas.get(0).goodsList.size(); j++) {
                if (mDatas.get(0).goodsList.get(j).skuId.equals(skuList.get(i))) {
                    isSelectAll = ShoppingCartBiz.selectOne(mDatas, 0, j, isMakeDownList);
                    ShoppingCartBean.Data.Goods goods = mDatas.get(0).goodsList.get(j);
                    if (goods.isChildSelected()) {
                        mSelectedGoods.add(goods);
                    } else if (mSelectedGoods.contains(goods)) {
                        mSelectedGoods.remove(goods);
                    }
                    selectAll();
                    setSettleInfo();
                    notifyDataSetChanged();
                }
            }
        }
        skuList.clear(); // 清空集合
    }

    /**
     * 弹窗确认后删除商品
     */
    public void showDelDialog(final int groupPosition, final int childPosition) {
        DialogUtil.showDialog(mContext, "确认删除该商品", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除数据nullPointer容错处理
                if (mDatas != null && groupPosition < mDatas.size() && mDatas.get(groupPosition) != null
                        && mDatas.get(groupPosition).goodsList != null && childPosition < mDatas.get(groupPosition).goodsList.size()
                        && mDatas.get(groupPosition).goodsList.get(childPosition) != null) {
                    // The sku id is read before delGoods removes the item from goodsList; the
                    // server request runs asynchronously and the local removal does not wait for
                    // it.
                    removeGoods(Collections.singletonList(mDatas.get(groupPosition).goodsList.get(childPosition).skuId));
                    delGoods(groupPosition, childPosition);
                    setSettleInfo();
                    notifyDataSetChanged();
                }


            }
        });

    }

    public void removeGoods(List<String> sku_id) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // List.toString gives the bracketed, comma-separated form, so one id "a" is sent as "[a]".
        nameValuePairs.add(new BasicNameValuePair("sku_list", sku_id.toString()));

        APIWrapper.get(null, nameValuePairs, ServerConfig.URL_SHOPPING_CART_REMOVE_GOODS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "删除单品失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // A response that cannot be parsed yields null and is ignored.
                if (commonModel == null) {
                    return;
                }
                if (commonModel.code == 0) {
                    // On success the cart badge count is refetched; any nonzero code shows the
                    // server's message.
                    HiGo.getInstance().getCartCount(); //刷新购物车数量
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });
    }


    /**
     * Removes one item locally, in order: unselect it, tell the listener if it was a reduced item,
     * remove it, check whether anything selectable is left, then drop an empty shop or recompute
     * the shop's makedown flag.
     */
    private void delGoods(int groupPosition, int childPosition) {

        if (mDatas != null && groupPosition < mDatas.size() && mDatas.get(groupPosition) != null
                && mDatas.get(groupPosition).goodsList != null && childPosition < mDatas.get(groupPosition).goodsList.size()) {
            ShoppingCartBean.Data.Goods mGoods = mDatas.get(groupPosition).goodsList.get(childPosition);
            mSelectedGoods.remove(mGoods);
        }
        boolean isPriceReduction = mDatas.get(groupPosition).goodsList.get(childPosition).priceReduction == 1; //是否新早降价商品
        if (isPriceReduction) {
            removeMakeDownGoods();
        }
        //设置预告处理
        mDatas.get(groupPosition).goodsList.remove(childPosition);
        // Counts items that cannot be bought (advance notice or not selectable) against all items.
        // If every remaining item is blocked, for example 3 of 3, onNotice fires; an empty cart
        // gives 0 == 0 and fires it too.
        int count = 0;
        int goodSize = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).goodsList.size(); j++) {
                if (mDatas.get(i).goodsList.get(j).advance_notice.advance_notice_status != 0 || mDatas.get(i).goodsList.get(j).is_can_selected == 0) {
                    count++;
                }
                goodSize++;
            }
        }
        if (goodSize == count) {
            setNotice();
        }


        // An emptied shop is removed and the method returns early, so the makedown flag is only
        // recomputed for shops that still have items.
        if (mDatas.get(groupPosition).goodsList.size() == 0) {
            mDatas.remove(groupPosition);
            this.notifyDataSetChanged();
            return;
        }
        if (isPriceReduction) { //如果不是新早降价商品不走下面逻辑
            // The shop keeps its makedown flag only while at least one of its remaining items has
            // priceReduction == 1, so makedown mode can hide it once the last one is gone.
            boolean hasMakeDownGoods = false;
            for (ShoppingCartBean.Data.Goods goods : mDatas.get(groupPosition).goodsList) {
                if (goods.priceReduction == 1) {
                    hasMakeDownGoods = true;
                }
            }
            mDatas.get(groupPosition).setHasMakeDown(hasMakeDownGoods);

        }

        this.notifyDataSetChanged();
    }

    private void selectAll() {
        if (mChangeListener != null) {
            mChangeListener.onSelectItem(isSelectAll);
        }
    }

    private void setNotice() {
        if (mChangeListener != null) {
            mChangeListener.onNotice();
        }
    }

    private void removeMakeDownGoods() {
        if (mChangeListener != null) {
            mChangeListener.onRemoveMakeDownGoods();
        }
    }

    public void setSettleInfo() {
        // getShoppingCount yields the item count in infos[0] and a price string in infos[1]. The
        // freight text "(不含运费)" stands until the server reply replaces all three values.
        String[] infos = ShoppingCartBiz.getShoppingCount(mDatas);
        if (mChangeListener != null && infos != null) {
            mChangeListener.onDataChange(infos[0], infos[1], "(不含运费)", null);
        }
        // Called even when no listener is set, so the server price request does not depend on the
        // listener.
        getOrderCalcuPrice(infos[0]);
    }

    /**
     * 获取计算结算之后的商品信息
     */
    private void getOrderCalcuPrice(final String count) {
        // The payload is rebuilt from the current selection on every call, so it always matches
        // mSelectedGoods.
        parse();
        initOrderData();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // With nothing selectable chosen no request is sent and the VIP tips are cleared.
        if (shoppingJSONArray != null && shoppingJSONArray.length() != 0) {
            nameValuePairs.add(new BasicNameValuePair("shopping", shoppingJSONArray.toString()));
            APIWrapper.get((Activity) mContext, nameValuePairs, "order/calcuPrice", new RequestListener<OrderCalcuPriceModel>() {
                @Override
                public void onStart(long requestId) {
                    super.onStart(requestId);
                }

                @Override
                public void onException(RequestException e) {

                }

                @Override
                public void onComplete(OrderCalcuPriceModel result) {
                    if (result != null && result.isSuccess()) {
                        if (mChangeListener != null) {
                            notifyDataSetChanged();
                            // An empty showAmount keeps the locally computed totals already sent
                            // by setSettleInfo.
                            if (!TextUtils.isEmpty(result.data.showAmount)) {
                                mChangeListener.onDataChange(count, result.data.showAmount, result.data.freight_desc, result.data.amount_comment_list);
                            }
                            if (result.data.vip_tip != null) {
                                mChangeListener.onVipTips(result.data.vip_tip.tips_info, result.data.vip_tip.tips_title, result.data.vip_tip.url);
                            } else {
                                mChangeListener.onVipTips(null, null, null);
                            }
                            //有新的优惠后要刷新前一次已存在的数据
                            mShopPreferentialMap.clear();

                            for (int i = 0; i < result.data.shop_extend_info.size(); i++) {
                                if (!TextUtils.isEmpty(result.data.shop_extend_info.get(i).shop_id)) {
                                    // Text is "title+desc" when both are present, so "A" and "B"
                                    // give "A+B". A title alone gives "A+ ", a description alone
                                    // gives "B", and neither gives a null entry; entries with an
                                    // empty shop id are skipped.
                                    if (!TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_title) && !TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_desc)) {
                                        mShopPreferentialMap.put(result.data.shop_extend_info.get(i).shop_id, result.data.shop_extend_info.get(i).coupon_title + "+" + result.data.shop_extend_info.get(i).coupon_desc);
                                    } else if (!TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_title) && TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_desc)) {
                                        mShopPreferentialMap.put(result.data.shop_extend_info.get(i).shop_id, result.data.shop_extend_info.get(i).coupon_title + "+ ");
                                    } else if (TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_title) && !TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_desc)) { // 去除多余的+号
                                        mShopPreferentialMap.put(result.data.shop_extend_info.get(i).shop_id, result.data.shop_extend_info.get(i).coupon_desc);
                                    } else if (TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_title) && TextUtils.isEmpty(result.data.shop_extend_info.get(i).coupon_desc)) {
                                        mShopPreferentialMap.put(result.data.shop_extend_info.get(i).shop_id, null);
                                    }
                                }

                            }
                        }

                    }
                    ((ActivityCart) mContext).getOrderCalcuPriceModel(result); // 将Model传递对Activity让Activity方便处理Model
                }
            });
        } else {
            mChangeListener.onVipTips(null, null, null);
        }
    }

    public void clear(int groupPosition) {
        // Only the upper bound is checked; the caller must pass a non-negative position.
        if (groupPosition <= mDatas.size() - 1) {
            mDatas.remove(groupPosition);
            this.notifyDataSetChanged();
        }
    }


    /**
     * 点击结算 下单接口
     */
    private void orderConfirm() {
        // Builds the same payload the price request uses and hands it to the pay screen as a JSON
        // string.
        parse();
        initOrderData();
        ActivityPayDealsNew.open(shoppingJSONArray.toString(), (Activity) mContext, false);
    }

    /**
     * Groups the selected, purchasable items by shop into CartShopModel objects. Items with an
     * advance notice or is_can_selected == 0 are skipped. shoppingQuantity must be numeric text,
     * or Integer.parseInt throws NumberFormatException. The resulting shop order follows HashMap
     * iteration, not selection order.
     */
    private void parse() {
        dealsShopMap.clear();
        for (ShoppingCartBean.Data.Goods model : mSelectedGoods) {
            CartSelectSkuModel skuModel = new CartSelectSkuModel();
            if (model.advance_notice.advance_notice_status == 0 && model.is_can_selected != 0) {
                skuModel.sku_id = model.skuId;
                skuModel.select_count = Integer.parseInt(model.shoppingQuantity);
                if (!dealsShopMap.containsKey(model.shopId)) {
                    CartShopModel shopModel = new CartShopModel();
                    shopModel.skus.add(skuModel);
                    shopModel.shop_id = model.shopId;
                    dealsShopMap.put(model.shopId, shopModel);
                } else {
                    CartShopModel shopModel = dealsShopMap.get(model.shopId);
                    shopModel.skus.add(skuModel);
                }
            }
        }
        cartShopModels = new ArrayList<>(dealsShopMap.values());
        dealsShopMap.clear();
    }

    /**
     * Turns cartShopModels into [{"shop_id":…, "groups":[{"skus":[{"sku_id":…, "quantity":n}]}]}],
     * one object per shop with a single group. Shops and skus are both walked from last to first,
     * so two skus chosen from one shop appear in reverse order. If cartShopModels is null, any
     * earlier array is kept.
     */
    private void initOrderData() {
        if (cartShopModels != null) {
            shoppingJSONArray = new JSONArray();
            for (int i = cartShopModels.size() - 1; i >= 0; i--) {
                CartShopModel item = cartShopModels.get(i);
                org.json.JSONObject order = new org.json.JSONObject();
                JSONArray group = new JSONArray();
                org.json.JSONObject skus = new org.json.JSONObject();
                JSONArray skuArray = new JSONArray();
                try {
                    for (int j = item.skus.size() - 1; j >= 0; j--) {
                        CartSelectSkuModel sku = item.skus.get(j);
                        org.json.JSONObject skuJSON = new org.json.JSONObject();
                        skuJSON.put("sku_id", sku.sku_id);
                        skuJSON.put("quantity", sku.select_count);
                        skuArray.put(skuJSON);
                    }
                    skus.put("skus", skuArray);
                    group.put(skus);
                    order.put("shop_id", item.shop_id);
                    order.put("groups", group);
                    shoppingJSONArray.put(order);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callbacks through which the adapter reports totals, VIP tips, select-all state, the
     * all-blocked state and removal of a reduced item to its host.
     */
    public interface OnShoppingCartChangeListener {
        /**
         * Called first with local totals, freight placeholder and a null list, then again with the
         * server amount, freight description and amount comments.
         */
        void onDataChange(String count, String poster, String text, List<OrderCalcuPriceModel.AmountComment> list);

        /**
         * All three values are null when there is no tip or nothing was sent for pricing.
         */
        void onVipTips(String tip, String tipDesc, String url);

        void onSelectItem(boolean isSelectAll);

        /**
         * Fires after a deletion leaves no item that can be bought.
         */
        void onNotice();

        ;

        /**
         * Fires before a deleted item with priceReduction == 1 is removed from the list.
         */
        void onRemoveMakeDownGoods();

        ;
    }

}
