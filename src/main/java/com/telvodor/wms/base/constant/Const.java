/*
 * Gathers the program's shared constants in one class: string keys for bundles, settings and
 * rights, integer sound and error codes, remote endpoint addresses and log path prefixes. Nothing
 * here runs logic, and every field is public, so any class can read these values by name. Each
 * field is a static final String or int set from a literal, so it is a compile-time constant whose
 * value is copied into each class that uses it; changing a value means rebuilding those classes
 * too. The string literal, not the Java name, is the data: renaming a field changes nothing at run
 * time, while editing a literal changes every comparison that uses it.
 */
package com.telvodor.wms.base.constant;

/**
 * Declares no constructor, so Java supplies a public no-argument one; an instance would add
 * nothing, since every member is static.
 */
public class Const {

    /**
     * A key like this and the BUNDLE_KEY_ group below works only while the side that stores a
     * value and the side that reads it name the same constant; a one-character change on either
     * side makes the two stop matching.
     */
    public static final String BUNDLE_KEY_PICKLIST = "pickList";


    /**
     * The five SOUND_ codes take the distinct values 0 to 4, though they are declared out of
     * order, with 1 last; within that group each number names one sound.
     */
    public static final int SOUND_EXAM_SUCCESS = 0;
    public static final int SOUND_FIND_GOOD_ERROR = 2;
    public static final int SOUND_NEXT_GOOD = 3;
    public static final int SOUND_WEIGHT_SUCCESS2 = 4;
    public static final int SOUND_EXAM_ERROR = 1;
    /**
     * PARSEDATA_FAILED and NETWORK_FAILED differ by one, 7778 against 7777, and neither equals any
     * other int in this class.
     */
    public static final int PARSEDATA_FAILED = 7778;//解析数据失败
    public static final int NETWORK_FAILED = 7777;//请求数据失败
    public static final int SCAN_REQUEST = 10001;//扫描请求
    /**
     * An int, not a string. Its value 2 is the same as SOUND_FIND_GOOD_ERROR's, so the two can
     * only be told apart by where they are used.
     */
    public static final int SERVICE_NAME = 2;
    public static final String BUNDLE_KEY_ORDERNO = "order_no";
    public static final String BUNDLE_KEY_WAREHOUSNO = "warehouse_no";
    public static final String BUNDLE_KEY_OWNERNO = "owner_no";
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_FUNCTION_NAME = "fun_name";
    public static final String FIRST_FRAGMENT = "first";
    public static final String ALLOW_SHOW_CHART = "allow_show_chart";

    /**
     * These keys overlap heavily: both end in purchase_check_num, and stockin_purchase_check_ also
     * begins SYSTEM_PURCHASH_CHECK_PER. Match them by whole-string equality, never by contains or
     * startsWith.
     */
    public static final String NOT_PURCHASE_CHECK_NUM = "stockin_not_purchase_check_num";
    public static final String PURCHASE_CHECK_NUM = "stockin_purchase_check_num";
    public static final String SALES_NON_BARCODE_GOODS = "pda_pick_skip_not_scan_barcode";//允许跳过未扫描条码的商品仅拣货要求扫描

