package com.vivo.appstore.model.jsondata;

import java.util.List;

/**
 * The monthly recommendation response: the envelope's result flag, read as text ("true"), and the
 * recommendation groups of its value.
 */
public class MonthlyRecommendEntity {
    private String result;
    private List<MonthlyRecommendInfo> value;

    public String getResult() {
        return result;
    }

    public List<MonthlyRecommendInfo> getValue() {
        return value;
    }

    public void setValue(List<MonthlyRecommendInfo> value) {
        this.value = value;
    }
}
