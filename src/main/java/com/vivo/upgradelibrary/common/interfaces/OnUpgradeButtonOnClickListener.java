package com.vivo.upgradelibrary.common.interfaces;

/** Told which button of the upgrade prompt the user pressed. */
public interface OnUpgradeButtonOnClickListener {
    void onUpgradeButtonClick(int button);
}
