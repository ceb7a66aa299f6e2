/*
 * Saves an in-progress picking session to the local SQLite database and reads it back. Each
 * session has one header row in pick_cache and detail rows in ten child tables. Every detail row
 * carries a cache_id equal to the header's id, which is how deleteCache and the query methods find
 * them. The query methods rebuild the bean objects, and several regroup the rows into maps keyed
 * by stockout_id, custom_id, or custom_id plus box_seq. Bulk inserts run in transactions on the
 * writable database, and some nest a child insert inside the parent's loop, so child rows are
 * written before their parent row. The warehouse and owner ids given to the constructor are
 * stamped on each header and filter the task listing.
 */
package com.telvodor.wms.fastin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.localdb.PickCacheHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method goes through the shared PickCacheHelper for its database handle; the only state
 * held here is the helper and the two scope ids.
 */
public class PickCacheDao {

    /**
     * Database helper obtained from PickCacheHelper.getInstance; every read and write in this
     * class goes through it.
     */
    private final PickCacheHelper dbHelper;
    /**
     * Written into the header by insertPickCache and used as a filter by queryTasks, so headers
     * saved under another warehouse are not listed.
     */
    private final int warehouseId;
    /**
     * Same role as warehouseId, but for the owner; getOwnerId exposes it.
     */
    private final int ownerId;

    /**
     * The wid and ownerId given here decide which headers insertPickCache writes and queryTasks
     * can see; detail inserts and queries ignore them and go by cache_id only.
     */
    public PickCacheDao(Context context, int wid, int ownerId) {
        this.dbHelper = PickCacheHelper.getInstance(context);
        this.warehouseId = wid;
        this.ownerId = ownerId;
    }

    /**
     * Removes one session: first the header row with this id, then every child row whose cache_id
     * matches. The steps are separate statements with no enclosing transaction.
     */
    public void deleteCache(int id) {

        String delete = "delete from pick_cache where id=" + id;
        dbHelper.getWritableDatabase().execSQL(delete);

        clearCacheDetails(id);
    }

    /**
     * Deletes by cache_id from each of the ten detail tables. A table added to the cache must also
     * get a delete here, or its rows outlive their header.
     */
    private void clearCacheDetails(int cache_id) {

        String delete_pick_list = "delete from pick_list where cache_id=" + cache_id;
        String delete_pick_good_info = "delete from pick_good_info where cache_id=" + cache_id;
        String delete_pick_good_list = "delete from pick_good_list where cache_id=" + cache_id;
        String delete_pick_box = "delete from pick_box_list where cache_id=" + cache_id;
        String delete_pick_box_detail = "delete from pick_box_detail_list where cache_id=" + cache_id;
        String delete_pick_order = "delete from pick_order_list where cache_id=" + cache_id;
        String delete_pick_order_detail = "delete from pick_order_detail_list where cache_id=" + cache_id;
        String delete_pick_down_good = "delete from pick_down_good_list where cache_id=" + cache_id;
        String delete_pick_down_good_box = "delete from pick_down_good_box_list where cache_id=" + cache_id;
        String delete_pick_skip_good = "delete from pick_skip_good_list where cache_id=" + cache_id;


        // Each statement runs on its own, so a failure part way leaves the earlier tables already
        // cleared.
        dbHelper.getWritableDatabase().execSQL(delete_pick_list);
        dbHelper.getWritableDatabase().execSQL(delete_pick_good_info);
        dbHelper.getWritableDatabase().execSQL(delete_pick_good_list);
        dbHelper.getWritableDatabase().execSQL(delete_pick_box);
        dbHelper.getWritableDatabase().execSQL(delete_pick_box_detail);
        dbHelper.getWritableDatabase().execSQL(delete_pick_order);
        dbHelper.getWritableDatabase().execSQL(delete_pick_order_detail);
        dbHelper.getWritableDatabase().execSQL(delete_pick_down_good);
        dbHelper.getWritableDatabase().execSQL(delete_pick_down_good_box);
        dbHelper.getWritableDatabase().execSQL(delete_pick_skip_good);
    }

    public int getOwnerId() {
        return this.ownerId;

    }

    /**
     * 新增拣货缓存，function_type 为 1 或 2
     */
    public int insertPickCacheType1(PickList picklist, String model, String user, int customer_num, String car, String setting, String version) {
        return insertPickCache(1, picklist, model, user, customer_num, car, setting, version);
    }

    /**
     * Same as insertPickCacheType1 but writes type 2, which queryType2Tasks later filters on.
     */
    public int insertPickCacheType2(PickList picklist, String model, String user, int customer_num, String car, String setting, String version) {
        return insertPickCache(2, picklist, model, user, customer_num, car, setting, version);
    }

