/*
 * A LinearLayout subclass with the two standard view constructors; it inflates no layout and adds
 * no children or behavior.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BrandView extends LinearLayout {


    public BrandView(Context context) {
        super(context);
    }

    public BrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(Context context){

    }
}
