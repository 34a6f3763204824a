/*
 * Index bar of 27 square tags, the letters A to Z followed by '#', arranged as a grid of 14
 * columns and two rows. init creates the children once. onMeasure gives each child a square
 * one-fourteenth of the offered width. onLayout places them left to right and wraps after every
 * 14th. A click on any tag passes that tag's text to the registered listener.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;

public class ViewSearchTagsLayout extends ViewGroup {
    /**
     * Receives the clicked tag's text; stays null until setOnTagClickListener is called.
     */
    private OnTagClickListener listener;

    public ViewSearchTagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSearchTagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        char c = 'A';
        // Adds the 26 letters by offsetting from 'A', so i = 0 gives "A" and i = 25 gives "Z".
        for (int i = 0; i < 26; i++) {
            char temp = (char) (c + i);

            final TextView view = new TextView(context);
            view.setTextSize(16);
            view.setTextColor(getResources().getColor(R.color.common_333333));
            view.setGravity(Gravity.CENTER);
            view.setText(temp+"");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before a listener is registered are ignored.
                    if(listener != null){
                        listener.onTagClick(view.getText().toString());
                    }
                }
            });

            addView(view);
        }

        // The '#' tag is the 27th child and uses black text, while the letters use 333333.
        char c2 = '#';

        final TextView view = new TextView(context);
        view.setTextSize(16);
        view.setTextColor(getResources().getColor(R.color.black));
        view.setGravity(Gravity.CENTER);
        view.setText(c2+"");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTagClick(view.getText().toString());
                }
            }
        });
        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = 0;
        int top = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Relies on the sizes set in onMeasure; every child is the same square, so the running
            // left offset stays aligned to the grid.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            left = left + child.getMeasuredWidth();

            // Wraps after indices 13 and 27, so children 0 to 13 fill row one and children 14 to
            // 26 fill row two, which leaves one cell empty.
            if ((i+1) % 14 == 0) {
                left = 0;
                top = top + child.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder. A width of 1080 gives 77-pixel cells and a total
        // width of 1078.
        int chilSize = size / 14;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // EXACTLY for both dimensions forces each tag into a chilSize square whatever its text
            // needs.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(chilSize, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(chilSize, MeasureSpec.EXACTLY);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // The height is fixed at two rows, and the parent's height spec is ignored.
        setMeasuredDimension(chilSize * 14, chilSize * 2);
    }

    public interface OnTagClickListener{
        void onTagClick(String tag);
    }

    public void setOnTagClickListener(OnTagClickListener listener){
        this.listener = listener;
    }
}
