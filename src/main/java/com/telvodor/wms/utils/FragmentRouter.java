/*
 * Maps a menu module's display name to the class name of the fragment that opens it, and writes
 * the result back into the MenuModule. A persisted MMKV flag can send names listed in a second,
 * smaller map there before the main map is used. Main-map names ending in 1 select a variant page.
 * After lookup, every 1 is removed from the module name. getInstance shares one lazily created
 * instance.
 */
package com.telvodor.wms.utils;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.ui.fragment.stockout.BigOrderSelectFragment_;
import com.telvodor.wms.ui.fragment.kuhne.GoodDownUpSelectNewFragment_;
import com.telvodor.wms.ui.fragment.kuhne.GoodUpSelectFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PositionInventorySelectNewFragment_;
import com.telvodor.wms.ui.fragment.kuhne.SalesPathDownFragment_;
import com.telvodor.wms.ui.fragment.kuhne.SalesPathDownNewFragment_;
import com.telvodor.wms.ui.fragment.kuhne.ShelveOrderSearchFragment_;
import com.telvodor.wms.ui.fragment.stockin.FastInStorageNewFragment_;
import com.telvodor.wms.ui.fragment.stockin.IncomingOrderSelectNewFragment_;
import com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpNewFragment_;
import com.telvodor.wms.ui.fragment.stockout.FastStockoutFragment_;
import com.telvodor.wms.ui.fragment.stockout.FastStockoutNewFragment_;
import com.telvodor.wms.ui.fragment.stockout.FastTransfersFragment_;
import com.telvodor.wms.ui.fragment.stockout.NonSalesExamineNewFragment_;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderFragment_;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderNewFragment_;
import com.telvodor.wms.ui.fragment.stockout.SaleOutOrderFragment_;
import com.telvodor.wms.ui.fragment.stockout.SortGoodsGetFragment_;
import com.telvodor.wms.ui.fragment.stockout.StockoutExamineNewFragment_;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment注册器
 *        按模块名称查找对应的Fragment
 *        名称以“1”结尾的模块对应另一版本的页面，解析后名称中的“1”会被去掉
 */
public class FragmentRouter {
    /**
     * With double-checked locking, volatile ensures that a thread seeing a non-null instance also
     * sees it fully built. The second check inside the lock stops two threads from each creating
     * one.
     */
    private static volatile FragmentRouter instance = null;

    public static FragmentRouter getInstance() {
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
            // Values are fully qualified class names, not classes, and a name with no entry
            // resolves to null. Several names can share one fragment, as the two photo entries do.
            put("入库开单", IncomingOrderSelectNewFragment_.class.getName());
            put("快速入库", FastInStorageNewFragment_.class.getName());
            put("入库拍照", PhotoGraphUpNewFragment_.class.getName());
            put("销售拣货", SaleOutOrderFragment_.class.getName());
            put("一单一拣", PickingOneOrderNewFragment_.class.getName());
            put("出库验货", StockoutExamineNewFragment_.class.getName());
            put("大单拣货", BigOrderSelectFragment_.class.getName());
            put("播种", SortGoodsGetFragment_.class.getName());
            put("快速调拨", FastTransfersFragment_.class.getName());
            put("非销售验货", NonSalesExamineNewFragment_.class.getName());
            put("快速出库", FastStockoutFragment_.class.getName());
            // The key keeps its trailing 1 because the lookup happens before the name is stripped.
            put("快速出库1", FastStockoutNewFragment_.class.getName());
            put("出库拍照", PhotoGraphUpNewFragment_.class.getName());
            put("货品上架", ShelveOrderSearchFragment_.class.getName());
            put("拣货上架", GoodUpSelectFragment_.class.getName());
            put("拣货上架1", GoodDownUpSelectNewFragment_.class.getName());
            put("货位盘点", PositionInventorySelectNewFragment_.class.getName());
            put("拣货区补货", SalesPathDownFragment_.class.getName());
            put("拣货区补货1", SalesPathDownNewFragment_.class.getName());
        }
    };

    /**
     * 拣货模块映射
     */
    private Map<String, String> pickingFragmentMap = new LinkedHashMap<String, String>() {
        {
            // This is the only name with an alternative page under the flag, and its value differs
            // from the main map's entry for the same name.
            put("一单一拣", PickingOneOrderFragment_.class.getName());
        }
    };

    /**
     * 解析 Fragment
     */
    public void resolveFragment(MenuModule module) {
        // The flag is read on every call, so a change takes effect on the next resolve; it
        // defaults to false when it was never stored.
        boolean isBatchPickingMode = MMKV.defaultMMKV().getBoolean("Llt", false);
        if (isBatchPickingMode && pickingFragmentMap.get(module.module_name) != null) {
            // 开关打开时使用拣货模块映射
            module.fragment = pickingFragmentMap.get(module.module_name);
            return;
        }

        // 默认路由
        module.fragment = fragmentMap.get(module.module_name);
        // replace removes every 1, not only a trailing one. Example: 拣货上架1 first resolves to
        // GoodDownUpSelectNewFragment_'s name, and the module name then becomes 拣货上架. The flag
        // branch returns earlier, so a name routed there keeps its text.
        if(module.module_name.contains("1")){
            module.module_name = module.module_name.replace("1","");
        }
    }
}
