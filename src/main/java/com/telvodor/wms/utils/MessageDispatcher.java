/*
 * Delivers each scanned or typed message to whatever is in front. When a native activity is on
 * top, the message goes to registered MessageListener observers and then to BarcodeManager;
 * otherwise it goes to the barcode scan plugin. One shared instance holds the observer list and a
 * persisted flag that decides whether text is sanitized first.
 */
package com.telvodor.wms.utils;

import android.app.Activity;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.bluetooth.BarcodeScanPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息发布者
 */
public class MessageDispatcher {

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * guarantees that the single instance is created once.
     */
    private static class SingletonHolder {
        private static MessageDispatcher instance = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    // 定义一个监听对象列表，用于存储所有注册的观察者
    private List<MessageListener> listeners = null;

    /**
     * When true, messages are passed on as received; when false, TextSanitizer cleans them. The
     * value is loaded from MMKV at construction and defaults to false.
     */
    private boolean cleanInput = false;

    /**
     * @param msg 通知所有观察者更新
     */
    private void notifyObservers(String msg) {
        // Looping over a copy lets an observer add or remove observers inside onMessage without
        // disturbing this loop. Such changes apply from the next message.
        List<MessageListener> snapshot = new ArrayList<>(listeners);
        int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            snapshot.get(i).onMessage(msg);// 逐个调用观察者的onMessage方法
        }
    }

    /**
     * 发送信息
     */
    public void dispatchMessage(String msg) {
        if (!cleanInput) msg = TextSanitizer.sanitize(msg); // 字符净化处理

        Activity activity = APP.getTopActivity();

        // 原生界面在最上层时由监听接口和BarcodeManager发布，否则（Flutter界面）交给扫码插件发送
        if (activity != null) {
            // Observers are notified before BarcodeManager receives the message.
            notifyObservers(msg);// 由监听接口发布
            BarcodeManager.getInstance().postBarcode(msg);
        } else
            BarcodeScanPlugin.sendBarcode(msg);
    }

    public void setCleanInput(boolean cleanInput) {
        this.cleanInput = cleanInput;
    }

    /**
     * @param listener 要添加的信息监听者
     */
    public void addObserver(MessageListener listener) {
        // Duplicates, judged by equals, are logged and not added, so an observer receives each
        // message only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
        else
            JournalLogger.log("observer:" + listener + " had added!");
    }

    /**
     * 删除指定的信息监听者
     */
    public void removeObserver(MessageListener listener) {
        listeners.remove(listener);
    }

    private MessageDispatcher() {
        listeners = new ArrayList();
        cleanInput = MMKV.defaultMMKV().getBoolean("Lmb", false);
    }
}
