package com.app.relialarm.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.f;

/**
 * DAO for table "MATH_PROBLEM".
 */
public class MathProblemDao extends org.greenrobot.greendao.a_2 {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "MATH_PROBLEM";

    /**
     * Properties of entity MathProblem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indexes 0 to 2 follow the column order of createTable and the cursor offsets in
         * readEntity. A new entry has to keep all three aligned, plus the 1-based binding slots.
         */
        public final static org.greenrobot.greendao.f Id = new org.greenrobot.greendao.f(0, Long.class, "id", true, "_id");
        public final static f Equation = new f(1, String.class, "equation", false, "EQUATION");
        public final static f Answer = new f(2, int.class, "answer", false, "ANSWER");
    }


    public MathProblemDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EQUATION may be NULL. ANSWER is NOT NULL, so it is always bound and is read without a
        // null check.
        db.a("CREATE TABLE " + constraint + "\"MATH_PROBLEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EQUATION\" TEXT," + // 1: equation
                "\"ANSWER\" INTEGER NOT NULL );"); // 2: answer
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATH_PROBLEM\"";
        db.a(sql);
    }

    /**
     * Binds the problem's column values to the database statement.
     */
    protected final void bindValues(org.greenrobot.greendao.a.c stmt, MathProblem entity) {
        // This overload uses the same three slots in the same order as the SQLiteStatement
        // overload below, so the two must be changed together.
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id.longValue());
        }
 
        String equation = entity.getEquation();
        if (equation != null) {
            stmt.a(2, equation);
        }
        stmt.a(3, entity.getAnswer());
    }

    /**
     * Binds the problem's column values to the SQLite statement.
     */
    protected final void bindValues(SQLiteStatement stmt, MathProblem entity) {
        // The statement is reused, and a null id or equation would otherwise keep the previous
        // row's value. A null id stays unbound, so SQLite assigns the key.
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
        // Arguments follow column order: id, equation, answer. Column n is read at offset + n.
        MathProblem entity = new MathProblem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // equation
            cursor.getInt(offset + 2) // answer
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(MathProblem entity, long rowId) {
        // Stores the assigned rowid on the entity, so it no longer has a null id after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for one that has not been inserted yet.
     */
    public Long getKey(MathProblem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // Untyped entry points of the base DAO; each delegates to the typed method above.

    @Override
    public Object a(Object entity) {
        return getKey((MathProblem) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((MathProblem) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MathProblem) entity);
    }

    @Override
    protected void a(org.greenrobot.greendao.a.c stmt, Object entity) {
        bindValues(stmt, (MathProblem) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
}
