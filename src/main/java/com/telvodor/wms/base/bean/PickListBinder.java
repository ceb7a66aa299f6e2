/*
 * Wraps either a task string or a PickList in a Binder object. Each constructor sets one of the
 * two fields and leaves the other null, so only the matching getter returns a value.
 */
package com.telvodor.wms.base.bean;

import android.os.Binder;

public class PickListBinder extends Binder{

    private String task;
    private PickList pickList;

    public PickListBinder(String task) {
        this.task = task;
    }

    public PickList getPickList() {
        return pickList;
    }

    public String getTask() {
        return task;
    }

    public PickListBinder(PickList pickList) {
        this.pickList = pickList;
    }
}
