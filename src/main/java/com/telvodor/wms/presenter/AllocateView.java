/*
 * Extends LifecycleView with allocate-screen methods for codes, errors, tips, status, item totals
 * and counts, plus refresh, submit, and an update that takes a source code, goods and count.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface AllocateView extends LifecycleView {
    void showAllocateError(String msg);

    void showAllocateCode(String toCode);

    void showAllocateTip(String tip);

    void showAllocateStatus(String status);

    void showAllocateItem(String code, int totalQuantity);

    void setAllocateCount(int count);

    void refreshAllocate();

    void submitAllocate();

    void updateAllocate(String fromCode, Goods goods, int count);
}