    public static final String SYSTEM_PURCHASH_CHECK_PER = "stockin_purchase_check_per";
    public static final String SYSTEM_SALES_PICK_SHOW_ALLBASKET = "pda_sales_multi_box_scan_one";
    public static final String AUTO_CHOOSE = "pda_shoartage_auto_choose";
    public static final String SCAN_ONCE = "pda_pick_scan_goods_once";
    public static final String SCAN_ONLY_ONE = "allow_pd_must_one_good";
    public static final String SCAN_POSITION = "pda_pick_scan_position";
    // 0:关闭，1:开启
    public static final String RIGHT_CHANGENUM_ENABLE = "stockout_examine_checknum_editable"; //稽查是否修改数量权限
    // 0:否，1:是
    public static final String RIGHT_UNIVERSAL_BARCODE = "stockout_open_universal_barcode";
    /**
     * The value is RIGHT_UNIVERSAL_BARCODE's with open_ removed, so the on/off switch and the
     * barcode content are separate entries, each read by its own key.
     */
    public static final String RIGHT_UNIVERSAL_BARCODE_CONTENT = "stockout_universal_barcode";
    public static final String PACKAGE_ALLNUM = "pda_stockout_reset_zero";//允许判定正常数量 0:禁止，1:允许
    /**
     * The value is RIGHT_PACKAGE_REGISTER's value, declared further down, plus _overwrite. A
     * prefix test with the register key would therefore also match this one.
     */
    public static final String PACKAGE_COVER = "pda_stockout_packger_reg_overwrite";//允许覆盖登记
    public static final String PACKAGE_RESET = "pda_stockout_packger_reset";
    public static final String BOX_GAUGE_ONLY = "unitratio_is_unique";//箱规是否是唯一值	0:否，1:是
    public static final String SALES_PICK_POSITION_GROUP = "pda_sales_pick_position_group";//仓位合并原则"F:同一库区 TS:同一温区 6:二级库位"
    public static final String TRANSFER_AUTO_CHECK = "stockout_transfer_auto_check";//是否自动审核
    public static final String TRANSFER_AUTO_CONSIGN = "stockout_transfer_auto_consign";//是否自动登记出库
    // Right
    //入库模块
    public static final String RIGHT_INCOMING_ORDER = "pda_stockin_new";//传统订单入库
    public static final String RIGHT_BACKGOOD_STOCKIN = "pda_stockin_smart_refund";//退货入库
    public static final String RIGHT_FAST_IN_STORAGE = "pda_stockin_unknown"; //快速入库功能权限
    public static final String RIGHT_PAD_PICKING = "pda_sales_pick_onpad"; //PDA端拣货
    public static final String RIGHT_RANDOM_GET = "pda_sales_pick_random"; //商品捡选
    public static final String RIGHT_STOCKIN_EXCHANGE = "pda_stockin_adjust"; //退换货入库
    /**
     * An int among string keys. Its value 3 equals SOUND_NEXT_GOOD's, so a bare 3 does not show
     * which family it came from; the other ERROR_ codes are declared further down.
     */
    public static final int ERROR_UNKNOWN = 3;
    public static final String SETTING_STOCKIN_TRANSFERS_COPY_EXPECT_NUM = "pda_stockin_transfers_copy_expect_num";//是否入库自动复制应收数
    public static final String RIGHT_ARRIVAL_INVENTORY = "pda_stockin_arrival"; //到货通知入库权限
    /**
     * The value is RIGHT_ARRIVAL_INVENTORY's plus _picture. The same suffix ties
     * SETTING_STOCKIN_SHELVE_PICTURE to RIGHT_INCOMING_ORDER and SETTING_STOCKOUT_EXAMINE_PICTURE
     * to RIGHT_STOCKOUT_EXAMINE.
     */
    public static final String SETTING_ARRIVAL_INVENTORY_PICTURE = "pda_stockin_arrival_picture";
    public static final String RIGHT_PHOTO_GRAPH_UP = "pda_stockin_picture"; //拍照上架权限
    public static final String RIGHT_GOODS_BACK = "pda_sales_back";//退货退供
    public static final String RIGHT_FINISH_STOCK = "pda_arrange_stock"; //完成采购单功能权限
    public static final String RIGHT_POSTIVE_TO_DEFECT = "pda_defect_transfer";//正品转次品
    public static final String RIGHT_FAST_TRANSFERS = "pda_stockout_transfer"; //快速调拨
    public static final String RIGHT_GOODS_SALVER_MAINTENANCE = "pda_salver_maintenance";//电子面单回收
    // 拣货模式(0为一单多货1为一单一货2为快速分拣)
    public static final String RIGHT_SALES_OPTION = "pda_sales_pick_pick";
    public static final String RIGHT_PACKING_STOCKIN = "pda_boxcode_maintenance";//装箱入库
    public static final String RIGHT_INFO_MAINTENANCE = "pda_information_maintenance";//信息维护
    //出库模块
    public static final String RIGHT_ONEORDER_MOREGOODS = "pda_sales_pick_muti"; //一单多货单号拣货权限
    public static final String RIGHT_ONEORDER_ONEGOODS = "pda_sales_pick_one"; //一单一货单号拣货权限
    public static final String RIGHT_NON_SALES_PICKING = "pda_stockout_unsales_pick"; //非销售出库单拣货
    public static final String RIGHT_PICKING_ONE_ORDER = "pda_pick_one"; //单单拣货权限
    /**
     * pda_stockout_pick is the leading part of RIGHT_CONFIRM_COLLECTION's value, one more pair of
     * keys that must be compared whole.
     */
    public static final String RIGHT_BIGORDER_PICKING = "pda_stockout_pick";
    public static final String RIGHT_QUICK_PACK = "pda_fast_pack"; // 快速打包
    public static final String RIGHT_BATCH_SALES_PICKING = "pda_stockout_wholesale_pick";//批发出库单拣货收货
    public static final String RIGHT_NON_SALES_EXAMINE = "pda_stockout_unsales_examine";//非销售出库单稽查
    public static final String RIGHT_BATCH_SALES_DELIVERY = "pda_stockout_wholesale_examine";//批发出库单交运
    public static final String RIGHT_EXAMINE_BEFORE_WEIGHT = "stockout_examine_before_weight";
    public static final String RIGHT_EXAMINE_WEIGHT = "stockout_examine_goods"; // 是否打开稽查称重
    public static final String RIGHT_BLUETOOH_WEIGHING = "pda_stockout_weight";// 是否打开称重
    // 0:关闭.
    public static final String RIGHT_SCAN_NOCE_WEIGHT = "stockout_scan_once_weight"; // 是否开启扫码即达，0关闭
    /**
     * The timing key is RIGHT_SCAN_NOCE_WEIGHT's value plus _time: a separate entry stored beside
     * the switch, not part of it.
     */
    public static final String RIGHT_SCAN_NOCE_WEIGHT_TIME = "stockout_scan_once_weight_time"; // 定时
    // 出库预称重限制 0:关
    public static final String SETTING_BATCH_EXAMINE_BATCH_WEIGHT = "pda_multi_examine_multi_weight";
    //稽查复核窗口中点击完成前必须经过手动确认 0：关闭 1：打开
    public static final String SETTING_STOCK_EXAMINE_DIALOG_HAND_SURE = "pda_stockout_examine_confirm";
    //出库称重重量相符时语音播报 0：关闭 1：打开
    public static final String SETTING_WEIGHT_SUCCESS_VOICE = "stockout_weight_success_voice";
    //快速稽查时,回仓标记和包裹数确认必须手动进行，非扫码确认 0：关闭 1：打开
    public static final String SETTING_MANUAL_HIDE_DIALOG = "pda_examine_quick_manual_confirm";
    public static final String SETTING_SCAN_PACKAGE = "packager_register_scan_pack";
    /**
     * This value is a prefix of SETTING_BATCH_EXAMINE_CHECK's value, which only adds _check.
     */
    public static final String RIGHT_BATCH_EXMAINE = "pda_stockout_sales_multi_examine";
    //是否开启重量警戒线功能（商品重量相符的稽查复核）.
    public static final String SETTING_PACKING_WEIGHT_LIMIT = "open_goods_boxcode_weight";
    //自定义警戒线
    public static final String SETTING_PACKING_WEIGHT_MAX = "goods_boxcode_weight_num";
    public static final String RIGHT_WEIGHT_REPEAT = "stockout_weight_repeat";//是否允许重复称重
    //批量稽查 0：关闭  1：打开
    public static final String SETTING_BATCH_EXAMINE_CHECK = "pda_stockout_sales_multi_examine_check";
    public static final String SETTING_COLLECT_AREA_CONFIRM = "stockout_pick_must_collect_area";
    public static final String RIGHT_CONFIRM_COLLECTION = "pda_stockout_pick_confirm_collection";
    public static final String RIGHT_EXCHANGE_CHECK = "pda_stockout_examine_check";
    public static final String RIGHT_BOXCODE_QUERY = "pda_stock_boxcode_query";//箱号查询
    public static final String RIGHT_REGISTER_STOCKOUT = "pda_stockout_picker_consign_now";
    /**
     * Built the same way as PACKAGE_COVER: RIGHT_PICKING_REGISTER's value plus _overwrite. Keep
     * the picker and packger pairs apart when editing.
     */
    public static final String RIGHT_REG_OVERWRITE = "pda_stockout_picker_reg_overwrite";
    public static final String RIGHT_STOCKOUT_TAKE_PICTURE = "pda_stockout_picture";
    public static final String RIGHT_SORT_PRINT = "pda_stockout_sort_print";//分拣时打印物流面单
    /**
     * pda_stockout_examine begins three other values: SETTING_STOCK_EXAMINE_DIALOG_HAND_SURE,
     * RIGHT_EXCHANGE_CHECK and SETTING_STOCKOUT_EXAMINE_PICTURE.
     */
    public static final String RIGHT_STOCKOUT_EXAMINE = "pda_stockout_examine";
    public static final String RIGHT_FAST_STOCKOUT_EXAMINE = "pda_stockout_sales_examine_quick";
    /***************** 快速分拣相关 *****************/
    //混包打包商品校验 (0:关,1:开)
    public static final String PACKAGE_GOODS_CHECH = "pda_pack_allow_mix";
    public static final String RIGHT_FAST_STOCK_OUT = "pda_stockout_quick";
    //自动拣选错误 (0:关,1:开)
    public static final String RIGHT_AUTO_PICK_ERROR = "stockout_examine_auto_pick_err";
    //0关1开生成拣货单时,订单不合并,订单编号显示为拣货单编号
    public static final String SETTING_PICK_SPLIT_TYPE = "stockout_pick_split_type";
    public static final String RIGHT_SORTGOODS_GET = "pda_stockout_sort";
    // 订单查询是否显示物流相关信息 (0不显示，1显示)
    public static final String RIGHT_ORDER_QUERY = "pda_sales_order_query";
    public static final String RIGHT_SECOND_SORT = "pda_sales_pick_secend_sort";
    public static final String RIGHT_SALES_PICK_SORTTYPE = "pda_sales_pick_sort";
    public static final String RIGHT_SAME_GOODS = "pda_sales_pick_same";
    public static final String RIGHT_PICK_PRINT = "pda_sales_pick_print";
    /**
     * This value belongs to a different family from SALES_NON_BARCODE_GOODS and
     * RIGHT_PICKSKIP_TIPS, whose values start pda_pick_skip_ with no sales_ segment. Check the
     * literal before reusing one key in place of another.
     */
    public static final String RIGHT_PICK_SKIP = "pda_sales_pick_skip";
    public static final String RIGHT_REVERSE_SOWING = "pda_reverse_sowing";
    public static final String RIGHT_SORT_ONEGOODS = "pda_sort_scan_one";
    public static final String SORT_SCANEBOX = "pda_sort_scan_frame";
    public static final String SETTING_SALESPICK_SCANCAR = "pda_sales_must_scan_cart";

