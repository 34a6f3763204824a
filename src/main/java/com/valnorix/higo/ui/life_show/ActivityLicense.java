/*
 * Shows a single image screen with the subtitle "营业执照" (business license) on the toolbar base
 * activity. setShowAll(false) is passed to the base class before the subtitle is set. The image
 * view is looked up, but nothing is set on it in this code.
 */
package com.valnorix.higo.ui.life_show;

import android.os.Bundle;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.HigoToolBarBaseActivity;

public class ActivityLicense extends HigoToolBarBaseActivity {

    private ImageView img_license;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        setShowAll(false);
        setSubTitle("营业执照");
        img_license = (ImageView) findViewById(R.id.img_license);

    }
}
