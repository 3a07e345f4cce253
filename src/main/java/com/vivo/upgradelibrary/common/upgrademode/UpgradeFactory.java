package com.vivo.upgradelibrary.common.upgrademode;

import java.util.HashMap;

/** Maps an upgrade level to the class that carries it out; built once from the bridge's map. */
public final class UpgradeFactory {
    public static volatile UpgradeFactory instance;
    public final HashMap upgradeClasses;

    public UpgradeFactory(HashMap upgradeClasses) {
        this.upgradeClasses = upgradeClasses;
    }
}
