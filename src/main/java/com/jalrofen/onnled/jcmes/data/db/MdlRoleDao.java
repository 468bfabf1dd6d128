/*
 * Maps MdlRole objects to rows of MDL_ROLE for greenDAO's AbstractDao, which calls these hooks
 * during inserts, updates and queries. The three columns are id, roleName and createtime. They are
 * bound at statement indexes 1 to 3 and read at cursor offsets offset+0 to offset+2. createTable,
 * both bindValues overloads, the read methods and Properties must change together. After an
 * insert, the id is taken from SQLite's rowId.
 */
package com.jalrofen.onnled.jcmes.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrofen.onnled.jcmes.entity.MdlRole;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MdlRoleDao extends AbstractDao<MdlRole, Long> {

    public static final String TABLENAME = "MDL_ROLE";

    /**
     * clearBindings runs first so a null roleName leaves index 2 unbound, stored as NULL rather
     * than the previous role's name.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MdlRole entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(2, roleName);
        }
        stmt.bindLong(3, entity.getCreatetime());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MdlRole entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(2, roleName);
        }
        stmt.bindLong(3, entity.getCreatetime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readIdFromCursor(cursor, offset);
    }

    public Long readIdFromCursor(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MdlRole readEntity(Cursor cursor, int offset) {
        MdlRole entity = readRole(cursor, offset);
        return entity;
    }

    /**
     * With offset 4, id is column 4 and createtime column 6. Only roleName is checked for SQL
     * NULL, since createtime is NOT NULL.
     */
    public MdlRole readRole(Cursor cursor, int offset) {
        MdlRole entity = new MdlRole(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roleName
                cursor.getLong(offset + 2) // createtime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MdlRole entity, int offset) {
        populateRole(cursor, entity, offset);
    }

    public void populateRole(Cursor cursor, MdlRole entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setRoleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatetime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MdlRole entity, long rowId) {
        return updateKey(entity, rowId);
    }

    /**
     * Writes the new row id back into the entity so the inserted role carries its key.
     */
    protected final Long updateKey(MdlRole entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MdlRole entity) {
        return keyOf(entity);
    }

    public Long keyOf(MdlRole entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MdlRole entity) {
        return hasKeyValue(entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Always throws, so hasKey throws too; the id is a primitive long with no null state.
     */
    public boolean hasKeyValue(MdlRole entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    public MdlRoleDao(DaoConfig config, MdlDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement does not fail on an existing table; the types must
     * match Properties.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MDL_ROLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ROLE_NAME\" TEXT," + // 1: roleName
                "\"CREATETIME\" INTEGER NOT NULL );"); // 2: createtime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MDL_ROLE\"";
        db.execSQL(sql);
    }

    /**
     * Ordinals equal the cursor offsets, and the last arguments are the column names from
     * createTable.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "id", true, "_id");
        public final static Property ROLE_NAME = new Property(1, String.class, "roleName", false, "ROLE_NAME");
        public final static Property CREATE_TIME = new Property(2, long.class, "createtime", false, "CREATETIME");
    }


}