    /**
     * Writes the session header and returns the new row's id from insertOrThrow, cast to int.
     * insertOrThrow raises an SQLException instead of returning -1 when the insert fails.
     * function_type lands in the type column that queryTasks matches against.
     */
    public int insertPickCache(int function_type, PickList picklist, String model, String user, int customer_num, String car, String setting, String version) {

        ContentValues cv = new ContentValues();
        cv.put("warehouse_id", this.warehouseId);
        cv.put("owner_id", this.ownerId);
        // picklist_no and picklist_id are put as given, unlike the text fields below that go
        // through nullToEmpty.
        cv.put("picklist_no", picklist.picklist_no);
        cv.put("picklist_id", picklist.picklist_id);
        cv.put("type", function_type);
        // model, user and car are stored as "" instead of NULL when absent.
        cv.put("model", nullToEmpty(model));
        cv.put("user", nullToEmpty(user));
        cv.put("car", nullToEmpty(car));
        cv.put("custom_num", customer_num);
        // version and setting are put without nullToEmpty, so a null argument is stored as SQL
        // NULL and comes back as null from queryTasks.
        cv.put("version", version);
        cv.put("setting", setting);


        return (int) dbHelper.getWritableDatabase().insertOrThrow("pick_cache", null, cv);
    }


    /**
     * Stores one PickList row for the session. Null strings become "", and the numeric fields are
     * copied as they are. queryPickList reads the same columns back in a matching order.
     */
    public void insertPickList(int cache_id, PickList picklist) {

        ContentValues cv = new ContentValues();

        cv.put("cache_id", cache_id);
        cv.put("picklist_id", nullToEmpty(picklist.picklist_id));
        cv.put("picklist_no", nullToEmpty(picklist.picklist_no));
        cv.put("pick_type", picklist.pick_type);
        cv.put("warehouse_id", picklist.warehouse_id);
        cv.put("warehouse_name", nullToEmpty(picklist.warehouse_name));
        cv.put("owner_id", picklist.owner_id);
        cv.put("print_remark", nullToEmpty(picklist.print_remark));
        cv.put("remark", nullToEmpty(picklist.remark));
        cv.put("is_pick", picklist.is_pick);
        cv.put("pick_order_no", nullToEmpty(picklist.pick_order_no));
        // The column is named work_group_id but holds examine_work_group_id; queryPickList maps it
        // back to the same field.
        cv.put("work_group_id", picklist.examine_work_group_id);
        cv.put("order_num", picklist.order_num);


        dbHelper.getWritableDatabase().insertOrThrow("pick_list", null, cv);
    }

