/*
 * Keeps the local SQLite file "wms_pick_db", which caches picking work. The pick_cache table holds
 * one header row for each cached pick list, and ten detail tables hold pick lists, goods info,
 * position lines, boxes, orders, taken-down goods, box barcodes and skipped goods. getInstance
 * hands out one shared helper. On first open, Android's SQLiteOpenHelper compares the stored
 * version with 10 and calls onCreate, onUpgrade or onDowngrade. onCreate builds the whole current
 * schema, and onUpgrade adds the same columns step by step, so a new file and an upgraded file end
 * with the same columns; a schema change belongs in both, with a higher version number.
 */
package com.telvodor.wms.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvodor.wms.base.log.JournalLogger;

public class PickCacheHelper extends SQLiteOpenHelper {

    /**
     * The shared helper is volatile so that a thread that reads it as non-null in getInstance also
     * sees a fully built object.
     */
    private static volatile PickCacheHelper instance = null;

    /**
     * The outer check skips the lock once the helper exists. The inner check, made under the class
     * lock, stops two threads that both saw null from building two helpers. Only the context given
     * on the first call reaches the constructor; later contexts are ignored.
     */
    public static PickCacheHelper getInstance(Context context) {
        if (PickCacheHelper.instance == null) {
            synchronized (PickCacheHelper.class) {
                if (PickCacheHelper.instance == null) {
                    PickCacheHelper.instance = new PickCacheHelper(context);
                }
            }
        }
        return PickCacheHelper.instance;
    }

    public PickCacheHelper(Context context) {
        // Version 10 is the schema that onCreate builds. Raising it makes SQLiteOpenHelper call
        // onUpgrade with the old number on the next open, so every raise needs a new case there.
        // The constructor does not open the file; that happens when a database is first requested.
        super(context, "wms_pick_db", null, 10);
    }

