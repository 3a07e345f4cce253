/*
 * Serializable holder for a single comment total, read and set through one accessor pair.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class DetailsParams implements Serializable {
    private int mTotalComments;

    public int getTotalComments() {
        return mTotalComments;
    }

    public void setTotalComments(int totalComments) {
        mTotalComments = totalComments;
    }
}
