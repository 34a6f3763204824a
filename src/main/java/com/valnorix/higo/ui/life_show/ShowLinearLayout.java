/*
 * Shows one row of a two-column list. Each constructor inflates the row layout into this frame and
 * looks up its two cells. setData then fills each cell from its model, or hides the cell when the
 * model is null.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.life_show.model.UserShowModel;

/**
 * 用户橱窗列表的一行
 * 
 */
public class ShowLinearLayout extends FrameLayout
{
    private ShowItemView item1,item2;

    public ShowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ShowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // Passing true attaches the inflated children to this frame, which is why the findViewById
        // calls below can find both cells.
        LayoutInflater.from(context).inflate(R.layout.user_show_linearlayout, this, true);
        item1 = (ShowItemView) findViewById(R.id.item1);
        item2 = (ShowItemView) findViewById(R.id.item2);
    }
    
    public void setData(UserShowModel model1, UserShowModel model2){
        if(null != model1){
            item1.setVisibility(VISIBLE);
            item1.setData(model1);
        }else{
            // INVISIBLE rather than GONE keeps the empty cell's space, so the other cell stays in
            // its own column.
            item1.setVisibility(INVISIBLE);
        }
        if(null != model2){
            item2.setVisibility(VISIBLE);
            item2.setData(model2);
        }else{
            item2.setVisibility(INVISIBLE);
        }
    }

}
