/*
 * Declares the remote calls a warehouse-handling client makes. Each method names one server action
 * through @ApiAction, or in a few cases @UrlAction, @ApiEndpoint or @UploadAction, and tags each
 * argument with the @Param key it is sent under. Every call returns a RequestPromise typed with
 * the bean expected back, such as a list of Position or a plain String. The calls cover sign-in,
 * lookups of warehouses, owners, zones, positions and goods, receiving, picking and shipping,
 * stock transfer, shortage and position adjustment, printing, and client error reports. Several
 * action names are declared twice with different parameter sets or result types. Structured inputs
 * such as sql_array, info or barcode_array are single Strings that the caller must build
 * beforehand.
 */
package com.telvodor.wms.network.api;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.LoginResponse;
import com.telvodor.wms.base.bean.Logistics;
import com.telvodor.wms.base.bean.OrderInfoResponse;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PackageBarcode;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickListStates;
import com.telvodor.wms.base.bean.PickListStatistics;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.PositionPdResponese;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.bean.ResponseBean;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Stockin;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;
import java.util.Map;

public interface WmsApi {
    /**
     * 登录
     */
    @ApiAction("login")
    RequestPromise<LoginResponse> login(@Param("nick") String nick, @Param("timestamp") String timestamp,
                                        @Param("sign") String sign, @Param("mac") String mac);

    /**
     * 查询仓库
     */
    @ApiAction("warehouse")
    RequestPromise<List<Warehouse>> queryWarehouses();

    /**
     * 查询货主
     */
    @ApiAction("goods_owner_query")
    RequestPromise<List<Owner>> queryGoodsOwners();

    /**
     * 查询库区
     */
    @ApiAction("zone_query")
    RequestPromise<List<CargoArea>> queryZones(@Param("warehouse_id") String warehouse_id, @Param("zone_type") String zone_type);

    @UrlAction("print_logistics")
    RequestPromise<String> printLogistics(@Url String host, @Param("picklist_no") String picklist_no, @Param("picker_id") String
            picker_id, @Param("unique_code") String unique_code);

    /**
     * 查询库位
     */
    @ApiAction("position_query")
    RequestPromise<List<Position>> queryPositionsWithoutZone(
            @Param("warehouse_id") String warehouse_id,
            @Param("zone_type") String zone_type,
            @Param("position_no") String position_no,
            @Param("support_auto_storage") int support_auto_storage,
            @Param("model") int model);

    /**
     * 查询库位
     */
    @ApiAction("position_query")
    RequestPromise<List<Position>> queryPositions(
            @Param("warehouse_id") String warehouse_id,
            @Param("zone_type") String zone_type,
            @Param("position_no") String position_no,
            @Param("support_auto_storage") int support_auto_storage,
            @Param("model") int model,
            @Param("zone_id") String zone_id);

    /**
     * Here model is a String, while position_query takes model as an int. check_batch and
     * check_date are ints sent alongside batch_no, expire_date and production_date, so a caller
     * must supply all ten values even when it does not use the date fields.
     */
    @ApiAction("stockin_position_query")
    RequestPromise<List<Position>> queryStockinPositions(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("model") String model,
            @Param("check_batch") int check_batch,
            @Param("check_date") int check_date,
            @Param("zone_type") String zone_type,
            @Param("batch_no") String batch_no,
            @Param("expire_date") String expire_date,
            @Param("production_date") String production_date);

    /**
     * 货品信息
     */
    @ApiAction("goods_info_query")
    RequestPromise<List<Goods>> queryGoodsInfo(
            @Param("owner_id") String ownerId,
            @Param("scan_no") String sn,
            @Param("warehouse_id") String warehouseId,
            @Param("is_disabled") String isDisabled,
            @Param("zone_type") int zoneType,
            @Param("zone_id") String zoneId,
            @Param("order_id") String orderId,
            @Param("order_type") int orderType,
            @Param("model") int model,
            @Param("is_cut_sn") int is_cut_sn,
            @Param("spec_ids") String specIds,
            @Param("is_salver_expire") int is_salver_expire);

    /**
     * 包材匹配
     */
    @ApiAction("goods_package_barcode_query")
    RequestPromise<List<PackageBarcode>> queryPackageBarcodes(
            @Param("warehouse_id") String warehouseId,
            @Param("owner_id") String ownerId,
            @Param("barcode") String barcode,
            @Param("type") int type,
            @Param("recommend_packager_id") String recommend_packager_id);

    /**
     * order_type is a String here, whereas goods_info_query and stockout_order_detail_get take
     * order_type as an int, so callers must convert the value to match each signature.
     */
    @ApiAction("order_query")
    RequestPromise<OrderInfoResponse> queryOrder(
            @Param("warehouse_id") String warehouse_id,
            @Param("order_type") String order_type,
            @Param("order_no") String order_no);

