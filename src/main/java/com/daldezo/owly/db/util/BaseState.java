/*
 * Holds an ordered list of rows of type T that subclasses append to with addDataRow; the
 * no-argument constructor starts from an empty ArrayList, and getDataRows returns that same list
 * object rather than a copy.
 */
package com.daldezo.owly.db.util;

import java.util.ArrayList;
import java.util.List;

public class BaseState<T> {

    protected final List<T> dataRows;

    protected BaseState() {
        this(new ArrayList<>());
    }

    protected BaseState(final List<T> dataRows) {
        this.dataRows = dataRows;
    }

    protected void addDataRow(final T dataRow) {
        dataRows.add(dataRow);
    }

    public List<T> getDataRows() {
        return dataRows;
    }

    public boolean isEmpty() {
        return dataRows.isEmpty();
    }

}
