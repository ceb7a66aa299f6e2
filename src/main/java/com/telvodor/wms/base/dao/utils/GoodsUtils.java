/*
 * Handles goods rows through the goods DAO for one scope at a time: the warehouse, owner and
 * function_type set by init, each 0 until then. Every insert path stamps the current scope and
 * normalizes quotes in the text fields before writing. query, queryAll and deleteAll filter on
 * that same scope, so init has to run before switching scope. Operations keyed by id (deleteOne,
 * queryOne, updateNum) and the update methods ignore the scope.
 */
package com.telvodor.wms.base.dao.utils;

import com.telvodor.wms.base.dao.GreenDaoManager;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.greendao.DaoGoodsDao;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.List;

/**
 * 商品操作，包含最基础的，与barcode有关的操作
 */

public class GoodsUtils {
    private DaoGoodsDao mDaoGoods;
    private int owner = 0;
    private int warehouse = 0;
    private int function_type = 0;

    /**
     * Values for query's type argument; they choose whether the spec_no or the barcode column is
     * matched.
     */
    public static final int QUERY_SPEC_NO = 0;
    public static final int QUERY_BARCODE = 1;

    private static volatile GoodsUtils mInstance;

    private GoodsUtils(){
        // Still null here on first creation, because getInstance assigns the instance only after
        // construction returns.
        if(mInstance == null){
            mDaoGoods = GreenDaoManager.getInstance().getSession().getDaoGoodsDao();
        }
    }

    /**
     * Covers the fields query compares (spec_no, barcode) and the other text columns, so stored
     * and searched values use the same quote form.
     */
    private void goodBarcodeEscape(final DaoGoods daoGoods){
        daoGoods.boxcode = StringUtil.normalizeQuotes(daoGoods.boxcode);
        daoGoods.salver_code = StringUtil.normalizeQuotes(daoGoods.salver_code);
        daoGoods.barcode = StringUtil.normalizeQuotes(daoGoods.barcode);
        daoGoods.position_no = StringUtil.normalizeQuotes(daoGoods.position_no);
        daoGoods.pick_seq = StringUtil.normalizeQuotes(daoGoods.pick_seq);
        daoGoods.spec_no = StringUtil.normalizeQuotes(daoGoods.spec_no);
        daoGoods.spec_name = StringUtil.normalizeQuotes(daoGoods.spec_name);
        daoGoods.spec_code = StringUtil.normalizeQuotes(daoGoods.spec_code);
        daoGoods.goods_name = StringUtil.normalizeQuotes(daoGoods.goods_name);
        daoGoods.goods_no = StringUtil.normalizeQuotes(daoGoods.goods_no);
        daoGoods.short_name = StringUtil.normalizeQuotes(daoGoods.short_name);

        daoGoods.base_unit = StringUtil.normalizeQuotes(daoGoods.base_unit);
        daoGoods.batch_no = StringUtil.normalizeQuotes(daoGoods.batch_no);
        daoGoods.remark = StringUtil.normalizeQuotes(daoGoods.remark);
    }

    public static GoodsUtils getInstance(){
        if(mInstance == null){
            synchronized (GoodsUtils.class){
                if(mInstance == null){
                    mInstance = new GoodsUtils();
                }
            }
        }
        return mInstance;
    }

