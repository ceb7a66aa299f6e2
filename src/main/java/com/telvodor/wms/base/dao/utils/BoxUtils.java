/*
 * Keeps box rows (DAO_BOX) for one scope at a time: the warehouse, owner and function_type set
 * through init, each 0 until init runs. Callers share one instance from getInstance. Inserts stamp
 * each row with the current scope and normalize quotes in its code fields. Scoped queries and
 * deleteAll filter on the same three columns, so init must run before working in another scope.
 * Deletes and lookups by id or goods id, and the update methods, reach across every scope.
 */
package com.telvodor.wms.base.dao.utils;

import com.telvodor.wms.base.dao.GreenDaoManager;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.greendao.DaoBoxDao;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 箱码操作，不涉及跨表操作
 */

public class BoxUtils {
    private DaoBoxDao mDaoBoxDao;

    private int owner = 0;
    private int warehouse = 0;
    private int function_type = 0;
    public  static volatile BoxUtils mInstance = null;

    private BoxUtils(){
        // getInstance assigns mInstance only after this constructor returns, so on first creation
        // the check passes and the DAO is taken from the shared session.
        if(mInstance == null){
            mDaoBoxDao = GreenDaoManager.getInstance().getSession().getDaoBoxDao();
        }
    }

    private void boxBarcodeEscape(final DaoBox daoBox){
        daoBox.boxcode = StringUtil.normalizeQuotes(daoBox.boxcode);
        daoBox.salver_code = StringUtil.normalizeQuotes(daoBox.salver_code);
        daoBox.barcode = StringUtil.normalizeQuotes(daoBox.barcode);
    }

    public static BoxUtils getInstance(){
        if(mInstance== null){
            synchronized (BoxUtils.class){
                if(mInstance == null){
                    mInstance = new BoxUtils();
                }
            }
        }
        return mInstance;
    }

    public void delete(Long id){
        mDaoBoxDao.deleteByKey(id);

    }

    public void deleteAll(){
        // Deletes in SQL only: entities already loaded stay in the session's identity cache, so a
        // later load by key can still return a deleted row.
        mDaoBoxDao.queryBuilder().where(DaoBoxDao.Properties.Owner.eq(owner)
                , DaoBoxDao.Properties.Warehouse.eq(warehouse),DaoBoxDao.Properties.Function_type.eq(function_type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteGoodId(Long goodId){
        mDaoBoxDao.queryBuilder().where(DaoBoxDao.Properties.Goods_id.eq(goodId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    /**
     * Builds a raw SQL condition that compares the column case-insensitively, with the value bound
     * as a parameter; for example, stored "ab12" matches "AB12".
     */
    public WhereCondition ignoreCase(Property property, String barcode){
        WhereCondition condition = new WhereCondition.StringCondition(property.columnName + " = ? COLLATE NOCASE ", barcode);
        return condition;
    }

    public void init(int warehouse,int owner ,int fuction_type){
        this.warehouse = warehouse;
        this.owner = owner;
        function_type = fuction_type;
    }

    public void insert(List<DaoBox> list){
        if(list == null || list.isEmpty()){
            return;
        }
        for (DaoBox daoBox : list){
            daoBox.warehouse = warehouse;
            daoBox.owner = owner;
            daoBox.function_type = function_type;

            // Runs after stamping, so stored codes carry the same normalized quotes that queryOne
            // applies to its argument.
            boxBarcodeEscape(daoBox);
        }
        // Writes the whole list in one transaction; greenDAO copies each new row id back into its
        // object.
        mDaoBoxDao.insertInTx(list);
    }

    public List<DaoBox> queryAll(){
        return mDaoBoxDao.queryBuilder().where(DaoBoxDao.Properties.Owner.eq(owner)
                , DaoBoxDao.Properties.Warehouse.eq(warehouse)
                ,DaoBoxDao.Properties.Function_type.eq(function_type))
                .list();
    }

    public boolean queryGoodScanSalver(long good_id){
        // scan type 5: salver
        List<DaoBox> list =  mDaoBoxDao.queryBuilder().where(DaoBoxDao.Properties.Owner.eq(owner)
                , DaoBoxDao.Properties.Warehouse.eq(warehouse)
                ,DaoBoxDao.Properties.Function_type.eq(function_type)
                ,DaoBoxDao.Properties.Goods_id.eq(good_id)
                ,DaoBoxDao.Properties.Scan_type.eq(5))
                .list();

        // True when at least one row in the current scope matches; every matching row is loaded
        // just to test this.
        return (list.size() != 0);
    }
    public DaoBox queryOne(String barcode){
        String barcode1 = StringUtil.normalizeQuotes(barcode);
        List<DaoBox> list = mDaoBoxDao.queryBuilder().where(ignoreCase(DaoBoxDao.Properties.Barcode,barcode1)
                ,DaoBoxDao.Properties.Owner.eq(owner)
                ,DaoBoxDao.Properties.Warehouse.eq(warehouse)
                ,DaoBoxDao.Properties.Function_type.eq(function_type))
                .list();
        // No order is set, so when several rows match, the first one the database returns is used.
        if(list.size() == 0){
            return null;
        }else {
            return list.get(0);
        }
    }

    public List<DaoBox> queryOneGood(Long good_id){
        return mDaoBoxDao.queryBuilder().where(DaoBoxDao.Properties.Goods_id.eq(good_id)).list();
    }

    public void update(List<DaoBox> list){
        mDaoBoxDao.updateInTx(list);
    }
    public void update(DaoBox box){
        mDaoBoxDao.update(box);
    }

    public void insert(DaoBox  box){
        if(box == null){
            return;
        }
        box.warehouse = warehouse;
        box.owner = owner;
        box.function_type = function_type;

        boxBarcodeEscape(box);
        mDaoBoxDao.insert(box);
    }
}
