/*
 * Dialog for picking SKU attribute values and a quantity. onCreate inflates and binds the layout,
 * sizes the window to 90% of the screen width, then builds one SkuItemView row per attribute
 * position from skuGroups. Tapping a tag in any row rebuilds the tip from every row's checked
 * value. Minus and plus change count, and refreshViews clamps it to minCount..maxCount and greys
 * out the button at each limit. The complete button notifies the OnCompleteListener, if one is
 * set, and then dismisses the dialog.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.ui.cart.shopcart.model.CartSkuResponse.SkuData.SkuGroup;
import com.valnorix.higo.ui.cart.shopcart.view.SkuItemView;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckCategoryDialog extends AppCompatDialog {

	@Bind(R.id.sku_layout)
	LinearLayout mSkuLayout;
	@Bind(R.id.btn_complete)
	TextView mTvPrice;
	@Bind(R.id.tvTips)
	TextView mTvTips;
	@Bind(R.id.ivReduce)
	ImageView mIvReduce;
	@Bind(R.id.tvNum)
	TextView mTvNum;
	@Bind(R.id.ivAdd)
	ImageView mIvAdd;
	/**
	 * Quantity shown in mTvNum; only refreshViews keeps it inside minCount..maxCount, so every
	 * change to it must be followed by a call to refreshViews.
	 */
	private int count;
	private int maxCount;
	private int minCount;
	Context context;
	private OnCompleteListener listener;
	private List<SkuGroup> skuGroups = new ArrayList<SkuGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_check_category);
		ButterKnife.bind(this);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (AppConfig.screenWidth *0.9);
		w.setAttributes(lp);
		initSkuLayout();
	}

	/**
	 * Groups values by their index in each SkuGroup's attribute list: tags.get(i) collects the
	 * distinct values found at index i across all groups, titles collects distinct keys in
	 * first-seen order, and row i pairs titles.get(i) with tags.get(i). For example, groups
	 * [{color:red},{size:M}] and [{color:blue},{size:M}] give titles [color, size] and tags [[red,
	 * blue], [M]].
	 */
	private void initSkuLayout() {
		List<String> titles = new ArrayList<String>();
		List<List<String>> tags = new ArrayList<List<String>>();

		for (SkuGroup skuGroup : skuGroups) {
			int sizeE = skuGroup.attributes.size();
			for (int i = 0; i < sizeE; i++) {
				if (tags.size() != sizeE)
					tags.add(new ArrayList<String>());

				Map<String, String> map = skuGroup.attributes.get(i);
				Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();

					String title = entry.getKey();
					if (!titles.contains(title))
						titles.add(title);

					String tag = entry.getValue();
					if (!tags.get(i).contains(tag))
						tags.get(i).add(tag);
				}
			}
		}

		for (int i = 0, size = tags.size(); i < size; i++) {
			SkuItemView skuItemView = new SkuItemView(context);
			skuItemView.setTitle(titles.get(i));
			skuItemView.setTags(tags.get(i));
			// Each row gets its own listener, but every listener reads all rows, so the tip always
			// reflects the whole selection.
			skuItemView.setOnTagClickListener(new SkuTagClickListener(this));
			mSkuLayout.addView(skuItemView);
		}

		refreshViews();
	}

	@OnClick({ R.id.btn_complete, R.id.ivReduce, R.id.ivAdd })
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_complete:
			if (listener != null)
				listener.onComplete(v);
			dismiss();
			break;
		case R.id.ivReduce:
			count--;
			break;
		case R.id.ivAdd:
			count++;
			break;
		default:
			break;
		}

		// This runs for every button, so the clamp in refreshViews is what keeps count in range:
		// with maxCount 5, pressing plus at 5 makes 6, and refreshViews sets it back to 5.
		refreshViews();
	}

	public interface OnCompleteListener {
		void onComplete(View v);
	}
	
	/**
	 * Both icons are reset to enabled first so that a limit reached earlier does not leave a
	 * button greyed. After clamping, a count equal to a limit disables that side, and when
	 * minCount equals maxCount both sides are disabled.
	 */
	public void refreshViews() {
		mIvReduce.setImageResource(R.drawable.icon_minus_enable);
		mIvAdd.setImageResource(R.drawable.icon_plus_enable);

		if (count < minCount) // 少于最小值时，更正值
			count = minCount;

		if (count > maxCount) // 大于最大值时，更正值
			count = maxCount;

		if (count == maxCount)
			mIvAdd.setImageResource(R.drawable.icon_plus_disable);

		if (count == minCount)
			mIvReduce.setImageResource(R.drawable.icon_minus_disable);

		mTvNum.setText(String.valueOf(count));
	}

	protected CheckCategoryDialog(Context context) {
		super(context);
		this.context = context;
	}

	/** Shows the values now picked in each attribute row as the dialog's tip. */
	static class SkuTagClickListener implements TagsFlowlayout.OnTagClickListener {
		private final CheckCategoryDialog dialog;

		SkuTagClickListener(CheckCategoryDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onTagClick(String tag) {
			StringBuilder picked = new StringBuilder();
			for (int i = 0; i < dialog.mSkuLayout.getChildCount(); i++) {
				String checked = ((SkuItemView) dialog.mSkuLayout.getChildAt(i)).getCheckedString();
				if (checked != null) {
					// Checked values are joined with single spaces and rows with no checked value
					// are skipped; if no row has one, the tip is set to an empty string.
					picked.append(picked.length() == 0 ? "" : " ").append(checked);
				}
			}
			dialog.mTvTips.setText(picked.length() == 0 ? "" : "已选：" + picked);
		}
	}
}
