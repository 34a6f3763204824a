/*
 * Adapter for HigoBaseBean rows. It hands view creation to an OnUsedHigoAdapter callback, and on
 * each bind it casts the row to BaseItemView, gives it the shared ClickClass and passes it the
 * data. Any view the callback returns must therefore be a BaseItemView.
 */
package com.valnorix.higo.widget.fastlist;

import android.content.Context;
import android.view.View;

import com.valnorix.higo.ui.home.home_choice.global_fashion.ClickClass;

import java.util.List;

public class NormalListAdapter extends HigoAdapter<HigoBaseBean> {

    private OnUsedHigoAdapter mOnUsedHigoAdapter = null;
    private ClickClass mClickClass = null;
    public interface OnUsedHigoAdapter {
        public View newView(View convertView, HigoBaseBean data);
    }
    public NormalListAdapter(Context context, List<HigoBaseBean> objectList, OnUsedHigoAdapter listener) {
        super(context, objectList);
        mOnUsedHigoAdapter = listener;
    }
    public void setClickClass(ClickClass clickClass) {
        mClickClass =  clickClass;
    }
    public void setOnUsedHigoAdapterListener(OnUsedHigoAdapter listener) {
        mOnUsedHigoAdapter = listener;
    }
    @Override
    public View newView(View convertView, HigoBaseBean t) {
        // With no listener set this returns null, and HigoAdapter.getView then calls setTag on
        // that null view.
        return mOnUsedHigoAdapter == null ? null : mOnUsedHigoAdapter.newView(convertView, t);
    }
    @Override
    public void bindView(View view, Context context, int position, HigoBaseBean data, boolean currentDetailFlag) {
        // The click handler is applied again on every bind, so a later setClickClass reaches rows
        // that are being recycled.
        BaseItemView itemView = (BaseItemView) view;
            itemView.setClickClass(mClickClass);
        itemView.setData(data);
    }


}
