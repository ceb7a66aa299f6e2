/*
 * Replacement for XUpdate's IUpdateHttpService (not served): the HTTP service an app hands to the
 * updater. Only the download the app implements.
 */
package com.xuexiang.xupdate.proxy;

import java.io.File;

public interface IUpdateHttpService {

    void download(String url, String path, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onError(Throwable throwable);

        void onSuccess(File file);
    }
}
