/*
 * Keeps three lists in step by index: tags holds the texts, tagViews the TextView of each, and
 * checked the state of each. setTags and refreshTags rebuild all three and every child view, while
 * addTags appends to them; every check change passes through setChecked, which unchecks the others
 * in single mode, and updateState, which repaints a tag. onMeasure measures the children in order,
 * wraps them into lines, hides those past maxLine and reports on the more-lines listener; onLayout
 * then places the visible children along the same lines. Special tags are children only, so they
 * take space in the lines but never enter the three lists.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tags laid out in lines that wrap, as in the search words, the filters and the SKU choice.
 * A tap checks a tag: one at a time by default (setMultiChooseable(-1)), any number with -2;
 * tapping a checked tag unchecks it. Only maxLine lines are shown; the listener set with
 * setTagsMorethanMaxLineListener learns whether more would be needed. The tags named in the
 * selects map start checked. A special tag (appendSpecialTag) is plain text, not a choice.
 */
public class TagsFlowlayout extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public interface OnTagStatusChangeListener {
        void onTagClick(String tag, boolean isChecked);
    }

    public interface TagsMorethanMaxLineListener {
        void onMorethanMaxLine(boolean isMore);
    }

    private final List<String> tags = new ArrayList<>();
    private final List<TextView> tagViews = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    /**
     * Only the keys are read; the values play no part.
     */
    private Map<String, String> selectsMap = new HashMap<>();
    /**
     * No cap until setMaxLine is called.
     */
    private int maxLine = Integer.MAX_VALUE;
    private boolean multi = false;
    private boolean maxWidth = false;
    private int textColor;
    /**
     * 8 dp, used both between tags on a line and between lines.
     */
    private final int gap;
    private OnTagClickListener onTagClickListener;
    private OnTagStatusChangeListener onTagStatusChangeListener;
    private TagsMorethanMaxLineListener morethanMaxLineListener;
    /**
     * The last value sent to the more-lines listener; null means report at the next measure
     * whatever the value is.
     */
    private Boolean lastMore;

    public TagsFlowlayout(Context context) {
        this(context, null);
    }

    public TagsFlowlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(8);
        textColor = getResources().getColor(R.color.common_666666);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnTagStatusChangeListener(OnTagStatusChangeListener listener) {
        this.onTagStatusChangeListener = listener;
    }

    public void setTagsMorethanMaxLineListener(TagsMorethanMaxLineListener listener) {
        this.morethanMaxLineListener = listener;
        // Cleared so the new listener hears the current state at the next measure.
        lastMore = null;
        requestLayout();
    }

    /** -2 lets several tags be checked at once; any other value keeps one at a time. */
    public void setMultiChooseable(int mode) {
        // Only -2 turns on multi mode; any other value, 0 and -1 included, turns it off.
        multi = mode == -2;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        lastMore = null;
        requestLayout();
    }

    public int getMaxLine() {
        return maxLine;
    }

    /** Caps each tag at the line width (ending in "...") instead of letting it run at its natural length. */
    public void canMaxWidth() {
        // Rebuilds the tags, so the checked states fall back to those named in the selects map.
        maxWidth = true;
        refreshTags();
    }

    public void setTextColor(int color) {
        textColor = color;
        // Repaints each tag, so unchecked tags take the new colour at once and checked ones keep
        // red.
        for (int i = 0; i < tagViews.size(); i++) {
            updateState(i);
        }
    }

    /** The tags whose text is a key of the map start checked when the tags are next set. */
    public void setSelectsMap(Map<String, String> map) {
        // Null becomes an empty map, so containsKey can be called without a null check.
        selectsMap = map != null ? map : new HashMap<String, String>();
    }

    public void setTags(List<String> list) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        refreshTags();
    }

    public void addTags(List<String> list) {
        if (list == null) {
            return;
        }
        for (String tag : list) {
            tags.add(tag);
            // Tags already shown keep their states; each new tag is checked only if the selects
            // map names it.
            checked.add(selectsMap.containsKey(tag));
            addTagView(tag, tags.size() - 1);
        }
        requestLayout();
    }

    /** Adds a plain text tag of the given size in sp, which cannot be tapped or checked. */
    public void appendSpecialTag(String text, int textSizeSp) {
        // It is added as a child but not to the three lists, so tag indexes stay the same;
        // removeAllViews in refreshTags removes it too.
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(0, dp(5), 0, dp(5));
        addView(view);
    }

    /** Builds the tag views again from the tags, checking those named in the selects map. */
    public void refreshTags() {
        removeAllViews();
        tagViews.clear();
        checked.clear();
        for (int i = 0; i < tags.size(); i++) {
            // Any checks the user made are lost: a rebuild keeps only those the selects map names.
            checked.add(selectsMap.containsKey(tags.get(i)));
            addTagView(tags.get(i), i);
        }
        // A rebuild may change the line count, so the listener hears the state again.
        lastMore = null;
        requestLayout();
    }

    private void addTagView(final String tag, final int index) {
        TextView view = new TextView(getContext());
        view.setText(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // The selector follows the view's selected state, which updateState sets from checked.
        view.setBackgroundResource(R.drawable.bn_sku_select_size_bn_selector);
        view.setPadding(dp(10), dp(5), dp(10), dp(5));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is fixed when the view is made and matches the tag's place in tags and
                // checked.
                onTagTapped(index);
            }
        });
        tagViews.add(view);
        addView(view);
        updateState(index);
    }

    private void onTagTapped(int index) {
        // A tap flips the tag, so tapping a checked tag unchecks it and clears the last check in
        // single mode.
        boolean nowChecked = !checked.get(index);
        setChecked(index, nowChecked);
        String tag = tags.get(index);
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag);
        }
        if (onTagStatusChangeListener != null) {
            onTagStatusChangeListener.onTagClick(tag, nowChecked);
        }
    }

    private void setChecked(int index, boolean isChecked) {
        // In single mode, checking one tag first unchecks every other; unchecking never touches
        // the others.
        if (isChecked && !multi) {
            for (int i = 0; i < checked.size(); i++) {
                if (i != index && checked.get(i)) {
                    checked.set(i, false);
                    updateState(i);
                }
            }
        }
        checked.set(index, isChecked);
        updateState(index);
    }

    private void updateState(int index) {
        TextView view = tagViews.get(index);
        boolean on = checked.get(index);
        view.setSelected(on);
        // Checked tags are painted red; the rest take textColor.
        view.setTextColor(on ? getResources().getColor(R.color.common_red) : textColor);
    }

    /** Gives the first tag with this text the state, as another row of the same tags did. */
    public void resetCheckedStatus(String tag, boolean isChecked) {
        // When a text appears twice, only its first tag changes.
        int index = tags.indexOf(tag);
        if (index >= 0) {
            setChecked(index, isChecked);
        }
    }

    /** Checks the tag at index (the only one, unless several may be checked). */
    public void setTagCheckedWithIndex(int index) {
        // Out-of-range indexes, -1 among them, are ignored.
        if (index >= 0 && index < checked.size()) {
            setChecked(index, true);
        }
    }

    public void setTagsUnchecked() {
        for (int i = 0; i < checked.size(); i++) {
            checked.set(i, false);
            updateState(i);
        }
    }

    public void resetViews() {
        setTagsUnchecked();
    }

    public int getCheckedTagIndex() {
        // The first checked tag, or -1 when none is checked; in multi mode the later ones are left
        // out.
        return checked.indexOf(Boolean.TRUE);
    }

    public String getCheckedTagText() {
        int index = getCheckedTagIndex();
        return index >= 0 ? tags.get(index) : null;
    }

    public ArrayList<Integer> getCheckedTagsIndexArrayList() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                result.add(i);
            }
        }
        return result;
    }

    public ArrayList<String> getCheckedTagsTextsArrayList() {
        ArrayList<String> result = new ArrayList<>();
        for (int i : getCheckedTagsIndexArrayList()) {
            result.add(tags.get(i));
        }
        return result;
    }

    public TextView getTagView(int index) {
        return tagViews.get(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Unspecified width lets a tag run to its full text; AT_MOST caps it at the inner width,
        // so long text ends in "...".
        int childWidthSpec = maxWidth ? MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int line = 0;
        int lineHeight = 0;
        int height = 0;
        boolean more = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (line == 0 || (x > 0 && x + child.getMeasuredWidth() > inner)) {
                // On leaving a shown line, its height and the gap below it are added.
                if (line >= 1 && line <= maxLine) {
                    height += lineHeight + gap;
                }
                line++;
                x = 0;
                lineHeight = 0;
            }
            // Children past maxLine are set GONE, so onLayout skips them; any such child makes
            // more true.
            boolean shown = line <= maxLine;
            more |= !shown;
            child.setVisibility(shown ? VISIBLE : GONE);
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        if (line >= 1 && line <= maxLine) {
            height += lineHeight;
        } else if (line > maxLine) {
            // The last line added took a gap for a next line that is not shown, so it is taken
            // back: with maxLine 2 and three lines of height h, height is 2h plus one gap.
            height -= gap;
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // The listener hears only a change, so the many measure passes of a screen do not repeat
        // the same value.
        if (morethanMaxLineListener != null && (lastMore == null || lastMore != more)) {
            lastMore = more;
            final boolean isMore = more;
            // Posted, so the listener runs after the measure pass and may change the layout from
            // there.
            post(new Runnable() {
                @Override
                public void run() {
                    morethanMaxLineListener.onMorethanMaxLine(isMore);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps with the same rule as onMeasure, so lines break where their heights were counted.
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The first visible child stays on the first line even when it is wider than the line.
            if (!first && x > 0 && x + child.getMeasuredWidth() > inner) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            first = false;
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
