/*
 * One list row that inflates a layout with two XinYuanItemView children and binds up to two models
 * to them, hiding a slot whose model is null.
 */
package com.valnorix.higo.ui.mine.xinyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valnorix.higo.R;

public  class XinYuanLinearLayout extends FrameLayout {

    public XinYuanLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public XinYuanLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XinYuanLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private XinYuanItemView item1;
    private XinYuanItemView item2;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.xinyuan_linearlayout, this, true);
        item1 = (XinYuanItemView) findViewById(R.id.item1);
        item2 = (XinYuanItemView) findViewById(R.id.item2);
    }

    public void setData(final XinYuanModel xinyuanModel1, final XinYuanModel xinyuanModel2) {
        if (xinyuanModel1 != null) {
            // Visibility is set back to VISIBLE on each bind because a reused row may have had
            // this slot hidden.
            item1.setVisibility(VISIBLE);
            item1.setData(xinyuanModel1);//触发子view的setdata方法
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a lone card on the last
            // row keeps its width.
            item1.setVisibility(INVISIBLE);
        }
        if (xinyuanModel2 != null) {
            item2.setVisibility(VISIBLE);
            item2.setData(xinyuanModel2);
        } else {
            item2.setVisibility(INVISIBLE);
        }
    }
}
