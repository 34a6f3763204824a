/*
 * Builds a vertical logistics timeline from a list of LogisticsInfo. For each package it adds a
 * header section, then its tracking entries, then an optional line linking to the carrier's site.
 * The link is built as HTML and parsed with Html.fromHtml. Each resulting URLSpan is then swapped
 * for a ClickableSpan that copies the tracking number and opens the URL in the in-app web view.
 * setData clears all children first, so each call replaces the previous content.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNew;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;

import java.util.List;

/**
 * 物流
 */
public class ViewLogisticsVertical extends LinearLayout {

    private Context context;
    private int mLinkColor;    // 链接字体颜色

    public ViewLogisticsVertical(Context context) {
        super(context);
        initView(context);
    }

    public ViewLogisticsVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context c) {
        this.context = c;
        setOrientation(LinearLayout.VERTICAL);
        mLinkColor = getResources().getColor(R.color.common_red);
    }


    public void setData(List<OrderInfoModelNew.LogisticsInfo> list) {
        // Clears the old rows so that repeated calls don't stack timelines.
        removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ViewLogisticsVerticalOneSection sectionView = new ViewLogisticsVerticalOneSection(context);
                sectionView.setData(list.get(i).title, list.get(i).send_time, list.get(i).logistics_number);
                // The first and last headers get the filled circle and middle ones the outlined
                // circle; a one-element list gets a filled circle.
                if (i == 0 || i == list.size() - 1) {
                    sectionView.setFullOrStorke(true);
                } else {
                    sectionView.setFullOrStorke(false);
                }
                addView(sectionView);

                // Tracking entries follow their own header in list order; a null or empty
                // express_info adds none.
                if (list.get(i).express_info != null && list.get(i).express_info.size() > 0) {
                    for (int y = 0; y < list.get(i).express_info.size(); y++) {
                        ViewLogisticsVerticalTwoSection trackingView = new ViewLogisticsVerticalTwoSection(context);
                        trackingView.setData(list.get(i).express_info.get(y).tracking_message, list.get(i).express_info.get(y).tracking_time);
                        addView(trackingView);
                    }
                }
                // A null official_web adds no link line for this package.
                if (list.get(i).official_web != null) {
                    String name = list.get(i).official_web.text;
                    String text = list.get(i).official_web.url_title;
                    String url = list.get(i).official_web.url;
                    // Inflated with no parent, so layout_ attributes on its root are ignored and
                    // addView gives it default LinearLayout params.
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_logistics_vertical_empty, null);
                    TextView tv_title = (TextView) emptyView.findViewById(R.id.tv_title);
                    // Builds an HTML fragment so Html.fromHtml yields a URLSpan over url_title.
                    // The href is taken from url as is.
                    String httpText = name + "<a href=\"" + url + "\">" + text + "</a>";
                    // The package's logistics_number is passed through so that clicking the link
                    // also copies it.
                    tv_title.setText(getClickableHtml(httpText, list.get(i).logistics_number));
                    // LinkMovementMethod is needed for taps to reach the ClickableSpan.
                    tv_title.setMovementMethod(LinkMovementMethod.getInstance());
                    addView(emptyView);
                }
            }
        }
    }


    /**
     * 解析超链接
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final Spanned spannedHtml, final URLSpan urlSpan, final String number) {
        // Offsets come from spannedHtml; they match the builder because its text was copied from
        // spannedHtml and is never changed.
        int start = spannedHtml.getSpanStart(urlSpan);
        int end = spannedHtml.getSpanEnd(urlSpan);
        int flags = spannedHtml.getSpanFlags(urlSpan);
        // Skips spans that are not attached or cover no text.
        if (start < 0 || end < 0 || start >= end) {
            return;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The number is copied only when it is non-empty, but the web view opens either
                // way.
                if (!TextUtils.isEmpty(number)) {
                    StringUtil.copy(number, getContext());
                    ValnorixToast.makeShortText("\u5df2\u6210\u529f\u590d\u5236\u7269\u6d41\u5355\u53f7, \u53ef\u76f4\u63a5\u7c98\u8d34\u4f7f\u7528");
                }
                ActivityWebView.open(urlSpan.getURL(), "\u7269\u6d41\u4fe1\u606f", getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link underlined in mLinkColor.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(mLinkColor);    // 设置颜色
            }
        };
        // The ClickableSpan is added over the same range with the same flags as the URLSpan. The
        // URLSpan is removed, so only the ClickableSpan handles clicks on that text.
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }


    /**
     * 将html中的链接替换为可点击的链接
     */
    private CharSequence getClickableHtml(String html, final String number) {
        // The parsed Spanned is copied into a SpannableStringBuilder because spans can only be
        // removed and added on a mutable copy.
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Collects every URLSpan over the whole text; each one is replaced in place.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0,
                spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, spannedHtml, span, number);
        }
        return clickableHtmlBuilder;
    }
}
