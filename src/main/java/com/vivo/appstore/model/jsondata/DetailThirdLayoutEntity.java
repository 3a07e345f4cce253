/*
 * Serializable bean carrying a list of package names plus three integer codes (state, type,
 * layout), each exposed through a plain getter and setter with no validation or copying.
 */
package com.vivo.appstore.model.jsondata;

import java.io.Serializable;
import java.util.List;

public class DetailThirdLayoutEntity implements Serializable {
    /**
     * A fixed version id keeps earlier serialized instances readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private List<String> pkgs;
    private int state;
    private int type;
    private int layout;

    public int getLayout() {
        return layout;
    }

    public List<String> getPkgs() {
        return pkgs;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setPkgs(List<String> pkgs) {
        this.pkgs = pkgs;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
