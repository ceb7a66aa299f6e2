/*
 * Gathers shared string constants in one holder so other code can refer to keys and codes by name
 * rather than by literal. Two families of values appear: short letter codes, nearly all an
 * upper-case L followed by one or two lower-case letters, and strings of decimal digits, mostly on
 * DC_ fields; two dc_ entries hold longer lower-case words instead. The class keeps no state and
 * has no methods, so no call order applies. What matters is that each value is a compile-time
 * constant, and that equal strings name the same key wherever they are compared.
 */
package com.telvodor.wms.base.constant;

/**
 * Every member is a public static final String set from a literal, which makes each one a constant
 * variable in Java. The compiler copies the value into each class that reads it, so a changed
 * value reaches those classes only when they are recompiled as well. Being constant expressions,
 * the fields can also serve as case labels in a switch over a String.
 */
public class Pref1 {

    /**
     * Keys match by whole-string equality, so "La" here is a different key from "Laa" or "Lab"
     * further down even though those begin with it. A new code has to differ from every existing
     * one in full, and two fields given the same value would address one and the same entry.
     */
    public static final String LOGIN_SID = "La";//登录 sid
    public static final String LOGIN_USER = "Lb";//登录用户
    public static final String LOGIN_PWD = "Lc";//登录密码
    public static final String LOGIN_AUTO = "Ld";//自动登录
    public static final String LOGIN_REMEMBER = "Le";//记住密码
    public static final String LOGIN_HOST = "Lf";//登录地址
    public static final String LOGIN_PUBLIC_KEY = "Lg";//登录公钥
    public static final String LOGIN_MAC = "Lh";//登录设备Mac
    public static final String LOGIN_VERSION_CODE = "Lk";//版本号
    public static final String LOGIN_DEVICE = "Ll";//登录设备
    public static final String EXIT_LOGIN = "Lu";//退出登录

    public static final String PREF_RIGHTS = "Lm";
    public static final String CURRENT_OWNER = "Lq";//当前货主
    public static final String CURRENT_WAREHOUSE = "Lp";//当前仓库

    public static final String ONEORDER_MOREGOODS = "Laz";//单订单多商品模式
    public static final String ONEORDER_ONEGOODS = "Lba";//单订单单商品模式

    public static final String BUSINESS_DOUCOMENT = "Lt";//业务单据配置
    public static final String OWNER_LIST = "Lo";
    public static final String WAREHOUSE_LIST = "Ln";

    public static final String SHOW_WHICH = "Lv";//是否显示单据等

    public static final String PICK_DOWN_LIST = "Lx";//批量拣选已下架列表
    public static final String PICK_ERROR_LIST = "Ly";//拣选异常列表

    public static final String FIND_GOODS = "Lbk";//查找商品（显示条数配置）

    public static final String LOGION_EMPLOYEE = "Lbp";//下架时记住的员工
    public static final String LAST_GOODS = "Lbu";//上次确认的商品
    public static final String ORDER_NO = "Lbv";//单号
    public static final String ALLNUM = "Lbx";//总数量
    public static final String ADJUST_TYPE = "Lbz";//调整类型
    public static final String SYSTEM_TIME = "Lbj";//系统时间
    public static final String SAMEGOODS_ORDER = "Lbb";//同款多单
    public static final String SALES_ASSDING = "Lbd";//销售拣选允许加单
    public static final String SALESORDER_TYPE = "Lbe";//销售拣选加单时的订单类型
    public static final String MOREGOODS_TYPE="Lbc";//多商品订单单据类型

    public static final String PAD_PICKING_CAR="Lbq";//Pad分拣小车

    public static final String POSITION_TYPE_ID = "Lbf";//PDA 按类型分拣区域类型ID
    public static final String PAD_POSITION_TYPE_ID = "Lbr";//Pad 按类型分拣区域类型ID
    public static final String GOODSUP_POSITION_TYPE_ID = "Lbg";//上架的区域类型ID

