/*
 * Builds a session over the master's database in which each of the three entity DAOs has its own
 * config with an identity scope of the requested type. For each DAO, the constructor clones its
 * config, sets the scope, creates the DAO on it and registers it under its entity class. The
 * session's generic entity operations can then find the right DAO from an object's class.
 */
package com.jalrofen.onnled.jcmes.data.db;

import com.jalrofen.onnled.jcmes.entity.MdlAddressItem;
import com.jalrofen.onnled.jcmes.entity.MdlRole;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MdlDaoSession extends AbstractDaoSession {
    private final DaoConfig addressItemConfig;
    private final DaoConfig roleConfig;
    private final DaoConfig printDeviceConfig;

    private final MdlAddressItemDao addressItemDao;
    private final MdlRoleDao roleDao;
    private final MdlPrintDeviceDao printDeviceDao;

    public MdlDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set up on the next line private to this session. If
        // MdlDaoMaster did not register this DAO class, get returns null and clone fails.
        addressItemConfig = daoConfigMap.get(MdlAddressItemDao.class).clone();
        addressItemConfig.initIdentityScope(type);

        roleConfig = daoConfigMap.get(MdlRoleDao.class).clone();
        roleConfig.initIdentityScope(type);

        printDeviceConfig = daoConfigMap.get(MdlPrintDeviceDao.class).clone();
        printDeviceConfig.initIdentityScope(type);

        addressItemDao = new MdlAddressItemDao(addressItemConfig, this);
        roleDao = new MdlRoleDao(roleConfig, this);
        printDeviceDao = new MdlPrintDeviceDao(printDeviceConfig, this);

        // Registration order does not matter. Each entity class maps to exactly one DAO.
        registerDao(MdlAddressItem.class, addressItemDao);
        registerDao(MdlRole.class, roleDao);
        registerDao(MdlPrintDevice.class, printDeviceDao);
    }

    public MdlAddressItemDao getAddressItemDao() {
        return addressItemDao;
    }

    public MdlPrintDeviceDao getPrintDeviceDao() {
        return printDeviceDao;
    }

}
