package com.valnorix.higo.ui.message_new.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.ui.message_new.MessageSwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A message list whose rows slide open (MessageSwipeLayout under getSwipeId): rows are made by
 * newView and filled by bindView; one row is open at a time, and a reused row starts closed.
 */
public abstract class BaseMessageAdapter extends BaseAdapter implements MessageSwipeLayout.SwipeListener {

    private final List<MessageSwipeLayout> opened = new ArrayList<>();

    /** the id of the row's MessageSwipeLayout */
    public abstract int getSwipeId(int position);

    public abstract View newView(int position, ViewGroup parent);

    public abstract void bindView(int position, View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(position, parent) : convertView;
        View swipe = view.findViewById(getSwipeId(position));
        if (swipe instanceof MessageSwipeLayout) {
            MessageSwipeLayout layout = (MessageSwipeLayout) swipe;
            layout.setSwipeListener(this);
            layout.close();
        }
        bindView(position, view);
        return view;
    }

    @Override
    public void onOpened(MessageSwipeLayout layout) {
        for (MessageSwipeLayout other : new ArrayList<>(opened)) {
            if (other != layout) {
                other.close();
            }
        }
        opened.add(layout);
    }

    @Override
    public void onClosed(MessageSwipeLayout layout) {
        opened.remove(layout);
    }

    public void closeAllItems() {
        for (MessageSwipeLayout layout : new ArrayList<>(opened)) {
            layout.close();
        }
    }

    /** Closes the open rows and shows the data again. */
    public void refresh() {
        closeAllItems();
        notifyDataSetChanged();
    }
}
