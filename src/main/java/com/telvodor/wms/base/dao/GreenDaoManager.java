/*
 * Opens one writable greenDAO database and session for the whole app. init builds the single
 * instance once, using double-checked locking on a volatile field. init must run before
 * getInstance, which otherwise returns null. The constructor registers a DaoConfig for each of the
 * two DAOs and wraps them in the DaoSession that getSession returns.
 */
package com.telvodor.wms.base.dao;

import android.content.Context;

import com.telvodor.wms.base.greendao.DaoBoxDao;
import com.telvodor.wms.base.greendao.DaoGoodsDao;
import com.telvodor.wms.base.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * greenDAO 数据库与会话(DaoBox、DaoGoods 两张表)，APP 启动时 init
 */
public class GreenDaoManager {
    private static final String DB_NAME = "wms_greendao";
    private static final int DB_VERSION = 1;

    private static volatile GreenDaoManager sInstance;
    private final DaoSession mSession;

    private GreenDaoManager(Context context) {
        // onCreate runs only when the database file is first created. The true argument makes
        // createTable skip a table that already exists.
        Database db = new DatabaseOpenHelper(context, DB_NAME, DB_VERSION) {
            @Override
            public void onCreate(Database db) {
                DaoBoxDao.createTable(db, true);
                DaoGoodsDao.createTable(db, true);
            }
        }.getWritableDb();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(DaoBoxDao.class, new DaoConfig(db, DaoBoxDao.class));
        configs.put(DaoGoodsDao.class, new DaoConfig(db, DaoGoodsDao.class));
        mSession = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (sInstance == null) {
                    // Keeps the application context rather than the one passed in, so the database
                    // does not keep an activity alive.
                    sInstance = new GreenDaoManager(context.getApplicationContext());
                }
            }
        }
    }

    public static GreenDaoManager getInstance() {
        return sInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }
}
