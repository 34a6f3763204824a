/*
 * Base activity whose content view comes from a view holder class returned by the subclass.
 * onCreate creates that class by reflection through its no-argument constructor and calls init
 * with no parent. It then sets getView as the content view and calls addActivity. If creating the
 * holder throws, the stack trace is printed and none of the later steps run.
 */
package com.valnorix.higo.ui.main.mvp;

import android.os.Bundle;

import com.valnorix.higo.ui.main.BaseActivity;

/**
 * 由ViewHolder提供布局的Activity基类
 */
public abstract class PresenterBaseActivity<VH extends IActivityViewHolder> extends BaseActivity{

    private VH mViewHolder;

    protected abstract Class<VH> createViewHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mViewHolder = createViewHolder().newInstance();
            mViewHolder.init(getLayoutInflater(), null);
            setContentView(mViewHolder.getView());
            addActivity(this);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and initializes a holder on demand when none is held, for example after onDestroy
     * cleared it.
     */
    protected VH getViewHolder() {
        if (mViewHolder == null) {
            try {
                mViewHolder = createViewHolder().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            mViewHolder.init(getLayoutInflater(), null);
        }
        return mViewHolder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }
}
