/*
 * Generic serializable wrapper around a list of records with helpers that tolerate nulls.
 * addRecord and getRecordList create the backing ArrayList lazily. Because of that, the size and
 * lookup helpers treat a missing list as empty and return 0 or null instead of throwing.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListArrange<T> implements Serializable {
    private static final long serialVersionUID = 138557891944914772L;
    private List<T> mRecordList;

    /**
     * Null records are dropped, although the list is still created.
     */
    public void addRecord(T record) {
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
        }
        if (record != null) {
            mRecordList.add(record);
        }
    }

    /**
     * The index must be between 0 and the current size, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addRecord(int index, T record) {
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
        }
        if (record != null) {
            mRecordList.add(index, record);
        }
    }

    /**
     * Going through getRecordList means an entity that was never filled ends up with an empty list
     * instead of failing.
     */
    public void clearRecordList() {
        getRecordList().clear();
    }

    public T getFirstRecord() {
        if (recordNum() <= 0) {
            return null;
        }
        return mRecordList.get(0);
    }

    public T getIndexRecord(int index) {
        if (mRecordList == null) {
            return null;
        }
        if (index < 0 || index >= recordNum()) {
            return null;
        }
        return mRecordList.get(index);
    }

    /**
     * The first num records, or all of them when there are fewer, in a new list.
     */
    public List<T> getFrontNum(int num) {
        List<T> list = getRecordList();
        // The clamp takes every record when num exceeds the size and none when num is negative.
        // Example: with 3 records, num 5 gives 3 and num -2 gives 0.
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(num, list.size()))));
    }

    /**
     * Removes the record at index; an out-of-range index is ignored.
     */
    public void deleteRecordAtIndex(int index) {
        if (index >= 0 && index < recordNum()) {
            mRecordList.remove(index);
        }
    }

    public T getRecordAtLastIndex() {
        if (recordNum() <= 0) {
            return null;
        }

        return mRecordList.get(recordNum() - 1);
    }

    /**
     * Callers get the live list, so changes made through it change this entity.
     */
    public List<T> getRecordList() {
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
        }
        return mRecordList;
    }

    /**
     * Unlike getRecordList, this does not create the list.
     */
    public boolean hasRecord() {
        return mRecordList != null && mRecordList.size() > 0;
    }

    public boolean hasValidData() {
        return recordNum() > 0;
    }

    public int recordNum() {
        if (mRecordList == null) {
            return 0;
        }
        return mRecordList.size();
    }

    /**
     * A null argument is ignored and the old list is kept. Otherwise the given list is stored as
     * it is and stays shared with the caller.
     */
    public void setRecordList(List<T> list) {
        if (list == null) {
            return;
        }
        this.mRecordList = list;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("mRecordList=").append(mRecordList);
        sb.append('}');
        return sb.toString();
    }
}
