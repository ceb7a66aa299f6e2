package com.telvodor.wms.utils;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.MenuModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a menu module name to the fragment class to open and the icon to draw. Keys are matched
 * exactly against MenuModule.module_name, so they must equal the names in the menu data character
 * for character. Every key should appear in both maps. A name present in only one of them gets a
 * fragment but no icon, or an icon but no fragment.
 */
public class FragmentMapUtils {
    /**
     * Double-brace initialisation builds an anonymous LinkedHashMap subclass filled once at class
     * load. Entries are only read through get(), so their order affects nothing here. Putting a
     * key twice keeps the last value. Stored values are fully qualified class names of the classes
     * ending in "Fragment_". If such a name is passed to PresenterFactory2, its package segment
     * and "Fragment_" suffix determine the presenter looked up. For example,
     * "...stockin.FastInStorageFragment_" maps to
     * "com.telvodor.presenter.presenter.stockin.FastInStoragePresenter".
     */
    private static Map<String, String> fragmentMap = new LinkedHashMap<String, String>() {{
        // 入库作业
        put("入库开单", "com.telvodor.wms.ui.fragment.stockin.IncomingOrderSelectFragment_");
        put("快速入库", "com.telvodor.wms.ui.fragment.stockin.FastInStorageFragment_");
        put("退货入库", "com.telvodor.wms.ui.fragment.stockin.BackGoodStockinFragment_");
        put("箱码维护", "com.telvodor.wms.ui.fragment.stockin.BoxCodeMaintenanceFragment_");
        // Inbound and outbound photo modules open the same fragment class and differ only in their
        // icons.
        put("入库拍照", "com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment_");
        put("到货清点", "com.telvodor.wms.ui.fragment.stockin.ArrivalInventoryFragment_");
        // 出库作业
        put("销售拣货", "com.telvodor.wms.ui.fragment.stockout.SaleOutOrderFragment_");
        put("一单一拣", "com.telvodor.wms.ui.fragment.stockout.PickingOneOrderFragment_");
        put("出库验货", "com.telvodor.wms.ui.fragment.stockout.StockoutExamineFragment_");
        put("大单拣货", "com.telvodor.wms.ui.fragment.stockout.BigOrderSelectFragment_");
        put("非销售拣货", "com.telvodor.wms.ui.fragment.stockout.NonSalesPcikingFragment_");
        put("平板拣货", "com.telvodor.wms.ui.fragment.stockout.PadPickingGetFragment_");
        put("包裹称重", "com.telvodor.wms.ui.fragment.stockout.BluetoohWeighingFragment_");
        put("播种", "com.telvodor.wms.ui.fragment.stockout.SortGoodsGetFragment_");
        put("快速调拨", "com.telvodor.wms.ui.fragment.stockout.FastTransfersFragment_");
        put("非销售验货", "com.telvodor.wms.ui.fragment.stockout.NonSalesExamineFragment_");
        put("打包登记", "com.telvodor.wms.ui.fragment.stockout.PackageRegisterFragment_");
        put("快速出库","com.telvodor.wms.ui.fragment.stockout.FastStockoutFragment_");
        put("批销拣货", "com.telvodor.wms.ui.fragment.stockout.BatchSalesPickingFragment_");
        put("发货交接", "com.telvodor.wms.ui.fragment.stockout.BatchSalesDeliveryFragment_");
        put("快速验货", "com.telvodor.wms.ui.fragment.stockout.FastExamineFragment_");
        put("批量验货", "com.telvodor.wms.ui.fragment.stockout.BatchExamineFragment_");
        put("拣货登记", "com.telvodor.wms.ui.fragment.stockout.PickingRegisterFragment_");
        // Same fragment as the inbound photo entry above.
        put("出库拍照", "com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment_");

        // 库存查询
        put("库存查询", "com.telvodor.wms.ui.fragment.query.StockDetailFragment_");
        put("货位查询", "com.telvodor.wms.ui.fragment.query.PositionSearchFragment_");
        put("信息维护", "com.telvodor.wms.ui.fragment.query.InfoMaintenanceFragment_");
        put("托盘码维护", "com.telvodor.wms.ui.fragment.query.SalverMaintenanceFragment_");
        put("单据查询", "com.telvodor.wms.ui.fragment.query.OrderQueryFragment_");
        put("货箱查询", "com.telvodor.wms.ui.fragment.query.BoxcodeQueryFragment_");

        // 货品移位
        put("入库移位", "com.telvodor.wms.ui.fragment.kuhne.StockinExchangedFragment_");
        put("货品上架", "com.telvodor.wms.ui.fragment.kuhne.ShelveOrderSearchFragment_");
        put("拣货上架", "com.telvodor.wms.ui.fragment.kuhne.GoodUpSelectFragment_");
        put("货位盘点", "com.telvodor.wms.ui.fragment.kuhne.PositionInventoryFragment_");
        put("发货放回", "com.telvodor.wms.ui.fragment.kuhne.GoodsBackFragment_");
        put("正残转换", "com.telvodor.wms.ui.fragment.kuhne.PostivetoDefectFragment_");
        put("货品纠错", "com.telvodor.wms.ui.fragment.kuhne.BatchExpireDateCorrectFragment_");
        put("按单放回", "com.telvodor.wms.ui.fragment.kuhne.PressOrderReplaceFragment_");
        put("理库", "com.telvodor.wms.ui.fragment.kuhne.ReorganizeStockFragment_");//整理库存
        put("逆向播种", "com.telvodor.wms.ui.fragment.kuhne.ReverseSowingFragment_");//逆向播种
        put("快速上架", "com.telvodor.wms.ui.fragment.kuhne.FastShelvesFragment_");//快速上架
        put("货位调整", "com.telvodor.wms.ui.fragment.kuhne.PositionContactFragment_");//货位调整
        put("拣货区补货", "com.telvodor.wms.ui.fragment.kuhne.SalesPathDownFragment_");//拣货区补货
        put("容器上架", "com.telvodor.wms.ui.fragment.kuhne.ContainerShelvesFragment_");//容器上架
        put("抽检", "com.telvodor.wms.ui.fragment.stockout.SpotCheckFragment_");//抽检

        // Placed outside the group comments, but it needs a matching key in iconMap all the same.
        put("快捷装箱", "com.telvodor.wms.ui.fragment.stockout.QuickPackingFragment_");//快捷装箱
    }};
    /**
     * Resource ids for the same module names as fragmentMap. Adding a module means adding it in
     * both maps.
     */
    private static Map<String, Integer> iconMap = new LinkedHashMap<String, Integer>() {{
        // 入库作业
        put("入库开单", R.mipmap.incoming_order);
        put("快速入库", R.mipmap.fast_instorage);
        put("退货入库", R.mipmap.backgood_stockin);
        put("箱码维护", R.mipmap.packing);
        put("入库拍照", R.mipmap.fragment_photo_graph_up);
        put("到货清点", R.mipmap.arrival_inventory);
        // 出库作业
        put("销售拣货", R.mipmap.sales_pick);
        put("一单一拣", R.mipmap.pickone_order);
        put("出库验货", R.mipmap.stockout_examine);
        put("大单拣货", R.mipmap.bigorderpick);
        put("非销售拣货", R.mipmap.nonsalepick);
        put("平板拣货", R.mipmap.pad_picking);
        put("包裹称重", R.mipmap.weight);
        put("播种", R.mipmap.sort_get);
        put("快速调拨", R.mipmap.fast_transfers);
        put("非销售验货", R.mipmap.non_sales_examine);
        put("打包登记", R.mipmap.package_register);
        put("快速出库", R.mipmap.fast_stock_out);
        put("批销拣货", R.mipmap.batch_sales_picking);
        put("发货交接", R.mipmap.batch_sales_delivery);
        put("快速验货", R.mipmap.fast_examine);
        put("批量验货", R.mipmap.batchexamine);
        put("拣货登记", R.mipmap.picking_register);
        put("出库拍照", R.mipmap.stockout_take_picture);

        // 库存查询
        put("库存查询", R.mipmap.stock_search);
        put("货位查询", R.mipmap.position_search);
        put("信息维护", R.mipmap.good_maintain);
        put("托盘码维护", R.mipmap.salver_maintenance);
        put("单据查询", R.mipmap.order_query);
        put("货箱查询", R.mipmap.box_query);
        // 货品移位
        put("入库移位", R.mipmap.stock_exchange);
        put("货品上架", R.mipmap.search_order);
        put("拣货上架", R.mipmap.goodsdownup);
        put("货位盘点", R.mipmap.position_inventoy);
        put("发货放回", R.mipmap.goods_back);
        put("正残转换", R.mipmap.defect);
        put("货品纠错", R.mipmap.correct);
        put("按单放回", R.mipmap.press_order_replace);
        put("理库", R.mipmap.reorgainze_stock);//整理库存
        put("逆向播种", R.mipmap.reversesow);//逆向播种
        put("快速上架", R.mipmap.fastshelve);//快速上架
        put("货位调整", R.mipmap.position_contact);//货位调整
        put("拣货区补货", R.mipmap.sales_path);//拣货区补货
        put("容器上架", R.mipmap.container_pick);//容器上架
        put("抽检", R.mipmap.spot_check);//抽检
        put("快捷装箱", R.mipmap.quick_pack);//快捷装箱
    }};

    /**
     * Fills the item in place from module_name. An unknown or null name yields null from both
     * lookups, and both fields are assigned whatever get() returns.
     */
    public static void getFragmentAndIcon(MenuModule item) {
        item.fragment = fragmentMap.get(item.module_name);
        item.icon = iconMap.get(item.module_name);
    }
}
