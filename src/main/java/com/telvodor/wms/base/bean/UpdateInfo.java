/*
 * Plain public fields filled from outside; the class has no logic.
 */
package com.telvodor.wms.base.bean;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    public String versionName;
    public String url;
    public long fileSize;
    public int force;    //1-强制更新
}
