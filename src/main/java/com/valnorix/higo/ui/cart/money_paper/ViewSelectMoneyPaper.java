/*
 * Base for one selectable coupon row: stores the coupon, sends taps on the row area or its radio
 * button to one registered listener, and sets the radio state. Subclasses inflate the layout and
 * draw the coupon's text in setInfo, which setData calls.
 */
package com.valnorix.higo.ui.cart.money_paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;

public abstract class ViewSelectMoneyPaper extends LinearLayout{
    public RadioButton selectImage;
    public RelativeLayout rl;

    public ModelMoneyPaper modelMoneyPaper;
    public ViewSelectMoneyPaper(Context context) {
        super(context);
    }
    public ViewSelectMoneyPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 注册点击事件
     * @param li
     */
    public OnClickMoneyPapersItemListener listener;
    /**
     * Only one listener is held; registering again replaces the previous one.
     */
    public void regisiter(OnClickMoneyPapersItemListener li){
        listener =li;
    }
    /**
     * 解除注册
     */
    public void unRegisiter(){
        listener =null;
    }

    /**
     * The views are looked up on each call, because subclasses inflate after this class's
     * constructor runs. setSelect must come after the first setData, since selectImage is null
     * until then.
     */
    public void setData(ModelMoneyPaper modelMoneyPaper) {
        selectImage = (RadioButton) findViewById(R.id.selectImage);
        rl = (RelativeLayout)findViewById(R.id.rl);


        //选项点击

        rl.setOnClickListener(new OnClickListener() {
            // The handler captures this call's parameter, which shadows the field, so a tap
            // reports the coupon passed in this call.
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClickItem(modelMoneyPaper);
                }
            }
        });

        selectImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClickItem(modelMoneyPaper);
                }
            }
        });

        // Stored before setInfo because subclasses read this field to draw the row.
        this.modelMoneyPaper =modelMoneyPaper;
        setInfo();
    }

    public void setSelect(boolean b) {
        selectImage.setChecked(b);
    }


    /**
     * 创建界面内容
     */
    public abstract void setInfo();
    /**
     * 点击回调
     */
    public interface OnClickMoneyPapersItemListener{
        void onClickItem(ModelMoneyPaper modelMoneyPaper);
    }
}
