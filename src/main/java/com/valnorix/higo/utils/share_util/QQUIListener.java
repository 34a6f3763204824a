/*
 * Handles the result callbacks of a QQ share request. Each outcome first tries to clean up the
 * file at filePath. It then shows a short toast and broadcasts a ShareEvent with the matching code
 * over the default EventBus, so other screens can react without a reference to this listener.
 */
package com.valnorix.higo.utils.share_util;

import android.os.Handler;

import com.valnorix.higo.utils.ValnorixToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class QQUIListener implements IUiListener {
    /**
     * Shared by all instances. The toasts are posted through it rather than shown directly inside
     * the callback.
     */
    private static Handler handler = new Handler();
    private String filePath;

    @Override
    public void onComplete(Object o) {
        deleteFile();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ValnorixToast.makeShortText("分享成功");
                EventBus.getDefault().post(new ShareEvent(ShareEvent.SHARE_SUCCESS));
            }
        });
    }

    @Override
    public void onError(UiError uiError) {
        deleteFile();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ValnorixToast.makeShortText("分享失败");
            }
        });
        // On failure the event is posted directly, outside the Handler, so subscribers can receive
        // it before the toast runs.
        EventBus.getDefault().post(new ShareEvent(ShareEvent.SHARE_FAIL));
    }

    @Override
    public void onCancel() {
        deleteFile();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ValnorixToast.makeShortText("分享取消");
                EventBus.getDefault().post(new ShareEvent(ShareEvent.SHARE_CANCEL));
            }
        });
    }

    /**
     * A null filePath skips cleanup. Otherwise deleteOnExit only schedules removal for when the
     * JVM exits, so the file remains on disk until then.
     */
    private void deleteFile() {
        if (filePath != null)
        {
            try
            {
                File file = new File(filePath);
                file.deleteOnExit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
