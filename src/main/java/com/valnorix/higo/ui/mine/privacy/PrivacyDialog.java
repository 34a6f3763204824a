/*
 * Shows the privacy agreement dialog from a server-provided model: a title, two text blocks whose
 * marked phrases become red clickable links, and two buttons. The constructor only finds the
 * views, so setData must be called before the dialog is shown. The left button dismisses, calls
 * the IM exit hook and kills the activity, so the context must be an ActivityMain. The right
 * button dismisses and stores agreement in PrivacySharedPreference.
 */
package com.valnorix.higo.ui.mine.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.List;

/**
 * Description :隐私政策弹窗
 */

public class PrivacyDialog extends Dialog {

    private Context mContext;
    private TextView mTvLeftBtn;
    private TextView mTvRightBtn;
    private TextView mTvContentBlock;
    private TextView mTvTitle;

    public PrivacyDialog(@NonNull Context context) {
        // The style and layout are applied before initView, which looks up views in that layout.
        super(context, R.style.dialog_share);
        setContentView(R.layout.dialog_privacy);
        mContext = context;
        initView();
    }

    private void initView() {
        //标题
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        //文案
        mTvContentBlock = (TextView) findViewById(R.id.tv_first_block);
        //左边按钮 不同意并退出
        mTvLeftBtn = (TextView) findViewById(R.id.tv_left_btn);
        //右边按钮 同意并继续
        mTvRightBtn = (TextView) findViewById(R.id.tv_right_btn);
    }

    public void setData(PrivacyModel privacyModel) {

        mTvTitle.setText(privacyModel.data.title);

        List<PrivacyModel.DataBean.MarkBean> marksFirst = privacyModel.data.first_block.mark;
        String contentFirst = privacyModel.data.first_block.content;
        SpannableString block1 = buildSuperLink(marksFirst, contentFirst);

        List<PrivacyModel.DataBean.MarkBean> marksSecond = privacyModel.data.second_block.mark;
        String contentSecond = privacyModel.data.second_block.content;
        SpannableString block2 = buildSuperLink(marksSecond, contentSecond);
        // Only the second block is bold; the span covers its whole text, which comes after block1
        // once appended.
        block2.setSpan(new StyleSpan(Typeface.BOLD), 0, contentSecond.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(block1);
        ssb.append(block2);
        mTvContentBlock.setText(ssb);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        mTvContentBlock.setMovementMethod(LinkMovementMethod.getInstance());

        mTvLeftBtn.setText(privacyModel.data.bottom_button.left_button);
        mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                HiGoIM.getInstance().onExitApp();
                ((ActivityMain) mContext).killActivity();
            }
        });

        mTvRightBtn.setText(privacyModel.data.bottom_button.right_button);
        mTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The stored agreement flag is written only here, and only as true.
                PrivacySharedPreference.setPreferenceIsAgreePrivacy(getContext(), true);
            }
        });
    }

    /**
     * 拼接
     */
    private SpannableString buildSuperLink(List<PrivacyModel.DataBean.MarkBean> marks, String content) {
        SpannableString spannable = new SpannableString(content);

        // Each mark links only the first occurrence of its text in content. For example, with
        // content "Read the Terms now" and mark "Terms", the span runs from 9 to 14.
        for (int i = 0; i < marks.size(); i++) {
            String strMark = marks.get(i).mark_text;
            final String linkMark = marks.get(i).mark_link;
            int end = content.indexOf(strMark) + strMark.length();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //跳转协议
                    SchemeUtils.openScheme(getContext(), linkMark);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Link text is drawn red and without underline, replacing the default link
                    // look.
                    ds.setColor(Color.parseColor("#ff5555"));
                    ds.setUnderlineText(false);
                }
            }, content.indexOf(strMark), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
