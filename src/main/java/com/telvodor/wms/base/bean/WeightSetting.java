/*
 * Plain holder for weighing-check options; over and low default to 0 and isSucess starts true, and
 * it is not Parcelable.
 */
package com.telvodor.wms.base.bean;

public class WeightSetting {
    public boolean scanOnce = false;
    public double time = 0;
    /*是否检验面单包裹重量*/
    public boolean scanPackage = false;
    public boolean isOverLow = false;
    public boolean repeat = false;
    public boolean exameine = false;
    public boolean examBefWeight = false;
    public boolean isSucess = true;

    public double over = 0;
    public double low = 0;
}
