/*
 * Pins the shared list adapter's item type to Goods, so subclasses bind Goods rows.
 */
package com.telvodor.wms.adapter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public abstract class GoodsListAdapter2
        extends BaseListAdapter<Goods> {

    public GoodsListAdapter2(List<Goods> items) {
        super(items);
    }
}
