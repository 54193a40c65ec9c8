/*
 * Converts booleans to and from the 0 and 1 integers used to store them, and reads typed column
 * values from an Android Cursor. Each reader falls back to the supplied default when the cursor is
 * null or the column index is negative, as Cursor.getColumnIndex returns -1 for a missing column.
 * The cursor must already be positioned on a row.
 */
package com.daldezo.owly.db.util;

import android.database.Cursor;

public class CursorCommon {
    
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    
    /* STATIC METHODS */
    public static int getBooleanAsInt(boolean value) {
        return (value) ? (TRUE) : (FALSE);
    }
    
    public static double getDouble(final Cursor cursor, final int columnIndex, final double defaultValue) {
        return (cursor != null && columnIndex >= 0) ? (cursor.getDouble(columnIndex)) : (defaultValue);
    }
    
    public static float getFloat(final Cursor cursor, final int columnIndex, final float defaultValue) {
        return (cursor != null && columnIndex >= 0) ? (cursor.getFloat(columnIndex)) : (defaultValue);
    }
    
    public static int getInt(final Cursor cursor, final int columnIndex, final int defaultValue) {
        return (cursor != null && columnIndex >= 0) ? (cursor.getInt(columnIndex)) : (defaultValue);
    }
    
    /**
     * The default is first turned into 0 or 1, so a missing column yields exactly that default;
     * any stored value other than 1, such as 2, reads as false.
     */
    public static boolean getIntAsBoolean(final Cursor cursor, final int columnIndex, final boolean defaultValue) {
        return getInt(cursor, columnIndex, getBooleanAsInt(defaultValue)) == TRUE;
    }
    
    public static long getLong(final Cursor cursor, final int columnIndex, final long defaultValue) {
        return (cursor != null && columnIndex >= 0) ? (cursor.getLong(columnIndex)) : (defaultValue);
    }
    
    public static String getString(final Cursor cursor, final int columnIndex, final String defaultValue) {
        return (cursor != null && columnIndex >= 0) ? (cursor.getString(columnIndex)) : (defaultValue);
    }
    
}
