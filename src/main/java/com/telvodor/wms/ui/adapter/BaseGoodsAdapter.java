/*
 * Adds a whichShow selector, 0 by default, that subclasses of this Goods list adapter can read to
 * pick which quantity to display.
 */
package com.telvodor.wms.ui.adapter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public abstract class BaseGoodsAdapter extends BaseListViewAdapter<Goods> {

    public BaseGoodsAdapter(List<Goods> data) {
        super(data);
    }

    protected int whichShow=0; //显示哪个数量

    public void setShowWhich(int whichShow) {
        this.whichShow = whichShow;
    }
}
