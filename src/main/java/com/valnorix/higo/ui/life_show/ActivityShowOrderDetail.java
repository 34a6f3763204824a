/*
 * Shows an image loaded from the "licenseUrl" intent extra and uses the "license" extra as the
 * subtitle; each step is skipped when its extra is absent.
 */
package com.valnorix.higo.ui.life_show;

import android.os.Bundle;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.HigoToolBarBaseActivity;
import com.squareup.picasso.ImageWrapper;

public class ActivityShowOrderDetail extends HigoToolBarBaseActivity {
    private ImageView ivBusinesslicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_order_detail);
        setShowAll(false);
        // Must follow setContentView, since the image view is looked up in the inflated layout and
        // the load below targets it.
        initView();
        if (this.getIntent().getStringExtra("licenseUrl") != null) {
            ImageWrapper.with(this)
                    .load(this.getIntent().getStringExtra("licenseUrl"))
                    .into(ivBusinesslicense);
        }
        if (this.getIntent().getStringExtra("license") != null) {
            setSubTitle(this.getIntent().getStringExtra("license"));
        }

    }

    private void initView() {
        ivBusinesslicense = (ImageView) findViewById(R.id.iv_businesslicense);
    }
}