    /**
     * List keys here come with separate cursor keys: positions "Laa" with "Lab", goods "Lac" with
     * "Lad". Nothing in this class links a list to its cursor, so code that keeps both under these
     * keys has to update them together itself.
     */
    public static final String PICK_POSITION_LIST = "Laa";//按位置拣货时临时保存的指定位置List
    public static final String PICK_MGOODS_LIST = "Lac";//按位置拣货时临时保存的商品List
    public static final String PICK_MGOODS_INEDEX = "Lad";//按位置拣货时临时保存商品当前游标
    public static final String PICK_POSITION_INDEX = "Lab";//按位置拣货时临时保存的位置List游标
    public static final String PICK_OLDNO = "Lae";//按位置拣货之前保存以前的货品编号
    public static final String PICK_OLDNUM = "Laf";//按位置拣货之前保存以前的拣货数量
    public static final String PICK_OLDPOSITION = "Lag";//按位置拣货之前保存以前的位置
    public static final String PICK_HISTORY = "Lah";//拣货历史数据
    public static final String PICK_SHIPLIST = "Lai";//批量拣货发货单
    /**
     * This value begins with a lower-case l, and no constant holds "Lgu". String equality is
     * case-sensitive, so "lgu" and "Lgu" are distinct keys, and the value has to be used exactly
     * as written.
     */
    public static final String ALL_GOODS_LIST = "lgu";//拣货时的 所有商品
    public static final String PICK_POSITION = "Laj";//按品分拣ID和号
    public static final String PICK_SKIP = "Lam";
    public static final String PICK_PRINT="Lan";//捡货打印
    

    public static final String CURRENT_ZONE = "Lap";
    public static final String RANDDOM_GET = "Lay";//随机取货
    public static final String DEFECT_TO_POSITIVE = "Lax";//残次品转正品
    public static final String RIGHT_SORT_PRINT = "Lfk";//动态区包裹打印拣配清单权限
    public static final String RIGHT_CONFIRM_COLLECTION = "Lfc";//聚合拣选包裹打印拣配清单权限
    public static final String BUNDLE_GOODS_LIST = "Lfo";//聚合捡货 货品集合
    public static final String BUNDLE_FIRST_SCAN_GOOD = "Lfp";//聚合捡货时是否第一次扫商品

    public static final String COLLECT_VISIBLE = "Lfl";//汇总打开关闭
    public static final String LAST_EXCHANGE_ORDER_TYPE = "Ls";//上次单据类型

    public static final String RIGHT_INFORMATION_SET_GOOD_INFO = "Lgl";//两方商品信息维护权限
    public static final String RIGHT_INFORMATION_SET_GOOD_INFO_PRINT = "Lgn";//两方商品信息维护 商品打印权限
    public static final String RIGHT_INFORMATION_SET_ALARM_STOCK = "Lgm";//两方商品信息维护 商品信息维护安全，预警库存
    public static final String RIGHT_INFORMATION_SET_GOOD_BARCODE = "Lgo";//两方商品信息维护 商品信息条码修改
    public static final String RIGHT_INFORMATION_SET_GOOD_BATCH = "Lgp";//两方商品信息维护 商品信息批次修改

    public static final String BACKGOOD_STOCKIN_INFO = "Laq";//退货入库单号
    public static final String BACKGOOD_STOCKIN_POSITION = "Lar";//退货入库位置

    /**
     * Field names such as BLUTOOH_MAC are used exactly as spelled. A comparison only ever sees the
     * value, here "Las", so a field can be renamed without touching compared data as long as every
     * caller is updated and the value stays the same; changing the value instead makes it a new
     * key.
     */
    public static final String BLUTOOH_SCALES = "Lat";
    public static final String BLUTOOH_MAC = "Las";
    public static final String BLUTOOH_ISSUCCESS = "Lau";

    public static final String POSTOVE_DEFECT_REMARK = "Lfa";//正品转残次品备注
    public static final String DEFECT_POSTIVE_REMARK = "Lfb";//残次品转正品备注
    public static final String SCANKEY = "Lao";//扫描按键设置（勾选后不再扫描枪触发）
    public static final String RIGHT_GOODDWONWP_GROUP = "Lcs";//权限 根据组分组
    public static final String RIGHT_GOODDOWN_SKIP = "Lcz";//权限 下架跳过
    public static final String BACKGOOD_STOCKIN_DEFECT_POSITION = "Lfh";//退货入库残次品库入库位置

    /**
     * These names differ from BACKGOOD_STOCKIN_INFO and BACKGOOD_STOCKIN_POSITION above mostly by
     * an underscore, yet their values differ ("Ldg" against "Laq", "Ldj" against "Lar"). Picking
     * the wrong spelling therefore addresses a different key without any compile error.
     */
    public static final String BACK_GOOD_STOCKIN_INFO = "Ldg";//退货入库 退件单号
    public static final String BACK_GOOD_STOCKIN_POSITION_NO = "Ldj";//退货入库 入库位置
    public static final String BACK_GOOD_STOCKIN_GOODS_LIST = "Ldh";//退货入库 入库商品集合
    public static final String BACK_GOOD_STOCKIN_TMP_LIST = "Ldi";//退货入库 退件单号详情

