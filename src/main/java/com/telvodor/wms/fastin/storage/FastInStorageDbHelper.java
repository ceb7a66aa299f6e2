/*
 * Keeps the local database state of one fast stock-in session across four tables named by
 * WmsDbHelper: a goods table split by code_type, a scan-record table, a task-info row and a
 * submit-goods table. Every read, write and delete filters on the constructor's warehouseId and
 * ownerId plus the type tag '快速入库', so rows of other scopes or task types in the same tables are
 * left alone. insertTask creates the row that updateTaskField and queryTask work on. insertGoods
 * and insertScanRecord feed queryGoodsByCodeType and queryScanRecords, and insertGoodsInfos fills
 * the table that queryGoods reads.
 */
package com.telvodor.wms.fastin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.localdb.WmsDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FastInStorageDbHelper {

    /**
     * Fixed at construction; together with the type tag these scope every statement in this class,
     * so a helper built for one warehouse/owner pair never sees another pair's rows.
     */
    private int warehouseId;
    private int ownerId;

    private WmsDbHelper database;

    /**
     * Takes the shared helper from WmsDbHelper.getInstance and only stores the scope ids, so
     * building one is cheap and nothing is written until a method is called.
     */
    public FastInStorageDbHelper(Context context, int warehouseId, int ownerId) {
        database = WmsDbHelper.getInstance(context);
        this.warehouseId = warehouseId;
        this.ownerId = ownerId;
    }


    /**
     * Writes one row to the submit-goods table. The column list and the args array are matched by
     * position: 25 placeholders, 25 values, with goods.num going into pick_num and the current
     * epoch millis into time.
     */
    private void insertGoodsInfo(Goods goodsInfo) {
        String insert = "insert into " + database.getSubmitGoodTableName() + "(" +
                "warehouse,owner,type,custom_id,spec_id,spec_no,goods_name,short_name,goods_no,spec_name,barcode,pick_num,is_sn_enable," +
                "uncheck_expire_date,production_date,expire_date,time,position_no,base_unit,batch_no,is_use_batch,weight,unit_ratio," +
                "spec_code,img_url" +
                ")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Scope and type tag come first, then the Goods fields in the same order as the column
        // list; reordering one side without the other shifts every value into the wrong column.
        Object[] args = new Object[]{
                warehouseId, ownerId, "快速入库", goodsInfo.custom_id, goodsInfo.spec_id, goodsInfo.spec_no, goodsInfo.goods_name,
                goodsInfo.short_name, goodsInfo.goods_no, goodsInfo.spec_name, goodsInfo.barcode, goodsInfo.num, goodsInfo.is_sn_enable,
                goodsInfo.uncheck_expire_date, goodsInfo.production_date, goodsInfo.expire_date, System.currentTimeMillis(),
                goodsInfo.position_no, goodsInfo.base_unit, goodsInfo.batch_no, goodsInfo.is_use_batch, goodsInfo.weight, goodsInfo.unit_ratio,
                goodsInfo.spec_code, goodsInfo.img_url
        };
        asArray(args);
        database.getWritableDatabase().execSQL(insert, args);
    }

    /**
     * Runs every insert inside one transaction, so the rows are committed together when
     * endTransaction follows setTransactionSuccessful. An empty list opens and commits a
     * transaction that writes nothing.
     */
    public void insertGoodsInfos(List<Goods> goodsInfoList) {
        database.getReadableDatabase().beginTransaction();
        for (Goods goodsInfo : goodsInfoList) {
            insertGoodsInfo(goodsInfo);
        }
        database.getReadableDatabase().setTransactionSuccessful();
        database.getReadableDatabase().endTransaction();
    }

    /**
     * Clears this session: goods rows of code_type 0 and 1, then every scoped row in the
     * scan-record, task-info and submit-goods tables. Goods rows with any other code_type are not
     * removed here.
     */
    public void deleteAll() {
        deleteByCodeType(0);
        deleteByCodeType(1);
        String deleteSCode = "delete from " + database.getSnTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库'";
        String deleteGoodInfo = "delete from " + database.getInfoTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库'";
        String deleteGoodsInfo = "delete from " + database.getSubmitGoodTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库'";
        database.getWritableDatabase().execSQL(deleteSCode);
        database.getWritableDatabase().execSQL(deleteGoodInfo);
        database.getWritableDatabase().execSQL(deleteGoodsInfo);
    }

    /**
     * Deletes only goods-table rows of this scope whose code_type equals the argument; the
     * scan-record table is untouched.
     */
    public void deleteByCodeType(int CodeType) {
        String deleteGoods = "delete from " + database.getGoodTableName() + " where warehouse=" + warehouseId +
                " and owner=" + ownerId + " and type='快速入库' and code_type=" + CodeType;
        database.getWritableDatabase().execSQL(deleteGoods);
    }

    /**
     * Removes every goods row of this scope with that custom_id, whatever its code_type; the id is
     * bound as a parameter.
     */
    public void deleteByCustomId(String customId) {
        String deleteGoods = "delete from " + database.getGoodTableName() + " where warehouse=" + warehouseId +
                " and owner=" + ownerId + " and type='快速入库' and custom_id=?";
        database.getWritableDatabase().execSQL(deleteGoods, new Object[]{customId});
    }

    /**
     * Removes this scope's scan records with this good_id whose is_new is 1, leaving records with
     * is_new 0 in place. good_id holds the custom_id written by insertScanRecord.
     */
    public void deleteByGoodId(int good_id) {
        // good_id is compared with a quoted literal, so an id of 42 builds good_id='42', while the
        // scope ids are bound as parameters.
        String sql = "delete from " + database.getSnTableName() + " where warehouse=? and owner=? and type='快速入库' and good_id='" + good_id + "' and is_new=1";
        database.getWritableDatabase().execSQL(sql, new Object[]{warehouseId, ownerId});
    }

    /**
     * Removes only scan records of this scope for spec_no whose is_new is 1, matching the rule in
     * deleteByGoodId but keyed by spec_no instead of good_id.
     */
    public void deleteSn(String spec_no) {
        String sql = "delete from " + database.getSnTableName() + " where warehouse=? and owner=? and type='快速入库' and spec_no=? and is_new=1";
        database.getWritableDatabase().execSQL(sql, new Object[]{warehouseId, ownerId, spec_no});
    }


    //查询order下的所有拣货商品信息
    public List<Goods> queryGoodsByCodeType(int codeType) {
        // The inner select picks the ids of this scope and code type, and the outer select orders
        // them by time descending. Since updateGoodsField also rewrites time, the most recently
        // inserted or edited line comes first.
        String select = "select custom_id,spec_id,spec_no,goods_name,goods_no,spec_name,barcode,pick_num,is_sn_enable,is_have,uncheck_expire_date," +
                "production_date,expire_date,validity_days,receive_days,position_no,base_unit,short_name,batch_no,is_use_batch,weight,unit_ratio," +
                "box_num,adjust_num,expect_num,stockin_num,order_num,spec_code,img_url,validity_sub_one_day,validity_type from " + database.getGoodTableName() + " where id in (" +
                "select id from " + database.getGoodTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库' and code_type=" + codeType +
                ") order by " +
                "time DESC";
        // Cursor columns are read by index, so each index below must match the position in the
        // select list: for example pick_num is index 7 and is read into num, and is_have at index
        // 9 goes into ishave.
        Cursor cursor = database.getReadableDatabase().rawQuery(select, null);
        List<Goods> list = new ArrayList<>();
        if (cursor != null) {
            // With no matching rows the loop is skipped and an empty list is returned; a null
            // cursor also gives an empty list.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Goods goods = new Goods();
                    goods.custom_id = cursor.getInt(0);
                    goods.spec_id = cursor.getString(1);
                    goods.spec_no = cursor.getString(2);
                    goods.goods_name = cursor.getString(3);
                    goods.goods_no = cursor.getString(4);
                    goods.spec_name = cursor.getString(5);
                    goods.barcode = cursor.getString(6);
                    goods.num = cursor.getDouble(7);
                    goods.is_sn_enable = cursor.getInt(8);
                    goods.ishave = cursor.getInt(9);
                    goods.uncheck_expire_date = cursor.getInt(10);
                    goods.production_date = cursor.getString(11);
                    goods.expire_date = cursor.getString(12);
                    goods.validity_days = cursor.getString(13);
                    goods.receive_days = cursor.getDouble(14);
                    goods.position_no = cursor.getString(15);
                    goods.base_unit = cursor.getString(16);
                    goods.short_name = cursor.getString(17);
                    goods.batch_no = cursor.getString(18);
                    goods.is_use_batch = cursor.getInt(19);
                    goods.weight = cursor.getDouble(20);
                    goods.unit_ratio = cursor.getDouble(21);
                    goods.box_num = cursor.getDouble(22);
                    goods.adjust_num = cursor.getDouble(23);
                    goods.expect_num = cursor.getString(24);
                    goods.stockin_num = cursor.getDouble(25);
                    goods.order_num = cursor.getDouble(26);
                    goods.spec_code = cursor.getString(27);
                    goods.img_url = cursor.getString(28);
                    goods.validity_sub_one_day = cursor.getInt(29);
                    goods.validity_type = cursor.getInt(30);
                    list.add(goods);
                }
            }
            // Closed once the rows are copied into Goods objects, so the returned list holds no
            // database resource.
            cursor.close();
        }
        return list;
    }

    //查询order下的所有扫描记录信息
    public List<Goods> queryScanRecords() {
        // Reads the same columns insertScanRecord writes, mapped back to their Goods names:
        // code_type goes into scan_type and good_id into custom_id. Rows come highest id first.
        String select = "select spec_id,spec_no,code_type,barcode,salver_code,boxcode,is_new,good_id,num from " + database.getSnTableName() + " where " +
                "id in (select id from " + database.getSnTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库') " +
                "order by id DESC";
        Cursor cursor = database.getReadableDatabase().rawQuery(select, null);
        List<Goods> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Goods goods = new Goods();
                    goods.spec_id = cursor.getString(0);
                    goods.spec_no = cursor.getString(1);
                    goods.scan_type = cursor.getInt(2);
                    goods.barcode = cursor.getString(3);
                    goods.salver_code = cursor.getString(4);
                    goods.boxcode = cursor.getString(5);
                    goods.is_new = cursor.getInt(6);
                    goods.custom_id = cursor.getInt(7);
                    goods.num = cursor.getDouble(8);
                    list.add(goods);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the submit-goods rows written by insertGoodsInfos in ascending id order, with
     * pick_num read back into num. The read runs inside a transaction whose finally block closes
     * the cursor and ends the transaction even when reading throws.
     */
    public ArrayList<Goods> queryGoods() {
        String select = "select custom_id,spec_id,spec_no,goods_name,goods_no,spec_name,barcode,pick_num,is_sn_enable,uncheck_expire_date," +
                "production_date,expire_date,position_no,base_unit,short_name,batch_no,is_use_batch,weight,unit_ratio," +
                "spec_code,img_url from " + database.getSubmitGoodTableName() + " where " +
                "id in (select id from " + database.getSubmitGoodTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库') " +
                "order by id";
        database.getReadableDatabase().beginTransaction();
        Cursor cursor = null;
        ArrayList<Goods> list = new ArrayList<>();
        try {
            cursor = database.getReadableDatabase().rawQuery(select, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Goods goods = new Goods();
                        goods.custom_id = cursor.getInt(0);
                        goods.spec_id = cursor.getString(1);
                        goods.spec_no = cursor.getString(2);
                        goods.goods_name = cursor.getString(3);
                        goods.goods_no = cursor.getString(4);
                        goods.spec_name = cursor.getString(5);
                        goods.barcode = cursor.getString(6);
                        goods.num = cursor.getDouble(7);
                        goods.is_sn_enable = cursor.getInt(8);
                        goods.uncheck_expire_date = cursor.getInt(9);
                        goods.production_date = cursor.getString(10);
                        goods.expire_date = cursor.getString(11);
                        goods.position_no = cursor.getString(12);
                        goods.base_unit = cursor.getString(13);
                        goods.short_name = cursor.getString(14);
                        goods.batch_no = cursor.getString(15);
                        goods.is_use_batch = cursor.getInt(16);
                        goods.weight = cursor.getDouble(17);
                        goods.unit_ratio = cursor.getDouble(18);
                        goods.spec_code = cursor.getString(19);
                        goods.img_url = cursor.getString(20);
                        list.add(goods);
                    }
                }
            }
            // Marked successful only after every row is read; if a read throws, endTransaction in
            // the finally block runs without this mark.
            database.getReadableDatabase().setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.getReadableDatabase().endTransaction();
        }
        return list;
    }


    //查询快速入库组装的信息表
    public Task queryTask() {
        // 查询订单表内容信息
        String selectOrderInfo = "select time,is_manage,custom_num,order_no,position_no,barcode,type,user,remark,stockin_type,stockin_order_no" +
                ",origin_owner_id,stockin_order_id "
                + "from " + database.getInfoTableName() + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库'";
        // Only the first row of this scope is read, so when several task rows exist the others are
        // ignored.
        Cursor cursor = database.getReadableDatabase().rawQuery(selectOrderInfo, null);
        Task task = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // If reading a column throws, the error is logged and the Task built so far is
                // returned, which may be null or partly filled. When no row exists the result is
                // null.
                try {
                    if (cursor.moveToFirst()) {
                        task = new Task();
                        // time is read as a string because insertTask stores it as a formatted
                        // date, not epoch millis as the goods tables do.
                        task.date = cursor.getString(0);
                        task.isManage = cursor.getInt(1);
                        task.custom_num = cursor.getInt(2);
                        // order_no is read into picklist_no, and origin_owner_id and
                        // stockin_order_id into mOriginOwnerId and stockInOrderId.
                        task.picklist_no = cursor.getString(3);
                        task.position_no = cursor.getString(4);
                        task.barcode = cursor.getString(5);
                        task.type = cursor.getString(6);
                        task.user = cursor.getString(7);
                        task.remark = cursor.getString(8);
                        task.stockin_type = cursor.getInt(9);
                        task.stockin_order_no = cursor.getString(10);
                        task.mOriginOwnerId = cursor.getInt(11);
                        task.stockInOrderId = cursor.getInt(12);
                    }
                } catch (Exception e) {
                    JournalLogger.logWithTag("FastInStorageDbHelper error:", e.toString());
                } finally {
                    cursor.close();
                }

            } else {
                cursor.close();
            }
        }
        return task;
    }


    /**
     * Adds one line to the goods table; code_type decides which queryGoodsByCodeType list it
     * appears in, and time is set to now so it sorts first. insertOrThrow raises an exception on
     * failure instead of returning -1.
     */
    public void insertGoods(Goods goods) {
        ContentValues values = new ContentValues();
        values.put("warehouse", warehouseId);
        values.put("owner", ownerId);
        values.put("type", "快速入库");
        values.put("custom_id", goods.custom_id);
        values.put("spec_id", goods.spec_id);
        values.put("spec_no", goods.spec_no);
        values.put("goods_name", goods.goods_name);
        values.put("goods_no", goods.goods_no);
        values.put("spec_name", goods.spec_name);
        values.put("spec_code", goods.spec_code);
        values.put("short_name", goods.short_name);
        values.put("barcode", goods.barcode);
        values.put("pick_num", goods.num);
        values.put("is_sn_enable", goods.is_sn_enable);
        values.put("validity_sub_one_day", goods.validity_sub_one_day);
        values.put("is_have", goods.ishave);
        values.put("uncheck_expire_date", goods.uncheck_expire_date);
        values.put("production_date", goods.production_date);
        values.put("expire_date", goods.expire_date);
        values.put("validity_days", goods.validity_days);
        values.put("receive_days", goods.receive_days);
        values.put("time", System.currentTimeMillis());
        values.put("position_no", goods.position_no);
        values.put("base_unit", goods.base_unit);
        values.put("code_type", goods.code_type);
        values.put("batch_no", goods.batch_no);
        values.put("is_use_batch", goods.is_use_batch);
        values.put("weight", goods.weight);
        values.put("unit_ratio", goods.unit_ratio);
        values.put("box_num", goods.box_num);
        values.put("adjust_num", goods.adjust_num);
        values.put("expect_num", goods.expect_num);
        values.put("stockin_num", goods.stockin_num);
        values.put("order_num", goods.order_num);
        values.put("img_url", goods.img_url);
        values.put("validity_type", goods.validity_type);
        database.getWritableDatabase().insertOrThrow(database.getGoodTableName(), null, values);
    }

    /**
     * good_id receives goods.custom_id and code_type receives scan_type, the pairing that
     * queryScanRecords and deleteByGoodId rely on.
     */
    public void insertScanRecord(Goods goods) {
        ContentValues values = new ContentValues();
        values.put("warehouse", warehouseId);
        values.put("owner", ownerId);
        values.put("type", "快速入库");
        values.put("spec_id", goods.spec_id);
        values.put("spec_no", goods.spec_no);
        values.put("code_type", goods.scan_type);
        values.put("barcode", goods.barcode);
        values.put("salver_code", goods.salver_code);
        values.put("boxcode", goods.boxcode);
        values.put("is_new", goods.is_new);
        values.put("good_id", goods.custom_id);
        values.put("num", goods.num);
        database.getWritableDatabase().insertOrThrow(database.getSnTableName(), null, values);
    }

    /**
     * Creates the task-info row with placeholder values: custom_num 0, order_no "0", empty
     * position_no, barcode and stockin_order_no. remark, origin_owner_id and stockin_order_id are
     * not set here and are filled later through updateTaskField codes 10, 16 and 17.
     */
    public void insertTask(int isManage, String user, int pick_type) {
        ContentValues orderInfoValues = new ContentValues();
        orderInfoValues.put("warehouse", warehouseId);
        orderInfoValues.put("owner", ownerId);
        orderInfoValues.put("type", "快速入库");
        orderInfoValues.put("user", user);
        // Stored as a "yyyy-MM-dd HH:mm:ss" string in the default locale and time zone, which
        // queryTask reads back as task.date.
        orderInfoValues.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        orderInfoValues.put("is_manage", isManage);
        orderInfoValues.put("custom_num", 0);
        orderInfoValues.put("order_no", "0");
        orderInfoValues.put("position_no", "");
        orderInfoValues.put("barcode", "");
        orderInfoValues.put("stockin_type", pick_type);
        orderInfoValues.put("stockin_order_no", "");
        database.getWritableDatabase().insertOrThrow(database.getInfoTableName(), null, orderInfoValues);
    }

    /**
     * Sets one goods column chosen by a numeric code for every row of this scope with the given
     * custom_id. Only the codes in the switch name a column. These codes share one numbering with
     * updateScanRecordField (6) and updateTaskField, and no code is used twice. For example filed
     * 2, value "5" and customId "12" build "set pick_num=?,time=<now> ... and custom_id=?" bound
     * with "5" and "12".
     */
    public void updateGoodsField(int filed, String value, String customId) {
        String column = "";
        switch (filed) {
            case 2:
                column = "pick_num=?";
                break;
            case 3:
                column = "is_have=?";
                break;
            case 4:
                column = "production_date=?";
                break;
            case 5:
                column = "expire_date=?";
                break;
            case 13:
                column = "batch_no=?";
                break;
            case 14:
                column = "box_num=?";
                break;
            case 15:
                column = "adjust_num=?";
                break;
            case 20:
                column = "expect_num=?";
                break;
            case 18:
                column = "stockin_num=?";
                break;
            case 19:
                column = "order_num=?";
                break;
        }

        // time is rewritten on every edit, which moves the edited line to the front of
        // queryGoodsByCodeType's time-descending order.
        String update = "update " + database.getGoodTableName() + " set " + column + ",time=" + System.currentTimeMillis()
                + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库' and custom_id=?";
        database.getWritableDatabase().execSQL(update, new Object[]{value, customId});
    }

    /**
     * Code 6 is the only one mapped and sets is_new. The match is by barcode, so every scoped scan
     * record carrying that barcode is changed.
     */
    public void updateScanRecordField(int filed, String value, String barcode) {
        String column = "";
        switch (filed) {
            case 6:
                column = "is_new=?";
                break;
        }
        String update = "update " + database.getSnTableName() + " set " + column + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库' and barcode=?";
        database.getWritableDatabase().execSQL(update, new Object[]{value, barcode});
    }

    /**
     * Sets one task-info column chosen by code. There is no key beyond scope and type tag, so
     * every task row of this scope gets the new value. The value is always bound as a string, also
     * for numeric columns such as custom_num.
     */
    public void updateTaskField(int filed, String value) {
        String column = "";
        switch (filed) {
            case 0:
                column = "custom_num=?";
                break;
            case 1:
                column = "order_no=?";
                break;
            case 7:
                column = "position_no=?";
                break;
            case 8:
                column = "barcode=?";
                break;
            case 9:
                column = "time=?";
                break;
            case 10:
                column = "remark=?";
                break;
            case 11:
                column = "stockin_type=?";
                break;
            case 12:
                column = "stockin_order_no=?";
                break;
            case 16:
                column = "origin_owner_id=?";
                break;
            case 17:
                column = "stockin_order_id=?";
                break;
        }
        String update = "update " + database.getInfoTableName() + " set " + column + " where warehouse=" + warehouseId + " and owner=" + ownerId + " and type='快速入库'";
        database.getWritableDatabase().execSQL(update, new Object[]{value});
    }

    // Passes the bind arguments through unchanged
    private Object[] asArray(Object... objects) {
        return objects;
    }
}
