/*
 * One row of the buyer circle grid, inflating a layout with a left and a right
 * ViewBuyerGroupItemView and binding one ChannelModel to each. The constructor context must be a
 * BaseActivity, which is passed to both cells. For an odd item count, ViewBuyerCircleSets passes
 * null as the right model of its last row, so the right cell's bindData receives null.
 */
package com.valnorix.higo.ui.buyerCircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valnorix.higo.ui.main.BaseActivity;

public class ViewBuyerCircleSetsItem extends LinearLayout {

  private ViewBuyerGroupItemView leftItem;
  private ViewBuyerGroupItemView rightItem;
  
  private BaseActivity activity;

  public ViewBuyerCircleSetsItem(Context context) {
    super(context);
    
    initView(context);
  }

  public ViewBuyerCircleSetsItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    initView(context);
  }

  private void initView(Context context) {
    activity = (BaseActivity) context;
    
    LayoutInflater.from(context).inflate(com.valnorix.higo.R.layout.view_buyer_circle_sets_item, this);
    
    leftItem = (ViewBuyerGroupItemView) findViewById(com.valnorix.higo.R.id.left_item);
    rightItem = (ViewBuyerGroupItemView) findViewById(com.valnorix.higo.R.id.right_item);
  }

  public void bindItems(ChannelModel left, ChannelModel right) {
    leftItem.bindData(left, activity);
    rightItem.bindData(right, activity);
  }
}
