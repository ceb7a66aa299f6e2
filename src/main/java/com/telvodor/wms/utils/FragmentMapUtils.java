/*
 * Resolves a menu module's display name to the screen class to open and the icon to draw, by exact
 * lookup in two static maps keyed by the same Chinese names. getFragmentAndIcon reads
 * item.module_name and writes both results back into item.fragment and item.icon, so the caller
 * sets module_name before the call and reads the other two fields after it. Both maps are filled
 * once when the class loads, and the shown code only reads them after that. The 46 names in one
 * map are exactly the 46 in the other, so a name found in one is also found in the other.
 */
package com.telvodor.wms.utils;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.ui.fragment.stockout.BigOrderSelectFragment_;
import com.telvodor.wms.ui.fragment.kuhne.BatchExpireDateCorrectFragment_;
import com.telvodor.wms.ui.fragment.kuhne.ContainerShelvesFragment_;
import com.telvodor.wms.ui.fragment.kuhne.FastShelvesFragment_;
import com.telvodor.wms.ui.fragment.kuhne.GoodUpSelectFragment_;
import com.telvodor.wms.ui.fragment.kuhne.GoodsBackFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PositionContactFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PositionInventoryFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PostivetoDefectFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PressOrderReplaceFragment_;
import com.telvodor.wms.ui.fragment.kuhne.ReorganizeStockFragment_;
import com.telvodor.wms.ui.fragment.kuhne.ReverseSowingFragment_;
import com.telvodor.wms.ui.fragment.kuhne.SalesPathDownFragment_;
import com.telvodor.wms.ui.fragment.kuhne.ShelveOrderSearchFragment_;
import com.telvodor.wms.ui.fragment.kuhne.StockinExchangedFragment_;
import com.telvodor.wms.ui.fragment.query.BoxcodeQueryFragment_;
import com.telvodor.wms.ui.fragment.query.InfoMaintenanceFragment_;
import com.telvodor.wms.ui.fragment.query.OrderQueryFragment_;
import com.telvodor.wms.ui.fragment.query.PositionSearchFragment_;
import com.telvodor.wms.ui.fragment.query.SalverMaintenanceFragment_;
import com.telvodor.wms.ui.fragment.query.StockDetailFragment_;
import com.telvodor.wms.ui.fragment.stockin.ArrivalInventoryFragment_;
import com.telvodor.wms.ui.fragment.stockin.BackGoodStockinFragment_;
import com.telvodor.wms.ui.fragment.stockin.BoxCodeMaintenanceFragment_;
import com.telvodor.wms.ui.fragment.stockin.FastInStorageFragment_;
import com.telvodor.wms.ui.fragment.stockin.IncomingOrderSelectFragment_;
import com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment_;
import com.telvodor.wms.ui.fragment.stockout.BatchExamineFragment_;
import com.telvodor.wms.ui.fragment.stockout.BatchSalesDeliveryFragment_;
import com.telvodor.wms.ui.fragment.stockout.BatchSalesPickingFragment_;
import com.telvodor.wms.ui.fragment.stockout.BluetoohWeighingFragment_;
import com.telvodor.wms.ui.fragment.stockout.FastExamineFragment_;
import com.telvodor.wms.ui.fragment.stockout.FastStockoutFragment_;
import com.telvodor.wms.ui.fragment.stockout.FastTransfersFragment_;
import com.telvodor.wms.ui.fragment.stockout.NonSalesExamineFragment_;
import com.telvodor.wms.ui.fragment.stockout.NonSalesPcikingFragment_;
import com.telvodor.wms.ui.fragment.stockout.PackageRegisterFragment_;
import com.telvodor.wms.ui.fragment.stockout.PadPickingGetFragment_;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderFragment_;
import com.telvodor.wms.ui.fragment.stockout.PickingRegisterFragment_;
import com.telvodor.wms.ui.fragment.stockout.QuickPackingFragment_;
import com.telvodor.wms.ui.fragment.stockout.SaleOutOrderFragment_;
import com.telvodor.wms.ui.fragment.stockout.SortGoodsGetFragment_;
import com.telvodor.wms.ui.fragment.stockout.SpotCheckFragment_;
import com.telvodor.wms.ui.fragment.stockout.StockoutExamineFragment_;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds no instance state; the only state is the two static maps below.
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
        put("入库开单", IncomingOrderSelectFragment_.class.getName());
        put("快速入库", FastInStorageFragment_.class.getName());
        put("退货入库", BackGoodStockinFragment_.class.getName());
        put("箱码维护", BoxCodeMaintenanceFragment_.class.getName());
        put("入库拍照", PhotoGraphUpFragment_.class.getName());
        put("到货清点", ArrivalInventoryFragment_.class.getName());
        // 出库作业
        put("销售拣货", SaleOutOrderFragment_.class.getName());
        put("一单一拣", PickingOneOrderFragment_.class.getName());
        put("出库验货", StockoutExamineFragment_.class.getName());
        // BigOrderSelectFragment_ comes from the stockout package, so the presenter name built
        // from this value is "com.telvodor.presenter.presenter.stockout.BigOrderSelectPresenter".
        put("大单拣货", BigOrderSelectFragment_.class.getName());
        put("非销售拣货", NonSalesPcikingFragment_.class.getName());
        put("平板拣货", PadPickingGetFragment_.class.getName());
        put("包裹称重", BluetoohWeighingFragment_.class.getName());
        // Keys are compared with equals, so "播种" and "逆向播种" are separate entries even though one
        // contains the other; a partial name never matches.
        put("播种", SortGoodsGetFragment_.class.getName());
        put("快速调拨", FastTransfersFragment_.class.getName());
        put("非销售验货", NonSalesExamineFragment_.class.getName());
        put("打包登记", PackageRegisterFragment_.class.getName());
        put("快速出库",FastStockoutFragment_.class.getName());
        put("批销拣货", BatchSalesPickingFragment_.class.getName());
        put("发货交接", BatchSalesDeliveryFragment_.class.getName());
        put("快速验货", FastExamineFragment_.class.getName());
        put("批量验货", BatchExamineFragment_.class.getName());
        put("拣货登记", PickingRegisterFragment_.class.getName());
        // Uses the same fragment class as the "入库拍照" entry. Both names open PhotoGraphUpFragment_
        // and derive the same stockin presenter, and only their icons differ.
        put("出库拍照", PhotoGraphUpFragment_.class.getName());

        // 库存查询
        put("库存查询", StockDetailFragment_.class.getName());
        put("货位查询", PositionSearchFragment_.class.getName());
        // Query screens resolve to the query package; for example, "信息维护" gives the presenter
        // "com.telvodor.presenter.presenter.query.InfoMaintenancePresenter".
        put("信息维护", InfoMaintenanceFragment_.class.getName());
        put("托盘码维护", SalverMaintenanceFragment_.class.getName());
        put("单据查询", OrderQueryFragment_.class.getName());
        put("货箱查询", BoxcodeQueryFragment_.class.getName());

        // 货品移位
        put("入库移位", StockinExchangedFragment_.class.getName());
        put("货品上架", ShelveOrderSearchFragment_.class.getName());
        put("拣货上架", GoodUpSelectFragment_.class.getName());
        put("货位盘点", PositionInventoryFragment_.class.getName());
        put("发货放回", GoodsBackFragment_.class.getName());
        put("正残转换", PostivetoDefectFragment_.class.getName());
        put("货品纠错", BatchExpireDateCorrectFragment_.class.getName());
        put("按单放回", PressOrderReplaceFragment_.class.getName());
        // Every fragment in this group except the "抽检" one comes from the kuhne package. So "理库"
        // resolves to ReorganizeStockFragment_, and its presenter name becomes
        // "com.telvodor.presenter.presenter.kuhne.ReorganizeStockPresenter".
        put("理库", ReorganizeStockFragment_.class.getName());//整理库存
        put("逆向播种", ReverseSowingFragment_.class.getName());//逆向播种
        put("快速上架", FastShelvesFragment_.class.getName());//快速上架
        put("货位调整", PositionContactFragment_.class.getName());//货位调整
        put("拣货区补货", SalesPathDownFragment_.class.getName());//拣货区补货
        put("容器上架", ContainerShelvesFragment_.class.getName());//容器上架
        // SpotCheckFragment_ is from stockout, so despite its place in this group its presenter is
        // looked up as "com.telvodor.presenter.presenter.stockout.SpotCheckPresenter".
        put("抽检", SpotCheckFragment_.class.getName());//抽检

        // Stands outside the commented groups. QuickPackingFragment_ is from stockout, which gives
        // "com.telvodor.presenter.presenter.stockout.QuickPackingPresenter".
        put("快捷装箱", QuickPackingFragment_.class.getName());//快捷装箱
    }};
    /**
     * Icons for the same names as fragmentMap, built the same way. Values are R.mipmap resource
     * ids stored as boxed Integer, so a missing name yields null rather than a default id.
     */
    private static Map<String, Integer> iconMap = new LinkedHashMap<String, Integer>() {{
        // 入库作业
        put("入库开单", R.mipmap.incoming_order);
        put("快速入库", R.mipmap.fast_instorage);
        put("退货入库", R.mipmap.backgood_stockin);
        put("箱码维护", R.mipmap.packing);
        // Differs from the "出库拍照" icon, and the icon is the only thing that tells the two photo
        // entries apart, since they share a fragment class.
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
        // Last entry. Any name added to fragmentMap also needs a matching put here, or
        // getFragmentAndIcon finds the fragment but gets a null icon.
        put("快捷装箱", R.mipmap.quick_pack);//快捷装箱
    }};

    /**
     * Both lookups always run and always overwrite. An unknown or null module_name sets
     * item.fragment to null, and sets item.icon to null too if that field is an Integer. If it is
     * a primitive int, the second line instead throws NullPointerException on unboxing. A null
     * item throws at the first line.
     */
    public static void getFragmentAndIcon(MenuModule item) {
        // The match is exact and case- and whitespace-sensitive, so a module_name with a trailing
        // space finds nothing.
        item.fragment = fragmentMap.get(item.module_name);
        item.icon = iconMap.get(item.module_name);
    }
}
