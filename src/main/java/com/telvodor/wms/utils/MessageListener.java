package com.telvodor.wms.utils;

/**
 * 信息接收者，依靠观察者模式实现
 */
public interface MessageListener {
    /**
     * 处理接收到的信息
     */
    public void onMessage(String message);
}