    public static final String RIGHT_BATCH_EXPIREDATE_CORRECT = "pda_stock_spec_detail_correction"; //效期校正
    /***************** 详情查询相关 *****************/
    public static final String SETTING_CLOSE_PD_ZANCUN = "close_pd_zancun";//关闭盘点凌晨暂存
    public static final String RIGHT_STOCK_DETAIL = "pda_stock_query"; // 库存查询bar
    public static final String RIGHT_STOCKDETAIL_SHIFT = "pda_stock_query_as";

    /**
     * pda_pick_up is the leading part of six later values: RIGHT_GOODDOWN_SKIP,
     * RIGHT_GOODDOWNUP_GROUP, RIGHT_GOOD_UP_ZONE_REPLENISH, RIGHT_PICK_UP_END_DOWN,
     * RIGHT_GOOD_UP_AFFRIM_GOOD and RIGHT_GOOD_UP_TOUR_WAREHOUSE. A startsWith test on it would
     * take in all six.
     */
    public static final String RIGHT_GOODS_DOWN = "pda_pick_up";
    public static final String RIGHT_PICKING_REGISTER = "pda_stockout_picker_reg";//拣货登记权限
    public static final String SETTING_QUICK_PACK_AUTO_PRINT_ORDER = "pda_fast_pack_finish_auto_print_order";//完成时自动打印订单
    public static final String SETTING_QUICK_PACK_AUTO_EXMAINE = "pda_fast_pack_finish_auto_examine"; //快速打包完成自动稽查
    public static final String SETTING_PICKING_SWITCH_CARGO_AREA = "pda_sales_allow_change_zone_type"; // 切换货区权限
    public static final String SETTING_SN_EXTERNAL_PUSH = "sn_by_external_push"; //外部推送序列号 1：启用外部推送模式 2：启用内部模拟模式 其他（默认）：不启动

