/*
 * Runs a timed carousel over the ViewBannerItem children. startCarousel collects them and posts
 * message 0. Each time that message fires, the handler tells the next item to start auto-play if
 * running is set, then reposts itself after intervalMillis. The tick loop keeps going while
 * running is false; only the advance is skipped. Detaching from the window drops the pending tick,
 * and reattaching reposts it once the carousel has started.
 */
package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.valnorix.higo.ui.discovery.brand.ViewBannerItem;

import java.util.ArrayList;
import java.util.List;

public class ViewBannerContainer extends ViewContainer{
    private BannerHandler handler;
    private List<ViewBannerItem> items = new ArrayList<>();
    /**
     * These are the values setRunning accepts; any state other than stopState turns running on.
     */
    private final int stopState = 0;
    private final int runState = 1;
    /**
     * Starts false, so ticks do nothing until setRunning is called with a non-zero state.
     */
    private boolean running = false;
    private int intervalMillis = 1500;
    private int currentIndex = 0;
    private boolean carouselStarted = false;
    public ViewBannerContainer(Context context) {
        super(context);
        initHandler();
    }

    public ViewBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler(){
        handler = new BannerHandler();
    }

    public void startCarousel(){
        // Only ViewBannerItem children are collected, in child order, which is the order advance
        // plays them in.
        for(int i = 0;i<getChildCount();i++){
            if(getChildAt(i)instanceof ViewBannerItem){
                ViewBannerItem item = (ViewBannerItem) getChildAt(i);
                items.add(item);
            }
        }
        if(handler!=null){
            carouselStarted = true;
            handler.sendEmptyMessageDelayed(0, intervalMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasMessages check keeps a second tick from being queued when one is already pending.
        if(handler!=null && carouselStarted && !handler.hasMessages(0)){
            handler.sendEmptyMessageDelayed(0, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(handler!=null){
            handler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }
    public void setRunning(int state){
        if(state==stopState){
            running = false;
        }else{
            running = true;
        }
    }
    private void advance(){
        // Plays the item at currentIndex, then wraps: with 3 items and currentIndex 2, item 2
        // plays, the index goes to 3, which equals size, and it resets to 0.
        items.get(currentIndex).startAutoPlay();
        currentIndex++;
        if(currentIndex==items.size()){
            currentIndex = 0;
        }
    }

    // Ticks every intervalMillis and advances the banner only while running
    private class BannerHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if(running){
                        advance();
                    }
                    handler.sendEmptyMessageDelayed(0, intervalMillis);
                    break;
            }
        }
    }
}
