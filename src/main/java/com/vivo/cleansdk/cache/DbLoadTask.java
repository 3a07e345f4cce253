/*
 * Loads the owner's database and optionally its node tree, reporting LOADING, then
 * SUCCESS_NO_TREE, then SUCCESS_HAS_TREE to CleanSDK. Once owner.released is set, status updates
 * are skipped, but the load steps still run.
 */
package com.vivo.cleansdk.cache;

import com.vivo.cleansdk.CleanDBStatus;
import com.vivo.cleansdk.CleanSDK;

class DbLoadTask implements Runnable {
    final CleanManager owner;
    final boolean createTree;

    DbLoadTask(CleanManager owner, boolean createTree) {
        this.owner = owner;
        this.createTree = createTree;
    }

    @Override
    public void run() {
        if (!owner.released.get()) {
            CleanSDK.setDbStatus(CleanDBStatus.LOADING);
        }
        owner.initDatabase();
        if (!owner.released.get()) {
            CleanSDK.setDbStatus(CleanDBStatus.SUCCESS_NO_TREE);
        }
        if (createTree) {
            owner.createNodeTree();
        }
        if (!owner.released.get()) {
            CleanSDK.setDbStatus(CleanDBStatus.SUCCESS_HAS_TREE);
        }
    }
}
