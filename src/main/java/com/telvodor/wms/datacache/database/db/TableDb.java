/*
 * Defines and migrates the wms_db SQLite schema of four cache tables: goods, serial numbers,
 * record info and submitted goods. SQLiteOpenHelper runs onCreate for a new file, which builds the
 * version-5 layout in one pass. It runs onUpgrade for a file with a lower stored version, which
 * replays each later change in order through switch fallthrough. getInstants hands out one shared
 * helper built from the first Context it receives, and the getTb accessors let callers name the
 * tables without repeating the strings.
 */
package com.telvodor.wms.datacache.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.Nullable;

public class TableDb extends SQLiteOpenHelper {
    private Context context;
    private final static String DB_NAME = "wms_db";
    /**
     * Schema version that SQLiteOpenHelper checks on open; raising it means adding a case to
     * onUpgrade that brings the previous layout up to what onCreate builds.
     */
    private final static int version = 5;

    private final static String TB_GOOD = "wms_good";
    private final static String TB_SN = "wms_sn";
    private final static String TB_INFO = "wms_info";
    private final static String TB_SUBMIT_GOOD = "wms_submit_good";


    private final static String createGoodSql =
            "create table " + TB_GOOD + " (id integer primary key, " +
                    "warehouse integer, owner integer, type varchar(256), " +
                    "custom_id integer, spec_id varchar(50), spec_no varchar(50), " +
                    "goods_name varchar(255), short_name varchar(255), goods_no varchar(50), spec_name varchar(200), " +
                    "barcode varchar(256), pick_num decimal(19,4), is_sn_enable integer, is_have integer," +
                    " uncheck_expire_date integer, " +
                    "production_date varchar(30), " +
                    "expire_date varchar(30), " +
                    "validity_days varchar(30), " +
                    "receive_days decimal(19,4), " +
                    "time integer, " +
                    "position_no varchar(50), " +
                    "base_unit varchar(16), " +
                    "code_type integer default 0" +
                    ")";

    /**
     * volatile so the unlocked null check in getInstants sees a fully constructed helper on every
     * thread.
     */
    private static volatile TableDb mTableDb;

    /**
     * Creates the helper at most once under the class lock; the Context from the first call is the
     * one kept and later arguments are ignored. The constructor is public as well, so code that
     * calls it directly gets a separate helper.
     */
    public static TableDb getInstants(Context context) {
        if (mTableDb == null) {
            synchronized (TableDb.class) {
                if (mTableDb == null) {
                    mTableDb = new TableDb(context);
                }
            }
        }
        return mTableDb;
    }

    public TableDb(@Nullable Context context) {
        // A null CursorFactory gives the default cursors; the database file is opened on the first
        // get...Database call, not here.
        super(context, DB_NAME, null, version);
        this.context = context;
    }


