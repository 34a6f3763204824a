/*
 * Lays out a row of two NewGoodsInAlbumItem cells from board_goods_linearlayout. setData uses the
 * two album models only to decide which cells are visible. The cells are filled from the contents
 * list at pos and pos + 1 through getItem.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.internal.Primitives;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumGoodsLinearLayout extends FrameLayout {

    private NewGoodsInAlbumItem item1;
    private NewGoodsInAlbumItem item2;
    /**
     * Untyped list that getItem indexes; setData reads positions pos and pos + 1 from it.
     */
    protected List contents = new ArrayList();
    public AlbumGoodsLinearLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AlbumGoodsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumGoodsLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.board_goods_linearlayout,
                this, true);

        item1 = (NewGoodsInAlbumItem)findViewById(R.id.item1);
        item2 = (NewGoodsInAlbumItem)findViewById(R.id.item2);


    }
    public void setData(AlbumModel.DataBean.Album model1, AlbumModel.DataBean.Album model2, int pos) {

        if (model1 != null) {
            item1.setVisibility(View.VISIBLE);
            GoodsInAlbumModel.DataBean.ListBean mBaseMessage = getItem(pos, GoodsInAlbumModel.DataBean.ListBean.class);
            item1.setResultModel(mBaseMessage);

        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row.
            item1.setVisibility(View.INVISIBLE);
        }


        if (model2 != null) {
            item2.setVisibility(View.VISIBLE);
            GoodsInAlbumModel.DataBean.ListBean mBaseMessage = getItem(pos + 1, GoodsInAlbumModel.DataBean.ListBean.class);
            item2.setResultModel(mBaseMessage);

        } else {
            item2.setVisibility(View.INVISIBLE);
        }


    }
    /**
     * Primitives.wrap turns a primitive class into its wrapper, for example int.class into
     * Integer.class, so the cast works. An out-of-range index or a wrong type is caught and
     * printed, and null is returned and passed on to setResultModel.
     */
    public <T> T getItem(int position, Class<T> type) {
        T t = null;
        try {
            t = Primitives.wrap(type).cast(contents.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

}
