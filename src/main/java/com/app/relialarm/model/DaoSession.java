/*
 * Groups the DAOs for one unit of work against a database. The constructor copies each DAO's
 * config from the map DaoMaster built and gives the copy its own identity scope. It then builds
 * the DAO on that copy and registers it by entity class, so each session keeps its own entity
 * cache.
 */
package com.app.relialarm.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig alarmDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig mathProblemDaoConfig;

    private final AlarmDao alarmDao;
    private final MathProblemDao mathProblemDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
            org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config held in DaoMaster's map, which
        // later sessions copy again.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(identityScopeType);

        mathProblemDaoConfig = daoConfigMap.get(MathProblemDao.class).clone();
        mathProblemDaoConfig.initIdentityScope(identityScopeType);

        alarmDao = new AlarmDao(alarmDaoConfig, this);
        mathProblemDao = new MathProblemDao(mathProblemDaoConfig, this);
        // Registering by entity class lets the base session's generic entity calls find the
        // matching DAO.
        registerDao(Alarm.class, alarmDao);
        registerDao(MathProblem.class, mathProblemDao);
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

}
