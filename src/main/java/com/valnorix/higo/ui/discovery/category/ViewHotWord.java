/*
 * A grid cell showing one hot word's name, filled by setData with the entry, its 1-based index and
 * its block. A click only acts after setData has run. For category type 1 it sends a BI click
 * event, records a BI parameter string and opens the category detail screen. For type 2 it follows
 * the entry's banner, if present.
 */
package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.home.home_discovery.ActicityCategoryInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.DisplayUtil;

public class ViewHotWord extends ViewContainerItem {
    private TextView textView;
    private BaseActivity activity;
    private int index;//位置
    private int block;
    private ModelHotWord modelHotWord;
    public ViewHotWord(Context context) {
        super(context);
        initView(context);
    }

    public ViewHotWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a BaseActivity, or construction throws a ClassCastException.
        activity= (BaseActivity) context;
        // Sets the inherited height field to a fixed 80dp cell height.
        height = DisplayUtil.dip2px(activity, 80);
        LayoutInflater.from(context).inflate(R.layout.view_hotword,this,true);
        textView = (TextView) findViewById(R.id.title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(modelHotWord!=null){
                    // Type 1 tracks the click before opening the detail screen; types other than 1
                    // and 2 do nothing.
                    if(modelHotWord.category_type==1){//类型1：打开品类详情
                        BIUtils.create().actionClick()
                                .setPage("A_Find_Class")
                                .setSpm(BIBuilder.createSpm("A_Find_Class", "block_" + block, index))
                                .execute();
                        addCategoryBottomParamsToH();
                        ActicityCategoryInfo.open(activity, modelHotWord.category_id, modelHotWord.category_name, "1");
                    }else if(modelHotWord.category_type==2){//类型2：按banner跳转
                        if(modelHotWord.banner!=null){
                            BannerUtil.getInstance().onClickBanner(modelHotWord.banner, activity);
                        }
                    }
                }
            }
        });
    }

    private void addCategoryBottomParamsToH(){
        // For setData(word, 0, 3) with id "12" and name "Shoes" this gives
        // "A_classify:module=category_bottom:pos=1:id=12:name=Shoes".
        String url="A_classify:module=category_bottom:pos="+index+":id="+modelHotWord.category_id+":name="+modelHotWord.category_name+"";
        BIUtil.addParamsR(url);
    }
    public void setData(ModelHotWord modelHotWord, int index, int block) {
        // Stored as 1-based, so both the spm and the BI string start counting at 1.
        this.index = index + 1;
        this.modelHotWord = modelHotWord;
        this.block = block;
        textView.setText(modelHotWord.category_name);
    }
}
