/*
 * Callbacks reporting an upload's failure code, byte progress, or success with file ID and URL.
 */
package com.valnorix.higo.ui.unboxing.videoupload.impl;

public interface TVCUploadListener {
    void onFailed(int errorCode, String msg);

    void onProgress(long totalSize, long uploadedSize);

    void onSucess(String filePath, String fileID, String videoUrl);
}
