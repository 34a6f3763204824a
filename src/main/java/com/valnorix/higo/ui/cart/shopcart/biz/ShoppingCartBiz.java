/*
 * Keeps the cart's selection flags and item quantities in step with the screen. The selection
 * helpers toggle item, shop and whole-cart flags on the Shoplist and Goods model, then report
 * whether everything selectable is now selected. getShoppingCount turns the selected items into a
 * count and a total price. Quantity edits, typed or stepped by the plus and minus buttons, are
 * clamped to the range 1 to stock and sent to the server as an addnum or subnum delta through
 * updateQuantity. The new quantity is then written into the model and shown in the enabled state
 * of the neighbouring buttons, and a static flag allows only one quantity request in flight at a
 * time.
 */
package com.valnorix.higo.ui.cart.shopcart.biz;

import com.valnorix.higo.utils.GsonUtil;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean.Data.Goods;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean.Data.Shoplist;
import com.valnorix.higo.ui.cart.shopcart.util.DecimalUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShoppingCartBiz {
    /**
     * Static, so one flag is shared by every cart row and screen in the process; it is set before
     * a quantity request is sent and cleared by either callback.
     */
    private static boolean        isOnPost = false;

    /**
     * Flips the select-all state relative to isSelectAll and shows it on the checkbox and its
     * background. Every shop's group flag takes the new state, and so does every item outside
     * markdown mode; in markdown mode only items with priceReduction 1 change. Returns the new
     * state so the caller can store it.
     */
    public static boolean selectAll(List<Shoplist> listGoods, boolean isSelectAll, CheckBox ivCheck, boolean isMakeDownList) {
        boolean isChecked = !isSelectAll;
        ivCheck.setChecked(isChecked);
        if (isChecked) {
            ivCheck.setBackgroundResource(R.drawable.icon_cart_selector_selected);
        } else {
            ivCheck.setBackgroundResource(R.drawable.icon_cart_selector_default);
        }
        for (int i = 0; i < listGoods.size(); i++) {
            listGoods.get(i).setIsGroupSelected(isChecked);
            for (int j = 0; j < listGoods.get(i).goodsList.size(); j++) {
                if (!isMakeDownList) {
                    listGoods.get(i).goodsList.get(j).setIsChildSelected(isChecked);
                } else if (isMakeDownList && listGoods.get(i).goodsList.get(j).priceReduction == 1) {
                    listGoods.get(i).goodsList.get(j).setIsChildSelected(isChecked);
                }
            }
        }

        return isChecked;
    }

    /**
     * Returns false at the first counted item that is not selected, and true otherwise, including
     * for an empty list. An item counts only with advance_notice_status 0 and a non-zero
     * is_can_selected. In markdown mode it must also have priceReduction 1, and shops whose
     * getHasMakeDown is false are skipped entirely.
     */
    public static boolean isSelectAllGroup(List<Shoplist> listGoods, boolean isMakeDownList) {
        for (int i = 0; i < listGoods.size(); i++) {
            if (isMakeDownList && listGoods.get(i).getHasMakeDown()) {
                for (int j = 0; j < listGoods.get(i).goodsList.size(); j++) {
                    if (listGoods.get(i).goodsList.get(j).priceReduction == 1 && listGoods.get(i).goodsList.get(j).advance_notice.advance_notice_status == 0&&listGoods.get(i).goodsList.get(j).is_can_selected !=0) {
                        boolean isSelected = listGoods.get(i).goodsList.get(j).isChildSelected();
                        if (!isSelected) {
                            return false;
                        }
                    }
                }
            } else if (!isMakeDownList) {
                for (int j = 0; j < listGoods.get(i).goodsList.size(); j++) {
                    if (listGoods.get(i).goodsList.get(j).advance_notice.advance_notice_status == 0&&listGoods.get(i).goodsList.get(j).is_can_selected !=0) {
                        boolean isSelected = listGoods.get(i).goodsList.get(j).isChildSelected();
                        if (!isSelected) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Decides a single shop's group flag after one of its items changes; it applies only the
     * markdown filter and does not look at advance notice or is_can_selected.
     */
    private static boolean isSelectAllChild(List<Goods> listgoods, boolean isMakeDownList) {
        for (int i = 0; i < listgoods.size(); i++) {
            if (isMakeDownList && listgoods.get(i).priceReduction == 1) {
                boolean isSelectGroup = listgoods.get(i).isChildSelected();
                if (!isSelectGroup) {
                    return false;
                }
            } else if (!isMakeDownList) {
                boolean isSelectGroup = listgoods.get(i).isChildSelected();
                if (!isSelectGroup) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Toggles one item, recomputes its shop's flag from its siblings, and returns the whole-cart
     * state so the caller can update the select-all checkbox.
     */
    public static boolean selectOne(List<Shoplist> listGoods, int groudPosition, int childPosition, boolean isMakeDownList) {
        boolean isSelected = !listGoods.get(groudPosition).goodsList.get(childPosition).isChildSelected();
        listGoods.get(groudPosition).goodsList.get(childPosition).setIsChildSelected(isSelected);

        boolean isSelectCurrentGroup = isSelectAllChild(listGoods.get(groudPosition).goodsList, isMakeDownList);
        listGoods.get(groudPosition).setIsGroupSelected(isSelectCurrentGroup);
        boolean isSelectAll = isSelectAllGroup(listGoods, isMakeDownList);
        return isSelectAll;
    }

    /**
     * Toggles a shop and copies its new state to its items, only those with priceReduction 1 in
     * markdown mode, then returns the recomputed whole-cart state.
     */
    public static boolean selectGroup(List<Shoplist> listGoods, int groudPosition, boolean isMakeDownList) {
        boolean isSelected = !listGoods.get(groudPosition).isGroupSelected();
        listGoods.get(groudPosition).setIsGroupSelected(isSelected);
        for (Goods goods : listGoods.get(groudPosition).goodsList) {
            if (isMakeDownList && goods.priceReduction == 1) {
                goods.setIsChildSelected(isSelected);
            } else if (!isMakeDownList) {
                goods.setIsChildSelected(isSelected);
            }
        }
        boolean isSelectAll = isSelectAllGroup(listGoods, isMakeDownList);
        return isSelectAll;
    }

    /**
     * Relies on the count from getShoppingCount, so an item counts here only if it also passes
     * that method's shop type, advance-notice and is_can_selected checks.
     */
    public static boolean hasSelectedGoods(List<Shoplist> listGoods) {
        String[] selectedNumAndTotalPrice = getShoppingCount(listGoods);
        if ("0".equals(selectedNumAndTotalPrice[0])) {
            return false;
        }
        return true;
    }

    /**
     * Returns the selected line count and the formatted total. The count is of cart lines, not
     * units. Only shops with getType 0 and a non-zero is_can_selected, and items with
     * advance_notice_status 0, are considered. Money is kept as strings and summed through
     * DecimalUtil, so price "12.50" with quantity "2" adds 25.00 to the running total.
     */
    public static String[] getShoppingCount(List<Shoplist> listGoods) {
        String[] infos = new String[2];
        int selectedCount = 0 ;
    
        String selectedMoney = "0.00";

        for (int i = 0; i < listGoods.size(); i++) {
            for (int j = 0; j < listGoods.get(i).goodsList.size(); j++) {
                if (listGoods.get(i).getType() == 0 && listGoods.get(i).goodsList.get(j).advance_notice.advance_notice_status == 0&&listGoods.get(i).is_can_selected !=0) {
                    boolean isSelectd = listGoods.get(i).goodsList.get(j).isChildSelected();
                    if (isSelectd) {
                        String price = listGoods.get(i).goodsList.get(j).skuFinalPrice;
                        String num = listGoods.get(i).goodsList.get(j).shoppingQuantity;
                        String countMoney = DecimalUtil.multiply(price, num);
                        selectedMoney = DecimalUtil.addMoney(selectedMoney, countMoney);
                        selectedCount = selectedCount + 1;
                    }
                }
            }
        }
        
        infos[0] = String.valueOf(selectedCount);
        infos[1] = StringUtil.getPriceString(selectedMoney);

        return infos;
    }

    /**
     * Handles a typed quantity. Above skuRepertory the field is reset to the stock figure, and
     * below 1 it is reset to 1; in both cases nothing is sent and the model is unchanged.
     * Otherwise the difference is sent: stored 3 and typed 5 sends addnum with 2, then the model
     * and buttons are updated. Non-numeric text makes parseInt throw.
     */
    public static void changeGoodsNum(Goods goods, EditText tvNum) {
        int newNum = Integer.parseInt(tvNum.getText().toString().trim());
        int originNum = Integer.parseInt(goods.shoppingQuantity.trim());
        if (newNum > Integer.parseInt(goods.skuRepertory)) {

            ShoppingCartBiz.changeEditText(tvNum, String.valueOf(Integer.parseInt(goods.skuRepertory)));
        } else if (newNum < 1) {
            newNum = 1;
            ShoppingCartBiz.changeEditText(tvNum, String.valueOf(newNum));
        } else if (originNum != newNum) {
            boolean isPlus = originNum < newNum ? true : false;
            int shopping_quantity = Math.abs(originNum - newNum);
            ShoppingCartBiz.changeGoodsNum(isPlus, goods, shopping_quantity);
            ShoppingCartBiz.changeGoodsNum(goods, tvNum, String.valueOf(newNum));
        }
    }

    /**
     * Moving the cursor to the end lets further typing append after the replaced value.
     */
    private static void changeEditText(EditText tvNum, String num) {
        tvNum.setText(num);
        tvNum.setSelection(num.length());
    }

    /**
     * Steps the quantity by one for the plus or minus buttons, and does nothing when plus is
     * pressed at the stock limit or minus is pressed at 1.
     */
    public static void addOrReduceGoodsNum(boolean isPlus, Goods goods, EditText tvNum) {
        String currentNum = goods.shoppingQuantity.trim();
        int i = Integer.parseInt(currentNum);
        if ((isPlus && i < Integer.parseInt(goods.skuRepertory)) || (!isPlus && i > 1)) {
            String num = String.valueOf(isPlus ? i + 1 : i - 1);
            ShoppingCartBiz.changeGoodsNum(isPlus, goods, 1);
            ShoppingCartBiz.changeGoodsNum(goods, tvNum, num);
            ShoppingCartBiz.changeEditText(tvNum, num);
        }
    }

    /**
     * Turns the direction into the op value sent to the server.
     */
    private static void changeGoodsNum(boolean isPlus, Goods goods, int changeNum) {
        if (isPlus) {
            ShoppingCartBiz.updateQuantity("addnum", goods, changeNum);
        } else {
            ShoppingCartBiz.updateQuantity("subnum", goods, changeNum);
        }
    }

    /**
     * Stores the new quantity and sets the enabled state and icon of ivReduce and ivAdd. Both
     * views are looked up in the EditText's parent, so the row layout must hold them beside the
     * field. At 1 or below, minus is off and plus depends on stock; at or above stock, plus is
     * off; any value between enables both.
     */
    private static void changeGoodsNum(Goods goods, EditText tvNum, String num) {
        goods.shoppingQuantity = num;
        if (Integer.parseInt(goods.shoppingQuantity) <= 1) {
            ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivReduce)).setImageResource(R.drawable.icon_minus_disable);
            ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivReduce)).setEnabled(false);
            if (Integer.parseInt(goods.shoppingQuantity) < Integer.parseInt(goods.skuRepertory)) {
                 ((View) tvNum.getParent()).findViewById(R.id.ivAdd).setEnabled(true);
                 ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setImageResource(R.drawable.icon_plus_enable);
            }else {
                ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setEnabled(false);
                ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setImageResource(R.drawable.icon_plus_disable);
            }
        } else if (Integer.parseInt(goods.shoppingQuantity) >= Integer.parseInt(goods.skuRepertory)) {
            ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setEnabled(false);
            ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setImageResource(R.drawable.icon_plus_disable);
            if (Integer.parseInt(goods.shoppingQuantity) > 0) {
                ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivReduce)).setImageResource(R.drawable.icon_minus_enable);
                ((View) tvNum.getParent()).findViewById(R.id.ivReduce).setEnabled(true);
            }
        } else {
             ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivReduce)).setEnabled(true);
             ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setEnabled(true);
             ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivReduce)).setImageResource(R.drawable.icon_minus_enable);
             ((ImageView) ((View) tvNum.getParent()).findViewById(R.id.ivAdd)).setImageResource(R.drawable.icon_plus_enable);
        }
    }

    /**
     * Sends the quantity delta as a GET to the add-goods URL. While isOnPost is true the call
     * returns without sending, so a quick second tap is not posted, although the caller has
     * already changed the model.
     */
    private static void updateQuantity(final String operitionType, Goods goods, int shopping_quantity) {
    	if(!isOnPost){
    		isOnPost = true;
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		nameValuePairs.add(new BasicNameValuePair("goods_id", goods.goodsId));
    		nameValuePairs.add(new BasicNameValuePair("sku_id", goods.skuId));
    		nameValuePairs.add(new BasicNameValuePair("shop_id", goods.shopId));
    		nameValuePairs.add(new BasicNameValuePair("op", operitionType));// addnum or subnum
    		nameValuePairs.add(new BasicNameValuePair("shopping_quantity", shopping_quantity + ""));
    		APIWrapper.get(null, nameValuePairs, ServerConfig.URL_SHOPPING_CART_ADD_GOODS,
    				new RequestListener<String>() {
    			@Override
    			public void onException(RequestException e) {
    				ValnorixToast.showErrorMessage(e, "更改数量失败");
    				// The flag is cleared in both callbacks because the next quantity change is
    				// sent only once it is false again.
    				isOnPost = false;
    			}

    			@Override
    			public void onComplete(String response) {
    				// A parsed reply with a non-zero code has its message shown to the user; a
    				// null model shows nothing.
    				isOnPost = false;
    				CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
    				if(model!=null&&model.code!=0){
    					ValnorixToast.makeShortText(model.message);
    				}
    			}
    		});
    	}
    }
}