    public static final String LOGIN_SHORTNAME="Lfj";//登录后的简称
    public static final String LOCAL_SETTING_USE_BACK = "Lfm";//user_back

    public static final String FAST_SHELVES_SELECT_FROM_POSITION = "Lgj";//上架 选择的来源区域
    public static final String GET_SALESPICK_SETTING="Lfs";//捡货 获取配置

    /**
     * Two-character codes from "La" to "Ly" are spread through the class and declared out of
     * order, as here with "Lj" before "Li". Of that range only "Lr" is held by no constant, and
     * "Lz" is free too, which is worth checking before adding another short code.
     */
    public static final String LOGIN_CACHE_ID="Lj";//登录后返回的 cache_id 用于每次请求附带的参数,即sid
    public static final String LOGIN_VERSION="Li";// 登录检查后返回的版本号

    public static final String FASTINSTORAGE_FIRSTSCANGOOD="Led";//快速入库时，请先扫描货品条码

    public static final String SALVER_PRINT_TEMPLATE="Lfd";//拣配装箱打印时的模板

    public static final String TOTAL_PACKAGE_NUM = "Ley";//分拣拣货单总包裹数

    public static final String SEARCH_SELECT = "Leb";//搜索选择的项
    public static final String POSITION_TYPE_LAST_SELECT = "Lew";//库位选择的上一个项

    public static final String RIGHT_POSITION_INVENTORY_SHOWSTOCKNUM="Lcn";//显示账面库存
    public static final String RIGHT_POSITION_INVENTORY_SHOWDOWNNUM="Lcp";//显示可下架
    public static final String PREF_SHOW_AVAIABLENUM="Lcm";//显示可用

    public static final String SALES_CHECK="Lcc";//销售核验
    public static final String FIRST_SCAN_GOOD="Lcd";//是否第一次扫商品
    public static final String EXAMINE_CHECK="Lce";//核验检查
    public static final String CAMER_ROATING="Lcf";//相机旋转
    public static final String USER_DATABASE_CACHE="Lch";//用户数据库缓存
    public static final String SALES_PICK_POSITON_GROUP="Lci";//销售捡货 库位分组

    public static final String SETTING_BATCH_EXAMINE_CHECK="Lff";//批量核验是否检查
    public static final String SALES_PICK_SKIP_TIP_POSITION="Lfw";//销售捡货允许跳过提示库位
    public static final String SALES_PICK_SOUND_BASEUNIT="Lfx";//销售捡货播报基本单位
    public static final String SALES_PICK_SOUND_POSITION="Lfv";//销售捡货播报库位
    public static final String SALES_PICK_NO_BARCODE="Lfy";//销售 箱内无条码
    public static final String SALES_PICK_SHOW_BASKET="Lfz";//销售捡货 显示周转箱
    public static final String SETTING_BOXCODE_ALLOW_REPEAT = "Lfr";//上架，盘点时扫描的箱号是否允许重复；true允许，false不允许
    public static final String SETTING_PRINT_ONLY_SCAN = "Lfe";//没有打印机只扫描 1否 其它是

    public static final String RIGHT_UP_END_DOWN = "Leq";//上架拆包

    public static final String CODE_TYPE="Lex";//条码类型，QR
    /**
     * The six PROP values run consecutively from "Lct" to "Lcy". The next code, "Lcz", already
     * belongs to RIGHT_GOODDOWN_SKIP, and "Lcs" before the run is RIGHT_GOODDWONWP_GROUP, so a
     * seventh entry cannot simply take the neighbouring letter.
     */
    public static final String SETTING_GOOD_PROP1="Lct";
    public static final String SETTING_GOOD_PROP2="Lcu";
    public static final String SETTING_GOOD_PROP3="Lcv";
    public static final String SETTING_GOOD_PROP4="Lcw";
    public static final String SETTING_GOOD_PROP5="Lcx";
    public static final String SETTING_GOOD_PROP6="Lcy";
    public static final String SETTING_CAN_PICKNUM="Lde";//设置销售配货 拣货的数量是否可修改
    public static final String PICK_CURRENT_SPEC_SEQ="Ldb";//设置销售捡货当前商品spec_no位置
    public static final String SETTING_UNIT_RATIO = "Ldz";//销售捡货 是否进行单位换算
    public static final String PICK_SPEC_SEQ_MAP = "Ldc";//规格在goods中的位置保存集合

