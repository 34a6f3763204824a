/*
 * Shows a cancelable dialog that lists report options as rows, each a radio button with a label,
 * and reports the chosen row's position to an OnOKClickListener on confirm. Options come in
 * through the constructors or setDataList. The rows are built from mDataList in onCreate, so
 * options must be added before the dialog is first shown. Row taps keep a single choice in
 * selectIndex, starting at the first row, and the confirm button passes that index to the listener
 * before dismissing.
 */
package com.valnorix.higo.ui.life_show;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReportSelectDialog extends Dialog {

    private Context context;
    private LinearLayout contentLayout;
    /**
     * Holds one radio button per row, in list order, so that every row can be unchecked before a
     * new one is checked.
     */
    private List<RadioButton> mItemViews = new ArrayList<RadioButton>();
    /**
     * Holds the options in display order; the index passed to onOKClick is a position in this
     * list.
     */
    public List<String> mDataList = new ArrayList<String>();
    private OnOKClickListener onOKClickListener;
    /**
     * Position of the checked row. It stays 0 when the list is empty, so confirm still reports 0
     * in that case.
     */
    private int selectIndex = 0;

    /**
     * Without a list, the dialog has no rows unless setDataList is called before it is shown.
     */
    public ReportSelectDialog(Context context) {
        this(context, R.style.Theme_Dialog, null);
    }
    public ReportSelectDialog(Context context, List<String> mDataList) {
        this(context, R.style.Theme_Dialog, mDataList);
    }

    public ReportSelectDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public ReportSelectDialog(Context context, int theme,List<String> mDataList) {
        super(context, theme);
        this.context = context;
        setDataList(mDataList);
        init();
    }
    /**
     * Appends rather than replaces, so calling it twice with [A, B] leaves [A, B, A, B]; a null
     * list is ignored.
     */
    public void setDataList(List<String> mDataList){
        if(mDataList!=null){
            this.mDataList.addAll(mDataList);
        }
    }

    // Describes a listener's onClick for the click-tracking aspect
    private static JoinPoint.StaticPart makeOnClickStaticPart(Class<?> listenerClass, String listenerName, int line) {
        Factory factory = new Factory("ReportSelectDialog.java", listenerClass);
        return factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", listenerName, "android.view.View", "v", "", "void"), line);
    }

    private void init() {
        // Touching outside the dialog or pressing back closes it without calling onOKClick.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_select);
        initViews();
        // Runs after initViews because it fills contentLayout, which initViews looks up.
        initValues();
    }

    private void initViews() {
        contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
        this.findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
        this.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
    }

    private void initValues() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a screen 1080 pixels wide this gives 864, and the int cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的80%
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        if (mDataList != null) {
            // Starts from an empty contentLayout before adding one row per entry.
            contentLayout.removeAllViews();
            for (int i = 0; i < mDataList.size(); i++) {
                final String mStr = mDataList.get(i);
                // A final copy of i, so the anonymous listeners below can capture this row's
                // position.
                final int tempIndex = i;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_report_item, null);
                final RadioButton mRadionButton = (RadioButton) view.findViewById(R.id.checkImage);
                TextView mTextName = (TextView) view.findViewById(R.id.text_name);
                mTextName.setText(mStr);
                contentLayout.addView(view);
                mItemViews.add(mRadionButton);
                // Single choice is kept by hand: updateViewsStatus unchecks every button in
                // mItemViews, then the tapped button is checked and its position stored.
                mRadionButton.setOnClickListener(new View.OnClickListener() {
                    private final JoinPoint.StaticPart onClickStaticPart = makeOnClickStaticPart(getClass(),
                            "com.valnorix.higo.ui.life_show.ReportSelectDialog$1", 117);

                    @Override
                    public void onClick(View v) {
                        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
                        AspectHelper.aspectOf().onClick(point);
                        updateViewsStatus();
                        mRadionButton.setChecked(true);
                        selectIndex = tempIndex;
                    }
                });
                // A tap anywhere on the row acts the same as a tap on its radio button.
                view.setOnClickListener(new View.OnClickListener() {
                    private final JoinPoint.StaticPart onClickStaticPart = makeOnClickStaticPart(getClass(),
                            "com.valnorix.higo.ui.life_show.ReportSelectDialog$2", 126);

                    @Override
                    public void onClick(View v) {
                        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
                        AspectHelper.aspectOf().onClick(point);
                        updateViewsStatus();
                        mRadionButton.setChecked(true);
                        selectIndex = tempIndex;
                    }
                });
                // The first row starts checked, which matches selectIndex's starting value of 0.
                if(i == 0){
                    mRadionButton.setChecked(true);
                    selectIndex = tempIndex;
                }
            }
        }
    }

    private void updateViewsStatus(){
        for(RadioButton button:mItemViews){
            button.setChecked(false);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        private final JoinPoint.StaticPart onClickStaticPart = makeOnClickStaticPart(getClass(),
                "com.valnorix.higo.ui.life_show.ReportSelectDialog$3", 150);

        @Override
        public void onClick(View v) {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            AspectHelper.aspectOf().onClick(point);
            switch (v.getId()) {
                // The listener runs before dismiss, and only if one was set; without one, confirm
                // just closes the dialog.
                case R.id.btn_confirm:
                    if(onOKClickListener!=null)
                        onOKClickListener.onOKClick(selectIndex);
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    };

    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
    }

    /**
     * onOKClick receives a position in mDataList, from 0 to size minus one when the list is not
     * empty.
     */
    public interface OnOKClickListener {
        public void onOKClick(int index);
    }

}
