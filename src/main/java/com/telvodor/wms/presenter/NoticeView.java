/*
 * Adds a text display and showNotice, which takes an untyped Object argument.
 */
package com.telvodor.wms.presenter;

public interface NoticeView extends LifecycleView {
    void showNoticeText(String noticeText);

    void showNotice(Object noticeObj);
}
