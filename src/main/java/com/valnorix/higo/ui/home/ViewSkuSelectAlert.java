/*
 * Lets the user choose a color, a size and a quantity for one goods item and add that SKU to the
 * cart. setData collects the distinct color names from the model's SKU list and builds one color
 * radio button for each. Picking a color rebuilds the size buttons from that color's SKUs, and
 * picking a size stores its SKU in selecModel. When only one color or one size exists, it is
 * checked automatically. Plus and minus keep the count between 1 and the SKU's stock, and confirm
 * checks color, size and stock before handing the SKU to CartUtil, whose result goes to the
 * OnAddToCartListener.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewSkuSelectAlert extends FrameLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private GoodsItemInfoModel model;
    private DynamicButtonGroup colorButtonsLayout;
    private DynamicButtonGroup sizeButtonsLayout;
    /**
     * Distinct color names in first-seen order; color buttons are built from it one to one, so
     * index i here matches index i in colorButtonsList.
     */
    private ArrayList<String> colorList = new ArrayList<>();
    private ArrayList<RadioButton> colorButtonsList = new ArrayList<>();
    private ArrayList<RadioButton> sizeButtonsList = new ArrayList<>();
    private ImageView minus, plus;
    private TextView countView;
    /**
     * Quantity shown in countView; reset to 1 on every color or size change and never taken below
     * 1 by the minus handler.
     */
    private int selectCount = 1;
    private View selectSkuLayout;
    /**
     * SKU for the checked size, or null when no size is checked; minus, plus and confirm all
     * refuse to act while it is null.
     */
    private GoodsItemSkuModel selecModel;
    private BaseActivity activity;
    private String selectColor;

    private OnAddToCartListener listener;


    public ViewSkuSelectAlert(Context context) {
        super(context);
        initView(context);
    }

    public ViewSkuSelectAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewSkuSelectAlert(Context context, OnAddToCartListener listener) {
        super(context);
        initView(context);
        // Assigned after initView, which does not use it; with the other constructors it stays
        // null and cart results are dropped.
        this.listener = listener;
    }

    private void initView(Context context) {
        // The context must be a BaseActivity, or this cast throws; the activity is later used to
        // inflate buttons and for the cart call.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_sku_dialog, this);

        colorButtonsLayout = (DynamicButtonGroup) findViewById(R.id.colorButtonGroup);
        sizeButtonsLayout = (DynamicButtonGroup) findViewById(R.id.sizeButtonGroup);
        colorButtonsLayout.setOnCheckedChangeListener(this);
        sizeButtonsLayout.setOnCheckedChangeListener(this);
        minus = (ImageView) findViewById(R.id.minus);
        plus = (ImageView) findViewById(R.id.plus);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        countView = (TextView) findViewById(R.id.count);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.selectOk).setOnClickListener(this);
        selectSkuLayout = findViewById(R.id.selectSkuLayout);
    }

    public void setData(GoodsItemInfoModel model) {
        this.model = model;

        parseModel();
        update();
    }

    private void parseModel() {
        colorList.clear();
        // Keeps order of first appearance: SKUs red/S, blue/S, red/M give colors red, blue.
        for (GoodsItemSkuModel modelTemp : model.goods_sku) {
            if (!colorList.contains(modelTemp.color_name)) {
                colorList.add(modelTemp.color_name);
            }
        }
    }

    private void update() {
        updateColorButtons();
    }

    private void updateColorButtons() {
        colorButtonsList.clear();
        colorButtonsLayout.removeAllViews();
        for (String color_name : colorList) {
            ViewGroup.LayoutParams mLP = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Inflated with a null parent, so the MarginLayoutParams set next are the only layout
            // params the button carries into the group.
            RadioButton button = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.layout_sku_select_color_bn, null);
            button.setText(color_name);
            button.setLayoutParams(mLP);
            colorButtonsList.add(button);
            colorButtonsLayout.addView(button);
        }
        // With exactly one color there is no choice to make, so it is checked, its sizes are built
        // at once and selectColor is set here as well.
        if(colorButtonsList.size() == 1){
            colorButtonsList.get(0).setChecked(true);
            updateSizeButtons(colorList.get(0));
            selectColor = colorList.get(0);
        }
    }

    private void updateSizeButtons(String colorName) {
        // Clearing first means a color change always drops the previous size choice until a new
        // size is checked.
        selecModel = null;
        sizeButtonsList.clear();
        sizeButtonsLayout.removeAllViews();
        for (GoodsItemSkuModel tempModel : model.goods_sku) {
            if (tempModel.color_name.equals(colorName)) {
                RadioButton button = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.layout_sku_select_size_bn, null);
                button.setBackgroundResource(R.drawable.bn_sku_select_size_bn_selector);
                button.setText(tempModel.size_name);
                ViewGroup.LayoutParams mLP = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setLayoutParams(mLP);
                // The SKU is carried on the button's tag so the checked-change handler can recover
                // it straight from the button.
                button.setTag(tempModel);
                sizeButtonsList.add(button);
                sizeButtonsLayout.addView(button);
            }
        }
        // A lone size is checked and selected at once, which makes plus, minus and confirm usable
        // without another tap.
        if(sizeButtonsList.size() == 1){
            RadioButton radioButton = sizeButtonsList.get(0);
            radioButton.setChecked(true);
            GoodsItemSkuModel model = (GoodsItemSkuModel) radioButton.getTag();
            selecModel = model;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Buttons are matched by view id against checkedId; a color match rebuilds the sizes and
        // stores the button text as selectColor.
        if (radioGroup == colorButtonsLayout) {
            for (RadioButton button : colorButtonsList) {
                if (button.getId() == checkedId) {
                    updateSizeButtons(button.getText().toString());
                    selectColor = button.getText().toString();
                }
            }
        } else if (radioGroup == sizeButtonsLayout) {
            for (RadioButton radioButton : sizeButtonsList) {
                if (radioButton.getId() == checkedId) {
                    GoodsItemSkuModel model = (GoodsItemSkuModel) radioButton.getTag();
                    selecModel = model;
                }
            }
        }

        // Any check change resets the quantity to 1, because the new SKU's stock limit can differ
        // from the old one.
        selectCount = 1;
        countView.setText(selectCount + "");
    }

    /**
     * Hides the panel and forgets the selection and all buttons; a later setData rebuilds them
     * from the model, while selectCount and countView are left as they are.
     */
    private void close() {
        setVisibility(GONE);
        selecModel = null;
        selectColor = null;
        colorList.clear();
        colorButtonsList.clear();
        sizeButtonsList.clear();
        colorButtonsLayout.removeAllViews();
        sizeButtonsLayout.removeAllViews();
    }

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("ViewSkuSelectAlert.java", ViewSkuSelectAlert.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.home.ViewSkuSelectAlert", "android.view.View", "view", "", "void"), 182);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint proceedingPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        AspectHelper.aspectOf().onClick(proceedingPoint);

        switch (view.getId()) {
            case R.id.close:
                close();
                break;
            case R.id.minus:
                if (selecModel == null) {
                    ValnorixToast.makeShortText("请选择尺码");
                    return;
                }
                // Minus stops at 1, so the count never drops below one.
                if(selectCount != 1){
                    selectCount--;
                    updatePlusAndMinus();
                    countView.setText(selectCount + "");
                }
                break;
            case R.id.plus:
                if (selecModel == null) {
                    ValnorixToast.makeShortText("请选择尺码");
                    return;
                }
                // Plus stops once the count equals sku_repertory; with stock 3 the count goes 1,
                // 2, 3 and further taps do nothing.
                if(selectCount != selecModel.sku_repertory) {
                    selectCount++;
                    updatePlusAndMinus();
                    countView.setText(selectCount + "");
                }
                break;
            case R.id.selectOk:
                if (selectColor == null) {
                    ValnorixToast.makeShortText("请选择颜色");
                    return;
                }
                if (selecModel == null) {
                    ValnorixToast.makeShortText("请选择尺码");
                    return;
                }
                // Stock of zero or less blocks the add even after a size is chosen.
                if (selecModel.sku_repertory <= 0) {
                    ValnorixToast.makeShortText("商品被抢光了");
                    return;
                }
                // The chosen quantity and the parent item are stored on the SKU model itself
                // before it is passed to CartUtil.
                selecModel.setSelectcount(selectCount);
                selecModel.setItemModel(model);
                CartUtil.getInstance().addGoodToCart(activity, selecModel, new CartUtil.OnAddGoodToCartListener() {
                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult result) {
                        // Any result other than kSuccess is reported as false, and nothing is
                        // reported when no listener was given.
                        if(result == CartUtil.AddToCartResult.kSuccess){
                            if(listener != null){
                                listener.onAddTocart(true);
                            }
                        } else {
                            if(listener != null){
                                listener.onAddTocart(false);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only reached after selecModel was checked non-null; shows the disabled icon on minus at
     * count 1 and on plus at count equal to sku_repertory.
     */
    private void updatePlusAndMinus() {
        if(selectCount == 1){
            minus.setImageResource(R.drawable.icon_minus_disable);
        } else {
            minus.setImageResource(R.drawable.icon_minus_enable);
        }

        if(selectCount == selecModel.sku_repertory){
            plus.setImageResource(R.drawable.icon_plus_disable);
        } else {
            plus.setImageResource(R.drawable.icon_plus_enable);
        }
    }

    public interface OnAddToCartListener{
        void onAddTocart(boolean success);
    }
}
