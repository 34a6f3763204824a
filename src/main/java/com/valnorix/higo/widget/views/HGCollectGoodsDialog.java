/*
 * A dialog showing a title and up to three product images, overlaid on the Activity's rootView
 * FrameLayout under a fixed id. The Activity constructor inflates the layout and wires clicks for
 * cancel, sure and the background. It then attaches the view full-size while INVISIBLE and starts
 * the image loads. show() and dismiss() only switch between VISIBLE and INVISIBLE with no
 * animation, so the view stays in the tree after dismissal. The static helpers locate it by id for
 * back handling.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HGCollectGoodsDialog extends FrameLayout implements View.OnClickListener{

    private static JoinPoint.StaticPart onClickPart;

    static {
        Factory factory = new Factory("HGCollectGoodsDialog.java", HGCollectGoodsDialog.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.widget.views.HGCollectGoodsDialog",
                        "android.view.View", "v", "", "void"), 138);
    }

    private View dialogBg;

    private TextView title;
    private FixWidthRadioImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;

    private TextView cancel;
    private TextView sure;

    private FrameLayout rootView;
    private HGCollectGoodsDialogListener listener;

    public interface HGCollectGoodsDialogListener {
        void onCancelClicked();
        void onSureClicked();
    }

    /**
     * Inflates and attaches nothing, so every child field and the listener stay null.
     */
    public HGCollectGoodsDialog(Context context) {
        super(context);
    }

    public HGCollectGoodsDialog(Activity activity, String titleStr, String goodsImageUrlOne, String goodsImageUrlTwo, String goodsImageUrlThree, HGCollectGoodsDialogListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.hg_collect_goods_dialog, this, true);

        dialogBg = (View)findViewById(R.id.dialog_bg);

        title = (TextView)findViewById(R.id.title);
        imageOne = (FixWidthRadioImageView)findViewById(R.id.imageOne);
        // Sets the first image's ratio value to 0.6 before any image is loaded into it.
        imageOne.setRadio(0.6f);
        imageTwo = (ImageView)findViewById(R.id.imageTwo);
        imageThree = (ImageView)findViewById(R.id.imageThree);

        cancel = (TextView)findViewById(R.id.cancel);
        sure = (TextView)findViewById(R.id.sure);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        dialogBg.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the hidden overlay measured and laid out.
        setVisibility(INVISIBLE);
        // No earlier dialog with the same id is removed here, so each construction adds one more
        // overlay to the root.
        rootView = getRootView(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setId(R.id.view_collect_goods_dialog);
        rootView.addView(this, lp);
        this.listener = listener;

        // A missing first URL leaves imageOne as the layout defines it. A missing second or third
        // URL instead gets a cleared bitmap and a fixed fallback color.
        if (!TextUtils.isEmpty(goodsImageUrlOne)) {
            ImageWrapper
                    .with(HiGo.getInstance())
                    .load(goodsImageUrlOne)
                    .into(imageOne);
        }
        if (!TextUtils.isEmpty(goodsImageUrlTwo)) {
            ImageWrapper
                    .with(HiGo.getInstance())
                    .load(goodsImageUrlTwo)
                    .into(imageTwo);
        }else {
            imageTwo.setImageBitmap(null);
            imageTwo.setBackgroundColor(getResources().getColor(R.color.xinyuan_image_two));
        }

        if (!TextUtils.isEmpty(goodsImageUrlThree)) {
            ImageWrapper
                    .with(HiGo.getInstance())
                    .load(goodsImageUrlThree)
                    .into(imageThree);
        }else {
            imageThree.setImageBitmap(null);
            imageThree.setBackgroundColor(getResources().getColor(R.color.xinyuan_image_three));
        }

        // A null or empty title keeps the layout's text.
        if(!TextUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }
    }

    /**
     * Returns true only if it hid a visible dialog, letting the caller consume the back press.
     */
    public static boolean onBackPressed(Activity activity){
        HGCollectGoodsDialog dlg = getDlgView(activity);
        if(dlg != null && dlg.isShowing()){
            dlg.dismiss();
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasDlg(Activity activity){
        HGCollectGoodsDialog dlg = getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity){
        HGCollectGoodsDialog dlg = getDlgView(activity);
        if(dlg != null){
            return dlg.isShowing();
        }else{
            return false;
        }
    }

    public static HGCollectGoodsDialog getDlgView(Activity activity){
        FrameLayout rootView = getRootView(activity);
        return (HGCollectGoodsDialog) rootView.findViewById(R.id.view_collect_goods_dialog);
    }

    /**
     * The cast requires the rootView to be a FrameLayout; the constructor and every static helper
     * go through this lookup.
     */
    private static FrameLayout getRootView(Activity activity){
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    /**
     * A detached view keeps its visibility unchanged.
     */
    public void dismiss() {
        if(getParent() != null){
            this.setVisibility(INVISIBLE);
        }
    }

    /**
     * Leaves touches to FrameLayout's default handling. An outside tap closes the dialog only
     * through the dialog_bg click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // click tracking hook
        JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        // Every click dismisses first, so a click on dialog_bg, which falls to the default case,
        // just closes the dialog. The cancel and sure cases notify the listener after the view is
        // already invisible.
        dismiss();
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancelClicked();
                }
                break;
            case R.id.sure:
                dismiss();
                if (listener != null) {
                    listener.onSureClicked();
                }
                break;
            default:
                break;
        }
    }
}
