/*
 * Shows a full-screen dialog that lists product support items, each row with a title, a content
 * text and an icon loaded from a URL. The caller passes an optional two-line header text and the
 * list of Support entries. init fills the header, inflates one child row per entry and appends a
 * pink finish button after the rows. The close icon and the finish button both go through onClick,
 * which dismisses the dialog.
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
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.HIGOImageView;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class GoodsSupportDialog extends Dialog implements View.OnClickListener {

    /**
     * 添加特点介绍
     */
    public GoodsSupportDialog(Context context, String text, List<Support> mDatas) {
        super(context, R.style.dialog_share);

        // With no list, the dialog is dismissed before any content view is set, and the
        // constructor returns with the dialog left empty.
        if (mDatas == null) {
            dismiss();
            return;
        }
        setContentView(R.layout.goods_support_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        init(context, text, mDatas);

    }

    private void init(Context context, String text, List<Support> mDatas) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_support);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The header is filled only when the text splits into exactly two lines. For example,
        // "A\nB" sets the title to "A" and its content to "B"; any other line count keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(text)) {
            String[] data = text.split("\n");
            if (data.length == 2) {
                TextView title = (TextView)findViewById(R.id.title);
                title.setText(data[0]);
                title = (TextView)findViewById(R.id.title_content);
                title.setText(data[1]);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView tvFinish = (TextView) inflater.inflate(R.layout.text_pink_button, null);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        for (Support data : mDatas) {
            View childView = inflater.inflate(R.layout.goods_support_dialog_child, null);
            TextView title = (TextView) childView.findViewById(R.id.tv_title);
            title.setText(data.title);
            title = (TextView) childView.findViewById(R.id.tv_content);
            title.setText(data.content);
            HIGOImageView image = (HIGOImageView) childView.findViewById(R.id.image);
            // Icons load through the app-wide context and show a transparent placeholder until the
            // image arrives.
            ImageWrapper.with(HiGo.getInstance()).load(data.icon)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(image);
            layout.addView(childView);
        }
        if (tvFinish != null) {
            layout.addView(tvFinish);
            // This replaces the listener set on the button above; both of them end in dismiss.
            tvFinish.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Holder for one row: its title, its content text and the URL of its icon.
     */
    public static class Support {
        public Support(String title, String content, String icon) {
            this.title = title;
            this.content = content;
            this.icon = icon;
        }

        public String title;
        public String content;
        public String icon;
    }
}
