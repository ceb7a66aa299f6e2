/*
 * Holds static lookup tables that pair code values with lists of page identifiers, built once when
 * the class is loaded. Integer constants give the barcode types, the SN status codes and two SN
 * control modes, and each set keys its own map: rightMap by barcode type, snStatusMap by SN status
 * and DontScanSnMap by SN control mode. As the maps' own comments state, each list names the pages
 * that do not support that key, and all lists but one end with a Chinese message saying the
 * function does not support that code or status. There are no methods; readers index the public
 * maps directly.
 */
package com.telvodor.presenter.until;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 各条码对应功能模块及权限
 */

public class BarcodeRights {

    /**
     * Barcode type codes run consecutively from 0 to 5, and each is a key of rightMap with exactly
     * one list; a value outside this range, or a new constant added without its own put below,
     * makes rightMap.get return null.
     */
    public static final int NORMAL_BARCODE = 0;        // 普通条码
    public static final int BOX_BARCODE = 1;           // 箱码
    public static final int SN_BARCODE = 2;            // SN码
    public static final int SALVE_BARCODE = 3;         // 托盘码
    public static final int MOREGOODSBOX_BARCODE = 4;  // 多货品箱码
    public static final int BATCH_SALVER_BARCODE = 5;  // 批量托盘码

    /**
     * The SN status codes are spaced unevenly (0, 10, 15, 20, 30, 40), so they work as map keys
     * but cannot index a six-element array directly; each value has one list in snStatusMap, and
     * any other status, such as 25, finds no entry and get returns null.
     */
    public static final int SN_STATUS_INITIAL = 0;          // SN条码状态 0 初始 10 初始录入 15 二次录入 20 已入库 30 已占用 40 已出库
    public static final int SN_STATUS_INITIAL_ENTRY = 10;
    public static final int SN_STATUS_BACK_STOCKIN = 15;
    public static final int SN_STATUS_STOCKIN = 20;
    public static final int SN_STATUS_OCCUPIED = 30;
    public static final int SN_STATUS_STOCKOUT = 40;

    /**
     * These two mode values key DontScanSnMap only; 0 and 1 coincide numerically with
     * NORMAL_BARCODE, BOX_BARCODE and SN_STATUS_INITIAL, which works because each set keys a
     * different map, but passing a constant to the wrong map returns another set's list without
     * any error.
     */
    public static final int DONT_SCAN_SN = 0;      // 不允许扫SN码
    public static final int CHECK_SN_WAREHOUSE = 1;// SN控制缺省仓库

