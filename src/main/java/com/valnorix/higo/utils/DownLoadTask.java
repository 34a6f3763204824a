/*
 * Starts an APK download through the system DownloadManager for the given URL. It shows a toast
 * and stops on an empty URL or when the service is missing. Otherwise it enqueues the request and
 * reports that the download has begun.
 */
package com.valnorix.higo.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Downloads a new version's package with the system download manager, which shows the progress
 * in the notifications.
 */
public class DownLoadTask {

    private final Context context;

    public DownLoadTask(Context context) {
        this.context = context;
    }

    public void startDownLoad(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, "下载地址无效");
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            ToastUtil.show(context, "下载失败");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("HIGO");
        // Keeps the notification visible during the download and after it finishes, so the user
        // can tap it to open the package.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Writes into the app's own external Downloads folder, with a millisecond timestamp in the
        // name so that repeated downloads do not collide.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "higo_" + System.currentTimeMillis() + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        dm.enqueue(request);
        ToastUtil.show(context, "开始下载新版本");
    }
}
