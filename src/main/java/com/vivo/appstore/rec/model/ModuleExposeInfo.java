/*
 * Adds the module's position, under the key rec_module_code, to the exposure data its parent class
 * builds.
 */
package com.vivo.appstore.rec.model;

import com.vivo.appstore.model.data.ExposeItemInfo;

import app.analytics.ExposeAppData;

public final class ModuleExposeInfo extends ExposeItemInfo {

    private int modulePosition;

    public final void setModulePosition(int modulePosition) {
        this.modulePosition = modulePosition;
    }

    @Override
    public ExposeAppData getExposeAppData() {
        ExposeAppData exposeAppData = super.getExposeAppData();
        // Sent as text; it stays "0" until setModulePosition is called.
        exposeAppData.addParam("rec_module_code", String.valueOf(modulePosition));
        return exposeAppData;
    }

}