    public void deleteAll(){
        // Removes only the current scope's rows, without detaching loaded entities, which can stay
        // in the session cache.
        mDaoGoods.queryBuilder()
                .where(DaoGoodsDao.Properties.Owner.eq(owner)
                        , DaoGoodsDao.Properties.Warehouse.eq(warehouse)
                        , DaoGoodsDao.Properties.Function_type.eq(function_type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteOne(Long goods_id){
        mDaoGoods.deleteByKey(goods_id);
    }

    public void init(int warehouse,int owner ,int fuction_type){

        this.warehouse = warehouse;
        this.owner = owner;
        this.function_type = fuction_type;
    }

    public void insert(List<DaoGoods> list){
        if(list == null || list.isEmpty()){
            return;
        }

        for (DaoGoods daoGoods : list){
            daoGoods.warehouse = warehouse;
            daoGoods.owner = owner;
            daoGoods.function_type = function_type;

            goodBarcodeEscape(daoGoods);
        }

        // Writes the whole list in one transaction; a null or empty list never reaches the
        // database.
        mDaoGoods.insertInTx(list);
    }

    public void insertOrReplace(DaoGoods daoGood){
        if(daoGood == null){
            return;
        }

        daoGood.warehouse = warehouse;
        daoGood.owner = owner;
        daoGood.function_type = function_type;
        goodBarcodeEscape(daoGood);


        // Overwrites any existing row with the same primary key, or inserts a new row when the key
        // is absent or unused.
        mDaoGoods.insertOrReplace(daoGood);
    }

    public List<DaoGoods> query(int type, String barcode){
        List<DaoGoods> list = null;
        // Normalized the same way insert stores values, so an exact equality match can succeed.
        String b2 = StringUtil.normalizeQuotes(barcode);
        switch (type){
            case QUERY_SPEC_NO:
                list = mDaoGoods.queryBuilder()
                        .where(DaoGoodsDao.Properties.Spec_no.eq(b2)
                                ,DaoGoodsDao.Properties.Owner.eq(owner)
                                ,DaoGoodsDao.Properties.Warehouse.eq(warehouse)
                                ,DaoGoodsDao.Properties.Function_type.eq(function_type))
                        .build()
                        .list();

                break;
            case QUERY_BARCODE:
                list = mDaoGoods.queryBuilder()
                        .where(DaoGoodsDao.Properties.Barcode.eq(b2)
                                ,DaoGoodsDao.Properties.Owner.eq(owner)
                                ,DaoGoodsDao.Properties.Warehouse.eq(warehouse)
                                ,DaoGoodsDao.Properties.Function_type.eq(function_type))
                        .build()
                        .list();

                break;
                // Any other type leaves list null, so callers get null rather than an empty list.
                default:
                    break;
        }


        return list;
    }
    public List<DaoGoods> queryAll(){
        // Rows come back sorted by Site_index, ascending.
        return mDaoGoods.queryBuilder().where(DaoGoodsDao.Properties.Owner.eq(owner)
                , DaoGoodsDao.Properties.Warehouse.eq(warehouse)
                ,DaoGoodsDao.Properties.Function_type.eq(function_type))
                .orderAsc(DaoGoodsDao.Properties.Site_index)
                .list();
    }
    public DaoGoods queryOne(Long goods_id){
        // Looks up by primary key across all scopes; greenDAO may return the cached object for
        // this key.
        return mDaoGoods.load(goods_id);
    }

    public void update(List<DaoGoods> list){
        // The update methods write objects as given, with no scope stamping or quote
        // normalization.
        mDaoGoods.updateInTx(list);
    }

    public void update(DaoGoods daoGoods){
        mDaoGoods.update(daoGoods);
    }

    /**
     * Writes only the quantity of the row with this primary key, leaving its other columns and
     * any loaded object as they are.
     */
    public void updateNum(Long goods_id, double num){
        // Both values are bound as parameters; the table and column names come from the DAO's
        // constants.
        mDaoGoods.getDatabase().execSQL("UPDATE " + DaoGoodsDao.TABLENAME + " SET "
                + DaoGoodsDao.Properties.Num.columnName + " = ? WHERE "
                + DaoGoodsDao.Properties.Id.columnName + " = ?", new Object[]{num, goods_id});
    }

    public void insert(DaoGoods daoGoods){
        if(daoGoods == null){
            return;
        }

        daoGoods.warehouse = warehouse;
        daoGoods.owner = owner;
        daoGoods.function_type = function_type;
        goodBarcodeEscape(daoGoods);

        mDaoGoods.insert(daoGoods);
    }
}
