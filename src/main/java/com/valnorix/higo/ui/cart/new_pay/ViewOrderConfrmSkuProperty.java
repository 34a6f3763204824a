/*
 * Shows one row of an order confirmation holding up to two goods properties, each as a "name:"
 * title beside its value, with a divider below. The layout is inflated once at construction.
 * setProperties fills the two halves on their own, and setLineVisable shows or hides the divider.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 确认订单每个商品的每条规格显示条
 */
public class ViewOrderConfrmSkuProperty extends LinearLayout {

    private TextView titleOne;
    private TextView titleTwo;
    private TextView descOne;
    private TextView descTwo;
    private View divider;

    public ViewOrderConfrmSkuProperty(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderConfrmSkuProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // When dispatch returns non-null the child views are not looked up, and the setters below
        // rely on them.
        if (PatchDispatcher.dispatch(this, 9105, new Object[]{context}) == null) {
            // Inflated with attachToRoot true, so the layout's children become children of this
            // view and findViewById reaches them.
            LayoutInflater.from(context).inflate(R.layout.view_order_confirm_sku_property, this, true);
            titleOne = (TextView) findViewById(R.id.title_one);
            titleTwo = (TextView)findViewById(R.id.title_two);
            descOne = (TextView) findViewById(R.id.desc_one);
            descTwo = (TextView) findViewById(R.id.desc_two);
            divider = findViewById(R.id.line);
        }

        PatchDispatcher.dispatch(this, 9106, new Object[]{context});
    }

    /**
     * 设置View显示数据
     */
    public void setProperties(LinkedHashMap<String, String> firstProperty,LinkedHashMap<String, String> secondProperty){
        if (PatchDispatcher.dispatch(this, 9107, new Object[]{firstProperty, secondProperty}) == null) {

            // Only the first entry of each map is shown, in insertion order since the map is a
            // LinkedHashMap. Example: {color=red, size=M} shows "color:" and "red". A null or
            // empty map blanks its title and value.
            if(firstProperty !=null && firstProperty.entrySet().size()>0){

                Map.Entry<String, String> first = firstProperty.entrySet().iterator().next();
                titleOne.setText(first.getKey()+":");
                descOne.setText(first.getValue());
            }else{
                titleOne.setText("");
                descOne.setText("");
            }

            // The second half follows the same rule on its own, so a row may fill only its left
            // half.
            if(secondProperty !=null && secondProperty.entrySet().size()>0){

                Map.Entry<String, String> second = secondProperty.entrySet().iterator().next();
                titleTwo.setText(second.getKey() + ":");
                descTwo.setText(second.getValue());
            }else{
                titleTwo.setText("");
                descTwo.setText("");
            }
        }
        PatchDispatcher.dispatch(this, 9108, new Object[]{firstProperty, secondProperty});

    }

    /**
     * 设置分割线是否显示
     */
    public void setLineVisable(boolean isVisable){

        if (PatchDispatcher.dispatch(this, 9109, new Object[]{new Boolean(isVisable)}) == null) {

            // GONE rather than INVISIBLE, so a hidden divider takes up no space.
            if(isVisable){

                divider.setVisibility(VISIBLE);
            }else{
                divider.setVisibility(GONE);
            }
        }
        PatchDispatcher.dispatch(this, 9110, new Object[]{new Boolean(isVisable)});
    }
}
