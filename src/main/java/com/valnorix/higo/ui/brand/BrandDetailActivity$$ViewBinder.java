/*
 * Wires the brand detail screen's widgets into the activity's fields. bind looks up each view by
 * its layout id through the ButterKnife Finder and casts it to the field's type. unbind clears the
 * same twelve fields so the activity stops holding the views. bind must run once the layout is in
 * place, because each lookup is required and ButterKnife throws when an id is missing.
 */
package com.valnorix.higo.ui.brand;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.widget.PagerSlidingTabStrip;

public class BrandDetailActivity$$ViewBinder<T extends BrandDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup, and each result is stored in a field
    // on the very next line before the variable is reassigned.
    View view;
    // The string argument names the target field, so ButterKnife's error message points at the
    // field when the id is absent or the cast fails.
    view = finder.findRequiredView(source, R.id.logo_icon, "field 'mLogoImageView'");
    target.mLogoImageView = finder.castView(view, R.id.logo_icon, "field 'mLogoImageView'");
    view = finder.findRequiredView(source, R.id.logo_text, "field 'mLogoTxtView'");
    target.mLogoTxtView = finder.castView(view, R.id.logo_text, "field 'mLogoTxtView'");
    view = finder.findRequiredView(source, R.id.special_count, "field 'mSpecialTextView'");
    target.mSpecialTextView = finder.castView(view, R.id.special_count, "field 'mSpecialTextView'");
    view = finder.findRequiredView(source, R.id.follow_count, "field 'mFollowTextView'");
    target.mFollowTextView = finder.castView(view, R.id.follow_count, "field 'mFollowTextView'");
    view = finder.findRequiredView(source, R.id.follow_state, "field 'mFollowState'");
    target.mFollowState = finder.castView(view, R.id.follow_state, "field 'mFollowState'");
    view = finder.findRequiredView(source, R.id.more_shop, "field 'mFollowShop'");
    target.mFollowShop = finder.castView(view, R.id.more_shop, "field 'mFollowShop'");
    view = finder.findRequiredView(source, R.id.shoplist, "field 'mShopListView'");
    target.mShopListView = finder.castView(view, R.id.shoplist, "field 'mShopListView'");
    view = finder.findRequiredView(source, R.id.shoppanel, "field 'mShopPanel'");
    // mShopPanel is declared as a plain View, so the found view is stored without a cast.
    target.mShopPanel = view;
    view = finder.findRequiredView(source, R.id.desc, "field 'mDescTextView'");
    target.mDescTextView = finder.castView(view, R.id.desc, "field 'mDescTextView'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.tabs, "field 'tabStrip'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    // Clears the fields in the same order bind set them. After this call, any use of these fields
    // in the activity sees null until bind runs again.
    target.mLogoImageView = null;
    target.mLogoTxtView = null;
    target.mSpecialTextView = null;
    target.mFollowTextView = null;
    target.mFollowState = null;
    target.mFollowShop = null;
    target.mShopListView = null;
    target.mShopPanel = null;
    target.mDescTextView = null;
    target.mViewPager = null;
    target.tabStrip = null;
    target.scrollView = null;
  }
}
