/*
 * Maps MdlAddressItem objects to rows of MDL_ADDRESS_ITEM for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and queries. The column order is fixed throughout: id,
 * gradeid, name, parentid. They are bound at statement indexes 1 to 4 and read at cursor offsets
 * offset+0 to offset+3. createTable, both bindValues overloads, the read methods and Properties
 * must therefore change together. After an insert, the id is filled from SQLite's rowId.
 */
package com.jalrofen.onnled.jcmes.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrofen.onnled.jcmes.entity.MdlAddressItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MdlAddressItemDao extends AbstractDao<MdlAddressItem, Long> {

    public static final String TABLENAME = "MDL_ADDRESS_ITEM";

    /**
     * clearBindings runs first so that a null name leaves index 3 unbound. SQLite then stores NULL
     * there instead of a value left over from the previous entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MdlAddressItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGradeid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getParentid());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MdlAddressItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGradeid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getParentid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readIdFromCursor(cursor, offset);
    }

    public Long readIdFromCursor(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MdlAddressItem readEntity(Cursor cursor, int offset) {
        MdlAddressItem entity = readItem(cursor, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns begin in the row. With offset 4, id comes from column
     * 4 and parentid from column 7. Only name is checked for SQL NULL, because the other three
     * columns are NOT NULL.
     */
    public MdlAddressItem readItem(Cursor cursor, int offset) {
        MdlAddressItem entity = new MdlAddressItem(
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // gradeid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getLong(offset + 3) // parentid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MdlAddressItem entity, int offset) {
        populateItem(cursor, entity, offset);
    }

    public void populateItem(Cursor cursor, MdlAddressItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setGradeid(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentid(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MdlAddressItem entity, long rowId) {
        return updateKey(entity, rowId);
    }

    /**
     * Writes the new row id back into the entity so the inserted object carries its key.
     */
    protected final Long updateKey(MdlAddressItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MdlAddressItem entity) {
        return keyOf(entity);
    }

    public Long keyOf(MdlAddressItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MdlAddressItem entity) {
        return hasKeyValue(entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Always throws, so hasKey throws too; the id is a primitive long and has no null state to
     * test.
     */
    public boolean hasKeyValue(MdlAddressItem entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    public MdlAddressItemDao(DaoConfig config, MdlDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement does not fail when the table already exists; the column
     * types must match Properties.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MDL_ADDRESS_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"GRADEID\" INTEGER NOT NULL ," + // 1: gradeid
                "\"NAME\" TEXT," + // 2: name
                "\"PARENTID\" INTEGER NOT NULL );"); // 3: parentid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MDL_ADDRESS_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Each Property's ordinal equals its cursor offset, and its last argument is the SQL column
     * name used in createTable; ID is flagged as the primary key.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "id", true, "_id");
        public final static Property GRADE_ID = new Property(1, int.class, "gradeid", false, "GRADEID");
        public final static Property NAME = new Property(2, String.class, "name", false, "NAME");
        public final static Property PARENT_ID = new Property(3, long.class, "parentid", false, "PARENTID");
    }


}
