/*
 * Replacement for support.update's UpdateSession (not served): downloads a file into the cache
 * directory through the IUpdateHttpService it is given and reports to an OnFileDownloadListener.
 */
package support.update.core;

import android.content.Context;
import android.net.Uri;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

public class UpdateSession {
    private final String cacheDir;
    private final IUpdateHttpService downloader;

    UpdateSession(Builder builder) {
        this.cacheDir = builder.cacheDir != null ? builder.cacheDir : builder.context.getCacheDir().getPath();
        this.downloader = builder.downloader;
    }

    public void download(String url, final OnFileDownloadListener listener) {
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "update.apk";
        }
        downloader.download(url, cacheDir, fileName, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(File file) {
                listener.onCompleted(file);
            }
        });
    }

    public static class Builder {
        final Context context;
        String cacheDir;
        IUpdateHttpService downloader;

        Builder(Context context) {
            this.context = context;
        }

        public Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder downloader(IUpdateHttpService downloader) {
            this.downloader = downloader;
            return this;
        }

        public UpdateSession build() {
            return new UpdateSession(this);
        }
    }
}
