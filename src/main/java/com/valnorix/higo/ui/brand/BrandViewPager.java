/*
 * A ViewPager subclass that forwards both standard constructors to ViewPager and carries two
 * PointF fields, curP and downP, each starting at (0, 0).
 */
package com.valnorix.higo.ui.brand;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BrandViewPager extends ViewPager {
    PointF curP = new PointF();
    PointF downP = new PointF();


    public BrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandViewPager(Context context) {
        super(context);
    }

}
