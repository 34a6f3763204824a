/*
 * Shows a full-screen return-quantity picker that attaches itself as an overlay to the activity's
 * FrameLayout with id rootView. The constructor inflates and wires the dialog, show() attaches it
 * and dismiss() detaches it. Its fixed view id lets the static helpers find the live instance from
 * the activity alone, for example to route back presses to it. Minus and plus keep the chosen
 * count between 1 and the maximum passed in. Confirm hands the count to the listener and then
 * closes the dialog.
 */
package com.valnorix.higo.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;

@SuppressLint("WrongViewCast")
public class HGGoodsReturnDlg extends FrameLayout implements View.OnClickListener
{
    private TextView title;
    private ImageView minus;
    private TextView count;
    private ImageView plus;
    private TextView bnCancel;
    private TextView bnConfirm;

    private HGGoodsReturnDlgListener listener;
    private FrameLayout rootView;
    /**
     * Upper bound for the plus button, taken from the constructor's count argument.
     */
    private int maxCount = 0;
    private int selectCount = 0;
    /**
     * When false, a back press is swallowed while the dialog stays open.
     */
    private boolean cancelAble = true;

    public HGGoodsReturnDlg(Context context)
    {
        super(context);
    }

    public HGGoodsReturnDlg(final String titleStr,
        int count, Activity activity,
        boolean cancelAble)
    {
        super(activity);
        this.maxCount = count;

        // Inflating with attachToRoot true makes this frame the parent of the layout, so the
        // findViewById calls below search the inflated children.
        LayoutInflater.from(activity).inflate(R.layout.view_goods_return_dlg, this, true);

        this.title = (TextView)this.findViewById(R.id.title);
        this.minus = (ImageView)this.findViewById(R.id.minus);
        this.count = (TextView)this.findViewById(R.id.count);
        this.plus = (ImageView)this.findViewById(R.id.plus);
        this.bnCancel = (TextView)this.findViewById(R.id.bnCancel);
        this.bnConfirm = (TextView)this.findViewById(R.id.bnConfirm);

        this.minus.setOnClickListener(this);
        this.plus.setOnClickListener(this);
        this.bnCancel.setOnClickListener(this);
        this.bnConfirm.setOnClickListener(this);

        // Every dialog opens with one item selected, whatever the maximum.
        selectCount = 1;
        this.count.setText(selectCount + "");

        this.cancelAble = cancelAble;

        title.setText(titleStr);

        this.setVisibility(View.GONE);
        // The rootView lookup happens here, so the activity's layout must already hold a
        // FrameLayout with id rootView before the dialog is constructed.
        rootView = getRootView(activity);
        LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        // getDlgView searches for this id, which is how the static helpers locate the dialog given
        // only the activity.
        this.setId(R.id.view_goods_return_dlg);

    }

    public void setListener(HGGoodsReturnDlgListener listener)
    {
        this.listener = listener;
    }

    // 生成一个警示框
    public static HGGoodsReturnDlg showDlg(String title,
        int count, Activity activity,
        boolean cancelAble)
    {
        HGGoodsReturnDlg dlg = new HGGoodsReturnDlg(title,
                count,
                activity, cancelAble);
        dlg.show();
        return dlg;
    }

    public static HGGoodsReturnDlg showDlg(String title,
        int count, Activity activity)
    {
        return showDlg(title,
                count,
                activity, true);
    }

    // 重载 背景色
    @Override
    public void setBackgroundColor(int color)
    {
        // The color goes to the inner alertDlgRoot view, not to this full-screen frame.
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }

    // 返回事件处理函数
    public static boolean onBackPressed(Activity context)
    {
        // Returns true whenever a dialog is showing, even a non-cancelable one, so the press is
        // consumed; false leaves back handling to the caller.
        boolean suc = false;

        HGGoodsReturnDlg dlg = getDlgView(context);
        if (dlg != null && dlg.isShowing())
        {
            if (dlg.cancelAble)
            {
                dlg.dismiss();
            }
            suc = true;
        }

        return suc;
    }

    // 是否有警告框创建
    public static boolean hasDlg(Activity context)
    {

        HGGoodsReturnDlg dlg = getDlgView(context);
        // dismiss() removes the view from rootView, so a dialog is found here only while it is
        // attached.
        return dlg != null;
    }

    // 取得警告框是否显示
    public static boolean isShowing(Activity context)
    {

        HGGoodsReturnDlg dlg = getDlgView(context);
        return dlg != null && dlg.isShowing();
    }

    public static HGGoodsReturnDlg getDlgView(Activity context)
    {
        // Returns the first view with the dialog's id under rootView, or null when none is
        // attached.
        return ((HGGoodsReturnDlg)getRootView

        (context).findViewById(R.id.view_goods_return_dlg));
    }

    private static FrameLayout getRootView(Activity context)
    {
        return ((FrameLayout)context
            .findViewById(R.id.rootView));
    }

    // 检查是否显示
    public boolean isShowing()
    {
        return this.getVisibility() == View.VISIBLE;
    }

    // 显示
    public void show()
    {
        // The parent check makes a second show() do nothing instead of adding the same view twice.
        if (getParent() == null)
        {
            rootView.addView(this);
            this.setVisibility(View.VISIBLE);
        }
    }

    // 关闭
    public void dismiss()
    {
        if (this.getParent() != null)
        {
            this.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    // 处理触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consuming every touch keeps taps from reaching the views beneath the full-screen
        // overlay.
        return true;
    }

    // 点击触发事件
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.minus:
            {
                // The count never goes below 1.
                if (selectCount > 1)
                {
                    selectCount -= 1;
                }
                count.setText(selectCount + "");
            } break;
            case R.id.plus:
            {
                // The count never passes maxCount; with maxCount 3, plus goes 1→2→3 and further
                // presses leave it at 3.
                if (selectCount < maxCount)
                {
                    selectCount += 1;
                }
                count.setText(selectCount + "");
            } break;
            case R.id.bnCancel:
            {
                dismiss();
            } break;
            case R.id.bnConfirm:
            {
                // Without a listener, confirm neither reports the count nor closes the dialog.
                if (listener != null)
                {
                    listener.onSureButtonClicked(selectCount);
                    dismiss();
                }
            } break;
            default:
            {
            }
        }
    }

    public interface HGGoodsReturnDlgListener
    {
        // 点击
        public void onSureButtonClicked(int count);
    }

}