    /**
     * Runs when the file has no schema yet (stored version 0) and builds all eleven tables with
     * their current columns. Every column except id and pick_cache.setting is not null with a
     * default, so an insert that leaves a column out still succeeds; date gets the local time of
     * the insert. The cache_id columns have no foreign key, so nothing in the schema removes
     * detail rows together with their pick_cache row.
     */
    public void onCreate(SQLiteDatabase db) {
        //1.缓存记录
        db.execSQL("create table pick_cache ( "
                + "`id` integer primary key, "                          //> 缓存id,此id自动生成
                + "`warehouse_id` integer not null default 0, "         //> 仓库ID
                + "`owner_id` integer not null default 0, "             //> 货主ID
                + "`picklist_no` varchar(40) not null default '', "     //> 拣货单号
                + "`picklist_id` varchar(20) not null default '', "     //> 拣货单ID
                + "`type` tinyint not null default 0, "                 //> 拣货类型
                + "`model` varchar(20) not null default '', "           //> 拣货模式
                + "`user` varchar(50) not null default '', "            //> 拣货人
                + "`car` varchar(50) not null default '', "             //> 周转车
                + "`custom_num` integer not null default 0, "           //> 单据中商品总数
                + "`version` varchar(20) not null default '', "         //> 缓存拣货状态的版本号
                + "`date` timestamp not null default (datetime('now','localtime')), "
                + "`setting` text)");

        //2.拣货单列表
        db.execSQL("create table pick_list ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`picklist_id` varchar(20) not null default '', "
                + "`picklist_no` varchar(40) not null default '', "
                + "`pick_type` integer not null default 0, "
                + "`warehouse_id` integer not null default 0, "
                + "`warehouse_name` varchar(50) not null default '', "
                + "`owner_id` integer not null default 0, "
                + "`print_remark` varchar(256) not null default '', "
                + "`remark` varchar(256) not null default '', "
                + "`is_pick` integer not null default 0, "              //> 判断订单是否被拣
                + "`pick_order_no` varchar(256) not null default '', "
                + "`order_num` integer not null default 0, "            //> 订单数量
                + "`work_group_id` integer not null default 0)");

        //3.订单商品详细信息
        db.execSQL("create table pick_good_info ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`spec_id` varchar(20) not null default '', "
                + "`spec_name` varchar(200) not null default '', "
                + "`spec_no` varchar(50) not null default '', "
                + "`goods_name` varchar(255) not null default '', "
                + "`goods_no` varchar(50) not null default '', "
                + "`spec_code` varchar(40) not null default '', "
                + "`short_name` varchar(255) not null default '', "
                + "`barcode` varchar(50) not null default '', "
                + "`base_unit` varchar(16) not null default '', "
                + "`img_url` varchar(1024) not null default '', "
                + "`unit_ratio` decimal(19,4) not null default 0, "     //> 换算比
                + "`aux_unit_ratio` decimal(19,4) not null default 0, "  //> 辅换算比
                + "`aux_unit` varchar(16) not null default '', "        //> 辅单位
                + "`is_sn_enable` tinyint not null default 0)");

        //4.每一个订单详细项目列表
        db.execSQL("create table pick_good_list ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`spec_id` varchar(20) not null default '', "
                + "`owner_id` varchar(10) not null default '', "
                + "`position_id` varchar(20) not null default '', "
                + "`position_no` varchar(50) not null default '', "
                + "`pick_seq` varchar(50) not null default '', "        //> 拣货顺序
                + "`zone_type` tinyint not null default 0, "
                + "`finish` tinyint not null default 0, "
                + "`num` decimal(19,4) not null default 0, "
                + "`stock_num` decimal(19,4) not null default 0, "      //> 货位商品数
                + "`picked_num` decimal(19,4) not null default 0, "
                + "`box_picked_num` decimal(19,4) not null default 0, " //> 此货位上已装箱拣货数量
                + "`box_index` integer not null default 0, "            //> 装箱序号
                + "`custom_id` integer not null default 0, "
                + "`sort_id` integer not null default 0, "
                + "`remark` varchar(10) not null default '0', "
                + "`pick_status` tinyint not null default 0, "          //> 拣货状态
                + "`sign_skip` tinyint not null default 0, "            //> 是否设置跳库标识
                + "`scaned` tinyint not null default 0, "               //> 是否被扫描描述为完成条码下架
                + "`add_type` tinyint not null default 0, "             //> 是否为添加商品
                + "`md5` varchar(40) not null default '', "             //> 拣货相关信息生成的MD5串
                + "`spec_seq` integer not null default 0, "
                + "`batch_id` integer not null default 0, "
                + "`batch_no` varchar(50) not null default '', "
                + "`production_date` varchar(40) not null default '0000-00-00', "
                + "`expire_date` varchar(40) not null default '0000-00-00', "
                + "`is_skip` tinyint not null default 0)");

        //5.多品自动装箱的箱子列表
        db.execSQL("create table pick_box_list ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`custom_id` integer not null default 0, "
                + "`picklist_seq` integer not null default 0, "
                + "`spec_num` decimal(19,4) not null default 0, "
                + "`stockout_id` varchar(20) not null default '', "
                + "`separated_num` decimal(19,4) not null default 0, "
                + "`finish` tinyint not null default 0, "
                + "`owner_id` integer not null default 0, "
                + "`spec_id` varchar(20) not null default '')");

        //6.多品自动装箱中统计缓存表
        db.execSQL("create table pick_box_detail_list ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`custom_id` integer not null default 0, "
                + "`box_seq` integer not null default 0, "
                + "`picklist_seq` integer not null default 0, "
                + "`spec_num` decimal(19,4) not null default 0, "
                + "`stockout_id` varchar(20) not null default '')");

        //7.订单数据
        db.execSQL("create table pick_order_list ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`stockout_id` varchar(20) not null default '', "
                + "`stockout_no` varchar(50) not null default '', "
                + "`logistics_name` varchar(50) not null default '', "
                + "`logistics_print_status` varchar(4) not null default '0', "  //> 快递单打印状态
                + "`sendbill_print_status` varchar(4) not null default '0', "   //> 发货单打印状态
                + "`picklist_seq` integer not null default 0, "
                + "`owner_id` integer not null default 0, "
                + "`goods_hash` varchar(40) not null default '')");

        //8.订单详细数据（包含订单明细）
        db.execSQL("create table pick_order_detail_list ( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`stockout_id` varchar(20) not null default '', "
                + "`spec_id` varchar(20) not null default '', "
                + "`position_id` varchar(20) not null default '', "
                + "`position_no` varchar(50) not null default '', "
                + "`pick_seq` varchar(50) not null default '', "        //> 拣货顺序
                + "`zone_type` tinyint not null default 0, "
                + "`num` decimal(19,4) not null default 0, "
                + "`sort_num` decimal(19,4) not null default 0, "
                + "`finish` tinyint not null default 0)");

        //9.下架后的缓存表
        db.execSQL("create table pick_down_good_list( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`custom_id` integer not null default 0, "
                + "`spec_id` varchar(20) not null default '', "
                + "`owner_id` varchar(10) not null default '', "
                + "`position_no` varchar(50) not null default '', "
                + "`num` varchar(20) not null default '0', "
                + "`unique_hash` varchar(50) not null default '', "     //> 货位数据生成的唯一标识
                + "`batch_id` integer not null default -1, "
                + "`production_date` varchar(40) not null default '', "
                + "`expire_date` varchar(40) not null default '')");

        //10.商品装箱的条码与数量缓存表
        db.execSQL("create table pick_down_good_box_list( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`custom_id` integer not null default 0, "
                + "`barcode` varchar(256) not null default '', "
                + "`num` varchar(20) not null default '0')");

        //11.跳过拣货商品的缓存表
        db.execSQL("create table pick_skip_good_list( "
                + "`id` integer primary key, "
                + "`cache_id` integer not null default 0, "
                + "`type` integer not null default 0, "
                + "`status` integer not null default 0, "
                + "`spec_id` varchar(20) not null default '', "
                + "`owner_id` varchar(10) not null default '', "
                + "`position_id` varchar(50) not null default '', "
                + "`stockout_id` varchar(20) not null default '', "
                + "`num` varchar(20) not null default '0')");
    }