    /**
     * All seven arguments are Strings, including is_pd, defect and pre_package, so numeric
     * switches must be turned into text first. owner_id comes before warehouse_id in this
     * signature, the reverse of most calls, and both are Strings, so swapping them compiles
     * without error.
     */
    @ApiAction("goods_position_query")
    RequestPromise<List<Goods>> queryGoodsPosition(
            @Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("scan_no") String scan_no,
            @Param("position_no") String position_no,
            @Param("is_pd") String is_pd,
            @Param("defect") String defect,
            @Param("pre_package") String pre_package);


    /**
     * 查询仓库PD
     */
    @ApiAction("stock_pd_query")
    RequestPromise<List<PositionInventoryResponse>> queryPositionPd(@Param("warehouse_id") String warehouse_id, @Param("owner_id") String owner_id, @Param("model") int model);

    /**
     * Only flag_class is sent, and the reply is a list of FlagInfo beans for that class.
     */
    @ApiAction("cfg_flag_get")
    RequestPromise<List<FlagInfo>> queryFlags(@Param("flag_class") String flag_class);

    /**
     * employee_no and employee_id are both parameters, and no overload takes just one of them, so
     * a lookup by one key still has to pass a value for the other.
     */
    @ApiAction("employee_query")
    RequestPromise<List<Employee>> queryEmployees(@Param("employee_no") String employeeNo,
                                                  @Param("employee_id") String employeeId);

    /**
     * 拣货单统计
     */
    @ApiAction("stockout_picklist_statistics")
    RequestPromise<List<PickListStatistics>> queryPickListStatistics(@Param("warehouse_id") String warehouseId);

    /**
     * Returns a single PickListOrder, the same bean type that stock_picklist_query returns as a
     * list. order_type and model are ints here.
     */
    @ApiAction("stockout_order_detail_get")
    RequestPromise<PickListOrder> getStockoutOrderDetail(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("order_type") int order_type,
            @Param("model") int model);

    /**
     * All nine arguments are Strings, including is_random. The order here is cart_no, pick_type,
     * pick_no, group_id, pick_area; the random variant below puts group_id before cart_no, so
     * positional calls must not be copied between the two.
     */
    @ApiAction("stock_picklist_get")
    RequestPromise<PickList> getPickList(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("cart_no") String cart_no,
            @Param("pick_type") String pick_type,
            @Param("pick_no") String pick_no,
            @Param("group_id") String group_id,
            @Param("pick_area") String pick_area,
            @Param("is_random") String is_random,
            @Param("pick_name") String pick_name);

    /**
     * Uses its own action name rather than stock_picklist_get with is_random set. It sends only
     * warehouse, owner, group_id, cart_no and pick_area, and returns the same PickList bean.
     */
    @ApiAction("stock_picklist_random_get")
    RequestPromise<PickList> getRandomPickList(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id,
            @Param("cart_no") String cart_no,
            @Param("pick_area") String pick_area);

    /**
     * Takes only the warehouse and owner. Each element comes back as a PickListOrder, the type
     * stockout_order_detail_get returns singly.
     */
    @ApiAction("stock_picklist_query")
    RequestPromise<List<PickListOrder>> queryPickLists(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id);

    /**
     * Keyed by order_no instead of pick_no. It returns a PickList, the same bean that
     * stock_picklist_get returns, so callers can handle both replies with the same code.
     */
    @ApiAction("stock_picklist_sort")
    RequestPromise<PickList> sortPickList(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no);

    /**
     * Of the twelve parameters, only work_group_id and pick_model are ints; the rest, including
     * info, spec_seq and unique_hash, are Strings. The reply is a PickReponse bean rather than a
     * String.
     */
    @ApiAction("stock_pick_update_status")
    RequestPromise<PickReponse> updatePickStatus(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pick_no") String pick_no,
            @Param("operate_type") String operate_type,
            @Param("pick_order_no") String pick_order_no,
            @Param("info") String info,
            @Param("spec_seq") String spec_seq,
            @Param("remark") String remark,
            @Param("unique_hash") String unique_hash,
            @Param("name") String name,
            @Param("work_group_id") int work_group_id,
            @Param("pick_model") int pick_model);

    /**
     * Posts the same stockout_update_down_num action as updateStockoutDownNum below, adding only
     * the pick_order_id key. Choose this overload when that key has to be sent.
     */
    @ApiAction("stockout_update_down_num")
    RequestPromise<String> updateStockoutDownNumWithPick(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("order_type") String order_type,
            @Param("pick_type") String pick_type,
            @Param("info") String info,
            @Param("check_stock") String check_stock,
            @Param("pick_order_id") String pick_order_id);

