package com.telvodor.wms.utils;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.bean.MenuModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment注册器
 *        按模块名称查找对应的Fragment
 *        名称以“1”结尾的模块对应另一版本的页面，解析后名称中的“1”会被去掉
 */
public class FragmentRouter {
    private static FragmentRouter instance = null;

    public static FragmentRouter getInstance() {
        // Created on first call. The second check inside the lock keeps two threads from both
        // creating an instance.
        if (instance == null) {
            synchronized (FragmentRouter.class) {
                if (instance == null) {
                    instance = new FragmentRouter();
                }
            }
        }

        return instance;
    }

    /**
     * 模块名称与Fragment的映射
     */

    private Map<String, String> fragmentMap = new LinkedHashMap<String, String>() {
        {
            put("入库开单", "com.telvodor.wms.ui.fragment.stockin.IncomingOrderSelectNewFragment_");
            put("快速入库", "com.telvodor.wms.ui.fragment.stockin.FastInStorageNewFragment_");
            // 入库拍照 and 出库拍照 map to the same PhotoGraphUpNewFragment_.
            put("入库拍照", "com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpNewFragment_");
            put("销售拣货", "com.telvodor.wms.ui.fragment.stockout.SaleOutOrderFragment_");
            put("一单一拣", "com.telvodor.wms.ui.fragment.stockout.PickingOneOrderNewFragment_");
            put("出库验货", "com.telvodor.wms.ui.fragment.stockout.StockoutExamineNewFragment_");
            put("大单拣货", "com.telvodor.wms.ui.fragment.stockout.BigOrderSelectFragment_");
            put("播种", "com.telvodor.wms.ui.fragment.stockout.SortGoodsGetFragment_");
            put("快速调拨", "com.telvodor.wms.ui.fragment.stockout.FastTransfersFragment_");
            put("非销售验货", "com.telvodor.wms.ui.fragment.stockout.NonSalesExamineNewFragment_");
            put("快速出库", "com.telvodor.wms.ui.fragment.stockout.FastStockoutFragment_");
            // Keys ending in "1" pick the other page version for the same module.
            put("快速出库1", "com.telvodor.wms.ui.fragment.stockout.FastStockoutNewFragment_");
            put("出库拍照", "com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpNewFragment_");
            put("货品上架", "com.telvodor.wms.ui.fragment.kuhne.ShelveOrderSearchFragment_");
            put("拣货上架", "com.telvodor.wms.ui.fragment.kuhne.GoodUpSelectFragment_");
            put("拣货上架1", "com.telvodor.wms.ui.fragment.kuhne.GoodDownUpSelectNewFragment_");
            put("货位盘点", "com.telvodor.wms.ui.fragment.kuhne.PositionInventorySelectNewFragment_");
            put("拣货区补货", "com.telvodor.wms.ui.fragment.kuhne.SalesPathDownFragment_");
            put("拣货区补货1", "com.telvodor.wms.ui.fragment.kuhne.SalesPathDownNewFragment_");
        }
    };

    /**
     * 拣货模块映射
     */
    private Map<String, String> pickingFragmentMap = new LinkedHashMap<String, String>() {
        {
            // Used only while the "Llt" flag is on. It takes priority over fragmentMap for these
            // names.
            put("一单一拣", "com.telvodor.wms.ui.fragment.stockout.PickingOneOrderFragment_");
        }
    };

    /**
     * 解析 Fragment
     */
    public void resolveFragment(MenuModule module) {
        // The "Llt" flag defaults to false when unset.
        boolean isBatchPickingMode = MMKV.defaultMMKV().getBoolean("Llt", false);
        if (isBatchPickingMode && pickingFragmentMap.get(module.module_name) != null) {
            // 开关打开时使用拣货模块映射
            module.fragment = pickingFragmentMap.get(module.module_name);
            // An early return here leaves module_name unchanged, so any "1" stays.
            return;
        }

        // 默认路由
        module.fragment = fragmentMap.get(module.module_name);
        // replace removes every "1", not just a trailing one: "拣货上架1" becomes "拣货上架". The module
        // is changed in place, so resolving it a second time looks up the stripped name and gives
        // the base page.
        if(module.module_name.contains("1")){
            module.module_name = module.module_name.replace("1","");
        }
    }
}