    public static final String RIGHT_REG_OVERWRITE = "Lee";//销售捡货 注册重写
    public static final String SETTING_STOCKIN_UNIT_RATIO="Lec";//入库单位转换
    public static final String RIGHT_REGISTER_STOCKOUT = "Lef";//登记出库

    public static final String STOCK_FIRST_SCAN_GOOD="Les";//分拣循环补货 是否第一次扫商品

    public static final String SP_FASTINSTORAGE_NEXT_TYPE="Lfn";//记录下一次 默认入库类型

    /**
     * Unlike the other DC_ constants, these two hold lower-case words rather than digits, so the
     * DC_ prefix alone does not tell whether a value is numeric. Parsing DC_ values with
     * Integer.parseInt would throw NumberFormatException on these two.
     */
    public static final String DC_OPEN_UPLOAD_TIME="dc_open_upload_time";//记录下一次 生命周期 上传
    public static final String DC_UPDATE_TIME="dc_update_time";//记录下一次 更新库

    /**
     * Values in this block fall between "Ldk" and "Ldv", except CURRENT_POSITION ("Ldx"),
     * CURRENT_NUM ("Lby") and the delivery type ("Lge"). A value prefix therefore cannot pick out
     * this feature's keys; they have to be listed by name.
     */
    public static final String BATCH_SALES_PICKING_STOCKOUT_NO="Ldp";//批量捡货 捡货单号
    public static final String BATCH_SALES_PICKING_ORDER_NO="Ldq";//批量捡货 发货单号
    public static final String BATCH_SALES_PICKING_PICK_BOX_NUM="Lds";//批量捡货 箱数
    public static final String BATCH_SALES_PICKING_PICK_COMPLETE="Ldr";//批量捡货 是否拣货完成
    public static final String CURRENT_POSITION="Ldx";//当前库位
    public static final String CURRENT_NUM="Lby";//当前下架数量
    public static final String BATCH_SALES_PICKING_TMP_GOOD_LIST="Ldn";//批量捡货 临时商品集合
    public static final String BATCH_SALES_PICKING_GOOD_LIST="Ldk";//批量捡货 商品集合
    public static final String BATCH_SALES_PICKING_ERR_LIST="Ldm";//批量捡货 异常集合
    public static final String BATCH_SALES_PICKING_DIALOG_GOODS_LIST="Ldl";//批量捡货 弹窗列表数据
    public static final String BATCH_SALES_PICKING_MAP_LIST="Ldv";//批量捡货 Map集合
    public static final String BATCH_SALES_PICKING_UPDATE_DOWN_LIST="Ldo";//批量捡货 需要上传的商品集合
    public static final String BATCH_SALES_PICKING_CURRENT_GOOD_INDEX="Ldt";//批量捡货 当前商品游标
    public static final String BATCH_SALES_PICKING_SCAN_BASKET_NO="Ldu";//批量捡货 扫描周转箱
    public static final String BATCH_SALES_DELIVERY_ORDER_TYPE="Lge";//批量交接 单据类型

    /**
     * The seven values run from "Leg" to "Len" but skip "Lej", which no constant in this class
     * holds. The gap has no effect on lookups, since each key is matched in full.
     */
    public static final String NON_SALES_PICKING_PICKORDER="Leg";//非销拣选 拣货单
    public static final String NON_SALES_PICKING_GOOD_LIST="Leh";//非销拣选 商品集合
    public static final String NON_SALES_PICKING_ERR_LIST="Lei";//非销拣选 异常集合
    public static final String NON_SALES_PICKING_ORDER_NO="Lek";//非销拣选 单号
    public static final String NON_SALES_PICKING_MAP_LIST="Lel";//非销拣选 Map集合
    public static final String NON_SALES_PICKING_NUM="Lem";//非销拣选 数量
    public static final String NON_SALES_PICKING_ALL_NUM="Len";//非销拣选 总数量

