/*
 * Shows a grid of icon-and-label function entries: the constructor inflates a layout into this
 * RelativeLayout, finds the GridView inside it and attaches a FuncAdapter. Callers push FuncItem
 * lists through setData or empty them with clear, and receive taps through the listener they
 * register with setItemClickListener. The adapter builds a Holder per row view and fills its image
 * and text from the item at that position.
 */
package com.valnorix.higo.im.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;

import java.util.List;

public class SimpleFuncGridView extends RelativeLayout {

    private GridView mGridView;
    private FuncAdapter mAdapter;

    public SimpleFuncGridView(Context context) {
        this(context, null);
    }

    public SimpleFuncGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this view, which
        // is what lets findViewById on the next line reach the grid.
        inflater.inflate(R.layout.im_input_func_view, this);
        mGridView = (GridView) findViewById(R.id.gv_apps);
        mAdapter = new FuncAdapter(context);
        mGridView.setAdapter(mAdapter);
    }

    public void setData(List<FuncItem> items) {
        mAdapter.setAll(items);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    public void clear() {
        mAdapter.clear();
    }

    public static class FuncItem {
        /**
         * Not read by the adapter; a click listener can fetch the item at the clicked position and
         * use this value.
         */
        public int action;
        public int iconResId;
        public String description;

        public FuncItem(int action, int iconResId, String description) {
            this.action = action;
            this.iconResId = iconResId;
            this.description = description;
        }
    }

    public class FuncAdapter extends SimpleListAdapter<FuncItem, Holder> {
        public FuncAdapter(Context context) {
            super(context, R.layout.im_item_func);
        }

        @Override
        protected Holder createViewHolder(View convertView, int position) {
            return new Holder(convertView);
        }

        @Override
        protected void bindView(Holder holder, int position) {
            FuncItem item = getItem(position);
            holder.imageView.setImageResource(item.iconResId);
            holder.textView.setText(item.description);
        }
    }

    static class Holder extends ViewHolder {
        /**
         * Field initializers run after super(convertView) returns, so findView can already search
         * the row view here.
         */
        public ImageView imageView = findView(R.id.image);
        public TextView textView = findView(R.id.name);

        public Holder(View convertView) {
            super(convertView);
        }
    }
}
