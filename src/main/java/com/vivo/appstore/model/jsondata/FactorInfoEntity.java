/*
 * Serializable bean holding one factor: an integer type, an operation tag, a display text and an
 * integer official flag; each field has a setter and a getter that store and return values as
 * given.
 */
package com.vivo.appstore.model.jsondata;

import java.io.Serializable;

public class FactorInfoEntity implements Serializable {
    private int factorsType;
    private String operationTag;
    private String factorsCopywrite;
    private int tagOfficial;

    public String getFactorsCopywrite() {
        return factorsCopywrite;
    }

    public int getFactorsType() {
        return factorsType;
    }

    public String getOperationTag() {
        return operationTag;
    }

    /**
     * The official flag is kept as an int, so callers decide which values count as official.
     */
    public int getTagOfficial() {
        return tagOfficial;
    }

    public void setFactorsCopywrit(String factorsCopywrite) {
        this.factorsCopywrite = factorsCopywrite;
    }

    public void setFactorsType(int factorsType) {
        this.factorsType = factorsType;
    }

    public void setOperationTag(String operationTag) {
        this.operationTag = operationTag;
    }

    public void setTagOfficial(int tagOfficial) {
        this.tagOfficial = tagOfficial;
    }

}