    /**
     * Being strings, these codes compare as text, not as numbers. "100".compareTo("99") is
     * negative, so text sorting puts DC_SECOND_SORT before DC_ONEGOOD_ORDER, and "077" would not
     * equal DC_LOGIN. Code that needs numeric order or arithmetic must parse the value first.
     */
    public static final String DC_LOGIN="77";//登录
    public static final String DC_BACKGOODSTOCKIN="82";//退货入库
    public static final String DC_SALEOUT_NULLORDER="92";//销售出库 空单
    public static final String DC_ELECTRON_PICKORDER="93";//电子拣货单
    public static final String DC_SALEOUTORDER_PRINT="94";//销售出库单打印
    public static final String DC_FIRSTPICK="95";//首次拣货
    public static final String DC_SORTGOODS="96";//分拣拣货
    public static final String DC_SAMEGOODS="97";//同款多拼
    public static final String DC_SALESPICK_MOREGOOD_ORDER="98";//销售捡货多商品订单
    /**
     * Field order says nothing about the values: "100" is declared before "99", and "273" sits
     * among codes near 100. The run 277 to 279 is split between one block and DC_CONTAINER_SHELVER
     * far below, so the next free number can only be found by scanning every digit code, not by
     * looking at neighbours.
     */
    public static final String DC_SECOND_SORT="100";//二次分拣
    public static final String DC_ONEGOOD_ORDER="99";//单品单件订单
    public static final String DC_ORDER_RANDOM="101";//订单随机摆放
    public static final String DC_SALESPICK_SAMEGOOD_ORDER="273";//多订单同一商品
    public static final String DC_PICK_ONE_ORDER="102";//拣选一个订单
    public static final String DC_STOCKOUT_EXAMINE="103";//出库核验(复核)
    /**
     * This entry and BATCH_EXAMINE hold digit codes like the DC_ fields around them but lack the
     * prefix. A search by DC_ alone misses "119" and "120" when looking for a free number.
     */
    public static final String PICKING_REGISTER="120";//拣货登记(完成拣货)
    public static final String DC_BIGORDER_PICK="104";//大单拣选
    public static final String DC_NON_SALES_PICK="106";//非销拣选
    public static final String DC_CONTAINER_PICKING="108";//按框拣选
    public static final String DC_WEIGHT="107";//称重
    public static final String DC_REVERSE_SOWING="109";//逆向播种
    public static final String DC_LOOK_BASKET_FIND_GOOD="110";//周转箱找货
    public static final String DC_FASTTRANSFER="111";//快速流转
    public static final String DC_PACKAGE_REGISTER="112";//包裹登记
    public static final String DC_PADPICK="113";//拼箱复核打印
    public static final String DC_NON_SALES_EXAMINE="114";//非销售核验
    public static final String DC_FAST_STOCKOUT="115";//快速出库
    public static final String DC_FAST_EXAMINE="116";//快速复核
    public static final String DC_BATCH_SALES_PICKING="117";//批量捡货
    public static final String DC_BATCH_SALES_DELIVERY="118";//批量交接
    public static final String BATCH_EXAMINE="119";//批量核验
    public static final String DC_STOCKOUT_PHOTO="121";//出库拍照

    public static final String SETTING_SCAN_MORE_BOX = "Lea";//扫描多个周转箱
    public static final String DC_INCOMINGORDER_DOWN="78";//采购入库下架
    public static final String DC_PHOTOGRAPHUP="88";//拍照上架
    public static final String DC_ARRIVALINVENTORY="89";//到货盘点
    public static final String DC_ARRIVALINVENTORY_PHOTO="90";//到货盘点拍照
    public static final String DC_SALEOUT_ORDER="91";//销售出库核验
    public static final String DC_GOODS_DOWN_UP="133";//商品下架上架
    public static final String DC_GOODS_DOWN_UP_SHELVE="134";//商品下架上架
    public static final String DC_FASTINSTORAGE_POSITION="81";//快速入库
    public static final String DC_INCOMINGORDER_PHOTO="80";//收货单拍照
    /**
     * The codes from 219 to 230 follow one grid: stock-in starts at 219, staging at 223 and
     * shelving at 227, and within each group the order is purchase, rejection, transfer, business,
     * adding 0 to 3. For example, shelving plus transfer gives 227 + 2 = 229, matching
     * DC_INCOMING_SHELVE_TARNSFER. Each value is a separate literal, so nothing enforces the grid
     * if one entry changes.
     */
    public static final String DC_INCOMING_STOCKIN_PURCHASE="219";//到货入库 采购单
    public static final String DC_INCOMING_STOCKIN_REJECTION="220";//到货入库 拒收调拨单
    public static final String DC_INCOMING_STOCKIN_TARNSFER="221";//到货入库 调拨单
    public static final String DC_INCOMING_STOCKIN_BUSINESS="222";//到货入库 业务单
    public static final String DC_INCOMING_ZANCUN_PURCHASE="223";//到货暂存 采购单
    public static final String DC_INCOMING_ZANCUN_REJECTION="224";//到货暂存 拒收调拨单
    public static final String DC_INCOMING_ZANCUN_TARNSFER="225";//到货暂存 调拨单
    public static final String DC_INCOMING_ZANCUN_BUSINESS="226";//到货暂存 业务单
    public static final String DC_INCOMING_SHELVE_PURCHASE="227";//到货上架 采购单
    public static final String DC_INCOMING_SHELVE_REJECTION="228";//到货上架 拒收调拨单
    public static final String DC_INCOMING_SHELVE_TARNSFER="229";//到货上架 调拨单
    public static final String DC_INCOMING_SHELVE_BUSINESS="230";//到货上架 业务单
    public static final String DC_STOCKOUT_PHOTO_EXAMINE="232";//出库拍照核验

