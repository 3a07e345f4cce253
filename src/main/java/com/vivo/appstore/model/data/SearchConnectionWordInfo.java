/*
 * Holds a search connection word with its label, position and start and end offsets;
 * hasConnectionWord is true only when the word is neither null nor empty.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

public class SearchConnectionWordInfo {

    private String connectionWord;
    private String label;
    private int position;
    private int start;
    private int end;

    public boolean hasConnectionWord() {
        // TextUtils.isEmpty treats null and "" alike, so both give false.
        return !TextUtils.isEmpty(connectionWord);
    }

    public String getConnectionWord() {
        return connectionWord;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public void setConnectionWord(String connectionWord) {
        this.connectionWord = connectionWord;
    }

    /**
     * Stored as given with no range check; it reads 0 until set.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "SearchConnectionWordInfo{" +
            ", mConnectionWordStr='" + connectionWord  +
            ", mStart=" + start +
            ", mEnd=" + end;
    }
}
