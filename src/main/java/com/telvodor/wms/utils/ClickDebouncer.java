/*
 * Suppresses rapid repeat clicks by remembering, for each event name, when the last accepted click
 * happened. The timestamps live in one static map shared by all callers.
 */
package com.telvodor.wms.utils;

import com.telvodor.wms.base.log.JournalLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 重复点击限制类
 */
public class ClickDebouncer {

    static Map<String,Long> lastClickTimes = new HashMap(); // 缓存上次点击时间戳的 Map 对象

    /**
     * 检查是否为快速多次重复点击
     * 默认的最小重复时间为 300 ms
     */
    public static boolean isRepeatClick(String eventName) {
        return checkRepeatClick(eventName, 300);
    }

    /**
     * 防止点击事件被快速重复调用，有效规避多次点击
     */
    public static boolean checkRepeatClick(String eventName, int minimumTime) {
        Long lastClickTime = lastClickTimes.get(eventName);
        JournalLogger.log("点击事件:--->" + eventName);
        if (lastClickTime == null)
        {
            lastClickTimes.put(eventName, System.currentTimeMillis());
            return false;
        }
        else
        {
            // A click counts as a repeat unless strictly more than minimumTime ms have passed, and
            // a repeat does not refresh the timestamp. Example with 300: after a click accepted at
            // 1000, a click at 1300 is a repeat, while one at 1301 is accepted and stored.
            boolean isMinimumTimePassed = System.currentTimeMillis() - lastClickTime > minimumTime;
            if (isMinimumTimePassed) lastClickTimes.put(eventName, System.currentTimeMillis()); // 更新最后点击时间戳
            return !isMinimumTimePassed;
        }
    }
}
