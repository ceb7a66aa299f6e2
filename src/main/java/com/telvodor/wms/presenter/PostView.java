/*
 * Adds one method that shows a post status string.
 */
package com.telvodor.wms.presenter;

public interface PostView extends LifecycleView {
    void showPostStatus(String showText);
}