    /**
     * The same action as the overload above, without pick_order_id. Its first seven parameters
     * match that overload key for key and in order.
     */
    @ApiAction("stockout_update_down_num")
    RequestPromise<String> updateStockoutDownNum(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("order_type") String order_type,
            @Param("pick_type") String pick_type,
            @Param("info") String info,
            @Param("check_stock") String check_stock);

    /**
     * Returns a PickingOneOrder, the bean also returned by stockout_unsales_detail_get. Its four
     * keys are the same ones stock_pick_one_update_status sends before its extra info argument.
     */
    @ApiAction("stock_pick_one")
    RequestPromise<PickingOneOrder> getPickOne(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("pick_type") String pick_type);

    /**
     * Sends zone_type and takes batch_id as an int. The overload below posts the same action
     * without zone_type but adds three point_* keys.
     */
    @ApiAction("stock_pick_skip_tip")
    RequestPromise<List<ConnectPosition>> querySkipTip(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("position_no") String position_no,
            @Param("num") String num,
            @Param("total_num") String total_num,
            @Param("sql_array") String sql_array,
            @Param("zone_type") String zone_type,
            @Param("order_id") String order_id,
            @Param("type") int type,
            @Param("batch_id") int batch_id,
            @Param("expire_date") String expire_date);

    /**
     * Omits zone_type and adds point_position_no, point_expire_date and point_batch_id.
     * point_batch_id is a String even though batch_id in the same call is an int, so the two batch
     * values need different conversions.
     */
    @ApiAction("stock_pick_skip_tip")
    RequestPromise<List<ConnectPosition>> querySkipTipWithPoint(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("position_no") String position_no,
            @Param("num") String num,
            @Param("total_num") String total_num,
            @Param("sql_array") String sql_array,
            @Param("order_id") String order_id,
            @Param("type") int type,
            @Param("batch_id") int batch_id,
            @Param("expire_date") String expire_date,
            @Param("point_position_no") String point_position_no,
            @Param("point_expire_date") String point_expire_date,
            @Param("point_batch_id") String point_batch_id);

    /**
     * Repeats the warehouse_id, owner_id, order_no and pick_type keys of stock_pick_one, in the
     * same order, and adds info. The reply is a plain String.
     */
    @ApiAction("stock_pick_one_update_status")
    RequestPromise<String> updatePickOneStatus(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("pick_type") String pick_type,
            @Param("info") String info);

    /**
     * Six String keys ending with barcode. The reply is a list of Business beans, the same type
     * stockout_src_order_query returns.
     */
    @ApiAction("business_order_query")
    RequestPromise<List<Business>> queryBusinessOrders(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type,
            @Param("operate_type") String operate_type,
            @Param("query_type") String query_type,
            @Param("barcode") String barcode);

    /**
     * Sends only to_warehouse_id plus the existing transfer_no, whereas the quick-create call
     * below needs both from_warehouse_id and to_warehouse_id. Either way a single Goods bean comes
     * back.
     */
    @ApiAction("stock_transfer_update")
    RequestPromise<Goods> updateStockTransfer(
            @Param("transfer_no") String transfer_no,
            @Param("to_warehouse_id") String to_warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("sql_array") String sql_array);

    /**
     * origin_owner_id is an int while owner_id is a String. The same int-versus-String split
     * appears in the quick stockout, quick stockin and stock_pd_create_sub calls.
     */
    @ApiAction("stock_transfer_create_quick")
    RequestPromise<Goods> createQuickStockTransfer(
            @Param("from_warehouse_id") String from_warehouse_id,
            @Param("to_warehouse_id") String to_warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("sql_array") String sql_array,
            @Param("origin_owner_id") int origin_owner_id);