    public static final String SETTING_SALESPICK_VIDEOTIP = "pda_sales_video_tip"; //是否允许扫码后轮询出库单关联视频(0:不允许)

    /**
     * The six SETTING_PROP keys and the six RIGHT_POSITIONQUERY_PROP keys both end in the digits 1
     * to 6 in the same order, so entry n of one set lines up with entry n of the other.
     */
    public static final String SETTING_PROP1 = "goods_spec_prop1"; // 商品货位拓展属性1
    public static final String SETTING_PROP2 = "goods_spec_prop2"; // 商品货位拓展属性2
    public static final String SETTING_PROP3 = "goods_spec_prop3"; // 商品货位拓展属性3
    public static final String SETTING_PROP4 = "goods_spec_prop4"; // 商品货位拓展属性4
    public static final String SETTING_PROP5 = "goods_spec_prop5"; // 商品货位拓展属性5
    public static final String SETTING_PROP6 = "goods_spec_prop6"; // 商品货位拓展属性6

    public static final String SETTINGF_GOODDOWNUPSHELVE_FIRSTGOOD = "pda_shoartage_scan_goods_first"; // 搬箱入货时是否要先扫商品才能输入数量

    public static final String RIGHT_GOODDOWN_SKIP = "pda_pick_up_mark_abnormal";
    public static final String RIGHT_GOODDOWNUP_GROUP = "pda_pick_up_group";
    public static final String RIGHT_PRESS_ORDER_REPLACE = "pda_replace_by_order_no";
    public static final String SETTING_SCAN_POSITION_SALES_PICK = "pda_up_pick_only_scan_position";
    public static final String RIGHT_PICKSKIP_TIPS = "pda_pick_skip_tips";
    public static final String SETTING_GOODSDOWNUP_SCAN_POSITION = "pda_up_must_scan_down_position";

