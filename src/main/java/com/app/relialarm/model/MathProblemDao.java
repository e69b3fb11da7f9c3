/*
 * Maps MathProblem objects to the three-column SQLite table MATH_PROBLEM on greenDAO's
 * AbstractDao, in the same pattern as AlarmDao. The Properties ordinals, the column order in
 * createTable, the bind positions (ordinal plus one) and the cursor offsets in both readEntity
 * methods must stay aligned. Only _id and EQUATION may be NULL.
 */
package com.app.relialarm.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "MATH_PROBLEM".
 */
public class MathProblemDao extends org.greenrobot.greendao.AbstractDao<MathProblem, Long> {

    public static final String TABLENAME = "MATH_PROBLEM";

    /**
     * Properties of entity MathProblem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Equation = new Property(1, String.class, "equation", false, "EQUATION");
        /**
         * answer is an int and its column is INTEGER NOT NULL, so every stored problem has a
         * numeric answer even when its equation is NULL.
         */
        public final static Property Answer = new Property(2, int.class, "answer", false, "ANSWER");
    }


    public MathProblemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite choose the key when bindValues leaves position 1
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"MATH_PROBLEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EQUATION\" TEXT," + // 1: equation
                "\"ANSWER\" INTEGER NOT NULL );"); // 2: answer
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATH_PROBLEM\"";
        db.execSQL(sql);
    }

    /**
     * Binds the problem's column values to the database statement.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, MathProblem entity) {
        // Clearing first stops a previous problem's values from staying bound; positions left
        // unbound are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String equation = entity.getEquation();
        // A null equation leaves position 2 unbound, so EQUATION is stored as NULL.
        if (equation != null) {
            stmt.bindString(2, equation);
        }
        stmt.bindLong(3, entity.getAnswer());
    }

    /**
     * Binds the problem's column values to the SQLite statement.
     */
    protected final void bindValues(SQLiteStatement stmt, MathProblem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String equation = entity.getEquation();
        if (equation != null) {
            stmt.bindString(2, equation);
        }
        stmt.bindLong(3, entity.getAnswer());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public MathProblem readEntity(Cursor cursor, int offset) {
        // Reads the columns in the constructor's parameter order of id, equation and answer, with
        // a NULL _id or EQUATION mapped to null.
        MathProblem entity = new MathProblem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // equation
            cursor.getInt(offset + 2) // answer
        );
        return entity;
    }
    
    /**
     * Stores SQLite's new row id in the entity so that getKey and hasKey see it afterwards.
     */
    protected final Long updateKeyAfterInsert(MathProblem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(MathProblem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected void readEntity(Cursor cursor, MathProblem entity, int offset) {
        // Overwrites all three fields of an existing problem from the row starting at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEquation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswer(cursor.getInt(offset + 2));
    }

    @Override
    protected boolean hasKey(MathProblem entity) {
        // False while the id is null, that is, before a row id has been assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
