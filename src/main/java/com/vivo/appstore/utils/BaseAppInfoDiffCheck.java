package com.vivo.appstore.utils;

import java.util.List;

/**
 * Adds only a constructor that hands both lists to DiffCheckData; only the type differs.
 */
public class BaseAppInfoDiffCheck extends DiffCheckData {

    public BaseAppInfoDiffCheck(List oldList, List newList) {
        super(oldList, newList);
    }
}
