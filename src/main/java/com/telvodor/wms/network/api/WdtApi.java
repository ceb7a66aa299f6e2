/*
 * Declares the server actions that NetService's proxy turns into requests. ApiClient.readCall
 * takes each method name as the action unless an annotation names another, and each @Param as a
 * form key, so renaming a method or key changes what is sent. NetService.send posts method, sid,
 * then the keys in parameter order, with null arguments sent as empty strings. Reply data is read
 * into the RequestPromise type argument by field name. Two names are overloaded and share one
 * action, and upLoadFile and stock_order_upload_pic go out as multipart uploads.
 */
package com.telvodor.wms.network.api;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.ArrivalBean;
import com.telvodor.wms.base.bean.BackGoodStockIn;
import com.telvodor.wms.base.bean.BarcodeCfgBean;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.FastShelvesResponse;
import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.LoginResponse;
import com.telvodor.wms.base.bean.OrderInfoResponse;
import com.telvodor.wms.base.bean.OrderWeight;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.bean.PackageError;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.PositionPdResponese;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.bean.Rights;
import com.telvodor.wms.base.bean.Scales;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Stockin;
import com.telvodor.wms.base.bean.StockoutOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.UpdateInfo;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The actions of the WdtApi screens, one method per server action under its own name; each
 * argument is sent under its @Param key (NetService builds the proxy through ApiClient).
 */
public interface WdtApi {

    /**
     * get_interface_ip's reply data; fastjson fills strHost from the data field of that name,
     * leaving it null when that field is absent.
     */
    class InterfaceIp {
        public String strHost;
    }

    /**
     * get_public_key's reply data; pk is filled from the field of that name.
     */
    class PublicKey {
        public String pk;
    }

    /**
     * check_server_db_version's reply. Each field is matched to a reply key of the same name;
     * newest and able_new are parsed as UpdateInfo, and upgrate_info as a list of strings.
     */
    class ServerVersion {
        public int status;
        public int is_force;
        public List<String> upgrate_info;
        public UpdateInfo newest;
        public UpdateInfo able_new;
    }

