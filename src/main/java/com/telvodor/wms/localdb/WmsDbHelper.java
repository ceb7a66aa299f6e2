/*
 * Keeps the SQLite file "wms_db" with four tables, whose names come from the four getters at the
 * end. They are a goods table with quantities, dates and batch fields; an info table with user,
 * order, position and stockin fields; an sn table of barcodes per spec; and a second goods table
 * with a subset of the goods columns. getInstance shares one helper. SQLiteOpenHelper runs
 * onCreate for a new file, and onUpgrade or onDowngrade when the stored version differs from 18.
 * onCreate holds the full version-18 columns, and onUpgrade reaches the same set by adding columns
 * one version at a time.
 */
package com.telvodor.wms.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvodor.wms.base.log.JournalLogger;

public class WmsDbHelper extends SQLiteOpenHelper {

    /**
     * The shared helper is volatile so that a thread that reads it as non-null in getInstance also
     * sees a fully built object.
     */
    private static volatile WmsDbHelper instance = null;

    /**
     * Double-checked locking: the second null check, made under the class lock, lets only one
     * thread construct the helper. Later calls return it whatever context they pass.
     */
    public static WmsDbHelper getInstance(Context context) {
        if (WmsDbHelper.instance == null) {
            synchronized (WmsDbHelper.class) {
                if (WmsDbHelper.instance == null) {
                    WmsDbHelper.instance = new WmsDbHelper(context);
                }
            }
        }
        return WmsDbHelper.instance;
    }

    public WmsDbHelper(Context context) {
        // Version 18 matches the last case in onUpgrade (17). A new column needs a change in
        // onCreate, a new case and a raise of this number.
        super(context, "wms_db", null, 18);
    }

    /**
     * Builds all four tables through the name getters. Only some columns declare defaults; the
     * others read NULL when an insert leaves them out.
     */
    public void onCreate(SQLiteDatabase db) {
        JournalLogger.logWithTag("TableDB", "onCreate");

        db.execSQL("create table " + getGoodTableName() + " (id integer primary key, "
                + "warehouse integer, "
                + "owner integer, "
                + "type varchar(256), "
                + "custom_id integer, "
                + "spec_id varchar(50), "
                + "spec_no varchar(50), "
                + "goods_name varchar(255), "
                + "short_name varchar(255), "
                + "goods_no varchar(50), "
                + "spec_name varchar(200), "
                + "spec_code varchar(200), "
                + "barcode varchar(256), "
                + "pick_num decimal(19,4), "
                + "is_sn_enable integer, "
                + "validity_sub_one_day integer, "
                + "is_have integer, "
                + "uncheck_expire_date integer, "
                + "production_date varchar(30), "
                + "expire_date varchar(30), "
                + "validity_days varchar(30), "
                + "receive_days decimal(19,4), "
                + "time integer, "
                + "position_no varchar(50), "
                + "base_unit varchar(16), "
                + "code_type integer default 0, "
                + "batch_no varchar(256) default '', "
                + "img_url varchar(1024) default '', "
                + "is_use_batch integer default 1, "
                + "weight decimal(19,4) default 0, "
                + "unit_ratio decimal(19,4) default 0, "
                + "box_num decimal(19,4) default 0, "
                + "adjust_num decimal(19,4) default 0, "
                + "expect_num varchar(50), "
                + "stockin_num decimal(19,4) default 0, "
                + "order_num decimal(19,4) default 0, "
                + "validity_type integer default 0)");

        // Info table: stockin_type, origin_owner_id and stockin_order_id default to 0, and the
        // other columns have no default.
        db.execSQL("create table "
                + getInfoTableName()
                + " (id integer primary key, "
                + "warehouse integer, "
                + "owner integer, "
                + "user varchar(50), "
                + "type varchar(256), "
                + "time varchar(100), "
                + "is_manage integer, "
                + "custom_num integer, "
                + "order_no varchar(256), "
                + "position_no varchar(256), "
                + "barcode varchar(256), "
                + "remark text, "
                + "stockin_type integer default 0, "
                + "stockin_order_no varchar(256), "
                + "origin_owner_id integer default 0, "
                + "stockin_order_id integer default 0)");

        // The sn table's good_id and num default to 0; the columns before them have no default.
        db.execSQL("create table "
                + getSnTableName()
                + " (id integer primary key, "
                + "warehouse integer, "
                + "owner integer, "
                + "spec_id varchar(50), "
                + "type varchar(256), "
                + "spec_no varchar(50), "
                + "code_type integer, "
                + "barcode varchar(256), "
                + "salver_code varchar(256), "
                + "boxcode varchar(256), "
                + "is_new integer, "
                + "good_id integer default 0, "
                + "num decimal(19,4) default 0)");

        // Second goods table. Every column also appears in the goods table above, but this one has
        // no box, adjust, stockin or validity columns.
        db.execSQL("create table "
                + getSubmitGoodTableName()
                + " (id integer primary key, "
                + "warehouse integer, "
                + "owner integer, "
                + "type varchar(256), "
                + "custom_id integer, "
                + "spec_id varchar(50), "
                + "spec_no varchar(50), "
                + "goods_name varchar(255), "
                + "short_name varchar(255), "
                + "goods_no varchar(50), "
                + "spec_name varchar(200), "
                + "spec_code varchar(200), "
                + "img_url varchar(1024), "
                + "barcode varchar(256), "
                + "pick_num decimal(19,4), "
                + "is_sn_enable integer, "
                + "uncheck_expire_date integer, "
                + "production_date varchar(30), "
                + "expire_date varchar(30), "
                + "time integer, "
                + "position_no varchar(50), "
                + "base_unit varchar(16), "
                + "batch_no varchar(256) default '', "
                + "is_use_batch integer default 1, "
                + "weight decimal(19,4) default 0, "
                + "unit_ratio decimal(19,4) default 0)");
    }