    /**
     * Unlike most keys here, the SETTING_TITLE_ values carry no pda_ or module prefix.
     * SETTING_CREATE_MUST_SET_CART_TYPE sits among them but follows the longer key style.
     */
    public static final String SETTING_TITLE_SHOARTAGEGOODS = "shoartage_goods";
    /**
     * goods_spec_prop is exactly the shared start of SETTING_PROP1 to SETTING_PROP6. For example,
     * this value plus "3" gives goods_spec_prop3, SETTING_PROP3's value.
     */
    public static final String SETTING_TITLE_GOODSSPECPROP = "goods_spec_prop";
    public static final String SETTING_TITLE_SALES_PICK = "sales_pick";
    public static final String SETTING_TITLE_STOCKIN = "stockin";
    public static final String SETTING_TITLE_PD = "pd";
    public static final String SETTING_CREATE_MUST_SET_CART_TYPE = "create_batch_must_set_cart_type";
    public static final String SETTING_TITLE_STOCKSELECT = "stock_select";
    public static final String SETTING_TITLE_WEIGHT = "weight";
    public static final String SETTING_TITLE_BACKSTAGE = "backstage";
    public static final String SETTING_TITLE_PACKAGEREGISTER = "package_register";
    public static final String SETTING_TITLE_FASTSHELVE = "quick_up";
    public static final String SETTING_TITLE_BATCH = "batch";
    /****************** 快速上架 *****************/
    //扫描商品后入库数自动+1   0 不开启
    public static final String SETTING_SCAN_BOX_SALVER_ONLY_ADD_NUM = "pda_quick_up_scan_add_num";

    /****************** 自定义权限 *****************/
    public static final String CUSTOM_WEIGHT_OVER = "stockout_weight_over";//称重错误超重自定义上报
    public static final String CUSTOM_WEIGHT_LOW = "stockout_weight_low";//称重错误过轻自定义上报
    public static final String CUSTOM_WEIGHT_PACKAGE_BARCODE = "stockout_weight_package_barcode";//称重包装无条码自定义上报
    public static final String CUSTOM_ALARM_WEIGHT_EXCEED_RANGE = "stockout_alarm_weight_exceed_range";//自动稽查阈值预警4级

