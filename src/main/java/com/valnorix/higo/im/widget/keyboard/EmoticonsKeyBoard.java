package com.valnorix.higo.im.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valnorix.higo.im.util.KeyboardUtils;

/**
 * Chat input bar: a toggle that opens the function panel, the input field and the send button,
 * with the function panel (FuncLayout) below them. The field and the panel take turns: opening one
 * closes the other.
 */
public class EmoticonsKeyBoard extends LinearLayout implements View.OnClickListener {

    private final LinearLayout mInputBar;
    private final Button mBtnFunc;
    private final EmoticonsEditText mEtChat;
    private final Button mBtnSend;
    private final FuncLayout mFuncLayout;

    public EmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    /**
     * The bar is built in code: the input row on top and the panel below, which starts hidden.
     */
    public EmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(6);

        mInputBar = new LinearLayout(context);
        mInputBar.setOrientation(HORIZONTAL);
        mInputBar.setGravity(Gravity.CENTER_VERTICAL);
        mInputBar.setPadding(pad, pad, pad, pad);
        mInputBar.setBackgroundColor(Color.rgb(0xF4, 0xF4, 0xF4));

        mBtnFunc = new Button(context);
        mBtnFunc.setText("+");
        // The toggle and the field report their clicks here. Send clicks are left to whoever takes
        // getBtnSend.
        mBtnFunc.setOnClickListener(this);
        mInputBar.addView(mBtnFunc, new LayoutParams(dp(44), LayoutParams.WRAP_CONTENT));

        mEtChat = new EmoticonsEditText(context);
        // The field grows up to four lines. Each growth changes its height and fires
        // onSizeChanged.
        mEtChat.setMaxLines(4);
        mEtChat.setOnClickListener(this);
        // Width 0 with weight 1 lets the field take whatever space the toggle and send button
        // leave.
        mInputBar.addView(mEtChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mBtnSend = new Button(context);
        mBtnSend.setText("发送");
        mInputBar.addView(mBtnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(mInputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mFuncLayout = new FuncLayout(context);
        addView(mFuncLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public View getBtnSend() {
        return mBtnSend;
    }

    /**
     * The row with the toggle, the field and the send button.
     */
    public View getInputKeyboard() {
        return mInputBar;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mFuncLayout.addOnFuncKeyBoardListener(listener);
    }

    public void addFuncView(View view) {
        mFuncLayout.addFuncView(view);
    }

    /**
     * Closes the function panel and the soft keyboard.
     */
    public void reset() {
        // When both are already closed this changes nothing, since hideFunc tells listeners only
        // when the panel was showing.
        KeyboardUtils.closeSoftKeyboard(mEtChat);
        mFuncLayout.hideFunc();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnFunc) {
            // With the panel open, it closes and the keyboard returns. With it closed, the
            // keyboard goes before the panel shows, so the two never show together.
            if (mFuncLayout.isFuncShown()) {
                mFuncLayout.hideFunc();
                KeyboardUtils.openSoftKeyboard(mEtChat);
            } else {
                KeyboardUtils.closeSoftKeyboard(mEtChat);
                mFuncLayout.showFunc();
            }
        } else if (v == mEtChat) {
            // A tap on the field means typing, so the panel makes way.
            mFuncLayout.hideFunc();
        }
    }

    /**
     * In full screen the window does not resize for the soft keyboard, so the bar handles back
     * (closing an open panel) and hands key presses to the focused field itself.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // A null event is not consumed.
        if (event == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only on its down event and only with the panel open. Otherwise it
            // is left to the activity.
            if (event.getAction() == KeyEvent.ACTION_DOWN && mFuncLayout.isFuncShown()) {
                reset();
                return true;
            }
            return false;
        }
        // Other keys reach the field only while it has focus. The result says whether the field
        // consumed them.
        return mEtChat.isFocused() && mEtChat.dispatchKeyEvent(event);
    }
}
