/*
 * An activity whose onCreate only sets layout_buyer_circle as its content after BaseActivity's own
 * setup.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.Bundle;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;

public class ActivityBuyerCircleOptimzeNew extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buyer_circle);
	}
}
