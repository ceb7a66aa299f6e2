/*
 * Maps DaoGoods entities to rows of a 60-column SQLite table and back, supplying the hooks that
 * greenDAO's AbstractDao calls during inserts, updates and queries. createTable and dropTable
 * manage the schema. The bindValues overloads write an entity into a prepared statement, and
 * readKey and the readEntity variants rebuild an entity or its key from a cursor. Column position
 * is the contract they all share: Property ordinal N, the N-th column in CREATE TABLE, bind index
 * N + 1 and cursor offset + N all name the same field, so a column change must be made in every
 * one of these places. Primitive fields map to NOT NULL columns, while Strings, the Long id and
 * the list-valued position_details map to nullable ones. position_details is stored as text
 * through one converter instance that this DAO holds.
 */
package com.telvodor.wms.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.DaoGoodConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DAO_GOODS".
*/
public class DaoGoodsDao extends AbstractDao<DaoGoods, Long> {

    /**
     * createTable, dropTable and the index statements write the quoted name "DAO_GOODS" literally
     * instead of using this constant, so a rename has to touch those strings as well.
     */
    public static final String TABLENAME = "DAO_GOODS";

    /**
     * Properties of entity DaoGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property whose primary-key flag (fourth argument) is true. It maps to
         * "_id", and its ordinal 0 is the column readKey reads at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Owner, Warehouse and Function_type are the three columns that createTable indexes, so
         * conditions built on these Properties are the ones with index support.
         */
        public final static Property Owner = new Property(1, int.class, "owner", false, "OWNER");
        public final static Property Warehouse = new Property(2, int.class, "warehouse", false, "WAREHOUSE");
        public final static Property Function_type = new Property(3, int.class, "function_type", false, "FUNCTION_TYPE");
        public final static Property Warehouse_id = new Property(4, int.class, "warehouse_id", false, "WAREHOUSE_ID");
        /**
         * Ordinal, bind index and cursor offset move together. Spec_id has ordinal 5, so
         * bindValues binds it at parameter 6 and readEntity reads it at offset + 5.
         */
        public final static Property Spec_id = new Property(5, String.class, "spec_id", false, "SPEC_ID");
        public final static Property Spec_no = new Property(6, String.class, "spec_no", false, "SPEC_NO");
        public final static Property Spec_name = new Property(7, String.class, "spec_name", false, "SPEC_NAME");
        public final static Property Spec_code = new Property(8, String.class, "spec_code", false, "SPEC_CODE");
        public final static Property Goods_name = new Property(9, String.class, "goods_name", false, "GOODS_NAME");
        public final static Property Short_name = new Property(10, String.class, "short_name", false, "SHORT_NAME");
        public final static Property Goods_no = new Property(11, String.class, "goods_no", false, "GOODS_NO");
        public final static Property Barcode = new Property(12, String.class, "barcode", false, "BARCODE");
        public final static Property Base_unit = new Property(13, String.class, "base_unit", false, "BASE_UNIT");
        public final static Property Batch_no = new Property(14, String.class, "batch_no", false, "BATCH_NO");
        public final static Property Batch_id = new Property(15, String.class, "batch_id", false, "BATCH_ID");
        public final static Property Remark = new Property(16, String.class, "remark", false, "REMARK");
        public final static Property Expire_date = new Property(17, String.class, "expire_date", false, "EXPIRE_DATE");
        public final static Property Production_date = new Property(18, String.class, "production_date", false, "PRODUCTION_DATE");
        /**
         * Every int.class property maps to an INTEGER NOT NULL column. It is always bound, even
         * when its value is 0, because a primitive getter cannot return null.
         */
        public final static Property Defect = new Property(19, int.class, "defect", false, "DEFECT");
        public final static Property Is_sn_enable = new Property(20, int.class, "is_sn_enable", false, "IS_SN_ENABLE");
        public final static Property Validity_sub_one_day = new Property(21, int.class, "validity_sub_one_day", false, "VALIDITY_SUB_ONE_DAY");
        /**
         * Every double.class property maps to a REAL NOT NULL column and goes through bindDouble
         * and getDouble, not bindLong and getInt.
         */
        public final static Property Validity_days = new Property(22, double.class, "validity_days", false, "VALIDITY_DAYS");
        public final static Property Validity_type = new Property(23, int.class, "validity_type", false, "VALIDITY_TYPE");
        public final static Property Expire_days = new Property(24, double.class, "expire_days", false, "EXPIRE_DAYS");
        public final static Property Receive_days = new Property(25, double.class, "receive_days", false, "RECEIVE_DAYS");
        public final static Property Unit_ratio = new Property(26, double.class, "unit_ratio", false, "UNIT_RATIO");
        public final static Property Expect_num = new Property(27, double.class, "expect_num", false, "EXPECT_NUM");
        public final static Property Is_num_less_salver_and_box_num = new Property(28, int.class, "is_num_less_salver_and_box_num", false, "IS_NUM_LESS_SALVER_AND_BOX_NUM");
        public final static Property Uncheck_expire_date = new Property(29, int.class, "uncheck_expire_date", false, "UNCHECK_EXPIRE_DATE");
        public final static Property Num = new Property(30, double.class, "num", false, "NUM");
        public final static Property Scan_type = new Property(31, int.class, "scan_type", false, "SCAN_TYPE");
        public final static Property Goods_num = new Property(32, double.class, "goods_num", false, "GOODS_NUM");
        public final static Property Goods_type = new Property(33, int.class, "goods_type", false, "GOODS_TYPE");
        public final static Property Status = new Property(34, int.class, "status", false, "STATUS");
        /**
         * Boxcode returns to the nullable TEXT pattern. It is bound only when non-null, and a NULL
         * in its column reads back as null.
         */
        public final static Property Boxcode = new Property(35, String.class, "boxcode", false, "BOXCODE");
        public final static Property Salver_code = new Property(36, String.class, "salver_code", false, "SALVER_CODE");
        public final static Property Box_position_id = new Property(37, String.class, "box_position_id", false, "BOX_POSITION_ID");
        public final static Property Is_use_batch = new Property(38, int.class, "is_use_batch", false, "IS_USE_BATCH");
        public final static Property Site_index = new Property(39, int.class, "site_index", false, "SITE_INDEX");
        public final static Property Is_have = new Property(40, int.class, "is_have", false, "IS_HAVE");
        public final static Property Stockin_id = new Property(41, String.class, "stockin_id", false, "STOCKIN_ID");
        public final static Property Stockin_no = new Property(42, String.class, "stockin_no", false, "STOCKIN_NO");
        public final static Property Position_id = new Property(43, String.class, "position_id", false, "POSITION_ID");
        public final static Property Position_no = new Property(44, String.class, "position_no", false, "POSITION_NO");
        public final static Property Pick_seq = new Property(45, String.class, "pick_seq", false, "PICK_SEQ");
        public final static Property Adjust_num = new Property(46, double.class, "adjust_num", false, "ADJUST_NUM");
        public final static Property Weight = new Property(47, double.class, "weight", false, "WEIGHT");
        public final static Property Order_num = new Property(48, double.class, "order_num", false, "ORDER_NUM");
        public final static Property Salver_expire_date = new Property(49, String.class, "salver_expire_date", false, "SALVER_EXPIRE_DATE");
        public final static Property Salver_batch_no = new Property(50, String.class, "salver_batch_no", false, "SALVER_BATCH_NO");
        public final static Property Box_num = new Property(51, double.class, "box_num", false, "BOX_NUM");
        public final static Property Spread_num = new Property(52, double.class, "spread_num", false, "SPREAD_NUM");
        public final static Property Aux_unit_ratio = new Property(53, double.class, "aux_unit_ratio", false, "AUX_UNIT_RATIO");
        public final static Property Aux_unit = new Property(54, String.class, "aux_unit", false, "AUX_UNIT");
        public final static Property Is_check = new Property(55, int.class, "is_check", false, "IS_CHECK");
        public final static Property Is_identity_sn = new Property(56, int.class, "is_identity_sn", false, "IS_IDENTITY_SN");
        /**
         * Pick_stock_num is the last primitive, at ordinal 58. Position_details follows at 59,
         * which gives 60 columns and matches parameters 1 through 60 in bindValues.
         */
        public final static Property Stock_num = new Property(57, double.class, "stock_num", false, "STOCK_NUM");
        public final static Property Pick_stock_num = new Property(58, double.class, "pick_stock_num", false, "PICK_STOCK_NUM");
        /**
         * Stored as TEXT but held on the entity as ArrayList<DaoGoods>. The stored text is
         * whatever position_detailsConverter produces, so changing the converter's format affects
         * rows already on disk.
         */
        public final static Property Position_details = new Property(59, String.class, "position_details", false, "POSITION_DETAILS");
    }

    /**
     * This one converter turns the list into text in both bindValues overloads and turns text back
     * into a list in both readEntity variants. Writes and reads on this DAO therefore share a
     * single format.
     */
    private final DaoGoodConverter position_detailsConverter = new DaoGoodConverter();

    /**
     * Hands the configuration to AbstractDao. This variant passes no DaoSession.
     */
    public DaoGoodsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also passes the owning DaoSession to AbstractDao.
     */
    public DaoGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves the table and all three indexes. With ifNotExists true, each statement
        // does nothing when its object already exists; for example, the first index statement
        // becomes CREATE INDEX IF NOT EXISTS IDX_DAO_GOODS_OWNER ON "DAO_GOODS" ("OWNER" ASC).
        // With false, SQLite rejects a statement whose table or index already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of the column list sets every ordinal, from "_id" at 0 to POSITION_DETAILS at
        // 59, and the bind and read code address columns by that position, never by name. Because
        // "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with the id left NULL gets a
        // fresh key that SQLite does not reuse from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OWNER\" INTEGER NOT NULL ," + // 1: owner
                "\"WAREHOUSE\" INTEGER NOT NULL ," + // 2: warehouse
                "\"FUNCTION_TYPE\" INTEGER NOT NULL ," + // 3: function_type
                "\"WAREHOUSE_ID\" INTEGER NOT NULL ," + // 4: warehouse_id
                "\"SPEC_ID\" TEXT," + // 5: spec_id
                "\"SPEC_NO\" TEXT," + // 6: spec_no
                "\"SPEC_NAME\" TEXT," + // 7: spec_name
                "\"SPEC_CODE\" TEXT," + // 8: spec_code
                "\"GOODS_NAME\" TEXT," + // 9: goods_name
                "\"SHORT_NAME\" TEXT," + // 10: short_name
                "\"GOODS_NO\" TEXT," + // 11: goods_no
                "\"BARCODE\" TEXT," + // 12: barcode
                "\"BASE_UNIT\" TEXT," + // 13: base_unit
                "\"BATCH_NO\" TEXT," + // 14: batch_no
                "\"BATCH_ID\" TEXT," + // 15: batch_id
                "\"REMARK\" TEXT," + // 16: remark
                "\"EXPIRE_DATE\" TEXT," + // 17: expire_date
                "\"PRODUCTION_DATE\" TEXT," + // 18: production_date
                "\"DEFECT\" INTEGER NOT NULL ," + // 19: defect
                "\"IS_SN_ENABLE\" INTEGER NOT NULL ," + // 20: is_sn_enable
                "\"VALIDITY_SUB_ONE_DAY\" INTEGER NOT NULL ," + // 21: validity_sub_one_day
                "\"VALIDITY_DAYS\" REAL NOT NULL ," + // 22: validity_days
                "\"VALIDITY_TYPE\" INTEGER NOT NULL ," + // 23: validity_type
                "\"EXPIRE_DAYS\" REAL NOT NULL ," + // 24: expire_days
                "\"RECEIVE_DAYS\" REAL NOT NULL ," + // 25: receive_days
                "\"UNIT_RATIO\" REAL NOT NULL ," + // 26: unit_ratio
                "\"EXPECT_NUM\" REAL NOT NULL ," + // 27: expect_num
                "\"IS_NUM_LESS_SALVER_AND_BOX_NUM\" INTEGER NOT NULL ," + // 28: is_num_less_salver_and_box_num
                "\"UNCHECK_EXPIRE_DATE\" INTEGER NOT NULL ," + // 29: uncheck_expire_date
                "\"NUM\" REAL NOT NULL ," + // 30: num
                "\"SCAN_TYPE\" INTEGER NOT NULL ," + // 31: scan_type
                "\"GOODS_NUM\" REAL NOT NULL ," + // 32: goods_num
                "\"GOODS_TYPE\" INTEGER NOT NULL ," + // 33: goods_type
                "\"STATUS\" INTEGER NOT NULL ," + // 34: status
                "\"BOXCODE\" TEXT," + // 35: boxcode
                "\"SALVER_CODE\" TEXT," + // 36: salver_code
                "\"BOX_POSITION_ID\" TEXT," + // 37: box_position_id
                "\"IS_USE_BATCH\" INTEGER NOT NULL ," + // 38: is_use_batch
                "\"SITE_INDEX\" INTEGER NOT NULL ," + // 39: site_index
                "\"IS_HAVE\" INTEGER NOT NULL ," + // 40: is_have
                "\"STOCKIN_ID\" TEXT," + // 41: stockin_id
                "\"STOCKIN_NO\" TEXT," + // 42: stockin_no
                "\"POSITION_ID\" TEXT," + // 43: position_id
                "\"POSITION_NO\" TEXT," + // 44: position_no
                "\"PICK_SEQ\" TEXT," + // 45: pick_seq
                "\"ADJUST_NUM\" REAL NOT NULL ," + // 46: adjust_num
                "\"WEIGHT\" REAL NOT NULL ," + // 47: weight
                "\"ORDER_NUM\" REAL NOT NULL ," + // 48: order_num
                "\"SALVER_EXPIRE_DATE\" TEXT," + // 49: salver_expire_date
                "\"SALVER_BATCH_NO\" TEXT," + // 50: salver_batch_no
                "\"BOX_NUM\" REAL NOT NULL ," + // 51: box_num
                "\"SPREAD_NUM\" REAL NOT NULL ," + // 52: spread_num
                "\"AUX_UNIT_RATIO\" REAL NOT NULL ," + // 53: aux_unit_ratio
                "\"AUX_UNIT\" TEXT," + // 54: aux_unit
                "\"IS_CHECK\" INTEGER NOT NULL ," + // 55: is_check
                "\"IS_IDENTITY_SN\" INTEGER NOT NULL ," + // 56: is_identity_sn
                "\"STOCK_NUM\" REAL NOT NULL ," + // 57: stock_num
                "\"PICK_STOCK_NUM\" REAL NOT NULL ," + // 58: pick_stock_num
                "\"POSITION_DETAILS\" TEXT);"); // 59: position_details
        // CREATE INDEX
        db.execSQL("CREATE INDEX " + constraint + "IDX_DAO_GOODS_OWNER ON \"DAO_GOODS\"" +
                " (\"OWNER\" ASC);");
        // Each index covers a single column, not a combination, so a query filtering on several of
        // OWNER, WAREHOUSE and FUNCTION_TYPE at once has no composite index to use.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DAO_GOODS_WAREHOUSE ON \"DAO_GOODS\"" +
                " (\"WAREHOUSE\" ASC);");
        // The FUNCTION_TYPE index is created in the same way as the other two and uses the same IF
        // NOT EXISTS prefix.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DAO_GOODS_FUNCTION_TYPE ON \"DAO_GOODS\"" +
                " (\"FUNCTION_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) runs DROP TABLE IF EXISTS "DAO_GOODS", while dropTable(db, false)
        // fails when the table is absent. SQLite removes a table's indexes along with it, so no
        // DROP INDEX statements are needed here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_GOODS\"";
        db.execSQL(sql);
    }

    /**
     * Writes all 60 fields into the statement at index ordinal + 1, because statement parameters
     * count from 1 while Property ordinals count from 0. This body and the SQLiteStatement
     * overload below bind the same values at the same indexes and must be edited together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoGoods entity) {
        // Resetting every parameter to NULL first matters because null Strings, a null id and a
        // null list are skipped, not bound. Without the reset, a reused statement would keep the
        // value bound for the previous entity and write it into this row.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key is assigned by SQLite. A
        // non-null id is written as the row key exactly as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each int getter widens to long for bindLong. These four columns are NOT NULL, and a
        // primitive is never null, so they need no check.
        stmt.bindLong(2, entity.getOwner());
        stmt.bindLong(3, entity.getWarehouse());
        stmt.bindLong(4, entity.getFunction_type());
        stmt.bindLong(5, entity.getWarehouse_id());
 
        // Each String follows the same rule: it is bound only when non-null. For example, a null
        // spec_id leaves parameter 6 as the NULL set by clearBindings, and readEntity turns that
        // back into null through isNull.
        String spec_id = entity.getSpec_id();
        if (spec_id != null) {
            stmt.bindString(6, spec_id);
        }
 
        String spec_no = entity.getSpec_no();
        if (spec_no != null) {
            stmt.bindString(7, spec_no);
        }
 
        String spec_name = entity.getSpec_name();
        if (spec_name != null) {
            stmt.bindString(8, spec_name);
        }
 
        String spec_code = entity.getSpec_code();
        if (spec_code != null) {
            stmt.bindString(9, spec_code);
        }
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(10, goods_name);
        }
 
        String short_name = entity.getShort_name();
        if (short_name != null) {
            stmt.bindString(11, short_name);
        }
 
        String goods_no = entity.getGoods_no();
        if (goods_no != null) {
            stmt.bindString(12, goods_no);
        }
 
        // barcode is ordinal 12, so it goes to parameter 13. Bound as text, it keeps any leading
        // zeros it has.
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(13, barcode);
        }
 
        String base_unit = entity.getBase_unit();
        if (base_unit != null) {
            stmt.bindString(14, base_unit);
        }
 
        String batch_no = entity.getBatch_no();
        if (batch_no != null) {
            stmt.bindString(15, batch_no);
        }
 
        String batch_id = entity.getBatch_id();
        if (batch_id != null) {
            stmt.bindString(16, batch_id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
 
        String expire_date = entity.getExpire_date();
        if (expire_date != null) {
            stmt.bindString(18, expire_date);
        }
 
        String production_date = entity.getProduction_date();
        if (production_date != null) {
            stmt.bindString(19, production_date);
        }
        // From here, int fields use bindLong and double fields use bindDouble, matching the
        // INTEGER and REAL column types. An index off by one, such as binding validity_days at 24
        // instead of 23, would quietly store the value in the neighbouring column and push that
        // column's value out.
        stmt.bindLong(20, entity.getDefect());
        stmt.bindLong(21, entity.getIs_sn_enable());
        stmt.bindLong(22, entity.getValidity_sub_one_day());
        stmt.bindDouble(23, entity.getValidity_days());
        stmt.bindLong(24, entity.getValidity_type());
        stmt.bindDouble(25, entity.getExpire_days());
        stmt.bindDouble(26, entity.getReceive_days());
        stmt.bindDouble(27, entity.getUnit_ratio());
        stmt.bindDouble(28, entity.getExpect_num());
        stmt.bindLong(29, entity.getIs_num_less_salver_and_box_num());
        stmt.bindLong(30, entity.getUncheck_expire_date());
        stmt.bindDouble(31, entity.getNum());
        stmt.bindLong(32, entity.getScan_type());
        stmt.bindDouble(33, entity.getGoods_num());
        stmt.bindLong(34, entity.getGoods_type());
        stmt.bindLong(35, entity.getStatus());
 
        // The parameter numbers continue from ordinal + 1 here: boxcode at ordinal 35 goes to
        // parameter 36.
        String boxcode = entity.getBoxcode();
        if (boxcode != null) {
            stmt.bindString(36, boxcode);
        }
 
        String salver_code = entity.getSalver_code();
        if (salver_code != null) {
            stmt.bindString(37, salver_code);
        }
 
        String box_position_id = entity.getBox_position_id();
        if (box_position_id != null) {
            stmt.bindString(38, box_position_id);
        }
        // These three ints take parameters 39 to 41, after the TEXT column box_position_id at
        // parameter 38.
        stmt.bindLong(39, entity.getIs_use_batch());
        stmt.bindLong(40, entity.getSite_index());
        stmt.bindLong(41, entity.getIs_have());
 
        String stockin_id = entity.getStockin_id();
        if (stockin_id != null) {
            stmt.bindString(42, stockin_id);
        }
 
        String stockin_no = entity.getStockin_no();
        if (stockin_no != null) {
            stmt.bindString(43, stockin_no);
        }
 
        String position_id = entity.getPosition_id();
        if (position_id != null) {
            stmt.bindString(44, position_id);
        }
 
        String position_no = entity.getPosition_no();
        if (position_no != null) {
            stmt.bindString(45, position_no);
        }
 
        String pick_seq = entity.getPick_seq();
        if (pick_seq != null) {
            stmt.bindString(46, pick_seq);
        }
        // adjust_num, weight and order_num are REAL columns, bound as doubles at parameters 47 to
        // 49.
        stmt.bindDouble(47, entity.getAdjust_num());
        stmt.bindDouble(48, entity.getWeight());
        stmt.bindDouble(49, entity.getOrder_num());
 
        String salver_expire_date = entity.getSalver_expire_date();
        if (salver_expire_date != null) {
            stmt.bindString(50, salver_expire_date);
        }
 
        String salver_batch_no = entity.getSalver_batch_no();
        if (salver_batch_no != null) {
            stmt.bindString(51, salver_batch_no);
        }
        // box_num, spread_num and aux_unit_ratio take parameters 52 to 54 and are bound as doubles
        // because their columns are REAL NOT NULL.
        stmt.bindDouble(52, entity.getBox_num());
        stmt.bindDouble(53, entity.getSpread_num());
        stmt.bindDouble(54, entity.getAux_unit_ratio());
 
        String aux_unit = entity.getAux_unit();
        if (aux_unit != null) {
            stmt.bindString(55, aux_unit);
        }
        // The last four primitives fill parameters 56 to 59 and leave parameter 60 for
        // position_details.
        stmt.bindLong(56, entity.getIs_check());
        stmt.bindLong(57, entity.getIs_identity_sn());
        stmt.bindDouble(58, entity.getStock_num());
        stmt.bindDouble(59, entity.getPick_stock_num());
 
        // position_details is the only field that is not a scalar. A non-null list is turned into
        // text by the converter and bound at parameter 60 (ordinal 59), while a null list leaves
        // the column NULL. An empty list is still non-null, so it is written as the converter's
        // text for an empty list, which is not the same as NULL.
        ArrayList<DaoGoods> position_details = entity.getPosition_details();
        if (position_details != null) {
            stmt.bindString(60, position_detailsConverter.convertToDatabaseValue(position_details));
        }
    }

    /**
     * Binds the same 60 values at the same indexes as the DatabaseStatement overload above,
     * through the platform SQLiteStatement type. If a column is added or moved in only one
     * overload, rows written through the two statement types will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoGoods entity) {
        // Clearing first gives this overload the same NULL-for-skipped behaviour as the other one.
        stmt.clearBindings();
 
        // As above, a null id leaves the key to AUTOINCREMENT, and a set id is written unchanged.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOwner());
        stmt.bindLong(3, entity.getWarehouse());
        stmt.bindLong(4, entity.getFunction_type());
        stmt.bindLong(5, entity.getWarehouse_id());
 
        // Nullable Strings are bound only when present, at the same parameter numbers as in the
        // DatabaseStatement overload.
        String spec_id = entity.getSpec_id();
        if (spec_id != null) {
            stmt.bindString(6, spec_id);
        }
 
        String spec_no = entity.getSpec_no();
        if (spec_no != null) {
            stmt.bindString(7, spec_no);
        }
 
        String spec_name = entity.getSpec_name();
        if (spec_name != null) {
            stmt.bindString(8, spec_name);
        }
 
        String spec_code = entity.getSpec_code();
        if (spec_code != null) {
            stmt.bindString(9, spec_code);
        }
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(10, goods_name);
        }
 
        String short_name = entity.getShort_name();
        if (short_name != null) {
            stmt.bindString(11, short_name);
        }
 
        String goods_no = entity.getGoods_no();
        if (goods_no != null) {
            stmt.bindString(12, goods_no);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(13, barcode);
        }
 
        String base_unit = entity.getBase_unit();
        if (base_unit != null) {
            stmt.bindString(14, base_unit);
        }
 
        String batch_no = entity.getBatch_no();
        if (batch_no != null) {
            stmt.bindString(15, batch_no);
        }
 
        String batch_id = entity.getBatch_id();
        if (batch_id != null) {
            stmt.bindString(16, batch_id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
 
        String expire_date = entity.getExpire_date();
        if (expire_date != null) {
            stmt.bindString(18, expire_date);
        }
 
        String production_date = entity.getProduction_date();
        if (production_date != null) {
            stmt.bindString(19, production_date);
        }
        // Primitive fields widen to long or stay double, exactly as in the overload above.
        stmt.bindLong(20, entity.getDefect());
        stmt.bindLong(21, entity.getIs_sn_enable());
        stmt.bindLong(22, entity.getValidity_sub_one_day());
        stmt.bindDouble(23, entity.getValidity_days());
        stmt.bindLong(24, entity.getValidity_type());
        stmt.bindDouble(25, entity.getExpire_days());
        stmt.bindDouble(26, entity.getReceive_days());
        stmt.bindDouble(27, entity.getUnit_ratio());
        stmt.bindDouble(28, entity.getExpect_num());
        stmt.bindLong(29, entity.getIs_num_less_salver_and_box_num());
        stmt.bindLong(30, entity.getUncheck_expire_date());
        stmt.bindDouble(31, entity.getNum());
        stmt.bindLong(32, entity.getScan_type());
        stmt.bindDouble(33, entity.getGoods_num());
        stmt.bindLong(34, entity.getGoods_type());
        stmt.bindLong(35, entity.getStatus());
 
        // The three box and salver text columns keep parameters 36 to 38, the same as above.
        String boxcode = entity.getBoxcode();
        if (boxcode != null) {
            stmt.bindString(36, boxcode);
        }
 
        String salver_code = entity.getSalver_code();
        if (salver_code != null) {
            stmt.bindString(37, salver_code);
        }
 
        String box_position_id = entity.getBox_position_id();
        if (box_position_id != null) {
            stmt.bindString(38, box_position_id);
        }
        stmt.bindLong(39, entity.getIs_use_batch());
        stmt.bindLong(40, entity.getSite_index());
        stmt.bindLong(41, entity.getIs_have());
 
        String stockin_id = entity.getStockin_id();
        if (stockin_id != null) {
            stmt.bindString(42, stockin_id);
        }
 
        String stockin_no = entity.getStockin_no();
        if (stockin_no != null) {
            stmt.bindString(43, stockin_no);
        }
 
        String position_id = entity.getPosition_id();
        if (position_id != null) {
            stmt.bindString(44, position_id);
        }
 
        String position_no = entity.getPosition_no();
        if (position_no != null) {
            stmt.bindString(45, position_no);
        }
 
        String pick_seq = entity.getPick_seq();
        if (pick_seq != null) {
            stmt.bindString(46, pick_seq);
        }
        stmt.bindDouble(47, entity.getAdjust_num());
        stmt.bindDouble(48, entity.getWeight());
        stmt.bindDouble(49, entity.getOrder_num());
 
        String salver_expire_date = entity.getSalver_expire_date();
        if (salver_expire_date != null) {
            stmt.bindString(50, salver_expire_date);
        }
 
        String salver_batch_no = entity.getSalver_batch_no();
        if (salver_batch_no != null) {
            stmt.bindString(51, salver_batch_no);
        }
        stmt.bindDouble(52, entity.getBox_num());
        stmt.bindDouble(53, entity.getSpread_num());
        stmt.bindDouble(54, entity.getAux_unit_ratio());
 
        String aux_unit = entity.getAux_unit();
        if (aux_unit != null) {
            stmt.bindString(55, aux_unit);
        }
        stmt.bindLong(56, entity.getIs_check());
        stmt.bindLong(57, entity.getIs_identity_sn());
        stmt.bindDouble(58, entity.getStock_num());
        stmt.bindDouble(59, entity.getPick_stock_num());
 
        // The same converter instance encodes the list here, so text written through either
        // overload parses the same way on read.
        ArrayList<DaoGoods> position_details = entity.getPosition_details();
        if (position_details != null) {
            stmt.bindString(60, position_detailsConverter.convertToDatabaseValue(position_details));
        }
    }

    /**
     * Reads only the id from column offset + 0 and returns null, not 0, for a NULL value. The
     * offset allows these columns to start later in a wider cursor row; for example, with offset
     * 10 the key comes from cursor column 10.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DaoGoods readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-argument constructor, whose parameter order must
        // match column order exactly, because column offset + N feeds the (N + 1)-th argument.
        // Nullable columns pass through isNull so that NULL becomes null. Primitive columns are
        // read directly, which relies on their NOT NULL constraint. A NULL position_details gives
        // a null list, and any other value is parsed by the converter.
        DaoGoods entity = new DaoGoods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // owner
            cursor.getInt(offset + 2), // warehouse
            cursor.getInt(offset + 3), // function_type
            cursor.getInt(offset + 4), // warehouse_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // spec_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // spec_no
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // spec_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // spec_code
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // goods_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // short_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // goods_no
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // barcode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // base_unit
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // batch_no
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // batch_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // remark
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // expire_date
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // production_date
            cursor.getInt(offset + 19), // defect
            cursor.getInt(offset + 20), // is_sn_enable
            cursor.getInt(offset + 21), // validity_sub_one_day
            cursor.getDouble(offset + 22), // validity_days
            cursor.getInt(offset + 23), // validity_type
            cursor.getDouble(offset + 24), // expire_days
            cursor.getDouble(offset + 25), // receive_days
            cursor.getDouble(offset + 26), // unit_ratio
            cursor.getDouble(offset + 27), // expect_num
            cursor.getInt(offset + 28), // is_num_less_salver_and_box_num
            cursor.getInt(offset + 29), // uncheck_expire_date
            cursor.getDouble(offset + 30), // num
            cursor.getInt(offset + 31), // scan_type
            cursor.getDouble(offset + 32), // goods_num
            cursor.getInt(offset + 33), // goods_type
            cursor.getInt(offset + 34), // status
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // boxcode
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // salver_code
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // box_position_id
            cursor.getInt(offset + 38), // is_use_batch
            cursor.getInt(offset + 39), // site_index
            cursor.getInt(offset + 40), // is_have
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // stockin_id
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // stockin_no
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // position_id
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // position_no
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // pick_seq
            cursor.getDouble(offset + 46), // adjust_num
            cursor.getDouble(offset + 47), // weight
            cursor.getDouble(offset + 48), // order_num
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // salver_expire_date
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // salver_batch_no
            cursor.getDouble(offset + 51), // box_num
            cursor.getDouble(offset + 52), // spread_num
            cursor.getDouble(offset + 53), // aux_unit_ratio
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // aux_unit
            cursor.getInt(offset + 55), // is_check
            cursor.getInt(offset + 56), // is_identity_sn
            cursor.getDouble(offset + 57), // stock_num
            cursor.getDouble(offset + 58), // pick_stock_num
            cursor.isNull(offset + 59) ? null : position_detailsConverter.convertToEntityProperty(cursor.getString(offset + 59)) // position_details
        );
        // The entity holds every column of this row, including its id when the column is non-NULL.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DaoGoods entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of allocating a new
        // one, so no field keeps a value from before the call. Its offsets must stay in step with
        // the constructor-based readEntity above, because both read the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.getInt(offset + 1));
        entity.setWarehouse(cursor.getInt(offset + 2));
        entity.setFunction_type(cursor.getInt(offset + 3));
        entity.setWarehouse_id(cursor.getInt(offset + 4));
        // For the nullable text columns, NULL becomes null and anything else is read as a String.
        entity.setSpec_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpec_no(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSpec_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSpec_code(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGoods_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShort_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGoods_no(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBarcode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBase_unit(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBatch_no(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBatch_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExpire_date(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProduction_date(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Primitive columns are read with getInt or getDouble according to their INTEGER or REAL
        // type, relying on NOT NULL so that no isNull check is needed.
        entity.setDefect(cursor.getInt(offset + 19));
        entity.setIs_sn_enable(cursor.getInt(offset + 20));
        entity.setValidity_sub_one_day(cursor.getInt(offset + 21));
        entity.setValidity_days(cursor.getDouble(offset + 22));
        entity.setValidity_type(cursor.getInt(offset + 23));
        entity.setExpire_days(cursor.getDouble(offset + 24));
        entity.setReceive_days(cursor.getDouble(offset + 25));
        entity.setUnit_ratio(cursor.getDouble(offset + 26));
        entity.setExpect_num(cursor.getDouble(offset + 27));
        entity.setIs_num_less_salver_and_box_num(cursor.getInt(offset + 28));
        entity.setUncheck_expire_date(cursor.getInt(offset + 29));
        entity.setNum(cursor.getDouble(offset + 30));
        entity.setScan_type(cursor.getInt(offset + 31));
        entity.setGoods_num(cursor.getDouble(offset + 32));
        entity.setGoods_type(cursor.getInt(offset + 33));
        entity.setStatus(cursor.getInt(offset + 34));
        // Column offsets continue one below the bind indexes: boxcode is read at offset + 35 but
        // was bound at parameter 36.
        entity.setBoxcode(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setSalver_code(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setBox_position_id(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIs_use_batch(cursor.getInt(offset + 38));
        entity.setSite_index(cursor.getInt(offset + 39));
        entity.setIs_have(cursor.getInt(offset + 40));
        entity.setStockin_id(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setStockin_no(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setPosition_id(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setPosition_no(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setPick_seq(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setAdjust_num(cursor.getDouble(offset + 46));
        entity.setWeight(cursor.getDouble(offset + 47));
        entity.setOrder_num(cursor.getDouble(offset + 48));
        entity.setSalver_expire_date(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setSalver_batch_no(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setBox_num(cursor.getDouble(offset + 51));
        entity.setSpread_num(cursor.getDouble(offset + 52));
        entity.setAux_unit_ratio(cursor.getDouble(offset + 53));
        entity.setAux_unit(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setIs_check(cursor.getInt(offset + 55));
        entity.setIs_identity_sn(cursor.getInt(offset + 56));
        entity.setStock_num(cursor.getDouble(offset + 57));
        entity.setPick_stock_num(cursor.getDouble(offset + 58));
        // This replaces the entity's list reference with a newly parsed list, or with null when
        // the column is NULL, and does not merge into the existing list.
        entity.setPosition_details(cursor.isNull(offset + 59) ? null : position_detailsConverter.convertToEntityProperty(cursor.getString(offset + 59)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DaoGoods entity, long rowId) {
        // Receives the row id of the new row after an insert. Because "_id" is INTEGER PRIMARY
        // KEY, that row id is the row's key. Writing it back means the caller's object carries its
        // key afterwards; for example, an insert with a null id that produces row id 1 leaves
        // getId() returning 1.
        entity.setId(rowId);
        // Returns the same value as the key, boxed to Long.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DaoGoods entity) {
        // A null entity gives a null key, just as an entity not yet inserted does.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this method calls getId without a null check, so the entity passed in must be
     * non-null. It returns true once an id is set, either by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(DaoGoods entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Reports the entity as modifiable, which matches updateKeyAfterInsert and the in-place
        // readEntity, since both change entity fields directly.
        return true;
    }
    
}