    public static final String DC_ARRIVAL_PRINT="199";//收货打印
    public static final String DC_INCOMING_STOCKIN_ARRIVALGOOD="248";//收货 到货不齐 收货
    public static final String DC_INCOMING_ZANCUN_ARRIVALGOOD="249";//收货 到货不齐 暂存
    public static final String DC_INCOMING_SHELVE_ARRIVALGOOD="250";//收货 到货不齐 上架


    public static final String DC_QUICK_PACKING = "279"; //快速打包
    public static final String DC_SPOT_CHECK = "277";//定点抽查


    public static final String DC_TAKE_GOODS_IN_PRINT="275";//拿货打印
    public static final String DC_TAKE_GOODS_OUT_PRINT="276";//退货打印

    public static final String STOCKIN_PHOTO_ORDER_TYPE="Lgd";//拍照 单据类型
    public static final String ARRIVAL_INVENTORY_ORDER_TYPE="Lgq";//到货盘点 单据类型
    public static final String FAST_STOCKOUT_TYPE="Lhb";//快速出库 类型
    public static final String FAST_STOCKOUT_REMARK="Lez";//快速出库 备注

    public static final String FAST_INSTORAGE_STOCKIN_TYPE="Lgs";//快速入库 入库类型
    public static final String SETTING_CREATE_MUST_SET_CART_TYPE="Lgr";//快速入库 创建必须设置的小车类型
    public static final String SETTING_PICKING_SWITCH_CARGO_AREA="Lgt";//捡货切换 是否按货区排序
    public static final String SETTING_STOCKIN_TRANSFERS_COPY_EXPECT_NUM="Lgv";//调拨单是否根据预计入库数，复制实际入库数

    public static final String SALES_PICK_SCAN_CAR="Lgb";//销售捡货 扫描小车

    public static final String SETTING_STORAGE_AREA_WHOLECASE_MANAGE="Lfq";//是否使用整箱管理

    public static final String SALES_PICK_SCAN_ONCE="Lfu";//是否扫描一次
    public static final String SALES_PICK_SCAN_POSITION="Lft";//是否扫描库位
    public static final String SALES_PICK_VIDEO_TIP="Lga";//销售捡货 视频提醒
    public static final String SALES_PICK_AUTO_GET_PICKLIST = "Lgc";// 销售捡货单静默请求

    public static final String ORDER_QUERY_ORDER_TYPE="Lgi";//单据查询 单据类型
    public static final String BOXCODE_QUERY_SCAN_BOXCODE="Lgg";//箱码查询 扫描箱码展示
    public static final String BOXCODE_QUERY_SEARCH_TYPE="Lgw";//箱码查询 记录查询类型

    public static final String DC_BOXCODE_QUERY_BOXCODE = "270";//箱码查询
    public static final String DC_BOXCODE_QUERY_POSITION = "269";//箱码查询
    public static final String DC_ORDER_QUERY_PICKLIST = "266";//捡货单单据查询
    public static final String DC_ORDER_QUERY_STOCKOUT = "267";//出库单单据查询

    public static final String POSITION_INVENTORY_ABNORMAL_GOOD="Lgh";//盘点库位 异常货品


    /**
     * Template and MAC keys come in separate pairs for each feature: quick pack uses "Lha" and
     * "Lgz", take-good uses "Lgx" and "Lgy", and the general pair is "Lcb" and "Lbh" below. A
     * value written under one pair is not visible through another.
     */
    public static final String PRINTER_TYPE="Lfg";//打印类型
    public static final String QUICK_PACK_PRINT_TEMPLATE="Lha";//快速打包 打印模板
    public static final String QUICK_PACK_PRINT_MAC="Lgz";//快速打包 打印Mac
    public static final String TAKE_GOOD_PRINT_TEMPLATE="Lgx";//拿货打印 打印模板
    public static final String TAKE_GOOD_PRINT_MAC="Lgy";//拿货打印 打印Mac

