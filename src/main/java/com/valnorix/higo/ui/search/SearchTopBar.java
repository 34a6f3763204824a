/*
 * A search toolbar that inflates a layout with an editable search field and a right button, binds
 * them through ButterKnife and sets them from XML attributes at construction. Callers reach both
 * views only through its setters and getters, and the navigation icon finishes the hosting
 * activity.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.ClearEditText;

public class SearchTopBar extends Toolbar {

  @Bind(R.id.searchKey)
  ClearEditText mSearchKey;

  @Bind(R.id.rightBtn)
  TextView mRightBtn;

  private String mCenterText;
  private String mRightText;

  public void setOnRightClickListener(OnClickListener onClickListener) {
    mRightBtn.setOnClickListener(onClickListener);
  }

  public SearchTopBar(Context context) {
    this(context, null);
  }

  public SearchTopBar(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.toolbarStyle);
  }

  /**
   * Both shorter constructors delegate here, so init runs once however the bar is built.
   */
  public SearchTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // With attachToRoot true the returned view is this toolbar, so the fields are bound on it.
    View view =
        LayoutInflater.from(context).inflate(R.layout.layout_searchbar, this, true);
    ButterKnife.bind(view);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchTopBar);
    try {
      // Attribute index 1 becomes the hint and index 0 the button text; recycling in finally
      // releases the array even if reading throws.
      mCenterText = ta.getString(1);
      mRightText = ta.getString(0);
    } finally {
      ta.recycle();
    }
    // The context must be a BaseActivity, since the click casts it and finishes it.
    setNavigationOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity) context).finish();
      }
    });
    mSearchKey.setHint(mCenterText);
    mSearchKey.requestFocus();
    // A configured right text makes the button text-only by removing its compound drawables.
    if (!(mRightText == null)) {
      mRightBtn.setText(mRightText);
      mRightBtn.setCompoundDrawables(null, null, null, null);
    }
  }

  public void setInputViewHint(String hint) {
    mSearchKey.setHint(hint);
  }

  public void addTextChangedListener(ClearEditText.SimpleTextWatcher simpleTextWatcher) {
    mSearchKey.addTextChangedListener(simpleTextWatcher);
  }

  public void setOnEditTouchListener(OnTouchListener onTouchListener) {
    mSearchKey.setOnTouchListener(onTouchListener);
  }

  public void setRightBtnText(String rightText) {
    mRightText = rightText;
    mRightBtn.setText(mRightText);
  }

  public void setRightBtnVisiable(int visibility) {
    mRightBtn.setVisibility(visibility);
  }

  public String getRightText() {
    return mRightText;
  }

  public void setCenterText(String centerText) {
    // Empty text is ignored. Otherwise the cursor moves to the end, so after "shoes" it sits at
    // index 5.
    if (!TextUtils.isEmpty(centerText)) {
      mCenterText = centerText;
      mSearchKey.setText(mCenterText);
      Selection.setSelection(mSearchKey.getText(),
          mSearchKey.getText().length());
    }
  }

  public String getCenterText() {
    // Returns what is typed now, which can differ from mCenterText after edits.
    return mSearchKey.getText().toString();
  }

  public String getHintText() {
    return mSearchKey.getHint().toString();
  }

  public Spannable getText() {
    return mSearchKey.getText();
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    // Null is ignored, so this method cannot clear a listener that is already set.
    if (listener != null) {
      mSearchKey.setOnEditorActionListener(listener);
    }
  }

  public void setCenterClearVisiable(boolean hasFocus) {
    // Only losing focus removes the field's drawables; true changes nothing.
    if (!hasFocus) {
      mSearchKey.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }
  }

}
