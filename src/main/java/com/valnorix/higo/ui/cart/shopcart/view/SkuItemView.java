/*
 * One attribute row of the SKU dialog: a title above a TagsFlowlayout of selectable values. The
 * setters push the title and the tag list into the bound views, while the getters and setDisable
 * reach into the flow layout by tag index. The dialog reads getCheckedString from each row to
 * build its tip.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.higo.R;

import java.util.List;

public class SkuItemView extends LinearLayout {

	@Bind(R.id.id_title)
	TextView mIdTitle;
	@Bind(R.id.id_flowlayout_color)
	TagsFlowlayout mIdFlowlayoutColor;

	public SkuItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// inflate with attachToRoot true returns this view, so the binding targets the row itself
		// and both fields are set by the time the constructor returns.
		ButterKnife.bind(inflater.inflate(R.layout.layout_sku_item, this, true));
	}

	public void setTitle(String title) {
		mIdTitle.setText(title);
	}

	public void setTags(List<String> tags) {
		mIdFlowlayoutColor.removeAllViews();
		mIdFlowlayoutColor.setTags(tags);
		mIdFlowlayoutColor.refreshTags();
	}

	public void setTagCheckedWithIndex(int pos) {
		mIdFlowlayoutColor.setTagCheckedWithIndex(pos);
	}

	/**
	 * 获取被选中的item的位置
	 */
	public int getCheckedIndex() {
		return mIdFlowlayoutColor.getCheckedTagIndex();
	}

	/**
	 * 获取被选中的字符串
	 */
	public String getCheckedString() {
		return mIdFlowlayoutColor.getCheckedTagText();
	}
	
	public void setDisable(int index) {
		mIdFlowlayoutColor.getTagView(index).setBackgroundResource(R.drawable.bg_sku_tagview_disable);
		mIdFlowlayoutColor.getTagView(index).setTextColor(Color.LTGRAY);
	}

	public void setOnTagClickListener(TagsFlowlayout.OnTagClickListener listener) {
		mIdFlowlayoutColor.setOnTagClickListener(listener);
	}
}
