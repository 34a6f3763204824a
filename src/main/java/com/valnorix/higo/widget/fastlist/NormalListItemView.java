/*
 * A default list row that inflates a fixed layout, shows the image and the image label, and hides
 * the title and count text. It keeps its own reference to the click handler passed in by the
 * adapter. The navigation helpers send a BannerModel to BannerUtil, open ActivityImageLabelList
 * for a label, or navigate by event type. clickJump ignores any other data type. The navigation
 * helpers cast mContext to BaseActivity, so the row must be created with a BaseActivity context.
 */
package com.valnorix.higo.widget.fastlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityImageLabelList;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ClickClass;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;

/** 
 * 普通的列表视图 
 */
public class NormalListItemView extends BaseItemView implements View.OnClickListener {

    protected ImageView image;
    protected TextView title;
    protected TextView countTxt;
    protected TextView label;
    protected ClickClass mClickClass = null;

    public NormalListItemView(Context context) {
        super(context);
    }

    @Override
    protected int initItemView() {
        return R.layout.global_frontier_more_measured_list_item_view;
    }
    
    @Override
    protected void getWidgets() {
        image  = (ImageView) findViewById(R.id.global_frontier_more_measured_listitem_img);
        label  = (TextView) findViewById(R.id.global_frontier_more_measured_listitem_imglabel);
        title  = (TextView) findViewById(R.id.global_frontier_more_measured_listitem_title);
        countTxt  = (TextView) findViewById(R.id.global_frontier_more_measured_listitem_counttxt);
        // The image and the label both report clicks to this view's onClick.
        image.setOnClickListener(this);
        label.setOnClickListener(this);
        title.setVisibility(View.GONE);
        countTxt.setVisibility(View.GONE);
    }
    
    @Override
    public void setClickClass(ClickClass clickClass) {
        // The handler is passed to the base class as well as stored here, so both this view and
        // BaseItemView hold it.
        super.setClickClass(clickClass);
        mClickClass = clickClass;
    }
    
    @Override
    public void setData(Object data) {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /** 跳转入口 */
    public void clickJump(Object data) {
        doClickJump(data);
    }
    
    private void doClickJump(Object data) {
        if (data instanceof BannerModel) {
            BannerModel banner = (BannerModel) data;
            BannerUtil.getInstance().onClickBanner(banner, (BaseActivity) mContext);
        }
    }

    public void doClickLabel(String name, String tagId) {
        ActivityImageLabelList.open(mContext, name, tagId);
    }

    public void gotoByEventType(String eventType, String eventId) {
        BannerUtil.gotoByEventType((BaseActivity) mContext, eventType, eventId);
    }

}
