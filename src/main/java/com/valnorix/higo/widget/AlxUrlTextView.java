/*
 * Shows text in which segments wrapped in <a>...</a> become red, non-underlined clickable spans
 * whose tags are stripped. getUrlFromJDP finds the tagged segments and their positions, and
 * setText rebuilds the text piece by piece around them. Each span is paired by index with a link
 * from the caller's list. On a click, the link text decides whether to open an instruction dialog,
 * show a phone-dial confirmation, or hand the link to SchemeUtils.
 */
package com.valnorix.higo.widget;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.dialog.BuyerApproveDialog;
import com.valnorix.higo.ui.mine.order.InstructionContent;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlxUrlTextView extends TextView {

    /**
     * Kept so that click handlers can build dialogs and start activities.
     */
    private Context context;

    public AlxUrlTextView(Context context) {
        super(context);
        this.context = context;
    }

    public AlxUrlTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    public AlxUrlTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * Example: for "see <a>here</a> now", the match spans 4 to 15, so "see " is appended, then the
     * red span "here", then " now". Tagged text goes through append, while untagged text goes
     * through super.setText.
     */
    public void setText(String text, final List<String> url) {
        if (text == null || text.length() == 0) {
            return;
        }

        final Object[][] output = getUrlFromJDP(text);
        if (output == null || output.length == 0 || output[0] == null || output[0].length == 0) {
            super.setText(text);
            return;
        }

        int start, end;
        int lastStart = 0;
        int size = output[0].length;

        String remainText = text;
        for (int i = 0; i < size; i++) {
            //需要改色的文字
            String blueText = (String) output[0][i];
            //如果不在list中红色文字显示不可点击
            start = (Integer)output[1][i];
            end = (Integer)output[2][i];
            SpannableString spannableString = new SpannableString(blueText);

            // Links pair with tags by position. A tag with no matching list entry gets "", so it
            // still shows red but does nothing when clicked.
            final String clickLink = !(url != null && i < url.size()) ? "" : url.get(i);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 只在list中红色文字可点击
                    if (!clickLink.isEmpty()) {
                        if (clickLink.contains("instruction_popup")) {
                            openDialog(clickLink);
                        } else if(clickLink.contains("dial_phone_alert")) {
                            callPhoneDialog(clickLink);
                        } else {
                            SchemeUtils.openSchemeNew(context, clickLink);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the default link underline so the segment is marked only by its red
                    // color.
                    ds.setUnderlineText(false);
                }
            }, 0, blueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5555")),
                    0, blueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Offsets from the matcher are relative to the full text, so subtracting lastStart
            // maps them onto remainText, which begins where the previous match ended.
            String front = remainText.substring(0, start - lastStart);
            remainText = remainText.substring(end - lastStart, remainText.length());
            lastStart = end;

            if (front.length() > 0) {
                //拼接文字
                append(front);
            }
            append(spannableString);
        }
        //拼接文字
        if (remainText != null && remainText.length() > 0) {
            append(remainText);
        }
        // Without LinkMovementMethod, the ClickableSpans would not receive touch events.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reads phone_number from the JSON in the json_params query parameter. Only the right,
     * confirming button, which reports true, goes on to open the dialer.
     */
    private void callPhoneDialog(String url) {
        Uri uri = Uri.parse(url);
        String json_params = uri.getQueryParameter("json_params");
        JsonParser mJsonParser = new JsonParser();
        final String phone_number = mJsonParser.parse(json_params).getAsJsonObject().get("phone_number").getAsString();
        if (!TextUtils.isEmpty(phone_number)) {
            new HigoDialog(context).setMessage("拨打电话：" + phone_number)
                    .setButton("取消", "确定", new HigoDialog.HigoDialogClickListener() {
                        @Override
                        public void onClick(boolean type) {
                            if (type) {
                                call(phone_number);
                            }
                        }
                    }).show();
        }

    }

    /*
     * 提取 指定字符串中的url
     * @param text 要提取url的字符串
     * @return 返回一个二维数组，第一个数组为提取到的url地址的一个字符串，第二个形式一样，只是是提取到的url地址的url起始位置
     *
     */
    public static Object[][] getUrlFromJDP(String text) {
        // The match is non-greedy, so "<a>a</a>x<a>b</a>" yields two segments rather than one
        // spanning both. Without DOTALL, a tag pair broken across lines is not matched. Start and
        // end cover the tags themselves, not just the inner text. Returns null when nothing
        // matches, which setText treats as plain text.
        ArrayList<String> sUrls = new ArrayList<>();
        ArrayList<Integer> starts = new ArrayList<>();
        ArrayList<Integer> ends = new ArrayList<>();

        String regex = "<a>(.*?)</a>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        int i = 0;
        // 找出所有url
        while (matcher.find()) {
            String str;
            try {
                str = matcher.group(1);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // url
            sUrls.add(i, str);
            // url的起始位置
            starts.add(i, matcher.start());
            ends.add(i, matcher.end());
            i++;
        }
        if (sUrls.size() == 0) {
            return null;
        }
        // Row 0 holds the inner strings, row 1 the match starts and row 2 the match ends, all
        // aligned by index.
        Object[][] output = new Object[3][sUrls.size()];
        output[0] = sUrls.toArray(new String[sUrls.size()]);
        output[1] = starts.toArray(new Integer[starts.size()]);
        output[2] = ends.toArray(new Integer[ends.size()]);

        return output;
    }

    /**
     * 打开dialog
     *
     * @param url
     */
    private void openDialog(String url) {
        // The json_params query parameter is parsed into InstructionContent. Each content entry
        // becomes one Approve row in a BuyerApproveDialog.
        Uri uri = Uri.parse(url);
        String json_params = uri.getQueryParameter("json_params");
        InstructionContent instructionContent = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json_params, InstructionContent.class);
        final List<BuyerApproveDialog.Approve> approveList = new ArrayList<>();
        for (InstructionContent.ContentModel content : instructionContent.content) {
            approveList.add(new BuyerApproveDialog.Approve(content.title, content.description, content.descriptionHint, content.url));
        }
        BuyerApproveDialog sendApplyDialog = new BuyerApproveDialog(context, approveList);
        sendApplyDialog.show();
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        // NEW_TASK lets the start succeed when the context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