    public static final String RIGHT_FAST_SHELVES = "pda_quick_adjust";//快速上架
    /**
     * The value is RIGHT_FAST_SHELVES's value plus _available_num.
     */
    public static final String RHGTH_SHOW_AVAIABLENUM = "pda_quick_adjust_available_num";
    public static final String RIGHT_PACKAGE_REGISTER = "pda_stockout_packger_reg";//包材登记权限
    public static final String GOODS_INT_COUNT = "gbl_goods_int_count"; // 是否允许商品数量为非正整数点 0:允许  1:整数
    public static final String SETTING_AUTO_GET_PICKLIST="pda_sales_must_scan_pickno";
    //快速调拨入库是否显示所有商品
    public static final String SETTING_FAST_TRANSFERS_STOCKIN_SHOW_ALL_GOOD = "pda_transfer_stockin_show_all_goods";
    public static final int ERROR_AGAIN = 12;//操作过快，再试一次
    public static final int ERROR_STOP_PICK = 13;//该订单与仓库终止拣货，请选择其他订单
    public static final int ERROR_TRUNCATE = 14;//权限字符串截取失败
    public static final int ERROR_API_AGAIN = 15;//接口返回code不等于0
    public static final int ERROR_POP_UP = 16;//弹窗
    /**
     * The positive ERROR_ values are 3, 4 and 12 to 16, all distinct, and no int in this class
     * uses 5 to 11. The value 4 here equals SOUND_WEIGHT_SUCCESS2's. ERROR_AUTHORIZATION (-9999)
     * and ERROR_UPGRADE (-9000), below, are the only negative ints, so their sign alone sets them
     * apart from every other code.
     */
    public static final int ERROR_DEMOTION = 4;

    public static final String RIGHT_POSITION_INVENTORY = "pda_stock_pd_ex";
    public static final String RIGHT_SHELVE_ORDER_SEARCH = "pda_position_adjust_up";
    public static final String RIGHT_POSITION_CONTACT = "pda_goods_position_adjust";
    public static final String RIGHT_SPOT_CHECK = "pda_spot_check";//抽检
    public static final String RIGHT_POSITION_SEARCH = "pda_position_query_ex";
    public static final String RIGHT_POSITIONQUERY_PROP1 = "pda_position_query_prop1";
    public static final String RIGHT_POSITIONQUERY_PROP2 = "pda_position_query_prop2";
    public static final String RIGHT_POSITIONQUERY_PROP3 = "pda_position_query_prop3";
    public static final String RIGHT_POSITIONQUERY_PROP4 = "pda_position_query_prop4";
    public static final String RIGHT_POSITIONQUERY_PROP5 = "pda_position_query_prop5";
    public static final String RIGHT_POSITIONQUERY_PROP6 = "pda_position_query_prop6";
    //认证失败(授权码失效)
    public static final int ERROR_AUTHORIZATION = -9999;
    //升级失败
    public static final int ERROR_UPGRADE = -9000;
    public static final String RIGHT_POSITIONINVENTORY_SHOWSTOCKNUM = "pda_stock_pd_stock_num";
    public static final String RIGHT_CONTAINER_SHELVES = "pda_container_up";
    public static final String RIGHT_SALES_PATH = "pda_pick_zone_up";
    public static final String SETTING_CHECK_BATCH = "stockin_check_batch";
    public static final String SETTING_STOCKIN_CHECK_NUM = "stockin_check_num";
    public static final String SETTING_EXPIRE_LESS_STOCKIN_ADD_VALIDTITY = "stockin_expire_less_stickin_add_validity";
    public static final String SETTING_EXPIRE_BATCH_MIXING = "expire_batch_mixing";//混批
    /**
     * The type key is SETTING_EXPIRE_BATCH_MIXING's value plus _type, so the mixing switch and the
     * mode are two separate entries.
     */
    public static final String SETTING_EXIPIRE_BATCH_TYPE = "expire_batch_mixing_type";//混批0关闭1统一有效期2统一生产日期