    /**
     * Runs when the file carries a version above 18. The four tables are dropped and rebuilt
     * through onCreate, so all their rows are lost.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("TableDb", "onDowngrade:" + oldVersion + "->" + newVersion);
        db.execSQL("drop table " + getGoodTableName());
        db.execSQL("drop table " + getInfoTableName());
        db.execSQL("drop table " + getSnTableName());
        db.execSQL("drop table " + getSubmitGoodTableName());
        onCreate(db);
    }

    /**
     * A file at version N runs case N and every case after it. Example: a file at version 15 runs
     * cases 15, 16 and 17. It adds spec_id to the sn table and validity_sub_one_day and
     * validity_type to the goods table, which ends with the onCreate columns.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JournalLogger.logWithTag("TableDB", "onUpgrade:" + oldVersion + "->" + newVersion);
        // 各版本依次贯穿执行后续升级语句
        switch (oldVersion) {
            case 1:
                // SQLite gives rows that already exist the default of an added column, or NULL
                // when there is none; position_no has no default, so old rows read NULL.
                db.execSQL("alter table " + getGoodTableName() + " add column position_no varchar(50)");

            case 2:
                db.execSQL("alter table " + getGoodTableName() + " add column base_unit varchar(16)");

            case 3:
                // Creates the submit table under a name written out here rather than through
                // getSubmitGoodTableName, with part of the later columns. Cases 5, 6, 13 and 14
                // add batch_no, is_use_batch, weight, unit_ratio, spec_code and img_url, so an
                // upgraded table holds the same columns as onCreate in a different order.
                db.execSQL("create table wms_submit_good(id integer primary key,warehouse integer,owner integer,type varchar(256),custom_id integer,spec_id varchar(50),spec_no varchar(50),goods_name varchar(255),short_name varchar(255),goods_no varchar(50),spec_name varchar(200),barcode varchar(256),pick_num decimal(19,4),is_sn_enable integer,uncheck_expire_date integer,production_date varchar(30),expire_date varchar(30),time integer,position_no varchar(50),base_unit varchar(16))");
                // Declared as varchar(50) while onCreate uses varchar(255); SQLite does not
                // enforce the length, so both store the same values.
                db.execSQL("alter table " + getGoodTableName() + " add column short_name varchar(50)");
                db.execSQL("alter table " + getInfoTableName() + " add column remark text");

            case 4:
                // Info rows that already exist read stockin_type 0 and a NULL stockin_order_no.
                db.execSQL("alter table " + getInfoTableName() + " add column stockin_type integer default 0");
                db.execSQL("alter table " + getInfoTableName() + " add column stockin_order_no varchar(256)");
                db.execSQL("alter table " + getGoodTableName() + " add column code_type integer default 0");

            case 5:
                // Goods rows that already exist read an empty batch_no, is_use_batch 1 and weight
                // 0.
                db.execSQL("alter table " + getGoodTableName() + " add column batch_no varchar(256) default ''");
                db.execSQL("alter table " + getGoodTableName() + " add column is_use_batch integer default 1");
                db.execSQL("alter table " + getGoodTableName() + " add column weight decimal(19,4) default 0");

                // The same three columns go to the submit table, which exists here either from
                // case 3 or from an onCreate run at version 4 or later.
                db.execSQL("alter table " + getSubmitGoodTableName() + " add column batch_no varchar(256) default ''");
                db.execSQL("alter table " + getSubmitGoodTableName() + " add column is_use_batch integer default 1");
                db.execSQL("alter table " + getSubmitGoodTableName() + " add column weight decimal(19,4) default 0");

            case 6:
                // unit_ratio is added to both goods tables with default 0.
                db.execSQL("alter table " + getGoodTableName() + " add column unit_ratio decimal(19,4) default 0");
                db.execSQL("alter table " + getSubmitGoodTableName() + " add column unit_ratio decimal(19,4) default 0");

            case 7:
                // Sn rows that already exist read good_id 0 and num 0.
                db.execSQL("alter table " + getSnTableName() + " add column good_id integer default 0");
                db.execSQL("alter table " + getSnTableName() + " add column num decimal(19,4) default 0");

            case 8:
                db.execSQL("alter table " + getGoodTableName() + " add column box_num decimal(19,4) default 0");
                db.execSQL("alter table " + getGoodTableName() + " add column adjust_num decimal(19,4) default 0");

            case 9:
                // Info rows that already exist read origin_owner_id 0.
                db.execSQL("alter table " + getInfoTableName() + " add column origin_owner_id integer default 0");

            case 10:
                db.execSQL("alter table " + getInfoTableName() + " add column stockin_order_id integer default 0");

            case 11:
                // Goods rows that already exist read an empty expect_num.
                db.execSQL("alter table " + getGoodTableName() + " add column expect_num varchar(50) default ''");

            case 12:
                // Both quantities start at 0 for goods rows that already exist.
                db.execSQL("alter table " + getGoodTableName() + " add column stockin_num decimal(19,4) default 0");
                db.execSQL("alter table " + getGoodTableName() + " add column order_num decimal(19,4) default 0");

            case 13:
                // spec_code is added to both goods tables with an empty default.
                db.execSQL("alter table " + getGoodTableName() + " add column spec_code varchar(200) default ''");
                db.execSQL("alter table " + getSubmitGoodTableName() + " add column spec_code varchar(200) default ''");

            case 14:
                db.execSQL("alter table " + getGoodTableName() + " add column img_url varchar(1024) default ''");
                db.execSQL("alter table " + getSubmitGoodTableName() + " add column img_url varchar(1024) default ''");

            case 15:
                // Sn rows that already exist read an empty spec_id.
                db.execSQL("alter table " + getSnTableName() + " add column spec_id varchar(50) default ''");

            case 16:
                db.execSQL("alter table " + getGoodTableName() + " add column validity_sub_one_day integer default 0");

            case 17:
                db.execSQL("alter table " + getGoodTableName() + " add column validity_type integer default 0");

            // A stored version of 18 or more never matches a case, because SQLiteOpenHelper calls
            // onUpgrade only when the stored version is below 18.
            default:
                break;
        }
    }

    /**
     * onCreate, onDowngrade and most of onUpgrade read the table names from these getters. Case 3
     * writes wms_submit_good directly, so changing getSubmitGoodTableName alone would leave that
     * statement on the old name.
     */
    public String getGoodTableName() {
        return "wms_good";
    }

    public String getInfoTableName() {
        return "wms_info";
    }

    public String getSnTableName() {
        return "wms_sn";
    }

    public String getSubmitGoodTableName() {
        return "wms_submit_good";
    }
}