    // 各页面不支持功能码模块
    public static Map<Integer, List<String>> rightMap = new LinkedHashMap<Integer, List<String>>() {
        {
            // The map is filled by an instance initializer in an anonymous LinkedHashMap subclass,
            // which runs once during static initialization of this class; LinkedHashMap keeps
            // insertion order, so iterating rightMap yields keys 0, 1, 2, 3, 4, 5 in that order.
            // Each list is itself an anonymous ArrayList subclass filled the same way, and neither
            // the field nor the lists are final or unmodifiable, so a change made through this
            // public field is seen by every reader.
            put(NORMAL_BARCODE, new ArrayList<String>() {
                {
                    // Every rightMap list has the same layout: page identifiers, each ending in an
                    // underscore, followed by exactly one message as its final element; the
                    // message can therefore be read at index size() - 1, and any new page
                    // identifier must be added before that last add to keep the message in place.
                    add("IncomingOrderDownFragment_"); //采购单下架
                    add("IncomingShelvesFragment_");   //采购单上架
                    add("FastInStorageFragment_");     //快速入库
                    add("PackingStockinFragment_");    //组包入库
                    add("TakeGoodsFragment_");         //任务捡货
                    add("ArrivalInventoryFragment_");  //到货盘点
                    add("ElectronPickingOrderFragment_");  //单品单件
                    add("SalesPickFragment_");     //销售波拣
                    add("FirstPickFragment_");     //一次捡货
                    add("OneGoodsOrderFragment_"); //单品单件复核
                    add("SameGoodsFragment_");     //同件捡货
                    add("SecondSortOfSalesFragment_"); //分拣捡货
                    add("PickingOneOrderFragment_");   //单一订单捡货
                    add("StockoutExamineFragment_");   //波次拣货复核
                    add("BigOrderSalesPickFragment_"); //大单波次捡货
                    add("BigOrderPickingFragment_");   //大单复核
                    add("NonSalesPcikingFragment_");   //非销售波次
                    add("ContainerPickingFragment_");  //托盘拣货
                    add("SortGoodsFragment_");         //分拣补货
                    add("LookBasketFindGoodsDetailFragment_"); //巡筐找货
                    add("FastTransfersFragment_");     //快速调拨
                    add("NonSalesExamineFragment_");   //非销售复核
                    add("FastStockoutFragment_");      //快速出库
                    add("BatchExamineFragment_");      //同件复核
                    add("BatchSalesPickingFragment_"); //批量波拣
                    add("ShelveOneGoodsFragment_");    //上架单一货品
                    add("InfoMaintenanceFragment_");   //信息维护
                    add("StockinExchangedFragment_");  //换新入库
                    add("ShelveGoodsFragment_");       //单品单件上架
                    add("GoodDownUpFragment_");        //商品下架
                    add("GoodDownUpShelveFragment_");  //下架后上架
                    add("AdjustOrderOffShelveFragment_");   //调整单下架
                    add("AdjustOrderShelveFragment_");      //调整单上架
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("GoodsBackFragment_");              //退货下架
                    add("GoodsBackShelveFragment_");        //退货上架
                    add("DefectPositiveFragment_");         //次品转正
                    add("DefectPositiveShelveFragment_");   //次品转正上架
                    add("BatchExpireDateCorrectFragment_");
                    add("PressOrderReplaceFragment_");      //压单替换
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("ReverseSowingFragment_");          //倒序播种下架
                    add("ReverseSowingShelveFragment_");    //倒序播种上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SalesPathDownFragment_");          //销售循拣下架
                    add("SalesPathUpFragment_");            //销售循拣上架
                    add("BackGoodStockinShelveFragment_");  //退货入库上架
                    add("PostivetoDefectFragment_");        //正品转次
                    add("StockDetailFragment_");            //库存明细
                    add("GoodBatchMaintenanceFragment_");   //商品批量维护
                    add("SalverCreateFragment_");
                    add("SalverRemoveFragment_");
                    add("SalverMoveInFragment_");
                    add("ContainerShelvesFragment_");
                    add("SpotCheckFragment_");
                    // BoxcodeQueryFragment_ appears only in this NORMAL_BARCODE list and in no
                    // other list of any map here.
                    add("BoxcodeQueryFragment_");
                    add("QuickPackingFragment_");
                    add("TourWarehouseReplenishFragment_");
                    add("此功能不支持扫描条码");
                }
            });
            // The box code list overlaps heavily with the NORMAL_BARCODE list but is not a copy:
            // it adds CombineBoxFragment_ and omits, for example, SortGoodsFragment_,
            // LookBasketFindGoodsDetailFragment_, DefectPositiveFragment_,
            // BackGoodStockinShelveFragment_, ContainerShelvesFragment_ and BoxcodeQueryFragment_.
            // Each list must therefore be edited on its own when a page's support changes.
            put(BOX_BARCODE, new ArrayList<String>() {
                {
                    add("IncomingOrderDownFragment_"); // 采购单下架
                    add("IncomingShelvesFragment_");   // 采购单上架
                    add("FastInStorageFragment_");     // 快速入库
                    add("PackingStockinFragment_");    // 组包入库
                    add("CombineBoxFragment_");        // 组合装调拨
                    add("TakeGoodsFragment_");         // 任务捡货
                    add("ArrivalInventoryFragment_");  // 到货盘点
                    // 电子标签拣货
                    add("ElectronPickingOrderFragment_");  //单品单件
                    add("SalesPickFragment_");     //销售波拣
                    add("FirstPickFragment_");     //一次捡货
                    add("OneGoodsOrderFragment_"); //单品单件复核
                    add("SameGoodsFragment_");     //同件捡货
                    add("SecondSortOfSalesFragment_"); //分拣捡货
                    add("StockoutExamineFragment_");   //波次拣货复核
                    add("PickingOneOrderFragment_");   //单一订单捡货
                    add("BigOrderSalesPickFragment_"); //大单波次捡货
                    add("BigOrderPickingFragment_");   //大单复核
                    add("NonSalesPcikingFragment_");   //非销售波次
                    add("ContainerPickingFragment_");  //托盘拣货
                    add("FastTransfersFragment_");     // 快速调拨
                    add("NonSalesExamineFragment_");   //非销售复核
                    add("FastStockoutFragment_");      //快速出库
                    add("BatchExamineFragment_");      //同件复核
                    add("BatchSalesPickingFragment_"); //批量波拣
                    add("ShelveOneGoodsFragment_");    //上架单一货品
                    add("InfoMaintenanceFragment_");   //信息维护
                    add("StockinExchangedFragment_");  //换新入库
                    add("ShelveGoodsFragment_");       //单品单件上架
                    add("GoodDownUpFragment_");        //商品下架
                    add("GoodDownUpShelveFragment_");  //下架后上架
                    add("AdjustOrderOffShelveFragment_");   //调整单下架
                    add("AdjustOrderShelveFragment_");      //调整单上架
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("GoodsBackFragment_");              //退货下架
                    add("GoodsBackShelveFragment_");        //退货上架
                    add("BatchExpireDateCorrectFragment_");
                    add("PressOrderReplaceFragment_");         //压单替换
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("ReverseSowingFragment_");          //倒序播种下架
                    add("ReverseSowingShelveFragment_");    //倒序播种上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SalesPathDownFragment_");          //销售循拣下架
                    add("SalesPathUpFragment_");            //销售循拣上架
                    add("StockDetailFragment_");            //库存明细
                    add("GoodBatchMaintenanceFragment_");   //商品批量维护
                    add("SalverCreateFragment_");
                    add("SalverRemoveFragment_");
                    add("SalverMoveInFragment_");
                    add("SpotCheckFragment_");
                    add("QuickPackingFragment_");
                    add("TourWarehouseReplenishFragment_");
                    add("此功能不支持扫描箱码");
                }
            });

            // SN条码
            put(SN_BARCODE, new ArrayList<String>() {
                {
                    // The SN code list omits PackingStockinFragment_, CombineBoxFragment_,
                    // ArrivalInventoryFragment_, FastTransfersFragment_, TakeGoodsFragment_ and
                    // the three Salver pages. Several of those are named instead under
                    // DONT_SCAN_SN in DontScanSnMap, and the maps are kept separately, so a page's
                    // presence in one says nothing about the other.
                    add("IncomingOrderDownFragment_"); //采购单下架
                    add("IncomingShelvesFragment_");   //采购单上架
                    add("FastInStorageFragment_");     //快速入库
                    // 电子标签拣货
                    add("ElectronPickingOrderFragment_");  //单品单件
                    add("SalesPickFragment_");     //销售波拣
                    add("FirstPickFragment_");     //一次捡货
                    add("OneGoodsOrderFragment_"); //单品单件复核
                    add("SameGoodsFragment_");     //同件捡货
                    add("SecondSortOfSalesFragment_"); //分拣捡货
                    add("PickingOneOrderFragment_");   //单一订单捡货
                    add("StockoutExamineFragment_");   //波次拣货复核
                    add("BigOrderSalesPickFragment_"); //大单波次捡货
                    add("BigOrderPickingFragment_");   //大单复核
                    add("NonSalesPcikingFragment_");   //非销售波次
                    add("ContainerPickingFragment_");  //托盘拣货
                    add("SortGoodsFragment_");         //分拣补货
                    add("LookBasketFindGoodsDetailFragment_"); //巡筐找货
                    add("NonSalesExamineFragment_");   //非销售复核
                    add("BatchSalesPickingFragment_"); //批量波拣
                    add("ShelveOneGoodsFragment_");    //上架单一货品
                    add("InfoMaintenanceFragment_");   //信息维护
                    add("StockinExchangedFragment_");  //换新入库
                    add("ShelveGoodsFragment_");       //单品单件上架
                    add("GoodDownUpFragment_");        //商品下架
                    add("GoodDownUpShelveFragment_");  //下架后上架
                    add("AdjustOrderOffShelveFragment_");   //调整单下架
                    add("AdjustOrderShelveFragment_");      //调整单上架
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("GoodsBackFragment_");              //退货下架
                    add("GoodsBackShelveFragment_");        //退货上架
                    add("DefectPositiveFragment_");         //次品转正
                    add("DefectPositiveShelveFragment_");   //次品转正上架
                    add("PressOrderReplaceFragment_");      //压单替换
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("ReverseSowingFragment_");          //倒序播种下架
                    add("ReverseSowingShelveFragment_");    //倒序播种上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SalesPathDownFragment_");          //销售循拣下架
                    add("SalesPathUpFragment_");            //销售循拣上架
                    add("PostivetoDefectFragment_");        //正品转次
                    add("StockDetailFragment_");            //库存明细
                    add("GoodBatchMaintenanceFragment_");    //商品批量维护
                    add("ContainerShelvesFragment_");
                    add("QuickPackingFragment_");    //快速装箱
                    add("FastStockoutFragment_");    //快速出库
                    add("TourWarehouseReplenishFragment_");
                    add("此功能不支持扫描SN条码");
                }
            });
            // 托盘码
            put(SALVE_BARCODE, new ArrayList<String>() {
                {
                    // Of the first four rightMap lists, this one is the only one without
                    // PickingOneOrderFragment_. It also lacks FastTransfersFragment_,
                    // FastStockoutFragment_ and BatchExamineFragment_, which both the
                    // NORMAL_BARCODE and BOX_BARCODE lists contain.
                    add("IncomingOrderDownFragment_"); //采购单下架
                    add("IncomingShelvesFragment_");   //采购单上架
                    add("FastInStorageFragment_");     //快速入库
                    // 电子标签拣货
                    add("ElectronPickingOrderFragment_");  //单品单件
                    add("SalesPickFragment_");     //销售波拣
                    add("FirstPickFragment_");     //一次捡货
                    add("OneGoodsOrderFragment_"); //单品单件复核
                    add("SameGoodsFragment_");     //同件捡货
                    add("SecondSortOfSalesFragment_"); //分拣捡货
                    add("StockoutExamineFragment_");   //波次拣货复核
                    add("BigOrderSalesPickFragment_"); //大单波次捡货
                    add("BigOrderPickingFragment_");   //大单复核
                    add("NonSalesPcikingFragment_");   //非销售波次
                    add("ContainerPickingFragment_");  //托盘拣货
                    add("NonSalesExamineFragment_");   //非销售复核
                    add("BatchSalesPickingFragment_"); //批量波拣
                    add("ShelveOneGoodsFragment_");    //上架单一货品
                    add("InfoMaintenanceFragment_");   //信息维护
                    add("StockinExchangedFragment_");  //换新入库
                    add("ShelveGoodsFragment_");       //单品单件上架
                    add("GoodDownUpFragment_");        //商品下架
                    add("GoodDownUpShelveFragment_");  //下架后上架
                    add("AdjustOrderOffShelveFragment_");   //调整单下架
                    add("AdjustOrderShelveFragment_");      //调整单上架
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("GoodsBackFragment_");              //退货下架
                    add("GoodsBackShelveFragment_");        //退货上架
                    add("PressOrderReplaceFragment_");      //压单替换
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("ReverseSowingFragment_");          //倒序播种下架
                    add("ReverseSowingShelveFragment_");    //倒序播种上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SalesPathDownFragment_");          //销售循拣下架
                    add("SalesPathUpFragment_");            //销售循拣上架
                    add("StockDetailFragment_");            //库存明细
                    add("GoodBatchMaintenanceFragment_");    //商品批量维护
                    add("TourWarehouseReplenishFragment_");
                    add("此功能不支持扫描托盘码");
                }
            });
            // 多货品箱码
            put(MOREGOODSBOX_BARCODE, new ArrayList<String>() {
                {
                    // The multi-goods box list is the shortest in rightMap, with 12 page
                    // identifiers before its message, so more pages go unnamed for this code type
                    // than for any other. TakeGoodsFragment_ and PickingOneOrderFragment_ come
                    // after the commented entries but still before the message, which is all the
                    // layout requires.
                    add("IncomingOrderDownFragment_"); //采购单下架
                    add("FastInStorageFragment_");     //快速入库
                    add("ArrivalInventoryFragment_");  //到货盘点
                    add("FastTransfersFragment_");     //快速调拨
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SpotCheckFragment_");//即时盘点调整
                    add("QuickPackingFragment_");//快速装箱
                    add("TakeGoodsFragment_");
                    add("PickingOneOrderFragment_");
                    add("此功能不支持扫描多货品箱码");
                }
            });

            // 批量托盘
            put(BATCH_SALVER_BARCODE, new ArrayList<String>() {
                {
                    // Unlike every other rightMap list, this one names neither
                    // IncomingOrderDownFragment_ nor FastInStorageFragment_, and its closing
                    // message, unlike the other five, omits 扫描.
                    add("PackingStockinFragment_");    //组包入库
                    add("CombineBoxFragment_");        //组合装调拨
                    add("TakeGoodsFragment_");         //任务捡货
                    add("ArrivalInventoryFragment_");  //到货盘点
                    // 电子标签拣货
                    add("ElectronPickingOrderFragment_");  //单品单件
                    add("SalesPickFragment_");     //销售波拣
                    add("FirstPickFragment_");     //一次捡货
                    add("OneGoodsOrderFragment_"); //单品单件复核
                    add("SameGoodsFragment_");     //同件捡货
                    add("SecondSortOfSalesFragment_"); //分拣捡货
                    add("StockoutExamineFragment_");   //波次拣货复核
                    add("BigOrderSalesPickFragment_"); //大单波次捡货
                    add("BigOrderPickingFragment_");   //大单复核
                    add("NonSalesPcikingFragment_");   //非销售波次
                    add("ContainerPickingFragment_");  //托盘拣货
                    add("FastTransfersFragment_");     //快速调拨
                    add("NonSalesExamineFragment_");   //非销售复核
                    add("FastStockoutFragment_");      //快速出库
                    add("BatchExamineFragment_");      //同件复核
                    add("BatchSalesPickingFragment_"); //批量波拣
                    add("ShelveOneGoodsFragment_");    //上架单一货品
                    add("InfoMaintenanceFragment_");   //信息维护
                    add("StockinExchangedFragment_");  //换新入库
                    add("ShelveGoodsFragment_");       //单品单件上架
                    add("GoodDownUpFragment_");        //商品下架
                    add("GoodDownUpShelveFragment_");  //下架后上架
                    add("AdjustOrderOffShelveFragment_");   //调整单下架
                    add("AdjustOrderShelveFragment_");      //调整单上架
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("GoodsBackFragment_");              //退货下架
                    add("GoodsBackShelveFragment_");        //退货上架
                    add("BatchExpireDateCorrectFragment_"); //批量效期校正
                    add("PressOrderReplaceFragment_");      //压单替换
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("ReverseSowingFragment_");          //倒序播种下架
                    add("ReverseSowingShelveFragment_");    //倒序播种上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SalesPathDownFragment_");          //销售循拣下架
                    add("SalesPathUpFragment_");            //销售循拣上架
                    add("StockDetailFragment_");            //库存明细
                    add("GoodBatchMaintenanceFragment_");    //商品批量维护
                    add("SpotCheckFragment_");
                    add("TourWarehouseReplenishFragment_");
                    add("此功能不支持托盘码");
                }
            });
        }
    };