    public static final String PRINT_BLUETTOH_MAC="Lbh";//打印机Mac
    public static final String PRINT_TEMPLATE="Lcb";//打印模板
    public static final String PRINT_IP = "Lcl";//Ip地址
    public static final String BLUETOOTH_OR_PORT = "Leu";//蓝牙或端口

    public static final String CONTAINER_POSITION="Lav";//标记一下捡货第一步 容器领取 要去的库位，用于区间寻路的起点

    public static final String SERVICE_IP="Lcj";

    public static final String BOXBARCODE_LIST="Lcr";//箱码集合

    public static final String PACK_PRINT_IP="Let";//打包放入箱的ip

    public static final String PICK_PICKLIST="Lw";//捡货单的pickorder_no

    public static final String BATTERY_MONITOR="Lep";

    public static final String PACKAGE_COVER_REGISTER="Lbl";//包裹登记重写设置

    public static final String DC_FASTINSTORAGE_GOOD="157";//快速入库 扫描商品
    public static final String RIGHT_STOCKDETAIL_SHIFT="Lcq";//库存详情-拆分

    public static final String FASTSHELVE_GOODS_AREA="Lfi";//快速上架，选择上架的商品 货区

    public static final String PACKAGE_ALLRESET = "Lbo";
    public static final String PACKAGE_RESET = "Lbn";

    public static final String PACKAGE_STOCKIN_SELECT_TYPE="Lgf";//入库调拨 操作类型

    public static final String DC_SALVER_BOXCREAT = "128";//拣配装箱


    public static final String DC_STOCK_DETAIL_SHELVE="123";//库存详情 上架


    public static final String DC_BATCH_EXPIRE_DATE_CORRECT="146";//批量修改批次日期
    public static final String DC_PRESS_ORDER_REPLACE="147";//压单替换

    public static final String DC_SALVER_CREAT_PRINT = "200";//装箱打印

    public static final String DC_INFO_MAINTENANCE_GOODBATCH = "198";//商品批次

    public static final String DC_CONTAINER_SHELVER="278";//容器上架

    public static final String DC_PACKINGSTOCKIN_OUT_WAREHOUSE="83";//打包入库出库
    public static final String DC_PACKINGSTOCKIN_IN_WAREHOUSE="272";//打包入库入库
    public static final String DC_PACKINGSTOCKIN_PRINT="84";//打包入库打印


    // 退货上架
    public static final String DC_GOODS_BACK_SHELVE = "142";//退货上架

    // 重组上下架
    public static final String DC_REORGANIZE_SHELVE = "149";//重组上架
    /**
     * In each shelve-off and shelve pair the two codes sit one apart, with the shelve-off value
     * lower: 148 and 149 here, and likewise 135 and 136, 144 and 145, and 150 and 151 below. Each
     * value is its own literal, so editing one does not move its partner.
     */
    public static final String DC_REORGANIZE_SHELVEOFF = "148";

    // 残次转正上架
    public static final String DC_DEFECT_POSITIVE_SHELVE = "145";//残次转正上架

    public static final String DC_ADJUST_ORDER_SHELVE = "136";//库存调整上架

    public static final String DC_COMBINEBOX = "85";//拆合箱

    public static final String DC_TAKEGOOD_IN="86";//拿货入库
    public static final String DC_TAKEGOOD_OUT="87";//退货出库

    public static final String DC_ADJUST_ORDER_SHELVEOFF = "135";//库存调整下架

    // 残次转正其他
    public static final String DC_DEFECT_POSITIVE_SHELVEOFF = "144";//残次转正下架
    public static final String DC_POSTIVE_TO_DEFECT = "143";//正品转残次下架

    public static final String DC_SORT_GOOD_PRINT="160";//分类打印

    public static final String DC_PACKINGSTOCKIN_PRINT_CLIENT = "159";//打包入库打印客户端

    public static final String DC_INCOMINGORDER_STAGING="158";//采购入库暂存
    // 逆向播种下架
    public static final String DC_REVERSE_SOWING_SHELVEOFF = "150";

    //商品上架
    public static final String DC_FAST_SHELVES_GOODS = "152";

    // 商品上架
    public static final String DC_FAST_SHELVES_POSITION = "153";

    // 库位关联
    public static final String DC_POSITION_CONTACT = "154";

    // 理货上架
    public static final String DC_SALES_PATH_UP_SHELVE = "156";

