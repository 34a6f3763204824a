/*
 * Full-screen dialog listing approval items. The constructor sets the layout, stretches the window
 * to match its parent, then calls init. init inflates one row per Approve into layout_approve in
 * list order and wires the close button to dismiss. An empty list gives a dialog with only the
 * close button.
 */
package com.valnorix.higo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.List;

public class BuyerApproveDialog extends Dialog {

    public BuyerApproveDialog(Context context, List<Approve> approves) {
        super(context, R.style.dialog_full_screen);
        setContentView(R.layout.dialog_buyer_approve);
        // Window attributes are changed after setContentView so the dialog fills the screen in
        // both dimensions.
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        init(context, approves);
    }

    private void init(final Context context, List<Approve> approves) {
        LinearLayout layout_approve = (LinearLayout) findViewById(R.id.layout_approve);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final Approve ap : approves) {
            // With a null parent the item's root layout params are dropped; layout_approve
            // supplies its defaults on addView.
            View view = inflater.inflate(R.layout.dialog_buyer_approve_item, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(ap.title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(ap.content);
            // The hint is shown and clickable only when both hint and url are non-empty; otherwise
            // tv_hint keeps the visibility set in the item layout.
            if (!TextUtils.isEmpty(ap.hint) && !TextUtils.isEmpty(ap.url)) {
                TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText(ap.hint);
                tv_hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the url with the Context passed to the constructor.
                        SchemeUtils.openSchemeNew(context, ap.url);
                    }
                });
            }
            layout_approve.addView(view);
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The two-argument constructor leaves hint and url null, which makes init skip the clickable
     * hint for that row.
     */
    public static class Approve {
        public String title;
        public String content;
        public String hint;
        public String url;

        public Approve(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public Approve(String title, String content, String hint, String url) {
            this.title = title;
            this.content = content;
            this.hint = hint;
            this.url = url;
        }
    }
}
