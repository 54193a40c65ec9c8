/*
 * Keeps an ordered list of int rows, each with a flags value at index 0 and an allowed item count
 * at index 1, built by chained addData calls and read back by position. getFlags and
 * getAllowedItemCount read those slots from any row passed in, such as one returned by
 * getData(index).
 */
package com.daldezo.owly.db.util;

import java.util.ArrayList;

public class RecyclingData {

    private static final int COLUMN_COUNT = 2;
    private static final int INDEX_FLAGS = 0;
    private static final int INDEX_ALLOWED_ITEM_COUNT = 1;

    private ArrayList<int[]> mDataRows;


    public RecyclingData() {
        mDataRows = new ArrayList<>();
    }


    public int getFlags(final int[] dataRow) {
        return dataRow[INDEX_FLAGS];
    }

    public int getAllowedItemCount(final int[] dataRow) {
        return dataRow[INDEX_ALLOWED_ITEM_COUNT];
    }


    public RecyclingData addData(final int flags,
                                 final int allowedItemCount) {

        return addData(new int[]{flags, allowedItemCount});
    }

    public RecyclingData addData(final int[] data) {
        // A null array or one shorter than two throws IllegalArgumentException; longer arrays are
        // kept whole, and their extra entries are ignored by the getters.
        if (data != null && data.length >= COLUMN_COUNT) {
            mDataRows.add(data);
        } else {
            throw new IllegalArgumentException("The Data Row should be non-null and have the appropriate length.");
        }

        return this;
    }

    public int size() {
        return mDataRows.size();
    }


    /**
     * An out-of-range index returns null rather than throwing, so getFlags(getData(5)) on a
     * three-row instance throws NullPointerException.
     */
    public int[] getData(final int index) {
        return ((index >= 0 && index < size()) ? mDataRows.get(index) : null);
    }

    public ArrayList<int[]> getData() {
        return mDataRows;
    }

}
