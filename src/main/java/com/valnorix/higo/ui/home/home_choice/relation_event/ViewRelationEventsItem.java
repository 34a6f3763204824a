/*
 * One cell of the related-events grid, showing a thumbnail and an optional label. setData stores
 * the event in a field that both click listeners read at click time, so after the adapter reuses
 * the view they act on the newest event. A tap on the label opens the list of pictures with that
 * label; a tap elsewhere on the cell opens the event's link or its page.
 */
package com.valnorix.higo.ui.home.home_choice.relation_event;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventInfo;
import com.valnorix.higo.ui.home.home_choice.HomeChoiceItem;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityImageLabelList;
import com.valnorix.higo.ui.home.home_choice.streetstyle.ActivityEventStreetStyle;
import com.valnorix.higo.utils.links.UrlOpener;
import com.valnorix.higo.ui.main.BaseActivity;
import com.squareup.picasso.ImageWrapper;

public class ViewRelationEventsItem extends LinearLayout {

    /**
     * Package-private so the static nested listeners can read it through their view reference.
     */
    HomeChoiceItem event;
    BaseActivity activity;

    private ImageView image;
    private TextView waterMark;

    public ViewRelationEventsItem(Context context) {
        super(context);
        init(context);
    }

    public ViewRelationEventsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // hot-patch hook: a non-null result means the patch has replaced this body
        if(PatchDispatcher.dispatch(this, 13009, new Object[]{context}) == null) {
            // As in the footer, the context must be a BaseActivity; the listeners pass this
            // activity to the screens they open.
            activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.view_relation_event_item, this);
            image = (ImageView) findViewById(R.id.image);
            waterMark = (TextView) findViewById(R.id.water_mark);

            // The label gets its own listener, so taps on it are handled there rather than by the
            // cell's listener that is set next.
            waterMark.setOnClickListener(new WaterMarkClickListener(this));

            setOnClickListener(new ItemClickListener(this));
        }
        PatchDispatcher.dispatch(this, 13010, new Object[]{context});
    }

    public void setData(final HomeChoiceItem event) {
        if(PatchDispatcher.dispatch(this, 13011, new Object[]{event}) == null) {
            this.event = event;
            // With no event or no image, the ImageView is not touched. The thumbUrl is loaded
            // asynchronously through ImageWrapper, using the application instance as context.
            if(event != null && event.image != null) {
                ImageWrapper.with(HiGo.getInstance()).load(event.image.thumbUrl).into(image);
            }
            // A null or empty text hides the label with GONE; otherwise the text is set and the
            // label is shown.
            if(!TextUtils.isEmpty(event.waterMarkText)) {
                waterMark.setText(event.waterMarkText);
                waterMark.setVisibility(View.VISIBLE);
            } else {
                waterMark.setVisibility(View.GONE);
            }
        }
        PatchDispatcher.dispatch(this, 13012, new Object[]{event});
    }

    /** The label opens the list of pictures carrying it. */
    static class WaterMarkClickListener implements OnClickListener {
        private final ViewRelationEventsItem view;

        WaterMarkClickListener(ViewRelationEventsItem view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // A label that has text but no id does nothing when tapped.
            if (view.event != null && !TextUtils.isEmpty(view.event.waterMarkId)) {
                ActivityImageLabelList.open(view.activity, view.event.waterMarkText, view.event.waterMarkId);
            }
        }
    }

    /** The event opens its link, else its page by type (1 event info, 3 street style). */
    static class ItemClickListener implements OnClickListener {
        private final ViewRelationEventsItem view;

        ItemClickListener(ViewRelationEventsItem view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            HomeChoiceItem event = view.event;
            if (event == null) {
                return;
            }
            // The link takes priority over the type: a type 3 event with a non-empty linkUrl opens
            // the URL, not the street style page. A type other than 1 or 3 with no link does
            // nothing.
            if (!TextUtils.isEmpty(event.linkUrl)) {
                UrlOpener.open(view.activity, event.linkUrl);
            } else if (event.type == 3) {
                ActivityEventStreetStyle.start(view.activity, event.id);
            } else if (event.type == 1) {
                ActivityEventInfo.start(view.activity, event.id);
            }
        }
    }
}
