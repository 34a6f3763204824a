/*
 * Shows an order's logistics block: a title, the carrier name with its tracking number, and a
 * vertical list of ViewExpressInfoItem rows. When there are no records it shows an empty-state
 * text instead. A single setData call supplies all of the content.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

import java.util.List;

public class ViewExpressInfo extends LinearLayout {

	private Context context;

	private TextView express_company_num;
	private LinearLayout express_info;
	private TextView express_info_title;
	private TextView emptyText;

	public ViewExpressInfo(Context context) {
		super(context);
		initView(context);
	}

	public ViewExpressInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_express_info_view, this);
		express_company_num = (TextView) findViewById(R.id.express_company_num);
		express_info = (LinearLayout) findViewById(R.id.express_info);
		express_info_title = (TextView) findViewById(R.id.express_info_title);
		emptyText = (TextView) findViewById(R.id.emptyText);
	}

	/**
	 * An empty company replaces the carrier line with a fixed notice, even when num is set;
	 * otherwise num follows the company after a full-width colon.
	 */
	public void setData(List<ExpressInfoModel> infos, String company, String num, String title) {
		express_info_title.setText(title);// 物流
		if (!TextUtils.isEmpty(company)) {
			express_company_num.setText(company + "：" + num);
		} else {
			express_company_num.setText("未获取到物流公司");
		}

		// A null list and an empty list both show emptyText. A non-empty list shows the container
		// and adds one full-width row per record, in list order, after any rows already in
		// express_info.
		if (infos != null) {
			if (infos.size() == 0) {
				express_info.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
				express_info.setVisibility(View.VISIBLE);
			}
			for (ExpressInfoModel info : infos) {
				ViewExpressInfoItem item = new ViewExpressInfoItem(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				item.setLayoutParams(layoutParams);
				item.setData(info);
				express_info.addView(item);
			}
		} else {
			express_info.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

}
