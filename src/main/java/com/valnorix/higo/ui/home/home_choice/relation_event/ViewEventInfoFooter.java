/*
 * Shows a titled grid of related events. setData copies the given list into the events field,
 * refresh hides the title when that list is empty and tells the adapter to redraw, and the inner
 * adapter reads the same list to hand out one ViewRelationEventsItem per entry. init runs from
 * both constructors and creates the views and adapter that refresh needs. Each method other than
 * the constructors calls PatchDispatcher before and after its body.
 */
package com.valnorix.higo.ui.home.home_choice.relation_event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.home_choice.HomeChoiceItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.views.InScrollViewGridVIew;

import java.util.ArrayList;
import java.util.List;

public class ViewEventInfoFooter extends LinearLayout {

    private BaseActivity activity;
    private View titleView;
    private View groupView;
    private InScrollViewGridVIew gridView;

    private EventInfoAdapter adapter;

    /**
     * Owned by this view and read by the adapter; setData changes its contents rather than the
     * reference, so the adapter always sees the current entries.
     */
    private List<HomeChoiceItem> events = new ArrayList<>();

    public ViewEventInfoFooter(Context context) {
        super(context);
        init(context);
    }

    public ViewEventInfoFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // hot-patch hook: a non-null result means the patch has replaced this body
        if(PatchDispatcher.dispatch(this, 12995, new Object[]{context}) == null) {
            // The context must be a BaseActivity or this cast throws ClassCastException; getView
            // later passes it on to each item.
            activity = (BaseActivity) context;
            // Passing this as root attaches the inflated children directly to this LinearLayout.
            LayoutInflater.from(context).inflate(R.layout.view_relation_events, this);
            titleView = findViewById(R.id.relationTitle);
            groupView = findViewById(R.id.groupView);

            gridView = (InScrollViewGridVIew) findViewById(R.id.gridView);

            adapter = new EventInfoAdapter();
            gridView.setAdapter(adapter);
        }
        // Runs whether or not the body above was skipped.
        PatchDispatcher.dispatch(this, 12996, new Object[]{context});
    }

    private void refresh() {
        if(PatchDispatcher.dispatch(this, 12997, new Object[0]) == null) {
            // An empty list hides the title with GONE so it takes no space; the grid stays, and
            // the adapter reports a count of zero.
            if(events.size() == 0) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
            }

            // Needed because events is changed in place; without it the grid keeps showing the old
            // rows.
            adapter.notifyDataSetChanged();
        }
        PatchDispatcher.dispatch(this, 12998, new Object[0]);
    }

    public void setData(List<HomeChoiceItem> events) {
        if(PatchDispatcher.dispatch(this, 12999, new Object[]{events}) == null) {
            // Clearing first replaces the entries rather than appending to them, and later changes
            // to the caller's list are not seen here. A null argument makes addAll throw
            // NullPointerException after the clear, which leaves the list empty.
            this.events.clear();
            this.events.addAll(events);

            refresh();
        }
        PatchDispatcher.dispatch(this, 13000, new Object[]{events});
    }

    private class EventInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(PatchDispatcher.dispatch(this, 12987, new Object[0]) != null) {}
            int count = events.size();
            PatchDispatcher.dispatch(this, 12988, new Object[0]);
            return count;
        }

        @Override
        public Object getItem(int position) {
            if(PatchDispatcher.dispatch(this, 12989, new Object[]{new Integer(position)}) != null) {}
            Object item = events.get(position);
            PatchDispatcher.dispatch(this, 12990, new Object[]{new Integer(position)});
            return item;
        }

        @Override
        public long getItemId(int position) {
            if(PatchDispatcher.dispatch(this, 12991, new Object[]{new Integer(position)}) != null) {}
            PatchDispatcher.dispatch(this, 12992, new Object[]{new Integer(position)});
            // Every position gets id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(PatchDispatcher.dispatch(this, 12993, new Object[]{new Integer(position), convertView, parent}) != null) {}
            ViewRelationEventsItem viewItem;
            // A recycled convertView is cast, so the grid must only pass back views that this
            // adapter created.
            if(convertView == null) {
                viewItem = new ViewRelationEventsItem(activity);
            } else {
                viewItem = (ViewRelationEventsItem) convertView;
            }
            viewItem.setData(events.get(position));
            PatchDispatcher.dispatch(this, 12994, new Object[]{new Integer(position), convertView, parent});
            return viewItem;
        }
    }

}
