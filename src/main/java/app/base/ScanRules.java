/*
 * Builds three rule tables and exposes them as public fields of one shared instance. Each table
 * maps an integer key to a list of screen fragment names, followed by one localized message in
 * most lists. The constructor fills the tables in a fixed order. Every message goes through
 * localize, which asks LanguageTranslator for a translation unless its table is empty. initialize
 * must run before getInstance returns anything, because getInstance only returns the static field.
 * Messages are translated once, at construction, so new translator contents show up only after
 * initialize runs again.
 */
package app.base;

import android.content.Context;

import com.telvodor.wms.base.utils.LanguageTranslator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The maps are LinkedHashMaps holding ArrayLists, so iterating a map follows the order of its put
 * calls below. Any code holding the instance can also change the lists in place through the public
 * fields.
 */
public class ScanRules {

	/**
	 * Null until initialize first runs; each later initialize call replaces it with a newly built
	 * object, while earlier holders keep their old tables.
	 */
	private static ScanRules instance;
	/**
	 * 条码类型对应的不支持的fragment列表，末项为提示信息
	 */
	public Map<Integer, List<String>> fragmentsByCode;

	/**
	 * SN状态对应的不支持的fragment列表，末项为提示信息
	 */
	public Map<Integer, List<String>> stateSnFragments;

	/**
	 * 强sn返回错误提示
	 */
	public Map<Integer, List<String>> strongSnFragments;

	/**
	 * Each builder assigns a freshly created map to its own field, so a new instance never shares
	 * a map or list with an older one.
	 */
	private ScanRules(Context context) {
		// fragmentsByCode is filled first, then the state tables, then the strong-SN tables. The
		// builders write separate fields, so this order only decides the order in which localize
		// is called for their messages.
		initFragmentsByCode();
		initStateSnRules();
		initStrongSnRules();
	}

	/**
	 * Returns whatever initialize stored last, or null if it has never been called; no instance is
	 * created on demand.
	 */
	public static ScanRules getInstance() {
		return instance;
	}

	/**
	 * The new object is fully built before the assignment, so getInstance sees either the previous
	 * tables or the finished new ones, never a half-filled set.
	 */
	public static void initialize(Context context) {
		instance = new ScanRules(context);
	}

