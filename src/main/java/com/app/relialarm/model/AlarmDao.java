/*
 * Maps Alarm objects to rows of the SQLite table ALARM on top of greenDAO's AbstractDao.
 * Properties gives each persisted field an ordinal and a column name, and createTable declares the
 * columns in that same order. bindValues writes field N to statement position N + 1, and both
 * readEntity methods read field N from cursor column offset + N. All four must stay in step, or
 * values land in the wrong fields. Booleans travel as integer 0 or 1, and only id, soundUri,
 * soundTitle and label may be NULL.
 */
package com.app.relialarm.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "ALARM".
 */
public class AlarmDao extends org.greenrobot.greendao.AbstractDao<Alarm, Long> {

    /**
     * The strings in createTable and dropTable hard-code the same quoted name and do not read this
     * constant, so a rename must edit all three places.
     */
    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true argument) and maps to column _id. Each ordinal
         * equals the cursor offset that readEntity uses and is one less than the bind position.
         * For example, Label is ordinal 3, cursor column offset + 3 and bind position 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SoundUri = new Property(1, String.class, "soundUri", false, "SOUND_URI");
        public final static Property SoundTitle = new Property(2, String.class, "soundTitle", false, "SOUND_TITLE");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        /**
         * The third argument is the Alarm field name and the last is the column name, which
         * QueryBuilder conditions refer to.
         */
        public final static Property Second = new Property(4, int.class, "second", false, "SECOND");
        public final static Property HourOfDay = new Property(5, int.class, "hourOfDay", false, "HOUR_OF_DAY");
        public final static Property Minute = new Property(6, int.class, "minute", false, "MINUTE");
        public final static Property DayOfMonth = new Property(7, int.class, "dayOfMonth", false, "DAY_OF_MONTH");
        public final static Property Month = new Property(8, int.class, "month", false, "MONTH");
        public final static Property Year = new Property(9, int.class, "year", false, "YEAR");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property Enabled = new Property(11, boolean.class, "enabled", false, "ENABLED");
        public final static Property Monday = new Property(12, boolean.class, "monday", false, "MONDAY");
        public final static Property Tuesday = new Property(13, boolean.class, "tuesday", false, "TUESDAY");
        public final static Property Wednesday = new Property(14, boolean.class, "wednesday", false, "WEDNESDAY");
        public final static Property Thursday = new Property(15, boolean.class, "thursday", false, "THURSDAY");
        public final static Property Friday = new Property(16, boolean.class, "friday", false, "FRIDAY");
        public final static Property Saturday = new Property(17, boolean.class, "saturday", false, "SATURDAY");
        public final static Property Sunday = new Property(18, boolean.class, "sunday", false, "SUNDAY");
        public final static Property Monthly = new Property(19, boolean.class, "monthly", false, "MONTHLY");
        public final static Property Yearly = new Property(20, boolean.class, "yearly", false, "YEARLY");
        public final static Property VibrationEnabled = new Property(21, boolean.class, "vibrationEnabled", false, "VIBRATION_ENABLED");
        public final static Property SoundEnabled = new Property(22, boolean.class, "soundEnabled", false, "SOUND_ENABLED");
        public final static Property ExactDate = new Property(23, boolean.class, "exactDate", false, "EXACT_DATE");
        public final static Property IsPreview = new Property(24, boolean.class, "isPreview", false, "IS_PREVIEW");
        public final static Property MathProblemEnabled = new Property(25, boolean.class, "mathProblemEnabled", false, "MATH_PROBLEM_ENABLED");
        public final static Property WakeEarlyOnBadWeather = new Property(26, boolean.class, "wakeEarlyOnBadWeather", false, "WAKE_EARLY_ON_BAD_WEATHER");
        public final static Property BadWeatherChecked = new Property(27, boolean.class, "badWeatherChecked", false, "BAD_WEATHER_CHECKED");
        public final static Property BadWeatherAlarmSounded = new Property(28, boolean.class, "badWeatherAlarmSounded", false, "BAD_WEATHER_ALARM_SOUNDED");
        public final static Property AutoIncreaseVolume = new Property(29, boolean.class, "autoIncreaseVolume", false, "AUTO_INCREASE_VOLUME");
        public final static Property HoldToDismiss = new Property(30, boolean.class, "holdToDismiss", false, "HOLD_TO_DISMISS");
        public final static Property SnoozeTime = new Property(31, int.class, "snoozeTime", false, "SNOOZE_TIME");
        public final static Property ShakeToSnooze = new Property(32, boolean.class, "shakeToSnooze", false, "SHAKE_TO_SNOOZE");
        public final static Property SnoozeEnabled = new Property(33, boolean.class, "snoozeEnabled", false, "SNOOZE_ENABLED");
        /**
         * The only long column besides the key; it holds Alarm.alarmDateTime in full.
         */
        public final static Property AlarmDateTime = new Property(34, long.class, "alarmDateTime", false, "ALARM_DATE_TIME");
    }


    /**
     * The config and session are handed straight to AbstractDao.
     */
    public AlarmDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id and the three TEXT columns accept NULL; every primitive field is NOT NULL, so a
        // row inserted by other SQL must supply them all. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite picks the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOUND_URI\" TEXT," + // 1: soundUri
                "\"SOUND_TITLE\" TEXT," + // 2: soundTitle
                "\"LABEL\" TEXT," + // 3: label
                "\"SECOND\" INTEGER NOT NULL ," + // 4: second
                "\"HOUR_OF_DAY\" INTEGER NOT NULL ," + // 5: hourOfDay
                "\"MINUTE\" INTEGER NOT NULL ," + // 6: minute
                "\"DAY_OF_MONTH\" INTEGER NOT NULL ," + // 7: dayOfMonth
                "\"MONTH\" INTEGER NOT NULL ," + // 8: month
                "\"YEAR\" INTEGER NOT NULL ," + // 9: year
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"ENABLED\" INTEGER NOT NULL ," + // 11: enabled
                "\"MONDAY\" INTEGER NOT NULL ," + // 12: monday
                "\"TUESDAY\" INTEGER NOT NULL ," + // 13: tuesday
                "\"WEDNESDAY\" INTEGER NOT NULL ," + // 14: wednesday
                "\"THURSDAY\" INTEGER NOT NULL ," + // 15: thursday
                "\"FRIDAY\" INTEGER NOT NULL ," + // 16: friday
                "\"SATURDAY\" INTEGER NOT NULL ," + // 17: saturday
                "\"SUNDAY\" INTEGER NOT NULL ," + // 18: sunday
                "\"MONTHLY\" INTEGER NOT NULL ," + // 19: monthly
                "\"YEARLY\" INTEGER NOT NULL ," + // 20: yearly
                "\"VIBRATION_ENABLED\" INTEGER NOT NULL ," + // 21: vibrationEnabled
                "\"SOUND_ENABLED\" INTEGER NOT NULL ," + // 22: soundEnabled
                "\"EXACT_DATE\" INTEGER NOT NULL ," + // 23: exactDate
                "\"IS_PREVIEW\" INTEGER NOT NULL ," + // 24: isPreview
                "\"MATH_PROBLEM_ENABLED\" INTEGER NOT NULL ," + // 25: mathProblemEnabled
                "\"WAKE_EARLY_ON_BAD_WEATHER\" INTEGER NOT NULL ," + // 26: wakeEarlyOnBadWeather
                "\"BAD_WEATHER_CHECKED\" INTEGER NOT NULL ," + // 27: badWeatherChecked
                "\"BAD_WEATHER_ALARM_SOUNDED\" INTEGER NOT NULL ," + // 28: badWeatherAlarmSounded
                "\"AUTO_INCREASE_VOLUME\" INTEGER NOT NULL ," + // 29: autoIncreaseVolume
                "\"HOLD_TO_DISMISS\" INTEGER NOT NULL ," + // 30: holdToDismiss
                "\"SNOOZE_TIME\" INTEGER NOT NULL ," + // 31: snoozeTime
                "\"SHAKE_TO_SNOOZE\" INTEGER NOT NULL ," + // 32: shakeToSnooze
                "\"SNOOZE_ENABLED\" INTEGER NOT NULL ," + // 33: snoozeEnabled
                "\"ALARM_DATE_TIME\" INTEGER NOT NULL );"); // 34: alarmDateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; without it, DROP TABLE fails when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    /**
     * Binds the alarm's column values to the database statement.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Alarm entity) {
        // The statement object can be reused across entities, so old bindings are cleared first.
        // Any position left unbound afterwards is NULL, which is how a null id or null string is
        // written.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, which lets SQLite assign the row id on insert.
        // updateKeyAfterInsert then writes that id back.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String soundUri = entity.getSoundUri();
        if (soundUri != null) {
            stmt.bindString(2, soundUri);
        }
 
        String soundTitle = entity.getSoundTitle();
        if (soundTitle != null) {
            stmt.bindString(3, soundTitle);
        }
 
        // getLabel never returns null, because it turns a null label into an empty string. This
        // branch therefore always binds, and LABEL is stored as empty text rather than NULL.
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
        // Positions are 1-based and equal the property ordinal plus one. For example, Second has
        // ordinal 4 and binds at 5, and AlarmDateTime has ordinal 34 and binds at 35.
        stmt.bindLong(5, entity.getSecond());
        stmt.bindLong(6, entity.getHourOfDay());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getDayOfMonth());
        stmt.bindLong(9, entity.getMonth());
        stmt.bindLong(10, entity.getYear());
        stmt.bindLong(11, entity.getType());
        // Each boolean becomes 1 or 0 to fit its INTEGER NOT NULL column; readEntity turns it back
        // with != 0.
        stmt.bindLong(12, entity.getEnabled() ? 1L: 0L);
        stmt.bindLong(13, entity.isMonday() ? 1L: 0L);
        stmt.bindLong(14, entity.isTuesday() ? 1L: 0L);
        stmt.bindLong(15, entity.isWednesday() ? 1L: 0L);
        stmt.bindLong(16, entity.isThursday() ? 1L: 0L);
        stmt.bindLong(17, entity.isFriday() ? 1L: 0L);
        stmt.bindLong(18, entity.isSaturday() ? 1L: 0L);
        stmt.bindLong(19, entity.isSunday() ? 1L: 0L);
        stmt.bindLong(20, entity.isMonthly() ? 1L: 0L);
        stmt.bindLong(21, entity.isYearly() ? 1L: 0L);
        stmt.bindLong(22, entity.isVibrationEnabled() ? 1L: 0L);
        stmt.bindLong(23, entity.isSoundEnabled() ? 1L: 0L);
        stmt.bindLong(24, entity.isExactDate() ? 1L: 0L);
        stmt.bindLong(25, entity.isPreview() ? 1L: 0L);
        stmt.bindLong(26, entity.isMathProblemEnabled() ? 1L: 0L);
        stmt.bindLong(27, entity.isWakeEarlyOnBadWeather() ? 1L: 0L);
        stmt.bindLong(28, entity.isBadWeatherChecked() ? 1L: 0L);
        stmt.bindLong(29, entity.isBadWeatherAlarmSounded() ? 1L: 0L);
        stmt.bindLong(30, entity.isAutoIncreaseVolume() ? 1L: 0L);
        stmt.bindLong(31, entity.isHoldToDismiss() ? 1L: 0L);
        // snoozeTime is an int, not a flag, so it is bound as is between the two boolean snooze
        // columns.
        stmt.bindLong(32, entity.getSnoozeTime());
        stmt.bindLong(33, entity.isShakeToSnooze() ? 1L: 0L);
        stmt.bindLong(34, entity.isSnoozeEnabled() ? 1L: 0L);
        stmt.bindLong(35, entity.getAlarmDateTime());
    }

    /**
     * Binds the alarm's column values to the SQLite statement.
     */
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        // Same layout as the DatabaseStatement overload, but for the platform SQLiteStatement. A
        // column added to one overload must be added to the other at the same position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The Long is unboxed only after the null check, so a null id never reaches bindLong.
            stmt.bindLong(1, id);
        }
 
        String soundUri = entity.getSoundUri();
        if (soundUri != null) {
            stmt.bindString(2, soundUri);
        }
 
        String soundTitle = entity.getSoundTitle();
        if (soundTitle != null) {
            stmt.bindString(3, soundTitle);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
        stmt.bindLong(5, entity.getSecond());
        stmt.bindLong(6, entity.getHourOfDay());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getDayOfMonth());
        stmt.bindLong(9, entity.getMonth());
        stmt.bindLong(10, entity.getYear());
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getEnabled() ? 1L: 0L);
        stmt.bindLong(13, entity.isMonday() ? 1L: 0L);
        stmt.bindLong(14, entity.isTuesday() ? 1L: 0L);
        stmt.bindLong(15, entity.isWednesday() ? 1L: 0L);
        stmt.bindLong(16, entity.isThursday() ? 1L: 0L);
        stmt.bindLong(17, entity.isFriday() ? 1L: 0L);
        stmt.bindLong(18, entity.isSaturday() ? 1L: 0L);
        stmt.bindLong(19, entity.isSunday() ? 1L: 0L);
        stmt.bindLong(20, entity.isMonthly() ? 1L: 0L);
        stmt.bindLong(21, entity.isYearly() ? 1L: 0L);
        stmt.bindLong(22, entity.isVibrationEnabled() ? 1L: 0L);
        stmt.bindLong(23, entity.isSoundEnabled() ? 1L: 0L);
        stmt.bindLong(24, entity.isExactDate() ? 1L: 0L);
        stmt.bindLong(25, entity.isPreview() ? 1L: 0L);
        stmt.bindLong(26, entity.isMathProblemEnabled() ? 1L: 0L);
        stmt.bindLong(27, entity.isWakeEarlyOnBadWeather() ? 1L: 0L);
        stmt.bindLong(28, entity.isBadWeatherChecked() ? 1L: 0L);
        stmt.bindLong(29, entity.isBadWeatherAlarmSounded() ? 1L: 0L);
        stmt.bindLong(30, entity.isAutoIncreaseVolume() ? 1L: 0L);
        stmt.bindLong(31, entity.isHoldToDismiss() ? 1L: 0L);
        stmt.bindLong(32, entity.getSnoozeTime());
        stmt.bindLong(33, entity.isShakeToSnooze() ? 1L: 0L);
        stmt.bindLong(34, entity.isSnoozeEnabled() ? 1L: 0L);
        stmt.bindLong(35, entity.getAlarmDateTime());
    }

    /**
     * offset is the index of this entity's first column in the cursor row, so _id sits at offset +
     * 0. A NULL _id yields a null key.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Alarm through the full constructor, reading columns in the constructor's
     * parameter order, which equals the Properties ordinals. The nullable columns are checked with
     * isNull first, so a NULL _id becomes a null id rather than 0. Any nonzero short in a boolean
     * column reads as true.
     */
    public Alarm readEntity(Cursor cursor, int offset) {
        Alarm entity = new Alarm(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // soundUri
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // soundTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.getInt(offset + 4), // second
            cursor.getInt(offset + 5), // hourOfDay
            cursor.getInt(offset + 6), // minute
            cursor.getInt(offset + 7), // dayOfMonth
            cursor.getInt(offset + 8), // month
            cursor.getInt(offset + 9), // year
            cursor.getInt(offset + 10), // type
            cursor.getShort(offset + 11) != 0, // enabled
            cursor.getShort(offset + 12) != 0, // monday
            cursor.getShort(offset + 13) != 0, // tuesday
            cursor.getShort(offset + 14) != 0, // wednesday
            cursor.getShort(offset + 15) != 0, // thursday
            cursor.getShort(offset + 16) != 0, // friday
            cursor.getShort(offset + 17) != 0, // saturday
            cursor.getShort(offset + 18) != 0, // sunday
            cursor.getShort(offset + 19) != 0, // monthly
            cursor.getShort(offset + 20) != 0, // yearly
            cursor.getShort(offset + 21) != 0, // vibrationEnabled
            cursor.getShort(offset + 22) != 0, // soundEnabled
            cursor.getShort(offset + 23) != 0, // exactDate
            cursor.getShort(offset + 24) != 0, // isPreview
            cursor.getShort(offset + 25) != 0, // mathProblemEnabled
            cursor.getShort(offset + 26) != 0, // wakeEarlyOnBadWeather
            cursor.getShort(offset + 27) != 0, // badWeatherChecked
            cursor.getShort(offset + 28) != 0, // badWeatherAlarmSounded
            cursor.getShort(offset + 29) != 0, // autoIncreaseVolume
            cursor.getShort(offset + 30) != 0, // holdToDismiss
            cursor.getInt(offset + 31), // snoozeTime
            cursor.getShort(offset + 32) != 0, // shakeToSnooze
            cursor.getShort(offset + 33) != 0, // snoozeEnabled
            cursor.getLong(offset + 34) // alarmDateTime
        );
        return entity;
    }
    
    /**
     * Called after an insert with SQLite's new row id. Storing it in the entity means later getKey
     * and hasKey calls on the same object see the key.
     */
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an alarm that has no id yet.
     */
    public Long getKey(Alarm entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected void readEntity(Cursor cursor, Alarm entity, int offset) {
        // Refreshes an existing Alarm from a row, in the same column order as the
        // constructor-based readEntity. snoozed, skipNext, leadTime and showNotification are not
        // touched, so they keep their in-memory values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSoundUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSoundTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL LABEL is set as null here, but getLabel later returns it as an empty string.
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSecond(cursor.getInt(offset + 4));
        entity.setHourOfDay(cursor.getInt(offset + 5));
        entity.setMinute(cursor.getInt(offset + 6));
        entity.setDayOfMonth(cursor.getInt(offset + 7));
        entity.setMonth(cursor.getInt(offset + 8));
        entity.setYear(cursor.getInt(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setEnabled(cursor.getShort(offset + 11) != 0);
        entity.setMonday(cursor.getShort(offset + 12) != 0);
        entity.setTuesday(cursor.getShort(offset + 13) != 0);
        entity.setWednesday(cursor.getShort(offset + 14) != 0);
        entity.setThursday(cursor.getShort(offset + 15) != 0);
        entity.setFriday(cursor.getShort(offset + 16) != 0);
        entity.setSaturday(cursor.getShort(offset + 17) != 0);
        entity.setSunday(cursor.getShort(offset + 18) != 0);
        entity.setMonthly(cursor.getShort(offset + 19) != 0);
        entity.setYearly(cursor.getShort(offset + 20) != 0);
        entity.setVibrationEnabled(cursor.getShort(offset + 21) != 0);
        entity.setSoundEnabled(cursor.getShort(offset + 22) != 0);
        entity.setExactDate(cursor.getShort(offset + 23) != 0);
        entity.setPreview(cursor.getShort(offset + 24) != 0);
        entity.setMathProblemEnabled(cursor.getShort(offset + 25) != 0);
        entity.setWakeEarlyOnBadWeather(cursor.getShort(offset + 26) != 0);
        entity.setBadWeatherChecked(cursor.getShort(offset + 27) != 0);
        entity.setBadWeatherAlarmSounded(cursor.getShort(offset + 28) != 0);
        entity.setAutoIncreaseVolume(cursor.getShort(offset + 29) != 0);
        entity.setHoldToDismiss(cursor.getShort(offset + 30) != 0);
        entity.setSnoozeTime(cursor.getInt(offset + 31));
        entity.setShakeToSnooze(cursor.getShort(offset + 32) != 0);
        entity.setSnoozeEnabled(cursor.getShort(offset + 33) != 0);
        entity.setAlarmDateTime(cursor.getLong(offset + 34));
    }

    /**
     * False only while id is null, that is, before a row id has been assigned through
     * updateKeyAfterInsert or setId.
     */
    @Override
    protected boolean hasKey(Alarm entity) {
        return entity.getId() != null;
    }

    /**
     * Alarm has a setter for every persisted field, which updateKeyAfterInsert and the in-place
     * readEntity use to change an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
