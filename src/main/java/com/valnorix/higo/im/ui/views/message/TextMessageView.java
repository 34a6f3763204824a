/*
 * Renders a text chat message by parsing its content as HTML. Each link also gets a span that
 * opens its URL through SchemeUtils. An optional risk tip taken from extInfo is shown as well.
 * initViews caches the views and passes long presses to the callback. bindSubContent rebuilds the
 * styled text and shows or hides the tip on every bind.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class TextMessageView extends CommonMessageView {


    public TextView tvContent;
    public TextView riskTipView;

    public TextMessageView(Context context, ViewGroup parent, boolean isMine) {
        super(context, parent, isMine, 3);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
        riskTipView = (TextView) findView(convertView, R.id.tv_chat_tip);
        tvContent = (TextView) findView(convertView, R.id.tv_chat_text_content);
        // Links use the same colors as normal text, so they do not stand out from the message.
        tvContent.setLinkTextColor(tvContent.getTextColors());
        // The max width keeps long messages within the chat item width limit.
        tvContent.setMaxWidth(IMConst.CHAT_ITEM_MAX_WIDTH);
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when the callback handled the long press; false lets the
                // view's default long-click handling run.
                boolean consumed = false;
                if (mCallback != null && mMessage != null) {
                    mCallback.onMessageLongClick(mMessage);
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    // Replaces the links parsed from the HTML with spans that open them through the app's scheme handling
    private CharSequence createUrlSpan(String source) {
        Spanned spanned = Html.fromHtml(source);
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
        // These are the URLSpans that Html.fromHtml created for anchor tags in the source.
        URLSpan[] urls = spannable.getSpans(0, spanned.length(), URLSpan.class);
        for (final URLSpan urlSpan : urls) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            // The new span reuses the link's exact range and flags, so it covers the same text and
            // behaves the same way when the text is edited.
            int flags = spannable.getSpanFlags(urlSpan);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each iteration captures its own final urlSpan, so every clickable span opens
                    // the URL of its own link.
                    SchemeUtils.openSchemeNew(mContext, urlSpan.getURL());
                }
            };
            spannable.setSpan(clickableSpan, start, end, flags);
        }
        return spannable;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        tvContent.setText(createUrlSpan(message.content));
        // LinkMovementMethod passes taps on to the clickable spans; without it the spans would not
        // respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (message.extInfo != null) {
            riskTipView.setVisibility(View.VISIBLE);
            // The tip is capped at 80% of the screen width, so a width of 1080 gives 864. The cast
            // truncates any fraction.
            riskTipView.setMaxWidth((int) (IMConst.SCREEN_WIDTH * 0.8));
            // For TEXT messages, toMessage fills extInfo from the ext risk tip, and this line
            // casts it to a String.
            riskTipView.setText((String) message.extInfo);
        } else {
            riskTipView.setVisibility(View.GONE);
        }
    }
}
