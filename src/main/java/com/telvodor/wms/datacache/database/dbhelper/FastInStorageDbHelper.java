/*
 * Keeps a quick stock-in session's working state in local SQLite tables reached through a shared
 * TableDb: one task info row, scanned goods rows, serial or scan-code rows, and a list of goods
 * queued for submission. Every read, update and delete is limited to the warehouse and owner given
 * to the constructor plus the fixed type literal, so sessions for different warehouse and owner
 * pairs sit side by side in the same tables. putTask must create the info row before updateTask or
 * getTask has anything to act on. addSubmitGoodList copies goods into the submit table, and
 * deletTask clears every table for the current scope.
 */
package com.telvodor.wms.datacache.database.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import androidx.annotation.Nullable;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.datacache.database.db.TableDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FastInStorageDbHelper
{
    /**
     * Shared database handle obtained once in the constructor; every method gets its readable or
     * writable database from it.
     */
    private TableDb mTableDb;
    /**
     * warehouse and owner are concatenated into nearly every WHERE clause and written into every
     * inserted row, so they fix which rows this helper can see.
     */
    private int warehouse;
    private int owner;
    /**
     * Column selectors passed as the item argument of updateTask, updateGood and updateSn; each of
     * those methods maps only some of these values to a column.
     */
    public static final int TB_CUSTOM_NUM = 0;
    public static final int TB_ORDER_NO = 1;
    public static final int TB_PICK_NUM = 2;
    public static final int TB_IS_HAVE = 3;
    public static final int TB_PRODUCTION_DATE = 4;
    public static final int TB_EXPRIE_DATE = 5;
    public static final int TB_IS_NEW = 6;
    public static final int TB_POSITION_NO = 7;
    public static final int TB_BARCODE = 8;
    public static final int TB_TIME = 9;
    public static final int TB_REMARK = 10;
    public static final int TB_STOCKIN_TYPE = 11;
    public static final int TB_STOCKIN_ORDER_NO = 12;

    public FastInStorageDbHelper(@Nullable Context context, @Nullable int warehouse, @Nullable int owner)
    {
        this.mTableDb = TableDb.getInstants(context);
        this.warehouse = warehouse;
        this.owner = owner;
    }

    public Task getTask()
    {
        // Only rows of the fixed type literal within this warehouse and owner are read; the select
        // order fixes the cursor indexes 0 to 10 used below.
        String sql = "select time,is_manage,custom_num,order_no,position_no,barcode,type,user,remark,stockin_type,stockin_order_no from " + this.mTableDb.getTbInfo() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库'";
        Cursor cursor = this.mTableDb.getReadableDatabase().rawQuery(sql, null);
        // No matching row yields null rather than an empty Task, so callers must check for null
        // before reading fields.
        if ((cursor == null) || (cursor.getCount() <= 0))
        {
            if (cursor != null)
            {
                cursor.close();
            }
            return null;
        }
        Task task = null;
        try
        {
            // If more than one info row matches, only the first one the query returns is used.
            if (cursor.moveToFirst())
            {
                task = new Task();
                task.date = cursor.getString(0);
                task.isManage = cursor.getInt(1);
                task.custom_num = cursor.getInt(2);
                task.picklist_no = cursor.getString(3);
                task.position_no = cursor.getString(4);
                task.barcode = cursor.getString(5);
                task.type = cursor.getString(6);
                task.user = cursor.getString(7);
                task.remark = cursor.getString(8);
                task.stockin_type = cursor.getInt(9);
                task.stockin_order_no = cursor.getString(10);
                // Returning here still runs the finally block, so the cursor is closed on this
                // path too.
                return task;
            }
        }
        catch (Exception e)
        {
            // A failure while reading columns is logged, not thrown, and the method falls through
            // to return whatever task holds at that point.
            Logger.log("FastInStorageDbHelper error:", e.toString());
        }
        finally
        {
            cursor.close();
        }
        return task;
    }

    public void putTask(int isManage, String user, int stcokinType)
    {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("warehouse", Integer.valueOf(this.warehouse));
        mContentValues.put("owner", Integer.valueOf(this.owner));
        mContentValues.put("type", "快速入库");
        mContentValues.put("user", user);
        // The task time is stored as formatted text, whereas goods rows store epoch milliseconds
        // in their time column.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        mContentValues.put("time", formatter.format(date));
        mContentValues.put("is_manage", Integer.valueOf(isManage));
        // Counters and codes start at fixed defaults (0, "0" and empty strings) so later
        // updateTask calls only change one column at a time.
        mContentValues.put("custom_num", Integer.valueOf(0));
        mContentValues.put("order_no", "0");
        mContentValues.put("position_no", "");
        mContentValues.put("barcode", "");
        mContentValues.put("stockin_type", Integer.valueOf(stcokinType));
        mContentValues.put("stockin_order_no", "");
        // insertOrThrow raises an SQLException if the insert is rejected instead of returning -1.
        this.mTableDb.getWritableDatabase().insertOrThrow(this.mTableDb.getTbInfo(), null, mContentValues);
    }

    public void updateTask(int item, @Nullable String value)
    {
        String temp = "";
        // The selector picks the single column written; value is bound as the only ? placeholder,
        // so every column receives the value as a string argument.
        switch (item)
        {
            case TB_CUSTOM_NUM:
                temp = "custom_num=?";
                break;
            case TB_ORDER_NO:
                temp = "order_no=?";
                break;
            case TB_IS_NEW:
                break;
            case TB_POSITION_NO:
                temp = "position_no=?";
                break;
            case TB_BARCODE:
                temp = "barcode=?";
                break;
            case TB_TIME:
                temp = "time=?";
                break;
            case TB_REMARK:
                temp = "remark=?";
                break;
            case TB_STOCKIN_TYPE:
                temp = "stockin_type=?";
                break;
            case TB_STOCKIN_ORDER_NO:
                temp = "stockin_order_no=?";
                break;

        }
        // The update affects every info row in scope, so if none was created by putTask nothing
        // changes.
        String sql = "update " + this.mTableDb.getTbInfo() + " set " + temp + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库'";
        this.mTableDb.getWritableDatabase().execSQL(sql, toList(value));
    }

    public void deletTask()
    {
        // Goods are cleared for code_type 0 and 1 only; goods rows with any other code_type are
        // left in place.
        deleteGoodList(0);
        deleteGoodList(1);
        String sql1 = "delete from " + this.mTableDb.getTbSn() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库'";
        String sql2 = "delete from " + this.mTableDb.getTbInfo() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库'";
        String sql3 = "delete from " + this.mTableDb.getTbSubmitGood() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库'";
        // The three deletes run as separate statements, removing scan-code rows, the info row and
        // the submit rows in that order.
        this.mTableDb.getWritableDatabase().execSQL(sql1);
        this.mTableDb.getWritableDatabase().execSQL(sql2);
        this.mTableDb.getWritableDatabase().execSQL(sql3);
    }

    public void insertGood(Goods good)
    {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("warehouse", Integer.valueOf(this.warehouse));
        mContentValues.put("owner", Integer.valueOf(this.owner));
        mContentValues.put("type", "快速入库");
        mContentValues.put("custom_id", Integer.valueOf(good.custom_id));
        mContentValues.put("spec_id", good.spec_id);
        mContentValues.put("spec_no", good.spec_no);
        mContentValues.put("goods_name", good.goods_name);
        mContentValues.put("goods_no", good.goods_no);
        mContentValues.put("spec_name", good.spec_name);
        mContentValues.put("short_name", good.short_name);
        mContentValues.put("barcode", good.barcode);
        // The in-memory num field is stored in the pick_num column and read back into num by
        // getGoodList.
        mContentValues.put("pick_num", Float.valueOf(good.num));
        mContentValues.put("is_sn_enable", Integer.valueOf(good.is_sn_enable));
        mContentValues.put("is_have", Integer.valueOf(good.ishave));
        mContentValues.put("uncheck_expire_date", Integer.valueOf(good.uncheck_expire_date));
        mContentValues.put("production_date", good.production_date);
        mContentValues.put("expire_date", good.expire_date);
        mContentValues.put("validity_days", good.validity_days);
        mContentValues.put("receive_days", Float.valueOf(good.receive_days));
        // Epoch milliseconds here drive the time DESC ordering in getGoodList, so a newly inserted
        // good is listed first.
        mContentValues.put("time", Long.valueOf(System.currentTimeMillis()));
        mContentValues.put("position_no", good.position_no);
        mContentValues.put("base_unit", good.base_unit);
        mContentValues.put("code_type", Integer.valueOf(good.code_type));
        this.mTableDb.getWritableDatabase().insertOrThrow(this.mTableDb.getTbGood(), null, mContentValues);
    }

    public List<Goods> getGoodList(int code_type)
    {
        // The subquery limits rows to this scope and code_type; the outer query then sorts them
        // newest first by time, and the select order fixes cursor indexes 0 to 17.
        String sql = "select custom_id,spec_id,spec_no,goods_name,goods_no,spec_name,barcode,pick_num,is_sn_enable,is_have,uncheck_expire_date,production_date,expire_date,validity_days,receive_days,position_no,base_unit,short_name from " + this.mTableDb.getTbGood() + " where id in (select id from " + this.mTableDb.getTbGood() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库' and code_type=" + code_type + ") order by time DESC";
        Cursor cursor = this.mTableDb.getReadableDatabase().rawQuery(sql, null);
        List<Goods> goodList = new ArrayList();
        // An empty result returns an empty list, never null.
        if ((cursor == null) || (cursor.getCount() <= 0))
        {
            if (cursor != null)
            {
                cursor.close();
            }
            return goodList;
        }
        while (cursor.moveToNext())
        {
            Goods good = new Goods();
            good.custom_id = cursor.getInt(0);
            good.spec_id = cursor.getString(1);
            good.spec_no = cursor.getString(2);
            good.goods_name = cursor.getString(3);
            good.goods_no = cursor.getString(4);
            good.spec_name = cursor.getString(5);
            good.barcode = cursor.getString(6);
            // pick_num comes back as a float into num, matching the Float written by insertGood.
            good.num = cursor.getFloat(7);
            good.is_sn_enable = cursor.getInt(8);
            good.ishave = cursor.getInt(9);
            good.uncheck_expire_date = cursor.getInt(10);
            good.production_date = cursor.getString(11);
            good.expire_date = cursor.getString(12);
            good.validity_days = cursor.getString(13);
            good.receive_days = cursor.getFloat(14);
            good.position_no = cursor.getString(15);
            good.base_unit = cursor.getString(16);
            good.short_name = cursor.getString(17);
            goodList.add(good);
        }
        cursor.close();
        return goodList;
    }

    public void updateGood(int item, @Nullable String value, @Nullable String custom_id)
    {
        String temp = "";
        // Only pick_num, is_have, production_date and expire_date are mapped; the first two
        // selectors are accepted but leave no column chosen.
        switch (item)
        {
            case TB_CUSTOM_NUM:
                break;
            case TB_ORDER_NO:
                break;
            case TB_PICK_NUM:
                temp = "pick_num=?";
                break;
            case TB_IS_HAVE:
                temp = "is_have=?";
                break;
            case TB_PRODUCTION_DATE:
                temp = "production_date=?";
                break;
            case TB_EXPRIE_DATE:
                temp = "expire_date=?";
                break;
        }
        // The time column is reset to now on every update, which moves the edited good to the top
        // of getGoodList. Example: updateGood(TB_PICK_NUM, "3", "15") binds "3" to pick_num=? and
        // "15" to custom_id=?, in that order.
        String sql = "update " + this.mTableDb.getTbGood() + " set " + temp + ",time=" + System.currentTimeMillis() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库' and custom_id=?";
        // All goods rows in scope with this custom_id are updated, whatever their code_type.
        this.mTableDb.getWritableDatabase().execSQL(sql, toList(value, custom_id));
    }

    public void deleteOneGood(@Nullable String custom_id)
    {
        // Removes every goods row in scope with this custom_id, across all code_type values.
        String sql = "delete from " + this.mTableDb.getTbGood() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库' and custom_id=?";
        this.mTableDb.getWritableDatabase().execSQL(sql, toList(custom_id));
    }

    public void deleteGoodList(int code_type)
    {
        // code_type is concatenated directly as an int, so only goods of that single type are
        // removed.
        String sql = "delete from " + this.mTableDb.getTbGood() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库' and code_type=" + code_type;
        this.mTableDb.getWritableDatabase().execSQL(sql);
    }

    public void insertSn(Goods good)
    {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("warehouse", Integer.valueOf(this.warehouse));
        mContentValues.put("owner", Integer.valueOf(this.owner));
        mContentValues.put("type", "快速入库");
        mContentValues.put("spec_no", good.spec_no);
        // The scan_type field is stored in the code_type column and mapped back to scan_type by
        // getSNList.
        mContentValues.put("code_type", Integer.valueOf(good.scan_type));
        mContentValues.put("barcode", good.barcode);
        mContentValues.put("salver_code", good.salver_code);
        mContentValues.put("boxcode", good.boxcode);
        mContentValues.put("is_new", Integer.valueOf(good.is_new));
        this.mTableDb.getWritableDatabase().insertOrThrow(this.mTableDb.getTbSn(), null, mContentValues);
    }

    public List<Goods> getSNList()
    {
        // Rows are listed by id descending, so the highest id comes first; the select order fixes
        // cursor indexes 0 to 5.
        String sql = "select spec_no,code_type,barcode,salver_code,boxcode,is_new from " + this.mTableDb.getTbSn() + " where id in (select id from " + this.mTableDb.getTbSn() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库') order by id DESC";
        Cursor cursor = this.mTableDb.getReadableDatabase().rawQuery(sql, null);
        List<Goods> snList = new ArrayList();
        // No scan-code rows in scope returns an empty list, never null.
        if ((cursor == null) || (cursor.getCount() <= 0))
        {
            if (cursor != null)
            {
                cursor.close();
            }
            return snList;
        }
        while (cursor.moveToNext())
        {
            Goods good = new Goods();
            good.spec_no = cursor.getString(0);
            good.scan_type = cursor.getInt(1);
            good.barcode = cursor.getString(2);
            good.salver_code = cursor.getString(3);
            good.boxcode = cursor.getString(4);
            good.is_new = cursor.getInt(5);
            snList.add(good);
        }
        cursor.close();
        return snList;
    }

    public void updateSn(int item, @Nullable String value, @Nullable String barcode)
    {
        String temp = "";
        // Only TB_IS_NEW maps to a column here; the row is matched by barcode rather than by
        // custom_id.
        switch (item)
        {
            case TB_IS_NEW:
                temp = "is_new=?";
                break;
        }
        String sql = "update " + this.mTableDb.getTbSn() + " set " + temp + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库' and barcode=?";
        // Arguments bind in placeholder order: value for is_new=? first, then barcode for the
        // WHERE clause.
        this.mTableDb.getWritableDatabase().execSQL(sql, toList(value, barcode));
    }

    /**
     * This delete filters on spec_no and is_new=1 within this warehouse, owner and type.
     */
    public void deleteSn(@Nullable String spec_no)
    {
        String sql = "delete from " + this.mTableDb.getTbSn() + " where warehouse=? and owner=? and type='快速入库' and spec_no=? and is_new=1";
        // Unlike the other statements, warehouse and owner are bound as parameters here; the int
        // fields are autoboxed into the Object array ahead of spec_no.
        this.mTableDb.getWritableDatabase().execSQL(sql, toList(this.warehouse, this.owner, spec_no));
    }

    private void addSubmitGood(Goods good)
    {
        // The column list and the nineteen placeholders must stay in the same order as the
        // arguments built on the next line.
        String sql = "insert into " + this.mTableDb.getTbSubmitGood() + "(" + "warehouse,owner,type,custom_id,spec_id,spec_no,goods_name,short_name,goods_no,spec_name,barcode,pick_num,is_sn_enable,uncheck_expire_date,production_date,expire_date,time,position_no,base_unit" + ")" + "values(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";
        // Each submit row gets the current epoch milliseconds as its time; is_have, validity_days,
        // receive_days and code_type are not copied into the submit table.
        Object[] arg = toList(Integer.valueOf(this.warehouse), Integer.valueOf(this.owner), "快速入库", Integer.valueOf(good.custom_id), good.spec_id, good.spec_no, good.goods_name, good.short_name, good.goods_no, good.spec_name, good.barcode, Float.valueOf(good.num), Integer.valueOf(good.is_sn_enable), Integer.valueOf(good.uncheck_expire_date), good.production_date, good.expire_date, Long.valueOf(System.currentTimeMillis()), good.position_no, good.base_unit);
        this.mTableDb.getWritableDatabase().execSQL(sql, arg);
    }

    public void addSubmitGoodList(List<Goods> goodList)
    {
        // All inserts for the list commit together once setTransactionSuccessful is followed by
        // endTransaction; an empty list commits nothing.
        this.mTableDb.getReadableDatabase().beginTransaction();
        for (Goods good : goodList) {
            addSubmitGood(good);
        }
        this.mTableDb.getReadableDatabase().setTransactionSuccessful();
        this.mTableDb.getReadableDatabase().endTransaction();
    }

    public ArrayList<Goods> getSubmitGoodList()
    {
        // Submit rows are read by ascending id, so they come back in insertion order; there is no
        // is_have column, so index 9 here is uncheck_expire_date, unlike in getGoodList.
        String sql = "select custom_id,spec_id,spec_no,goods_name,goods_no,spec_name,barcode,pick_num,is_sn_enable,uncheck_expire_date,production_date,expire_date,position_no,base_unit,short_name from " + this.mTableDb.getTbSubmitGood() + " where id in (select id from " + this.mTableDb.getTbSubmitGood() + " where warehouse=" + this.warehouse + " and owner=" + this.owner + " and type='快速入库') order by id";
        this.mTableDb.getReadableDatabase().beginTransaction();
        Cursor cursor = null;
        ArrayList<Goods> goodList = new ArrayList();
        try
        {
            cursor = this.mTableDb.getReadableDatabase().rawQuery(sql, null);
            // A null or empty cursor skips the loop and the method returns an empty list.
            if ((cursor != null) && (cursor.getCount() > 0))
            {
                while (cursor.moveToNext())
                {
                    Goods good = new Goods();
                    good.custom_id = cursor.getInt(0);
                    good.spec_id = cursor.getString(1);
                    good.spec_no = cursor.getString(2);
                    good.goods_name = cursor.getString(3);
                    good.goods_no = cursor.getString(4);
                    good.spec_name = cursor.getString(5);
                    good.barcode = cursor.getString(6);
                    good.num = cursor.getFloat(7);
                    good.is_sn_enable = cursor.getInt(8);
                    good.uncheck_expire_date = cursor.getInt(9);
                    good.production_date = cursor.getString(10);
                    good.expire_date = cursor.getString(11);
                    good.position_no = cursor.getString(12);
                    good.base_unit = cursor.getString(13);
                    good.short_name = cursor.getString(14);
                    goodList.add(good);
                }
            }
            // Marking the transaction successful only after the whole cursor has been read means
            // an exception in the loop skips it, and the finally block ends the transaction
            // without it.
            this.mTableDb.getReadableDatabase().setTransactionSuccessful();
        }
        finally
        {
            // The finally block closes the cursor before ending the transaction, whether reading
            // succeeded or threw.
            if (cursor != null)
            {
                cursor.close();
            }
            this.mTableDb.getReadableDatabase().endTransaction();
        }
        return goodList;
    }

    /**
     * Varargs returns the arguments as the Object array that execSQL takes for its bind arguments,
     * so call sites can list values inline in placeholder order.
     */
    private Object[] toList(Object... arg)
    {
        return arg;
    }
}
