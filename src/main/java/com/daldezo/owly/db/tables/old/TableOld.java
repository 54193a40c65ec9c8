package com.daldezo.owly.db.tables.old;

/**
 * Marks the classes that hold the static helpers of one database table: its queries, its
 * creation and its reads and writes.
 */
public interface TableOld {
}