    /**
     * Six call keys follow method and sid. The reply's data array is parsed element by element
     * into Business.
     */
    RequestPromise<List<Business>> business_order_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type,
            @Param("operate_type") String operate_type,
            @Param("query_type") String query_type,
            @Param("barcode") String barcode);

    /**
     * Takes no arguments, so the form holds only method and sid. The data array becomes a list of
     * Scales.
     */
    RequestPromise<List<Scales>> cfg_escale_get();

    /**
     * flag_class is the only call key; a null argument is sent as an empty string, not left out.
     */
    RequestPromise<List<FlagInfo>> cfg_flag_get(@Param("flag_class") String flag_class);

    /**
     * The data is read as ServerVersion; null data resolves the promise with null rather than
     * rejecting it.
     */
    RequestPromise<ServerVersion> check_server_db_version(@Param("version") String version);

    /**
     * Sends the same four keys in the same order as goods_info_query, but reads the data as
     * DaoGoods.
     */
    RequestPromise<List<DaoGoods>> dao_goods_info_query(@Param("owner_id") String owner_id,
            @Param("scan_no") String scan_no,
            @Param("warehouse_id") String warehouse_id,
            @Param("is_disabled") String is_disabled);

    /**
     * Differs from stockin_order_detail only in sending bussines_type where that one sends
     * order_type, and in reading the data as DaoGoods.
     */
    RequestPromise<List<DaoGoods>> dao_stockin_order_detail(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("bussines_type") String bussines_type,
            @Param("order_id") String order_id,
            @Param("src_order_type") String src_order_type);

    /**
     * Both keys are always sent; a null argument goes as an empty string.
     */
    RequestPromise<List<Employee>> employee_query(@Param("employee_no") String employee_no,
            @Param("employee_id") String employee_id);

    /**
     * The sid argument replaces NetService's own sid in the form, because call keys are added
     * after it. The data is read as InterfaceIp.
     */
    RequestPromise<InterfaceIp> get_interface_ip(@Param("sid") String sid);

    /**
     * No call keys; the reply data is read as PublicKey.
     */
    RequestPromise<PublicKey> get_public_key();

    /**
     * Resolves with a String: string data as it is, other data as its JSON text, and null data as
     * null.
     */
    RequestPromise<String> goods_alarm_stock_modified(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("position_id") String position_id,
            @Param("spec_id") String spec_id,
            @Param("max_stock") String max_stock,
            @Param("alarm_stock") String alarm_stock);

    /**
     * A non-zero reply code rejects with that Response instead of resolving the string.
     */
    RequestPromise<String> goods_barcode_create(@Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("barcode") String barcode);

    /**
     * The data is read as a single Stockin object, not as a list.
     */
    RequestPromise<Stockin> goods_batch_create(@Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("batch_no") String batch_no);

    /**
     * Its four keys follow method and sid in this order.
     */
    RequestPromise<String> goods_boxcode_merge(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("boxcode") String boxcode,
            @Param("auxiliary_barcode") String auxiliary_barcode);

    /**
     * Sends owner_id before warehouse_id, because parameter order decides form order.
     */
    RequestPromise<List<Goods>> goods_boxcode_query(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("boxcode") String boxcode,
            @Param("position") String position);

    /**
     * Fourteen keys, all Strings, so numeric values must be formatted before the call.
     */
    RequestPromise<String> goods_info_modified(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("base_unit") String base_unit,
            @Param("unit_ratio") String unit_ratio,
            @Param("aux_unit") String aux_unit,
            @Param("aux_unit_ration") String aux_unit_ration,
            @Param("weight") String weight,
            @Param("volume") String volume,
            @Param("pick_sore") String pick_sore,
            @Param("pack_sore") String pack_sore,
            @Param("examine_score") String examine_score,
            @Param("stock_in_score") String stock_in_score,
            @Param("putaway_score") String putaway_score);

    /**
     * The data array is parsed into Goods. Data that fastjson cannot bind makes the promise reject
     * with code 3.
     */
    RequestPromise<List<Goods>> goods_info_query(@Param("owner_id") String owner_id,
            @Param("scan_no") String scan_no,
            @Param("warehouse_id") String warehouse_id,
            @Param("is_disabled") String is_disabled);

    /**
     * No arguments; each data element becomes an Owner.
     */
    RequestPromise<List<Owner>> goods_owner_query();

    /**
     * map_list is one String, so a list must be serialized before it is sent as a single form
     * field.
     */
    RequestPromise<String> goods_position_adjust(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("from_position") String from_position,
            @Param("position") String position,
            @Param("map_list") String map_list);

    /**
     * Six keys; is_pd and defect are plain strings, sent as given.
     */
    RequestPromise<List<Goods>> goods_position_query(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("scan_no") String scan_no,
            @Param("position_no") String position_no,
            @Param("is_pd") String is_pd,
            @Param("defect") String defect);

    /**
     * Three keys; the data is read as a list of Goods.
     */
    RequestPromise<List<Goods>> goods_print_info_query(@Param("owner_id") String owner_id,
            @Param("barcode") String barcode,
            @Param("type") String type);

    /**
     * The data is a single object, read as PickingOneOrder.
     */
    RequestPromise<PickingOneOrder> goods_query_by_logistics(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("barcode") String barcode);

    /**
     * sql_array is one String field. Each data element becomes a RecommendPosition.
     */
    RequestPromise<List<RecommendPosition>> goods_recommend_position(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("spec_id") String spec_id,
            @Param("zone_type") String zone_type,
            @Param("zone_id") String zone_id,
            @Param("sql_array") String sql_array);

    /**
     * Resolves with a list of strings, each element of the reply array converted by fastjson to
     * String.
     */
    RequestPromise<List<String>> goods_salver_create(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("remark") String remark,
            @Param("box_array") String box_array,
            @Param("goods_array") String goods_array,
            @Param("salver_type") String salver_type,
            @Param("each_num") String each_num);

    /**
     * Sends only owner_id and barcode, with no warehouse key.
     */
    RequestPromise<List<Goods>> goods_salver_query(@Param("owner_id") String owner_id,
            @Param("barcode") String barcode);

    /**
     * Six keys; box_array and goods_array are each sent as one string.
     */
    RequestPromise<String> goods_salver_update(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("operate_type") String operate_type,
            @Param("salver_code") String salver_code,
            @Param("box_array") String box_array,
            @Param("goods_array") String goods_array);

    /**
     * type, box_code and list follow the two ids, and the reply resolves as a String.
     */
    RequestPromise<String> goods_unpack_bulkpack_modified(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("type") String type,
            @Param("box_code") String box_code,
            @Param("list") String list);

    /**
     * No arguments; each data element becomes a Warehouse.
     */
    RequestPromise<List<Warehouse>> load_warehouse();

    /**
     * Eight keys. Its sid argument overwrites the sid that NetService puts second in the form,
     * keeping that position. The data is read as LoginResponse.
     */
    RequestPromise<LoginResponse> login(@Param("sid") String sid,
            @Param("nick") String nick,
            @Param("timestamp") String timestamp,
            @Param("sign") String sign,
            @Param("mac") String mac,
            @Param("version") String version,
            @Param("version_code") String version_code,
            @Param("device") String device);

    /**
     * maplist and position_no follow the two ids, each as one field.
     */
    RequestPromise<String> moregoods_boxcode_create(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("maplist") String maplist,
            @Param("position_no") String position_no);

    /**
     * Two keys, and the result resolves as a String.
     */
    RequestPromise<String> order_dervice_update(@Param("order_id") String order_id,
            @Param("order_type") String order_type);

    /**
     * The data is a single OrderInfoResponse.
     */
    RequestPromise<OrderInfoResponse> order_query(@Param("warehouse_id") String warehouse_id,
            @Param("order_type") String order_type,
            @Param("order_no") String order_no);

    /**
     * Sends neither warehouse_id nor owner_id, only search_code and type.
     */
    RequestPromise<List<StockoutOrder>> owner_warehouse_by_order(@Param("search_code") String search_code,
            @Param("type") String type);

    /**
     * Ten keys, including sid, which replaces NetService's sid value in the form.
     */
    RequestPromise<String> pda_user_info(@Param("sid") String sid,
            @Param("type") String type,
            @Param("user") String user,
            @Param("version") String version,
            @Param("device_id") String device_id,
            @Param("model") String model,
            @Param("err_list") String err_list,
            @Param("api_list") String api_list,
            @Param("opt_detail_list") String opt_detail_list,
            @Param("opt_list") String opt_list);

    /**
     * Twelve keys starting with owner_id; the data is one AdjustResponse.
     */
    RequestPromise<AdjustResponse> position_adjust_create(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("adjust_type") String adjust_type,
            @Param("zone_name") String zone_name,
            @Param("remark") String remark,
            @Param("goods_array") String goods_array,
            @Param("mode") String mode,
            @Param("boxcode_array") String boxcode_array,
            @Param("check_mode") String check_mode,
            @Param("stockout_id") String stockout_id,
            @Param("adjust_id") String adjust_id,
            @Param("is_finish") String is_finish);

    /**
     * Reads one AdjustResponse, whereas position_adjust_query reads a list of them.
     */
    RequestPromise<AdjustResponse> position_adjust_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_type") String adjust_type,
            @Param("adjust_id") String adjust_id);

    /**
     * adjust_type and adjust_id come before warehouse_id among the call keys.
     */
    RequestPromise<String> position_adjust_goods_update(@Param("adjust_type") String adjust_type,
            @Param("adjust_id") String adjust_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("goods_array") String goods_array,
            @Param("unique_hash") String unique_hash,
            @Param("boxcode_array") String boxcode_array);

    /**
     * Three keys; each data element becomes an AdjustResponse.
     */
    RequestPromise<List<AdjustResponse>> position_adjust_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_type") String adjust_type);

    /**
     * Six keys, including finsh and box_map_list; the data is read as FastShelvesResponse.
     */
    RequestPromise<FastShelvesResponse> position_adjust_quick(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stock_adjust_id") String stock_adjust_id,
            @Param("finsh") String finsh,
            @Param("good_list") String good_list,
            @Param("box_map_list") String box_map_list);

    /**
     * adjust_id is the only call key.
     */
    RequestPromise<String> position_adjust_stop(@Param("adjust_id") String adjust_id);

    /**
     * Eight keys, ending with is_finish and is_patrol.
     */
    RequestPromise<String> position_adjust_update_down_num(@Param("adjust_id") String adjust_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("goods_array") String goods_array,
            @Param("boxcode_array") String boxcode_array,
            @Param("unique_hash") String unique_hash,
            @Param("is_finish") String is_finish,
            @Param("is_patrol") String is_patrol);

    /**
     * Each data element becomes a PositionGroup.
     */
    RequestPromise<List<PositionGroup>> position_group_query(@Param("warehouse_id") String warehouse_id,
            @Param("type") String type);

    /**
     * Three keys; each data element becomes a Position.
     */
    RequestPromise<List<Position>> position_query(@Param("warehouse_id") String warehouse_id,
            @Param("zone_type") String zone_type,
            @Param("position_no") String position_no);

    /**
     * type is the only key; each data element becomes a Host.
     */
    RequestPromise<List<Host>> print_port_get(@Param("type") String type);

    /**
     * Each data element becomes a PrintSelect.
     */
    RequestPromise<List<PrintSelect>> print_template_get(@Param("template_type") String template_type);

    RequestPromise<String> print_to_computer(@Param("url") String url);

    /**
     * Same action as the one-argument form, sent with host, picklist_no and operator_id instead.
     */
    RequestPromise<String> print_to_computer(@Param("host") String host,
            @Param("picklist_no") String picklist_no,
            @Param("operator_id") String operator_id);

    /**
     * Its sid key replaces NetService's, and the action sent is the method name pushErrorInfo
     * itself.
     */
    RequestPromise<String> pushErrorInfo(@Param("type") String type,
            @Param("level") String level,
            @Param("version") String version,
            @Param("sid") String sid,
            @Param("user") String user,
            @Param("info") String info,
            @Param("remark") String remark);

    /**
     * No arguments; the data is read as one Rights object.
     */
    RequestPromise<Rights> rights_query();

    /**
     * No arguments; each data element becomes a BarcodeCfgBean.
     */
    RequestPromise<List<BarcodeCfgBean>> scan_keys_query();

    /**
     * Fourteen keys; the data is read as one AdjustResponse.
     */
    RequestPromise<AdjustResponse> shortage_goods_insert(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("step") String step,
            @Param("adjust_id") String adjust_id,
            @Param("last_spec_id") String last_spec_id,
            @Param("last_num") String last_num,
            @Param("last_from_position_no") String last_from_position_no,
            @Param("is_finish") String is_finish,
            @Param("last_to_position_no") String last_to_position_no,
            @Param("spec_id") String spec_id,
            @Param("from_position_no") String from_position_no,
            @Param("to_position_no") String to_position_no,
            @Param("boxcode_array") String boxcode_array,
            @Param("remark") String remark);

    /**
     * Five keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> shortage_goods_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id,
            @Param("last_from_position_no") String last_from_position_no,
            @Param("last_to_position_no") String last_to_position_no);

    /**
     * Ten keys. It sends adjust_no where shortage_goods_insert sends adjust_id, and it has no
     * to-position, boxcode_array or remark keys.
     */
    RequestPromise<AdjustResponse> shortage_pickzone_goods_insert(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("step") String step,
            @Param("adjust_no") String adjust_no,
            @Param("last_spec_id") String last_spec_id,
            @Param("last_num") String last_num,
            @Param("last_from_position_no") String last_from_position_no,
            @Param("is_finish") String is_finish,
            @Param("spec_id") String spec_id,
            @Param("from_position_no") String from_position_no);

    /**
     * Three keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> shortage_pickzone_goods_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id);

    /**
     * Twelve keys; good_count and good_money are strings and are sent as given.
     */
    RequestPromise<String> smart_refund_create(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("logistics_no") String logistics_no,
            @Param("logistics_name") String logistics_name,
            @Param("buyer_nick") String buyer_nick,
            @Param("sender_name") String sender_name,
            @Param("sender_mobile") String sender_mobile,
            @Param("src_tid") String src_tid,
            @Param("map_list") String map_list,
            @Param("remark") String remark,
            @Param("good_count") String good_count,
            @Param("good_money") String good_money);

    /**
     * The data is read as one BackGoodStockIn.
     */
    RequestPromise<BackGoodStockIn> smart_refund_detail_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("data") String data,
            @Param("search_type") String search_type);

    /**
     * Three keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stock_container_goods_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("barcode") String barcode);

    /**
     * Five keys; the result resolves as a String.
     */
    RequestPromise<String> stock_defect_transfer_create(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("position_id") String position_id,
            @Param("good_list") String good_list,
            @Param("remark") String remark);

    /**
     * owner_id is the only call key.
     */
    RequestPromise<List<BatchResponse>> stock_goods_batch_query(@Param("owner_id") String owner_id);

    @UploadAction("stock_order_upload_pic")
    RequestPromise<String> stock_order_upload_pic(@Param("file_path") String file_path,
            @Param("file_name") String file_name,
            @Param("warehouse_no") String warehouse_no,
            @Param("owner_no") String owner_no,
            @Param("order_list") String order_list,
            @Param("type") String type,
            @Param("ip") String ip,
            @Param("remark") String remark);

    /**
     * Three keys starting with owner_id; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stock_pd_abnormal_goods_query(@Param("owner_id") String owner_id,
            @Param("warehouse_id") String warehouse_id,
            @Param("zone_id") String zone_id);

    /**
     * Seven keys; the data is one PositionPdResponese.
     */
    RequestPromise<PositionPdResponese> stock_pd_create_sub(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pd_no") String pd_no,
            @Param("pd_type") String pd_type,
            @Param("sql_array") String sql_array,
            @Param("is_finish") String is_finish,
            @Param("remark") String remark);

    /**
     * Four keys; the data is one PositionPdResponese.
     */
    RequestPromise<PositionPdResponese> stock_pd_detail_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pd_sys_no") String pd_sys_no,
            @Param("pd_type") String pd_type);

    /**
     * Only the two ids; each element becomes a PositionInventoryResponse.
     */
    RequestPromise<List<PositionInventoryResponse>> stock_pd_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id);

    /**
     * Six keys; the reply resolves as a Goods list.
     */
    RequestPromise<List<Goods>> stock_perfect_transfer_create(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("zone_type") String zone_type,
            @Param("position") String position,
            @Param("sub_goods_list") String sub_goods_list,
            @Param("remark") String remark);

    /**
     * Nine keys, including posiion, expire_date and batch_no.
     */
    RequestPromise<String> stock_perfect_transfer_update_goods(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("transfer_no") String transfer_no,
            @Param("spec_id") String spec_id,
            @Param("current_num") String current_num,
            @Param("is_finish") String is_finish,
            @Param("posiion") String posiion,
            @Param("expire_date") String expire_date,
            @Param("batch_no") String batch_no);

    /**
     * Four keys; the data is read as one PickingOneOrder.
     */
    RequestPromise<PickingOneOrder> stock_pick_one(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("pick_type") String pick_type);

    /**
     * Five keys; the info string is sent as one field.
     */
    RequestPromise<String> stock_pick_one_update_status(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("pick_type") String pick_type,
            @Param("info") String info);

    /**
     * Overloaded: this form sends seven keys and the other adds zone_type. Both post the action
     * stock_pick_skip_tip.
     */
    RequestPromise<List<ConnectPosition>> stock_pick_skip_tip(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("position_no") String position_no,
            @Param("num") String num,
            @Param("total_num") String total_num,
            @Param("sql_array") String sql_array);

    /**
     * Adds zone_type as the last key; otherwise it is identical to the seven-argument form.
     */
    RequestPromise<List<ConnectPosition>> stock_pick_skip_tip(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_id") String spec_id,
            @Param("position_no") String position_no,
            @Param("num") String num,
            @Param("total_num") String total_num,
            @Param("sql_array") String sql_array,
            @Param("zone_type") String zone_type);

    /**
     * Nine keys; the data is read as PickReponse.
     */
    RequestPromise<PickReponse> stock_pick_update_status(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pick_no") String pick_no,
            @Param("operate_type") String operate_type,
            @Param("pick_order_no") String pick_order_no,
            @Param("info") String info,
            @Param("spec_seq") String spec_seq,
            @Param("remark") String remark,
            @Param("unique_hash") String unique_hash);

    /**
     * Six keys; the data is one PickList.
     */
    RequestPromise<PickList> stock_picklist_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("cart_no") String cart_no,
            @Param("pick_type") String pick_type,
            @Param("pick_no") String pick_no,
            @Param("group_id") String group_id);

    /**
     * Only the two ids; each element becomes a PickListOrder.
     */
    RequestPromise<List<PickListOrder>> stock_picklist_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id);

    /**
     * Four keys; the data is one PickList.
     */
    RequestPromise<PickList> stock_picklist_random_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id,
            @Param("cart_no") String cart_no);

    /**
     * Three keys; the data is one PickList.
     */
    RequestPromise<PickList> stock_picklist_sort(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no);

    /**
     * Five keys; the data is one AdjustResponse.
     */
    RequestPromise<AdjustResponse> stock_shortage_goods_multi_insert(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("adjust_id") String adjust_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array);

    /**
     * Three keys; the data is one AdjustResponse.
     */
    RequestPromise<AdjustResponse> stock_shortage_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id);

    /**
     * Thirteen keys, including batch_no2, old_expire_date and currect_num.
     */
    RequestPromise<String> stock_spec_detail_correction(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("batch_no") String batch_no,
            @Param("batch_no2") String batch_no2,
            @Param("position_id") String position_id,
            @Param("old_expire_date") String old_expire_date,
            @Param("expire_date") String expire_date,
            @Param("production_date") String production_date,
            @Param("defect") String defect,
            @Param("remark") String remark,
            @Param("day") String day,
            @Param("currect_num") String currect_num,
            @Param("spec_id") String spec_id);

    /**
     * Four keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stock_spec_detail_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("barcode") String barcode,
            @Param("position") String position);

    /**
     * Three keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stock_spec_position_detail_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("spec_no") String spec_no);

    /**
     * Five keys; the data is one StockResponse.
     */
    RequestPromise<StockResponse> stock_spec_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("position_no") String position_no,
            @Param("scan_no") String scan_no,
            @Param("position_adjust") String position_adjust);

    /**
     * Six keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stock_spec_query_by_goods_no(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("barcode") String barcode,
            @Param("good_no") String good_no,
            @Param("good_name") String good_name,
            @Param("spec_name") String spec_name);

    /**
     * Sends from_warehouse_id and to_warehouse_id instead of warehouse_id; the data is one Goods.
     */
    RequestPromise<Goods> stock_transfer_create_quick(@Param("from_warehouse_id") String from_warehouse_id,
            @Param("to_warehouse_id") String to_warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("sql_array") String sql_array);

    /**
     * Four keys; the data is one Goods object.
     */
    RequestPromise<Goods> stock_transfer_update(@Param("transfer_no") String transfer_no,
            @Param("to_warehouse_id") String to_warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("sql_array") String sql_array);

    /**
     * to_zone_id is sent before from_zone_id.
     */
    RequestPromise<List<Goods>> stock_zone_shortage_goods_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("to_zone_id") String to_zone_id,
            @Param("from_zone_id") String from_zone_id);

    /**
     * Same keys as stock_zone_shortage_goods_query, but the data is read as one AdjustResponse.
     */
    RequestPromise<AdjustResponse> stock_zone_shortage_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("to_zone_id") String to_zone_id,
            @Param("from_zone_id") String from_zone_id);

    /**
     * Fifteen keys, ending with number; the data is one ArrivalBean.
     */
    RequestPromise<ArrivalBean> stockin_arrival_order_insert(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("arrival_no") String arrival_no,
            @Param("logistics_no") String logistics_no,
            @Param("logistics_name") String logistics_name,
            @Param("sender_mobile") String sender_mobile,
            @Param("provider_name") String provider_name,
            @Param("sender_name") String sender_name,
            @Param("remark") String remark,
            @Param("sql_array") String sql_array,
            @Param("type") String type,
            @Param("buyer_nick") String buyer_nick,
            @Param("src_order_type") String src_order_type,
            @Param("src_order_id") String src_order_id,
            @Param("number") String number);

    /**
     * Only the two ids; each element becomes an ArrivalBean.
     */
    RequestPromise<List<ArrivalBean>> stockin_arrival_order_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id);

    /**
     * Nine keys; the data is read as a Stockin list.
     */
    RequestPromise<List<Stockin>> stockin_create_quick(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockin_id") String stockin_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array,
            @Param("barcode_array") String barcode_array,
            @Param("remark") String remark,
            @Param("order_type") String order_type,
            @Param("order_id") String order_id);

    /**
     * Eight keys; the data is read as a DaoGoods list.
     */
    RequestPromise<List<DaoGoods>> stockin_order_create(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type,
            @Param("order_id") String order_id,
            @Param("zone_type") String zone_type,
            @Param("position_id") String position_id,
            @Param("remark") String remark,
            @Param("unique_hash") String unique_hash);

    /**
     * Five keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stockin_order_detail(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type,
            @Param("order_id") String order_id,
            @Param("src_order_type") String src_order_type);

    /**
     * Eleven keys, ending with production_date and unique_hash.
     */
    RequestPromise<String> stockin_order_update_goods(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockin_no") String stockin_no,
            @Param("spec_id") String spec_id,
            @Param("batch_no") String batch_no,
            @Param("expire_date") String expire_date,
            @Param("num") String num,
            @Param("is_finish") String is_finish,
            @Param("position_no") String position_no,
            @Param("production_date") String production_date,
            @Param("unique_hash") String unique_hash);

    /**
     * Eight keys; the data is one PickListOrder.
     */
    RequestPromise<PickListOrder> stockout_create_quick(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("is_finish") String is_finish,
            @Param("sql_array") String sql_array,
            @Param("remark") String remark,
            @Param("order_type") String order_type,
            @Param("order_id") String order_id);

    /**
     * Sends no warehouse or owner key; each element becomes a PackageError.
     */
    RequestPromise<List<PackageError>> stockout_employee_register(@Param("employee_id") String employee_id,
            @Param("order_no") String order_no,
            @Param("register_type") String register_type,
            @Param("is_cover") String is_cover,
            @Param("package_no") String package_no,
            @Param("is_register_stockout") String is_register_stockout);

    /**
     * Four keys; the data is one PickListOrder.
     */
    RequestPromise<PickListOrder> stockout_order_detail_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("order_type") String order_type);

    /**
     * Sends owner_id but no warehouse_id, unlike stockout_unsales_examine.
     */
    RequestPromise<String> stockout_order_examine(@Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("exam_mask") String exam_mask,
            @Param("info") String info,
            @Param("barcode_array") String barcode_array);

    /**
     * Four keys, including logsitics_no; the data is one StockoutOrder.
     */
    RequestPromise<StockoutOrder> stockout_order_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("logsitics_no") String logsitics_no,
            @Param("type") String type);

    /**
     * Sends warehouse_no and owner_no rather than id keys.
     */
    RequestPromise<String> stockout_order_pick_error(@Param("warehouse_no") String warehouse_no,
            @Param("owner_no") String owner_no,
            @Param("stockout_id") String stockout_id);

    /**
     * Six keys; the data is one OrderWeight.
     */
    RequestPromise<OrderWeight> stockout_order_weight(@Param("warehouse_no") String warehouse_no,
            @Param("owner_no") String owner_no,
            @Param("stockout_id") String stockout_id,
            @Param("spec_id") String spec_id,
            @Param("pack_id") String pack_id,
            @Param("now_weight") String now_weight);

    /**
     * Two keys; the data is one PackageBean.
     */
    RequestPromise<PackageBean> stockout_pack_create(@Param("stockout_id") String stockout_id,
            @Param("list") String list);

    /**
     * Two keys; the result resolves as a String.
     */
    RequestPromise<String> stockout_pack_delete(@Param("stockout_id") String stockout_id, @Param("list") String list);

    /**
     * Four keys; each element becomes a PackageBean.
     */
    RequestPromise<List<PackageBean>> stockout_pack_order_end(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type_index") String order_type_index,
            @Param("map_list") String map_list);

    /**
     * Four keys; each element becomes a PackageBean.
     */
    RequestPromise<List<PackageBean>> stockout_pack_order_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("code") String code,
            @Param("order_type_index") String order_type_index);

    /**
     * Five keys; the result resolves as a String.
     */
    RequestPromise<String> stockout_pick_order_end(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("pick_id") String pick_id,
            @Param("pick_operate_type") String pick_operate_type,
            @Param("info") String info);

    /**
     * Six keys; the data is one AdjustResponse.
     */
    RequestPromise<AdjustResponse> stockout_pick_order_start(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("group_id") String group_id,
            @Param("pick_no") String pick_no,
            @Param("flag_id") String flag_id,
            @Param("pick_operate_type") String pick_operate_type);

    /**
     * Five keys; each element becomes a StockoutOrder.
     */
    RequestPromise<List<StockoutOrder>> stockout_sales_multi_examine(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("picklist_no") String picklist_no,
            @Param("employee_id") String employee_id,
            @Param("weight") String weight);

    /**
     * Three keys; the data is one PickListOrder.
     */
    RequestPromise<PickListOrder> stockout_sales_multi_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no);

    /**
     * Four keys; the data is read as a Goods list.
     */
    RequestPromise<List<Goods>> stockout_src_order_detail(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type,
            @Param("order_id") String order_id);

    /**
     * Three keys; each element becomes a Business.
     */
    RequestPromise<List<Business>> stockout_src_order_query(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_type") String order_type);

    /**
     * Four keys; the data is one PickingOneOrder.
     */
    RequestPromise<PickingOneOrder> stockout_unsales_detail_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_no") String stockout_no,
            @Param("operate_type") String operate_type);

    /**
     * Six keys, with warehouse_id first.
     */
    RequestPromise<String> stockout_unsales_examine(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("exam_mask") String exam_mask,
            @Param("info") String info,
            @Param("barcode_array") String barcode_array);

    /**
     * Four keys; the result resolves as a String.
     */
    RequestPromise<String> stockout_unsales_pick_end(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("stockout_id") String stockout_id,
            @Param("err_list") String err_list);

    /**
     * Six keys; the result resolves as a String.
     */
    RequestPromise<String> stockout_update_down_num(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("order_no") String order_no,
            @Param("order_type") String order_type,
            @Param("pick_type") String pick_type,
            @Param("info") String info);

    /**
     * Four keys; the result resolves as a String.
     */
    RequestPromise<String> stockout_wholesale_relate_box(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("box_no") String box_no,
            @Param("stockout_no") String stockout_no);

    /**
     * Three keys; each element becomes a SysSetting.
     */
    RequestPromise<List<SysSetting>> sys_setting_get(@Param("warehouse_id") String warehouse_id,
            @Param("owner_id") String owner_id,
            @Param("name") String name);

    /**
     * The unannotated File makes this an upload and becomes the part named file. The Map's entries
     * are added after file_name and overwrite a key of the same name. A null File or Map matches
     * nothing, and with no file the call goes as a plain form.
     */
    RequestPromise<String> upLoadFile(File file, @Param("file_name") String file_name, Map<String, String> params);

    /**
     * Two keys; each element becomes a CargoArea.
     */
    RequestPromise<List<CargoArea>> zone_query(@Param("warehouse_id") String warehouse_id,
            @Param("zone_type") String zone_type);
}
