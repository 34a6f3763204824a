/*
 * Shows one shipping address row (receiver, mobile, joined address) and turns taps into callbacks
 * on an AddressItemClickedListener. The isGoneCheckout value, which only the three-argument
 * constructor sets, is read once in init to choose between a selectable layout (radio button,
 * arrow, divider) and a plain layout with an icon. setInfo fills the texts and reapplies the
 * defaultAddress flag to the radio button. onClick routes each tapped child to one of the two
 * listener methods, passing the bound model and that flag.
 */
package com.valnorix.higo.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.account.AddressItemModel;

/**
 * 地址管理 listview item
 */
public class AddressItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Stays null unless the three-argument constructor is used; every callback in onClick is
     * skipped while it is null.
     */
    private AddressItemClickedListener listener;
    public RadioButton checkImage;
    public TextView name;
    public TextView mobile;
    public ImageView arrow;
    public ImageView img; //没有确定地址的时候显示的icon
    public View line;// 管理地址， 线
    public TextView address;
    public LinearLayout contentContainer;// 管理地址 容器view, 如果是筛选，则展示地址
    public AddressItemModel model;
    /**
     * Mirrors the radio button's checked state; setChecked writes both, and onOtherPartClicked
     * receives this value.
     */
    public boolean defaultAddress = false;

    /**
     * A value of 1 selects the selectable layout in init; any other value, including the default 0
     * left by the framework constructors, gives the plain layout. Changing it after construction
     * does not redo the visibility, but onClick reads the current value.
     */
    public int isGoneCheckout; /* 是否作为筛选地址 */

    public AddressItemView(Context context) {
        super(context);
        init(context);
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddressItemView(Context context, AddressItemClickedListener lister, int isGoneCheckout) {
        super(context);
        this.listener = lister;
        // Must be assigned before init runs, since init reads it to choose which children are
        // visible.
        this.isGoneCheckout = isGoneCheckout;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_address_item, this, true);
        checkImage = (RadioButton) findViewById(R.id.checkImage);
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        line = findViewById(R.id.line);
        arrow = (ImageView) findViewById(R.id.arrow);
        img = (ImageView) findViewById(R.id.img);
        address = (TextView) findViewById(R.id.address);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);

        checkImage.setOnClickListener(this);
        contentContainer.setOnClickListener(this);
        arrow.setOnClickListener(this);

        if (isGoneCheckout == 1) {
            checkImage.setVisibility(VISIBLE);
            img.setVisibility(GONE);
            arrow.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
        } else {
            checkImage.setVisibility(GONE);
            arrow.setVisibility(GONE);
            img.setVisibility(VISIBLE);
            line.setVisibility(GONE);
        }
    }

    /**
     * A null model is ignored, so the previous model and texts stay in place.
     */
    public void setInfo(AddressItemModel model) {
        if (model != null) {
            this.model = model;
            name.setText(model.receiver);
            mobile.setText(model.mobile);
            // The four parts are joined with no separator, e.g. "A" + "B" + "C" + "D" shows as
            // ABCD.
            address.setText(model.province + model.city + model.district + model.street);
            // Reapplies the current flag so the radio button matches defaultAddress for the new
            // model; the flag is not reset here, so callers change it through setChecked.
            setChecked(defaultAddress);
        }
    }

    public void setChecked(boolean checked) {
        this.defaultAddress = checked;
        checkImage.setChecked(defaultAddress);
    }

    public interface AddressItemClickedListener {
        public void onOtherPartClicked(AddressItemModel model, boolean defaultInfo);

        public void onCheckImageClicked(AddressItemView view, AddressItemModel model);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkImage:
                if(listener != null) {
                    listener.onCheckImageClicked(this, model);
                }
                break;
            case R.id.contentContainer:
                // 筛选地址，点击item直接变成选中状态
                if(listener != null) {
                    // In selection mode a tap anywhere on the content acts like tapping the radio
                    // button; otherwise it reports onOtherPartClicked with the current default
                    // flag.
                    if (isGoneCheckout == 1) {
                        listener.onCheckImageClicked(this, model);
                    } else {
                        listener.onOtherPartClicked(model, defaultAddress);
                    }
                }
                break;
            // The arrow is visible only when isGoneCheckout is 1, and a tap on it always reports
            // onOtherPartClicked.
            case R.id.arrow:
                if(listener != null) {
                    listener.onOtherPartClicked(model, defaultAddress);
                }
                break;
            default:
                break;

        }
    }
}
