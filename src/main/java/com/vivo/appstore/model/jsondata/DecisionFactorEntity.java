/*
 * Plain data holder pairing a line number and a place with a type string; the seven public string
 * constants are declared alongside, but no method of the class reads them.
 */
package com.vivo.appstore.model.jsondata;

public class DecisionFactorEntity {
    public static final String PACKAGE_SIZE = "packageSize";
    public static final String SCORE = "score";
    public static final String DOWNLOAD_NUM = "downloadNum";
    public static final String DEVELOPER = "developer";
    public static final String MAIN_TAG = "mainTag";
    public static final String TAGS = "tags";
    public static final String CATEGORY = "category";

    public int lineNumber;
    public int place;
    public String type;

    /**
     * Leaves lineNumber and place at 0 and type null until the public fields are assigned
     * directly.
     */
    public DecisionFactorEntity() {

    }

    public DecisionFactorEntity(int lineNumber, int place, String type) {
        this.lineNumber = lineNumber;
        this.place = place;
        this.type = type;
    }

    @Override
    public String toString() {
        // type is wrapped in single quotes, so a null type prints as 'null'.
        return "RecommendDecisionFactorEntity{" +
                "lineNumber=" + lineNumber +
                ", place=" + place +
                ", type='" + type + '\'' +
                '}';
    }
}
