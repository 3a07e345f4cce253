/*
 * Plain data holder for one recommendation decision factor: a line number, a place and a type
 * string, with five string constants naming developer, category, download count, score and package
 * size.
 */
package com.vivo.appstore.rec.model;

public class RecommendDecisionFactorEntity {
    public static final String DEVELOPER = "developer"; //开发者
    public static final String CATEGORY = "category"; //类型
    public static final String DOWNLOAD_NUM = "downloadNum"; //下载量
    public static final String SCORE = "score"; //评分
    public static final String PACKAGE_SIZE = "packageSize"; //包大小

    public int lineNumber;
    public int place;
    public String type;

    /**
     * The empty constructor leaves both numbers at 0 and type null.
     */
    public RecommendDecisionFactorEntity() {
    }

    @Override
    public String toString() {
        return "RecommendDecisionFactorEntity{" + "lineNumber=" + lineNumber + ", place=" + place
                + ", type='" + type + '\'' + '}';
    }

    public RecommendDecisionFactorEntity(int lineNumber, int place, String type) {
        this.lineNumber = lineNumber;
        this.place = place;
        this.type = type;
    }
}
