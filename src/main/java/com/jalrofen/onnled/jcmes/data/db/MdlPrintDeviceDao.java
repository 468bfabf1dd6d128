/*
 * Maps MdlPrintDevice objects to rows of MDL_PRINT_DEVICE for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and queries. The columns are id, address, name and brand, in
 * that order. They are bound at statement indexes 1 to 4 and read at cursor offsets offset+0 to
 * offset+3. The SQL in createTable, both bindValues overloads, the read methods and Properties
 * must change together. After an insert, the id is filled from SQLite's rowId.
 */
package com.jalrofen.onnled.jcmes.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MdlPrintDeviceDao extends AbstractDao<MdlPrintDevice, Long> {

    public static final String TABLENAME = "MDL_PRINT_DEVICE";

    /**
     * clearBindings runs first so any null among address, name and brand leaves its index unbound.
     * SQLite then stores NULL there, not a value left from the previous device.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MdlPrintDevice entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(4, brand);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MdlPrintDevice entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(4, brand);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readIdFromCursor(cursor, offset);
    }

    public Long readIdFromCursor(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MdlPrintDevice readEntity(Cursor cursor, int offset) {
        MdlPrintDevice entity = readDevice(cursor, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns begin. With offset 4, id is column 4 and brand column
     * 7. Each of the three text columns is checked for SQL NULL because none is declared NOT NULL.
     */
    public MdlPrintDevice readDevice(Cursor cursor, int offset) {
        MdlPrintDevice entity = new MdlPrintDevice(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // brand
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MdlPrintDevice entity, int offset) {
        populateDevice(cursor, entity, offset);
    }

    public void populateDevice(Cursor cursor, MdlPrintDevice entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrand(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MdlPrintDevice entity, long rowId) {
        return updateKey(entity, rowId);
    }

    /**
     * Writes the new row id back into the entity so the inserted device carries its key.
     */
    protected final Long updateKey(MdlPrintDevice entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MdlPrintDevice entity) {
        return keyOf(entity);
    }

    public Long keyOf(MdlPrintDevice entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MdlPrintDevice entity) {
        return hasKeyValue(entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Always throws, so hasKey throws too; the id is a primitive long with no null state.
     */
    public boolean hasKeyValue(MdlPrintDevice entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    public MdlPrintDeviceDao(DaoConfig config, MdlDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ADDRESS is UNIQUE, so inserting a second device with an address already stored fails with a
     * constraint error. SQLite still allows any number of rows with a NULL address.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MDL_PRINT_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ADDRESS\" TEXT UNIQUE ," + // 1: address
                "\"NAME\" TEXT," + // 2: name
                "\"BRAND\" TEXT);"); // 3: brand
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MDL_PRINT_DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Each Property's ordinal equals its cursor offset, and its last argument is the column name
     * from createTable; ID is flagged as the primary key.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "id", true, "_id");
        public final static Property ADDRESS = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property NAME = new Property(2, String.class, "name", false, "NAME");
        public final static Property BRAND = new Property(3, String.class, "brand", false, "BRAND");
    }


}
