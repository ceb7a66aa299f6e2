/*
 * Adds success and error displays for an upload, each taking a string.
 */
package com.telvodor.wms.presenter;

public interface UploadView extends LifecycleView {
    void showUploadSuccess(String uploadInfo);

    void showUploadError(String msg);
}