	/**
	 * Uses double-brace initialization: each map and list is an anonymous subclass whose instance
	 * initializer runs the put and add calls. Those subclasses are created inside an instance
	 * method, so they keep a reference to this ScanRules, and that is how the bare localize calls
	 * inside them resolve to ScanRules.localize.
	 */
	private void initFragmentsByCode() {
		// A put with a key that is already present would replace the earlier list; every key in
		// this map is put once.
		fragmentsByCode = new LinkedHashMap<Integer, List<String>>() {
			{
				// In each list of this map the fragment names come first and one localized message
				// is added last. A reader must take the final element as the message and every
				// earlier element as a name.
				put(0, new ArrayList<String>() {
					{
						// Names are stored exactly as written, with their trailing underscore, for
						// example NonSalesPcikingFragment_, so any lookup has to use the same
						// text.
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("PackingStockinFragment_");
						add("TakeGoodsFragment_");
						add("ArrivalInventoryFragment_");
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("PickingOneOrderNewFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("StockoutExaminePickDetailFragment_");
						add("StockoutExaminePickDetailNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("SortGoodsFragment_");
						add("LookBasketFindGoodsDetailFragment_");
						add("FastTransfersFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("BatchExamineFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("DefectPositiveFragment_");
						add("DefectPositiveShelveFragment_");
						add("BatchExpireDateCorrectFragment_");
						add("PressOrderReplaceFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("BackGoodStockinShelveFragment_");
						add("PostivetoDefectFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("SalverCreateFragment_");
						add("SalverRemoveFragment_");
						add("SalverMoveInFragment_");
						add("ContainerShelvesFragment_");
						add("SpotCheckFragment_");
						add("BoxcodeQueryFragment_");
						add("QuickPackingFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("BarcodeReprintFragment_");
						add("BatchIncomingPurchaseStockinFragment_");
						add("SalesPickDetailFragment_");
						add("PrePackageInventoryFragment_");
						// The message is added after every name in the initializer block; keeping
						// these two lines last is what keeps the message at the final index.
						String message = localize("此功能不支持扫描条码");
						add(message);
					}
				});
				// Key 7 is put second, so in iteration it comes right after key 0 even though its
				// number is larger. Its names match key 0's list except that both
				// StockoutExaminePickDetail names and PrePackageInventoryFragment_ are left out.
				put(7, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("PackingStockinFragment_");
						add("TakeGoodsFragment_");
						add("ArrivalInventoryFragment_");
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("PickingOneOrderNewFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("SortGoodsFragment_");
						add("LookBasketFindGoodsDetailFragment_");
						add("FastTransfersFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("BatchExamineFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("DefectPositiveFragment_");
						add("DefectPositiveShelveFragment_");
						add("BatchExpireDateCorrectFragment_");
						add("PressOrderReplaceFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("BackGoodStockinShelveFragment_");
						add("PostivetoDefectFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("SalverCreateFragment_");
						add("SalverRemoveFragment_");
						add("SalverMoveInFragment_");
						add("ContainerShelvesFragment_");
						add("SpotCheckFragment_");
						add("BoxcodeQueryFragment_");
						add("QuickPackingFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("BarcodeReprintFragment_");
						add("BatchIncomingPurchaseStockinFragment_");
						add("SalesPickDetailFragment_");
						// Closes the key 7 list with the refusal for weak-SN barcodes.
						String message = localize("此功能不支持扫描弱SN条码");
						add(message);
					}
				});
				// Key 1's list ends with the refusal for box codes.
				put(1, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("PackingStockinFragment_");
						// CombineBoxFragment_ appears in this list and in no other list of
						// fragmentsByCode.
						add("CombineBoxFragment_");
						add("TakeGoodsFragment_");
						add("ArrivalInventoryFragment_");
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("PickingOneOrderNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("FastTransfersFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("BatchExamineFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("BatchExpireDateCorrectFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("SalverCreateFragment_");
						add("SalverRemoveFragment_");
						add("SalverMoveInFragment_");
						add("SpotCheckFragment_");
						add("QuickPackingFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("BatchIncomingPurchaseStockinFragment_");
						add("SalesPickDetailFragment_");
						String message = localize("此功能不支持扫描箱码");
						add(message);
					}
				});
				// Key 2's list ends with the refusal for SN barcodes.
				// BackGoodStockinShelveFragment_ is added just before the message, which still
				// leaves the message at the final index.
				put(2, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("PickingOneOrderNewFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("SortGoodsFragment_");
						add("LookBasketFindGoodsDetailFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("DefectPositiveFragment_");
						add("DefectPositiveShelveFragment_");
						add("PressOrderReplaceFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("PostivetoDefectFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("ContainerShelvesFragment_");
						add("QuickPackingFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("SalesPickDetailFragment_");
						add("BackGoodStockinShelveFragment_");
						String message = localize("此功能不支持扫描SN条码");
						add(message);
					}
				});
				// Key 3 carries the refusal for pallet codes in box-code mode. Compared with key
				// 2's list it leaves out SortGoodsFragment_ and
				// LookBasketFindGoodsDetailFragment_, among others, and adds
				// BatchIncomingPurchaseStockinFragment_.
				put(3, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("PressOrderReplaceFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("BatchIncomingPurchaseStockinFragment_");
						String message = localize("此功能不支持扫描箱码模式托盘码");
						add(message);
					}
				});
				// Key 4's list is far shorter than its neighbours and ends with the refusal for
				// multi-goods box codes. The blank lines only group the add calls and change
				// nothing in the resulting list.
				put(4, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("ArrivalInventoryFragment_");
						add("FastTransfersFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("FastShelvesFragment_");
						add("SpotCheckFragment_");
						add("QuickPackingFragment_");

						add("TakeGoodsFragment_");
						add("PickingOneOrderNewFragment_");

						add("BatchIncomingPurchaseStockinFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");

						String message = localize("此功能不支持扫描多货品箱码");
						add(message);
					}
				});
				// Key 5's list ends with the refusal for pallet codes.
				put(5, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("PackingStockinFragment_");
						add("TakeGoodsFragment_");
						add("ArrivalInventoryFragment_");
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("FastTransfersFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("BatchExamineFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("BatchExpireDateCorrectFragment_");
						add("PressOrderReplaceFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("SpotCheckFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("BatchIncomingPurchaseStockinFragment_");

						String message = localize("此功能不支持扫描托盘码");
						add(message);
					}
				});

				// Key 8's list holds only its message, so its size is one and, once the final
				// element is taken as the message, the name part is empty.
				put(8, new ArrayList<String>() {
					{
						String message = localize("此功能不支持整托模式的托盘码");
						add(message);
					}
				});

				// Key 9 names only the two StockoutExamine fragments and refuses multi-goods box
				// codes of SN goods.
				put(9, new ArrayList<String>() {
					{
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						String message = localize("此功能不支持SN货品的多货品箱码");
						add(message);
					}
				});

				// Key 1111 is put last, so it is the final entry in iteration order.
				// PrePackageInventoryFragment_ appears here and in key 0's list.
				put(1111, new ArrayList<String>() {
					{
						add("PrePackageInventoryFragment_");
						String message = localize("此功能不支持预打包条码");
						add(message);
					}
				});
			}
		};
	}

	/**
	 * Built the same way as fragmentsByCode, but its two lists differ in shape. Key 0 ends with a
	 * localized refusal for strong-SN goods, while key 1 holds the six names of FastStockout,
	 * StockoutExamine and NonSalesExamine fragments and adds no message.
	 */
	private void initStrongSnRules() {
		// Insertion order is key 0, then key 1.
		strongSnFragments = new LinkedHashMap<Integer, List<String>>() {
			{
				put(0, new ArrayList<String>() {
					{
						add("TakeGoodsFragment_");
						add("PackingStockinFragment_");
						add("CombineBoxFragment_");
						add("ArrivalInventoryFragment_");
						add("FastTransfersFragment_");
						add("BatchExpireDateCorrectFragment_");
						add("SpotCheckFragment_");
						add("QuickPackingFragment_");
						add("BatchIncomingPurchaseStockinFragment_");
						String message = localize("此功能不支持强SN货品");
						add(message);
					}
				});
				put(1, new ArrayList<String>() {
					{
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
					}
				});
			}
		};
	}

	/**
	 * Fills stateSnFragments with keys 0, 10, 15, 20, 30 and 40, put in that order. Every list
	 * here uses the names-then-message layout of fragmentsByCode.
	 */
	private void initStateSnRules() {
		stateSnFragments = new LinkedHashMap<Integer, List<String>>() {
			{
				// Key 0's list ends with the refusal for SN codes in their initial state.
				put(0, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");
						add("SalverCreateFragment_");
						add("SalverRemoveFragment_");
						add("SalverMoveInFragment_");
						String message = localize("此功能不支持初始态的SN码");
						add(message);
					}
				});

				// Keys 10 and 15 name the same two IncomingShelves fragments and differ only in
				// their messages, one for first-entry SN codes and one for second-entry SN codes.
				put(10, new ArrayList<String>() {
					{
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");
						String message = localize("此功能不支持初始录入的SN码");
						add(message);
					}
				});

				put(15, new ArrayList<String>() {
					{
						add("IncomingShelvesFragment_");
						add("IncomingShelvesNewFragment_");

						String message = localize("此功能不支持二次录入的SN码");
						add(message);
					}
				});

				// Key 20 is the longest list in this map and the only list in the class naming
				// ContainerPickingFragment_. It ends with the refusal for SN codes already in
				// stock.
				put(20, new ArrayList<String>() {
					{
						add("ElectronPickingOrderFragment_");
						add("SalesPickFragment_");
						add("FirstPickFragment_");
						add("OneGoodsOrderFragment_");
						add("SameGoodsFragment_");
						add("SecondSortOfSalesFragment_");
						add("PickingOneOrderNewFragment_");
						add("StockoutExamineFragment_");
						add("StockoutExamineNewFragment_");
						add("BigOrderSalesPickFragment_");
						add("BigOrderPickingFragment_");
						add("NonSalesPcikingFragment_");
						add("ContainerPickingFragment_");
						add("SortGoodsFragment_");
						add("LookBasketFindGoodsDetailFragment_");
						add("NonSalesExamineFragment_");
						add("NonSalesExamineNewFragment_");
						add("BatchSalesPickingFragment_");
						add("ShelveOneGoodsFragment_");
						add("InfoMaintenanceFragment_");
						add("StockinExchangedFragment_");
						add("ShelveGoodsFragment_");
						add("GoodDownUpFragment_");
						add("GoodDownUpNewFragment_");
						add("GoodDownUpShelveFragment_");
						add("GoodDownUpShelveNewFragment_");
						add("AdjustOrderOffShelveFragment_");
						add("AdjustOrderShelveFragment_");
						add("PositionInventoryFragment_");
						add("PositionInventoryNewFragment_");
						add("GoodsBackFragment_");
						add("GoodsBackShelveFragment_");
						add("DefectPositiveFragment_");
						add("DefectPositiveShelveFragment_");
						add("PressOrderReplaceFragment_");
						add("ReorganizeStockFragment_");
						add("ReorganizeShelveFragment_");
						add("ReverseSowingFragment_");
						add("ReverseSowingShelveFragment_");
						add("FastShelvesFragment_");
						add("SalesPathDownFragment_");
						add("SalesPathDownNewFragment_");
						add("SalesPathUpFragment_");
						add("SalesPathUpNewFragment_");
						add("PostivetoDefectFragment_");
						add("StockDetailFragment_");
						add("MoreWarehouseStockQueryFragment_");
						add("GoodBatchMaintenanceFragment_");
						add("SalverCreateFragment_");
						add("SalverRemoveFragment_");
						add("SalverMoveInFragment_");
						add("ContainerShelvesFragment_");
						add("FastStockoutFragment_");
						add("FastStockoutNewFragment_");
						add("TourWarehouseReplenishFragment_");
						add("TourWarehouseReplenishNewFragment_");
						add("SalesPickDetailFragment_");
						String message = localize("此功能不支持已入库的SN码");
						add(message);
					}
				});

				// Key 30 holds only the message for occupied SN codes, so its list has one element
				// and names no fragment.
				put(30, new ArrayList<String>() {
					{
						String message = localize("此功能不支持已占用的SN码");
						add(message);
					}
				});

				// Key 40 ends with the refusal for SN codes already shipped out; the blank line
				// only groups the add calls.
				put(40, new ArrayList<String>() {
					{
						add("IncomingOrderDownFragment_");
						add("IncomingOrderDownNewFragment_");
						add("FastInStorageFragment_");
						add("FastInStorageNewFragment_");

						add("BackGoodStockinShelveFragment_");
						String message = localize("此功能不支持已出库的SN码");
						add(message);
					}
				});
			}
		};
	}

	/**
	 * 按当前语言返回提示文本
	 *
	 * @param cn 原文
	 * @return 默认语言时返回原文，否则返回转换后的文本
	 */
	public String localize(String cn) {
		// With an empty translator the argument comes back unchanged, so the Chinese source text
		// is what ends up in the rule lists. getInstance is called here and again below, so both
		// calls must return a usable translator.
		if (LanguageTranslator.getInstance().isEmpty()) {
			return cn;
		}
		// Otherwise whatever translate returns is passed straight back with no fallback to cn, and
		// that value is stored as the list's message.
		return LanguageTranslator.getInstance().translate(cn);
	}
}
