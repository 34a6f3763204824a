/*
 * Supplies an activity's content view; PresenterBaseActivity calls init before getView.
 */
package com.valnorix.higo.ui.main.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IActivityViewHolder{
    public View getView();

    public void init(LayoutInflater inflater, ViewGroup parent);
}