    /**
     * Bulk-inserts the per-order goods lines through one compiled statement. It is called by
     * insertOrders once per order, inside that method's open transaction, so here it nests rather
     * than starting a separate commit.
     */
    public void insertOrderDetails(int cache_id, List<Goods> order_details) {

        // A null or empty list returns before any transaction is opened, so orders without
        // goods_detail add nothing.
        if (order_details == null || order_details.size() == 0) return;

        dbHelper.getWritableDatabase().beginTransaction();

        String sql = "insert into pick_order_detail_list (cache_id,stockout_id,spec_id,position_id,position_no,pick_seq,zone_type,num,sort_num,finish) values (?,?,?,?,?,?,?,?,?,?)";

        SQLiteStatement stmt = dbHelper.getWritableDatabase().compileStatement(sql);

        for (Goods item : order_details) {
            stmt.clearBindings();
            stmt.bindLong(1, cache_id);
            stmt.bindString(2, nullToEmpty(item.stockout_id));
            stmt.bindString(3, nullToEmpty(item.spec_id));
            stmt.bindString(4, nullToEmpty(item.position_id));
            stmt.bindString(5, nullToEmpty(item.position_no));
            stmt.bindString(6, nullToEmpty(item.pick_seq));
            stmt.bindLong(7, item.zone_type);
            // num, adjust_num and check_finshed go into num, sort_num and finish.
            // queryOrderDetails reads sort_num back into adjust_num and finish into check_finshed.
            stmt.bindDouble(8, item.num);
            stmt.bindDouble(9, item.adjust_num);
            stmt.bindDouble(10, item.check_finshed);
            stmt.executeInsert();
        }

        // Marks the transaction successful before closing the statement; endTransaction then
        // commits, or, when nested, leaves the final outcome to the outermost transaction.
        dbHelper.getWritableDatabase().setTransactionSuccessful();

        stmt.close();

        dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Writes one pick_order_list row per order, and for each order first writes its goods_detail
     * lines through insertOrderDetails. There is no empty check here: an empty list opens and
     * commits a transaction with no rows.
     */
    public void insertOrders(int cache_id, List<PickListOrder> orders) {

        dbHelper.getWritableDatabase().beginTransaction();

        String sql = "insert into pick_order_list (cache_id,stockout_id,stockout_no,logistics_name,logistics_print_status,sendbill_print_status,picklist_seq,owner_id,goods_hash) values (?,?,?,?,?,?,?,?,?)";

        SQLiteStatement stmt = dbHelper.getWritableDatabase().compileStatement(sql);

        for (PickListOrder order : orders) {

            stmt.clearBindings();
            stmt.bindLong(1, cache_id);
            stmt.bindString(2, nullToEmpty(order.stockout_id));
            stmt.bindString(3, nullToEmpty(order.stockout_no));
            stmt.bindString(4, nullToEmpty(order.logistics_name));
            stmt.bindString(5, nullToEmpty(order.logistics_print_status));
            stmt.bindString(6, nullToEmpty(order.sendbill_print_status));
            stmt.bindLong(7, order.picklist_seq);
            stmt.bindLong(8, order.owner_id);
            stmt.bindString(9, nullToEmpty(order.goods_hash));

            // Runs before executeInsert of the order row, so an order's detail rows reach the
            // table before the order itself. The detail insert compiles its own statement, so the
            // bindings already set on stmt stay in place.
            insertOrderDetails(cache_id, order.goods_detail);

            stmt.executeInsert();
        }

        dbHelper.getWritableDatabase().setTransactionSuccessful();

        stmt.close();

        dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Stores the skipped-goods records for the session in one transaction; null or empty input
     * writes nothing. The try/finally ends the transaction even when an insert throws, so no
     * changes are kept in that case.
     */
    public void insertSkipGoods(int cache_id, List<SkipGood> skip_goods) {
        if (skip_goods == null || skip_goods.size() == 0) return;

        dbHelper.getWritableDatabase().beginTransaction();
        try {
            String sql = "insert into pick_skip_good_list (cache_id,type,status,spec_id,owner_id,position_id,stockout_id,num) values (?,?,?,?,?,?,?,?)";

            SQLiteStatement stmt = dbHelper.getWritableDatabase().compileStatement(sql);

            for (SkipGood item : skip_goods) {
                stmt.clearBindings();
                stmt.bindLong(1, cache_id);
                stmt.bindLong(2, item.type);
                stmt.bindLong(3, item.status);
                stmt.bindString(4, nullToEmpty(item.spec_id));
                stmt.bindString(5, nullToEmpty(item.owner_id));
                stmt.bindString(6, nullToEmpty(item.position_id));
                stmt.bindString(7, nullToEmpty(item.stockout_id));
                // num is bound without nullToEmpty; SQLiteStatement.bindString rejects null, so
                // each SkipGood must carry a non-null num.
                stmt.bindString(8, item.num);
                stmt.executeInsert();
            }

            dbHelper.getWritableDatabase().setTransactionSuccessful();

            stmt.close();
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Stores the goods rows together with any box barcodes attached to each row, all under one
     * transaction that is always ended in the finally block.
     */
    public void insertDownGoods(int cache_id, List<DownGood> down_goods) {
        if (down_goods == null || down_goods.size() == 0) return;

        dbHelper.getWritableDatabase().beginTransaction();
        try {
            String sql = "insert into pick_down_good_list (cache_id,custom_id,spec_id,owner_id,position_no,num,unique_hash,batch_id,production_date,expire_date) values (?,?,?,?,?,?,?,?,?,?)";

            SQLiteStatement stmt = dbHelper.getWritableDatabase().compileStatement(sql);

            for (DownGood item : down_goods) {
                stmt.clearBindings();
                stmt.bindLong(1, cache_id);
                stmt.bindLong(2, item.custom_id);
                stmt.bindString(3, nullToEmpty(item.spec_id));
                stmt.bindString(4, nullToEmpty(item.owner_id));
                stmt.bindString(5, nullToEmpty(item.position_no));
                stmt.bindString(6, nullToEmpty(item.num));
                stmt.bindString(7, nullToEmpty(item.unique_hash));
                // batch_id is bound as a number, while the two dates are bound as text with
                // nullToEmpty.
                stmt.bindLong(8,item.batch_id);
                stmt.bindString(9,nullToEmpty(item.production_date));
                stmt.bindString(10,nullToEmpty(item.expire_date));

                // Box rows are keyed only by cache_id and custom_id; queryDownGoodBoxes looks them
                // up by that same pair, so two goods with equal custom_id in one session would
                // share one box list.
                if(item.boxcode_array != null && item.boxcode_array.size() > 0){
                    insertDownGoodBoxes(cache_id,item.custom_id,item.boxcode_array);
                }

                stmt.executeInsert();
            }

            dbHelper.getWritableDatabase().setTransactionSuccessful();

            stmt.close();
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Stores the descriptive goods data (names, codes, barcode, units, image) once per Goods.
     * queryGoodInfos later keys these rows by spec_id.
     */
    public void insertGoodInfos(int cache_id, List<Goods> goodsInfo) {

        dbHelper.getWritableDatabase().beginTransaction();

        String sql = "insert into pick_good_info (cache_id,spec_id,spec_name,spec_no,goods_name,goods_no,spec_code,short_name,is_sn_enable,barcode,base_unit,unit_ratio,aux_unit_ratio,aux_unit,img_url) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteStatement stmt = dbHelper.getWritableDatabase().compileStatement(sql);
        for (Goods good : goodsInfo) {

            stmt.clearBindings();
            stmt.bindLong(1, cache_id);
            stmt.bindString(2, nullToEmpty(good.spec_id));
            stmt.bindString(3, nullToEmpty(good.spec_name));
            stmt.bindString(4, nullToEmpty(good.spec_no));
            stmt.bindString(5, nullToEmpty(good.goods_name));
            stmt.bindString(6, nullToEmpty(good.goods_no));
            stmt.bindString(7, nullToEmpty(good.spec_code));
            stmt.bindString(8, nullToEmpty(good.short_name));
            stmt.bindLong(9, good.is_sn_enable);
            stmt.bindString(10, nullToEmpty(good.barcode));
            stmt.bindString(11, nullToEmpty(good.base_unit));
            // unit_ratio and aux_unit_ratio are stored as REAL through bindDouble, and
            // queryGoodInfos reads them back with getDouble.
            stmt.bindDouble(12, good.unit_ratio);
            stmt.bindDouble(13, good.aux_unit_ratio);
            stmt.bindString(14, nullToEmpty(good.aux_unit));
            stmt.bindString(15, nullToEmpty(good.img_url));

            stmt.executeInsert();
        }
        dbHelper.getWritableDatabase().setTransactionSuccessful();

        stmt.close();

        dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Shorthand for insertGoodsWithBoxes with insert_boxes false, so the box rows come from each
     * good's picklist_seq_list.
     */
    public void insertGoods(int cache_id, List<Goods> goods) {

        insertGoodsWithBoxes(cache_id, goods, false);
    }

    /**
     * Writes the session's goods lines, and for each good also writes its box rows through
     * insertBoxes, all in one transaction. insert_boxes picks which box list is saved:
     * box_seq_list when true, picklist_seq_list when false.
     */
    public void insertGoodsWithBoxes(int cache_id, List<Goods> goods, boolean insert_boxes) {

        dbHelper.getWritableDatabase().beginTransaction();
        try {
            String sql = "insert into pick_good_list (cache_id,spec_id,owner_id,position_id,position_no,pick_seq,zone_type,finish,num,stock_num,picked_num,box_picked_num,box_index,custom_id,sort_id,remark,pick_status,sign_skip,scaned,add_type,md5,spec_seq,batch_id,batch_no,production_date,expire_date,is_skip) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt= dbHelper.getWritableDatabase().compileStatement(sql);
            for (Goods good : goods) {

                stmt.clearBindings();
                stmt.bindLong(1, cache_id);
                stmt.bindString(2, nullToEmpty(good.spec_id));
                stmt.bindString(3, nullToEmpty(good.owner_id));
                stmt.bindString(4, nullToEmpty(good.position_id));
                stmt.bindString(5, nullToEmpty(good.position_no));
                stmt.bindString(6, nullToEmpty(good.pick_seq));
                stmt.bindLong(7, good.zone_type);
                // Several fields go into columns with other names: check_finshed→finish,
                // pd_num→picked_num, adjust_num→box_picked_num, cur_box_position→box_index,
                // ishave→pick_status. queryGoods reverses this mapping by position.
                stmt.bindLong(8, good.check_finshed);
                stmt.bindDouble(9, good.num);
                stmt.bindDouble(10, good.stock_num);
                stmt.bindDouble(11, good.pd_num);
                stmt.bindDouble(12, good.adjust_num);
                stmt.bindLong(13, good.cur_box_position);
                stmt.bindLong(14, good.custom_id);
                stmt.bindLong(15, good.sort_id);
                stmt.bindString(16, nullToEmpty(good.remark));
                stmt.bindLong(17, good.ishave);
                // The booleans sign_stockout and scanned are stored as 1 or 0, and queryGoods
                // turns them back into true only when the stored value is exactly 1.
                stmt.bindLong(18, good.sign_stockout ? 1 : 0);
                stmt.bindLong(19, good.scanned ? 1 : 0);
                stmt.bindLong(20, good.addgoods_type);
                stmt.bindString(21, nullToEmpty(good.md5logo));
                stmt.bindLong(22, good.spec_seq);
                stmt.bindLong(23,good.batch_id);
                stmt.bindString(24,nullToEmpty(good.batch_no));
                stmt.bindString(25,nullToEmpty(good.production_date));
                stmt.bindString(26,nullToEmpty(good.expire_date));
                stmt.bindLong(27,good.is_skip);

                // The good's box rows, and in box mode their detail rows, are inserted before the
                // good's own row.
                insertBoxes(good, cache_id, insert_boxes);

                stmt.executeInsert();
            }

            dbHelper.getWritableDatabase().setTransactionSuccessful();

            stmt.close();
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Writes a good's box rows into pick_box_list, compiling a new statement per call. The list
     * chosen by complete_box is iterated directly, so it must be non-null. In box mode the box
     * sequence and box quantity go into the same picklist_seq and spec_num columns that list mode
     * uses; the table does not record which mode was used, so the is_box_seq flag passed to
     * queryBoxes must match.
     */
    private void insertBoxes(Goods good, int caheId, boolean complete_box) {

        String box_sql = "insert into pick_box_list " +
                "(cache_id,custom_id,picklist_seq,spec_num,stockout_id,separated_num,finish,owner_id,spec_id) " +
                "values (?,?,?,?,?,?,?,?,?)";
        SQLiteStatement box_stmt = dbHelper.getWritableDatabase().compileStatement(box_sql);
        if (complete_box) {
            for (PickListBox box : good.box_seq_list) {

                box_stmt.clearBindings();
                box_stmt.bindLong(1, caheId);
                box_stmt.bindLong(2, good.custom_id);
                // box_seq is stored in the picklist_seq column and box_num in spec_num. queryBoxes
                // with is_box_seq true maps them back.
                box_stmt.bindLong(3, box.box_seq);
                box_stmt.bindDouble(4, box.box_num);
                box_stmt.bindString(5, nullToEmpty(box.stockout_id));
                box_stmt.bindDouble(6, box.separated_num);
                box_stmt.bindLong(7, box.checkfinsh);
                // A box owner of 0 means "take the good's owner". For example, box.owner_id 0 with
                // good.owner_id "12" binds 12. Integer.parseInt throws NumberFormatException if
                // good.owner_id is not a number, including "".
                int owner_id = box.owner_id;
                if (owner_id == 0) {
                    owner_id = Integer.parseInt(good.owner_id);
                }
                box_stmt.bindLong(8, owner_id);
                // When StringUtil.isEmpty reports the box's spec_id as empty, the good's spec_id
                // is bound instead.
                String spec_id = StringUtil.isEmpty(box.spec_id) ? good.spec_id : box.spec_id;
                box_stmt.bindString(9, spec_id);

                // Detail rows are keyed by custom_id and box_seq, which queryBoxDetails joins back
                // into the key "custom_id_box_seq".
                insertBoxDetails(good.custom_id, caheId, box.box_seq, box.details);

                box_stmt.executeInsert();
            }
        } else {
            // List mode: each entry's own picklist_seq and spec_num are stored, and no detail rows
            // are written.
            for (PickListBox box : good.picklist_seq_list) {
                box_stmt.clearBindings();
                box_stmt.bindLong(1, caheId);
                box_stmt.bindLong(2, good.custom_id);
                box_stmt.bindLong(3, box.picklist_seq);
                box_stmt.bindDouble(4, box.spec_num);
                box_stmt.bindString(5, nullToEmpty(box.stockout_id));
                box_stmt.bindDouble(6, box.separated_num);
                box_stmt.bindLong(7, box.checkfinsh);
                int owner_id = box.owner_id;
                if (owner_id == 0) {
                    owner_id = Integer.parseInt(good.owner_id);
                }
                box_stmt.bindLong(8, owner_id);
                String spec_id = StringUtil.isEmpty(box.spec_id) ? good.spec_id : box.spec_id;
                box_stmt.bindString(9, spec_id);

                box_stmt.executeInsert();
            }
        }

    }

    /**
     * Inserts barcode/quantity rows for one down-good. It runs inside the transaction opened by
     * insertDownGoods, and the caller has already checked that boxcode_array is non-empty.
     */
    private void insertDownGoodBoxes(int cache_id, int custom_id, ArrayList<DownGoodBox> boxcode_array) {

        String box_sql = "insert into pick_down_good_box_list (cache_id,custom_id,barcode,num) values (?,?,?,?)";
        SQLiteStatement box_stmt = dbHelper.getWritableDatabase().compileStatement(box_sql);

        for (DownGoodBox box : boxcode_array) {
            box_stmt.clearBindings();
            box_stmt.bindLong(1,cache_id);
            box_stmt.bindLong(2,custom_id);
            box_stmt.bindString(3,nullToEmpty(box.boxcode));
            // box_num is bound without nullToEmpty, so a null quantity makes bindString throw.
            box_stmt.bindString(4, box.box_num);

            box_stmt.executeInsert();
        }
    }

    /**
     * Inserts the per-box contents for one box of one good. Null or empty details return at once,
     * so boxes without contents write no detail rows.
     */
    private void insertBoxDetails(int custom_id, int cache_id, int box_seq, List<PickListBox> details) {
        if (details == null || details.size() == 0) return;

        String detail_sql = "insert into pick_box_detail_list (cache_id,custom_id,box_seq,picklist_seq,spec_num,stockout_id) values (?,?,?,?,?,?)";
        SQLiteStatement detail_stmt = dbHelper.getWritableDatabase().compileStatement(detail_sql);

        for (PickListBox box : details) {
            detail_stmt.clearBindings();
            detail_stmt.bindLong(1, cache_id);
            detail_stmt.bindLong(2, custom_id);
            detail_stmt.bindLong(3, box_seq);
            detail_stmt.bindLong(4, box.picklist_seq);
            detail_stmt.bindDouble(5, box.spec_num);
            detail_stmt.bindString(6, nullToEmpty(box.stockout_id));

            detail_stmt.executeInsert();
        }

    }

    /**
     * Lists the type-1 headers for this warehouse and owner; see queryTasks for how many come
     * back.
     */
    public List<PickTask> queryType1Tasks() {

        return queryTasks(1);
    }

    public List<PickTask> queryType2Tasks() {

        return queryTasks(2);
    }

    /**
     * Reads headers matching this instance's warehouse, owner and the given type. The date column
     * is read here but is never written by this class.
     */
    public List<PickTask> queryTasks(int function_type) {

        List<PickTask> tasks = new ArrayList<>();

        String sql = "select id,picklist_no,picklist_id,model,user,custom_num,version,date,type,car,setting from pick_cache where warehouse_id=" + warehouseId + " and owner_id=" + ownerId + " and type=" + function_type;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row becomes a task, because the cursor is moved to the first
            // row once with no loop, so the list holds zero or one entry.
            if (cursor.moveToFirst()) {
                PickTask task = new PickTask();
                task.id = cursor.getInt(0);
                task.picklist_no = cursor.getString(1);
                task.picklist_id = cursor.getString(2);
                task.model = cursor.getString(3);
                task.user = cursor.getString(4);
                task.custom_num = cursor.getInt(5);
                task.version = cursor.getString(6);
                task.date = cursor.getString(7);
                task.function_type = cursor.getInt(8);
                task.car = cursor.getString(9);
                task.setting = cursor.getString(10);
                tasks.add(task);
            }
        }
        if (cursor != null) cursor.close();

        return tasks;
    }

    /**
     * Returns the session's PickList, built from the first pick_list row with this cache_id, or
     * null when there is none.
     */
    public PickList queryPickList(int cache_id) {

        PickList pick_list = null;

        String sql = "select picklist_id,picklist_no,pick_type,warehouse_id,warehouse_name,owner_id,print_remark,remark,is_pick,pick_order_no,work_group_id,order_num from pick_list where cache_id=" + cache_id;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                pick_list = new PickList();
                pick_list.picklist_id = cursor.getString(0);
                pick_list.picklist_no = cursor.getString(1);
                pick_list.pick_type = cursor.getInt(2);
                pick_list.warehouse_id = cursor.getInt(3);
                pick_list.warehouse_name = cursor.getString(4);
                pick_list.owner_id = cursor.getInt(5);
                pick_list.print_remark = cursor.getString(6);
                pick_list.remark = cursor.getString(7);
                pick_list.is_pick = cursor.getInt(8);
                pick_list.pick_order_no = cursor.getString(9);
                pick_list.examine_work_group_id = cursor.getInt(10);
                pick_list.order_num = cursor.getInt(11);
            }
        }
        if (cursor != null) cursor.close();

        return pick_list;
    }

    /**
     * Rebuilds the order rows of a session and returns them sorted by picklist_seq. The goods
     * lines of each order are not attached here; queryOrderDetails returns them separately, keyed
     * by stockout_id.
     */
    public ArrayList<PickListOrder> queryOrders(int cache_id) {

        String sql = "select stockout_id,stockout_no,logistics_name,logistics_print_status,sendbill_print_status,picklist_seq,owner_id,goods_hash from pick_order_list where cache_id=" + cache_id;
        ArrayList<PickListOrder> orders = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PickListOrder order = new PickListOrder();
                order.stockout_id = cursor.getString(0);
                order.stockout_no = cursor.getString(1);
                order.logistics_name = cursor.getString(2);
                order.logistics_print_status = cursor.getString(3);
                order.sendbill_print_status = cursor.getString(4);
                order.picklist_seq = cursor.getInt(5);
                order.owner_id = cursor.getInt(6);
                order.goods_hash = cursor.getString(7);
                orders.add(order);
            }
        }
        if (cursor != null) cursor.close();
        // Ascending by picklist_seq; for example, sequences 3, 1, 2 come back as 1, 2, 3, whatever
        // order SQLite returned them in.
        Collections.sort(orders, new Comparator<PickListOrder>() {

            @Override
            public int compare(PickListOrder o1, PickListOrder o2) {
                return o1.picklist_seq - o2.picklist_seq;
            }
        });

        return orders;
    }

    /**
     * Groups the order detail rows by stockout_id. The query has no ORDER BY, so rows of one order
     * may be interleaved with rows of another; an existing list is looked up again whenever the id
     * changes. Example: ids A, A, B, A give A→3 goods and B→1.
     */
    public Map<String, List<Goods>> queryOrderDetails(int cache_id) {

        List<Goods> order_details = null;
        Map<String, List<Goods>> details = new HashMap<>();
        String cur_stockout_id = "";
        String sql = "select stockout_id,spec_id,position_id,position_no,pick_seq,zone_type,num,sort_num,finish from pick_order_detail_list where cache_id=" + cache_id;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            order_details = new ArrayList<>();
            while (cursor.moveToNext()) {
                Goods good = new Goods();
                good.stockout_id = cursor.getString(0);
                good.spec_id = cursor.getString(1);
                good.position_id = cursor.getString(2);
                good.position_no = cursor.getString(3);
                good.pick_seq = cursor.getString(4);
                good.zone_type = cursor.getInt(5);
                good.num = cursor.getDouble(6);
                good.adjust_num = cursor.getDouble(7);
                good.check_finshed = cursor.getInt(8);

                // "" doubles as "no group yet". Rows whose stockout_id is "" (what nullToEmpty
                // stores for null) never start a group and are never put into the map.
                if (!cur_stockout_id.equals(good.stockout_id)) {
                    if (!cur_stockout_id.equals("")) {
                        details.put(cur_stockout_id, order_details);
                    }

                    cur_stockout_id = good.stockout_id;

                    // Reuses the list built earlier for this id, so a returning id keeps adding to
                    // its first list instead of replacing it.
                    List<Goods> temp = details.get(cur_stockout_id);
                    order_details = temp == null ? new ArrayList<Goods>() : temp;
                }

                order_details.add(good);
            }

            // Stores the last open group, which the loop above never writes because no later id
            // change follows it.
            if (!cur_stockout_id.equals("")) {
                details.put(cur_stockout_id, order_details);
            }
        }
        if (cursor != null) cursor.close();

        return details;
    }

    /**
     * Returns the session's skipped-goods rows in the order the cursor gives them; an empty list
     * when there are none.
     */
    public ArrayList<SkipGood> querySkipGoods(int cache_id) {
        String sql = "select type,status,spec_id,owner_id,position_id,stockout_id,num from pick_skip_good_list where cache_id=" + cache_id;
        ArrayList<SkipGood> skip_goods = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SkipGood skip_good = new SkipGood();
                skip_good.type = cursor.getInt(0);
                skip_good.status = cursor.getInt(1);
                skip_good.spec_id = cursor.getString(2);
                skip_good.owner_id = cursor.getString(3);
                skip_good.position_id = cursor.getString(4);
                skip_good.stockout_id = cursor.getString(5);
                skip_good.num = cursor.getString(6);
                skip_goods.add(skip_good);
            }
        }
        if (cursor != null) cursor.close();
        return skip_goods;
    }

    /**
     * Rebuilds the down-goods and attaches each one's box barcodes, which takes one extra query
     * per row while the outer cursor is still open.
     */
    public ArrayList<DownGood> queryDownGoods(int cache_id) {
        String sql = "select custom_id,spec_id,owner_id,position_no,num,unique_hash,batch_id,production_date,expire_date from pick_down_good_list where cache_id=" + cache_id;
        ArrayList<DownGood> down_goods = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DownGood down_good = new DownGood();
                down_good.custom_id = cursor.getInt(0);
                down_good.spec_id = cursor.getString(1);
                down_good.owner_id = cursor.getString(2);
                down_good.position_no = cursor.getString(3);
                down_good.num = cursor.getString(4);
                down_good.unique_hash = cursor.getString(5);
                down_good.batch_id = cursor.getInt(6);
                down_good.production_date = cursor.getString(7);
                down_good.expire_date = cursor.getString(8);

                // A good with no stored boxes gets an empty list, not null, though insertDownGoods
                // wrote nothing for it.
                ArrayList<DownGoodBox> boxcode_array = queryDownGoodBoxes(cache_id,down_good.custom_id);
                down_good.boxcode_array = boxcode_array;

                down_goods.add(down_good);
            }
        }
        if (cursor != null) cursor.close();
        return down_goods;
    }

    /**
     * Fetches the box barcodes for one down-good by cache_id and custom_id; returns an empty list
     * when nothing matches.
     */
    private ArrayList<DownGoodBox> queryDownGoodBoxes(int cache_id, int custom_id){

        String sql = "select barcode,num" + " from pick_down_good_box_list where cache_id=" + cache_id + " and custom_id=" + custom_id;
        ArrayList<DownGoodBox> downGoodBoxes = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DownGoodBox box = new DownGoodBox();
                box.boxcode = cursor.getString(0);
                box.box_num = cursor.getString(1);

                downGoodBoxes.add(box);
            }
        }
        if (cursor != null) cursor.close();

        return downGoodBoxes;
    }

    /**
     * Rebuilds the goods lines ordered by sort_id, reversing the column mapping used by
     * insertGoodsWithBoxes.
     */
    public ArrayList<Goods> queryGoods(int cache_id) {

        // sort_id appears twice in this select list, at index 13 and 20, so every column after the
        // second copy is read one index later than its place in the insert statement (spec_seq at
        // 21, is_skip at 26).
        String sql = "select spec_id,owner_id,position_id,position_no,pick_seq,zone_type,finish,num,stock_num,picked_num,box_picked_num,box_index,custom_id,sort_id,remark,pick_status,sign_skip,scaned,add_type,md5,sort_id,spec_seq,batch_id,batch_no,production_date,expire_date,is_skip" +
                " from pick_good_list where cache_id=" + cache_id + " order by sort_id";
        ArrayList<Goods> goodsList = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Goods goods = new Goods();
                goods.spec_id = cursor.getString(0);
                goods.owner_id = cursor.getString(1);
                goods.position_id = cursor.getString(2);
                goods.position_no = cursor.getString(3);
                goods.pick_seq = cursor.getString(4);
                goods.zone_type = cursor.getInt(5);
                goods.check_finshed = cursor.getInt(6);
                goods.num = cursor.getDouble(7);
                goods.stock_num = cursor.getDouble(8);
                goods.pd_num = cursor.getDouble(9);
                goods.adjust_num = cursor.getDouble(10);
                goods.cur_box_position = cursor.getInt(11);
                goods.custom_id = cursor.getInt(12);
                goods.sort_id = cursor.getInt(13);
                goods.remark = cursor.getString(14);
                goods.ishave = cursor.getInt(15);
                goods.sign_stockout = cursor.getInt(16) == 1;
                goods.scanned = cursor.getInt(17) == 1;
                goods.addgoods_type = cursor.getInt(18);
                goods.md5logo = cursor.getString(19);
                // Reads the second sort_id column into the same field, giving the same value as
                // index 13.
                goods.sort_id = cursor.getInt(20);
                goods.spec_seq = cursor.getInt(21);
                goods.batch_id = cursor.getInt(22);
                goods.batch_no = cursor.getString(23);
                goods.production_date = cursor.getString(24);
                goods.expire_date = cursor.getString(25);
                goods.is_skip = cursor.getInt(26);

                goodsList.add(goods);
            }
        }
        if (cursor != null) cursor.close();

        return goodsList;
    }

    /**
     * Returns the goods descriptions keyed by spec_id. If two rows share a spec_id, the one the
     * cursor reaches last wins.
     */
    public HashMap<String, Goods> queryGoodInfos(int cache_id) {

        String sql = "select spec_id,spec_name,spec_no,goods_name,goods_no,spec_code,short_name,is_sn_enable,barcode,base_unit,unit_ratio,aux_unit_ratio,aux_unit,img_url from pick_good_info where cache_id=" + cache_id;
        HashMap<String, Goods> goodsList = new HashMap<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Goods goods = new Goods();
                goods.spec_id = cursor.getString(0);
                goods.spec_name = cursor.getString(1);
                goods.spec_no = cursor.getString(2);
                goods.goods_name = cursor.getString(3);
                goods.goods_no = cursor.getString(4);
                goods.spec_code = cursor.getString(5);
                goods.short_name = cursor.getString(6);
                goods.is_sn_enable = cursor.getInt(7);
                goods.barcode = cursor.getString(8);
                goods.base_unit = cursor.getString(9);
                goods.unit_ratio = cursor.getDouble(10);
                goods.aux_unit_ratio = cursor.getDouble(11);
                goods.aux_unit = cursor.getString(12);
                goods.img_url = cursor.getString(13);

                goodsList.put(goods.spec_id, goods);
            }
        }
        if (cursor != null) cursor.close();

        return goodsList;
    }

    /**
     * Groups the box rows by custom_id, sorted by custom_id and then picklist_seq. is_box_seq
     * chooses whether the shared columns fill box_seq/box_num or picklist_seq/spec_num, and it
     * must match the mode insertBoxes used. Example: rows (5,1), (5,2), (7,1) give 5→two boxes and
     * 7→one.
     */
    public Map<Integer, List<PickListBox>> queryBoxes(int cache_id, boolean is_box_seq) {

        List<PickListBox> boxes = null;
        Map<Integer, List<PickListBox>> boxMap = new HashMap<>();
        String sql = "select custom_id,picklist_seq,spec_num,stockout_id,separated_num,finish,owner_id,spec_id from pick_box_list where cache_id=" + cache_id + " order by custom_id, picklist_seq";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            // 0 serves as "no group yet", so rows with custom_id 0 are collected into the first
            // list but never put into the map.
            int cur_custom_id = 0;
            boxes = new ArrayList<>();
            while (cursor.moveToNext()) {
                PickListBox box = new PickListBox();

                int custome_id = cursor.getInt(0);

                if (custome_id != cur_custom_id) {
                    if (cur_custom_id != 0)
                        boxMap.put(cur_custom_id, boxes);

                    // With the ORDER BY each custom_id arrives as one run, but an existing list is
                    // still reused if the id comes back.
                    List<PickListBox> temp_boxes = boxMap.get(custome_id);
                    boxes = (temp_boxes == null ? new ArrayList<PickListBox>() : temp_boxes);

                    cur_custom_id = custome_id;
                }

                if (is_box_seq) {
                    box.box_seq = cursor.getInt(1);
                    box.box_num = cursor.getDouble(2);
                } else {
                    box.picklist_seq = cursor.getInt(1);
                    box.spec_num = cursor.getDouble(2);
                }
                box.stockout_id = cursor.getString(3);
                box.separated_num = cursor.getDouble(4);
                box.checkfinsh = cursor.getInt(5);
                box.owner_id = cursor.getInt(6);
                box.spec_id = cursor.getString(7);

                boxes.add(box);
            }

            if (cur_custom_id != 0)
                boxMap.put(cur_custom_id, boxes);
        }
        if (cursor != null) cursor.close();

        return boxMap;
    }

    /**
     * Groups the box detail rows under the key "custom_id_box_seq", matching the values
     * insertBoxDetails wrote. Example: rows (4,1), (4,1), (4,2) give "4_1"→2 details and "4_2"→1.
     */
    public Map<String, List<PickListBox>> queryBoxDetails(int cache_id) {

        List<PickListBox> details = null;
        Map<String, List<PickListBox>> detailMap = new HashMap<>();
        String sql = "select custom_id,box_seq,picklist_seq,spec_num,stockout_id from pick_box_detail_list where cache_id=" + cache_id;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            int cur_custom_id = 0;
            int cur_box_seq = 0;
            details = new ArrayList<>();
            while (cursor.moveToNext()) {
                PickListBox detail = new PickListBox();

                int custome_id = cursor.getInt(0);
                int box_seq = cursor.getInt(1);

                // A new group starts when either part of the key changes; there is no ORDER BY, so
                // reused lists keep interleaved rows together.
                if (box_seq != cur_box_seq || custome_id != cur_custom_id) {

                    // The pair (0,0) means "no group yet"; any other pair is saved before
                    // switching.
                    if (cur_custom_id != 0 || cur_box_seq != 0) {
                        detailMap.put(cur_custom_id + "_" + cur_box_seq, details);
                    }

                    String key = custome_id + "_" + box_seq;
                    List<PickListBox> temp_detail = detailMap.get(key);
                    details = (temp_detail == null ? new ArrayList<PickListBox>() : temp_detail);

                    cur_custom_id = custome_id;
                    cur_box_seq = box_seq;

                }

                detail.picklist_seq = cursor.getInt(2);
                detail.spec_num = cursor.getDouble(3);
                detail.stockout_id = cursor.getString(4);

                details.add(detail);
            }

            // Unlike the check inside the loop, the last group is stored only when its custom_id
            // is nonzero.
            if (cur_custom_id != 0)
                detailMap.put(cur_custom_id + "_" + cur_box_seq, details);
        }
        if (cursor != null) cursor.close();

        return detailMap;
    }

    /**
     * Maps null to "" so that text fields can go through SQLiteStatement.bindString, which rejects
     * null, and so that NULL is not stored in these text columns.
     */
    private String nullToEmpty(final String sour) {

        if (sour == null) {
            return "";
        }
        return sour;
    }

}
