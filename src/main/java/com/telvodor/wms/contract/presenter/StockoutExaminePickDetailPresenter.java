package com.telvodor.wms.contract.presenter;

import android.os.Bundle;

/**
 * The presenter of 出库验货's pick detail screen; written from its one caller
 * (StockoutExaminePickDetailFragment): the member it calls.
 */
public abstract class StockoutExaminePickDetailPresenter {

    public abstract void initData(Bundle arguments);
}
