/*
 * Shows messages as toasts centered on screen, reusing two shared Toast objects so a new message
 * updates an existing toast rather than creating another. mToast carries plain text for makeText,
 * makeShortTextCenter and the long-text methods. mViewToast shows the custom layout_view_taost
 * view for makeShortText. Both are created lazily, from the application context unless makeText is
 * given one. showErrorMessage turns a RequestException into a titled short message.
 */
package com.valnorix.higo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.background.HiGo;

public class ValnorixToast extends Toast {

    private static Toast mToast = null;
    private static Toast mViewToast = null;

    private ValnorixToast(Context context) {
        super(context);
    }

    /**
     * Only prepares the shared toast, so the caller must call show. The context matters only when
     * mToast is first created; later calls keep the first toast.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {

        if (mToast == null) {
            if (context == null) {
                mToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", duration);
            } else {
                mToast = Toast.makeText(context, "", duration);
            }
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(text);
        mToast.setDuration(duration);
        return mToast;
    }

    public static Toast makeText(Context context, int resId, int duration) {

        if (mToast == null) {
            if (context == null) {
                mToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", duration);
            } else {
                mToast = Toast.makeText(context, "", duration);
            }
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // The string is resolved from the given context, or from the application context when it
        // is null.
        mToast.setText(context != null ? context.getString(resId) : HiGo.getInstance().getApplicationContext().getString(resId));
        mToast.setDuration(duration);
        return mToast;
    }

    public static void makeShortText(CharSequence text) {
        // Each call inflates a new layout and swaps it in as the toast's view, so the text always
        // lands in a fresh tv_toast.
        if(mViewToast == null){
            mViewToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mViewToast.setGravity(Gravity.CENTER, 0, 0);
        mViewToast.setDuration(Toast.LENGTH_SHORT);

        LayoutInflater inflater = LayoutInflater.from(HiGo.getInstance().getApplicationContext());
        View layout = inflater.inflate(R.layout.layout_view_taost, null);
        TextView text_tv = (TextView)layout.findViewById(R.id.tv_toast);
        // setAlpha takes 0 to 255, so 153 makes the background 60% opaque; the text itself is
        // unaffected.
        layout.getBackground().setAlpha(153);
        text_tv.setText(text);
        mViewToast.setView(layout);
        mViewToast.show();
    }

    public static void makeShortTextCenter(CharSequence text) {
        // Uses the plain shared toast rather than the custom view, so the text appears in the
        // standard toast style.
        if(mToast == null){
            mToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(text);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void makeShortText(int resId) {
        if(mViewToast == null){
            mViewToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mViewToast.setGravity(Gravity.CENTER, 0, 0);
        mViewToast.setDuration(Toast.LENGTH_SHORT);

        LayoutInflater inflater = LayoutInflater.from(HiGo.getInstance().getApplicationContext());
        View layout = inflater.inflate(R.layout.layout_view_taost, null);
        TextView text_tv = (TextView)layout.findViewById(R.id.tv_toast);
        layout.getBackground().setAlpha(153);
        text_tv.setText(HiGo.getInstance().getApplicationContext().getString(resId));
        mViewToast.setView(layout);
        mViewToast.show();
    }

    public static void makeLongText(CharSequence text) {
        // Duration is set on every call because mToast is shared with the short-text methods,
        // which change it.
        if(mToast == null){
            mToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(text);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    public static void makeLongText(int resId) {
        if(mToast == null){
            mToast = Toast.makeText(HiGo.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(HiGo.getInstance().getApplicationContext().getString(resId));
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * The message is the response body when present, otherwise the serverbusy string. The title
     * defaults to 操作失败 unless dialogTitle is non-empty, and the toast reads title,message: an
     * empty title with body x gives 操作失败,x. An empty body shows nothing, and dialogTitle must not
     * be null.
     */
    public static void showErrorMessage(RequestException e, String dialogTitle){
        String message;
        if(e.getResponse() == null) {
            // network error
            if(e.getStatusCode() != -1 && !android.text.TextUtils.isEmpty(e.getResponse())) {
                message = HiGo.getInstance().getApplicationContext().getResources().getString(R.string.serverbusy);

            } else {
                message = HiGo.getInstance().getApplicationContext().getResources().getString(R.string.serverbusy);
            }

        } else {
            message = e.getResponse();
        }

        String title = "操作失败";
        if(dialogTitle.length() != 0) {
            title = dialogTitle;
        }

        if(!TextUtils.isEmpty(message)) {
            ValnorixToast.makeShortText(title+","+message);
        }
    }
}
