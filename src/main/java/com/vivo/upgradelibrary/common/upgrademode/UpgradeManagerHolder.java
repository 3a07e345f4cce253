/*
 * Holds the process-wide NoUiUpgradeManager, which is created when the class is initialized.
 */
package com.vivo.upgradelibrary.common.upgrademode;

public abstract class UpgradeManagerHolder {

  public static final NoUiUpgradeManager noUiUpgradeManager = new NoUiUpgradeManager();
}
