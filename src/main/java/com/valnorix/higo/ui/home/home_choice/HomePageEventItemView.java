/*
 * Displays one home-page event as a clickable image tile. bind stores the event model with its id
 * and list index and loads its picture. A tap then logs a click and an exposure with that id and
 * index, and opens the event by link or by type. The tile is its own click listener, so until it
 * is bound a tap does nothing beyond logging.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lehe.patch.PatchProxy;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.statistics.ExposureLogger;
import com.valnorix.higo.ui.home.home_choice.streetstyle.ActivityEventStreetStyle;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.utils.links.UrlOpener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

public class HomePageEventItemView extends FrameLayout implements View.OnClickListener {

  private HomeEventModel model;
  private ImageView imageView;
  private BaseActivity activity;
  /**
   * eventId and index come from bind's caller and feed only the click logs.
   */
  private int eventId;
  private int index;

  public HomePageEventItemView(Context context) {
      super(context);
      // Each constructor stores the activity that onClick and bind's callers navigate from.
      activity = (BaseActivity) context;
      init(context);
  }

  /**
   * These two constructors leave activity null when the context is not a BaseActivity, and onClick
   * then passes that null on to the navigation calls.
   */
  public HomePageEventItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      if (context instanceof BaseActivity) activity = (BaseActivity) context;
      init(context);
  }

  public HomePageEventItemView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      if (context instanceof BaseActivity) activity = (BaseActivity) context;
      init(context);
  }

  private void init(Context context) {
      if (PatchProxy.hook(this, 12763, new Object[]{context}) == null) {
          LayoutInflater.from(context).inflate(R.layout.view_homepage_muit_event_item, this, true);
          imageView = (ImageView) findViewById(R.id.goodsImage);
          setOnClickListener(this);
      }
      PatchProxy.hook(this, 12764, new Object[]{context});
  }

  /**
   * Returns the model from the last accepted bind, or null before any.
   */
  public HomeEventModel getInfoModel() {
      PatchProxy.hook(this, 12765, new Object[0]);
      HomeEventModel result = model;
      PatchProxy.hook(this, 12766, new Object[0]);
      return result;
  }

  @Override
  public void onClick(View v) {
      NBSEventTrace.onClickEvent(v);
      if (PatchProxy.hook(this, 12767, new Object[]{v}) == null) {
          // Both logs run before the null check, so a tap on an unbound tile is still recorded,
          // with eventId and index at 0.
          BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalEvent", eventId)).execute();
          ExposureLogger.log("event", eventId, 1, index);

          if (model != null) {
              // A non-empty linkUrl takes priority over type; otherwise type 3 opens the street
              // style screen, 1 the event info screen, 4 dispatches the embedded banner, and any
              // other value does nothing.
              if (!TextUtils.isEmpty(model.linkUrl)) {
                  UrlOpener.open(activity, model.linkUrl);
              } else if (model.type == 3) {
                  ActivityEventStreetStyle.start(activity, model.id);
              } else if (model.type == 2) {
                  // type 2 has no click action
              } else if (model.type == 1) {
                  ActivityEventInfo.start(activity, model.id);
              } else if (model.type == 4) {
                  BannerModel banner = model.banner;
                  ActionDispatcher.getInstance().dispatch(banner, activity);
              }
          }
      }
      PatchProxy.hook(this, 12768, new Object[]{v});
  }

  /**
   * Colors the image view's background rather than the frame; resource must not be null, since it
   * is unboxed to an int.
   */
  public void setBackground(Integer resource) {
      if (PatchProxy.hook(this, 12769, new Object[]{resource}) == null) {
          imageView.setBackgroundColor(resource);
      }
      PatchProxy.hook(this, 12770, new Object[]{resource});
  }

  public void bind(HomeEventModel eventModel, int id, int index) {
      if (PatchProxy.hook(this, 12771, new Object[]{eventModel, new Integer(id), new Integer(index)}) == null) {
          // A null model or the instance already bound is ignored, so rebinding the same model
          // with a new id or index keeps the old values. A model without an image leaves the
          // previous picture in the view.
          if (eventModel != null && model != eventModel) {
              this.index = index;
              this.eventId = id;
              model = eventModel;
              if (eventModel.image != null) {
                  ImageWrapper.with(HiGo.getInstance()).load(eventModel.image.url).into(imageView);
              }
          }
      }
      PatchProxy.hook(this, 12772, new Object[]{eventModel, new Integer(id), new Integer(index)});
  }
}