    /**
     * Runs only when the wms_db file does not exist yet, so every column that onUpgrade adds must
     * also appear here, or new installs and upgraded ones end up with different tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        // code_type defaults to 0 for goods rows inserted without it, the same default the
        // version-4 upgrade gives.
        String createGoodSql =
                "create table " + TB_GOOD + " (id integer primary key, " +
                        "warehouse integer, owner integer, type varchar(256), " +
                        "custom_id integer, spec_id varchar(50), spec_no varchar(50), " +
                        "goods_name varchar(255), short_name varchar(255)," +
                        " goods_no varchar(50), spec_name varchar(200), " +
                        "barcode varchar(256), pick_num decimal(19,4)," +
                        " is_sn_enable integer, is_have integer," +
                        " uncheck_expire_date integer, " +
                        "production_date varchar(30), " +
                        "expire_date varchar(30), " +
                        "validity_days varchar(30), " +
                        "receive_days decimal(19,4), " +
                        "time integer, " +
                        "position_no varchar(50), " +
                        "base_unit varchar(16), code_type integer default 0)";

        // stockin_type defaults to 0, matching the default that the version-4 upgrade gives the
        // same column.
        String createInfoSql =
                "create table " + TB_INFO + "(" +
                        "id integer primary key," +
                        "warehouse integer," +
                        "owner integer," +
                        "user varchar(50)," +
                        "type varchar(256)," +
                        "time varchar(100)," +
                        "is_manage integer," +
                        "custom_num integer," +
                        "order_no varchar(256)," +
                        "position_no varchar(256)," +
                        "barcode varchar(256)," +
                        "remark text," +
                        "stockin_type integer default 0," +
                        "stockin_order_no varchar(256)" +
                        ")";

        String createSnSql =
                "create table " + TB_SN + "(" +
                        "id integer primary key," +
                        "warehouse integer," +
                        "owner integer," +
                        "type varchar(256)," +
                        "spec_no varchar(50)," +
                        "code_type integer," +
                        "barcode varchar(256)," +
                        "salver_code varchar(256)," +
                        "boxcode varchar(256)," +
                        "is_new integer" +
                        ")";

        // Same columns as the version-3 upgrade creates for wms_submit_good, so fresh and upgraded
        // files agree on this table.
        String createSubmitSql =
                "create table " + TB_SUBMIT_GOOD + "(" +
                        "id integer primary key," +
                        "warehouse integer," +
                        "owner integer," +
                        "type varchar(256)," +
                        "custom_id integer," +
                        "spec_id varchar(50)," +
                        "spec_no varchar(50)," +
                        "goods_name varchar(255)," +
                        "short_name varchar(255)," +
                        "goods_no varchar(50)," +
                        "spec_name varchar(200)," +
                        "barcode varchar(256)," +
                        "pick_num decimal(19,4)," +
                        "is_sn_enable integer," +
                        "uncheck_expire_date integer," +
                        "production_date varchar(30)," +
                        "expire_date varchar(30)," +
                        "time integer," +
                        "position_no varchar(50)," +
                        "base_unit varchar(16)" +
                        ")";

        // SQLiteOpenHelper wraps onCreate in a transaction, so if any of these statements throws,
        // none of the four tables is kept.
        db.execSQL(createGoodSql);
        db.execSQL(createInfoSql);
        db.execSQL(createSnSql);
        db.execSQL(createSubmitSql);

    }

    /**
     * Each case holds the change that takes the file past that version, and there is no break
     * before the end of case 4, so a file at version n runs its own case and every later one. For
     * example, oldVersion 3 creates wms_submit_good, adds short_name and remark, then continues
     * into case 4 for the stock-in columns and code_type, ending at version 5.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:

                String goodSql1 = "alter table " + TB_GOOD + " add column position_no varchar(50)";
                db.execSQL(goodSql1);
                //fallthrough
            case 2:
                //升级创建 base_unit列
                String sqlAddColum = "alter table " + TB_GOOD + " add column base_unit varchar(16)";
                db.execSQL(sqlAddColum);
                //fallthrough
            case 3:
                //创建提交过的商品数据表
                String createSubmitSql =
                        "create table " + TB_SUBMIT_GOOD + "(" +
                                "id integer primary key," +
                                "warehouse integer," +
                                "owner integer," +
                                "type varchar(256)," +
                                "custom_id integer," +
                                "spec_id varchar(50)," +
                                "spec_no varchar(50)," +
                                "goods_name varchar(255)," +
                                "short_name varchar(255)," +
                                "goods_no varchar(50)," +
                                "spec_name varchar(200)," +
                                "barcode varchar(256)," +
                                "pick_num decimal(19,4)," +
                                "is_sn_enable integer," +
                                "uncheck_expire_date integer," +
                                "production_date varchar(30)," +
                                "expire_date varchar(30)," +
                                "time integer," +
                                "position_no varchar(50)," +
                                "base_unit varchar(16)" +
                                ")";
                db.execSQL(createSubmitSql);

                //wms_good 表添加short_name； wms_info增加remark
                String addShortName = "alter table " + TB_GOOD + " add column short_name varchar(50)";
                db.execSQL(addShortName);
                String addRemark = "alter table " + TB_INFO + " add column remark text";
                db.execSQL(addRemark);

                //添加入库信息的两个参数
            case 4:
                // The default 0 fills stockin_type for info rows that existed before this column
                // was added.
                String addStockinOrder = "alter table " + TB_INFO + " add column stockin_type integer default 0";
                db.execSQL(addStockinOrder);
                String addStockinOrder2 = "alter table " + TB_INFO + " add column stockin_order_no varchar(256)";
                db.execSQL(addStockinOrder2);

                //wms_good 添加商品码类型
                String noteCodeType = "alter table " + TB_GOOD + " add column code_type integer default 0";
                db.execSQL(noteCodeType);
                break;
            // SQLiteOpenHelper calls onUpgrade only when the stored version is below 5, so values
            // other than 1 to 4 reach here and change nothing.
            default:
                break;
        }

    }

    /**
     * These accessors expose the table names, so data-access code uses the same strings as the
     * schema defined here.
     */
    public String getTbGood() {
        return TB_GOOD;
    }

    public String getTbSn() {
        return TB_SN;
    }

    public String getTbInfo() {
        return TB_INFO;
    }

    public String getTbSubmitGood() {
        return TB_SUBMIT_GOOD;
    }
}
