/*
 * Holds one DAO per entity type, DaoBox and DaoGoods, each built from its own clone of the shared
 * config so that the identity cache belongs to this session. The constructor prepares each
 * config's cache before building the DAO that uses it. It then registers each DAO under its entity
 * class for the session's generic calls.
 */
package com.telvodor.wms.base.greendao;

import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoBoxDaoConfig;
    private final DaoConfig daoGoodsDaoConfig;

    private final DaoBoxDao daoBoxDao;
    private final DaoGoodsDao daoGoodsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope leaves the config held in the shared map unchanged.
        daoBoxDaoConfig = daoConfigMap.get(DaoBoxDao.class).clone();
        daoBoxDaoConfig.initIdentityScope(type);

        daoGoodsDaoConfig = daoConfigMap.get(DaoGoodsDao.class).clone();
        daoGoodsDaoConfig.initIdentityScope(type);

        daoBoxDao = new DaoBoxDao(daoBoxDaoConfig, this);
        daoGoodsDao = new DaoGoodsDao(daoGoodsDaoConfig, this);

        registerDao(DaoBox.class, daoBoxDao);
        registerDao(DaoGoods.class, daoGoodsDao);
    }
    
    public void clear() {
        // Empties both identity caches, so later loads read fresh objects from the database.
        daoBoxDaoConfig.clearIdentityScope();
        daoGoodsDaoConfig.clearIdentityScope();
    }

    public DaoBoxDao getDaoBoxDao() {
        return daoBoxDao;
    }

    public DaoGoodsDao getDaoGoodsDao() {
        return daoGoodsDao;
    }

}
