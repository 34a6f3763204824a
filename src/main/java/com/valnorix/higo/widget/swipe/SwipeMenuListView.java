/*
 * Wraps the screen's adapter so that every row is a RowLayout: the adapter's view on top of a
 * strip of buttons that the menu creator fills again on each bind. Touch handling chooses between
 * list scrolling and a sideways swipe, slides the touched row's content by translationX, and on
 * release snaps it open or shut by whether it passed half the menu width. openRow is the one row
 * left open; a touch on another row closes it, and a button tap closes its own row before calling
 * the menu item listener.
 */
package com.valnorix.higo.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows slide to the left to show the buttons its menu creator made for them. A tap
 * on a button closes the row and tells the menu item listener the row's position in the adapter
 * that was set (headers not counted). One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, boolean isRightMenu, SwipeMenu menu, SwipeMenuItem item);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Distance in px a finger must move before it counts as a swipe, taken from the platform's
     * view configuration.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Row under the last ACTION_DOWN, or null on headers, footers and empty space.
     */
    private RowLayout touchedRow;
    private RowLayout openRow;
    /**
     * True from the move that took over the gesture until its up or cancel; while it is set,
     * onTouchEvent slides the row instead of scrolling.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions and view types pass through unchanged, so only getView differs from the
        // screen's adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private RowLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        // pointToPosition gives a position in the whole list, while children are indexed from the
        // first visible one.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Header and footer views are not RowLayouts, so they never swipe.
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(downX, downY);
                // A touch on any other row, or outside the rows, shuts the open one first.
                if (openRow != null && openRow != touchedRow) {
                    openRow.close();
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a row with buttons, and only a move past the slop that is more sideways
                // than vertical: with a slop of 16, dx 30 and dy 10 takes over, while dx 30 and dy
                // 40 keeps scrolling.
                if (touchedRow != null && touchedRow.menuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // An open row starts from its open offset: with a 200 px menu, a drag of +50 gives
                // slide(-150).
                float start = touchedRow == openRow ? -touchedRow.menuWidth() : 0;
                touchedRow.slide(start + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Snaps by how far the content is slid: at offset -120 with a 200 px menu, 120 >
                // 100 so the row opens; at -90 it closes.
                if (-touchedRow.offset() > touchedRow.menuWidth() / 2f) {
                    touchedRow.open();
                    openRow = touchedRow;
                } else {
                    touchedRow.close();
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                return true;
        }
        // Other actions during a swipe are consumed too.
        return true;
    }

    /** A row: the adapter's view over its menu buttons, slid left to show them. */
    private class RowLayout extends FrameLayout {
        final LinearLayout menuView;
        View content;
        int position;
        SwipeMenu menu;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            // Buttons sit at the right edge, under the content, which is added later and so is
            // drawn over them.
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View newContent, int position) {
            this.position = position;
            // When the adapter returned the same view, it stays in place and only the position and
            // menu are refreshed.
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                addView(newContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A recycled row may have been left slid, so each bind shows it closed.
            content.setTranslationX(0);
            buildMenu();
        }

        private void buildMenu() {
            menuView.removeAllViews();
            // A new menu on each bind, so the creator can vary the buttons; with no creator the
            // row has no buttons and cannot swipe.
            menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (final SwipeMenuItem item : menu.getRightMenuItems()) {
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (openRow == RowLayout.this) {
                            openRow = null;
                        }
                        if (menuItemClickListener != null) {
                            // position is read at tap time, so it is the row's latest binding, not
                            // the one it had when the button was made.
                            menuItemClickListener.onMenuItemClick(position, true, menu, item);
                        }
                    }
                });
                // Each button fills the row's height, and its width is the item's width in px.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        int menuWidth() {
            int width = 0;
            if (menu == null) {
                return 0;
            }
            for (SwipeMenuItem item : menu.getRightMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        float offset() {
            return content == null ? 0 : content.getTranslationX();
        }

        void slide(float x) {
            if (content != null) {
                // Clamped to the range from -menuWidth to 0: the content never moves right, nor
                // further left than the buttons span.
                content.setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
            }
        }

        void open() {
            slide(-menuWidth());
        }

        void close() {
            slide(0);
        }
    }

    /** Wraps each row of the screen's adapter in a RowLayout. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and passes its old content to the inner adapter as
            // convertView, so the screen's own recycling still works.
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            row.bind(inner.getView(position, row.content, row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