    // 不同SN状态不支持功能码模块
    public static Map<Integer, List<String>> snStatusMap = new LinkedHashMap<Integer, List<String>>() {
        {
            // snStatusMap uses the same layout as rightMap (page identifiers, then one message)
            // and is built the same way, so its iteration order is 0, 10, 15, 20, 30, 40. The
            // SN_STATUS_INITIAL list names the same two pages as the SN_STATUS_STOCKOUT list, plus
            // the three Salver pages.
            put(SN_STATUS_INITIAL, new ArrayList<String>() {
                {
                    add("IncomingOrderDownFragment_"); //采购单下架
                    add("FastInStorageFragment_"); //快速入库
                    add("SalverCreateFragment_");
                    add("SalverRemoveFragment_");
                    add("SalverMoveInFragment_");
                    add("此功能不支持初始态的SN码");
                }
            });
            // Statuses 10 and 15 name the same single page, IncomingShelvesFragment_, and differ
            // only in their message, so each list has size 2: one page plus the message.
            put(SN_STATUS_INITIAL_ENTRY, new ArrayList<String>() {
                {
                    add("IncomingShelvesFragment_"); //采购单上架
                    add("此功能不支持初始录入的SN码");
                }
            });
            put(SN_STATUS_BACK_STOCKIN, new ArrayList<String>() {
                {
                    add("IncomingShelvesFragment_"); //采购单上架
                    add("此功能不支持二次录入的SN码");
                }
            });
            // The SN_STATUS_STOCKIN list is the longest in snStatusMap and names none of
            // IncomingOrderDownFragment_, FastInStorageFragment_ or IncomingShelvesFragment_. For
            // example, IncomingShelvesFragment_ is named for statuses 10 and 15 but not 20, while
            // SalverCreateFragment_ is named for 0 and 20 but not 10.
            put(SN_STATUS_STOCKIN, new ArrayList<String>() {
                {
                    add("ElectronPickingOrderFragment_");  //单品单件
                    add("SalesPickFragment_");     //销售波拣
                    add("FirstPickFragment_");     //一次捡货
                    add("OneGoodsOrderFragment_"); //单品单件复核
                    add("SameGoodsFragment_");     //同件捡货
                    add("SecondSortOfSalesFragment_"); //分拣捡货
                    add("PickingOneOrderFragment_");   //单一订单捡货
                    add("StockoutExamineFragment_");   //波次拣货复核
                    add("BigOrderSalesPickFragment_"); //大单波次捡货
                    add("BigOrderPickingFragment_");   //大单复核
                    add("NonSalesPcikingFragment_");   //非销售波次
                    add("ContainerPickingFragment_");  //托盘拣货
                    add("SortGoodsFragment_");         //分拣补货
                    add("LookBasketFindGoodsDetailFragment_");
                    add("NonSalesExamineFragment_");   //非销售复核
                    add("BatchSalesPickingFragment_"); //批量波拣
                    add("ShelveOneGoodsFragment_");    //上架单一货品
                    add("InfoMaintenanceFragment_");   //信息维护
                    add("StockinExchangedFragment_");  //换新入库

                    add("ShelveGoodsFragment_");       //单品单件上架
                    add("GoodDownUpFragment_");        //商品下架
                    add("GoodDownUpShelveFragment_");  //下架后上架
                    add("AdjustOrderOffShelveFragment_");   //调整单下架
                    add("AdjustOrderShelveFragment_");      //调整单上架
                    add("PositionInventoryFragment_");      //仓位盘点
                    add("GoodsBackFragment_");              //退货下架
                    add("GoodsBackShelveFragment_");        //退货上架
                    add("DefectPositiveFragment_");             //次品转正
                    add("DefectPositiveShelveFragment_");       //次品转正上架
                    add("PressOrderReplaceFragment_");          //压单替换
                    add("ReorganizeStockFragment_");        //重组单下架
                    add("ReorganizeShelveFragment_");       //重组单上架
                    add("ReverseSowingFragment_");          //倒序播种下架
                    add("ReverseSowingShelveFragment_");    //倒序播种上架
                    add("FastShelvesFragment_");            //快速上架
                    add("SalesPathDownFragment_");          //销售循拣下架
                    add("SalesPathUpFragment_");            //销售循拣上架
                    add("PostivetoDefectFragment_");            //正品转次
                    add("StockDetailFragment_");            //库存明细
                    add("GoodBatchMaintenanceFragment_");    //商品批量维护
                    add("SalverCreateFragment_");
                    add("SalverRemoveFragment_");
                    add("SalverMoveInFragment_");
                    add("ContainerShelvesFragment_");
                    add("FastStockoutFragment_");    //快速出库
                    add("TourWarehouseReplenishFragment_");

                    add("此功能不支持已入库的SN码");
                }
            });
            // Status 30 has no page identifiers at all, only the message, so no page is named as
            // unsupported for an occupied SN; the message is both the first and last element, at
            // index 0, and size() is 1.
            put(SN_STATUS_OCCUPIED, new ArrayList<String>() {
                {
                    add("此功能不支持已占用的SN码");
                }
            });
            // Status 40 names the same two pages that open the status 0 list, so a stocked-out SN
            // and an initial SN share those restrictions but not the Salver ones.
            put(SN_STATUS_STOCKOUT, new ArrayList<String>() {
                {
                    add("IncomingOrderDownFragment_"); // 采购单下架
                    add("FastInStorageFragment_"); // 快速入库
                    add("此功能不支持已出库的SN码");
                }
            });
        }
    };