    /**
     * order_type is an int here. stockout_src_order_detail takes the same three keys in the same
     * order, followed by order_id.
     */
    @ApiAction("stockout_src_order_query")
    RequestPromise<List<Business>> querySourceOrders(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") int order_type);

    /**
     * Sends no warehouse_id; the lookup is keyed only by owner_id and spec_id.
     */
    @ApiAction("stock_goods_batch_query")
    RequestPromise<List<BatchResponse>> queryGoodsBatches(
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id);

    /**
     * Includes warehouse_id. stockout_order_examine, further down, omits it and adds pack_barcode,
     * pack_id and packager_id.
     */
    @ApiAction("stockout_unsales_examine")
    RequestPromise<String> examineUnsales(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("exam_mask") String exam_mask,
            @Param("info") String info,
            @Param("barcode_array") String barcode_array);


    /**
     * Keyed by stockout_no and operate_type, while the unsales examine call above takes
     * stockout_id, so callers need both the number and the id.
     */
    @ApiAction("stockout_unsales_detail_get")
    RequestPromise<PickingOneOrder> getUnsalesDetail(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_no") String stockout_no,
            @Param("operate_type") String operate_type);

    /**
     * search_model is an int, and zone_type is the last key. The overload below posts the same
     * stock_spec_query action without zone_type.
     */
    @ApiAction("stock_spec_query")
    RequestPromise<StockResponse> querySpecStock(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("position_no") String position_no,
            @Param("scan_no") String scan_no,
            @Param("position_adjust") String position_adjust,
            @Param("search_model") int search_model,
            @Param("zone_type") String zone_type);

    /**
     * Identical to the overload above except that no zone_type key is sent.
     */
    @ApiAction("stock_spec_query")
    RequestPromise<StockResponse> querySpecStockWithoutZone(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("position_no") String position_no,
            @Param("scan_no") String scan_no,
            @Param("position_adjust") String position_adjust,
            @Param("search_model") int search_model);

    /**
     * Keyed by spec_no rather than the spec_id used by most goods calls.
     */
    @ApiAction("stock_spec_position_detail_query")
    RequestPromise<List<Goods>> querySpecPositionDetail(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_no") String spec_no);


    /**
     * Returns an AdjustResponse. The matching end call below takes pick_id instead of pick_no, and
     * both send a pick_operate_type String.
     */
    @ApiAction("stockout_pick_order_start")
    RequestPromise<AdjustResponse> startStockoutPickOrder(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id,
            @Param("pick_no") String pick_no,
            @Param("flag_id") String flag_id,
            @Param("pick_operate_type") String pick_operate_type);

    /**
     * Identifies the pick by pick_id, unlike the start call, which used pick_no. The reply is a
     * plain String.
     */
    @ApiAction("stockout_pick_order_end")
    RequestPromise<String> endStockoutPickOrder(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pick_id") String pick_id,
            @Param("pick_operate_type") String pick_operate_type,
            @Param("info") String info);

    /**
     * The model int is the only argument.
     */
    @ApiAction("stockout_examine_work_group")
    RequestPromise<List<ExamineWork>> queryExamineWorkGroups(@Param("model") int model);

    /**
     * order_type is an int, matching stockout_src_order_query, which takes the same first three
     * keys.
     */
    @ApiAction("stockout_src_order_detail")
    RequestPromise<List<Goods>> querySourceOrderDetail(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") int order_type,
            @Param("order_id") String order_id);

    /**
     * Mixes String and int keys: order_type and origin_owner_id are ints, while is_finish is a
     * String. The reply is a PickListOrder bean.
     */
    @ApiAction("stockout_create_quick")
    RequestPromise<PickListOrder> createQuickStockout(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array,
            @Param("remark") String remark,
            @Param("order_type") int order_type,
            @Param("order_id") String order_id,
            @Param("origin_owner_id") int origin_owner_id);

    /**
     * 查询打印端口
     */
    @ApiAction("print_port_get")
    RequestPromise<List<Host>> queryPrintPorts(@Param("type") String type);

    /**
     * Shares the sys_setting_get action with querySysSetting below. This overload adds an int type
     * key and returns each entry as a String-to-String map.
     */
    @ApiAction("sys_setting_get")
    RequestPromise<List<Map<String, String>>> querySysSettingMaps(@Param("warehouse_id") String warehouseId,
                                                                  @Param("owner_id") String ownerId,
                                                                  @Param("name") String name,
                                                                  @Param("type") int type);

    /**
     * Sends no type key, and each entry comes back as a SysSetting bean instead of a map.
     */
    @ApiAction("sys_setting_get")
    RequestPromise<List<SysSetting>> querySysSetting(@Param("warehouse_id") String warehouseId,
                                                     @Param("owner_id") String ownerId,
                                                     @Param("name") String name);

    @ApiAction("stockout_print")
    RequestPromise<String> printStockout(@Param("port_id") String port_id,
                                         @Param("picklist_no") String picklist_no,
                                         @Param("picker_id") String picker_id,
                                         @Param("unique_code") String unique_code);

    /**
     * Sends only order_id and order_type, with no warehouse or owner keys.
     */
    @ApiAction("stockin_origin_order_detail")
    RequestPromise<List<Goods>> queryStockinOriginOrderDetail(@Param("order_id") String order_id,
                                                              @Param("order_type") String order_type);

    /**
     * 查询入库单信息
     */
    @ApiAction("stockin_order_detail")
    RequestPromise<List<DaoGoods>> queryStockinOrderDetail(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type,
            @Param("order_id") String order_id,
            @Param("src_order_type") String src_order_type,
            @Param("model") int model);

    /**
     * Posts stockin_order_detail like the method above but sends no model key and returns Goods
     * beans instead of DaoGoods. dao_stockin_order_detail, declared near the end, is a separate
     * action name.
     */
    @ApiAction("stockin_order_detail")
    RequestPromise<List<Goods>> queryStockinOrderGoods(@Param("warehouse_id") String warehouse_id,
                                                       @Param("owner_id") String owner_id,
                                                       @Param("order_type") String order_type,
                                                       @Param("order_id") String order_id,
                                                       @Param("src_order_type") String src_order_type);

    /**
     * All twelve arguments are Strings, including num, so quantities must be turned into text
     * before the call.
     */
    @ApiAction("stockin_order_update_goods")
    RequestPromise<String> updateStockinOrderGoods(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockin_no") String stockin_no,
            @Param("spec_id") String spec_id,
            @Param("batch_no") String batch_no,
            @Param("expire_date") String expire_date,
            @Param("num") String num,
            @Param("is_finish") String is_finish,
            @Param("position_no") String position_no,
            @Param("production_date") String production_date,
            @Param("unique_hash") String unique_hash,
            @Param("barcode_array") String barcode_array);

    /**
     * 创建入库
     */
    @ApiAction("stockin_create_quick")
    RequestPromise<List<Stockin>> createQuickStockin(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockin_id") String stockin_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array,
            @Param("barcode_array") String barcode_array,
            @Param("remark") String remark,
            @Param("order_type") int order_type,
            @Param("order_id") String order_id,
            @Param("unique_hash") String unique_hash,
            @Param("origin_owner_id") int origin_owner_id);


    /**
     * post_fee is declared as a double, unlike the other fee-free calls. Both sql_array and
     * unique_hash are sent, and the reply is a list of DaoGoods beans.
     */
    @ApiAction("stockin_order_create")
    RequestPromise<List<DaoGoods>> createStockinOrder(@Param("warehouse_id") String warehouseId,
                                                      @Param("owner_id") String ownerId,
                                                      @Param("order_type") String orderType,
                                                      @Param("order_id") String orderId,
                                                      @Param("zone_type") String zoneType,
                                                      @Param("position_id") String positionId,
                                                      @Param("remark") String remark,
                                                      @Param("unique_hash") String unique_hash,
                                                      @Param("sql_array") String sqlArray,
                                                      @Param("post_fee") double postFee,
                                                      @Param("logistics_id") String logisticsId,
                                                      @Param("logistics_no") String logisticsNo);

    /**
     * The int type is the only argument.
     */
    @ApiAction("logistics_query")
    RequestPromise<List<Logistics>> queryLogistics(@Param("type") int type);

    @ApiEndpoint("/mobile_api/feedback")
    RequestPromise<String> sendFeedback(@Param("contact") String contact,
                                        @Param("feedback") String feedback,
                                        @Param("log_info") String log_info);

    /**
     * Returns a ResponseBean, while the other three /mobile_api endpoint calls return a plain
     * String.
     */
    @ApiEndpoint("/mobile_api/dcUpLoad")
    RequestPromise<ResponseBean> uploadDcAction(@Param("action_info") String action_info);

    /**
     * Sends the error text and log_info as two separate keys.
     */
    @ApiEndpoint("/mobile_api/crash")
    RequestPromise<String> reportCrash(@Param("error") String error,
                                       @Param("log_info") String log_info);

    /**
     * The info String is the only argument.
     */
    @ApiEndpoint("/mobile_api/errorInfo")
    RequestPromise<String> reportErrorInfo(@Param("info") String info);


    /**
     * Takes owner_id and warehouse_id as ints, in that order, while most calls take them as
     * Strings with the warehouse first. sn_array is a single String.
     */
    @ApiAction("goods_boxcode_remove_sn")
    RequestPromise<String> removeGoodsBoxcodeSn(
            @Param("owner_id") int owner_id,
            @Param("warehouse_id") int warehouse_id,
            @Param("boxcode") String boxcode,
            @Param("sn_array") String sn_array);

    /**
     * last_from_position_no and last_to_position_no are sent together with group_id. The same
     * last_* keys appear in shortage_goods_insert.
     */
    @ApiAction("shortage_goods_query")
    RequestPromise<List<Goods>> queryShortageGoods(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id,
            @Param("last_from_position_no") String last_from_position_no,
            @Param("last_to_position_no") String last_to_position_no);

    /**
     * The order_list String is the only argument.
     */
    @ApiAction("stockout_order_skip_goods")
    RequestPromise<String> skipStockoutOrderGoods(@Param("order_list") String order_list);

    /**
     * Sends no warehouse_id. Alongside the exam_mask, info and barcode_array keys shared with the
     * unsales examine call, it adds three pack-related keys.
     */
    @ApiAction("stockout_order_examine")
    RequestPromise<String> examineStockoutOrder(
            @Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("exam_mask") String exam_mask,
            @Param("info") String info,
            @Param("barcode_array") String barcode_array,
            @Param("pack_barcode") String pack_barcode,
            @Param("pack_id") String pack_id,
            @Param("packager_id") String packager_id);

    /**
     * Keyed by stockout_id, with the goods passed as a single goods_list String.
     */
    @ApiAction("stockout_order_examine_hang")
    RequestPromise<String> hangStockoutOrderExamine(
            @Param("stockout_id") String stockout_id,
            @Param("goods_list") String goods_list);

    /**
     * type and error_type are both Strings, and the details go in sql_array.
     */
    @ApiAction("stockout_order_pick_error")
    RequestPromise<String> reportStockoutPickError(
            @Param("stockout_id") String stockout_id,
            @Param("type") String type,
            @Param("error_type") String error_type,
            @Param("sql_array") String sql_array);


    /**
     * Returns a single AdjustResponse. The recommend-position and multi-insert calls below each
     * take an adjust_id String.
     */
    @ApiAction("stock_shortage_query")
    RequestPromise<AdjustResponse> queryStockShortage(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id);

    /**
     * defect is an int here, while goods_position_query sends defect as a String.
     */
    @ApiAction("stock_shortage_recommend_position")
    RequestPromise<List<Goods>> queryShortageRecommendPosition(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_id") String adjust_id,
            @Param("spec_id") String spec_id,
            @Param("old_position_id") String old_position_id,
            @Param("group_id") String group_id,
            @Param("defect") int defect);


    /**
     * is_finish is a String, and the goods go in sql_array. The reply is an AdjustResponse.
     */
    @ApiAction("stock_shortage_goods_multi_insert")
    RequestPromise<AdjustResponse> insertStockShortageGoodsMulti(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_id") String adjust_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array);

    /**
     * owner_id is the first argument, before warehouse_id, and both are Strings.
     */
    @ApiAction("stock_pd_abnormal_goods_query")
    RequestPromise<List<Goods>> queryAbnormalPdGoods(@Param("owner_id") String owner_id,
                                                     @Param("warehouse_id") String warehouse_id,
                                                     @Param("zone_id") String zone_id);


    /**
     * 获取货品被推荐的对应库位
     */
    @ApiAction("goods_recommend_position")
    RequestPromise<List<RecommendPosition>> queryRecommendPositions(
            @Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("spec_id") String spec_id,
            @Param("zone_type") String zone_type,
            @Param("zone_id") String zone_id,
            @Param("sql_array") String sql_array);

    /**
     * Returns one AdjustResponse for the given adjust_type and adjust_id. position_adjust_query,
     * below, returns a list of them for an adjust_type.
     */
    @ApiAction("position_adjust_get")
    RequestPromise<AdjustResponse> getPositionAdjust(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_type") String adjust_type,
            @Param("adjust_id") String adjust_id);

    /**
     * owner_id and is_right are both ints. The reply uses the same Owner bean as
     * goods_owner_query.
     */
    @ApiAction("goods_origin_owner_query")
    RequestPromise<List<Owner>> queryOriginOwners(
            @Param("owner_id") int owner_id,
            @Param("is_right") int is_right);

    /**
     * Keyed by pd_sys_no and pd_type. The reply is the PositionPdResponese bean that both pd
     * create calls also return.
     */
    @ApiAction("stock_pd_detail_query")
    RequestPromise<PositionPdResponese> queryPositionPdDetail(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pd_sys_no") String pd_sys_no,
            @Param("pd_type") String pd_type);

    /**
     * Takes a single pd_no with owner_id and an int origin_owner_id. The batch variant below takes
     * pd_nos and sends no owner keys.
     */
    @ApiAction("stock_pd_create_sub")
    RequestPromise<PositionPdResponese> createPositionPd(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pd_no") String pd_no,
            @Param("pd_type") String pd_type,
            @Param("sql_array") String sql_array,
            @Param("is_finish") String is_finish,
            @Param("remark") String remark,
            @Param("origin_owner_id") int originOwnerId);

    /**
     * Sends pd_nos in place of pd_no and omits owner_id and origin_owner_id. The reply type
     * matches the single create call.
     */
    @ApiAction("stock_pd_batch_create_sub")
    RequestPromise<PositionPdResponese> createBatchPositionPd(
            @Param("pd_nos") String pd_nos,
            @Param("warehouse_id") String warehouse_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array,
            @Param("remark") String remark);

    /**
     * adjust_type is the first argument, and the boxcodes travel under boxcode_array. The down-num
     * update below sends no adjust_type.
     */
    @ApiAction("position_adjust_goods_update")
    RequestPromise<String> updatePositionAdjustGoods(
            @Param("adjust_type") String adjust_type,
            @Param("adjust_id") String adjust_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("goods_array") String goods_array,
            @Param("unique_hash") String unique_hash,
            @Param("boxcode_array") String boxcode_array);

    @ApiAction("position_adjust_update_down_num")
    RequestPromise<String> updatePositionAdjustDownNum(
            @Param("adjust_id") String adjust_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("goods_array") String goods_array,
            @Param("boxcode_array") String barcode_array,
            @Param("unique_hash") String unique_hash,
            @Param("is_finish") String is_finish,
            @Param("is_patrol") String is_patrol);

    /**
     * to_zone_id comes before from_zone_id, and stock_zone_shortage_query below uses the same
     * order, so both are easy to swap by mistake.
     */
    @ApiAction("stock_zone_shortage_goods_query")
    RequestPromise<List<Goods>> queryZoneShortageGoods(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("to_zone_id") String to_zone_id,
            @Param("from_zone_id") String from_zone_id);

    /**
     * Takes two Strings, order_id and order_type, and returns a plain String.
     */
    @ApiAction("order_dervice_update")
    RequestPromise<String> updateOrderDerviceState(
            @Param("order_id") String order_id,
            @Param("order_type") String order_type);

    /**
     * Identifies the warehouse and owner by warehouse_no and owner_no rather than by ids.
     * url_array is a single String.
     */
    @ApiAction("image_url_upload")
    RequestPromise<String> uploadImageUrls(
            @Param("warehouse_no") String warehouse_no,
            @Param("owner_no") String owner_no,
            @Param("order_list") String order_list,
            @Param("url_array") String url_array);

    @UploadAction("stock_order_upload_pic")
    RequestPromise<String> uploadOrderPicture(
            @Param("file_path") String file_path,
            @Param("file_name") String file_name,
            @Param("warehouse_no") String warehouse_no,
            @Param("owner_no") String owner_no,
            @Param("order_list") String order_list,
            @Param("ip") String ip,
            @Param("remark") String remark);

    /**
     * step, is_zone_shortage and is_recommend are ints. The Java parameter current_spec_id is sent
     * under the spec_id key, next to last_spec_id, with last_num, from_position_no and
     * to_position_no.
     */
    @ApiAction("shortage_goods_insert")
    RequestPromise<AdjustResponse> insertShortageGoods(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("step") int step,
            @Param("adjust_id") String adjust_id,
            @Param("last_spec_id") String last_spec_id,
            @Param("last_num") String last_num,
            @Param("last_from_position_no") String last_from_position_no,
            @Param("is_finish") String is_finish,
            @Param("last_to_position_no") String last_to_position_no,
            @Param("spec_id") String current_spec_id,
            @Param("from_position_no") String from_position_no,
            @Param("to_position_no") String to_position_no,
            @Param("boxcode_array") String boxcode_array,
            @Param("remark") String remark,
            @Param("is_zone_shortage") int is_zone_shortage,
            @Param("is_recommend") int is_recommend,
            @Param("unique_hash") String unique_hash);

    /**
     * Unlike shortage_goods_insert, step is a String here and the adjustment is sent as adjust_no.
     * The Java parameter barcode_array goes out under the boxcode_array key.
     */
    @ApiAction("shortage_pickzone_goods_insert")
    RequestPromise<AdjustResponse> insertShortagePickZoneGoods(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("step") String step,
            @Param("adjust_no") String adjust_no,
            @Param("last_spec_id") String last_spec_id,
            @Param("last_num") String last_num,
            @Param("last_from_position_no") String last_from_position_no,
            @Param("is_finish") String is_finish,
            @Param("spec_id") String spec_id,
            @Param("from_position_no") String from_position_no,
            @Param("boxcode_array") String barcode_array,
            @Param("unique_hash") String unique_hash);

    /**
     * Takes the same three keys as stock_shortage_query but returns a list of Goods instead of an
     * AdjustResponse.
     */
    @ApiAction("shortage_pickzone_goods_query")
    RequestPromise<List<Goods>> queryShortagePickZoneGoods(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id);

    /**
     * 查询库区缺货调整单
     */
    @ApiAction("stock_zone_shortage_query")
    RequestPromise<AdjustResponse> queryZoneShortage(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("to_zone_id") String to_zone_id,
            @Param("from_zone_id") String from_zone_id);

    /**
     * Returns a list of AdjustResponse beans for an adjust_type, where position_adjust_get returns
     * a single one.
     */
    @ApiAction("position_adjust_query")
    RequestPromise<List<AdjustResponse>> queryPositionAdjust(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_type") String adjust_type);

    /**
     * 停止调整单
     */
    @ApiAction("position_adjust_stop")
    RequestPromise<String> stopPositionAdjust(@Param("adjust_id") String adjust_id);

    /**
     * Both warehouse_id and type are Strings.
     */
    @ApiAction("position_group_query")
    RequestPromise<List<PositionGroup>> queryPositionGroups(
            @Param("warehouse_id") String warehouse_id,
            @Param("type") String type);

    /**
     * The template_type String is the only argument.
     */
    @ApiAction("print_template_get")
    RequestPromise<List<PrintSelect>> queryPrintTemplates(@Param("template_type") String template_type);


    /**
     * model, type and data are ints, and stockout_id and message are Strings.
     */
    @ApiAction("stockout_log_insert")
    RequestPromise<String> insertStockoutLog(
            @Param("model") int model,
            @Param("stockout_id") String stockout_id,
            @Param("type") int type,
            @Param("data") int data,
            @Param("message") String message);


    /**
     * picklist_id is a String while type is an int.
     */
    @ApiAction("stockout_order_print_status_get")
    RequestPromise<PickListStates> getStockoutPrintStatus(
            @Param("picklist_id") String picklist_id,
            @Param("type") int type);

    /**
     * warehouse_id and is_pick are ints. Each row comes back as a String-to-String map rather than
     * a bean.
     */
    @ApiAction("stockout_query_picklist_cancel_order")
    RequestPromise<List<Map<String, String>>> queryPickListCancelOrders(
            @Param("warehouse_id") int warehouse_id,
            @Param("is_pick") int is_pick,
            @Param("order_no") String order_no);


    /**
     * The reply reuses the SysSetting bean that sys_setting_get returns.
     */
    @ApiAction("goods_enter_serial_check_barcode")
    RequestPromise<List<SysSetting>> checkGoodsEnterSerialBarcode(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("barcode") String barcode);


    /**
     * model is a String here, unlike most calls that take model as an int. sn_list is a single
     * String.
     */
    @ApiAction("goods_batch_sn_check")
    RequestPromise<Goods> checkGoodsBatchSn(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("model") String model,
            @Param("sn_list") String sn_list);

    /**
     * Keyed by scan_no, like goods_info_query, but sends only the warehouse, owner and scan_no.
     */
    @ApiAction("goods_barcode_query")
    RequestPromise<List<Goods>> queryGoodsBarcode(
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("scan_no") String scan_no);


    /**
     * type and query_type are both ints, and the barcode goes in as text. No warehouse key is
     * sent.
     */
    @ApiAction("goods_udi_query")
    RequestPromise<List<Goods>> queryGoodsUdi(@Param("owner_id") String owner_id,
                                              @Param("barcode") String barcode,
                                              @Param("type") int type,
                                              @Param("query_type") int query_type);

    /**
     * Returns a plain String rather than a bean. The stock_picklist_statistics action declared
     * after this call differs by one word from stockout_picklist_statistics, although both take
     * only warehouse_id and return List<PickListStatistics>.
     */
    @ApiAction("goods_udi_gs1_type_query")
    RequestPromise<String> queryGoodsUdiGs1Type(
            @Param("owner_id") String owner_id,
            @Param("barcode") String barcode);

    // ===== part: picking-sowing =====
    /** Pick lists still to pick, and being picked, per owner of the warehouse. */
    @ApiAction("stock_picklist_statistics")
    RequestPromise<List<PickListStatistics>> queryPickStatistics(@Param("warehouse_id") String warehouse_id);

    /** The pick list printed by the print computer at host (LAN printing). */
    @ApiAction("print_to_computer")
    RequestPromise<String> printRemote(@Param("host") String host,
                                       @Param("picklist_no") String picklist_no,
                                       @Param("operator_id") String operator_id,
                                       @Param("unique_code") String unique_code);
    // ===== end part: picking-sowing =====

    // ===== part: stockin-orders =====
    /** A business document's goods to receive (入库开单); show_all_detail 1 lists lines already received too. */
    @ApiAction("dao_stockin_order_detail")
    RequestPromise<List<DaoGoods>> queryOrderGoods(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("bussines_type") String bussines_type,
            @Param("order_id") String order_id,
            @Param("src_order_type") String src_order_type,
            @Param("show_all_detail") int show_all_detail);
    // ===== end part: stockin-orders =====
}