    public static final String RIGHT_SOUND_POSITION = "pda_sales_video_position";
    public static final String SETTING_BOX_SCANONES = "boxcode_allow_repeat";

    public static final String RIGHT_BASE_UNIT = "pda_pick_point_goods_base_unit";
    public static final String SETTING_SCAN_GOOD_INPUT_NUM = "pda_refundin_input_num_in_frame";


    public static final String SETTING_BACKSTOCKIN_CHECK_NUM = "smart_stockin_check_goods";//退货拼支开关

    public static final String SETTING_BACKSTOCKIN_DEFECT = "smart_stockin_default_defect";
    public static final String SETTING_UNIT_RATIO = "pda_stockin_smart_refund_unit_ratio";


    public static final String RIGHT_GOOD_UP_ZONE_REPLENISH = "pda_pick_up_zone_replenishment";
    public static final String RIGHT_PICK_UP_END_DOWN = "pda_pick_up_end_down";
    public static final String RIGHT_GOOD_UP_AFFRIM_GOOD = "pda_pick_up_confirm_goods";// 确认商品数量
    public static final String RIGHT_GOOD_UP_TOUR_WAREHOUSE = "pda_pick_up_patrol_replenishment"; // 补货计划巡库、箱包补货

    /**--------------- 库区配置************/
    public static final String SETTING_STORAGE_AREA_WHOLECASE_MANAGEMENT = "pda_stock_zone_whole_case_management";// 箱号 0:关 1:开

    /**
     * This is RIGHT_INCOMING_ORDER's value plus _unit_ratio, while SETTING_UNIT_RATIO extends
     * RIGHT_BACKGOOD_STOCKIN's value the same way. The two look alike but must not be swapped.
     */
    public static final String SETTING_STOCKIN_UNIT_RATIO = "pda_stockin_new_unit_ratio";
    public static final String SETTING_PRINT_ONLY_SCAN = "pda_print_must_scan_printer";
    public static final String RIGHT_INFORMATION_SET_ALARM_STOCK = "pda_information_set_alarm_stock";
    public static final String RIGHT_INFORMATION_SET_GOOD_BARCODE = "pda_information_set_goods_barcode";
    public static final String RIGHT_INFORMATION_SET_GOOD_INFO = "pda_information_set_goods_info";
    /**
     * Unlike its neighbours, this value has no set_ segment, so it is not
     * RIGHT_INFORMATION_SET_GOOD_INFO's value with a suffix added.
     */
    public static final String RIGHT_INFORMATION_SET_GOOD_INFO_PRINT = "pda_information_goods_info_print";
    public static final String RIGHT_INFORMATION_SET_GOOD_BATCH = "pda_information_set_goods_batch";
    public static final String SETTING_STOCKOUT_EXAMINE_PICTURE = "pda_stockout_examine_picture";//称重稽查超重拍照
    //问题链接
    public static final String PDA_LOG_UP = "http://forms.wms.example/pda/upload_file.php";
    //上传日志数据-旧
    public static final String PDA_USER_DATA_OLD_UP = "http://forms.wms.example/pda_analysis_openapi/version-1/pda_analysis_openapi.php";
    //上传日志数据
    public static final String PDA_USER_DATA_UP = "http://forms.wms.example/pda_analysis_openapi/version-1/set_operation.php";


    /**
     * Each address in this group is complete, with scheme and host, and no shared base constant
     * exists. Moving a host therefore means editing every literal that names it. This one ends in
     * a package file rather than a script.
     */
    public static final String PDA_VOICE_DOWNLOAD_URL = "http://dl.wms.example/update/pda/tools/tts_chinese.apk";

    public static final String PDA_ERROR_PUSH = "http://forms.wms.example/mobile_error/pda_error_push.php";

    public static final String SETTING_STOCKIN_SHELVE_PICTURE = "pda_stockin_new_picture";

    //日志
    public static final String LOGGER_URI = "wms/log/";
    /**
     * Equals LOGGER_URI plus dc/, so data-collection entries fall under the general log path. Both
     * values end with a slash, so a file name can be appended directly.
     */
    public static final String LOGGER_DATA_COLLECTION = "wms/log/dc/";
}
