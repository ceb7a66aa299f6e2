/*
 * Holds app-wide constants; the one shown is a layout resource id.
 */
package com.telvodor.wms.base;

import com.telvodor.wms.R;

public class Constant {

    // 库内上下架（商品下架、调整单下架）共用的布局
    public static final int KUHNE_REPLACE_UP_DOWN = R.layout.fragment_adjust_goods;
}
