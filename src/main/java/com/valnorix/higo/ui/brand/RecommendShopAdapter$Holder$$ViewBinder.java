/*
 * Copies the five views of a shop row into a RecommendShopAdapter.Holder, looking each one up by
 * id in the given source view, and clears them again in unbind. bind must run before any holder
 * field is read, and after unbind every field is null.
 */
package com.valnorix.higo.ui.brand;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

public class RecommendShopAdapter$Holder$$ViewBinder<T extends RecommendShopAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id makes the finder fail and report the quoted field
    // name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.shop_avatar, "field 'iconImg'");
    target.iconImg = finder.castView(view, R.id.shop_avatar, "field 'iconImg'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.shop_name, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.shop_follow, "field 'followBtn'");
    target.followBtn = finder.castView(view, R.id.shop_follow, "field 'followBtn'");
    view = finder.findRequiredView(source, R.id.shop_greatbuyer, "field 'greatbuyer'");
    // The badge field is typed as a plain View, so it is stored without a castView step.
    target.greatbuyer = view;
    view = finder.findRequiredView(source, R.id.shop_fanscount, "field 'fanscount'");
    target.fanscount = finder.castView(view, R.id.shop_fanscount, "field 'fanscount'");
  }

  @Override public void unbind(T target) {
    target.iconImg = null;
    target.nameTxt = null;
    target.followBtn = null;
    target.greatbuyer = null;
    target.fanscount = null;
  }
}
