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
import com.valnorix.higo.ui.home.home_choice.HomeChoiceItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.squareup.picasso.ImageWrapper;

/**
 * One grid cell of the related-events footer: a thumbnail with an optional watermark label.
 */
public class ViewRelationEventsItem extends LinearLayout {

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
            // The cast requires a BaseActivity context.
            activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.view_relation_event_item, this);
            image = (ImageView) findViewById(R.id.image);
            waterMark = (TextView) findViewById(R.id.water_mark);

            // Listeners are set once at creation and read the current event, so a recycled view
            // needs only setData.
            waterMark.setOnClickListener(new WaterMarkClickListener(this));

            setOnClickListener(new ItemClickListener(this));
        }
        PatchDispatcher.dispatch(this, 13010, new Object[]{context});
    }

    public void setData(final HomeChoiceItem event) {
        if(PatchDispatcher.dispatch(this, 13011, new Object[]{event}) == null) {
            this.event = event;
            // With a null event or image the previous thumbnail stays, which can show a stale
            // picture in a recycled cell.
            if(event != null && event.image != null) {
                ImageWrapper.with(HiGo.getInstance()).load(event.image.thumbUrl).into(image);
            }
            // Unlike the image check, this dereferences event without a null guard.
            if(!TextUtils.isEmpty(event.waterMarkText)) {
                waterMark.setText(event.waterMarkText);
                waterMark.setVisibility(View.VISIBLE);
            } else {
                waterMark.setVisibility(View.GONE);
            }
        }
        PatchDispatcher.dispatch(this, 13012, new Object[]{event});
    }

}
