/*
 * Keeps two independent lists, one of F and one of S, that callers fill and read side by side.
 * Each list is created on its first add or get, so the getters never return null, while the counts
 * report 0 without creating anything.
 */
package com.vivo.appstore.model.data;

import java.util.ArrayList;
import java.util.List;

public class PairRecordList<F, S> {
    private List<F> mRecordListF;
    private List<S> mRecordListS;

    public void addRecordF(F recordF) {
        if (mRecordListF == null) {
            mRecordListF = new ArrayList<>();
        }
        // The list is created even when the record is null, so a null add still leaves an empty
        // list behind; null records themselves are never stored.
        if (recordF == null) {
            return;
        }
        mRecordListF.add(recordF);
    }

    public void addRecordS(S recordS) {
        if (mRecordListS == null) {
            mRecordListS = new ArrayList<>();
        }
        if (recordS == null) {
            return;
        }
        mRecordListS.add(recordS);
    }

    public List<F> getRecordListF() {
        if (mRecordListF == null) {
            mRecordListF = new ArrayList<>();
        }
        return mRecordListF;
    }

    public List<S> getRecordListS() {
        if (mRecordListS == null) {
            mRecordListS = new ArrayList<>();
        }
        return mRecordListS;
    }

    /**
     * Only the F list has this check; a list that is empty and one never created both give false.
     */
    public boolean hasRecordListF() {
        return mRecordListF != null && mRecordListF.size() > 0;
    }

    public int recordNumF() {
        if (mRecordListF == null) {
            return 0;
        }
        return mRecordListF.size();
    }

    public int recordNumS() {
        if (mRecordListS == null) {
            return 0;
        }
        return mRecordListS.size();
    }

    public void setRecordListF(List<F> recordListF) {
        // A null argument is ignored and the current list is kept; a non-null one is stored as
        // given, so later changes the caller makes to it show here.
        if (recordListF == null) {
            return;
        }
        mRecordListF = recordListF;
    }

    public void setRecordListS(List<S> recordListS) {
        if (recordListS == null) {
            return;
        }
        mRecordListS = recordListS;
    }

    public void addRecordF(int index, F recordF) {
        if (mRecordListF == null) {
            mRecordListF = new ArrayList<>();
        }
        if (recordF == null) {
            return;
        }
        // An index below 0 or above the list's size makes List.add throw
        // IndexOutOfBoundsException, after the list has been created.
        mRecordListF.add(index, recordF);
    }

    public void addRecordS(int index, S recordS) {
        if (mRecordListS == null) {
            mRecordListS = new ArrayList<>();
        }
        if (recordS == null) {
            return;
        }
        mRecordListS.add(index, recordS);
    }
}