    // 强SN货品功能码模块约束
    public static Map<Integer, List<String>> DontScanSnMap = new LinkedHashMap<Integer, List<String>>() {
        {
            // DontScanSnMap follows the same construction and insertion order; its DONT_SCAN_SN
            // list uses the page-then-message layout, with nine pages before its message.
            put(DONT_SCAN_SN, new ArrayList<String>() {
                {
                    add("TakeGoodsFragment_");//任务捡货
                    add("PackingStockinFragment_");//组包入库
                    add("CombineBoxFragment_");//组合装调拨
                    add("ArrivalInventoryFragment_");//到货盘点

                    add("FastTransfersFragment_");//快速调拨

                    add("BackGoodStockinShelveFragment_"); //退货入库上架
                    add("BatchExpireDateCorrectFragment_"); //批量效期校正
                    add("SpotCheckFragment_");
                    add("QuickPackingFragment_");
                    add("此功能不支持强SN货品");
                }
            });
            // The CHECK_SN_WAREHOUSE list differs from every other list in the file: it holds
            // three page identifiers and no message, so its last element is
            // NonSalesExamineFragment_ and size() is 3.
            put(CHECK_SN_WAREHOUSE, new ArrayList<String>() {
                {
                    add("FastStockoutFragment_");// 快速出库
                    add("StockoutExamineFragment_");//波次拣货复核
                    add("NonSalesExamineFragment_");//非销售复核
                }
            });
        }
    };
}
