/*
 * Shows a list of rights-protection entries inside layout_rights_protection, each as a title and a
 * link-aware content text. The view starts hidden. setData adds one inflated child per entry to
 * the inner linearLayout and then makes the whole view visible. clearData removes those children;
 * setData only appends, so call clearData before binding new data.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.widget.AlxUrlTextView;

import java.util.List;

public class OrderRightsProtection extends LinearLayout {

	private Context mContext;
	private View view;
	private LinearLayout layout;

	public OrderRightsProtection(Context context) {
		super(context);
		init(context);

	}

	public OrderRightsProtection(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OrderRightsProtection(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		view = LayoutInflater.from(context).inflate(R.layout.layout_rights_protection, this);
		setVisibility(View.GONE);
	}

	/**
	 * With null or empty data the inflated content is hidden, but this view still becomes visible.
	 * layout is looked up only on the non-empty path, so clearData has nothing to clear until
	 * setData has received entries.
	 */
	public void setData(List<OrderInfoModelNew.RightsProtectionInfo> mDatas) {
		if (view != null && mDatas != null && mDatas.size() > 0) {
			layout = (LinearLayout) view.findViewById(R.id.linearLayout);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			for (OrderInfoModelNew.RightsProtectionInfo p : mDatas) {
				View view = inflater.inflate(R.layout.child_layout_rights_protection, null);
				((TextView) view.findViewById(R.id.title)).setText(p.title);
				((AlxUrlTextView) view.findViewById(R.id.content)).setText(p.content, p.links);
				layout.addView(view);
			}
		} else {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		setVisibility(View.VISIBLE);
	}

	public void clearData() {
		if (null != layout && layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
	}
}
