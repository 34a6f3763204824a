/*
 * Base for screens that use the shared title bar. setContentView wraps each subclass layout in a
 * common frame, keeps the bar's views, wires back to onBackPressed and share to the share screen,
 * then calls afterSetContentView. The two flags and the share model all feed updateIcons, so their
 * setters work before or after setContentView: before it, the views are still null, and the stored
 * values are applied once the content is in place. share copies the four text and image fields
 * into a ShareModelNew.
 */
package com.valnorix.higo.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.ui.shareview.ShareModelNew;

/**
 * A screen under a title bar: back, title, an optional subtitle, and on the right a share icon
 * (once a share model is set) and a collect icon. setShowAll(false) keeps only back and titles.
 */
public abstract class HigoToolBarBaseActivity extends BaseActivity {
    private TextView mTitleView;
    private TextView mSubTitleView;
    private View mShareView;
    private View mCollectView;
    private boolean mShowAll = true;
    private boolean mShowCollect = true;
    private HigoShareModel mShareModel;

    /**
     * The screen's layout goes below the title bar; the bind and init hooks run afterwards.
     */
    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.activity_higo_toolbar_base, null);
        // The subclass layout is attached inside the toolbar_content container, so its views are
        // found with findViewById as usual once the root is set.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.toolbar_content), true);
        // This calls the View overload rather than this method, so it does not recurse.
        setContentView(root);
        mTitleView = (TextView) findViewById(R.id.toolbar_title);
        mSubTitleView = (TextView) findViewById(R.id.toolbar_subtitle);
        mShareView = findViewById(R.id.toolbar_share);
        mCollectView = findViewById(R.id.toolbar_collect);
        // This picks up a title set before the content existed, such as the activity label; later
        // setTitle calls arrive through onTitleChanged.
        mTitleView.setText(getTitle());
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // Applies any icon settings that were made before the views existed.
        updateIcons();
        afterSetContentView();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title view is still null if the title changes before setContentView.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (mSubTitleView != null) {
            mSubTitleView.setText(subTitle);
            // A null or empty subtitle hides the subtitle line instead of leaving a blank gap.
            mSubTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    public void setShowAll(boolean showAll) {
        mShowAll = showAll;
        updateIcons();
    }

    public void setShowCollectIcon(boolean show) {
        mShowCollect = show;
        updateIcons();
    }

    public void setShareModel(HigoShareModel shareModel) {
        mShareModel = shareModel;
        updateIcons();
    }

    private void updateIcons() {
        // A null share view means the content is not set yet; mCollectView is assigned at the same
        // moment, so this one check covers both views.
        if (mShareView != null) {
            // The share icon needs both showAll and a share model; the collect icon needs both
            // showAll and its own flag.
            mShareView.setVisibility(mShowAll && mShareModel != null ? View.VISIBLE : View.GONE);
            mCollectView.setVisibility(mShowAll && mShowCollect ? View.VISIBLE : View.GONE);
        }
    }

    private void share() {
        if (mShareModel == null) {
            return;
        }
        ShareModelNew shareModel = new ShareModelNew();
        shareModel.shareUrl = mShareModel.shareUrl;
        shareModel.shareTitle = mShareModel.shareTitle;
        shareModel.shareDesc = mShareModel.shareDesc;
        shareModel.shareImage = mShareModel.shareImage;
        shareModel.isCard = false;
        ActivityShareViewNew.open(this, shareModel, 115);
    }
}
