/*
 * Single-line text row that shows one brand entry built from a BrandModel. The model's parts are
 * joined with a two-space separator, and search-hit characters are colored darker. The tag part is
 * shrunk to 12dp. setSortModel builds and sets the styled text, then asks for a new layout.
 * onMeasure then takes the width from the parent and derives a fixed height from the 14sp font
 * height computed once in init, plus 10dp above and below.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.search.BrandModel;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.ArrayList;

public class ViewBrand extends TextView {
    /**
     * Separator placed between model parts; its length shifts every index after the first part by
     * two.
     */
    public static final String name_Space = "  ";
    private float textHeight;
    private float textSize;
    private int distance;
    private BrandModel model;

    public ViewBrand(Context context) {
        super(context);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        // Pixel size of 14sp, used only to compute textHeight; setTextSize(14) on the next line
        // takes sp units directly.
        textSize = DisplayUtil.spToPixels(getContext(), 14);
        this.setTextSize(14);
        setMaxLines(1);

		// onMeasure bases the row height on this 14sp figure even when setSortModel later switches
		// the text to 25sp.
		textHeight = DisplayUtil.getFontHeightOnlyText(textSize);
        // Horizontal padding of 15dp, applied on each measure pass.
        distance = DisplayUtil.dip2px(getContext(), 15);
    }

    /**
     * isOne picks between two text shapes, and a non-empty tips only switches to the highlighted
     * form; its content is never read. With isOne and tips the text is getStr + nameCn. With isOne
     * and no tips it is getStr + tag at 25sp. Without isOne it is getStr + nameCn + tag, or getStr
     * + tag.
     */
    public void setSortModel(BrandModel model, String tips, boolean isOne) {
        this.model = model;
        if (isOne) {
            this.setTextSize(14);
            String brandname;
            if (!TextUtils.isEmpty(tips)) {
                brandname = model.getStr() + name_Space + model.getNameCn();
            } else {
                brandname = model.getStr() + name_Space + model.getTag();
            }
            if (!TextUtils.isEmpty(brandname)) {
                int color = getResources().getColor(R.color.common_333333);
                int color2 = getResources().getColor(R.color.common_999999);
                int color3 = getResources().getColor(R.color.common_555555);

                SpannableString spanString = new SpannableString(brandname);
                if (!TextUtils.isEmpty(tips)) {
                    // In highlight mode the plain text is light gray (999999), and each hit
                    // character is recolored darker (333333).
                    this.setTextColor(color2);
                    // Each entry is a single character index that gets a one-character span. For
                    // example, index 3 colors the range [3, 4).
                    ArrayList<Integer> highlightIndex = model.getHighlight();
                    // Indices that would extend past the end of the text are skipped.
                    for (int i = 0; i < highlightIndex.size(); i++)
                        if (highlightIndex.get(i) + 1 <= spanString.length())
                        spanString.setSpan(new ForegroundColorSpan(color),
                                highlightIndex.get(i),
                                (highlightIndex.get(i) + 1),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int start;
                    int end;
                    // Without tips the main text is enlarged to 25sp, so the 12dp tag span below
                    // makes the tag visibly smaller.
                    this.setTextSize(25);
                    this.setTextColor(color3);
                    if (!TextUtils.isEmpty(model.getTag())) {
                        start = brandname.toString().lastIndexOf(model.getTag());
                        end = start + model.getTag().length();
                    }
                    if (!TextUtils.isEmpty(model.getTag())) {
                        // lastIndexOf takes the tag's last occurrence, which is the appended tag
                        // even if the same text appears earlier. For "N  N" with tag "N", start is
                        // 3 and end is 4.
                        start = brandname.toString().lastIndexOf(model.getTag());
                        end = start + model.getTag().length();
                        // The true argument makes 12 a dip value rather than a pixel value.
                        spanString.setSpan(new AbsoluteSizeSpan(12, true),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                super.setText(spanString);
                // New text can change the layout, so requestLayout makes onMeasure run again.
                requestLayout();
            }
        }else{
            String brandname;
            this.setTextSize(14);
            if(!TextUtils.isEmpty(tips)){
                // In the multi-part form with tips, all three parts are joined. Highlight indices
                // count from the start of this combined string.
                brandname = model.getStr() + name_Space + model.getNameCn()+ name_Space + model.getTag();
            } else{
                brandname = model.getStr() + name_Space + model.getTag();
            }
            if (!TextUtils.isEmpty(brandname)&& model!=null) {
                int color = getResources().getColor(R.color.common_333333);
                int color2 = getResources().getColor(R.color.common_999999);
                int color3 = getResources().getColor(R.color.common_555555);

                SpannableString spanString = new SpannableString(brandname);// 定义hightlight的字符串
                if (!TextUtils.isEmpty(tips)) {
                    this.setTextColor(color2);
                    ArrayList<Integer> highlightIndex = model.getHighlight();
                    for (int i = 0; i < highlightIndex.size(); i++) {
                        if(highlightIndex.get(i)+1<=spanString.length()) {
                            spanString.setSpan(new ForegroundColorSpan(color),
                                    highlightIndex.get(i),
                                    (highlightIndex.get(i) + 1),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    // Without tips the text is medium gray (555555), with no per-character
                    // coloring.
                    this.setTextColor(color3);
                }
                int start;
                int end;

                // In this branch the tag is shrunk whether or not tips is set, and the text size
                // stays at 14sp.
                if (!TextUtils.isEmpty(model.getTag())) {
                    start = brandname.lastIndexOf(model.getTag());
                    end = start + model.getTag().length();
                    spanString.setSpan(new AbsoluteSizeSpan(12, true), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                super.setText(spanString);
                requestLayout();
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given by the parent spec, whatever its mode, so the row fills the
        // offered width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthFinal = distance;
        // Padding is reset on each measure to 15dp left and right with none vertically, so the
        // vertical gravity set in init does the centering.
        this.setPadding(distance, 0, distance, 0);// 更新padding
        int t = DisplayUtil.dip2px(getContext(), 10);
        // Height is the font height plus 10dp on each side. For example, with textHeight 50 and t
        // 30 pixels, the height is 50 + 60 = 110.
        int height = (int) (textHeight + t * 2);
        setMeasuredDimension(width, height);
    }

}
