/*
 * Extends IPresenter with submit, car text input and goNextFragment, which takes a row index and a
 * PickList.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.PickList;

/**
 * 出库选单界面
 */
public interface ISaleOutOrderRandomPresenter extends IPresenter {

    void submit();

    void carChange(String car);

    void goNextFragment(int position, PickList pickList);
}