    /**
     * Runs when the file carries a version above 10. Dropping every table and rebuilding through
     * onCreate leaves the file at the version-10 schema, and all cached picking data is lost.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("SalesPickDb", "onDowngrade:" + oldVersion + "->" + newVersion);
        db.execSQL("drop table pick_cache");
        db.execSQL("drop table pick_list");
        db.execSQL("drop table pick_good_info");
        db.execSQL("drop table pick_good_list");
        db.execSQL("drop table pick_box_list");
        db.execSQL("drop table pick_box_detail_list");
        db.execSQL("drop table pick_order_list");
        db.execSQL("drop table pick_order_detail_list");
        db.execSQL("drop table pick_down_good_list");
        db.execSQL("drop table pick_down_good_box_list");
        db.execSQL("drop table pick_skip_good_list");
        // Must come after all the drops, because create table fails on a name that still exists.
        onCreate(db);
    }

    /**
     * A file at version N runs case N and each later case. Example: a file at version 6 runs cases
     * 6 to 9. It adds aux_unit_ratio and aux_unit, rebuilds pick_down_good_box_list and adds
     * order_num, ending with the same columns that onCreate makes.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("SalesPickDb", "onUpgrade:" + oldVersion + "->" + newVersion);

        // 各版本依次贯穿执行后续升级语句
        switch (oldVersion) {

            //支持批次商品拣货
            case 1:
                // Each added column repeats the type and default from onCreate. SQLite gives rows
                // that already exist the default, so old lines read batch_id 0 and dates
                // '0000-00-00'.
                db.execSQL("alter table pick_good_list add column batch_id integer not null default 0");
                db.execSQL("alter table pick_good_list add column batch_no varchar(50) not null default ''");
                db.execSQL("alter table pick_good_list add column production_date varchar(40) not null default '0000-00-00'");
                db.execSQL("alter table pick_good_list add column expire_date varchar(40) not null default '0000-00-00'");
                // Here batch_id defaults to -1, not 0 as in pick_good_list, matching the two
                // create statements; taken-down rows cached before the upgrade read -1.
                db.execSQL("alter table pick_down_good_list add column batch_id integer not null default -1");
                db.execSQL("alter table pick_down_good_list add column production_date varchar(40) not null default ''");
                db.execSQL("alter table pick_down_good_list add column expire_date varchar(40) not null default ''");

            case 2:
                // Pick lists cached before version 3 read is_pick 0 and an empty pick_order_no.
                db.execSQL("alter table pick_list add column is_pick integer not null default 0");
                db.execSQL("alter table pick_list add column pick_order_no varchar(256) not null default ''");

            case 3:
                // Box rows that already exist read owner_id 0 and an empty spec_id, the same
                // defaults onCreate declares.
                db.execSQL("alter table pick_box_list add column `owner_id` integer not null default 0");
                db.execSQL("alter table pick_box_list add column `spec_id` varchar(20) not null default ''");

                //加入拣货分组
            case 4:
                // Pick lists cached before this step read work_group_id 0.
                db.execSQL("alter table pick_list add column `work_group_id` integer not null default 0");

            case 5:
                // Goods lines that already exist read is_skip 0.
                db.execSQL("alter table pick_good_list add column `is_skip` tinyint not null default 0");

                //辅单位，辅单位换算比
            case 6:
                // Goods info rows that already exist read aux_unit_ratio 0 and an empty aux_unit.
                db.execSQL("alter table pick_good_info add column `aux_unit_ratio` decimal(19,4) not null default 0");
                db.execSQL("alter table pick_good_info add column `aux_unit` varchar(16) not null default ''");

            // Version 7 has no statements of its own; the empty case lets a file at version 7 go
            // straight to the rebuild in case 8.
            case 7:

                //重建装箱条码缓存表
            case 8:
                // Every file older than version 9 reaches this drop, so all its rows in
                // pick_down_good_box_list are discarded. The table comes back with the same
                // columns as in onCreate.
                db.execSQL("drop table pick_down_good_box_list");
                db.execSQL("create table pick_down_good_box_list( "
                        + "`id` integer primary key, "
                        + "`cache_id` integer not null default 0, "
                        + "`custom_id` integer not null default 0, "
                        + "`barcode` varchar(256) not null default '', "
                        + "`num` varchar(20) not null default '0')");

                //订单数量
            case 9:
                // A file at version 9 runs only this statement.
                db.execSQL("alter table pick_list add column `order_num` integer not null default 0");

            // A stored version of 10 or more never matches a case, because SQLiteOpenHelper calls
            // onUpgrade only when the stored version is below 10.
            default:
                break;
        }
    }
}
