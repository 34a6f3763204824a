/*
 * Connects the three view fields of ShopCartRecommendView to their views by id when bind is
 * called, and sets them back to null in unbind.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

public class ShopCartRecommendView$$ViewBinder<T extends com.valnorix.higo.ui.cart.shopcart.view.ShopCartRecommendView>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The layout view is looked up first and then cast, so a missing id or a wrong view type fails
    // before the field is set.
    View view = (View)finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = ((LinearLayout)finder.castView(view, R.id.layout, "field 'layout'"));
    target.v = ((View)finder.findRequiredView(source, R.id.v, "field 'v'"));
    target.mRecyclerView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'"));
  }

  public void unbind(T target)
  {
    target.layout = null;
    target.v = null;
    target.mRecyclerView = null;
  }
}
