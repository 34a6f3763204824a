/*
 * Renders the home "hot sale" block: a title as text or image, an optional "more" link and up to
 * three fixed ViewHomeHotItem slots. bindData stores the section and position, shows "more" only
 * for one moreType, binds each slot from the matching list entry or hides it, and then draws the
 * title. The "more" listener reads the stored data when it is clicked, so it follows whatever
 * section was bound last.
 */
package com.valnorix.higo.ui.home.home_choice.home_hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DensityUtils;
import com.squareup.picasso.ImageWrapper;

public class ViewHomeHot extends LinearLayout{
    BaseActivity activity;
    HotSection data;
    /**
     * The index passed to bindData is stored here.
     */
    int index;
    int position;
    private ViewHomeHotItem firstItem;
    private ViewHomeHotItem secondItem;
    private ViewHomeHotItem thirdItem;
    private TextView moreText;
    private TextView titleText;
    private ImageView titleImage;

    public ViewHomeHot(Context context) {
        super(context);
        initViews(context);
    }

    public ViewHomeHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // patch hook: a non-null result replaces the method body
        if (PatchDispatcher.dispatch(this, 12583, new Object[]{context}) != null) {
            PatchDispatcher.dispatch(this, 12584, new Object[]{context});
            return;
        }
        // The cast requires a BaseActivity context; the activity is later used for the title's
        // size and for the action dispatch.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_home_hot, this, true);
        titleImage = (ImageView) findViewById(R.id.titleImage);
        moreText = (TextView) findViewById(R.id.time);
        // The "more" label is set once here; bindData only changes whether it is visible.
        moreText.setText("更多");
        titleText = (TextView) findViewById(R.id.title_text);
        firstItem = (ViewHomeHotItem) findViewById(R.id.one);
        secondItem = (ViewHomeHotItem) findViewById(R.id.two);
        thirdItem = (ViewHomeHotItem) findViewById(R.id.three);
        // The listener is attached once and reads view.data when clicked, so it always uses the
        // most recent binding.
        moreText.setOnClickListener(new HotMoreClickListener(this));
        PatchDispatcher.dispatch(this, 12584, new Object[]{context});
    }

    /**
     * With null data nothing is updated, and the previous contents stay on screen.
     */
    public void bindData(HotSection data, int position, int index) {
        if (PatchDispatcher.dispatch(this, 12585, new Object[]{data, new Integer(position), new Integer(index)}) != null) {
            PatchDispatcher.dispatch(this, 12586, new Object[]{data, new Integer(position), new Integer(index)});
            return;
        }
        if (null != data) {
            this.position = position;
            this.data = data;
            this.index = index;
            // "More" is shown only when moreType is 2; every other value hides it.
            if (this.data.moreType != 2) {
                moreText.setVisibility(GONE);
            } else {
                moreText.setVisibility(VISIBLE);
            }
            // A null item list leaves all three slots as the previous bind left them; a non-null
            // list shows or hides each slot.
            if (null != this.data.items) {
                // Slot k is bound only if the list has more than k entries and entry k is not
                // null, otherwise it is hidden; for example, a two-entry list hides the third
                // slot. Entries beyond the third are ignored.
                if (this.data.items.size() > 0 && this.data.items.get(0) != null) {
                    firstItem.bindData(this.data.items.get(0), this.position, 0);
                    firstItem.setVisibility(VISIBLE);
                } else {
                    firstItem.setVisibility(GONE);
                }
                if (this.data.items.size() > 1 && this.data.items.get(1) != null) {
                    secondItem.bindData(this.data.items.get(1), this.position, 1);
                    secondItem.setVisibility(VISIBLE);
                } else {
                    secondItem.setVisibility(GONE);
                }
                if (this.data.items.size() > 2 && this.data.items.get(2) != null) {
                    thirdItem.bindData(this.data.items.get(2), this.position, 2);
                    thirdItem.setVisibility(VISIBLE);
                } else {
                    thirdItem.setVisibility(GONE);
                }
            }
            // bindTitle runs only after data has been checked non-null, which bindTitle relies on.
            bindTitle();
        }
        PatchDispatcher.dispatch(this, 12586, new Object[]{data, new Integer(position), new Integer(index)});
    }

    private void bindTitle() {
        if (PatchDispatcher.dispatch(this, 12587, new Object[0]) != null) {
            PatchDispatcher.dispatch(this, 12588, new Object[0]);
            return;
        }
        // Type 2 switches to the image even when titleImage is null, in which case the image view
        // is shown but not loaded; type 1 shows text, and other types change nothing.
        if (data.titleType == 2){
            titleText.setVisibility(GONE);
            titleImage.setVisibility(VISIBLE);
            if (null != data.titleImage) {
                // fixed height, width scaled to the image's aspect ratio
                int height = DensityUtils.dip2px(activity, 14.0F);
                // Fixed height with the width scaled to the image: if dip2px returns 28 and the
                // image is 60 wide by 20 high, width = 28 / 20.0 * 60 = 84.
                int width = (int) (height / (data.titleImage.height * 1.0) * data.titleImage.width);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                titleImage.setLayoutParams(params);
                ImageWrapper.with(HiGo.getInstance())
                        .load(data.titleImage.url)
                        .into(titleImage);
            }
        }else if (data.titleType == 1) {
            titleText.setVisibility(VISIBLE);
            titleImage.setVisibility(GONE);
            titleText.setText(data.title);
        }
        PatchDispatcher.dispatch(this, 12588, new Object[0]);
    }

    /** The block's "more" opens its action. */
    static class HotMoreClickListener implements OnClickListener {
        private final ViewHomeHot view;

        HotMoreClickListener(ViewHomeHot view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Nothing is logged or opened until a section with a moreAction is bound; the BI log
            // uses -1 for the item index and the block position.
            if (view.data != null && view.data.moreAction != null) {
                BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "hotSale", -1, view.position)).execute();
                ActionDispatcher.getInstance().handle(view.data.moreAction, view.activity);
            }
        }
    }
}
