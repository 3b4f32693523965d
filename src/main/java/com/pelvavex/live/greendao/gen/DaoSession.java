/*
 * Holds one DAO per entity type for a single session and makes each reachable by its entity class.
 * The constructor takes the master's shared config map and clones each entry, so the identity
 * cache belongs to this session alone. It then builds each DAO from its clone and registers the
 * DAO under its entity type. clear empties those caches and leaves the database rows as they are.
 */
package com.pelvavex.live.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.pelvavex.live.bean.ZGLDownLoaderBean;
import com.pelvavex.live.bean.ZGLDownLoaderFileBean;
import com.pelvavex.live.bean.ZGLWatchRecordBean;

import com.pelvavex.live.greendao.gen.ZGLDownLoaderBeanDao;
import com.pelvavex.live.greendao.gen.ZGLDownLoaderFileBeanDao;
import com.pelvavex.live.greendao.gen.ZGLWatchRecordBeanDao;

// Written by hand in the form greenDAO 3.3.0 generates for the entities in com.pelvavex.live.bean.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig zGLDownLoaderBeanDaoConfig;
    private final DaoConfig zGLDownLoaderFileBeanDaoConfig;
    private final DaoConfig zGLWatchRecordBeanDaoConfig;

    private final ZGLDownLoaderBeanDao zGLDownLoaderBeanDao;
    private final ZGLDownLoaderFileBeanDao zGLDownLoaderFileBeanDao;
    private final ZGLWatchRecordBeanDao zGLWatchRecordBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope out of the master's shared config; a class
        // missing from the map would give null and fail on clone.
        zGLDownLoaderBeanDaoConfig = daoConfigMap.get(ZGLDownLoaderBeanDao.class).clone();
        // The scope type decides caching, for example Session caches entities by key for this
        // session's life, while None sets up no cache.
        zGLDownLoaderBeanDaoConfig.initIdentityScope(type);

        zGLDownLoaderFileBeanDaoConfig = daoConfigMap.get(ZGLDownLoaderFileBeanDao.class).clone();
        zGLDownLoaderFileBeanDaoConfig.initIdentityScope(type);

        zGLWatchRecordBeanDaoConfig = daoConfigMap.get(ZGLWatchRecordBeanDao.class).clone();
        zGLWatchRecordBeanDaoConfig.initIdentityScope(type);

        // Each DAO takes its already scoped config, so the scopes must be set up first.
        zGLDownLoaderBeanDao = new ZGLDownLoaderBeanDao(zGLDownLoaderBeanDaoConfig, this);
        zGLDownLoaderFileBeanDao = new ZGLDownLoaderFileBeanDao(zGLDownLoaderFileBeanDaoConfig, this);
        zGLWatchRecordBeanDao = new ZGLWatchRecordBeanDao(zGLWatchRecordBeanDaoConfig, this);

        // Lets the base session's generic calls find the right DAO from an entity's class.
        registerDao(ZGLDownLoaderBean.class, zGLDownLoaderBeanDao);
        registerDao(ZGLDownLoaderFileBean.class, zGLDownLoaderFileBeanDao);
        registerDao(ZGLWatchRecordBean.class, zGLWatchRecordBeanDao);
    }
    
    /**
     * Later loads then read fresh rows instead of cached objects; no database data changes.
     */
    public void clear() {
        zGLDownLoaderBeanDaoConfig.clearIdentityScope();
        zGLDownLoaderFileBeanDaoConfig.clearIdentityScope();
        zGLWatchRecordBeanDaoConfig.clearIdentityScope();
    }

    public ZGLDownLoaderBeanDao getZGLDownLoaderBeanDao() {
        return zGLDownLoaderBeanDao;
    }

    public ZGLDownLoaderFileBeanDao getZGLDownLoaderFileBeanDao() {
        return zGLDownLoaderFileBeanDao;
    }

    public ZGLWatchRecordBeanDao getZGLWatchRecordBeanDao() {
        return zGLWatchRecordBeanDao;
    }

}
