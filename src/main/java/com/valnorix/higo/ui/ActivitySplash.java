/*
 * Sets the splash layout, reads the current user's info from the HiGo singleton and the "model"
 * value from the launching intent, then inflates one splash page view per entry of pageIds into
 * pageViews.
 */
package com.valnorix.higo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitySplash extends BaseActivity {

	private int[] pageIds = {
			
	};
	private List<View> pageViews = new ArrayList<View>();
	private UserInfo userInfo;
	private int model;
	
	private float offsetX = 0;
	private float offsetY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		userInfo = HiGo.getInstance().getUserInfo();
		// An intent without the "model" extra leaves model at 0.
		model = getIntent().getIntExtra("model", 0); //默认值为0
		initPages();
	}

	protected void initData() {
	}

	protected void initView() {
	}

	protected void initEvents() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPages() {
		// Every id yields one new item_splash_page view with no parent, so pageViews ends up with
		// as many views as pageIds has entries.
		for (int id : pageIds) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_splash_page, null);
			pageViews.add(view);
		}
	}
}
