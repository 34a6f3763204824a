/*
 * Builds the header or footer shown by a pull-to-refresh container: a centred row with a 24dp icon
 * and a column holding the state label and an optional last-updated line. Each public state call
 * (pullToRefresh, releaseToRefresh, refreshing, reset) sets the label and then calls the subclass
 * hook of the same name. onPull passes the pull's progress to onPullImpl; the icon and any
 * animation belong to the subclass.
 */
package com.valnorix.higo.widget.refreshable.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.refreshable.ILoadingLayout;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

/**
 * The header or footer of a pull-to-refresh view: an inner layout with an icon, a label and the
 * time of the last update, which follows the pull's states. Subclasses draw or animate the
 * states in the *Impl methods.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;
    protected final LinearLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    /**
     * These labels are read at each state change, so a new label shows from the next change on,
     * not at once.
     */
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(context, 10);
        mInnerLayout.setPadding(pad, pad, pad, pad);
        mHeaderImage = new ImageView(context);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        mHeaderText = new TextView(context);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setVisibility(GONE);
        texts.addView(mHeaderText);
        texts.addView(mSubHeaderText);
        mInnerLayout.addView(texts);
        // The row sits on the edge that a pull reveals first: the bottom for the header, which
        // slides in from above, and the top for the footer.
        addView(mInnerLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mPullLabel = context.getString(R.string.p2refresh_pull_to_refresh);
        mRefreshingLabel = context.getString(R.string.p2refresh_doing_head_refresh);
        mReleaseLabel = context.getString(R.string.p2refresh_release_refresh);
        // These calls run subclass hooks (getDefaultDrawableResId, onLoadingDrawableSet,
        // resetImpl) from inside this constructor, before a subclass's own fields are initialised.
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    /** The height (or width) that the layout needs to show itself fully. */
    public final int getContentSize() {
        // A fixed 80dp, whatever the inner row actually measures.
        return DisplayUtil.dip2px(getContext(), 80);
    }

    /** The pull has moved by this part of the content size (1 is fully shown). */
    public final void onPull(float scaleOfLayout) {
        // A scroll of 120 px with a size of 240 px gives 0.5; values above 1 mean the pull has
        // gone past the size.
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        // Goes back to the pull label, so the next pull starts from it.
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    /** The refresh that this layout showed has ended. */
    public void refreshComplete() {
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // A null or empty label hides the line so it takes no space; any other text shows it.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        mSubHeaderText.setText(label);
    }

    @Override
    public final void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Only the main label takes the typeface; the last-updated line keeps its own.
        mHeaderText.setTypeface(tf);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
