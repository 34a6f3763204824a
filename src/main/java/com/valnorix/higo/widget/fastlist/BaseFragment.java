/*
 * Serves as a base Fragment that reports its onCreate and onCreateView executions to AspectHelper,
 * records a BI page-exposure event on creation, and manages one reusable loading dialog. Join
 * point descriptions are built once in the static initializer and shared by every instance. Page
 * name, spm and whether to send the exposure event are read in onCreate, so setPageName, setSpm
 * and closeActionShow must be called before it runs.
 */
package com.valnorix.higo.widget.fastlist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.widget.loading.LoadingView;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseFragment extends Fragment {

    // join point descriptions reported to AspectHelper
    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart onCreateViewPart = null;

    private ProgressDialog waitting_dialog ;
    /**
     * An empty value makes onCreate substitute the class's simple name.
     */
    protected String mBIPageName= ""; //页面名称
    private String mSpm;
    private boolean isNeedActionShow = true;

    public static final int PAGE_SIZE = 20;

    static {
        // Runs once when the class loads, so all instances reuse the same two join point
        // descriptions.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.valnorix.higo.widget.fastlist.BaseFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 43);
        onCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.valnorix.higo.widget.fastlist.BaseFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 61);
    }

    public BaseFragment(){
    }

    public void setPageName(String name){
        mBIPageName = name;
    }
    public void setSpm(String spm){
        mSpm = spm;
    }

    public void closeActionShow(){
        isNeedActionShow = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
        // Reported before any other work in onCreate, with the saved state as the join point
        // argument.
        AspectHelper.aspectOf().onFragmentRecord(point);
        //此处设置BIPageName 为Fragment类名
        if (TextUtils.isEmpty(mBIPageName)) {
            // E.g. a subclass named OrderFragment reports its page as OrderFragment.
            mBIPageName = this.getClass().getSimpleName();
        }

        //页面曝光事件
        if (isNeedActionShow) {
            // A pending spm from the last click overrides any value set with setSpm, and is
            // cleared so the next page doesn't reuse it.
            if (!TextUtils.isEmpty(BIUtils.lastClickSpm)) {
                mSpm = BIUtils.lastClickSpm;
                BIUtils.lastClickSpm = "";
            }
            BIUtils.create().actionShow().setPage(BIBuilder.create().name(mBIPageName).build()).setSpm(mSpm).execute();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The three arguments are passed in the order declared in the onCreateView join point
        // signature.
        JoinPoint point = Factory.makeJP(onCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
        AspectHelper.aspectOf().onFragmentRecord(point);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showDialog(){
        showDialog("");
    }

    public void showDialog(String msg){
        try{
            if(this != null){
                // Created lazily on first use and reused afterwards, so repeated calls don't stack
                // dialogs.
                if(waitting_dialog  == null){
                    waitting_dialog  = new ProgressDialog(getActivity(), R.style.progress_dialog);
                    waitting_dialog.setCancelable(true);
                    waitting_dialog.setCanceledOnTouchOutside(false);
                    waitting_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                // An empty message keeps whatever message an earlier call set.
                if(!TextUtils.isEmpty(msg)){
                    waitting_dialog.setMessage(msg);
                }
                if(!waitting_dialog.isShowing()){
                    waitting_dialog.show();
                }
                // The content is replaced with a new LoadingView after showing, on every call.
                waitting_dialog.setContentView(new LoadingView(getActivity()));
            }
        }catch(Exception e){
            // Exceptions are printed rather than passed on to the caller.
            e.printStackTrace();
        }
    }


    public void dismissDialog(){
        try{
            // Does nothing if the dialog was never created or is already hidden.
            if(waitting_dialog != null){
                if(waitting_dialog.isShowing()){
                    waitting_dialog.dismiss();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }



}
