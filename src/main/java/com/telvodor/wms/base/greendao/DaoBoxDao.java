/*
 * Maps DaoBox objects to the DAO_BOX SQLite table for greenDAO: it creates and drops the table,
 * binds an entity's fields to statement parameters, and builds or refills entities from cursor
 * rows. The Properties ordinals, the column order in createTable, the bind indexes (ordinal plus
 * one) and the cursor offsets all follow one column order, so a column change must be made in all
 * of them together. Object-typed fields may be null and are stored as SQL NULL; primitive fields
 * map to NOT NULL columns. SQLite assigns the _id key on insert, and it is copied back into the
 * entity.
 */
package com.telvodor.wms.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvodor.wms.base.dao.bean.DaoBox;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DAO_BOX".
*/
public class DaoBoxDao extends AbstractDao<DaoBox, Long> {

    /**
     * Table name, which the createTable and dropTable SQL also spell out literally.
     */
    public static final String TABLENAME = "DAO_BOX";

    /**
     * Properties of entity DaoBox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property; its column is _id, while every other column is the upper-case
         * name of its field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable Long; indexed in createTable, and used by BoxUtils to delete or list a good's
         * boxes across every scope.
         */
        public final static Property Goods_id = new Property(1, Long.class, "goods_id", false, "GOODS_ID");
        public final static Property Spec_id = new Property(2, String.class, "spec_id", false, "SPEC_ID");
        /**
         * Declared int, so its column is NOT NULL and it is read without a null check.
         */
        public final static Property Scan_type = new Property(3, int.class, "scan_type", false, "SCAN_TYPE");
        public final static Property Barcode = new Property(4, String.class, "barcode", false, "BARCODE");

        public final static Property Boxcode = new Property(5, String.class, "boxcode", false, "BOXCODE");
        public final static Property Salver_code = new Property(6, String.class, "salver_code", false, "SALVER_CODE");

        public final static Property Box_num = new Property(7, double.class, "box_num", false, "BOX_NUM");
        public final static Property Is_sn_enable = new Property(8, int.class, "is_sn_enable", false, "IS_SN_ENABLE");
        public final static Property Scan_num = new Property(9, int.class, "scan_num", false, "SCAN_NUM");
        public final static Property Warehouse = new Property(10, int.class, "warehouse", false, "WAREHOUSE");
        public final static Property Owner = new Property(11, int.class, "owner", false, "OWNER");

        /**
         * Together with Warehouse and Owner, it is the column set that BoxUtils filters its scoped
         * queries and deleteAll on.
         */
        public final static Property Function_type = new Property(12, int.class, "function_type", false, "FUNCTION_TYPE");
    }


    public DaoBoxDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config.
     */
    public DaoBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both statements do nothing for a table or index that already
        // exists; the GOODS_ID index serves the lookups and deletes by goods id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_BOX\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOODS_ID\" INTEGER," + // 1: goods_id
                "\"SPEC_ID\" TEXT," + // 2: spec_id
                "\"SCAN_TYPE\" INTEGER NOT NULL ," + // 3: scan_type
                "\"BARCODE\" TEXT," + // 4: barcode
                "\"BOXCODE\" TEXT," + // 5: boxcode
                "\"SALVER_CODE\" TEXT," + // 6: salver_code
                "\"BOX_NUM\" REAL NOT NULL ," + // 7: box_num
                "\"IS_SN_ENABLE\" INTEGER NOT NULL ," + // 8: is_sn_enable
                "\"SCAN_NUM\" INTEGER NOT NULL ," + // 9: scan_num
                "\"WAREHOUSE\" INTEGER NOT NULL ," + // 10: warehouse
                "\"OWNER\" INTEGER NOT NULL ," + // 11: owner
                "\"FUNCTION_TYPE\" INTEGER NOT NULL );"); // 12: function_type
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DAO_BOX_GOODS_ID" +
                " ON \"DAO_BOX\"" +
                " (\"GOODS_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_BOX\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoBox entity) {
        // Statements are reused across rows, so old values are cleared first; any null field
        // skipped below then binds as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so AUTOINCREMENT picks the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindLong(2, goods_id);
        }
 
        String spec_id = entity.getSpec_id();
        if (spec_id != null) {
            stmt.bindString(3, spec_id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getScan_type());
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(5, barcode);
        }
 
        String boxcode = entity.getBoxcode();
        if (boxcode != null) {
            stmt.bindString(6, boxcode);
        }
 
        String salver_code = entity.getSalver_code();
        if (salver_code != null) {
            stmt.bindString(7, salver_code);
        }
        // BOX_NUM is a REAL column, so box_num is bound as a double.
        stmt.bindDouble(8, entity.getBox_num());
        stmt.bindLong(9, entity.getIs_sn_enable());
        stmt.bindLong(10, entity.getScan_num());
        stmt.bindLong(11, entity.getWarehouse());
        stmt.bindLong(12, entity.getOwner());
        stmt.bindLong(13, entity.getFunction_type());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoBox entity) {
        // Binds the same way as the Database-statement version above, for callers that use
        // Android's SQLiteStatement directly.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindLong(2, goods_id);
        }
 
        String spec_id = entity.getSpec_id();
        if (spec_id != null) {
            stmt.bindString(3, spec_id);
        }
        stmt.bindLong(4, entity.getScan_type());
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(5, barcode);
        }
 
        String boxcode = entity.getBoxcode();
        if (boxcode != null) {
            stmt.bindString(6, boxcode);
        }
 
        String salver_code = entity.getSalver_code();
        if (salver_code != null) {
            stmt.bindString(7, salver_code);
        }
        stmt.bindDouble(8, entity.getBox_num());
        stmt.bindLong(9, entity.getIs_sn_enable());
        stmt.bindLong(10, entity.getScan_num());
        stmt.bindLong(11, entity.getWarehouse());
        stmt.bindLong(12, entity.getOwner());
        stmt.bindLong(13, entity.getFunction_type());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's columns; offset lets the entity start later in a
        // joined cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DaoBox readEntity(Cursor cursor, int offset) {
        // Constructor arguments must stay in column order; null checks guard only object-typed
        // fields, since primitive columns are NOT NULL.
        DaoBox entity = new DaoBox( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // goods_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spec_id
            cursor.getInt(offset + 3), // scan_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // barcode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // boxcode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // salver_code
            cursor.getDouble(offset + 7), // box_num
            cursor.getInt(offset + 8), // is_sn_enable
            cursor.getInt(offset + 9), // scan_num
            cursor.getInt(offset + 10), // warehouse
            cursor.getInt(offset + 11), // owner
            cursor.getInt(offset + 12) // function_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DaoBox entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoods_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpec_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setScan_type(cursor.getInt(offset + 3));
        entity.setBarcode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBoxcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSalver_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBox_num(cursor.getDouble(offset + 7));
        entity.setIs_sn_enable(cursor.getInt(offset + 8));
        entity.setScan_num(cursor.getInt(offset + 9));
        entity.setWarehouse(cursor.getInt(offset + 10));
        entity.setOwner(cursor.getInt(offset + 11));
        entity.setFunction_type(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DaoBox entity, long rowId) {
        // Gives a newly inserted entity the row id SQLite assigned, which is its _id key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DaoBox entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DaoBox entity) {
        // An entity without an id is treated as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update calls on this entity type, such as those from BoxUtils.update.
        return true;
    }
    
}
