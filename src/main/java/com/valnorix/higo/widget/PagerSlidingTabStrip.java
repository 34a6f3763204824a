/*
 * Builds and draws a scrolling row of tabs for a view pager. setViewPager installs a private page
 * listener and builds the tabs from the adapter. That listener keeps the position, scroll offset
 * and selected page, scrolls the row to follow, and forwards every event to a delegate set through
 * setOnPageChangeListener. onDraw reads this state to slide the indicator between two tabs. Style
 * setters restyle the existing tabs, setShouldExpand rebuilds them, and notifyDataSetChanged must
 * run again when the adapter's pages change.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * The tab row of a view pager: one tab per page (its title, or the adapter's own view when it is
 * a ViewTabProvider), a coloured indicator that follows the pages' scroll, an underline and
 * dividers. A tap selects the page and, with a page name set, is reported to BI.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that draws its own tabs. */
    public interface ViewTabProvider {
        /**
         * Returns the view used as the tab of the page at the position; the strip gives it its
         * click listener, padding and layout params.
         */
        View getTabView(int position);
    }

    /**
     * Holds one child per page, in page order; it is protected so subclasses can find tab views by
     * index.
     */
    protected final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single listener instance, so it can be removed from a previous pager.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    /**
     * Gets each page event after the strip has handled it; setting it again replaces the previous
     * one.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * The page at the indicator's left while scrolling; currentPositionOffset is the fraction (0
     * to 1) of the way to the next page.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The page whose tab is styled as selected.
     */
    private int selectedPosition;
    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * In sp.
     */
    private int textSize = 14;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    /**
     * 0 sets no least width.
     */
    private int textWidth;
    private String pageName;
    private String moduleName;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport makes the tab row at least as wide as the strip, so expanded tabs can
        // share that width.
        setFillViewport(true);
        // A scroll view normally skips its own onDraw; the indicator, underline and dividers are
        // drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = DisplayUtil.dip2px(context, 3);
        underlineHeight = DisplayUtil.dip2px(context, 1);
        dividerPadding = DisplayUtil.dip2px(context, 12);
        tabPadding = DisplayUtil.dip2px(context, 12);
        // Divider lines are 1 dp thick.
        dividerPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The page listener moves to the new pager, and the tabs are rebuilt for its adapter.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // All old tabs are dropped first, so a missing pager or adapter leaves the row empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof ViewTabProvider) {
                tab = ((ViewTabProvider) adapter).getTabView(i);
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                // A null title becomes empty tab text.
                text.setText(title == null ? "" : title);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        // The indicator and the selected style start at the pager's current item.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured per tab, so each tab selects its own page.
                pager.setCurrentItem(position);
                // Taps are reported only when a page name is set; the module defaults to "tabs",
                // and the tab index goes into the spm.
                if (!TextUtils.isEmpty(pageName)) {
                    BIUtils.create().actionClick()
                            .setPage(BIBuilder.create().name(pageName).build())
                            .setSpm(BIBuilder.createSpm(pageName, TextUtils.isEmpty(moduleName) ? "tabs" : moduleName, position))
                            .execute();
                }
            }
        });
        // updateTabStyles sets this again, so a later padding change reaches every tab.
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Expanded tabs split the row's width equally through weight 1 and zero width; otherwise
        // each tab takes its content width.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // Only text tabs get the size, colours and least width; provider views learn of
                // selection only through setSelected.
                tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
                if (textWidth > 0) {
                    // Example: a text width of 60 and a padding of 24 give a least tab width of
                    // 108 px.
                    tab.setMinWidth(textWidth + tabPadding * 2);
                }
            }
            v.setSelected(i == selectedPosition);
        }
    }

    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child != null) {
            // Centres the tab, shifted by the offset, in the visible width; HorizontalScrollView
            // keeps the result within its scroll range. Example: a tab at left 300 with width 100
            // in a 400 px strip, with no offset, scrolls to 150.
            scrollTo(child.getLeft() + offset - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or when there are no tabs.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        rectPaint.setColor(indicatorColor);
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Example: 0.25 of the way from a tab spanning 0-100 to one spanning 100-220 draws the
        // indicator from 25 to 130. The last tab has no next tab, so its indicator stays still.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The underline is drawn after this, across the whole row, so it covers the indicator's
        // lowest underlineHeight pixels.
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        // A transparent divider colour skips the lines; otherwise each tab but the last gets a
        // line at its right edge, inset by dividerPadding at top and bottom.
        if (dividerColor != Color.TRANSPARENT) {
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll events move the indicator and keep the row centred on the point between two
            // tabs.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            if (child != null) {
                // The offset is that fraction of the current tab's width, so the row scrolls
                // smoothly toward the next tab.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, the row settles on the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection also resets the offset, which snaps the indicator to the chosen tab until
            // the next scroll event.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Without a pager there are no tabs yet; the value is used when they are built.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /**
     * In px; this and the other drawing setters only redraw.
     */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /** The tabs' text size in sp. */
    public void setTextSize(int size) {
        // The text setters restyle the existing tabs in place, and notifyDataSetChanged applies
        // them to rebuilt tabs.
        textSize = size;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /** The least width of a tab's text, in pixels. */
    public void setTextWidth(int width) {
        textWidth = width;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int padding) {
        // In px, applied to every tab, text or not.
        tabPadding = padding;
        updateTabStyles();
    }

    /** The BI page that tab taps are reported under. */
    public void setPageName(String pageName) {
        // An empty or null name turns tab reporting off.
        this.pageName = pageName;
    }

    /** The BI module of the tab taps' spm. */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
