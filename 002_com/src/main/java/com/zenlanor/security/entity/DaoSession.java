/*
 * Builds and holds one greenDAO session over a single Database for four entity types. The
 * constructor copies each DAO's shared config from the given map and gives the copy an identity
 * scope of the requested type. It then creates the DAO on that copy with this session and
 * registers it under its entity class. The getters hand out those same four DAO instances for the
 * whole life of the session.
 */
package com.zenlanor.security.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; their identity scopes are the entity caches that
     * clear() empties.
     */
    private final DaoConfig notificationEntityDaoConfig;
    private final DaoConfig resultPageEntityDaoConfig;
    private final DaoConfig increMainPageEntityDaoConfig;
    private final DaoConfig increEntityDaoConfig;

    private final NotificationEntityDao notificationEntityDao;
    private final ResultPageEntityDao resultPageEntityDao;
    private final IncreMainPageEntityDao increMainPageEntityDao;
    private final IncreEntityDao increEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the four DAO classes, or get returns null and
        // clone throws NullPointerException; cloning first means initIdentityScope changes only
        // this session's copy, not the config held in the map.
        notificationEntityDaoConfig = daoConfigMap.get(NotificationEntityDao.class).clone();
        notificationEntityDaoConfig.initIdentityScope(type);

        resultPageEntityDaoConfig = daoConfigMap.get(ResultPageEntityDao.class).clone();
        resultPageEntityDaoConfig.initIdentityScope(type);

        increMainPageEntityDaoConfig = daoConfigMap.get(IncreMainPageEntityDao.class).clone();
        increMainPageEntityDaoConfig.initIdentityScope(type);

        increEntityDaoConfig = daoConfigMap.get(IncreEntityDao.class).clone();
        increEntityDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, since the DAO works from
        // the config it receives.
        notificationEntityDao = new NotificationEntityDao(notificationEntityDaoConfig, this);
        resultPageEntityDao = new ResultPageEntityDao(resultPageEntityDaoConfig, this);
        increMainPageEntityDao = new IncreMainPageEntityDao(increMainPageEntityDaoConfig, this);
        increEntityDao = new IncreEntityDao(increEntityDaoConfig, this);

        registerDao(NotificationEntity.class, notificationEntityDao);
        registerDao(ResultPageEntity.class, resultPageEntityDao);
        registerDao(IncreMainPageEntity.class, increMainPageEntityDao);
        registerDao(IncreEntity.class, increEntityDao);
    }
    
    /**
     * Drops cached entity objects only; stored rows stay, and a later load reads them from the
     * database again.
     */
    public void clear() {
        notificationEntityDaoConfig.clearIdentityScope();
        resultPageEntityDaoConfig.clearIdentityScope();
        increMainPageEntityDaoConfig.clearIdentityScope();
        increEntityDaoConfig.clearIdentityScope();
    }

    public NotificationEntityDao getNotificationEntityDao() {
        return notificationEntityDao;
    }

    public ResultPageEntityDao getResultPageEntityDao() {
        return resultPageEntityDao;
    }

    public IncreMainPageEntityDao getIncreMainPageEntityDao() {
        return increMainPageEntityDao;
    }

    public IncreEntityDao getIncreEntityDao() {
        return increEntityDao;
    }

}
