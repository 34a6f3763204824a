/*
 * Shows an order's rights-protection section: an optional title line followed by one row per
 * protection entry, with separator lines between rows. setData stores the order total and the host
 * activity and then rebuilds the rows. Each row carries its entry as the view tag. Tapping a row
 * opens a dialog filled from that entry, using the activity stored by setData.
 */
package com.valnorix.higo.ui.mine.order;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.mine.DialogRightProtection;

public class ViewRightsProtection extends LinearLayout implements View.OnClickListener {

    private LinearLayout rootView;
    private OrderInfoModelNewSecond.DataBean.OrderTotalBean orderTotalBean;
    private TextView titleBg;

    public ViewRightsProtection(Context context) {
        super(context);
        initView(context);
    }

    public ViewRightsProtection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_rights_protection, this, true);
        rootView = (LinearLayout) findViewById(R.id.container);
        titleBg = (TextView) findViewById(R.id.title_bg);
    }



    /**
     * Assigned in setData before any rows are built, so it is always set by the time onClick runs.
     */
    private Activity activity;

    public void setData(Activity activity, OrderInfoModelNewSecond.DataBean.OrderTotalBean orderTotalBean) {
        this.orderTotalBean = orderTotalBean;
        this.activity = activity;
        addItemView();

    }

    /**
     * Rebuilds from scratch on every call, so calling setData again replaces the rows rather than
     * appending to them.
     */
    private void addItemView() {
        rootView.removeAllViews();
        // Only a null text hides the title; an empty string still adds and shows it.
        if(orderTotalBean.getRights_protection_text()!=null){
            rootView.addView(titleBg);
            titleBg.setVisibility(View.VISIBLE);
            titleBg.setText(orderTotalBean.getRights_protection_text());
        }
        else {
            titleBg.setVisibility(View.GONE);
        }
        // The info list must be non-null; an entry whose title and keyword are both empty gets no
        // row.
        for (int i = 0; i < orderTotalBean.getRights_protection_info().size(); i++) {
            if (TextUtils.isEmpty(orderTotalBean.getRights_protection_info().get(i).getTitle())
                    && TextUtils.isEmpty(orderTotalBean.getRights_protection_info().get(i).getKeyword())) {
                continue;
            }
            LinearLayout item = (LinearLayout) View.inflate(getContext(), R.layout.rights_protection_item, null);
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView content = (TextView) item.findViewById(R.id.content);
            title.setText(orderTotalBean.getRights_protection_info().get(i).getTitle());
            content.setText(orderTotalBean.getRights_protection_info().get(i).getKeyword());
            item.setOnClickListener(this);
            item.setTag(orderTotalBean.getRights_protection_info().get(i));
            rootView.addView(item);
            // The separator check uses the raw index, so with three entries, lines follow entries
            // 0 and 1 but not entry 2.
            if (i < orderTotalBean.getRights_protection_info().size() - 1) {
                View line = View.inflate(getContext(), R.layout.rights_protection_item_line, null);
                rootView.addView(line);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the entry attached in addItemView; a clicked view without a tag does nothing.
        OrderInfoModelNewSecond.DataBean.OrderTotalBean.RightsProtectionInfoBean tag = (OrderInfoModelNewSecond.DataBean.OrderTotalBean.RightsProtectionInfoBean) v.getTag();
        if (tag != null) {
            // The dialog is shown first and receives its entry afterwards.
            DialogRightProtection dialogRightProtection = DialogRightProtection.showDlg(activity);
            dialogRightProtection.show();
            dialogRightProtection.setData(tag);
        }
    }


}