    // 商品下架/理货
    public static final String DC_SALES_PATH_UP = "155";

    // 逆向播种上架
    public static final String DC_REVERSE_SOWING_SHELVE = "151";

    //捡货
    public static final String DC_BIGORDER_SALESPICK = "105";

    // 拆包
    public static final String DC_GOODS_BACK = "141";//拆包

    // 条码维护
    public static final String DC_INFO_MAINTENANCE_BARCODE_SPEC_NO = "211";
    public static final String DC_INFO_MAINTENANCE_BARCODE_GOOD_NAME = "212";
    public static final String DC_INFO_MAINTENANCE_BARCODE_GOOD_NO = "213";
    // 库位盘点
    public static final String DC_POSITION_INVENTORY_PART = "137";//部分盘点
    /**
     * Inventory codes run without a gap from 137 to 140, and both neighbours are taken: 136 by
     * DC_ADJUST_ORDER_SHELVE and 141 by DC_GOODS_BACK. Another inventory mode would need a number
     * from elsewhere.
     */
    public static final String DC_POSITION_INVENTORY_POSITION = "138";
    public static final String DC_POSITION_INVENTORY_GOOD = "139";//商品盘点
    public static final String DC_POSITION_INVENTORY_ABNORMAL = "140";//异常盘点


    // 库位查询
    public static final String DC_POSITION_SEARCH_BARCODE = "235";//条码搜索
    public static final String DC_POSITION_SEARCH_GOODSNO = "236";
    public static final String DC_POSITION_SEARCH_GOODSNAME = "237";
    public static final String DC_POSITION_SEARCH_SPECNAME = "238";

    // 商品打印
    public static final String DC_INFO_MAINTENANCE_GOODPRINT_GOODS_NAME = "205";//商品打印
    /**
     * The goods-print codes span 205 to 208. No constant in this class holds 209 or 210, which
     * leaves a gap before the barcode-maintenance run that begins at 211.
     */
    public static final String DC_INFO_MAINTENANCE_GOODPRINT_GOODS_NO = "206";
    public static final String DC_INFO_MAINTENANCE_GOODPRINT_SPEC_NO = "207";
    public static final String DC_INFO_MAINTENANCE_GOODPRINT_GOODS_BARCODE = "208";


    //商品详情
    public static final String DC_POSITION_DETAIL_POSITION = "202";//位置详情
    public static final String DC_POSITION_DETAIL_GOOD = "203";//商品详情

    public static final String DC_INFO_MAINTENANCE_BARCODE = "197";//条码
    public static final String DC_INFO_MAINTENANCE_GOODS = "125";
    public static final String DC_INFO_MAINTENANCE_STOCK = "126";
    public static final String DC_INFO_MAINTENANCE_PRINT = "127";

    public static final String RIGHT_SECOND_SORT = "Lda";//二次分拣
    public static final String RIGHT_SALES_PICK_SORTTYPE = "Ldd";//销售捡货 分拣类型

    /**
     * Together with DC_SALVER_BOXCREAT ("128"), declared much earlier, these salver codes occupy
     * 128 to 130. Related codes are spread across the class, so checking for a free number means
     * scanning every DC_ entry, not just the nearby block.
     */
    public static final String DC_SALVER_BOXOUT = "129";
    public static final String DC_SALVER_BOXIN = "130";

    public static final String RIGHT_GOOD_UP_ZONE_REPLENISH = "Lhf";//货品上架 库区补货
    public static final String RIGHT_GOOD_UP_AFFIRM_GOOD = "Lhj";//货品上架 用货确认

    public static final String RIGHT_GOOD_UP_TOUR_WAREHOUSE = "Lhe";//货品上架 巡库查看

    public static final String DC_STOCKIN_EXCHANGE = "131";
    public static final String DC_STOCKIN_EXCHANGE_SHELVE = "132";//换货入库上架
    public static final String GOOD_UP_SELECT_REPLENISH_MODEL = "Lhi";//选择补货模式
    public static final String GOOD_UP_SELECT_POSITION_GROUP = "Lhc";//选择库位分组

    /**
     * The Lh codes run from "Lha" to "Lhj", with only "Lhd" held by no constant. The next codes
     * open to a new entry in this run are therefore "Lhd" or "Lhk".
     */
    public static final String GOOD_UP_REPLENISH_ZONE_INDEX = "Lhh";//选择补货货区 位置

    public static final String GOOD_UP_SHORTAGE_ZONE_INDEX = "Lhg";//选择缺货货区 位置


}
