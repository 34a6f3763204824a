package com.valnorix.higo.ui.buyerCircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.ui.main.BaseActivity;

/**
 * One titled block of a CircleSet with its items laid out two per row.
 */
public class ViewBuyerCircleSets extends LinearLayout {

  BaseActivity activity;
  
  private TextView titleView;

  private View expandButton;

  private LinearLayout setsContainer;

  CircleSet data;

  public ViewBuyerCircleSets(Context context) {
    super(context);
    
    initView(context);
  }

  public ViewBuyerCircleSets(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView(context);
  }

  private void initView(Context context) {
    // Requires a BaseActivity context; the activity is passed on to each row.
    activity = (BaseActivity) context;
    LayoutInflater.from(context).inflate(com.valnorix.higo.R.layout.view_buyer_circle_sets, this);

    titleView = (TextView) findViewById(com.valnorix.higo.R.id.title_textview);
    expandButton = findViewById(com.valnorix.higo.R.id.expand_button);
    setsContainer = (LinearLayout) findViewById(com.valnorix.higo.R.id.goods_container);
    
    expandButton.setOnClickListener(new CircleSetsClickListener(this));
  }

  public void setData(CircleSet data) {
    this.data = data;
    
    titleView.setText(data.title);
    
    renderItems();
  }

  // items are laid out in pairs, one row per two items
  private void renderItems() {
    // Rows are cleared first so calling setData again replaces the rows instead of appending.
    setsContainer.removeAllViews();
    
    ChannelModel currentItem = null;
    
    for (ChannelModel item : data.items) {
      // The first of each pair is held until its partner arrives; with an odd count the last item
      // gets a row of its own after the loop, e.g. 5 items make 3 rows.
      if (currentItem == null) {
        currentItem = item;
      } else {
        ViewBuyerCircleSetsItem currentView = new ViewBuyerCircleSetsItem(activity);
        
        currentView.bindItems(currentItem, item);
        
        setsContainer.addView(currentView);
        
        currentItem = null;
      }
    }

    if (currentItem != null) {
      ViewBuyerCircleSetsItem lastView = new ViewBuyerCircleSetsItem(activity);

      lastView.bindItems(currentItem, null);

      setsContainer.addView(lastView);
    }
  }
}
