/*
 * Data source for print templates, implemented by BasePrintData, whose subclasses each answer
 * these calls from their own record.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/** 打印模板的数据源：按字段名取值，并提供商品明细 */
public interface PrintDataSource {
    String getName();
    String getGoodsValue(int index, String key);
    String getValue(String key);
    List<Goods> getGoodsList();
}
